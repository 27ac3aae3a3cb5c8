/*
 * Each constant carries its full score; rank100.rank() returns 100.
 */
package com.lanvatia.cube.pattern;

/**
 * 分制: rank100 为百分制。
 */
public enum Rank {
	rank100(100);

	private final int rank;

	Rank(int rank) {
		this.rank = rank;
	}

	public int rank() {
		return rank;
	}
}
