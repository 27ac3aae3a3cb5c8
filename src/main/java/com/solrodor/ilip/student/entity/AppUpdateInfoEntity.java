/*
 * Response wrapper carrying app update details: a version string with numeric main and sub parts,
 * a download URL, change notes and two update flags.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;

public class AppUpdateInfoEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public AppUpdateInfo result;
	
	public class AppUpdateInfo implements Serializable {
		public String version;
		
		public int mainversion;
		
		public int subversion;
		
		/**
		 * Two separate flags, so a response can set either one, both or neither.
		 */
		public boolean forceupdate;
		
		public boolean hintupdate;
		
		public String downloadurl;
		
		public String updatecontent;
	}
	
}
