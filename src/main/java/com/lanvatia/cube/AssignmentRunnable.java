/*
 * Base runnable that binds one assignment and an optional engine, and registers itself with the
 * assignment so the assignment can later call poll.
 */
package com.lanvatia.cube;

import com.lanvatia.core.Engine;

/**
 * 执行一个任务的 Runnable。它在构造时登记到自己的任务上, 任务结束(finish/finishReplay)时由任务调用
 * poll(), 把任务从 CoreService 的队列中移除。
 */
public abstract class AssignmentRunnable implements Runnable {
	private final Assignment assignment;
	private final Engine engine;

	public AssignmentRunnable(Assignment assignment, Engine engine) {
		this.assignment = assignment;
		this.engine = engine;
		assignment.setRunnable(this);
	}

	/**
	 * For assignments that need no engine; getEngine then returns null.
	 */
	public AssignmentRunnable(Assignment assignment) {
		this(assignment, null);
	}

	public Assignment getAssignment() {
		return assignment;
	}

	public Engine getEngine() {
		return engine;
	}

	/** 任务结束时调用 */
	public abstract void poll();
}
