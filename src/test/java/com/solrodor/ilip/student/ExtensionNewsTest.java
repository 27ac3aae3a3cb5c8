/*
 * Robolectric tests drive the main screen's extension tab (fun time, culture tips) and news tab
 * (news, favourites) against the local server and check both the views and the server's stored
 * state. Most tests start with mainOnTab, which signs in as student 102, sets up MainActivity,
 * keeps its controller in the shared field and taps one tab. They then pull the refresh view that
 * wraps each list, tap rows, and poll with waitFor until the views show the server's answers. The
 * last part of the file holds helpers for reaching a tab, the favourites list, the player, the
 * stub files and the star colour.
 */
package com.solrodor.ilip.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.solrodor.ilip.student.activity.MainActivity;
import com.solrodor.ilip.student.activity.NewsDetailsActivity;
import com.solrodor.ilip.student.activity.VideoShowAvtivity;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.fragment.KuoZhanItemFragment;
import com.solrodor.ilip.student.fragment.NewsItemFragment;
import com.solrodor.ilip.student.request.Config;
import com.universalvideoview.UniversalVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Tabs 2 (fun time, culture tips) and 3 (news, favourites) against the local server. */
public class ExtensionNewsTest extends AppTestBase {

    /**
     * Overwritten by every mainOnTab call, so it only ever holds the latest main screen;
     * answersAfterTheScreenClosed destroys that screen through it, so mainOnTab must run first.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void funTimeFiltersPagesAndPlaysSignedVideo() throws Exception {
        MainActivity main = mainOnTab(R.id.kuozhan_Parent);
        final AdapterView<?> grid = view(main, R.id.gv_fun_time);
        // The first page of fun time holds 12 videos; the test counts rows from here on to see
        // each page arrive.
        waitFor("first page", count(grid, 12));
        ViewGroup books = view(main, R.id.book_layout);
        assertEquals("All\nBook 1\nBook 2\nBook 3\n", texts(books));
        // Child 0 is "All", so child 3 is Book 3, which the student has not unlocked.
        assertFalse(books.getChildAt(3).isEnabled()); // locked book

        // Pulls go to the grid's parent, the view that shows the load and refresh results as text.
        View refresh = (View) grid.getParent();
        // Selecting the last of the 12 items and idling puts the grid at its end, so pulling up
        // (negative distance) asks for the next page; that page adds one video, making 13.
        grid.setSelection(11);
        ShadowLooper.idleMainLooper();
        pull(refresh, -300);
        waitFor("second page", count(grid, 13));
        assertTrue(texts(refresh).contains("加载成功"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the result shows for a second, then slides back
        // Back at the top, pulling down (positive distance) refreshes: the list is replaced by the
        // first page again, so the count drops from 13 to 12.
        grid.setSelection(0);
        ShadowLooper.idleMainLooper();
        pull(refresh, 300);
        waitFor("refreshed", count(grid, 12));
        assertTrue(texts(refresh).contains("刷新成功"));

        // Child 2 is Book 2, whose filter leaves a single video.
        books.getChildAt(2).performClick();
        waitFor("book 2", count(grid, 1));
        assertTrue(texts(grid).contains("Book 2 Unit 1\nGood morning"));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        VideoShowAvtivity player = playing(next(main, VideoShowAvtivity.class));
        // The player gets a signed object-store URL, and fetching it must return the same bytes as
        // the stub file the server serves.
        String url = player.getIntent().getStringExtra("videoUrl");
        assertTrue(url, url.startsWith(Config.baseUrl + "/ilip-content/funtime/1.mp4?") && url.contains("Signature="));
        assertArrayEquals(data("oss/ilip-content/funtime/1.mp4"), bytes(url));
        assertTrue(texts(player.getWindow().getDecorView()).contains("Good morning"));
    }

    @Test
    public void cultureTipsShowCoverAndTextWithAudio() throws Exception {
        MainActivity main = mainOnTab(R.id.kuozhan_Parent);
        // Idling after the radio button lets the tab switch run before the culture-tips grid is
        // looked up.
        view(main, R.id.kuozhan_culture_rb).performClick();
        ShadowLooper.idleMainLooper();
        final AdapterView<?> grid = view(main, R.id.gv_culture_tips);
        waitFor("tips", count(grid, 1));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        VideoShowAvtivity player = playing(next(main, VideoShowAvtivity.class));
        assertArrayEquals(data("oss/ilip-content/cultures/1.mp3"), bytes(player.getIntent().getStringExtra("videoUrl")));
        assertArrayEquals(data("oss/ilip-content/cultures/1.jpg"), bytes(player.getIntent().getStringExtra("fileImage")));
        assertEquals(View.VISIBLE, view(player, R.id.rl_mp3_cover).getVisibility());
        final ImageView cover = view(player, R.id.iv_mp3_bg);
        // The cover image loads asynchronously, so the test polls until the image view has a
        // drawable.
        waitFor("cover", new Callable<Boolean>() {
            public Boolean call() {
                return cover.getDrawable() != null;
            }
        });
        // The tip's text reaches the WebView as HTML through loadDataWithBaseURL, so the last data
        // passed there is checked for the tip's markup.
        String html = shadowOf((WebView) view(player, R.id.wv_mp3_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<strong>Tea</strong>") && html.contains("<p>Tea time.</p>"));
    }

    @Test
    public void newsPagesTogglesFavouriteAndOpensDetails() throws Exception {
        MainActivity main = mainOnTab(R.id.news_Parent);
        final ListView list = view(main, R.id.lv_new_frontier);
        // Only two news items exist, so pulling up reaches the end message and the adapter still
        // holds 2 rows.
        waitFor("news", count(list, 2));
        final View refresh = (View) list.getParent();
        pull(refresh, -300);
        waitFor("last page", new Callable<Boolean>() {
            public Boolean call() {
                return texts(refresh).contains("没有更多的数据了");
            }
        });
        assertEquals(2, list.getAdapter().getCount());

        // Each tap on the star toggles the favourite on the server; the row's star background
        // changes between the two placeholder colours, and the server's favourites list is checked
        // after each change.
        list.getChildAt(0).findViewById(R.id.state_iv).performClick();
        waitFor("star on", star(list, 0xFFFAAD14));
        assertTrue(api("news/favorites", null, Constants.token).contains("English Week"));
        list.getChildAt(0).findViewById(R.id.state_iv).performClick();
        waitFor("star off", star(list, 0xFFD9D9D9));
        assertFalse(api("news/favorites", null, Constants.token).contains("English Week"));

        // Row 1 is news 2, so its details page loads that item's HTML page from the server.
        list.performItemClick(list.getChildAt(1), 1, 1);
        NewsDetailsActivity details = next(main, NewsDetailsActivity.class);
        assertEquals(Config.baseUrl + "/ilip-news/2.html",
                shadowOf((WebView) view(details, R.id.wv_news_details)).getLastLoadedUrl());
    }

    @Test
    public void favouritesSwipeDeleteAndOpenDetails() throws Exception {
        MainActivity main = twoFavourites();
        final ListView list = view(main, R.id.lv_news_favorite);
        View refresh = (View) list.getParent();
        View row = list.getChildAt(0);
        // Drags from three quarters across the first row, at its vertical middle, half a row width
        // to the left; after a second of animation the front view has moved left and the list
        // marks position 0 as opened.
        drag(refresh, row.getWidth() * 3 / 4f, row.getTop() + row.getHeight() / 2f, -row.getWidth() / 2f, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(list.getChildAt(0).findViewById(R.id.front).getTranslationX() < 0);
        assertTrue(((SwipeListView) list).getOpenedList().get(0));

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        // The delete button removes English Week on the server and its row in the list; Reading
        // Club stays in both.
        waitFor("row deleted", count(list, 1));
        String stored = api("news/favorites", null, Constants.token);
        assertTrue(stored, !stored.contains("English Week") && stored.contains("Reading Club"));
        // Lets the removal animation's delayed steps run before the remaining row's text is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Reading Club\n读书会招新。\n", texts(list));

        row = list.getChildAt(0);
        // A drag with no offset acts as a tap on the row, opening the details of the remaining
        // item, news 2.
        drag(refresh, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0, 0);
        NewsDetailsActivity details = next(main, NewsDetailsActivity.class);
        assertEquals(Config.baseUrl + "/ilip-news/2.html",
                shadowOf((WebView) view(details, R.id.wv_news_details)).getLastLoadedUrl());
    }

    /** Two favourites deleted before the first answer arrives: each answer removes its own row. */
    @Test
    public void twoFavouritesDeletedAtOnce() throws Exception {
        MainActivity main = twoFavourites();
        final ListView list = view(main, R.id.lv_news_favorite);
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        // without running the main looper: the server deletes it, and its answer waits there
        for (long end = System.currentTimeMillis() + 15000; api("news/favorites", null, Constants.token).contains("English Week"); Thread.sleep(20)) {
            assertTrue("timed out waiting for the server", System.currentTimeMillis() < end);
        }
        Thread.sleep(200);
        // Row 1 is tapped while row 0 is still shown, so the two answers must each remove the row
        // they were sent for, leaving 0 rows.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        waitFor("both deleted", count(list, 0));
    }

    /** The earlier pages that no tab holds still show their grid and list in a plain activity. */
    @Test
    public void earlierPagesShowWhenHosted() {
        // A plain FragmentActivity hosts both fragments in android.R.id.content; commitNow
        // attaches them at once and the idle that follows lets their lists lay out.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KuoZhanItemFragment())
                .add(android.R.id.content, new NewsItemFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        AdapterView<?> grid = view(host, R.id.kuozhan_video_gv);
        AdapterView<?> news = view(host, R.id.news_lv);
        // The counts come from the adapters (12 videos, 5 news), and the child counts show that
        // rows were actually laid out.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(5, news.getAdapter().getCount());
        assertTrue(grid.getChildCount() > 0 && news.getChildCount() > 0);
    }

    /** Failed pulls end as failed: a failed page comes with the next pull; a refused refresh leaves no stale rows. */
    @Test
    public void funTimeFailedPullsEnd() throws Exception {
        MainActivity main = mainOnTab(R.id.kuozhan_Parent);
        final AdapterView<?> grid = view(main, R.id.gv_fun_time);
        waitFor("first page", count(grid, 12));
        View refresh = (View) grid.getParent();
        // Fun time has a second page, so the failed page-load pull is followed by one that loads
        // it; the refused refresh must then leave the adapter empty.
        nextPageFailsThenLoads(grid, refresh, 300);
        refused(grid, refresh, 300);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void cultureTipsFailedPullsEnd() throws Exception {
        MainActivity main = mainOnTab(R.id.kuozhan_Parent);
        view(main, R.id.kuozhan_culture_rb).performClick();
        ShadowLooper.idleMainLooper();
        AdapterView<?> grid = view(main, R.id.gv_culture_tips);
        waitFor("tips", count(grid, 1));
        View refresh = (View) grid.getParent();
        // Culture tips has a single page, so the failing pull up is checked to end the list
        // instead of loading more.
        lastPageFailsThenEnds(refresh, 300);
        refused(grid, refresh, 300);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void newsFailedPullsEnd() throws Exception {
        MainActivity main = mainOnTab(R.id.news_Parent);
        ListView list = view(main, R.id.lv_new_frontier);
        waitFor("news", count(list, 2));
        View refresh = (View) list.getParent();
        lastPageFailsThenEnds(refresh, 300);
        // Waits the two seconds in which the last result stays shown before it slides back, so the
        // next pull starts from rest.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        offline(refresh, 300, "刷新失败");
        assertEquals(0, list.getAdapter().getCount());
        // After the offline refresh emptied the list, a normal pull must bring both news items
        // back before the refused refresh is tried.
        pull(refresh, 300);
        waitFor("news again", count(list, 2));
        refused(list, refresh, 300);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Answers that come once the main screen is gone are dropped. */
    @Test
    public void answersAfterTheScreenClosed() throws Exception {
        // Entries match by index: for each pair, the first tap opens a tab and the second makes
        // the request named at the same index in asked; the main screen is destroyed once the
        // server has received that request, before the answer is handled.
        int[][] taps = {{R.id.me_Parent, R.id.kuozhan_Parent}, {R.id.kuozhan_Parent, R.id.kuozhan_culture_rb}, {R.id.me_Parent, R.id.news_Parent}};
        String[] asked = {"api/books/products", "api/extension/cultures", "api/news/list"};
        for (int i = 0; i < taps.length; i++) {
            MainActivity main = mainOnTab(taps[i][0]);
            settled();
            view(main, taps[i][1]).performClick();
            untilAsked(asked[i]);
            controller.pause().stop().destroy();
            settled();
        }
    }

    // ---- helpers

    /** Student 102 with news 1 and 2 as favourites, on the favourites list once it shows both. */
    private MainActivity twoFavourites() throws Exception {
        signIn("102", serverToken("13800000102"));
        // Both favourites are added on the server before the main screen opens, so the first
        // favourites fetch already contains them.
        api("news/favorite/add", "newsitemid=1", Constants.token);
        api("news/favorite/add", "newsitemid=2", Constants.token);
        MainActivity main = mainOnTab(R.id.news_Parent);
        view(main, R.id.news_favorite_rb).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = view(main, R.id.lv_news_favorite);
        waitFor("favourites", count(list, 2));
        return main;
    }

    /** Signs in through the server as student 102, opens the main screen and taps the tab. */
    private MainActivity mainOnTab(int tab) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // One second of media with no preparation delay, so any source can play at once.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        signIn("102", serverToken("13800000102"));
        // setup creates, starts, resumes and shows the activity; the controller is kept so a test
        // can close the screen later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final ViewGroup content = view(main, R.id.main_content);
        // Tapping another tab before the first tab's content is attached would race with it, so
        // the test waits for main_content to get a child.
        waitFor("first tab", new Callable<Boolean>() {
            public Boolean call() {
                return content.getChildCount() > 0;
            }
        });
        view(main, tab).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Waits for the player to play (the shadow media player takes any source as one second of media). */
    private static VideoShowAvtivity playing(VideoShowAvtivity player) {
        final UniversalVideoView video = view(player, R.id.videoView);
        waitFor("playing", new Callable<Boolean>() {
            public Boolean call() {
                return video.isPlaying();
            }
        });
        return player;
    }

    private static byte[] data(String name) throws Exception {
        // Paths are resolved against the working directory, where the server's stub data lives
        // under stubs/server/data.
        return Files.readAllBytes(new File("stubs/server/data", name).toPath());
    }

    /** The colour of the first row's star (the placeholder drawables are plain colours). */
    private static Callable<Boolean> star(final ListView list, final int color) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The star's state is read from the background of the first row's state_iv, which
                // must be a GradientDrawable; its default colour is compared with the expected
                // one.
                Drawable star = list.getChildAt(0).findViewById(R.id.state_iv).getBackground();
                return ((GradientDrawable) star).getColor().getDefaultColor() == color;
            }
        };
    }
}
