/*
 * Runs ContactsManager against ContactsStubProvider seeded in setUp with three raw contacts: a
 * with a name and two numbers, b with only a padded, dashed number, and gone marked deleted. The
 * tests check which contacts count and list, how a missing name is filled from the number, lookups
 * by id, and versions and deleted flags.
 */
package com.evronia.model.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.evronia.stubs.ContactsStubProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsManagerTest {
	ContactsManager manager;
	long a, b, gone;

	/** Inserts a raw contact and its name row (none for a null name) and phone rows. */
	public static long addContact(ContentResolver r, int deleted, int version, String name, String... numbers) {
		ContentValues raw = new ContentValues();
		raw.put("deleted", deleted);
		raw.put("version", version);
		long id = ContentUris.parseId(r.insert(Uri.parse("content://com.android.contacts/raw_contacts"), raw));
		// Starting at -1 writes the name row first when there is a name; with a name and two
		// numbers, i runs -1, 0, 1 for three data rows.
		for (int i = name == null ? 0 : -1; i < numbers.length; i++) {
			ContentValues data = new ContentValues();
			data.put("raw_contact_id", id);
			// These are the item types ContactsContract uses for structured names and phones, each
			// keeping its value in data1.
			data.put("mimetype", "vnd.android.cursor.item/" + (i < 0 ? "name" : "phone_v2"));
			data.put("data1", i < 0 ? name : numbers[i]);
			r.insert(Uri.parse("content://com.android.contacts/data"), data);
		}
		return id;
	}

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		a = addContact(r, 0, 3, "张三", "13800000001", "13800000002");
		b = addContact(r, 0, 1, null, " 138-0000-0003 ");
		gone = addContact(r, 1, 2, "王五", "13800000004");
		manager = new ContactsManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void countsAndListsUndeletedContacts() {
		// Two, as gone is deleted.
		assertEquals(2, manager.queryContactsCount());
		// getInstance hands back the manager built in setUp.
		assertSame(manager, ContactsManager.getInstance());
		// Its data rows come after the deleted contact's.
		long c = addContact(RuntimeEnvironment.getApplication().getContentResolver(), 0, 1, "赵六", "13800000005");
		List<Contact> all = manager.queryContactsAll();
		assertEquals(3, all.size());
		assertEquals("张三", all.get(0).name);
		assertEquals(2, all.get(0).phone.size());
		assertEquals("13800000002", all.get(0).phone.get(1).number);
		assertEquals(b, all.get(1).id);
		// With no name row, the list uses the number with spaces and dashes removed as the name.
		assertEquals("13800000003", all.get(1).name);
		assertEquals("13800000003", all.get(1).phone.get(0).number);
		assertEquals(c, all.get(2).id);
		assertEquals("赵六", all.get(2).name);
		assertEquals("13800000005", all.get(2).phone.get(0).number);
	}

	@Test
	public void readsByIdVersionsAndDeleted() {
		ContactsData data = manager.queryContactsById(a);
		assertEquals("张三", data.name.fullName);
		assertEquals("13800000001", data.phone.get(0).number);
		// Here the nameless contact's name is the number trimmed but with dashes kept, while
		// queryContactsNameById below gives null for it.
		assertEquals("138-0000-0003", manager.queryContactById(b).name);
		assertNull(manager.queryContactById(gone));
		assertEquals("张三", manager.queryContactsNameById(a));
		assertNull(manager.queryContactsNameById(b));

		// Only undeleted contacts, in id order: a with version 3, then b with 1; gone's version 2
		// is left out.
		List<ContactsVersion> versions = manager.queryContactsVersion();
		assertEquals(2, versions.size());
		assertEquals(a, versions.get(0).id);
		assertEquals(3, versions.get(0).version);
		assertEquals(1, versions.get(1).version);

		assertFalse(manager.queryContactsIsDelete(a));
		assertTrue(manager.queryContactsIsDelete(gone));
	}
}
