/*
 * Plain holder that pairs a Date with the string shown for it on screen; it is not Serializable,
 * unlike the response wrappers.
 */
package com.solrodor.ilip.student.entity;

import java.util.Date;

/**
 * 功能: 实体类:代表日历 属性:
 */
public class DataBean {

	/**
	 * Leaves both date and dataStr null until the setters are called.
	 */
	public DataBean() {

	}

	/**
	 * Stores both values exactly as given, with no check that the string matches the date.
	 */
	public DataBean(Date date, String dataStr) {
		super();
		this.date = date;
		this.dataStr = dataStr;
	}

	/**
	 * 日期
	 */
	private Date date;
	/**
	 * 日期在界面的显示
	 */
	private String dataStr;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

}
