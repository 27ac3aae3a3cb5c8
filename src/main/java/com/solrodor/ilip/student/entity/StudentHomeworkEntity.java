/*
 * Response wrapper listing a student's homework. Each entry holds package, teacher and class
 * names, dates as strings, counts, time, scores, status and a file location, plus a flag for
 * homework that has not started. Its fields repeat those of ReportEntity.ReportInfo, but the two
 * types are distinct.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentHomeworkEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public List<StudentHomeworkInfo> result = new ArrayList<StudentHomeworkInfo>();
	
	public class StudentHomeworkInfo implements Serializable {
		
		public int id;
		
		public String packagename;
		
		public String teachername;
		
		public String classname;
		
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
		
		public boolean isUnStart; // 作业未开始
		
	}
	
}
