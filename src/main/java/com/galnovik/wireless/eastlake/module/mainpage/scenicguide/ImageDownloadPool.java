/*
 * Loads images by URL on a shared executor and uses ImageCache to hold finished bitmaps. Later
 * requests for a URL that is already downloading wait for that download instead of starting
 * another. execute answers a cache hit at once. Otherwise a background job either downloads and
 * caches the bitmap, or waits for the running download and then reads the cache. Every non-empty
 * URL whose task has a listener ends with the task being posted to a static Handler, which calls
 * update with the URL and the bitmap; the bitmap is null when loading failed.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicguide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galnovik.wireless.eastlake.Debug;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.module.mainpage.task.TourThreadFactory;
import com.galnovik.wireless.eastlake.util.NetWork;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;

/**
 * 图片下载管理类，实现图片缓存处理
 */
public class ImageDownloadPool {

	private static ImageDownloadPool imageDownload = null;
	/**
	 * Set by the constructor, so it stays null until getInstance has been called once.
	 */
	public static Executor mExecutorService = null;

	protected  ImageDownloadPool()
	{
		Debug.loadTag(this.getClass());

		mExecutorService = TourThreadFactory.getExecutorService();
	}

	/**
	 * 获取单例对象
	 */
	public static ImageDownloadPool getInstance()
	{
		// The first call creates the pool and so sets mExecutorService.
		if (imageDownload == null)
		{
			imageDownload = new ImageDownloadPool();
		}

		return imageDownload;
	}

	/**
	 * Created during class initialization with no Looper argument, so it binds to the thread that
	 * loads this class and runs update on that thread.
	 */
	private static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			ImageTask item = (ImageTask) msg.obj;
			item.getListener().update(item.url, item.bitmap);
		}
	};

	/**
	 * 添加下载任务
	 * 
	 * @param task 下载任务
	 */
	public void execute(final ImageTask task)
	{
		final String imageUrl = task.url;

		if (TextUtils.isEmpty(imageUrl))
		{
			Debug.E("图片URL为空，请先判断");
		} else
		{
			task.bitmap = ImageCache.getBitmapFromCache(imageUrl);

			// A recycled cached bitmap counts as a miss and is fetched again.
			if (task.bitmap == null || (task.bitmap != null && task.bitmap.isRecycled()))
			{
				mExecutorService.execute(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Runnable runnable = ImageCache.getRunRunnableFromCache(imageUrl);

							// The same URL is already downloading here. This task waits until the
							// downloader's addBitmapToCache wakes it, unless that download ended
							// before this task was listed as waiting.
							if (runnable != null)
							{
								// 同一地址正在下载，等待其完成后从缓存读取
								synchronized (this)
								{
									ImageCache.addWaitRunnableToCache(imageUrl, this);
									if (ImageCache.getRunRunnableFromCache(imageUrl) != null)
									{
										// The job keeps its own monitor from registering through
										// this check. removeWaitRunnableFromCache must take that
										// same monitor to notify, so the wakeup cannot fall
										// between the check and wait().
										this.wait();
									}
								}

								// Reads whatever the owning job stored, which is null if its
								// download failed.
								task.bitmap = ImageCache.getBitmapFromCache(imageUrl);
							} else
							{
								// Registers as owner so that later jobs for this URL wait;
								// addBitmapToCache clears the entry and wakes them.
								ImageCache.addRunRunnableToCache(imageUrl, this);
								task.bitmap = getBitmapFromURL(imageUrl);
								ImageCache.addBitmapToCache(imageUrl, task.bitmap);
							}

						} catch (Exception e)
						{
							e.printStackTrace();
						} finally
						{
							// Runs after success, failure or an exception, so a set listener is
							// called once per job, possibly with a null bitmap.
							if (task.getListener() != null)
							{
								Message msg = handler.obtainMessage();
								msg.obj = task;
								handler.sendMessage(msg);
							}
						}
					}
				});
			} else
			{
				if (task.getListener() != null)
				{
					Message msg = handler.obtainMessage();
					msg.obj = task;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 根据Url读取网络图片
	 * 
	 * @param imageUrl 网络路径
	 */
	private static Bitmap getBitmapFromURL(String imageUrl)
	{
		Bitmap bm = null;

		// Without a network connection no request is made and null is returned.
		if (NetWork.isNetEnable(KApplication.getContext()))
		{
			InputStream is = null;
			try {
				URL url = new URL(imageUrl);
				URLConnection con = url.openConnection();
				con.setDoInput(true);
				con.connect();

				is = con.getInputStream();


				BitmapFactory.Options options = new BitmapFactory.Options();
				// false asks for full pixel decoding rather than bounds only.
				options.inJustDecodeBounds = false;
				bm = BitmapFactory.decodeStream(is, null, options);
			} catch (Exception | OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				// Once opened, the stream is closed on every path.
				if (null != is) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return bm;
	}
}
