/*
 * Hosts the app under Robolectric as an interactive driver rather than as a test. run() prepares
 * native graphics, starts ApiServer, prints every media source played, binds the music service,
 * launches the manifest's launcher activity and then runs each -Dsteps command in turn. A stack of
 * ActivityControllers mirrors the back stack. settle() runs after the launch and after every step.
 * It idles the looper, starts the app's own activities and services, pops finished activities and
 * delivers each one's result to the activity beneath it. Starts that leave the app are printed.
 * The last such start made for a result is kept in pending, so that a pick step can answer it.
 */
package com.galnovik.wireless.eastlake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.stub.AccountApi;
import com.galnovik.wireless.eastlake.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The host of the app: starts the API stand-in, launches the manifest's launcher activity, follows
 * the activities the app starts and runs the steps given in -Dsteps (one a line or separated by ';').
 * Not a test: run it with mvn -q test -Dtest=Launch -Dsteps="...". README lists the steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * The head is the foreground activity. start() pushes onto it and finish() removes from it.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * How many toasts have already been reported, so that settle() prints only when a new one has
     * appeared.
     */
    private int toasts;
    /**
     * Set only for foreign starts made for a result (requestCode >= 0), and cleared by pick().
     */
    private ShadowActivity.IntentForResult pending;

    @Test
    public void run() throws Exception {
        // Loads the native graphics, and their NIO buffer classes, on this thread before the app decodes
        // pictures on its own threads (where the native side cannot find java.nio's classes and aborts).
        Bitmap warm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        warm.copyPixelsToBuffer(ByteBuffer.allocate(4));
        warm.recycle();
        ApiServer.start();
        // Gives every media source a 60 s duration, and prints its dataSource field, read by
        // reflection, as playback begins.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            System.out.println("  plays " + ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first activity that matches the launcher intent. If none matches, get(0)
        // throws and run() fails.
        String launcher = found.get(0).activityInfo.name;
        // Bound before the launch, so the binding is already registered when the launcher activity
        // binds the service.
        bindServices();
        start(main.setClassName(RuntimeEnvironment.getApplication(), launcher));
        settle();
        String steps = System.getProperty("steps", "show");
        // Steps are separated by ';' or newlines, and blank entries are skipped. For example,
        // "type et_a x; tap btn_ok" runs two steps.
        for (String step : steps.split("[;\n]")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            // A step that throws is printed and the run goes on; settle() still runs after it.
            try {
                step(step);
            } catch (Exception e) {
                System.out.println("  step failed: " + e);
            }
            settle();
        }
    }

    /** The app binds its music service: Android would connect it, so the host does. */
    private void bindServices() throws Exception {
        // Loaded by name at run time. If the class is missing, the exception ends run().
        Class<?> music = Class.forName("com.galnovik.wireless.eastlake.service.MusicService");
        @SuppressWarnings("unchecked")
        Service service = Robolectric.buildService((Class<? extends Service>) music).create().get();
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), music);
        // Registers the service's binder for its component, so a bindService call for that
        // component gets connected.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent().setComponent(name)));
    }

    /**
     * Returns null when the stack is empty. step(), find() and show() call methods on the result,
     * so they need a live activity.
     */
    private Activity current() { return stack.isEmpty() ? null : stack.peek().get(); }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // Pauses and stops the old top before the new activity is built, in the order Android
        // would use.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        // Pushed before setup(), so current() already names the new activity while it is being
        // created and resumed.
        stack.push(c);
        c.setup();
        System.out.println("  started " + cls.getSimpleName());
    }

    /** Idles until the app is quiet, then follows started activities and services and finished ones. */
    private void settle() throws Exception {
        // Repeats while something moves, up to 20 rounds. A chain such as a first screen that
        // starts another and then finishes needs several rounds.
        for (int round = 0; round < 20; round++) {
            Idle.settle(400, 20000);
            boolean moved = false;
            Activity a = current();
            ShadowActivity.IntentForResult next = a == null ? null : shadowOf(a).getNextStartedActivityForResult();
            // Robolectric records an activity's start both for the activity and for the app: take it once.
            Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The activity's record is preferred because it carries the request code.
            Intent intent = next != null ? next.intent : plain;
            if (intent != null) {
                moved = true;
                if (isOwn(intent)) start(intent);
                else {
                    System.out.println("  handed to the system: " + intent);
                    if (next != null && next.requestCode >= 0) pending = next;
                }
            }
            Intent service;
            // Starts every service that has been requested, draining the queue.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                moved = true;
                startService(service);
            }
            // Iterates over a copy because finish() removes from the stack.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack))
                if (c.get().isFinishing()) {
                    moved = true;
                    finish(c);
                }
            if (!moved) break;
        }
        // Only the latest toast is printed, so several toasts in one settle appear as a single
        // line.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
    }

    private boolean isOwn(Intent intent) {
        ComponentName c = intent.getComponent();
        // An intent with no component, or one whose component is in another package or outside the
        // app's class prefix, counts as foreign.
        return c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                && c.getClassName().startsWith("com.galnovik.wireless.eastlake");
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        if (!isOwn(intent)) return;
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        System.out.println("  service " + cls.getSimpleName() + " " + intent.getExtras());
        // Creates the service and delivers one start command, with flags 0 and startId 1.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    private void finish(ActivityController<? extends Activity> done) {
        // Whether the activity was on top is checked before removal, because afterwards peek()
        // shows its successor.
        boolean top = stack.peek() == done;
        stack.remove(done);
        Activity gone = done.get();
        done.pause().stop().destroy();
        System.out.println("  finished " + gone.getClass().getSimpleName());
        // A result is delivered only when the finished activity was on top and something remains
        // beneath it. One that finishes from lower in the stack just leaves.
        if (stack.isEmpty() || !top) return;
        ShadowActivity finished = shadowOf(gone);
        // Hands the finished activity's result code and data to the new top, using the finished
        // activity's own intent as the request.
        shadowOf(current()).receiveResult(gone.getIntent(), finished.getResultCode(), finished.getResultIntent());
        // Brings the uncovered activity back through restart and resume.
        stack.peek().restart().resume();
    }

    private void step(String step) throws Exception {
        // Splits into at most three parts, so the third part keeps its spaces. For example, "type
        // et_name two words" types "two words".
        String[] w = step.split("\\s+", 3);
        Activity a = current();
        switch (w[0]) {
            case "tap": {
                // Joins the last two parts again, so a text key containing a space, such as "tap
                // Log in", is searched for whole.
                View v = find(w.length > 2 ? w[1] + " " + w[2] : w[1]);
                if (v == null) { System.out.println("  no view " + w[1]); return; }
                // Falls back to callOnClick when performClick returns false.
                if (!v.performClick()) v.callOnClick();
                break;
            }
            case "type": {
                // With no text after the id, the field is cleared.
                EditText e = (EditText) find(w[1]);
                e.setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "item": {
                View v = find(w[1]);
                // A pull-to-refresh list wraps its list view.
                if (!(v instanceof AdapterView)) v = (View) v.getClass().getMethod("getRefreshableView").invoke(v);
                AdapterView<?> list = (AdapterView<?>) v;
                // n is an adapter position. The on-screen child is found by its offset from the
                // first visible position; when that row is not laid out, a fresh one is built from
                // the adapter.
                int n = Integer.parseInt(w[2].trim());
                View row = list.getChildAt(n - list.getFirstVisiblePosition());
                if (row == null) row = list.getAdapter().getView(n, null, list);
                // An item-click listener is preferred. Without one, the row's own click handler is
                // used.
                if (list.getOnItemClickListener() != null) list.performItemClick(row, n, list.getAdapter().getItemId(n));
                else row.performClick();
                break;
            }
            case "pull":
                // Pulls a pull-to-refresh list, as a finger dragging it past its end would.
                find(w[1]).getClass().getMethod("setRefreshing").invoke(find(w[1]));
                break;
            case "back": {
                // A showing dialog is dismissed first. Only when none is showing does back go to
                // the activity.
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) d.dismiss();
                else a.onBackPressed();
                break;
            }
            case "gps": {
                LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
                // Enables both the GPS and network providers and gives both the same fix. Latitude
                // comes first: "gps 30.56 114.37".
                for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    shadowOf(lm).setProviderEnabled(provider, true);
                    Location l = new Location(provider);
                    l.setLatitude(Double.parseDouble(w[1]));
                    l.setLongitude(Double.parseDouble(w[2].trim()));
                    // A 10 m accuracy and current timestamps make the fix look fresh and precise.
                    l.setAccuracy(10);
                    l.setTime(System.currentTimeMillis());
                    l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                    shadowOf(lm).simulateLocation(l);
                }
                break;
            }
            case "sms": {
                // Plays the phone: the code of the last SMS the stand-in sent to that mobile.
                ((EditText) find(w[1])).setText(AccountApi.issuedCode(w[2].trim()));
                break;
            }
            case "wait": {
                // Time passes for the app's delayed messages too.
                long end = System.currentTimeMillis() + Long.parseLong(w[1]);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(50);
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                }
                break;
            }
            case "show":
                show(a);
                break;
            case "shot": {
                View root = a.getWindow().getDecorView();
                Bitmap bm = null;
                // A phone's screen has been drawing all along: views that start loading their picture
                // when first drawn (the hand map) get a frame and the time to load it before the shot.
                for (int frame = 0; frame < 2; frame++) {
                    if (frame > 0) settle();
                    // Falls back to 480 by 800 when the decor view has not been given a size yet.
                    int wd = Math.max(root.getWidth(), 480), ht = Math.max(root.getHeight(), 800);
                    root.measure(View.MeasureSpec.makeMeasureSpec(wd, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(ht, View.MeasureSpec.EXACTLY));
                    root.layout(0, 0, wd, ht);
                    bm = Bitmap.createBitmap(wd, ht, Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bm));
                }
                // Writes a PNG to the path given as the first argument.
                try (OutputStream o = new FileOutputStream(w[1])) { bm.compress(Bitmap.CompressFormat.PNG, 100, o); }
                System.out.println("  wrote " + w[1]);
                break;
            }
            case "web":
                web(a);
                break;
            case "pick":
                pick(a, new File(w[1]));
                break;
            default:
                System.out.println("  unknown step " + w[0]);
        }
    }

    /** Finds a view by id name, else by its text, in the showing dialog first, then the activity. */
    private View find(String key) {
        List<View> roots = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
        roots.add(current().getWindow().getDecorView());
        int id = current().getResources().getIdentifier(key, "id", current().getPackageName());
        for (View root : roots) {
            // Tries, in order: a shown view with the id, then any view with the id even if hidden,
            // then a shown TextView whose text equals the key.
            View v = id != 0 ? shown(root, id) : null;
            if (v == null && id != 0) v = root.findViewById(id);
            if (v == null) v = byText(root, key);
            if (v != null) return v;
        }
        return null;
    }

    /** The first view with that id that is showing (a list may hold hidden twins). */
    private View shown(View v, int id) {
        // Depth-first search, visiting the parent before its children.
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    private View byText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            View p = v;
            while (p != null && !p.isClickable() && p.getParent() instanceof View) p = (View) p.getParent();
            return p != null && p.isClickable() ? p : v;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private void show(Activity a) {
        System.out.println("  activity " + a.getClass().getName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            System.out.println("  dialog:");
            texts(d.getWindow().getDecorView(), "    ");
        }
        texts(a.getWindow().getDecorView(), "  ");
    }

    private void texts(View v, String indent) {
        // Hidden views and everything under them are skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // The "name=" prefix is printed only for positive ids. safeName gives "" for an id
            // with no resource entry.
            String id = v.getId() > 0 ? safeName(v) : "";
            System.out.println(indent + id + "\"" + ((TextView) v).getText().toString().replace('\n', ' ') + "\"");
        }
        if (v instanceof WebView) System.out.println(indent + "[web " + shadowOf((WebView) v).getLastLoadedUrl() + "]");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
    }

    private String safeName(View v) {
        // getResourceEntryName throws for ids that are not in the resources, so the exception is
        // turned into an empty prefix.
        try { return v.getResources().getResourceEntryName(v.getId()) + "="; } catch (Exception e) { return ""; }
    }

    /** Plays the browser engine for the activity's WebView: fetches its URL, follows redirects, reports pages. */
    private void web(Activity a) throws Exception {
        WebView view = (WebView) firstOf(a.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        // The first URL was loaded by the app itself, so it is not offered to
        // shouldOverrideUrlLoading. Later hops are.
        boolean loadedByApp = true;
        // Follows at most 10 hops.
        for (int hop = 0; url != null && hop < 10; hop++) {
            String loaded = shadowOf(view).getLastLoadedUrl();
            if (client != null && !loadedByApp && client.shouldOverrideUrlLoading(view, url)) {
                System.out.println("  app took " + url);
                String now = shadowOf(view).getLastLoadedUrl();
                // If the client took the URL without loading a different page, the walk stops.
                if (now == null || now.equals(loaded)) return;
                // The client loaded a page of its own instead, so the walk continues with that
                // page.
                url = now;  // the app loaded a page of its own instead
            }
            loadedByApp = false;
            if (client != null) client.onPageStarted(view, url, null);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed automatically, so each hop passes through the client's
            // callbacks.
            c.setInstanceFollowRedirects(false);
            int code = c.getResponseCode();
            String next = c.getHeaderField("Location");
            // Reads the error stream for status codes of 400 and above. A null stream counts as an
            // empty body.
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                String body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
                // The body is printed only for the last page (one with no Location header), with
                // tags stripped and whitespace collapsed.
                System.out.println("  page " + code + " " + url + (next == null ? "\n    " + body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim() : ""));
            }
            if (shadowOf(view).getWebChromeClient() != null) shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
            if (client != null) client.onPageFinished(view, url);
            url = next == null ? null : new URL(new URL(url), next).toString();
        }
    }

    private View firstOf(View v, Class<?> type) {
        // Depth-first search that returns the first view of the given type, or null if there is
        // none.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    /** Answers the app's pending request for a picture, as the camera or gallery app would. */
    private void pick(Activity a, File picture) throws Exception {
        if (pending == null) { System.out.println("  no pending picture request"); return; }
        Intent data = new Intent();
        // If the request named an output file, the picture is copied there, as a camera would.
        // Otherwise its file URI is returned as the result data, as a gallery would.
        Uri out = pending.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) Files.copy(picture.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        else data.setData(Uri.fromFile(picture.getAbsoluteFile()));
        shadowOf(a).receiveResult(pending.intent, Activity.RESULT_OK, data);
        // Cleared after use, so each recorded request is answered only once.
        pending = null;
    }
}
