/*
 * Declares read-only queries over device contacts: a count, per-id lookups, a full listing,
 * version snapshots and deletion checks, all implemented by ContactsProvider20.
 */
package com.evronia.model.contacts;

import java.util.List;

public interface IContactsProvider {
  //获取联系人数量
  public int queryContactsCount();
  //通过联系人id获取联系人
  public ContactsData queryContactsById(long id);
  //获取所有联系人
  public List<Contact> queryContactsAll();
  public List<ContactsVersion> queryContactsVersion();
  public boolean queryContactsIsDelete(long id);
  public boolean  queryIsDeleteAll();
  public String queryContactsNameById(long id);
  public Contact queryContactById(long contactId);
}
