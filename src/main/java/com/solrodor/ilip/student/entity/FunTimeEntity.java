/*
 * Response wrapper with a list of items, each tied to a book and unit by id and name, carrying an
 * image, text and a bucket and file name.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunTimeEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public List<FunTimeInfo> result = new ArrayList<FunTimeInfo>();
	
	public class FunTimeInfo implements Serializable {
		
		public int id;
		
		public String name;
		
		public int bookid;
		
		public int unitid;
		
		public String bookname;
		
		public String unitname;
		
		public String image;
		
		/**
		 * Bucket and filename together locate the item's file, so both are needed.
		 */
		public String bucket;
		
		public String filename;
		
		public String text;
		
	}
	
}
