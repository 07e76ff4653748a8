package com.galnovik.wireless.eastlake.module.mainpage.task;

/**
 * Work for TourThreadPool: preExecute on the caller's (main) thread, getObject on a pool thread,
 * then update with its result on the main thread.
 */
public abstract class ObjectTaskListener<X> {

	public abstract <T> T getObject();

	public abstract <T> void update(T object);

	public void preExecute() {
	}
}
