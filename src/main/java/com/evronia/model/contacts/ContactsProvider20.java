/*
 * Reads device contacts from the Android contacts content provider through the Context's
 * ContentResolver and maps the rows to ContactsData, Contact and ContactsVersion objects. Queries
 * go to the contacts, raw_contacts and data tables, and every raw_contacts query filters on
 * deleted=0. Data rows are dispatched by the hash code of their mimetype string, and only name and
 * phone rows are copied into results. Cursor reads go through null-tolerant helpers, and most
 * provider failures are rethrown as SQLException after the cursors are closed. The only instance
 * state is the Context given to the constructor, and every query dereferences it.
 */
package com.evronia.model.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IContactsProvider against provider URIs written as literal strings, except
 * delContentTable, which uses ContactsContract.Data.CONTENT_URI.
 */
public class ContactsProvider20 implements IContactsProvider {
    
    private static final String CONTACTS_URI = "content://com.android.contacts/contacts";
    private static final String RAW_CONTACTS_URI = "content://com.android.contacts/raw_contacts";
    private static final String DATA_URI = "content://com.android.contacts/data";
    @SuppressWarnings("unused")
    private static final String GROUPS_URI = "content://com.android.contacts/groups";
    private static final String ACCOUNTS_URI = "content://com.android.contacts/syncstate";
            
    /**
     * Each constant is compared with String.hashCode() of a row's mimetype column in the switch
     * statements below, and only NAME and PHONE are used as case labels in this class. Matching is
     * by hash alone, so any mimetype string with the same hash takes the same branch.
     */
    private static final int MIMETYPES_NAME_HASHCODE = -1079224304;
    private static final int MIMETYPES_NOTE_HASHCODE = -1079210633;
    private static final int MIMETYPES_PHONE_HASHCODE = 684173810;
    private static final int MIMETYPES_EMAIL_HASHCODE = -1569536764;
    private static final int MIMETYPES_ADDRESS_HASHCODE = -601229436;
    private static final int MIMETYPES_ORGANIZATION_HASHCODE = 689862072;
    private static final int MIMETYPES_IM_HASHCODE = 950831081;
    private static final int MIMETYPES_PHOTO_HASHCODE = 905843021;
    private static final int MIMETYPES_OTHER_HASHCODE = 832109336;
    private static final int MIMETYPES_GROUP_HASHCODE = 1464725403;
    private static final int MIMETYPES_WEBSITE_HASHCODE = 456415478;
    private static final int MIMETYPES_EVENT_HASHCODE = -1328682538;
    private static final int MIMETYPES_NICKNAME_HASHCODE = 2034973555;
    
    private static final int MIMETYPES_HUAWEI_BIRTHDAY_HASHCODE = 981099779;
    
    /**
     * These strings are pasted literally into SQL selections to filter data rows; queryContactsAll
     * and queryContactById restrict to the name, phone and group-membership values.
     */
    private static final String MIMETYPES_NAME = "vnd.android.cursor.item/name";
    private static final String MIMETYPES_NOTE = "vnd.android.cursor.item/note";
    private static final String MIMETYPES_PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String MIMETYPES_EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String MIMETYPES_ADDRESS = "vnd.android.cursor.item/postal-address_v2";
    private static final String MIMETYPES_ORGANIZATION = "vnd.android.cursor.item/organization";
    private static final String MIMETYPES_IM = "vnd.android.cursor.item/im";
    private static final String MIMETYPES_PHOTO = "vnd.android.cursor.item/photo";
    private static final String MIMETYPES_OTHER = "vnd.android.cursor.item/blur_communication_history";
    private static final String MIMETYPES_GROUP = "vnd.android.cursor.item/group_membership";
    private static final String MIMETYPES_WEBSITE = "vnd.android.cursor.item/website";
    private static final String MIMETYPES_EVENT = "vnd.android.cursor.item/contact_event";
    private static final String MIMETYPES_NICKNAME = "vnd.android.cursor.item/nickname";
    
    private static final String MIMETYPES_HUAWEI_BIRTHDAY = "vnd.android.huawei.cursor.item/google_extension";
    
    // RawContacts
    private static final String RAW_CONTACTS_ID = "_id";
    /**
     * Column names of the raw_contacts table; every raw_contacts query in this class adds
     * deleted=0 to its selection.
     */
    private static final String RAW_CONTACTS_DELETED = "deleted";
    private static final String RAW_CONTACTS_DIRTY = "dirty";
    private static final String RAW_CONTACTS_DISPLAY_NAME = "display_name";
    private static final String RAW_CONTACTS_DISPLAY_NAME_SOURCE = "display_name_source";
    private static final String RAW_CONTACTS_STARRED = "starred";
    private static final String RAW_CONTACTS_VERSION = "version";
    private static final String RAW_CONTACTS_ACCOUNT_NAME = "account_name";
    private static final String RAW_CONTACTS_ACCOUNT_TYPE = "account_type";
    
    // Data
    private static final String DATA_ID = "_id";
    /**
     * Generic data-table columns whose meaning depends on the row's mimetype: for name rows data1
     * is read as the full name, and for phone rows data1 is the number, data2 the type and data3
     * the value stored as exName.
     */
    private static final String DATA_MIMETYPE_ID = "mimetype_id";
    private static final String DATA_RAW_CONTACT_ID = "raw_contact_id";
    private static final String DATA_DATA1 = "data1";
    private static final String DATA_DATA2 = "data2";
    private static final String DATA_DATA3 = "data3";
    private static final String DATA_DATA4 = "data4";
    private static final String DATA_DATA5 = "data5";
    private static final String DATA_DATA6 = "data6";
    private static final String DATA_DATA7 = "data7";
    private static final String DATA_DATA8 = "data8";
    private static final String DATA_DATA9 = "data9";
    private static final String DATA_DATA10 = "data10";
    private static final String DATA_DATA11 = "data11";
    private static final String DATA_DATA12 = "data12";
    private static final String DATA_DATA13 = "data13";
    private static final String DATA_DATA14 = "data14";
    private static final String DATA_DATA15 = "data15";
    private static final String DATA_MIMETYPE = "mimetype";
    private static final String DATA_IS_PRIMARY = "is_primary";
    private static final String DATA_IS_SUPER_PRIMARY = "is_super_primary";
    private static final String DATA_DATA_VERSION = "data_version";
    private static final String DATA_DATA_SYNC1 = "data_sync1";
    private static final String DATA_DATA_SYNC2 = "data_sync2";
    private static final String DATA_DATA_SYNC3 = "data_sync3";
    private static final String DATA_DATA_SYNC4 = "data_sync4";
    
    // Accounts
    @SuppressWarnings("unused")
    private static final String ACCOUNTS_ACCOUNT_NAME = "account_name";  
    @SuppressWarnings("unused")
    private static final String ACCOUNTS_ACCOUNT_TYPE = "account_type";  
    
    // Context
    private Context context;
    
    /**
     * The context is kept only for its ContentResolver; with a null context every query fails at
     * its first provider call.
     */
    public ContactsProvider20(Context context) {
        this.context = context;
    }
    
    // -------------------------------------------------------------------------
    // intenal Function
    private String getStringData(Cursor c, String cName) {
        // A null cursor or column name gives null, but a column missing from the projection gives
        // an empty string, so callers cannot tell a missing column from a stored empty value.
        if (c == null || cName == null) {
            return null;
        }
        
        int index = c.getColumnIndex(cName);
        if (index < 0) {
            return "";
        }
        
        return c.getString(index);
    }
    
    /**
     * Null inputs and a missing column both read as 0, which is indistinguishable from a stored 0.
     */
    private long getLongData(Cursor c, String cName) {
        if (c == null || cName == null) {
            return 0;
        }
        
        int index = c.getColumnIndex(cName);
        if (index < 0) {
            return 0;
        }
        
        return c.getLong(index);
    }
    
    /**
     * Same contract as getLongData: null inputs and a missing column read as 0.
     */
    private int getIntData(Cursor c, String cName) {
        if (c == null || cName == null) {
            return 0;
        }
        
        int index = c.getColumnIndex(cName);
        if (index < 0) {
            return 0;
        }
        
        return c.getInt(index);
    }
    
    /**
     * Unlike getStringData, a missing column gives null here rather than an empty value.
     */
    private byte[] getByteData(Cursor c, String cName) {
        if (c == null || cName == null) {
            return null;
        }
        
        int index = c.getColumnIndex(cName);
        if (index < 0) {
            return null;
        }
        
        return c.getBlob(index);
    }
    
    /**
     * Null-tolerant, so finally blocks and early exits can call it whether or not the provider
     * returned a cursor.
     */
    private void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
        return;
    }
    
    @Override
    public int queryContactsCount() {
        Cursor c = null; 
         
        try {
            Uri uri = Uri.parse(CONTACTS_URI);
            c = context.getContentResolver().query(uri, null, null, null, null);
            
            // A missing cursor and an empty contacts table both return 0; getCount is read inside
            // the try, before finally closes the cursor.
            if (c == null || !c.moveToFirst()) {
                return 0;
            }
             
            return c.getCount();
        } catch (Exception e) {
            // Any failure, such as a null context or a provider exception, surfaces as
            // SQLException that carries only the original's text.
            throw new SQLException(e.toString());
        } finally { 
            // 关闭游标
            closeCursor(c);
        }
    }
    
    /**
     * Removes every data row whose raw_contact_id equals the argument, with the id concatenated
     * into the where clause; exceptions from the resolver are not wrapped.
     */
    private void delContentTable(long dataID){
        String where = DATA_RAW_CONTACT_ID + "=" + dataID;
        context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, null);
    }
    
    /**
     * An id of 0 is rejected with NullPointerException. Returns null when the provider gives no
     * cursor, and a ContactsData holding only the id when the raw contact is deleted or has no
     * data rows. Only name and phone rows are read; other mimetypes fall through to default.
     */
    @Override
    public ContactsData queryContactsById(long id) {
        if(id == 0){
            throw new NullPointerException("id == 0");
        }
        
        Cursor c = null;
        ContactsData dataBack = new ContactsData();  
        dataBack.id = id;
        
        try {
            StringBuilder sbSelection = new StringBuilder();
            // The selection is built by concatenating the numeric id, e.g. id 42 gives "_id=42 AND
            // deleted=0".
            sbSelection.append(RAW_CONTACTS_ID).append("=").append(id).append(" AND ")
            .append(RAW_CONTACTS_DELETED).append("=0");
            
            // Of these columns, only _id, mimetype, data1, data2, data3 and is_primary are read
            // below.
            String [] pro1 = {
                    DATA_ID,
                    DATA_MIMETYPE,
                    DATA_RAW_CONTACT_ID,
                    DATA_DATA1,
                    DATA_DATA2,
                    DATA_DATA3,
                    DATA_DATA4,
                    DATA_DATA5,
                    DATA_DATA6,
                    DATA_DATA15,
                    DATA_IS_PRIMARY,
                    DATA_DATA14,
            };
            
            // This first query only checks that a live raw contact with this id exists; its single
            // projected column is never read.
            c = context.getContentResolver().query(Uri.parse(RAW_CONTACTS_URI),
                    new String[] { RAW_CONTACTS_ID }, sbSelection.toString(), null, null);
            // A null cursor passes this check and falls through to the data query; only an empty
            // non-null cursor returns the id-only object, and finally still closes it.
            if (c != null && !c.moveToFirst()) {
                return dataBack;
            }
            // Closed explicitly because c is reassigned to the data cursor next, and finally only
            // closes whatever c holds last.
            closeCursor(c);

            // Rows are matched by raw_contact_id alone, so rows of every mimetype come back and
            // the switch picks out the ones it wants.
            String selection = DATA_RAW_CONTACT_ID + "=" + id;
            c = context.getContentResolver().query(Uri.parse(DATA_URI),
                    pro1, selection, null, null);
            if (c == null) {
                return null;
            }
            
            if (!c.moveToFirst()) {
                return dataBack;
            }
  
            do {
                String mimeType = getStringData(c, DATA_MIMETYPE);

                // Only the hash of the mimetype string is compared with the HASHCODE constants;
                // unmatched types, such as email or note rows, go to default and are ignored.
                switch (mimeType.hashCode()) {
                case MIMETYPES_NAME_HASHCODE:
                {
                    // A later name row overwrites an earlier one, so with several name rows the
                    // last in cursor order wins.
                    dataBack.name.fullName  = getStringData(c, DATA_DATA1);
                    dataBack.name.id        = getLongData(c, DATA_ID);
                    break;
                }
                case MIMETYPES_PHONE_HASHCODE:
                {
                    // A throwaway ContactsData is created only because Phone is an inner class and
                    // needs an enclosing instance; the phone itself goes into dataBack's list.
                    ContactsData contactsDataInner = new ContactsData();
                    ContactsData.Phone phone  = contactsDataInner.new Phone();
                    phone.id        = getLongData(c, DATA_ID);
                    phone.isPrimary = getIntData(c, DATA_IS_PRIMARY);
                    phone.number    = getStringData(c, DATA_DATA1);
                    phone.type      = getIntData(c, DATA_DATA2);
                    phone.exName    = getStringData(c, DATA_DATA3);
                    // Phones keep cursor order, and duplicate numbers are not merged.
                    dataBack.phone.add(phone);
                    break;
                }
    
                default:
                    break;
                }
            } while (c.moveToNext());
            
        } catch (Exception e) {
            // Failures inside the try, including those from a null context, are rethrown as
            // SQLException; the id check above throws before the try and is not wrapped.
            throw new SQLException(e.toString());
        } finally {
            closeCursor(c);
        }
        
        return dataBack;
    }
    
    /**
     * Builds one Contact for each live raw contact, in _id order. It joins the data rows with a
     * merge walk of two cursors sorted by the same id, instead of running one query per contact.
     */
    @Override
    public List<Contact> queryContactsAll(){
        Cursor ctsCur = null;
        Cursor dataCur = null;
        List<Contact> listBack = new ArrayList<Contact>();
        // Column indexes into the data cursor are set once when it is opened and reused for every
        // contact.
        int mimeType = 0;
        int mimeRaw = 0;
        int data1 = 0;
        int data2 = 0;
        int dataId = 0;
        int group = 0;
        
        // The do-while(false) lets break leave the block early, and the list is returned as it
        // stands.
        do {
            // 查询读取raw
            String[] pro = { RAW_CONTACTS_ID,
                    RAW_CONTACTS_ACCOUNT_TYPE,
            };
            // Raw contacts are filtered to deleted=0 and sorted by _id ascending, which the merge
            // with the data cursor relies on.
            String selectionRaw = RAW_CONTACTS_DELETED + "=0";
            // This query sits outside the try, so its exceptions propagate unwrapped rather than
            // as SQLException.
            ctsCur = context.getContentResolver().query(Uri.parse(RAW_CONTACTS_URI), pro, 
                    selectionRaw, null, RAW_CONTACTS_ID + " asc");
            // No cursor or no live raw contact gives an empty list.
            if(ctsCur==null || !ctsCur.moveToFirst()){
                closeCursor(ctsCur);
                break;
            }
            
            int ctsId = ctsCur.getColumnIndex(RAW_CONTACTS_ID);
            int ctsAccountType = ctsCur.getColumnIndex(RAW_CONTACTS_ACCOUNT_TYPE);
            
            // This moveToFirst already succeeded in the check above, so the loop body always runs
            // at least once.
            if(ctsCur.moveToFirst()){
                Contact data;
                boolean noMoreData = false;
                do {
                    try{
                        // A fresh Contact is built for each raw contact; the catch below closes
                        // both cursors and rethrows, so one failing row ends the whole listing.
                        data = new Contact();
                        long id = ctsCur.getLong(ctsId);
                        data.id = id;
                     
                        // 查询所有有关联的data
                        if(dataCur == null){
                            // The data cursor is queried only once, on the first raw contact. It
                            // fetches all name, phone and group rows with raw_contact_id at or
                            // above that id, sorted ascending. It is then walked in step with the
                            // raw contacts cursor, which is sorted by _id ascending too.
                            String [] pro1 = {
                                    DATA_MIMETYPE,
                                    DATA_RAW_CONTACT_ID,
                                    DATA_DATA1,
                                    DATA_DATA2,
                                    DATA_ID,
                                    DATA_DATA14,
                            };
                            StringBuilder sbSelection = new StringBuilder();
                            sbSelection.append(DATA_RAW_CONTACT_ID).append(" >= ").append(id);
                            sbSelection.append(" and (");
                            sbSelection.append(DATA_MIMETYPE).append("=").append("'").append(MIMETYPES_NAME).append("'");   
                            sbSelection.append(" or ");
                            sbSelection.append(DATA_MIMETYPE).append("=").append("'").append(MIMETYPES_PHONE).append("'");
                            sbSelection.append(" or ");
                            sbSelection.append(DATA_MIMETYPE).append("=").append("'").append(MIMETYPES_GROUP).append("'");
                            sbSelection.append(")");

                            dataCur = context.getContentResolver().query(Uri.parse(DATA_URI),
                                    pro1, sbSelection.toString(), null, DATA_RAW_CONTACT_ID+" asc");
                            // Reached only on the first contact, before anything has been added,
                            // so a null data cursor returns an empty list.
                            if (dataCur == null) { 
                                closeCursor(ctsCur);
                                return listBack;
                            }

                            // noMoreData marks the data cursor as empty or exhausted. Once it is
                            // set, later contacts skip the inner loop and get no data rows.
                            if(!dataCur.moveToFirst()){
                                noMoreData = true;
                                // Closed but not set to null, so the dataCur == null block never
                                // runs again for later contacts.
                                closeCursor(dataCur); 
                            }else{
                                noMoreData = false;
                                mimeType = dataCur.getColumnIndex(DATA_MIMETYPE);
                                mimeRaw = dataCur.getColumnIndex(DATA_RAW_CONTACT_ID);
                                data1 = dataCur.getColumnIndex(DATA_DATA1);
                                data2 = dataCur.getColumnIndex(DATA_DATA2);
                                dataId = dataCur.getColumnIndex(DATA_ID);
                                group = dataCur.getColumnIndex(DATA_DATA14);
                                dataCur.moveToFirst();
                            }
                        }
                        // Consumes the consecutive data rows of the current raw contact. Rows of a
                        // lower raw_contact_id (a deleted raw contact) are skipped. A row of a
                        // higher one stops the loop without advancing, so the next contact starts
                        // on that row.
                        while (!noMoreData) {
                            // A raw_contact_id of 0 ends this contact's scan without advancing the
                            // cursor.
                            long rawId = dataCur.getLong(mimeRaw);
                            if(rawId == 0){
                                break;
                            }
                            
                            // Example: contacts 5 and 9 with data rows for raw ids 5, 7 and 9.
                            // Contact 5 takes its own rows and stops at the 7 row. Contact 9 skips
                            // the 7 row here and then takes the 9 rows.
                            if (rawId < id) {
                                noMoreData = !dataCur.moveToNext();
                                continue;
                            }
                            if (id != rawId) {
                                break;
                            }
                            
                            String stype = dataCur.getString(mimeType);
                            // A null mimetype stops this contact's scan at that row; the next
                            // contact then sees the row's lower id and skips it.
                            if (stype == null) {
                                break;
                            }
                            
                            // 因为data表拿的数据将该id所有raw都拿出来了，这里拿自己要的
                            switch (stype.hashCode()) {
                            case MIMETYPES_NAME_HASHCODE:
                                // The last name row wins, as in queryContactsById.
                                data.name = dataCur.getString(data1);
                                break;
                            case MIMETYPES_PHONE_HASHCODE:
                                ContactsData contactsDataInner = new ContactsData();
                                ContactsData.Phone phone  = contactsDataInner.new Phone();
                                phone.id        = dataCur.getLong(dataId);
                                phone.number    = dataCur.getString(data1);
                                phone.type      = dataCur.getInt(data2);
                                
                                // Numbers are trimmed and every hyphen is removed, e.g. " 555-0100
                                // " becomes "5550100"; a null number throws here, and the catch
                                // turns that into SQLException for the whole call.
                                phone.number    = phone.number.trim().replace("-", "");
                                data.phone.add(phone);
                                break;

                            }
                            // Running off the end sets noMoreData, so every later contact gets no
                            // data rows.
                            if(!dataCur.moveToNext()){
                                noMoreData = true;
                                break;
                            }
                        }

                        // Fallback display name: when the name is missing or empty, the first
                        // phone with a non-empty number is used. E.g. no name row and phones ""
                        // and "5550100" give "5550100".
                        String name = data.name;
                        if(name == null 
                                || name.equals("") 
                                || data.phone == null){
                            for(ContactsData.Phone phone : data.phone){
                                if(phone != null && "".equals(phone.number)){
                                    continue;
                                }
                                name = phone.number;
                                break;
                            }
                        }
                        // With neither a name nor a usable phone, the name becomes an empty
                        // string, so data.name is never null.
                        if(name == null || "".equals(name)){
                            name = "";
                        }
                        data.name = name;

                        // 添加到列表里
                        listBack.add(data);
                    } catch (Exception e) {
                        closeCursor(ctsCur);
                        closeCursor(dataCur);
                        throw new SQLException(e.toString());
                    }
                    
                } while (ctsCur.moveToNext());
                // Both cursors are closed only after every raw contact has been processed.
                closeCursor(ctsCur);
                closeCursor(dataCur);
            }
        } while (false);

        return listBack;
    }

    /**
     * Deletes one row addressed by appending "/" and the id to suri, e.g. id 12 appends "/12". A
     * null suri or id 0 throws NullPointerException before any provider call.
     */
    private boolean delData(String suri, long id){
        if(suri == null || id == 0){
            throw new NullPointerException("uri == null || dataID == 0");
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append(suri).append("/").append(id);
        String uri = sb.toString();
        
        try{
            int nRes = context.getContentResolver().delete(Uri.parse(uri), 
                    null, null);
            
            // True only when exactly one row was removed; zero or several rows give false.
            if(nRes != 1){
                return false;
            }
            return true;
        }catch (Exception e) {
            // Provider errors are rethrown as SQLException carrying only the original's text.
            throw new SQLException(e.toString());
        }
    }

    /**
     * Lists each live raw contact's _id and version in ascending _id order, which callers can use
     * to tell which contacts changed between snapshots.
     */
    @Override
    public List<ContactsVersion> queryContactsVersion(){
        Cursor c = null;
        List<ContactsVersion> listBack = new ArrayList<ContactsVersion>();
        
        do {
            // 查询读取raw
            String[] pro = { RAW_CONTACTS_ID,
                    RAW_CONTACTS_VERSION,
            };
            String sortOrder = RAW_CONTACTS_ID+" asc";
            // The query is outside the try, so its exceptions propagate unwrapped.
            c = context.getContentResolver().query(Uri.parse(RAW_CONTACTS_URI), pro, RAW_CONTACTS_DELETED+" = 0", null, sortOrder);
            // A missing cursor or no live raw contacts gives an empty list.
            if(c==null || !c.moveToFirst()){
                closeCursor(c);
                break;
            }
            
            int idIndex = c.getColumnIndex(RAW_CONTACTS_ID);
            int versionIndex = c.getColumnIndex(RAW_CONTACTS_VERSION);
            
            if(c.moveToFirst()){
                do {
                    try{
                        ContactsVersion data = new ContactsVersion();
                        data.id = c.getLong(idIndex);
                        data.version = c.getLong(versionIndex);
                        
                        listBack.add(data);
                        
                    } catch (Exception e) {
                        // One failing row closes the cursor and aborts the whole list as
                        // SQLException.
                        closeCursor(c);
                        throw new SQLException(e.toString());
                    }
                    
                } while (c.moveToNext());
                closeCursor(c);
            }
        } while (false);
        
        return listBack;
    }
    
    @Override
    public boolean queryContactsIsDelete(long id) {
        // Id 0 is rejected before any query, and this exception is not wrapped.
        if(id == 0){
            throw new NullPointerException("id == 0");
        }
        
        Cursor c = null;
        try {
             // 查询读取raw
             StringBuilder sb = new StringBuilder();
             // The raw contact is addressed by item URI, e.g. id 42 appends "/42" to the
             // raw_contacts URI.
             sb.append(RAW_CONTACTS_URI).append("/").append(id);
             String uri = sb.toString();
            
             c = context.getContentResolver().query(Uri.parse(uri),null
                     , RAW_CONTACTS_DELETED + "=" + 0, null, null);
             // No cursor or no matching live row counts as deleted, so an id that never existed
             // also reads as deleted.
             if(c==null || !c.moveToFirst()){
                 return true;
             }
             
        } catch (Exception e) {
            throw new SQLException(e.toString());
        } finally{
            closeCursor(c);
        }
        return false;
    }

    /**
     * Returns true only when no live raw contact remains, that is, when there is no cursor or no
     * row; any positive row count leaves bRet false.
     */
    @Override
    public boolean queryIsDeleteAll() {
        Cursor c = null;
        boolean bRet = false;
        try {
            //查询读取raw 
             c = context.getContentResolver().query(
                     Uri.parse(RAW_CONTACTS_URI), null
                     , RAW_CONTACTS_DELETED + "=0", null, null);
            
            if(c==null || !c.moveToFirst()){
                bRet = true;
            }else{
                if(c.getCount()>1){
                    bRet = false;
                }
            }
            
            return bRet;
            
        } catch (Exception e) {
            throw new SQLException(e.toString());
        } finally{
            closeCursor(c);
        }
    }

    /**
     * Reads data1 of a name row of the raw contact and returns null when there is none. Unlike the
     * other lookups, it does not check the deleted flag and accepts id 0.
     */
    @Override
    public String queryContactsNameById(long id) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(DATA_URI), 
                    new String[]{DATA_DATA1}, 
                    " mimetype = '"
                    +MIMETYPES_NAME+"' and raw_contact_id = "
                    +id, 
                    null, null);
            
            if (cursor == null) {
                // A null cursor is thrown here, caught just below and rethrown as a fresh
                // SQLException without a message.
                throw new SQLException();
            }
            
            String name = null;
            // getCount > 0 together with moveToNext from the initial before-first position selects
            // the first row; with no sort order, "first" is whatever order the provider returns.
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                name = cursor.getString(0);
            }
            
            // 关闭游标
            cursor.close();
            return name;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new SQLException();
        }
    }

    /**
     * Builds a single Contact for one live raw contact. It returns null when the contact is
     * missing or deleted, and a Contact with only the id set when it has no name, phone or group
     * rows.
     */
    @Override
    public Contact queryContactById(long contactId){
        Cursor ctsCur = null;
        Cursor dataCur = null;
        Contact data = new Contact();
        int mimeType = 0;
        int mimeRaw = 0;
        int data1 = 0;
        int dataId = 0;
        int group = 0;
        
        do {
            // 查询读取raw
            String[] pro = { RAW_CONTACTS_ID,
            };
            
            StringBuilder sbSelection = new StringBuilder();
            // For example, contactId 42 gives "_id=42 AND deleted=0", so at most one raw contact
            // row matches.
            sbSelection.append(RAW_CONTACTS_ID).append("=").append(contactId).append(" AND ")
            .append(RAW_CONTACTS_DELETED).append("=0");
            
            ctsCur = context.getContentResolver().query(Uri.parse(RAW_CONTACTS_URI), pro, 
                    sbSelection.toString(), null, null);
            if(ctsCur==null || !ctsCur.moveToFirst()){
                closeCursor(ctsCur);
                data = null;
                break;
            }
            
            int ctsId = ctsCur.getColumnIndex(RAW_CONTACTS_ID);
            
            if(ctsCur.moveToFirst()){

                boolean noMoreData = false;
                do {
                    try{
                        long id = ctsCur.getLong(ctsId);
                        data.id = id;
                     
                        // 查询所有有关联的data
                        if(dataCur == null){
                            String [] pro1 = {
                                    DATA_MIMETYPE,
                                    DATA_RAW_CONTACT_ID,
                                    DATA_DATA1,
                                    DATA_ID,
                                    DATA_DATA14,
                            };

                            StringBuilder sb = new StringBuilder();
                            // Unlike queryContactsAll, this selects only rows of this exact raw
                            // contact, so every returned row belongs to it.
                            sb.append(DATA_RAW_CONTACT_ID).append(" = ").append(id);
                            sb.append(" and (");
                            sb.append(DATA_MIMETYPE).append("=").append("'").append(MIMETYPES_NAME).append("'");   
                            sb.append(" or ");
                            sb.append(DATA_MIMETYPE).append("=").append("'").append(MIMETYPES_PHONE).append("'");
                            sb.append(" or ");
                            sb.append(DATA_MIMETYPE).append("=").append("'").append(MIMETYPES_GROUP).append("'");
                            sb.append(")");

                            dataCur = context.getContentResolver().query(Uri.parse(DATA_URI),
                                    pro1, sb.toString(), null, DATA_RAW_CONTACT_ID+" asc");

                            // When there are no data rows, the Contact is returned with only its
                            // id set, and both cursors are closed first.
                            if (dataCur == null 
                                    || !dataCur.moveToFirst()) { 
                                closeCursor(ctsCur);
                                closeCursor(dataCur);
                                return data;
                            }

                            mimeType = dataCur.getColumnIndex(DATA_MIMETYPE);
                            mimeRaw = dataCur.getColumnIndex(DATA_RAW_CONTACT_ID);
                            data1 = dataCur.getColumnIndex(DATA_DATA1);
                            dataId = dataCur.getColumnIndex(DATA_ID);
                            group = dataCur.getColumnIndex(DATA_DATA14);

                            // 取了第一个
                            dataCur.moveToFirst();
                        }
                        if(noMoreData){
                            break;
                        }
                        // raw_contact_id is read with getInt and widened to long before it is
                        // compared with id.
                        long rawId = dataCur.getInt(mimeRaw);
                        if(rawId != 0 && id == rawId){
                            while (true) {
                                
                                String stype = dataCur.getString(mimeType);
                                if (stype == null) {
                                    break;
                                }
                                
                                switch (stype.hashCode()) {
                                case MIMETYPES_NAME_HASHCODE:
                                    data.name = dataCur.getString(data1);
                                    break;
                                case MIMETYPES_PHONE_HASHCODE:
                                    ContactsData contactsDataInner = new ContactsData();
                                    ContactsData.Phone phone  = contactsDataInner.new Phone();
                                    phone.id        = dataCur.getLong(dataId);
                                    phone.number    = dataCur.getString(data1);

                                    // Numbers are only trimmed here, so hyphens stay, unlike in
                                    // queryContactsAll; a null number throws and becomes
                                    // SQLException.
                                    phone.number    = phone.number.trim();
                                    data.phone.add(phone);
                                    break;

                                }
                                if(!dataCur.moveToNext()){
                                    noMoreData = true;
                                    break;
                                }
                            }

                            // Same fallback as queryContactsAll: a missing or empty name is
                            // replaced by the first non-empty phone number.
                            String name = data.name;
                            if(name == null 
                                    || name.equals("") 
                                    || data.phone == null){
                                for(ContactsData.Phone phone : data.phone){
                                    if(phone != null && "".equals(phone.number)){
                                        continue;
                                    }
                                    name = phone.number;
                                    break;
                                }
                            }
                            // Only null is replaced here; an empty name already stays empty, so
                            // the result matches queryContactsAll.
                            if(name == null){
                                name = "";
                            }
                            data.name = name;
                        }else{
                            // A first data row of another raw contact leaves data with only its id
                            // set.
                            break;
                        }
                    } catch (Exception e) {
                        closeCursor(ctsCur);
                        closeCursor(dataCur);
                        throw new SQLException(e.toString());
                    }
                    
                } while (ctsCur.moveToNext());
                
                closeCursor(dataCur);
                closeCursor(ctsCur);
                
            }else{
                closeCursor(ctsCur);
                data = null;
                break;
            }
        } while (false);

        return data;
    }
}
