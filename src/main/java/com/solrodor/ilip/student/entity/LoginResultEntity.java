/*
 * Response wrapper for login: a token, the user's profile and school, activation state, running
 * totals of stars, sessions and minutes, and the user's classes.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginResultEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public LoginResultInfo result;
	
	public class LoginResultInfo implements Serializable {
		/**
		 * Token string returned in the response; this type does not copy it anywhere.
		 */
		public String token;
		
		public int id;
		
		public String username;
		
		public String phone;
		
		public String fullname;
		
		public String imageurl;
		
		public String school;
		
		public int schoolid;

		public boolean actived;

		public String invitecode;

		public int grandtotalstars;

		public int grandtotalnumberoftimes;

		public int grandtotaltimeofminutes;

		/**
		 * Starts empty on a new instance, so a user without classes gives an empty list rather
		 * than null.
		 */
		public List<ClassInfo> classes = new ArrayList<ClassInfo>();
	}
	
	/**
	 * Has the same fields as ClassInfoEntity.ClassInfo but is a separate type, so one cannot be
	 * assigned to the other.
	 */
	public class ClassInfo implements Serializable {
		public int id;
		
		public String name;
		
		public int studentcount;
		
		public int activedcount;

        public int notactivedcount;
	}
	
}
