/*
 * Response wrapper with a list of classes, each holding a name and counts of students in total,
 * activated and not activated.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassInfoEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	/**
	 * Starts empty rather than null on a new instance.
	 */
	public List<ClassInfo> result = new ArrayList<ClassInfo>();
	
	public class ClassInfo implements Serializable {
		
		public int id;

		public String name;

		public int studentcount;

		public int activedcount;

        public int notactivedcount;
	}
	
}
