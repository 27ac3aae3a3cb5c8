/*
 * Response wrapper with a status, a message and a list of books, each with store, lock,
 * file-location and version data. The inner classes are non-static, so each instance is tied to an
 * enclosing instance, and serializing one also serializes that outer object.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookResultEntity implements Serializable {

	public int status;
	
	public String statusMessage;

	/**
	 * Starts as an empty list, so a newly built instance never holds a null list here.
	 */
	public List<BookInfo> result = new ArrayList<BookInfo>();
	
	public class BookInfo implements Serializable {
		
		public String id;
		
		public String name;
		
		public int size;
		
		public String imageurl;
		
		public boolean paid;
		
		public boolean locked;
		
		public String serialnumber;
		
		public String filename;
		
		public String bucketname;
		
		public String price;
		
		public String vip;

		public String count;
		
		public boolean free;

		/**
		 * Defaults to false on each new instance.
		 */
		public boolean isdownload = false;
		/**
         * 书对应的版本号
         */
		public int version;

		public LastUnitInfo lastUnitInfo;

		/**
		 * Refers to the update details type in UpdateBookResultEntity, so the two types change
		 * together.
		 */
		public UpdateBookResultEntity.BookInfoUpdate bookInfoUpdate;
	}
	
}
