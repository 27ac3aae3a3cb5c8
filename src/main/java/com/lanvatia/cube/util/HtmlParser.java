/*
 * Repairs mismatched closing tags in an HTML string. formatHtml finds every tag with a regex,
 * records openers and closers as HtmlLabel objects, and pairs them through a stack of open tags. A
 * closer that does not match the nearest opener gets an HtmlPatch holding an extra closer. The
 * string is then rebuilt from the recorded tag offsets, with each patch inserted right before its
 * closer. Openers left without a partner are only counted and logged, not closed.
 */
package com.lanvatia.cube.util;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlParser{
	static final String TAG = "HtmlParser";
	
	
	/**
	 * An extra closing tag to insert; the rebuild places it in front of the closer it is attached
	 * to, and position is not read there.
	 */
	static class HtmlPatch{
		private String patcher;
		private int position;
		
		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public String getPatcher() {
			return patcher;
		}

		public void setPatcher(String patcher) {
			this.patcher = patcher;
		}

		public HtmlPatch(int position, String patcher) {
			setPosition(position);
			setPatcher(patcher);
		}

		@Override
		public String toString() {
			return patcher + "[" + position + "]";
		}
		
	}
	
	/**
	 * One tag found by the regex: from and to are its offsets in html, isHead is true for every
	 * tag not starting with "</", and partner is set on the opener once its closer is found.
	 */
	static class HtmlLabel{
		private int from;
		private int to;
		private String label;
		private boolean isHead;
		private boolean isCouple;
		private HtmlLabel partner;
		private HtmlPatch htmlPatch;
		
		public int getFrom() {
			return from;
		}
		public void setFrom(int from) {
			this.from = from;
		}
		public int getTo() {
			return to;
		}
		public void setTo(int to) {
			this.to = to;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public boolean isHead() {
			return isHead;
		}
		public void setHead(boolean isHead) {
			this.isHead = isHead;
		}
		public boolean isCouple() {
			return isCouple;
		}
		public void setCouple(boolean isCouple) {
			this.isCouple = isCouple;
		}
		public HtmlLabel getPartner() {
			return partner;
		}
		/**
		 * Keeps isCouple in step with partner, so a null partner clears it.
		 */
		public void setPartner(HtmlLabel partner) {
			setCouple(partner!=null);
			this.partner = partner;
		}
		public void setHtmlPatch(HtmlPatch htmlPatch) {
			this.htmlPatch = htmlPatch;
		}
		public HtmlPatch getHtmlPatch() {
			return htmlPatch;
		}
		public HtmlLabel() {
		}
		public HtmlLabel(int from, int to, String label, boolean isHead) {
			setFrom(from);
			setTo(to);
			setLabel(label);
			setHead(isHead);
		}
		@Override
		public String toString() {
			return label + "[" + from + ", " + to + "] " + isHead  + " " + isCouple;
		}
		
		
		
	}
	
	
	public static String formatHtml(String html){
		if(html == null){return html;}
		// Text before "<html>" is dropped; input without it is formatted whole.
		if(html.indexOf("<html>") > 0){
			html = html.substring(html.indexOf("<html>"));
		}
		
		// Matches anything from "<" to the next ">", so "<p class=x>", "</p>", "<br/>" and
		// comments all match; the last two kinds are filtered below.
		Pattern pattern = Pattern.compile("<[/]?[^>]+>");
		Matcher matcher = pattern.matcher(html);
		List<HtmlLabel> htmlLabels = new ArrayList<HtmlParser.HtmlLabel>();
		List<HtmlLabel> htmlLabelsNotPairs = new ArrayList<HtmlParser.HtmlLabel>();
		
		while(matcher.find()){
			 // self-closing tags and comments take no closer
			 if(matcher.group().endsWith("/>") || matcher.group().startsWith("<!")){
				 continue;
			 }
			 HtmlLabel htmlLabel = new HtmlLabel(matcher.start(), matcher.end(),
					 matcher.group(), !matcher.group().startsWith("</"));
			 htmlLabels.add(htmlLabel);
			 Log.d(TAG, htmlLabel.toString());
		}
		
		Log.d(TAG, "配对前："+htmlLabels.size());
		
		// htmlLabelsNotPairs works as a stack of open tags. A closer arriving while the stack is
		// empty stays unpaired.
		for(HtmlLabel htmlLabel : htmlLabels)
		{
			HtmlLabel headHtmlLabel;
			HtmlLabel footHtmlLabel;
			if(htmlLabel.isHead()){
				//是头
				Log.e(TAG, "头标签："+htmlLabel.getLabel());
				htmlLabelsNotPairs.add(htmlLabel);
			}else{
				//是尾
				Log.e(TAG, "尾标签："+htmlLabel.getLabel());
				if(htmlLabelsNotPairs.isEmpty()){
					continue;
				}
				headHtmlLabel = htmlLabelsNotPairs.get(htmlLabelsNotPairs.size() - 1);
				footHtmlLabel = htmlLabel;
				Log.d(TAG, "headHtmlLabel:"+headHtmlLabel.getLabel()+" footHtmlLabel:"+footHtmlLabel.getLabel());
				//i:正文 strong:重音
				String headLabel = headHtmlLabel.getLabel().split("\\s+")[0].replaceAll("[</>]+", "");
				String footLabel = footHtmlLabel.getLabel().replaceAll("[</>]+", "");
				Log.d(TAG, "headLabel:"+headLabel+" footLabel:"+footLabel);
				
				if(headLabel.equals(footLabel)){
					//成功配对
					headHtmlLabel.setPartner(footHtmlLabel);
					htmlLabelsNotPairs.remove(headHtmlLabel);
					Log.d(TAG, "头尾配对成功");
				}else{
					
					//配对失败
					Log.d(TAG, "头尾配对失败 " + html.substring(headHtmlLabel.getFrom(), footHtmlLabel.getFrom()));
					// The mismatched opener is removed whatever the second try below gives, so
					// this inserted closer is the only one it receives.
					HtmlPatch htmlPatch = new HtmlPatch(footHtmlLabel.getFrom() - 1,"</" + headLabel + ">");
					footHtmlLabel.setHtmlPatch(htmlPatch);
					htmlLabelsNotPairs.remove(headHtmlLabel);
					
					// After dropping the mismatched head, the next open tag is tried. For
					// "<b><i>x</b>", "</i>" is inserted before "</b>", which then pairs with <b>.
					// If the stack is now empty, the closer stays unpaired.
					if(htmlLabelsNotPairs.isEmpty()){
						continue;
					}
					headHtmlLabel = htmlLabelsNotPairs.get(htmlLabelsNotPairs.size() - 1);
					headLabel = headHtmlLabel.getLabel().split("\\s+")[0].replaceAll("[</>]+", "");
					if(headLabel.equals(footLabel)){
						//成功配对
						headHtmlLabel.setPartner(footHtmlLabel);
						htmlLabelsNotPairs.remove(headHtmlLabel);
						Log.d(TAG, "二次匹配成功");
					}else{
						//仍未配对成功，该尾元素已无用...
						Log.d(TAG, "二次匹配失败");
					}
				}
				Log.i(TAG, "移除头标签："+headHtmlLabel.getLabel() + " 下一个头标签是："
									+(!htmlLabelsNotPairs.isEmpty() ? 
											htmlLabelsNotPairs.get(htmlLabelsNotPairs.size() -1).getLabel()
											: "无"));
			}
		}
		
		Log.d(TAG, "配对后："+htmlLabels.size()+" 头标签剩余项："+htmlLabelsNotPairs.size());
		
		// These counts are only logged and do not change the output.
		int unpairedHeadCount = 0,patchedFootCount=0;
		for(HtmlLabel htmlLabel : htmlLabels)
		{
			if(htmlLabel.isHead()){
				if(htmlLabel.getPartner() == null){
					Log.e(TAG, "未配对头元素：" + htmlLabel);
					unpairedHeadCount++;
				}
			}else{
				if(htmlLabel.getHtmlPatch() != null){
					Log.e(TAG, "带补丁尾元素：" + htmlLabel);
					patchedFootCount++;
				}
			}
		}
		
		Log.d(TAG, "count1:"+unpairedHeadCount+" count2:"+patchedFootCount);
		
		// Each label contributes html from its own start up to the next label's start, text and
		// skipped tags included, then the next label's patch if it has one. Text before the first
		// recorded tag is not copied, and input with no recorded tags yields an empty string.
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<htmlLabels.size();i++){
			HtmlLabel thisLabel = htmlLabels.get(i);
			HtmlLabel nextLabel = null;
			if(i != htmlLabels.size() - 1){
				nextLabel = htmlLabels.get(i+1);
			}
			if(nextLabel != null){
				String temp = html.substring(thisLabel.getFrom(),nextLabel.getFrom());
				builder.append(temp);
				Log.d(TAG, "原文："+temp);
				if(nextLabel.getHtmlPatch() != null){
					temp = nextLabel.getHtmlPatch().getPatcher();
					builder.append(temp);
					Log.d(TAG, "补丁："+temp);
				}
			}else{
				// The last label adds only its own tag text, so anything after the final recorded
				// tag is not copied.
				builder.append(html.substring(thisLabel.getFrom(),thisLabel.getTo()));
				Log.d(TAG, "结尾："+html.substring(thisLabel.getFrom(),thisLabel.getTo()));
			}
		}
		html = builder.toString();
		//test
		try{
			OutputStream out = new FileOutputStream("mnt/sdcard/html2.txt");
			out.write(html.getBytes()); 
			out.flush();  
			out.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return html;
	}
	
}
