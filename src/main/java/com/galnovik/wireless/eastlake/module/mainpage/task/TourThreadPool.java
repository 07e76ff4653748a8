/*
 * Runs each Task's listener in three steps across two threads. It uses the shared pool from
 * TourThreadFactory and a Handler on the main looper.
 */
package com.galnovik.wireless.eastlake.module.mainpage.task;

import android.os.Handler;
import android.os.Looper;

/** Runs Tasks: getObject off the main thread, then update with its result on the main thread. */
public class TourThreadPool {
	private static TourThreadPool s_instance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized TourThreadPool getInstance() {
		if (s_instance == null) {
			s_instance = new TourThreadPool();
		}
		return s_instance;
	}

	public void execute(Task task) {
		final ObjectTaskListener<?> listener = task.getListener();
		// Called on the caller's thread, before the work is queued.
		listener.preExecute();
		TourThreadFactory.getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				// A RuntimeException in getObject is printed, and update still runs, receiving
				// null.
				try {
					result = listener.getObject();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				final Object object = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.update(object);
					}
				});
			}
		});
	}
}
