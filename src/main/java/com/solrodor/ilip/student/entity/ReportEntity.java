/*
 * Response wrapper listing homework report summaries, each with package, teacher and class names,
 * dates as strings, counts, time, average scores, status and a file location.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public List<ReportInfo> result = new ArrayList<ReportInfo>();
	
	public class ReportInfo implements Serializable {
		
		public int id;
		
		public String packagename;
		
		public String teachername;
		
		public String classname;
		
		/**
		 * Dates are plain strings here and are not parsed.
		 */
		public String createdon;
		
		public String expired;
		
		public int count;
		
		public int usedtime;
		
		public float avgscore;

		public float cavgscore;
		
		public int status;
		
		public int typeid;  // 作业类型
		
		public String typename;  // 作业类型名称
		
		/**
		 * Kept apart from id; the two are not assumed equal.
		 */
		public int homeworkid;
		
		public String ossname;
		
		public String bucket;
		
		public String filename;
		
	}
	
}
