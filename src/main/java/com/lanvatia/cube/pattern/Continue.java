/*
 * Immutable word pair holding the earlier and the later word, both set once and possibly null.
 */
package com.lanvatia.cube.pattern;

/**
 * 连读设置中的一对相邻单词(前一个词, 后一个词)。
 */
public class Continue {
	private final String previous;
	private final String next;

	public Continue(String previous, String next) {
		this.previous = previous;
		this.next = next;
	}

	public String getPrevious() {
		return previous;
	}

	public String getNext() {
		return next;
	}
}
