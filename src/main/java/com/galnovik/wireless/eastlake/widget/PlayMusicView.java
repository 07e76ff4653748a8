package com.galnovik.wireless.eastlake.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.service.MusicService;

import java.io.File;

/**
 * A narration player: a play/pause button and a seek bar. setMusic gives it a voice; the button
 * plays the local file when it exists, else the voice URL on the voice host, through the
 * activity's bound MusicService, and pauses/resumes it. Without a voice a tap on the button is a
 * click on this view (its own OnClickListener).
 */
public class PlayMusicView extends LinearLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	public static final String VOICE_HOST = "http://voice-server.example:8066";
	private static final String ACTION_START = "galnovik.action.navi.broadcast.autovoicestart";
	private static final String ACTION_END = "galnovik.action.navi.broadcast.autovoiceend";

	private final Button mPlay;
	private final SeekBar mSeek;
	private Activity mActivity;
	private String mUrl, mLocalPath, mPlayed;
	private boolean mRegistered;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	public PlayMusicView(Context context) {
		this(context, null);
	}

	public PlayMusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.widget_play_music, this);
		mPlay = (Button) findViewById(R.id.widgets_music_play);
		mSeek = (SeekBar) findViewById(R.id.widgets_music_seek);
		mPlay.setOnClickListener(this);
		mSeek.setOnSeekBarChangeListener(this);
	}

	/** url: the voice's (host-relative) URL; localPath: where its offline file would be. */
	public void setMusic(Activity activity, String url, String localPath) {
		mActivity = activity;
		mUrl = url;
		mLocalPath = localPath;
		refresh();
	}

	/** Stops the service when it plays this voice (by url, or by its local file). */
	public void release(String url) {
		removeCallbacks(mTick);
		MusicService.ServiceBinder s = service();
		if (s != null && !TextUtils.isEmpty(url)) {
			String cur = s.getCurrentMusicName();
			if (cur.equals(name(url)) || (url.equals(mUrl) && cur.equals(name(mLocalPath)))) {
				s.stop();
			}
		}
		mPlay.setText(R.string.widgets_play);
		mSeek.setProgress(0);
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(mUrl)) {
			performClick();
			return;
		}
		MusicService.ServiceBinder s = service();
		if (s == null) {
			return;
		}
		int state = s.getPlayState();
		if (isMine(s) && state != 0) {
			if (state == 1) {
				s.resume();
			} else {
				s.pause();
			}
		} else {
			mPlayed = source();
			s.play(mPlayed);
		}
		refresh();
	}

	/** The local file if it exists, else the URL on the voice host. */
	private String source() {
		if (!TextUtils.isEmpty(mLocalPath) && new File(mLocalPath).isFile()) {
			return mLocalPath;
		}
		if (mUrl.startsWith("http")) {
			return mUrl;
		}
		return VOICE_HOST + (mUrl.startsWith("/") ? "" : "/") + mUrl;
	}

	private MusicService.ServiceBinder service() {
		return mActivity instanceof BaseActivity ? ((BaseActivity) mActivity).mMusicService : null;
	}

	private boolean isMine(MusicService.ServiceBinder s) {
		return mPlayed != null && name(mPlayed).equals(s.getCurrentMusicName());
	}

	private static String name(String path) {
		return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
	}

	/** Shows the service's state for this voice; polls while it plays. */
	private void refresh() {
		removeCallbacks(mTick);
		MusicService.ServiceBinder s = service();
		int state = (s != null && isMine(s)) ? s.getPlayState() : 0;
		mPlay.setText(state == 2 || state == 3 ? R.string.widgets_pause : R.string.widgets_play);
		int progress = 0;
		if (state == 1 || state == 2) {
			try {
				progress = s.getCurrentProgress();
			} catch (RuntimeException e) {
				progress = 0;
			}
		}
		mSeek.setProgress(progress);
		if (state == 2 || state == 3) {
			postDelayed(mTick, 500);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		MusicService.ServiceBinder s = service();
		if (s != null && isMine(s) && (s.getPlayState() == 1 || s.getPlayState() == 2)) {
			try {
				s.seekTo(seekBar.getProgress());
			} catch (RuntimeException e) {
				// the player went away meanwhile
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mRegistered) {
			IntentFilter filter = new IntentFilter(ACTION_START);
			filter.addAction(ACTION_END);
			getContext().registerReceiver(mReceiver, filter);
			mRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTick);
		if (mRegistered) {
			getContext().unregisterReceiver(mReceiver);
			mRegistered = false;
		}
		super.onDetachedFromWindow();
	}
}
