/*
 * Response wrapper for an order: a delivery address, subtotal, coupon, discount, total and order
 * id. Field names are capitalised here, unlike the other entities, so any name-based mapping must
 * match them exactly.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;

public class OrderInfoEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public OrderInfo result;
	
	public class OrderInfo implements Serializable {
		public AddressInfo Address;
		
		/**
		 * Money amounts are kept as strings, so any arithmetic on them needs parsing first.
		 */
		public String SubTotal;
		
		public String Coupon;
		
		public String OrderTotalDiscount;
		
		public String OrderTotal;
		
		public int OrderId;

	}
	
	/**
	 * A sibling of OrderInfo rather than nested inside it.
	 */
	public class AddressInfo implements Serializable {
		public int Id;

        public String Name;

        public String Addresss;

        public String City;

        public String District;

        public String PhoneNumber;

        public String ZipPostalCode;

        public String StateProvinceName;
	}
	
}
