/*
 * Response wrapper with a list of saved news items, each holding its own id, the news item's id, a
 * title, a link, an image and a description.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsFavoriteEntity implements Serializable {

	public int status;
	
	public String statusMessage;
	
	public List<NewFavoriteInfo> result = new ArrayList<NewFavoriteInfo>();
	
	public class NewFavoriteInfo implements Serializable {
		
		public int id;
		
		/**
		 * Separate from id, which identifies the saved entry itself rather than the news item.
		 */
		public int newsitemid;
		
		public String title;
		
		public String url;
		
		public String imageurl;
		
		public String descr;
		
	}
	
}
