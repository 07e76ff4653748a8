/*
 * Creates a fixed pool of four threads on first use and gives every later caller that same pool.
 * The method is synchronized so that concurrent first calls build only one pool.
 */
package com.galnovik.wireless.eastlake.module.mainpage.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's shared background threads. */
public class TourThreadFactory {
	private static ExecutorService s_executor;

	public static synchronized ExecutorService getExecutorService() {
		if (s_executor == null) {
			s_executor = Executors.newFixedThreadPool(4);
		}
		return s_executor;
	}
}
