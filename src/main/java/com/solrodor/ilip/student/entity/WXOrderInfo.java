/*
 * Plain holder for order signing fields, all kept as strings.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;

public class WXOrderInfo implements Serializable {

	public String appid;
	
	public String partnerid;
	
	public String prepayid;
	
	public String noncestr;
	
	public String timestamp;
	
	public String sign;
	
}
