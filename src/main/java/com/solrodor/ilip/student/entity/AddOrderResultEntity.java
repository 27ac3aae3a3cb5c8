/*
 * Response wrapper whose result is a single string instead of a nested object.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;

public class AddOrderResultEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public String result;
	
}
