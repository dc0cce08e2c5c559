/*
 * Holds a raw contact's id and version, both defaulting to 0.
 */
package com.evronia.model.contacts;

public class ContactsVersion {
	public long id = 0;
	public long version = 0;
}
