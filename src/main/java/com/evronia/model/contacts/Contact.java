/*
 * Holds one contact's id, display name and phone list, all starting empty.
 */
package com.evronia.model.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact {
	public long id = 0;
	public String name = "";
	public List<ContactsData.Phone> phone = new ArrayList<ContactsData.Phone>();
}
