/*
 * Mirrors one raw contact as public fields. The outer class holds an id, a Name and a list of
 * Phone entries. It also declares record types for groups, addresses, IM, email, organization,
 * website, birthday, note and nickname, which hold ids, strings and int flags with zero or
 * empty-string defaults.
 */
package com.evronia.model.contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsData {
	public long id = 0;
	/**
	 * name and phone start non-null, so callers can fill them without null checks.
	 */
	public Name name = new Name();
	public List<Phone> phone = new ArrayList<Phone>();

	/**
	 * Builds a one-line summary by concatenating name and phone through their own toString, which
	 * neither Name nor Phone overrides.
	 */
	@Override
	public String toString() {
		return "ContactsData [id=" + id + ", name=" + name + ", phone="
				+ phone + "]";
	}

	/**
	 * Phone and the other record types are inner, non-static classes, so each instance must be
	 * created through an existing ContactsData, as in data.new Phone(). Contact also stores this
	 * type in its phone list.
	 */
	public class Phone {
		public long id = 0;

		/** 是否是第一个电话 */
		public int isPrimary = 0;

		/** 类型 */
		public int type = 0;

		public String number = "";

		public String exName = "";
	}

	public class Group {
		public long id = 0;
		public long groupID = 0;
	}

	public class Address {
		public long id = 0;
		public String address = "";

		/** 是否是第一个地址 */
		public int isPrimary = 0;

		public int type = 0;

		public String exName = "";

		public String street = "";

		public String pobox = "";

		public String neighborhood = "";

		public String city = "";

		public String state = "";

		public String zipcode = "";

		public String country = "";

	}

	public class IM {
		public long id = 0;

		/** 是否是第一个交流方式 */
		public int isPrimary = 0;

		public int type = 0;

		public String im = "";

		public String exName = "";
	}

	public class Name {
		public long id = 0;

		public String fullName = "";

		public String namePrefix = "";

		public String givenName = "";

		public String middleName = "";

		public String familyName = "";

		public String nameSuffix = "";

		public String phoneticGivenName = "";

		public String phoneticMiddleName = "";

		public String phoneticFamilyName = "";
	}

	public class Email {
		public long id = 0;

		/** 是否是第一个Email */
		public int isPrimary = 0;

		public int type = 0;

		public String email = "";

		public String exName = "";
	}

	public class Organization {

		public long id = 0;

		/** 是否是第一个组织 */
		public int isPrimary = 0;

		public int type = 0;

		public String name = "";

		public String title = "";

		public String exName = "";
	}

	public class Website {
		public long id = 0;

		public String website = "";
	}

	public class Birthday {
		public long id = 0;

		public String birthday = "";
	}

	public class Note {
		public long id = 0;

		public String note = "";
	}

	public class NickName {
		public long id = 0;

		public String nickName = "";
	}
}
