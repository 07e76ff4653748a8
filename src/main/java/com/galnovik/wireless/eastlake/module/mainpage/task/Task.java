/*
 * Wraps one ObjectTaskListener, fixed at construction, for TourThreadPool.execute to run.
 */
package com.galnovik.wireless.eastlake.module.mainpage.task;

public class Task {
	private final ObjectTaskListener<?> listener;

	public Task(ObjectTaskListener<?> listener) {
		this.listener = listener;
	}

	public ObjectTaskListener<?> getListener() {
		return listener;
	}
}
