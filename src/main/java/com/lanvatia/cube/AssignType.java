package com.lanvatia.cube;

/**
 * 任务类型: 评测、重新评测、回放、合成。
 */
public enum AssignType {
	score, redo, play, syn
}
