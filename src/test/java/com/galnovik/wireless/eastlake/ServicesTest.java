/*
 * Drives the reminder, update, voice and sharing components directly under Robolectric and checks
 * what they leave on the shadow application, alarm manager, notification manager and media player.
 * keepTrip writes trip rows through LocalDB. alarmFires then delivers the reminder broadcast to
 * NotifyReceiver and scans the started-service queue for AlarmService. runUpdate builds
 * UpdateService and waits for either an install activity or a failure notification, leaving the
 * install intent and the service instance in fields that the update tests read afterwards.
 */
package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.entity.Route;
import com.galnovik.wireless.eastlake.module.mainpage.AppShareActivity;
import com.galnovik.wireless.eastlake.service.AlarmService;
import com.galnovik.wireless.eastlake.service.MusicService;
import com.galnovik.wireless.eastlake.service.NotifyReceiver;
import com.galnovik.wireless.eastlake.service.UpdateService;
import com.galnovik.wireless.eastlake.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Issue 15: daily trip reminder, app update download, app sharing. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Milliseconds in a day, 24 × 60 × 60 × 1000 = 86,400,000; it shifts trip start days and is
     * also the expected repeat interval of the daily alarm.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;

    /**
     * Runs before every test, so ApiServer.start is called once per test and app always holds the
     * current Robolectric application.
     */
    @Before
    public void up() throws Exception {
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Stores a trip that starts today shifted by startOffsetDays and lasts for days days, with
     * reminder 1 for on and 0 for off; for example, offset -1 with 3 days is a trip that began
     * yesterday and still covers today.
     */
    private void keepTrip(long startOffsetDays, int days, int reminder) {
        Route r = new Route();
        // The id depends only on the offset, so calls in one test with different offsets use
        // different ids.
        r.setId("trip" + startOffsetDays);
        r.setName("环湖一日游");
        // Formats the shifted instant as a yyyy-MM-dd day in the default time zone.
        r.setStart_day(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + startOffsetDays * DAY)));
        r.setDays(days);
        r.setIsWarm(reminder);
        LocalDB.create().updateRoute(r);
    }

    /**
     * Delivers the daily reminder broadcast straight to a new NotifyReceiver and reports whether
     * that started AlarmService.
     */
    private boolean alarmFires() {
        Intent alarm = new Intent(app, NotifyReceiver.class).putExtra("type", "WuhanAlarm");
        new NotifyReceiver().onReceive(app, alarm);
        Intent started;
        // Drains the whole started-service queue and skips any other service, so a later call only
        // sees services started after this one.
        while ((started = shadowOf(app).getNextStartedService()) != null)
            if (started.getComponent().getClassName().equals(AlarmService.class.getName())) return true;
        return false;
    }

    @Test
    public void reminderFiresForATripCoveringTodayAndShowsThePrompt() {
        keepTrip(-1, 3, 1);
        assertTrue(alarmFires());
        // Runs AlarmService with the same type extra; it is expected to show the prompt dialog
        // whose message is read next.
        Robolectric.buildService(AlarmService.class,
                new Intent(app, AlarmService.class).putExtra("type", "WuhanAlarm")).create().startCommand(0, 1);
        TextView message = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("您今天有行程计划，请查看行程列表", message.getText().toString());
    }

    @Test
    public void reminderStaysSilentForFuturePastOrSwitchedOffTrips() {
        keepTrip(3, 2, 1);   // not started yet
        assertFalse(alarmFires());
        // Trips pile up across these calls, so each false result also shows that the trips kept
        // before it still do not fire.
        keepTrip(-5, 2, 1);  // over
        assertFalse(alarmFires());
        keepTrip(0, 1, 0);   // today, reminder off
        assertFalse(alarmFires());
    }

    @Test
    public void bootReArmsTheDailyAlarmAtNine() {
        // A boot-completed broadcast must make the receiver schedule a repeating alarm again.
        new NotifyReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(DAY, alarm.getIntervalMs());
        Date at = new Date(alarm.getTriggerAtMs());
        // getHours reads the trigger time in the default time zone, so the check means nine
        // o'clock local time; the next assert makes sure the trigger is not earlier the same day.
        assertEquals(9, at.getHours());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }

    /**
     * Set by runUpdate to the last started activity seen while waiting, which stays null when the
     * download fails.
     */
    private Intent install;
    private UpdateService update;

    private Notification runUpdate(String url) {
        // Starts UpdateService with the app-name string resource as titleId and the given url, and
        // keeps the instance so tests can ask whether it stopped itself.
        update = Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class)
                .putExtra("titleId", R.string.app_name).putExtra("url", url)).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 15000 for either an install activity or failure text on notification 0; the
        // install assignment runs first on every poll, so it ends null when the failure branch
        // ends the wait.
        Idle.until(() -> (install = shadowOf(app).getNextStartedActivity()) != null
                || (shadowOf(nm).getNotification(0) != null && failed(shadowOf(nm).getNotification(0))), 15000);
        return shadowOf(nm).getNotification(0);
    }

    /**
     * Inflates the notification's custom RemoteViews against the application and checks whether
     * the first text line ends with the download-failed wording.
     */
    private static boolean failed(Notification n) {
        android.view.View v = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return String.valueOf(((TextView) v.findViewById(R.id.content_view_text1)).getText()).endsWith("下载失败。");
    }

    @Test
    public void updateDownloadWritesTheFileAndOpensIt() {
        // The expected download target is the app name plus .apk under Const.APPPATH.
        File apk = new File(Const.APPPATH, app.getString(R.string.app_name) + ".apk");
        runUpdate("http://img.lakeguide.example:8066/update/app.png");
        assertTrue(apk.length() > 0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // After a successful download, notification 0 is expected to be removed.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
    }

    @Test
    public void updateDownloadReportsFailureOn404AndTapOpensTheApp() {
        Notification n = runUpdate("http://api.example/update/missing.apk");
        assertTrue(failed(n));
        assertNotNull(n.contentIntent);
    }

    @Test
    public void updateServiceStopsAfterAFailedDownloadAndOnARestartWithoutItsIntent() {
        runUpdate("http://api.example/update/missing.apk");
        assertTrue(shadowOf(update).isStoppedBySelf());
        // A fresh instance gets a null intent, as when the system restarts a service with no
        // pending intent, and must stop itself in that case too.
        UpdateService restarted = Robolectric.buildService(UpdateService.class).create().get();
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void voiceProgressAfterTheVoiceHasEndedIsZero() {
        // Makes the shadow player emulate device behaviour for calls in invalid states; finally
        // clears the property so other tests keep the default.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");// as a device does
        try {
            // Every data source reports a 1000 ms length and no preparation delay.
            ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            MusicService.ServiceBinder music = (MusicService.ServiceBinder) Robolectric.buildService(MusicService.class)
                    .create().get().onBind(null);
            music.play("http://voice-server.example:8066/Voices/zh/tt1.mp3");
            // Waits until the binder reports play state 2.
            assertTrue(Idle.until(() -> music.getPlayState() == 2, 5000));
            // Advancing the main looper by two seconds passes the 1000 ms length, so playback has
            // ended before the state and the progress are read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(0, music.getPlayState());
            assertEquals(0, music.getCurrentProgress());
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }

    @Test
    public void shareWritesThePictureAndOpensTheShareChooser() {
        // Setting up the activity must already have written appShare.png under Const.APPPATH.
        AppShareActivity a = Robolectric.buildActivity(AppShareActivity.class).setup().get();
        assertTrue(new File(Const.APPPATH + "/appShare.png").length() > 0);
        a.findViewById(R.id.app_share).performClick();
        // The share click starts a chooser, and its EXTRA_INTENT holds the send intent that is
        // checked next.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("二维码"));
    }
}
