/*
 * Response wrapper for one class: its name and counts, plus students split into two lists,
 * activated and not activated. Each student holds only a name and an image URL.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public StudentInfoEntity result;
	
	public class StudentInfoEntity implements Serializable {
		
		public int id;

		public String name;

		public int studentcount;

		public int activedcount;

        public int notactivedcount;

		/**
		 * Both lists start empty; the counts above are separate fields and are not derived from
		 * the list sizes.
		 */
		public List<StudentInfo> notactived = new ArrayList<StudentInfo>();
		
		public List<StudentInfo> actived = new ArrayList<StudentInfo>();
		
	}
	
	public class StudentInfo implements Serializable {
		
		public String name;
		
		public String imageurl;
		
	}
	
}
