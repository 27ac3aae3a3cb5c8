package com.solrodor.ilip.student;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.request.Config;
import com.solrodor.ilip.student.utils.DownLoaderManger;
import com.solrodor.ilip.student.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import localserver.LocalServer;

/** Runs the app against the in-process local server on a free loopback port, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Context context;
    /** Samples the app has read from the microphone (see voice). */
    protected final AtomicLong spoken = new AtomicLong();

    @Before
    public void startServer() throws Exception {
        int port = LocalServer.start(0);
        Config.baseUrl = "http://127.0.0.1:" + port;
        Config.ossEndpoint = Config.baseUrl;
        MobileApplication.ossClient = MobileApplication.getInstance().initOSS();
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Constants.token = "";
        Constants.cookie = "";
        Constants.userId = "";
        Constants.userPhone = "";
    }

    @Before
    public void freshDevice() throws Exception {
        // A new process: no download manager yet, and an empty book folder on the (temporary) external storage.
        Field manager = DownLoaderManger.class.getDeclaredField("manger");
        manager.setAccessible(true);
        manager.set(null, null);
        FileUtils.deleteDir(FileUtils.getBookFilePath());
        FileUtils.mkdirs(FileUtils.getBookFilePath());
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /** Signs in as the server's activated student (phone 13800000102) the way the login screen stores it. */
    protected void signIn(String userId, String token) {
        Constants.token = token;
        Constants.userId = userId;
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("userId", userId).commit();
    }

    /** Idles the main looper until the condition holds (network answers arrive on it), or fails after 15 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Like waitFor, but lets the main looper's clock run on, for the delayed messages (progress polls). */
    protected static void waitClock(String what, final Callable<Boolean> condition) {
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return condition.call();
            }
        });
    }

    protected static void toast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The list's adapter holds this many rows. */
    protected static Callable<Boolean> count(final AdapterView<?> list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        };
    }

    /** The view tree shows this text. */
    protected static Callable<Boolean> shows(final View view, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return texts(view).contains(text);
            }
        };
    }

    /** A vertical finger drag of dy pixels over the view's middle (down: refresh, up: load more). */
    protected static void pull(View v, float dy) {
        drag(v, v.getWidth() / 2f, v.getHeight() / 2f, 0, dy);
    }

    /** A finger drag from (x, y) by (dx, dy) over the view; none is a tap. */
    protected static void drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** A pull with no network (nothing answers on port 1) ends showing this; the network is back after it. */
    protected static void offline(View refresh, int dy, String shown) {
        String server = Config.baseUrl;
        Config.baseUrl = "http://127.0.0.1:1";
        pull(refresh, dy);
        waitFor(shown, shows(refresh, shown));
        Config.baseUrl = server;
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the result shows a second, then slides back
    }

    /** The next page fails offline, then the same page loads on the next pull. */
    protected static void nextPageFailsThenLoads(AdapterView<?> list, View refresh, int dy) {
        int rows = list.getAdapter().getCount();
        list.setSelection(rows - 1);
        ShadowLooper.idleMainLooper();
        offline(refresh, -dy, "加载失败");
        pull(refresh, -dy);
        waitFor("the failed page", count(list, rows + 1));
    }

    /** A load-more past the only page fails offline; the next one asks for page 1 again and finds no more. */
    protected static void lastPageFailsThenEnds(View refresh, int dy) {
        List<String> asked = asked();
        offline(refresh, -dy, "加载失败");
        pull(refresh, -dy);
        waitFor("no more", shows(refresh, "没有更多的数据了"));
        assertTrue(asked.get(asked.size() - 1), asked.get(asked.size() - 1).contains("page=1&"));
    }

    /** A refresh the server refuses (the session ended) ends as failed. */
    protected static void refused(AdapterView<?> list, View refresh, int dy) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        Constants.token = "";
        pull(refresh, dy);
        waitFor("refresh refused", shows(refresh, "刷新失败"));
    }

    /** The URLs the app's requests go to from now on, as each is answered. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static List<String> asked() {
        final List<String> urls = new ArrayList<>();
        MobileApplication.getHttpQueues().addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
            public void onRequestFinished(Request request) {
                urls.add(request.getUrl());
            }
        });
        return urls;
    }

    /** How many of the app's requests whose URL holds this text are sent and not yet answered and handed on. */
    protected static int open(final String url) {
        final int[] open = {0};
        MobileApplication.getHttpQueues().cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply(Request<?> request) {
                open[0] += request.getUrl().contains(url) ? 1 : 0;
                return false; // counted, not cancelled
            }
        });
        return open[0];
    }

    /** Idles until every request the app has sent is answered and handed on. */
    protected static void settled() {
        waitFor("answers", new Callable<Boolean>() {
            public Boolean call() {
                return open("") == 0;
            }
        });
    }

    /** Runs the main looper a task at a time until the app has asked for this URL, so its answer comes after what the test does next. */
    protected static void untilAsked(String url) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; open(url) == 0; Thread.sleep(1)) {
            if (System.currentTimeMillis() > end) {
                fail("never asked for " + url);
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Waits for the activity to start another one and starts that one as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(final Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName() + " started", new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, started[0]);
        return controller.setup().get();
    }

    /** All visible text of a view tree, one piece a line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    protected static <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        assertNotNull(v);
        return v;
    }

    /** A call to the local server's API (path under /api/): a form POST if form is given, else a GET; with a token, from this device. */
    protected static String api(String path, String form, String token) {
        return api(path, form, token, token == null ? null : Constants.deviceCode);
    }

    /** The same from the device with this code (null: none named), as another device of the account calls. */
    protected static String api(String path, String form, String token, String deviceId) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Config.baseUrl + "/api/" + path).openConnection();
            if (token != null) {
                c.setRequestProperty("Authorization", "ilip " + token);
            }
            if (deviceId != null) {
                c.setRequestProperty("deviceid", deviceId);
            }
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** A token as the login screen gets it: a code requested for the phone, then the server's captcha login. */
    protected static String serverToken(String phone) {
        api("sms/code?phone=" + phone, null, null);
        String answer = api("login/captcha", "mobile=" + phone + "&captcha=" + LocalServer.lastCode(phone), null);
        try {
            return new JSONObject(answer).getJSONObject("result").getString("token");
        } catch (JSONException e) {
            throw new AssertionError(answer, e);
        }
    }

    protected static byte[] bytes(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(url, e);
        }
    }

    /**
     * Microphone input in real time for ShadowAudioRecord: a 220 Hz tone at this amplitude (0 is silence),
     * counting the samples read in spoken.
     */
    public static ShadowAudioRecord.AudioRecordSource voice(final int amplitude, final AtomicLong spoken) {
        return new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buffer[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 220 * sample++ / 16000));
                }
                spoken.addAndGet(size);
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        };
    }
}
