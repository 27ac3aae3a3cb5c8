/*
 * Response wrapper with a status code, a status message and a result that holds just one id.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;

public class AddHomeworkIdResultEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public AddHomeworkIdInfo result;
	
	public class AddHomeworkIdInfo implements Serializable {
		
		public int id;
		
	}
	
}
