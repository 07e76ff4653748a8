/*
 * Downloads an update package in the background with progress shown in a notification, then opens
 * the package installer on the saved file. onStartCommand records the resource id and address,
 * builds the notification and starts UpdateRunnable on a new thread. The runnable calls
 * downloadUpdateFile and posts the outcome to updateHandler. On the main thread the handler either
 * installs or shows the failure, then stops the service. While a download runs, isRunning makes
 * further starts do nothing.
 */
package com.galnovik.wireless.eastlake.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.module.base.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
	/**
	 * A string resource id whose text names the saved .apk file.
	 */
	private int titleId = 0;
	private String url = "";
	private File updateFile = null;
	
	/* 声明NotificationManager */
	private NotificationManager updateNotificationManager = null;
	/* 声明Notification */
	private Notification updateNotification = null;
	/* 声明PendingIntent */
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    /**
     * Set when a download begins and cleared only in onDestroy, so one service instance runs at
     * most one download.
     */
    private boolean isRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		this.isRunning = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (this.isRunning) {
			return super.onStartCommand(intent, flags, startId);
		} else if (intent == null) {// restarted after the process died: the address is gone
			stopSelf();
			return START_NOT_STICKY;
		} else {
			this.isRunning = true;
			this.titleId = intent.getIntExtra("titleId", 0);
			this.url = intent.getStringExtra("url");
			// Addresses without an http or https scheme are treated as paths relative to a fixed
			// base.
			if (!this.url.startsWith("http:") && !this.url.startsWith("https:")) {
				this.url = "http://api.example/" + this.url;
			}
			// titleId must be a valid string resource; with the default 0, getString throws.
			this.updateFile = new File(Const.APPPATH,getResources().getString(this.titleId) + ".apk");
			this.updateNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			this.updateNotification = new Notification();
	       
			this.updateIntent = new Intent(this, LoadingActivity.class);
			// Tapping the notification opens LoadingActivity.
			this.updatePendingIntent = PendingIntent.getActivity(this, 0, this.updateIntent, 0);
			this.updateNotification.contentIntent = this.updatePendingIntent;
			/* 设置通知栏显示内容 */
			this.updateNotification.icon = R.drawable.ic_launcher;
			this.updateNotification.tickerText = "开始下载";
           
			// downloadUpdateFile and updateHandler later write into this layout, so it must
			// contain content_view_text1 and content_view_progress.
			this.updateNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification);

			/* 发出通知 */
			this.updateNotificationManager.notify(0, this.updateNotification);
			/* 开始下载 */
			new Thread(new UpdateRunnable()).start();
			return super.onStartCommand(intent, flags, startId);
		}
	}

	/* 下载文件到saveFile，并在通知栏显示进度，返回已下载的字节数 */
	public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
		// downloadCount counts notification refreshes, not bytes, and paces the updates below.
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			// Connecting may wait 10 s, and each read 20 s, before the call throws; UpdateRunnable
			// reports that as a failure.
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength is -1 when the server sends no length. No progress is then shown,
			// but the file is still written.
			updateTotalSize = httpConnection.getContentLength();
			// Only a 404 is rejected here. Other error codes surface when getInputStream throws.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// false truncates any earlier file, so each attempt starts from zero bytes.
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// The first chunk always refreshes the notification. After that, a refresh needs
				// the percentage to exceed downloadCount + 1, so refreshes come about once per
				// percent; e.g. with count 1 the next needs 3 %.
				if (updateTotalSize > 0 && ((downloadCount == 0) || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount)) {
					downloadCount += 1;

					String percent = String.valueOf((int) (totalSize * 100 / updateTotalSize)) + "%";
					
					this.updateNotification.contentView.setTextViewText(R.id.content_view_text1, getResources().getString(R.string.app_name)
							+ ":" + percent);
					this.updateNotification.contentView.setProgressBar(R.id.content_view_progress, 100, (int) (totalSize * 100 / updateTotalSize), false);
					this.updateNotificationManager.notify(0, this.updateNotification);
				}
			}

			// An empty body returns 0, which UpdateRunnable treats as failure.
			return totalSize;
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;

	class UpdateRunnable implements Runnable {
		/**
		 * The message is taken from updateHandler when the runnable is constructed in
		 * onStartCommand, and run sends it once.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				// createNewFile throws if the parent directory is missing, and the catch below
				// turns that into DOWNLOAD_FAIL.
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				long downloadSize = downloadUpdateFile(url, updateFile);
				if (downloadSize <= 0) {
					message.what = DOWNLOAD_FAIL;
				}
				updateHandler.sendMessage(message);
			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}

	}

	/* 下载完成时安装，失败时在通知栏提示 */
	private Handler updateHandler = new Handler() {
		// Runs on the main looper, since the handler is created with the service. Every branch
		// ends in stopSelf, and the resulting onDestroy clears isRunning.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				Intent installIntent = new Intent();
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
				installIntent.setAction(Intent.ACTION_VIEW);
				// The package-archive MIME type routes the file to the system installer.
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
				// context.
				installIntent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");

				getApplicationContext().startActivity(installIntent);
				updateNotificationManager.cancel(0);
				stopSelf();
				break;
			case DOWNLOAD_FAIL:
				updateNotification.contentView.setTextViewText(R.id.content_view_text1, getResources().getString(R.string.app_name)
						+ ":" + "下载失败。");
				// A full bar with the failure text replaces the progress display.
				updateNotification.contentView.setProgressBar(R.id.content_view_progress, 100, 100, false);
				updateNotificationManager.notify(0, updateNotification);
				stopSelf();// a later start can try again
				break;
			default:
				stopSelf();
			}
		}
	};
}
