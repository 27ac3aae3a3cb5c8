/*
 * Response wrapper for one homework report: scores, per-question results, a rating with its
 * students, and three status groups listing students. Each group and the rating share the same
 * shape of id, name, description and student names. Times here are long numbers, while
 * ReportEntity keeps its dates as strings.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportDetailsEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public ReportDetailsInfo result;
	
	public class ReportDetailsInfo implements Serializable {
		
		public int homeworkid;
		
		public String classname;
		
		public String packagename;
		
		public int packageid;
		
		public int count;
		
		/**
		 * Several average scores are stored apart, as floats, for different parts of the homework.
		 */
		public float avgscore;

		public float readavgscore;

		public float spellcavgscore;

		public float cavgscore;
		
		public String completedon;
		
		public int status;

		/**
		 * Starts empty, so a report with no questions gives an empty list.
		 */
		public List<ReportQuestionInfo> questions = new ArrayList<ReportQuestionInfo>();

		public ReportRateInfo rate;	
		
		/**
		 * These three fields share one type, each holding its own list of student names.
		 */
		public ReportHomeworkStatusInfo notstart;			
		
		public ReportHomeworkStatusInfo inprogress;			
		
		public ReportHomeworkStatusInfo notcompleted;
		
		/**
		 * Long numbers here, unlike the string dates in ReportEntity.
		 */
		public long createdon;
		
		public long expired;
		
	}
	
	public class ReportQuestionInfo implements Serializable {
		public int count;
		
		public String question;
		
		public String filename;
		
		public String bucket;
		
		/**
		 * The field name is spelled this way, so any name-based mapping has to use the same
		 * spelling.
		 */
		public int quesitonno;
		
		public float avgscore;

		/**
		 * Extra path field that the other fields of this type do not fill.
		 */
		public String originalAudioPath;
	}

	
	public class ReportRateInfo implements Serializable {
		public int id;
		
		public String name;
		
		public String description;
		
		/**
		 * Starts empty, so a rating with no students gives an empty list.
		 */
		public List<String> students = new ArrayList<String>();
	}

	public class ReportHomeworkStatusInfo implements Serializable {
		public int id;
		
		public String name;
		
		public String description;
		
		public List<String> students = new ArrayList<String>();
	}
	
	
}
