/*
 * Response wrapper with a list of news items, each with a title, link, image, description and a
 * flag telling whether it is saved as a favourite.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsFrontierEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public List<NewFrontierInfo> result = new ArrayList<NewFrontierInfo>();
	
	public class NewFrontierInfo implements Serializable {
		
		public int id;
		
		public String title;
		
		public String link;
		
		public String imageurl;
		
		public String descr;
		
		/**
		 * Per-item flag that lets a list show favourite state without a second lookup.
		 */
		public boolean favorite;
		
	}
	
}
