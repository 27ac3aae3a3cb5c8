/*
 * Small static helpers: a release-build check and two helpers that strip punctuation from text,
 * one of which then counts words.
 */
package com.lanvatia.cube.util;

import com.lanvatia.core.SDKControl;

import java.io.UnsupportedEncodingException;

/**
 * 名称: CommonUtil / 通用Util类
 *
 */
public class CommonUtil {
	public static boolean isRelease(){
		return SDKControl.sdkVersion == Version.release;
	}

    /**
     * 返回单词数(包括中文,其它字符)
     * @param sent
     * @return long or int
     */
    public static long getWordCount(String sent) {

    	sent = sent.replaceAll("[，。；’‘“”？！：、]*", "");
    	sent = sent.replaceAll("[,.;\'\"?!:]*", "");

        // With any CJK character (U+4E00 to U+9FA5) the count is UTF-16 units, so "你好 ab" counts 5
        // including the space; otherwise runs of non-word characters split words, so "hello,
        // world" gives 2.
        if(sent.matches(".*[\\u4e00-\\u9fa5].*")) {
        	try {                                                                        // 直接获取字节长度(UTF-16BE)
				byte[] b = sent.getBytes("UTF-16BE");
				return b.length / 2;                                                     // 一个字符两个字节 UTF-16BE
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
        return sent.trim().split("\\W+").length;
    }
    /**
     * 或得纯中文文本，过滤非中文字符
     * */
    public static String getPureChinese(String chinese) {
    	chinese = chinese.replaceAll("[，。；’‘“”？！：、\\s\\\\,.;\'/\"?!:()\\[\\]{}]*", "");
    	return chinese;
    }
}
