/*
 * Keeps decoded bitmaps in a memory-bounded LRU cache keyed by image URL. It also tracks which
 * download task owns each URL and which tasks wait on it. A downloader registers through
 * addRunRunnableToCache and a duplicate requester through addWaitRunnableToCache. addBitmapToCache
 * then stores the result, drops the owner entry and notifies every waiter for that key. The task
 * maps share one static ReentrantLock, and a bitmap leaving the cache through entryRemoved is
 * recycled.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicguide;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.galnovik.wireless.eastlake.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 图片缓存管理类
 */
public class ImageCache {

	// 最大可用内存(KB)
	private static final int CACHE_SIZE = (int) (Runtime.getRuntime()
			.maxMemory() / 1024);

	// 位图缓存
	private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
			CACHE_SIZE / 8) {

		// Sizes are counted in KB to match the capacity, which is one eighth of the max heap in
		// KB. With a 64 MB heap the cap is 65536 / 8 = 8192 KB, so eight bitmaps of 1048576 bytes
		// (1024 KB each) fill it. A bitmap under 1024 bytes counts as 0.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount() / 1024;
		}

		// LruCache calls this for evictions, remove, evictAll and a put that replaces a key, so
		// the displaced bitmap is recycled in each case. Callers must not keep drawing a bitmap
		// after its key leaves the cache.
		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);

			oldValue.recycle();
			Debug.E("entryRemoved====================key:%s", key);
		}
	};

	// 线程同步锁
	private static final ReentrantLock lock = new ReentrantLock();

	// 下载任务缓存
	private static final HashMap<String, Runnable> runRunnableCache = new HashMap<String, Runnable>();
	/**
	 * Holds one single-entry map per waiting task, so several tasks waiting on the same URL each
	 * keep their own entry, in arrival order.
	 */
	private static final ArrayList<HashMap<String, Runnable>> waitRunnableCache = new ArrayList<HashMap<String, Runnable>>();

	/**
	 * Reads without taking the lock and returns null for a missing key.
	 */
	public static Bitmap getBitmapFromCache(String key) {
		return bitmapCache.get(key);
	}

	/**
	 * 删除所有位图缓存
	 */
	public static void clearAndRecycle() {
		// evictAll is trimToSize(-1), which the served support-v4 r7 keeps private: every cached
		// bitmap passes through entryRemoved and is recycled.
		bitmapCache.evictAll();
	}

	/**
	 * 把key-value键值对缓存到Map中
	 */
	public static void addBitmapToCache(String key, Bitmap bitmap) {
		// The lock must be reentrant because removeWaitRunnableFromCache locks it again while this
		// method still holds it.
		lock.lock();

		// An empty key does nothing, not even clearing task entries.
		if ((!TextUtils.isEmpty(key))) {
			// 如果位图缓存已失效则加入字典
			if (getBitmapFromCache(key) == null
					|| getBitmapFromCache(key).isRecycled()) {

				// A null bitmap from a failed download is not stored, but the owner entry is still
				// dropped and waiters are still woken, so they read null from the cache.
				if (bitmap != null) {
					bitmapCache.put(key, bitmap);
				}
			}

			// 删除缓存中的任务
			removeRunRunnableFromCache(key);
			removeWaitRunnableFromCache(key);
		}
		lock.unlock();
	}

	/**
	 * Returns the summed sizeOf values, that is the KB in use, not the entry count.
	 */
	public static int getsize() {
		return bitmapCache.size();
	}

	/**
	 * 从位图缓存将整个键值对删除
	 */
	public static void removeBitmapFromCache(String key) {
		lock.lock();
		if (getBitmapFromCache(key) != null) {
			// remove fires entryRemoved, so the bitmap is recycled as well.
			bitmapCache.remove(key);
		}
		lock.unlock();
	}

	/**
	 * 从缓存中获取任务
	 */
	public static Runnable getRunRunnableFromCache(String key) {
		return runRunnableCache.get(key);
	}

	/**
	 * 添加任务到缓存中
	 */
	public static void addRunRunnableToCache(String key, Runnable task) {
		lock.lock();
		if (!TextUtils.isEmpty(key) && task != null) {
			// The first registration for a key wins, and later calls for that key are ignored
			// until addBitmapToCache clears it.
			if (getRunRunnableFromCache(key) == null) {
				runRunnableCache.put(key, task);
			}
		}
		lock.unlock();
	}

	/**
	 * 从缓存中删除任务
	 */
	public static void removeRunRunnableFromCache(String key) {
		// Takes no lock of its own; addBitmapToCache calls it while already holding the lock.
		if (getRunRunnableFromCache(key) != null) {
			runRunnableCache.remove(key);
		}
	}

	/**
	 * 添加等待任务到缓存中
	 */
	public static void addWaitRunnableToCache(String key, Runnable task) {
		lock.lock();

		if (!TextUtils.isEmpty(key) && task != null) {
			HashMap<String, Runnable> runnableItem = new HashMap<String, Runnable>();
			runnableItem.put(key, task);
			waitRunnableCache.add(runnableItem);
		}
		lock.unlock();
	}

	/**
	 * 从缓存中删除等待任务，并唤醒等待的任务
	 */
	public static void removeWaitRunnableFromCache(String key) {
		lock.lock();
		for (int i = 0; i < waitRunnableCache.size(); i++) {
			HashMap<String, Runnable> runnableMap = waitRunnableCache.get(i);
			Runnable runnable = runnableMap.get(key);
			if (runnable != null) {
				// notify requires the waiter's monitor. If the waiter is inside its synchronized
				// block, entering here blocks until its wait() releases that monitor, so the
				// wakeup arrives after it sleeps.
				synchronized (runnable) {
					runnable.notify();
				}

				waitRunnableCache.remove(runnableMap);
				// Removal shifts later entries down one place, so the index steps back. With
				// waiters A and B for one key at 0 and 1, removing A moves B to 0, and the next
				// pass checks 0 again.
				i--;
			}
		}
		lock.unlock();
	}
}
