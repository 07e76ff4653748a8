/*
 * Checks offline packages and spot narration: downloading, pausing, resuming, unpacking and
 * deleting packages on the download screen, then opening a package's hand-drawn map, tapping its
 * pins and playing narration through MusicService. setUp starts ApiServer, records in played every
 * data source the shadow media player is given, registers a MusicService binder for bindService,
 * and fills LocalDB from the update-data reply plus two package rows. Tests drive screens with
 * clicks and wait with Idle.until on package state: the assertions treat 0 as not downloaded, 1 as
 * paused or failed, and 9 as downloaded and unpacked. The helpers at the end find the download
 * screen's pages and the pop window over the hand map.
 */
package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.entity.OfflineData;
import com.galnovik.wireless.eastlake.module.handmap.HandMapActivity;
import com.galnovik.wireless.eastlake.module.handmap.HandMapView;
import com.galnovik.wireless.eastlake.module.mainpage.PanoActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.DownloadActivity;
import com.galnovik.wireless.eastlake.module.mainpage.mine.DownloadAdapter;
import com.galnovik.wireless.eastlake.module.mainpage.mine.IUnZIPListener;
import com.galnovik.wireless.eastlake.module.mainpage.mine.UnZIPThread;
import com.galnovik.wireless.eastlake.module.mainpage.scenicguide.ScenicGuideActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicspotDetailActivity;
import com.galnovik.wireless.eastlake.service.MusicService;
import com.galnovik.wireless.eastlake.stub.ApiServer;
import com.galnovik.wireless.eastlake.stub.NarrationApi;
import com.galnovik.wireless.eastlake.widget.PlayMusicView;
import com.galnovik.wireless.eastlake.util.HttpTool;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NarrationTest {
	/**
	 * Area ids passed to getScenicById; the tests pair MOSHAN with the moshan package and LUOYAN
	 * with the luoyan package.
	 */
	static final String MOSHAN = "c069bed2-082c-4ef3-b51c-bc8d84d372e4";
	static final String LUOYAN = "9d3f2a7e-1c44-4b6a-8e0f-5a6b7c8d9e02";
	/**
	 * The moshan package's download address, as stored in its row in setUp.
	 */
	static final String ZIP = "http://api.lakeguide.example/MapSource/moshan.zip";
	/**
	 * Filled from the media info provider; tests read the last entry to see which file or URL the
	 * narration actually played.
	 */
	final List<DataSource> played = new ArrayList<DataSource>();
	LocalDB db;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		// Every data source reports a 60000 ms duration; the seek check relies on this, since 50 %
		// of it is 30000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric does not start real services, so the binder of a created MusicService is
		// registered for the service's component; activities that bind to MusicService receive it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				Robolectric.buildService(MusicService.class).create().get().onBind(null));
		db = LocalDB.getInstance();
		JSONObject r = new JSONObject(new String(new HttpTool().executeHttpGet(UrlSource.getUpdateDataUrl("")),
				StandardCharsets.UTF_8)).getJSONObject("ReturnValue");
		// Areas, spots, attachments, voices and panorama details all come from the same reply, so
		// both the detail screens and the hand map have data.
		db.updateScenic(r.getJSONArray("Scenic"));
		db.updateScenicPort(r.getJSONArray("ScenicPort"));
		db.updateAttachment(r.getJSONArray("Attachment"));
		db.updateVoice(r.getJSONArray("Voice"));
		db.updateOverallViewDetail(r.getJSONArray("OverallViewDetail"));
		// Each row string holds the package name, folder name, a zero, the download address and
		// the version; both packages start in state 0, as the first test asserts for 磨山.
		db.updateOfflineData("听涛景区,tingtao,0,http://api.lakeguide.example/MapSource/tingtao.zip,1.0");
		db.updateOfflineData("磨山景区,moshan,0," + ZIP + ",1.1");
	}

	/**
	 * Finds a package row by name among all stored rows; returns null when none matches.
	 */
	OfflineData pack(String name) {
		for (OfflineData d : db.getAllOfflineData(-1)) {
			if (d.getmName().equals(name)) return d;
		}
		return null;
	}

	/** Draws the map until its picture is loaded (Robolectric draws nothing by itself). */
	static void ready(HandMapView v) {
		assertTrue(Idle.until(() -> {
			draw(v);
			return v.isReady();
		}, 5000));
	}

	static void draw(HandMapView v) {
		// Draws into an offscreen bitmap the size of the view, so the view must already be laid
		// out: createBitmap rejects a zero width or height.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Taps the middle of the pin standing on map pixel (x, y). */
	static void tapPin(HandMapView v, float x, float y) {
		// Converts map pixels to view coordinates, then sends a down and an up 50 ms apart at the
		// same spot, 5 px above the pin's anchor; idling the main looper for 500 ms lets any
		// posted tap handling run before the pop window is read.
		PointF p = v.sourceToViewCoord(new PointF(x, y));
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * The path extra names the package's map image file.
	 */
	HandMapActivity openMap(String path) {
		return Robolectric.buildActivity(HandMapActivity.class, new Intent()
				.putExtra("ScenicArea", db.getScenicById(MOSHAN)).putExtra("path", path)).setup().get();
	}

	/** Jobs 2-4: a package downloads, unpacks, moves to the downloaded page; its hand map shows the pins. */
	@Test
	public void downloadUnzipsAndHandMapOpens() throws Exception {
		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// Page 0 lists packages not yet downloaded; page 1 lists downloaded ones.
		ListView undone = list(a, 0), done = list(a, 1);
		assertEquals(2, undone.getAdapter().getCount());
		// Row 1 is 磨山景区; the state checks below read that package.
		View row = undone.getAdapter().getView(1, null, undone);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the click only shows a toast and leaves the state at 0; the saved
		// NetworkInfo is put back afterwards for the real download.
		shadowOf(cm).setActiveNetworkInfo(null);
		row.findViewById(R.id.iv_download).performClick();
		assertEquals("无网络！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pack("磨山景区").getmState());
		shadowOf(cm).setActiveNetworkInfo(net);
		row.findViewById(R.id.iv_download).performClick();
		File zip = new File(Const.APPPATH, "moshan.zip");
		// Done means state 9 and the zip file removed after unpacking; this can take up to 30 s.
		assertTrue(Idle.until(() -> pack("磨山景区").getmState() == 9 && !zip.exists(), 30000));
		// The finished package has moved from the first page to the second.
		assertEquals(1, done.getAdapter().getCount());
		assertEquals(1, undone.getAdapter().getCount());
		File dir = new File(Const.APPPATH, "moshan");
		assertTrue(new File(dir, "Voices/zh/ms1.mp3").isFile());
		// config.txt begins with a byte-order mark, then the guide mode letter "i" and the area
		// name.
		assertEquals("\uFEFFi 磨山景区", new String(Files.readAllBytes(new File(dir, "config.txt").toPath()),
				StandardCharsets.UTF_8));

		HandMapActivity h = openMap(new File(dir, "map.pnggalnovik").getAbsolutePath());
		HandMapView v = (HandMapView) h.findViewById(R.id.handmap);
		ready(v);
		// The loaded image is 1000 pixels wide at source scale, so the pin coordinates used here
		// are source pixels.
		assertEquals(1000, v.getSWidth());
		tapPin(v, 375, 633); // 梅园
		assertEquals("梅园", ((TextView) pop(v).findViewById(R.id.tv_name)).getText().toString());
		pop(v).findViewById(R.id.tv_introduce).performClick();
		assertEquals(ScenicspotDetailActivity.class.getName(),
				shadowOf(h).getNextStartedActivity().getComponent().getClassName());

		// The started intent must carry this panorama id unchanged in pidString.
		tapPin(v, 267, 313); // the panorama pin of 朱碑亭 (a Baidu panorama)
		pop(v).performClick();
		Intent pano = shadowOf(h).getNextStartedActivity();
		assertEquals(PanoActivity.class.getName(), pano.getComponent().getClassName());
		assertEquals("0900220012150605101235081P3", pano.getStringExtra("pidString"));
		PanoActivity p = Robolectric.buildActivity(PanoActivity.class, pano).setup().get();
		assertEquals("全景图", ((TextView) p.findViewById(R.id.NavigateTitle)).getText().toString());
		ListView spots = (ListView) h.findViewById(R.id.lv_scenicspot_list);
		assertEquals(4 + 1, spots.getAdapter().getCount()); // header + the area's 4 spots
		h.findViewById(R.id.rl_scenicspots).performClick();
		// Position 2 because position 0 is the header; a single draw applies the recentring, and
		// the centre must then land on x 583 within 1 pixel.
		shadowOf(spots).performItemClick(2); // 楚城 at (583, 533)
		draw(v);
		assertEquals(583, v.getCenter().x, 1);
		assertEquals(View.GONE, h.findViewById(R.id.rl_scenicspot_list).getVisibility());
	}

	/** Job 2: a paused download resumes with a Range request from the saved length and unpacks whole. */
	@Test
	public void pauseThenResumeContinuesFromSavedLength() throws Exception {
		String url = "http://api.lakeguide.example/MapSource/tingtao.zip";
		byte[] whole = new HttpTool().executeHttpGet(url);
		// 200 KiB, i.e. 204800 bytes, written as the partial zip, with that length stored under
		// the URL key and the shown percent under URL plus "_per"; the row is stored in state 1.
		int saved = 200 * 1024; // an earlier run stopped after this checkpoint
		Files.write(new File(Const.APPPATH, "tingtao.zip").toPath(), Arrays.copyOf(whole, saved));
		KApplication.sharedPreferences.edit().putLong(url, saved).putString(url + "_per", "41%").commit();
		db.updateOfflineData(new OfflineData("听涛景区", "tingtao", 0, url, "1.0", 1));
		List<String> ranges = new CopyOnWriteArrayList<String>();
		CountDownLatch gate = new CountDownLatch(1);
		// The handler records each Range header and blocks on the gate, so the pause click lands
		// while the first request is still unanswered.
		ApiServer.start().on("api.lakeguide.example", "/MapSource/tingtao.zip", r -> {
			ranges.add(r.headers.get("range"));
			gate.await(10, TimeUnit.SECONDS);
			return NarrationApi.zip("tingtao", r);
		});

		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView undone = list(a, 0);
		View row = undone.getAdapter().getView(0, null, undone);
		assertEquals("41%", ((TextView) row.findViewById(R.id.tv_progress)).getText().toString());
		row.findViewById(R.id.iv_download).performClick();
		assertTrue(Idle.until(() -> ranges.size() == 1, 10000));
		// Pausing keeps state 1; once the gate opens, the late reply must neither finish the
		// package nor move it on, which the checks after the downloader stops confirm.
		row.findViewById(R.id.iv_download).performClick(); // pause while the reply is on its way
		assertEquals(1, pack("听涛景区").getmState());
		gate.countDown();
		assertTrue(Idle.until(() -> !DownloadAdapter.getDownLoaders().get("tingtao").isRunning(), 10000));
		assertEquals(1, pack("听涛景区").getmState());

		row.findViewById(R.id.iv_download).performClick();
		assertTrue(Idle.until(() -> pack("听涛景区").getmState() == 9, 30000));
		// Both requests ask from byte 204800, so the paused attempt left the saved length
		// unchanged.
		assertEquals(Arrays.asList("bytes=" + saved + "-", "bytes=" + saved + "-"), ranges);
		// The unpacked voice must match the voice server's file byte for byte, proving the saved
		// part and the resumed part joined into a whole zip.
		assertArrayEquals(new HttpTool().executeHttpGet("http://voice-server.example:8066/Voices/zh/tt1.mp3"),
				Files.readAllBytes(new File(Const.APPPATH, "tingtao/Voices/zh/tt1.mp3").toPath()));
		assertTrue(new File(Const.APPPATH, "tingtao/map.pnggalnovik").isFile());
	}

	/**
	 * Job 2: a resume answered 200 with the whole file (the Range ignored) writes it from the start;
	 * an answer without a length is reported as a failure.
	 */
	@Test
	public void resumeAnsweredWholeStartsOverAndNoLengthFails() throws Exception {
		String url = "http://api.lakeguide.example/NoRange/tingtao.zip";
		// Dropping the Range header makes the reply a full 200 body, so the saved 200 KiB must be
		// overwritten from the start, not appended to.
		ApiServer.start().on("api.lakeguide.example", "/NoRange/tingtao.zip", r -> {
			r.headers.remove("range");
			return NarrationApi.zip("tingtao", r);
		});
		byte[] whole = new HttpTool().executeHttpGet(url);
		Files.write(new File(Const.APPPATH, "tingtao.zip").toPath(), Arrays.copyOf(whole, 200 * 1024));
		KApplication.sharedPreferences.edit().putLong(url, 200 * 1024).commit();
		db.updateOfflineData(new OfflineData("听涛景区", "tingtao", 0, url, "1.0", 1));
		// A plain JDK server on a free port (port 0); sending headers with length 0 makes the body
		// chunked, so no Content-Length reaches the client.
		HttpServer chunked = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 0), 0);
		chunked.createContext("/", ex -> {
			ex.getResponseHeaders().set("Content-Type", "application/zip");
			ex.sendResponseHeaders(200, 0); // no Content-Length
			ex.getResponseBody().write(whole);
			ex.close();
		});
		chunked.start();
		// Points the 磨山 row at this server, so that package's download gets the reply with no
		// length.
		db.updateOfflineData(new OfflineData("磨山景区", "moshan", 0, "http://" + System.getProperty("stub.ip", "127.0.0.1")
				+ ":" + chunked.getAddress().getPort() + "/moshan.zip", "1.1", 0));

		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView undone = list(a, 0);
		// Rows are found by name, since the order of the list is not relied on here.
		undone.getAdapter().getView(rowOf(undone, "听涛景区"), null, undone).findViewById(R.id.iv_download).performClick();
		assertTrue(Idle.until(() -> pack("听涛景区").getmState() == 9, 30000));
		assertArrayEquals(new HttpTool().executeHttpGet("http://voice-server.example:8066/Voices/zh/tt1.mp3"),
				Files.readAllBytes(new File(Const.APPPATH, "tingtao/Voices/zh/tt1.mp3").toPath()));

		undone.getAdapter().getView(rowOf(undone, "磨山景区"), null, undone).findViewById(R.id.iv_download).performClick();
		// After the downloader stops, the package must stay in state 1, and the error toast must
		// be the latest one.
		assertTrue(Idle.until(() -> !DownloadAdapter.getDownLoaders().get("moshan").isRunning(), 10000));
		Idle.settle(100, 1000);
		assertEquals(1, pack("磨山景区").getmState());
		assertEquals("下载错误，请重试！", ShadowToast.getTextOfLatestToast());
		chunked.stop(0);
	}

	/** Job 2: a running download writes no percent into its row once that row shows another package. */
	@Test
	public void progressStaysOutOfARowRecycledForAnotherPackage() throws Exception {
		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView undone = list(a, 0);
		View row = undone.getAdapter().getView(rowOf(undone, "听涛景区"), null, undone);
		row.findViewById(R.id.iv_download).performClick();
		// Passing the same row as convertView rebinds it to 磨山, as a scrolled list would; its
		// progress text is captured right after.
		undone.getAdapter().getView(rowOf(undone, "磨山景区"), row, undone); // scrolled: the row now shows 磨山
		TextView progress = (TextView) row.findViewById(R.id.tv_progress);
		String shown = progress.getText().toString();
		assertTrue(Idle.until(() -> pack("听涛景区").getmState() == 9, 30000));
		// After 听涛 finishes, the recycled row still shows 磨山 and its captured progress text is
		// unchanged.
		assertEquals("磨山景区", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(shown, progress.getText().toString());
	}

	/**
	 * Index of the first row whose package name matches.
	 */
	static int rowOf(ListView l, String name) {
		int i = 0;
		while (!((OfflineData) l.getAdapter().getItem(i)).getmName().equals(name)) i++;
		return i;
	}

	/** Unpacks a package with the app's unzip, as a finished download leaves it (state 9). */
	void unpacked(String name, String addres) throws Exception {
		// Fetches the zip and unpacks it on the calling thread by calling run() instead of
		// start(), so the folder exists before the row is marked state 9 with the zip's length.
		String url = "http://api.lakeguide.example/MapSource/" + addres + ".zip";
		File zip = new File(Const.APPPATH, addres + ".zip");
		Files.write(zip.toPath(), new HttpTool().executeHttpGet(url));
		new UnZIPThread(new IUnZIPListener() {
			public void onPreUnZip() {}
			public void unZipSuccess() {}
			public void unZipFailed() {}
		}, zip.getPath(), Const.APPPATH + File.separator).run();
		db.updateOfflineData(new OfflineData(name, addres, zip.length(), url, "1.0", 9));
	}

	/** Job 2: deleting a downloaded package asks first, then removes its folder and lists it as not downloaded. */
	@Test
	public void deleteAsksThenRemovesPackage() throws Exception {
		unpacked("听涛景区", "tingtao");
		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView done = list(a, 1);
		assertEquals(1, done.getAdapter().getCount());
		// Deleting first opens a confirm dialog; the folder is removed only after its positive
		// button is clicked.
		done.getAdapter().getView(0, null, done).findViewById(R.id.iv_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除离线数据？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.settle(100, 1000);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Const.APPPATH, "tingtao").exists());
		// The package is back in state 0: gone from the downloaded page and listed again among the
		// two not downloaded.
		assertEquals(0, pack("听涛景区").getmState());
		assertEquals(0, done.getAdapter().getCount());
		assertEquals(2, list(a, 0).getAdapter().getCount());
	}

	/**
	 * Job 1: a spot's narration plays the package's file when it is there, else the voice URL; it
	 * pauses, resumes and seeks, and stops when the screen is left.
	 */
	@Test
	public void narrationPrefersPackageFileOverUrl() throws Exception {
		unpacked("磨山景区", "moshan");
		File local = new File(Const.APPPATH, "moshan/Voices/zh/ms4.mp3");
		ActivityController<HandMapActivity> c = Robolectric.buildActivity(HandMapActivity.class, new Intent()
				.putExtra("ScenicArea", db.getScenicById(MOSHAN))
				.putExtra("path", Const.APPPATH + "/moshan/map.pnggalnovik")).setup();
		HandMapActivity h = c.get();
		HandMapView v = (HandMapView) h.findViewById(R.id.handmap);
		ready(v);
		// The binder the activity received from its bindService call, shared with the pop window's
		// player.
		MusicService.ServiceBinder music = h.mMusicService;
		tapPin(v, 375, 633); // 梅园
		View play = pop(v).findViewById(R.id.widgets_music_play);
		play.performClick();
		// State 2 marks playing; the next two clicks toggle to 1, paused, and back to 2.
		assertTrue(Idle.until(() -> music.getPlayState() == 2, 5000));
		assertEquals(DataSource.toDataSource(local.getPath()), played.get(played.size() - 1));
		play.performClick();
		assertEquals(1, music.getPlayState());
		play.performClick();
		assertEquals(2, music.getPlayState());
		SeekBar seek = (SeekBar) pop(v).findViewById(R.id.widgets_music_seek);
		// With every source reporting 60000 ms, releasing the seek bar at 50 is expected to move
		// playback to 30000 ms.
		seek.setProgress(50);
		((PlayMusicView) pop(v).findViewById(R.id.playMusic)).onStopTrackingTouch(seek);
		assertTrue(Idle.until(() -> music.getCurrentPosition() == 30000, 2000));

		// With the package file gone, the next play must fall back to the voice URL.
		assertTrue(local.delete());
		// The first tap closes the pop window; the second reopens it, so the play button is fresh
		// and picks its source again.
		tapPin(v, 375, 633); // closes the pop window
		tapPin(v, 375, 633);
		pop(v).findViewById(R.id.widgets_music_play).performClick();
		assertTrue(Idle.until(() -> music.getPlayState() == 2, 5000));
		assertEquals(DataSource.toDataSource("http://voice-server.example:8066/Voices/zh/ms4.mp3"),
				played.get(played.size() - 1));
		// Destroying the screen stops the narration, leaving state 0.
		c.destroy();
		assertEquals(0, music.getPlayState());
	}

	ScenicDetailActivity detail(String id) {
		ScenicDetailActivity d = Robolectric.buildActivity(ScenicDetailActivity.class,
				new Intent().putExtra("ScenicArea", db.getScenicById(id))).setup().get();
		// A longer settle than elsewhere, so the detail screen can finish loading before clicks.
		Idle.settle(300, 10000);
		return d;
	}

	/**
	 * Jobs 3 and 1: a scenic detail's guide follows the package's config.txt ("o": the online guide;
	 * "i": download first, then the hand map), and its narration plays the package's file.
	 */
	@Test
	public void guideFollowsPackageConfig() throws Exception {
		db.updateOfflineData("落雁景区,luoyan,0,http://api.lakeguide.example/MapSource/luoyan.zip,1.0");
		// 落雁 opens the online ScenicGuideActivity even though its package has not been downloaded.
		ScenicDetailActivity o = detail(LUOYAN);
		o.findViewById(R.id.ll_guide).performClick();
		Intent guide = shadowOf(o).getNextStartedActivity();
		assertEquals(ScenicGuideActivity.class.getName(), guide.getComponent().getClassName());
		ScenicGuideActivity g = Robolectric.buildActivity(ScenicGuideActivity.class, guide).setup().get();
		ListView spots = (ListView) g.findViewById(R.id.narration_guide_list);
		// The count is not asserted; if the spots do not load, the lookups below fail instead.
		Idle.until(() -> spots.getAdapter().getCount() == 2, 5000);
		View first = spots.getAdapter().getView(0, null, spots);
		assertEquals("鸟语林", ((TextView) first.findViewById(R.id.narration_guide_name)).getText().toString());
		assertEquals(2, ((ScenicPort) spots.getAdapter().getItem(0)).s_BigUrlList.size()); // the spot detail's photos

		// Before 磨山 is unpacked, the guide button asks whether to download or update the package.
		detail(MOSHAN).findViewById(R.id.ll_guide).performClick(); // not downloaded
		assertEquals("是否下载或更新离线数据包？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		unpacked("磨山景区", "moshan");
		ScenicDetailActivity i = detail(MOSHAN);
		i.findViewById(R.id.ll_guide).performClick();
		Intent map = shadowOf(i).getNextStartedActivity();
		assertEquals(HandMapActivity.class.getName(), map.getComponent().getClassName());
		// After unpacking, the guide opens the hand map with the package's map image as its path.
		assertEquals(new File(Const.APPPATH, "moshan/map.pnggalnovik").getPath(), map.getStringExtra("path"));
		i.findViewById(R.id.widgets_music_play).performClick();
		// The detail screen's own play button also plays the package's area file.
		assertEquals(DataSource.toDataSource(Const.APPPATH + "/moshan/Voices/zh/area2.mp3"), played.get(played.size() - 1));
	}

	/** The pin's pop window shown over the map. */
	static View pop(HandMapView v) {
		// Relies on the pop window being the last child added to the map's parent frame.
		ViewGroup frame = (ViewGroup) v.getParent();
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	static ListView list(DownloadActivity a, int page) {
		// The ViewPager's child views are taken directly as the two list pages, in page order.
		return (ListView) ((ViewGroup) a.findViewById(R.id.viewpager)).getChildAt(page);
	}
}
