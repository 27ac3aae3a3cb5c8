/*
 * Minimal response wrapper holding only a status code and a message.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;

public class ResultEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
}
