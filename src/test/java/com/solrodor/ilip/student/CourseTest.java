package com.solrodor.ilip.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrodor.ilip.student.activity.BookListActivity;
import com.solrodor.ilip.student.activity.BuyBookActivity;
import com.solrodor.ilip.student.activity.DownloadCourseActivity;
import com.solrodor.ilip.student.activity.LoginActivity;
import com.solrodor.ilip.student.activity.MainActivity;
import com.solrodor.ilip.student.activity.PartsListActivity;
import com.solrodor.ilip.student.activity.SettingActivity;
import com.solrodor.ilip.student.activity.VideoShowAvtivity;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.db.DbHelper;
import com.solrodor.ilip.student.entity.CommonUseInfo;
import com.solrodor.ilip.student.entity.FileInfo;
import com.solrodor.ilip.student.entity.UnitInfo;
import com.solrodor.ilip.student.request.Config;
import com.solrodor.ilip.student.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import localserver.TestPayment;

/** The course tab against the local server: books, download and unzip, update, units, parts, player, downloads. */
public class CourseTest extends AppTestBase {

    private static final String PHONE = "13800000102";
    private static final File DATA = new File("stubs/server/data/oss-enc/ilip-book/books");
    private final String book = FileUtils.getBookFilePath(); // emptied by AppTestBase before each test

    /** Job 1: products with their states and prices, the last unit studied on the first item, the stars. */
    @Test
    public void bookListShowsStatesPricesLastUnitAndStars() throws Exception {
        String token = serverToken(PHONE);
        api("books/studylog", "bookid=1&unitid=1&partid=1&questiontype=1&questionno=1&score=90&star=3", token);
        MainActivity main = login();
        final GridView grid = books(main);
        assertEquals("15", ((TextView) view(main, R.id.totalstars_tv)).getText().toString());
        assertEquals("Book 1 Unit 1\nHello", ((TextView) grid.getChildAt(0).findViewById(R.id.zuijin_tv)).getText().toString());
        assertEquals("大小 2.8KB", info(grid, 1));
        assertEquals("课程费用：29.90元", info(grid, 2));
        assertFalse(grid.getChildAt(3).findViewById(R.id.state_iv).isEnabled()); // locked
        assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.info_tv).getVisibility());

        // Paid for (as BuyBookActivity ends a payment): the book is offered for download.
        api("order/cart", "bookid=2", token);
        api("order/add", "", token);
        TestPayment.pay(LocalServer.lastOrderNo());
        main.sendBroadcast(new Intent("Refresh_HomeInfo"));
        waitFor("book 2 paid", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildAt(2) != null && info(grid, 2).equals("大小 1.4KB");
            }
        });
        download(grid, 2, "book2"); // from the refreshed row, which gets the progress
    }

    /** Job 2: an interrupted download resumes by Range, is unzipped and opens; an unpaid book opens the buy screen. */
    @Test
    public void downloadResumesUnzipsAndOpensTheBook() throws Exception {
        byte[] zip = bytes(Config.baseUrl + "/ilip-book/books/book1.zip");
        int half = zip.length / 2;
        try (RandomAccessFile f = new RandomAccessFile(new File(book, "book1.zip"), "rw")) {
            f.write(zip, 0, half);
        }
        DbHelper helper = new DbHelper(context);
        FileInfo record = new FileInfo();
        record.setFileId("1");
        record.setFileName("books/book1.zip");
        record.setBucketName("ilip-book");
        record.setLength(zip.length);
        record.setFinished(half);
        record.setSerialnumber("1");
        record.setVersion(1);
        helper.insertData(helper.getWritableDatabase(), record);

        MainActivity main = login();
        GridView grid = books(main);
        ProgressBar progress = grid.getChildAt(1).findViewById(R.id.progrss_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(half, progress.getProgress());
        download(grid, 1, "book1");
        assertEquals(zip.length, progress.getMax());
        assertEquals(zip.length, progress.getProgress());
        assertEquals(zip.length, helper.queryData(helper.getWritableDatabase(), "1").getFinished());
        assertTrue(texts(open(main, grid).findViewById(R.id.book_list_layout)).startsWith("Unit 1\nHello\n"));

        grid.getChildAt(2).findViewById(R.id.state_iv).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyBookActivity.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getSerializableExtra("bookInfo") != null);
    }

    /** Job 3: a newer version is offered, downloaded and unzipped over the book. */
    @Test
    public void updateIsDownloadedAndUnzippedOverTheBook() throws Exception {
        download(books(login()), 1, "book1");
        LocalServer.setBookVersion("1", 2);
        final GridView grid = books(Robolectric.buildActivity(MainActivity.class).setup().get()); // the next start
        waitFor("update offered", new Callable<Boolean>() { // once the book's update check has answered
            public Boolean call() {
                View row = grid.getChildAt(1);
                return row.findViewById(R.id.state_iv).getVisibility() == View.VISIBLE
                        && row.findViewById(R.id.transparent_bg_layout).getVisibility() == View.VISIBLE;
            }
        });
        grid.getChildAt(1).findViewById(R.id.state_iv).performClick();
        final File zip = new File(book, "book1_v2.zip");
        waitClock("update unzipped", new Callable<Boolean>() {
            public Boolean call() {
                return info(grid, 1).equals("使用次数 0") && !zip.exists();
            }
        });
        assertArrayEquals(Files.readAllBytes(new File(DATA, "book1_v2.zip/book1/video/1.mp4").toPath()),
                Files.readAllBytes(new File(FileUtils.decryption(context, book + "/book1/video/1.mp4")).toPath()));
        assertTrue(new File(book, "book1/meta.json").exists());
    }

    /** Job 4: the units with tips and download state; mark and unmark one as common use. */
    @Test
    public void unitsAndCommonUse() throws Exception {
        MainActivity main = login();
        GridView grid = books(main);
        download(grid, 1, "book1");
        BookListActivity units = open(main, grid);
        assertEquals("ilip English Book 1", ((TextView) view(units, R.id.title_tv)).getText().toString());
        View unit = ((LinearLayout) view(units, R.id.book_list_layout)).getChildAt(0);
        assertEquals("Unit 1 Hello Hello Good morning Goodbye", texts(unit).replaceAll("\\s+", " ").trim());
        assertEquals("Unit 2 Practice Good morning How are you? I'm fine.",
                texts(((LinearLayout) view(units, R.id.book_list_layout)).getChildAt(1)).replaceAll("\\s+", " ").trim());
        assertEquals(View.GONE, unit.findViewById(R.id.no_download_layout).getVisibility());

        final CheckBox box = unit.findViewById(R.id.used_cb);
        assertEquals(View.GONE, box.getVisibility());
        unit.performLongClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick(); // mark
        toast("已添加到常用");
        String list = api("books/commonuse/list", null, Constants.token);
        assertTrue(list, list.contains("\"unitname\":\"Unit 1\""));
        box.performClick(); // unmark
        toast("已取消常用");
        assertFalse(box.isChecked());

        // Unmarked elsewhere meanwhile: the server refuses, the box is checked again.
        box.performClick();
        toast("已添加到常用");
        api("books/commonuse/delete?bookid=1&unitid=1", null, Constants.token);
        box.performClick();
        toast("不是常用单元");
        assertTrue(box.isChecked());

        // Opened from common-use details: a unit keeps its serial number in its own book (Unit 2 here).
        CommonUseInfo.CommonUseDetail second = new CommonUseInfo().new CommonUseDetail();
        second.bookid = "1";
        second.unitname = "Unit 2";
        second.unittitle = "Practice";
        BookListActivity common = Robolectric.buildActivity(BookListActivity.class, new Intent(context, BookListActivity.class)
                .putExtra("commonUseDetailList", new ArrayList<>(Collections.singletonList(second)))).setup().get();
        ((LinearLayout) view(common, R.id.book_list_layout)).getChildAt(0).performClick();
        assertEquals("2", ((UnitInfo) shadowOf(common).getNextStartedActivity().getSerializableExtra("unitInfo")).getSerialnumber());
    }

    /** Job 5: the parts of a unit with the server's extra parts; a part's video and a culture tip's audio play. */
    @Test
    public void partsAndPlayer() throws Exception {
        final List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        MainActivity main = login();
        GridView grid = books(main);
        download(grid, 1, "book1");
        BookListActivity units = open(main, grid);
        ((LinearLayout) view(units, R.id.book_list_layout)).getChildAt(0).performClick();
        final PartsListActivity parts = next(units, PartsListActivity.class);
        final LinearLayout list = view(parts, R.id.part_list_layout);
        waitFor("extra parts", new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        assertEquals("Unit 1 Hello", ((TextView) view(parts, R.id.title_tv)).getText().toString());
        assertEquals("Part 1\nLet's talk\nRead out\nFun time\nFun time\nHello song\nCulture tips\nCulture tips\nTea\n",
                texts(list));

        // The part's own video: the book's local file, decrypted for the player.
        list.getChildAt(0).findViewById(R.id.part_iv).performClick();
        VideoShowAvtivity video = next(parts, VideoShowAvtivity.class);
        assertEquals(book + "/book1/video/1.mp4", video.getIntent().getStringExtra("videoUrl"));
        assertPlayed(played, book + "/book1/video/1.mp4", new File(DATA, "book1.zip/book1/video/1.mp4"));

        // A culture tip whose download breaks off keeps no part of it; the next tap fetches it whole.
        ServerSocket store = droppingStore();
        Config.ossEndpoint = "http://127.0.0.1:" + store.getLocalPort();
        MobileApplication.ossClient = MobileApplication.getInstance().initOSS();
        list.getChildAt(2).findViewById(R.id.part_iv).performClick();
        toast("下载失败，稍后重试");
        assertFalse(new File(book, "book1/video/tips1.mp3").exists());
        store.close();
        Config.ossEndpoint = Config.baseUrl;
        MobileApplication.ossClient = MobileApplication.getInstance().initOSS();

        // A culture tip: its audio is fetched from the object store first, its cover is a signed URL.
        list.getChildAt(2).findViewById(R.id.part_iv).performClick();
        VideoShowAvtivity audio = next(parts, VideoShowAvtivity.class);
        assertEquals(book + "/book1/video/tips1.mp3", audio.getIntent().getStringExtra("fileName"));
        String cover = audio.getIntent().getStringExtra("fileImage");
        assertTrue(cover, cover.startsWith(Config.ossEndpoint + "/ilip-content/part/tips1.jpg?") && cover.contains("Signature="));
        assertEquals(View.VISIBLE, view(audio, R.id.rl_mp3_cover).getVisibility());
        assertPlayed(played, book + "/book1/video/tips1.mp3", new File("stubs/server/data/oss-enc/ilip-content/part/tips1.mp3"));
    }

    /** An object store whose answers stop after their headers and a tenth of the body, as a dropped network. */
    private static ServerSocket droppingStore() throws Exception {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    for (int end = 0; end < 4; ) { // the request's headers, up to their blank line
                        int c = s.getInputStream().read();
                        end = c < 0 ? 4 : c == (end % 2 == 0 ? '\r' : '\n') ? end + 1 : 0;
                    }
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10000\r\n\r\n".getBytes());
                    s.getOutputStream().write(new byte[1000]);
                } catch (Exception e) {
                    // closed
                }
            }
        }).start();
        return server;
    }

    /** The player was last given the decrypted copy of the local file, which holds the data's plain content. */
    private void assertPlayed(List<DataSource> played, String local, File plain) throws Exception {
        String copy = FileUtils.decryption(context, local);
        assertEquals(DataSource.toDataSource(copy), played.get(played.size() - 1));
        assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(new File(copy).toPath()));
    }

    /** Job 6: the downloaded courses, reached from the settings, with their sizes; clearing a book's files. */
    @Test
    public void downloadedCoursesListAndClear() throws Exception {
        final MainActivity main = login();
        download(books(main), 1, "book1");
        main.findViewById(R.id.me_Parent).performClick();
        waitFor("me tab", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.setting_layout) != null;
            }
        });
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        view(settings, R.id.download_course_layout).performClick();
        DownloadCourseActivity downloads = next(settings, DownloadCourseActivity.class);
        final GridView grid = view(downloads, R.id.gv_book);
        waitFor("downloaded books", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 1;
            }
        });
        assertEquals("大小 2.8KB\n", texts(grid));

        grid.getChildAt(0).findViewById(R.id.state_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(new File(book, "book1").exists());
        DbHelper helper = new DbHelper(context);
        assertEquals(0, helper.queryData(helper.getWritableDatabase(), "1").getFinished());
        waitClock("row removed", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 0;
            }
        });
    }

    /** The main screen's network banner shows with neither mobile data nor Wi-Fi, and not on Wi-Fi alone. */
    @Test
    public void networkBannerFollowsMobileDataAndWifi() {
        signIn("102", serverToken(PHONE));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = view(main, R.id.no_network_hint_layout);
        network(main, false, false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        network(main, false, true);
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** The books and the user info answered once the main screen is gone: dropped, and kept. */
    @Test
    public void answersAfterTheMainScreenClosed() throws Exception {
        signIn("102", serverToken(PHONE));
        Constants.userFullName = "";
        // Not made visible: that would idle the main looper until every answer is in.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        untilAsked("api/books/products"); // the course tab asks for the books, then for the user info
        main.pause().stop().destroy();
        settled();
        assertEquals("李华", Constants.userFullName);
    }

    // ---- helpers

    private static void network(MainActivity main, boolean mobile, boolean wifi) {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(mobile ? DetailedState.CONNECTED
                : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? State.CONNECTED : State.DISCONNECTED));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi ? DetailedState.CONNECTED
                : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi ? State.CONNECTED : State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** Signs in on the login screen as the activated student; the main screen opens. */
    private MainActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) view(login, R.id.et_phone_number)).setText(PHONE);
        view(login, R.id.btn_get_verification_code).performClick();
        waitFor("code", new Callable<Boolean>() {
            public Boolean call() {
                return LocalServer.lastCode(PHONE) != null;
            }
        });
        ((TextView) view(login, R.id.et_verification_code)).setText(LocalServer.lastCode(PHONE));
        view(login, R.id.btn_login).performClick();
        return next(login, MainActivity.class);
    }

    private static GridView books(final MainActivity main) {
        waitFor("books", new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = main.findViewById(R.id.book_gv);
                return grid != null && grid.getChildCount() == 4;
            }
        });
        return main.findViewById(R.id.book_gv);
    }

    private static String info(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.info_tv)).getText().toString();
    }

    /** Taps a book's download button and waits until it is downloaded, unzipped and its archive removed. */
    private void download(final GridView grid, final int position, String name) {
        grid.getChildAt(position).findViewById(R.id.state_iv).performClick();
        final File meta = new File(book, name + "/meta.json"), zip = new File(book, name + ".zip");
        waitClock(name + " unzipped", new Callable<Boolean>() {
            public Boolean call() {
                return meta.exists() && !zip.exists() && info(grid, position).equals("使用次数 0");
            }
        });
    }

    /** Taps the downloaded book 1: its units open. */
    private static BookListActivity open(MainActivity main, GridView grid) {
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        return next(main, BookListActivity.class);
    }
}
