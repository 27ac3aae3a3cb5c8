/*
 * Response wrapper listing a user's devices together with a separate device count. Each device
 * carries identity, brand, system and app versions, its owner id, an active flag and a login time.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public DeviceListInfo result;
	
	public class DeviceListInfo implements Serializable{
		
		/**
		 * Held apart from devicelist, so it need not equal the list's size.
		 */
		public int devicecount;
		
		public List<DeviceInfo> devicelist = new ArrayList<DeviceInfo>();
		
	}
	
	/**
	 * A sibling of DeviceListInfo rather than nested inside it; both are tied to the outer entity.
	 */
	public class DeviceInfo implements Serializable {
		
		public int id;
		
		public String devicecode;
		
		public String devicename;
		
		public String mobilebrand;
		
		public String systemversion;
		
		public String appversion;
		
		public int customerid;
		
		public boolean active;
		
		/**
		 * A long number, not a formatted string.
		 */
		public long logintime;
		 
		
	}
	
}
