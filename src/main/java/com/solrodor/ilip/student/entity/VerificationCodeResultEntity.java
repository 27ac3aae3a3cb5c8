package com.solrodor.ilip.student.entity;

import java.io.Serializable;

/**
 * Response wrapper whose result is typed as Object, so readers must check and cast it.
 */
public class VerificationCodeResultEntity implements Serializable {

	public Object result;
	
	public int status;
	
	public String statusMessage;
	
}
