/*
 * Response wrapper whose result holds a single minute count.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;

public class RecallMinMinutesEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public RecallMinMinutesInfo result;
	
	public class RecallMinMinutesInfo implements Serializable {
		
		public int minutes;
		
	}
	
}
