/*
 * Plays one audio URL through a MediaPlayer owned by the service, and clients control it through
 * the bound ServiceBinder. The binder's methods and the phone-state receiver all read and change
 * the shared mp and playState. play puts playState at 3 while a background thread prepares the
 * player, and the prepared listener moves it to 2. play sends the autovoicestart broadcast. pause,
 * the completion and error listeners, and stop (when it stopped something) send autovoiceend.
 * Ringing or an active call pauses playback, and a return to idle resumes it.
 */
package com.galnovik.wireless.eastlake.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galnovik.wireless.eastlake.Debug;

/**
 * 播放mp3
 */
public class MusicService extends Service {

	/**
	 * Each play call creates a new instance here. A released player stays in this field until the
	 * next play call.
	 */
	private MediaPlayer mp = null;
	public ServiceBinder serviceBinder = null;
	private String mMusicUrl = "";
	private PhoneStatReceiver mPhoneReceiver;
	private int playState = 0;// 0丢弃,1暂停,2播放3准备
	/**
	 * Reused, so consecutive messages replace the text of one toast instead of queueing several.
	 */
	private Toast m_Toast;
	/**
	 * Only stored and returned through the binder; nothing else in this class reads it.
	 */
	private String _broadcastID;

	@Override
	public void onCreate() {
		Log.e("------------------>", "onCreate");
		Debug.loadTag(this.getClass());
		// The binder is built before the receiver is registered, because the receiver calls into
		// it as soon as a phone-state broadcast arrives.
		serviceBinder = new ServiceBinder();
		mPhoneReceiver = new PhoneStatReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(mPhoneReceiver, filter);
		super.onCreate();
	}

	/**
	 * Does nothing for null or empty text.
	 */
	public void MakeToast(String info) {
		if (!TextUtils.isEmpty(info)) {
			if (m_Toast == null) {
				m_Toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			m_Toast.setText(info);
			m_Toast.setDuration(Toast.LENGTH_SHORT);
			m_Toast.show();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("---------------->", "onBind");
		return this.serviceBinder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e("---------------->", "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.e("---------------->", "onDestroy");
		super.onDestroy();
		// Stopping through the binder releases a playing, paused or preparing track and sends
		// autovoiceend, before the phone receiver is removed.
		this.serviceBinder.stop();
		if (mPhoneReceiver != null) {// 停止监听来电广播
			unregisterReceiver(mPhoneReceiver);
		}
	}

	/**
	 * 手机去电和来电广播 当有电话呼入或呼出的时候，暂停音乐，
	 */
	public class PhoneStatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("----------------->", "13000000000");
			String action = intent.getAction();
			// Outgoing-call broadcasts are received but change nothing. Only the phone-state
			// broadcast is acted on, by reading the current call state.
			if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
				// 去电
			} else {
				// 来电
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Service.TELEPHONY_SERVICE);
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:// 响铃
				case TelephonyManager.CALL_STATE_OFFHOOK:// off-hook
					// Pausing from state 3 cancels the preparation outright, so a call that
					// arrives while a track is loading drops that track instead of holding it.
					serviceBinder.pause();
					break;
				case TelephonyManager.CALL_STATE_IDLE:// idle
					try {
						// resume only restarts from state 1. A track that was cancelled while
						// preparing stays silent after the call.
						serviceBinder.resume();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}

	}

	public class ServiceBinder extends Binder {

		/**
		 * Progress as a whole percent, 0 unless the track is paused or playing and has a known
		 * duration; e.g. position 30000 ms of 120000 ms gives 25.
		 */
		public int getCurrentProgress() {
			return (mp == null || (playState != 1 && playState != 2) || mp.getDuration() <= 0) ? 0 : (int) (mp.getCurrentPosition() * 100 / mp
					.getDuration());
		}

		public int getCurrentPosition() {
			return mp.getCurrentPosition();
		}

		/**
		 * Acts only in states 1 to 3 and sends autovoiceend only then. If stop throws, the player
		 * is still released.
		 */
		public void stop() {
			try {
				if (mp != null
						&& (playState == 2
								|| playState == 3 || playState == 1)) {
					playState = 0;
					mp.stop();
					mp.release();
					Intent intent = new Intent();
					intent.setAction("galnovik.action.navi.broadcast.autovoiceend");
					sendBroadcast(intent);
				}
			} catch (Exception ex) {
				mp.release();// stop throws while preparing
			}
		}

		/**
		 * From playing, the player is kept for resume; from preparing, it drops to state 0 and is
		 * released. autovoiceend is sent in every case, even when nothing was playing.
		 */
		public void pause() {
			try {
				if (playState == 2) {
					mp.pause();
					playState = 1;
				} else if (playState == 3) {// 取消异步
					playState = 0;
					mp.stop();
					mp.release();
				}
			} catch (Exception e) {
				if (playState == 0)
					mp.release();// stop throws while preparing
			}
			Intent end = new Intent();
			end.setAction("galnovik.action.navi.broadcast.autovoiceend");
			sendBroadcast(end);
		}

		/**
		 * Sends autovoicestart first, then stops and releases a playing or preparing player before
		 * building a fresh one for the new URL.
		 */
		public void play(final String url) {
			mMusicUrl = url;
			Intent start = new Intent();
			start.setAction("galnovik.action.navi.broadcast.autovoicestart");
			sendBroadcast(start);
			try {
				if (playState == 3
						|| playState == 2) {
					Debug.E("play" + "==================");
					playState = 0;
					mp.stop();
					mp.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mp.release();// stop throws while preparing
			}
			try {
				mp = new MediaPlayer();

				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						// The listener receives the finished player and releases it itself.
						playState = 0;
						player.release();
						Intent end = new Intent();
						end.setAction("galnovik.action.navi.broadcast.autovoiceend");
						sendBroadcast(end);
					}
				});
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int arg1, int arg2) {
						mp.release();
						Intent end = new Intent();
						end.setAction("galnovik.action.navi.broadcast.autovoiceend");
						sendBroadcast(end);
						// Returning false makes MediaPlayer also call the completion listener,
						// which resets playState to 0.
						return false;
					}
				});
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						playState = 2;
					}
				});
				mp.setDataSource(url);
				// prepare blocks until the source is ready, so it runs on its own thread. State 3
				// marks that window, during which pause, stop and play can cancel it.
				new Thread() {
					@SuppressWarnings("deprecation")
					public void run() {
						try {
							playState = 3;
							mp.prepare();
						} catch (Exception ex) {
							ex.printStackTrace();
							playState = 0;
							// Reports the failure to mHandler, which only logs it.
							mHandler.sendEmptyMessage(0);
							mp.release();
						}
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
				playState = 0;
				mp.release();
			}
		}

		/**
		 * Created together with the binder in onCreate, so it is bound to the service's main
		 * looper.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				Debug.E("dispatchMessage" + "========================"
						+ "mp.prepare Exception");
				super.dispatchMessage(msg);
			}
		};

		public void resume() {
			if (playState == 1) {
				playState = 2;
				mp.start();
			}
		}

		public int getDuration() {
			return mp.getDuration();
		}

		/**
		 * seek is a percentage of the duration, e.g. 50 with a duration of 120000 ms seeks to
		 * 60000 ms.
		 */
		public void seekTo(int seek) {
			mp.seekTo(mp.getDuration() * seek / 100);
		}

		public int getPlayState() {
			return playState;
		}

		/**
		 * Last path segment of the URL, e.g. a/b/track.mp3 gives track.mp3; empty before any play
		 * call.
		 */
		public String getCurrentMusicName() {
			return (!TextUtils.isEmpty(mMusicUrl)) ? mMusicUrl.split("\\/")[mMusicUrl
					.split("\\/").length - 1] : "";
		}

		public void setBroadcastID(String broadcastID) {
			Debug.E("setBroadcastID" + "==================" + "broadcastID:%s",
					broadcastID);
			_broadcastID = broadcastID;
		}

		public String getBroadcastID() {
			Debug.E("getBroadcastID" + "==================" + "broadcastID:%s",
					_broadcastID);
			return _broadcastID;
		}

	}
}
