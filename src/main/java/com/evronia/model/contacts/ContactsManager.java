/*
 * Fronts contact queries for the app. The constructor records itself as the shared instance and
 * builds a ContactsProvider20 from the given Context. Each query method checks that provider and
 * forwards the call to it unchanged. Construct one before calling getInstance or any query.
 */
package com.evronia.model.contacts;

import android.content.Context;

import java.util.List;

public class ContactsManager {
	public static final String TAG = "ContactsManager";

	private static ContactsManager instance;

	/** 提供者 */
	private IContactsProvider provider = null;

	public ContactsManager(Context context) {
		// instance is set before the provider is built, so if the ContactsProvider20 constructor
		// throws, getInstance still returns this object with a null provider, and its queries then
		// throw the NullPointerException below.
		instance = this;
		// provider is still null at this point on every construction, so each new manager gets its
		// own fresh provider.
		if (provider == null) {
			provider = new ContactsProvider20(context);
		}
	}

	/**
	 * Returns the last ContactsManager constructed, or null before any is.
	 */
	public static ContactsManager getInstance() {
		return instance;
	}

	/** 获取数据的版本 */
	public List<ContactsVersion> queryContactsVersion() {
		if (provider == null)
			throw new NullPointerException("Please set ContentResolver");

		return provider.queryContactsVersion();
	}

	/** 判断某个联系人是否已删除 */
	public boolean queryContactsIsDelete(long rawContactsID) {
		if (provider == null)
			throw new NullPointerException("Please set ContentResolver");

		return provider.queryContactsIsDelete(rawContactsID);
	}

	/** 获取联系人总数 */
	public int queryContactsCount() {
		if (provider == null)
			throw new NullPointerException("Please set ContentResolver");

		return provider.queryContactsCount();
	}

	/** 根据编号获取联系人信息 */
	public ContactsData queryContactsById(long contactsID) {
		if (provider == null)
			throw new NullPointerException("Please set ContentResolver");

		return provider.queryContactsById(contactsID);
	}

	/**
	 * Returns the provider's list directly.
	 */
	public List<Contact> queryContactsAll() {
		if (provider == null)
			throw new NullPointerException("Please set ContentResolver");

		return provider.queryContactsAll();
	}

	public boolean queryIsDeleteAll() {
		if (provider == null)
			throw new NullPointerException("Please set ContentResolver");

		return provider.queryIsDeleteAll();
	}

	/** 依据联系人编号获取联系人名称 */
	public String queryContactsNameById(long contactsID) {
		if (provider == null)
			throw new NullPointerException("Please set ContentResolver");

		return provider.queryContactsNameById(contactsID);
	}

	public Contact queryContactById(long contactsID) {
		if (provider == null)
			throw new NullPointerException("Please set ContentResolver");

		return provider.queryContactById(contactsID);
	}

}
