/*
 * Response wrapper whose result holds the user's profile (id, names, image and phone number) after
 * a phone change.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;

public class ChangePhoneResultEntity implements Serializable {

	public int status;
	
	public String statusMessage;

	public ChangePhoneResultInfo result;
	
	public class ChangePhoneResultInfo implements Serializable {

		public int id;

		public String username;

		public String firstname;

		public String lastname;

		public String imageurl;

		public String phone;

	}
	
}
