package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.service.MusicService;
import com.galnovik.wireless.eastlake.widget.PlayMusicView;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshBase;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private int ups, downs;

	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** The load-more of the paged lists: a pull up at the list end asks once for the next page. */
	@Test
	public void pullUpAtEndLoadsMoreOncePerRefresh() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView ptr = new PullToRefreshListView(a);
		ptr.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) { downs++; }
			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) { ups++; }
		});
		a.setContentView(ptr);
		ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		ptr.layout(0, 0, 480, 800);
		// Callers index their data with position - 1: row 0 is the header.
		assertEquals("a", ptr.getRefreshableView().getItemAtPosition(1));

		drag(ptr, 700, 300);
		assertEquals(1, ups);
		drag(ptr, 700, 300); // still loading: no second request
		assertEquals(1, ups);
		ptr.onRefreshComplete();
		drag(ptr, 700, 300);
		drag(ptr, 100, 600); // pull down: not allowed in PULL_FROM_END
		assertEquals(2, ups);
		assertEquals(0, downs);
	}

	/** Narration: the play button plays the offline file when it is there, else the voice URL. */
	@Test
	public void playMusicPrefersLocalFile() throws Exception {
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
				service.onBind(new Intent()));
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Idle.until(() -> a.mMusicService != null, 2000);
		File local = new File(a.getCacheDir(), "local.mp3");

		PlayMusicView first = new PlayMusicView(a);
		first.setMusic(a, "/Voices/remote.mp3", local.getPath());
		first.findViewById(R.id.widgets_music_play).performClick();
		assertEquals("remote.mp3", a.mMusicService.getCurrentMusicUrl());

		local.createNewFile();
		PlayMusicView second = new PlayMusicView(a);
		second.setMusic(a, "/Voices/remote.mp3", local.getPath());
		second.findViewById(R.id.widgets_music_play).performClick();
		assertEquals("local.mp3", a.mMusicService.getCurrentMusicUrl());
	}
}
