/*
 * Filled by ReadThreadCommand, one per live thread, with threadState holding a Thread.State name
 * such as "WAITING". setElements keeps the list it is passed rather than a copy.
 */
package com.sina.weibomonitor.entity;

import java.util.List;

/**
 * A running thread with its state and its stack, top frame first.
 */
public class ThreadEntity {
	private String threadName;
	private String threadState;
	private List<StackTraceElementEntity> elements;

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public String getThreadState() {
		return threadState;
	}

	public void setThreadState(String threadState) {
		this.threadState = threadState;
	}

	public List<StackTraceElementEntity> getElements() {
		return elements;
	}

	public void setElements(List<StackTraceElementEntity> elements) {
		this.elements = elements;
	}

	/**
	 * One frame reduced to its class and method names, with no file or line; both are fixed at
	 * construction and have no setters.
	 */
	public static class StackTraceElementEntity {
		private String clazzName;
		private String methodName;

		public StackTraceElementEntity(String clazzName, String methodName) {
			this.clazzName = clazzName;
			this.methodName = methodName;
		}

		public String getClazzName() {
			return clazzName;
		}

		public String getMethodName() {
			return methodName;
		}
	}
}
