/*
 * Response wrapper describing a three-level tree: books hold units, and units hold practice
 * packages. Each package carries a bucket and file name, a count, used time, a description and a
 * version.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PracticeBookEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public List<BookInfo> result = new ArrayList<BookInfo>();
	
	public class BookInfo implements Serializable {
		
		public int id;
		
		public String name;
		
		public boolean locked;
		
		/**
		 * Starts empty on each new book, so a book without units gives an empty list.
		 */
		public List<UnitInfo> units = new ArrayList<UnitInfo>();
		
	}
	
	public class UnitInfo implements Serializable {
		
		public int id;
		
		public String name;
		
		public String no;
		
		/**
		 * Starts empty on each new unit, as above.
		 */
		public List<PackagesInfo> packages = new ArrayList<PackagesInfo>();
		
	}
	
	public class PackagesInfo implements Serializable {
		
		public int id; 
		
		public String name;
		
		public String bucket;
		
		public String filename;
		
		public int count;
		
		public int usedtime;
		
		public String descrption;
		
		/**
		 * A string here, while the book version in BookResultEntity is an int.
		 */
		public String version;
		
	}
	
}
