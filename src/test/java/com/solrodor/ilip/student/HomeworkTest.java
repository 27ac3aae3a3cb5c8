/*
 * Robolectric tests that sign in as student 102 and drive the app's homework screens: the to-do
 * list and submitted-work list in MainActivity, PracticeQuestionActivity, ReportDetailsActivity,
 * and a PracticeFragment hosted in a plain FragmentActivity. Several tests then read the server
 * back with api(...) and Constants.token, to confirm what the screens posted. homeworkTab keeps
 * the MainActivity controller in a field, so a test can pause, stop and destroy the screen while a
 * request or download is still running. Static state is swapped during tests and read back:
 * Config.ossEndpoint, MobileApplication.ossClient and the ShadowMediaPlayer providers. Work that
 * lands on the main looper is awaited with ShadowLooper idling or waitFor polls before any
 * assertion.
 */
package com.solrodor.ilip.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrodor.ilip.student.activity.MainActivity;
import com.solrodor.ilip.student.activity.PracticeQuestionActivity;
import com.solrodor.ilip.student.activity.ReportDetailsActivity;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.ReportEntity;
import com.solrodor.ilip.student.entity.StudentHomeworkEntity.StudentHomeworkInfo;
import com.solrodor.ilip.student.fragment.PracticeFragment;
import com.solrodor.ilip.student.request.Config;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.UnZipMainThread;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The homework tab against the local server: to-do list, doing a homework, submitted work, publishing. */
public class HomeworkTest extends AppTestBase {

    /**
     * The latest MainActivity controller, set only by homeworkTab. The publishing page and the
     * fragment page built in answersAfterTheScreenClosed do not go through it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Checks that the first page holds 12 rows, in-progress rows (status 1) ahead of not-started
     * ones (status 0). An upward pull at the list's end appends a 13th row, and a downward pull at
     * the top reloads a page of 12.
     */
    @Test
    public void todoListShowsInProgressThenNotStartedAndPages() {
        MainActivity main = homeworkTab();
        final ListView list = shown(main, R.id.lv_practice_student);
        waitFor("first page", count(list, 12));
        // Rows 0 and 1 are in progress and row 2 is the first not started; the next test relies on
        // that row.
        assertEquals(1, ((StudentHomeworkInfo) list.getItemAtPosition(0)).status);
        assertEquals(1, ((StudentHomeworkInfo) list.getItemAtPosition(1)).status);
        assertEquals(0, ((StudentHomeworkInfo) list.getItemAtPosition(2)).status);
        // Moves to the last of the 12 rows before the upward drag of -400 on the refresh view.
        list.setSelection(11);
        ShadowLooper.idleMainLooper();
        pull(view(main, R.id.refresh_view), -400);
        waitFor("next page", count(list, 13));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the result shows a second, then the footer goes back
        // Back at the top, a downward drag of 400 refreshes. The count dropping from 13 to 12
        // shows the page replaced the rows rather than being appended.
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        pull(view(main, R.id.refresh_view), 400);
        waitFor("refreshed", count(list, 12));

        // a row recycled for a done item (status 2) keeps no start time of the pending one before
        View pending = list.getAdapter().getView(2, null, list);
        // Item 2 has status 0 and is built without a convertView, so its text includes "天后"; that
        // same view is then handed back as the convertView for item 3.
        assertTrue(texts(pending).contains("天后"));
        ((StudentHomeworkInfo) list.getItemAtPosition(3)).status = 2;
        assertFalse(texts(list.getAdapter().getView(3, pending, list)).contains("天后"));
    }

    /**
     * Opens homework record 3 (row 2) and answers its two pages, one spoken and one typed. It
     * waits for the server to list the record as completed, then drags past the last page and
     * checks the stored recording.
     */
    @Test
    public void doingAHomeworkScoresEachAnswerAndSubmitsIt() {
        MainActivity main = homeworkTab();
        ListView list = shown(main, R.id.lv_practice_student);
        waitFor("first page", count(list, 12));
        assertEquals(3, ((StudentHomeworkInfo) list.getItemAtPosition(2)).id); // the first not started
        list.performItemClick(list.getChildAt(2), 2, 2);
        final PracticeQuestionActivity practice = next(main, PracticeQuestionActivity.class);
        final ViewPager pager = view(practice, R.id.question_viewpager);
        assertEquals(2, pager.getAdapter().getCount());

        // 1: learn to say, spoken and scored by the speech engine
        waitFor("speech engine", new Callable<Boolean>() {
            public Boolean call() {
                return MobileApplication.getInstance().engine != null;
            }
        });
        // Audio comes from voice(6000, spoken), and spoken is read as a running count. The wait
        // below needs it to grow by 16000 after the first tap before the second tap is made.
        ShadowAudioRecord.setSource(voice(6000, spoken));
        View record = shown(practice, R.id.iv_record);
        // First tap starts the recording; the tap after the wait stops it.
        record.performClick();
        final long from = spoken.get();
        waitFor("a second into the microphone", new Callable<Boolean>() {
            public Boolean call() {
                return spoken.get() - from >= 16000;
            }
        });
        record.performClick();
        final RatingBar stars = view(practice, R.id.ratingbar);
        waitFor("spoken answer scored", new Callable<Boolean>() {
            public Boolean call() {
                // The answer counts as scored once the rating bar is shown and all_questionMap
                // holds key "1", question 1's result.
                return stars.isShown() && Constants.all_questionMap.containsKey("1");
            }
        });
        assertTrue(stars.getRating() >= 2);

        // 2: spell it, typed on the page's keyboard
        pager.setCurrentItem(1, false); // nothing draws here, so a swipe's scroll would never settle
        ShadowLooper.idleMainLooper();
        // instantiateItem gives back the fragment the adapter already holds for page 1, and its
        // view is searched for the keyboard's letter keys.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        // Each key is looked up by its shown text through find(), which returns the first match,
        // so both taps on "p" hit the same key.
        for (char c : "apple".toCharArray()) {
            find(page, String.valueOf(c)).performClick();
        }
        page.findViewById(R.id.sure_btn).performClick();
        // stars is the first RatingBar found under R.id.ratingbar in the activity. After the
        // correct spelling it reads exactly 3.
        assertEquals(3f, stars.getRating(), 0);

        // swiping on past the last page ends the practice once every question has its result
        waitFor("both logs posted", new Callable<Boolean>() {
            public Boolean call() {
                // Polls the completed list until record id 3 appears, so both answer logs are on
                // the server before the practice is ended.
                return api("homework/completed?page=0&size=10", null, Constants.token).contains("\"id\":3,");
            }
        });
        // A fake drag of -100 past the last page. With every question answered, the activity is
        // then finishing.
        pager.beginFakeDrag();
        pager.fakeDragBy(-100);
        pager.endFakeDrag();
        ShadowLooper.idleMainLooper();
        assertTrue(practice.isFinishing());

        // Homework 13, record 3. Status 2 is done, and the first question's filename sits under
        // the student's hw1_Words folder, beginning with question 1 and the word "apple".
        JsonObject details = json(api("homework/details?homeworkid=13&recordid=3", null, Constants.token)).getAsJsonObject("result");
        assertEquals(2, details.get("status").getAsInt());
        String key = details.getAsJsonArray("questions").get(0).getAsJsonObject().get("filename").getAsString();
        assertTrue(key, key.startsWith("record/1/1/102/hw1_Words/1_apple_"));
        // The key is resolved under the ilip-record bucket at Config.baseUrl, and the object must
        // be non-empty.
        assertTrue(bytes(Config.baseUrl + "/ilip-record/" + key).length > 0);
    }

    /**
     * Row 0 is record 14 (done, waiting for review) and row 1 is record 15 (reviewed). Covers the
     * list rows, the details screen and playback, practising 14 again, and recalling it.
     */
    @Test
    public void submittedWorkShowsScoresDetailsPracticeAgainAndRecall() {
        MainActivity main = homeworkTab();
        shown(main, R.id.homework_report_rb).performClick();
        final ListView list = shown(main, R.id.lv_report);
        waitFor("submitted work", count(list, 2));
        // 15 is reviewed: class average, then my score (85 from its logs; 86 with the classmate's 87)
        View reviewed = list.getChildAt(1);
        assertEquals("86.0/", text(reviewed, R.id.tv_class_avgscore));
        assertEquals("85.0", text(reviewed, R.id.tv_my_score));
        assertTrue(texts(list.getChildAt(0)).contains("等待老师审阅"));
        // the reviewed row recycled for the waiting one keeps neither its score nor its teacher
        View recycled = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals("", text(recycled, R.id.tv_my_score));
        assertEquals("", text(recycled, R.id.tv_teacher_name));

        // Opens the details of record 15, the reviewed one.
        list.performItemClick(reviewed, 1, 1);
        final ReportDetailsActivity details = next(main, ReportDetailsActivity.class);
        final ListView scores = view(details, R.id.lv_average);
        waitFor("report details", count(scores, 2));
        TextView mine = view(details, R.id.tv_my_average);
        assertEquals("85.0", mine.getText().toString());
        assertEquals("很好！\n再接再厉。", text(details.getWindow().getDecorView(), R.id.tv_score_description));
        assertEquals("86.0/", text(details.getWindow().getDecorView(), R.id.tv_class_average));
        // 85 is expected in the blue report colour.
        assertEquals(details.getResources().getColor(R.color.report_score_blue_color), mine.getCurrentTextColor());
        // A reviewed report offers no practice again; record 14 below does.
        assertEquals(View.GONE, details.findViewById(R.id.btn_practice_again).getVisibility());
        View first = scores.getChildAt(0);
        assertEquals("70.0", text(first, R.id.tv_average));
        final List<String> played = new ArrayList<>();
        // Records each player's data source, read through the shadow's "dataSource" field. Each
        // one is answered as a 300 ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add((String) ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadows are collected in creation order, so players.get(0) is the player for the first
        // tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        first.findViewById(R.id.iv_my_recording).performClick();
        ShadowLooper.idleMainLooper();
        String recording = played.get(0);
        // Playback streams from Config.ossEndpoint under the ilip-record bucket and the same
        // hw1_Words folder, and the URL must return bytes.
        assertTrue(recording, recording.startsWith(Config.ossEndpoint + "/ilip-record/record/1/1/102/hw1_Words/"));
        assertTrue(bytes(recording).length > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // played to its end, the player is released
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // 14 is done and waits for review: it can be practised again, under its own key
        list.performItemClick(list.getChildAt(0), 0, 0);
        ReportDetailsActivity done = next(main, ReportDetailsActivity.class);
        done.findViewById(R.id.btn_practice_again).performClick();
        PracticeQuestionActivity again = next(done, PracticeQuestionActivity.class);
        assertEquals(2, ((ViewPager) view(again, R.id.question_viewpager)).getAdapter().getCount());
        // The practice reads its homework from the static studentHomeworkInfo, which now holds
        // record 14.
        assertEquals(14, PracticeQuestionActivity.studentHomeworkInfo.id);
        // ossname and typename joined with "_" give hw1_Words, the folder seen in the recording
        // keys above.
        assertEquals("hw1_Words", PracticeQuestionActivity.studentHomeworkInfo.ossname + "_"
                + PracticeQuestionActivity.studentHomeworkInfo.typename);

        // and recalled: the list reloads without it
        list.getChildAt(0).findViewById(R.id.tv_recall).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_recall).performClick();
        waitFor("list reloaded", count(list, 1));
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
        // Only record 15 is left after the reload.
        assertEquals(15, ((ReportEntity.ReportInfo) list.getItemAtPosition(0)).id);
    }

    /**
     * Publishes package "Words" to class 三年级一班 with a deadline two days on. It then reads the
     * uncompleted list to check the new homework is there with that package, class and day.
     */
    @Test
    public void publishingPostsHomeworkTheClassThenHas() {
        FragmentActivity page = publishPage();
        check(page, R.id.ck_package, "Words");
        // "Words" is already checked, so a package from another unit is refused with the toast
        // asserted next.
        check(page, R.id.ck_package, "Colour words"); // another unit's package: refused
        assertEquals("只能选择同一单元的题包", ShadowToast.getTextOfLatestToast());
        check(page, R.id.ck_class, "三年级一班");
        view(page, R.id.btn_submit).performClick();
        // The confirm dialog sums up the choice: package name, class name, and book and unit
        // title.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Words", text(dialog.getWindow().getDecorView(), R.id.tv_homework_content));
        assertEquals("三年级一班", text(dialog.getWindow().getDecorView(), R.id.tv_class_name));
        assertEquals("Book 1 Unit 1 Hello", text(dialog.getWindow().getDecorView(), R.id.tv_homework_title));
        // deadline: two days on, on the date wheel
        dialog.findViewById(R.id.tv_deadline_title).performClick();
        ShadowLooper.idleMainLooper();
        View days = dialog.findViewById(R.id.year_wheel);
        // Drags the wheel upward by two fifths of its height, then idles a second so the wheel can
        // settle. The assertion below expects this to land two days after today.
        pull(days, -days.getHeight() * 2 / 5);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(R.id.tv_done).performClick();
        Calendar deadline = Calendar.getInstance();
        deadline.add(Calendar.DATE, 2);
        // The expected day is today plus two, in the dialog's date format. startsWith is used
        // because tv_deadline also carries the time, as the minute format in
        // publishingPostsTheDeadlineShown shows.
        String day = new SimpleDateFormat("yyyy年MM月dd日").format(deadline.getTime());
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_deadline).startsWith(day));
        dialog.findViewById(R.id.tv_publish).performClick();
        toast("布置成功");

        // With size 20 the list comes back with 12 entries, and the new homework is expected last,
        // at index 11.
        JsonArray todo = json(api("homework/uncompleted?page=0&size=20", null, Constants.token)).getAsJsonArray("result");
        assertEquals(12, todo.size());
        JsonObject posted = todo.get(11).getAsJsonObject();
        assertEquals("Words", posted.get("packagename").getAsString());
        assertEquals("三年级一班", posted.get("classname").getAsString());
        // The stored expiry is compared by day only; publishingPostsTheDeadlineShown compares it
        // to the minute.
        assertEquals(day, new SimpleDateFormat("yyyy年MM月dd日").format(new Date(posted.get("expired").getAsLong())));
    }

    /**
     * Submit is checked first with nothing chosen, then with only a package. The package check
     * comes first, and neither attempt opens the confirm dialog.
     */
    @Test
    public void publishingWantsAPackageAndAClass() {
        FragmentActivity page = publishPage();
        View publish = view(page, R.id.btn_submit);
        publish.performClick();
        assertEquals("请选择题包", ShadowToast.getTextOfLatestToast());
        check(page, R.id.ck_package, "Words");
        publish.performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Failed pulls end as failed, and a failed page comes with the next pull. */
    @Test
    public void todoFailedPullsEnd() {
        MainActivity main = homeworkTab();
        ListView list = shown(main, R.id.lv_practice_student);
        waitFor("first page", count(list, 12));
        // The list's parent is the pull-to-refresh view that the drag helpers act on.
        View refresh = (View) list.getParent();
        nextPageFailsThenLoads(list, refresh, 400);
        refused(list, refresh, 400);
    }

    /**
     * Same failure checks for the submitted-work list, which ends on its last page instead of
     * loading one later.
     */
    @Test
    public void reportFailedPullsEnd() {
        MainActivity main = homeworkTab();
        shown(main, R.id.homework_report_rb).performClick();
        ListView list = shown(main, R.id.lv_report);
        waitFor("submitted work", count(list, 2));
        View refresh = (View) list.getParent();
        lastPageFailsThenEnds(refresh, 400);
        refused(list, refresh, 400);
        assertEquals(0, list.getAdapter().getCount()); // no rows left that a tap would look up in the cleared list
    }

    /** A homework or report whose download, writing or unzipping fails ends its wait with a message. */
    @Test
    public void failedDownloadsEndTheWait() throws Exception {
        MainActivity main = homeworkTab();
        ListView todo = shown(main, R.id.lv_practice_student);
        waitFor("first page", count(todo, 12));
        // Row 2 of the to-do list and row 0 of the submitted list both open homework hw1, which
        // fails() breaks three ways.
        fails(todo, 2);
        shown(main, R.id.homework_report_rb).performClick();
        ListView report = shown(main, R.id.lv_report);
        waitFor("submitted work", count(report, 2));
        fails(report, 0);
    }

    /** Leaving while a homework or report downloads: it is unzipped, and nothing opens from the closed screen. */
    @Test
    public void leavingWhileAHomeworkDownloads() throws Exception {
        // Pass 0 taps row 2 of the to-do list and pass 1 taps row 0 of the submitted list; both
        // open hw1. Each pass builds a fresh MainActivity through homeworkTab.
        for (int page = 0; page < 2; page++) {
            MainActivity main = homeworkTab();
            if (page == 1) {
                shown(main, R.id.homework_report_rb).performClick();
            }
            ListView list = shown(main, page == 0 ? R.id.lv_practice_student : R.id.lv_report);
            waitFor("rows", count(list, page == 0 ? 12 : 2));
            final File index = new File(FileUtils.getTmpFilePath(), "hw1/index.json");
            // Removing the extracted hw1 folder forces the tap to download and unzip again.
            FileUtils.deleteDir(index.getParent());
            list.performItemClick(list.getChildAt(2 - 2 * page), 2 - 2 * page, 0); // homework hw1
            // The screen is destroyed straight after the tap, while the download is still running.
            controller.pause().stop().destroy();
            // Done once no UnZipMainThread is alive and hw1/index.json exists, so the unzip
            // finished with its screen gone.
            waitFor("unzipped", new Callable<Boolean>() {
                public Boolean call() {
                    for (Thread t : Thread.getAllStackTraces().keySet()) {
                        if (t instanceof UnZipMainThread) {
                            return false;
                        }
                    }
                    return index.exists();
                }
            });
            // Runs whatever the download posted back to the main thread once the screen was
            // already destroyed.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Answers that come once the to-do list, the submitted work or the publishing page is gone are dropped. */
    @Test
    public void answersAfterTheScreenClosed() throws Exception {
        // untilAsked returns once the to-do request has been sent. The screen is destroyed before
        // its answer, and settled() lets that answer arrive.
        homeworkTab();
        untilAsked("api/homework/inprogress");
        controller.pause().stop().destroy();
        settled();
        // A new homeworkTab replaces controller. settled() before the tap lets its to-do requests
        // finish, so only the completed request is pending when the screen closes.
        View report = shown(homeworkTab(), R.id.homework_report_rb);
        settled();
        report.performClick();
        untilAsked("api/homework/completed");
        controller.pause().stop().destroy();
        settled();
        // The publishing page gets its own controller so it can be destroyed while its books and
        // classes load.
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        page.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PracticeFragment()).commitNow();
        page.pause().stop().destroy();
        settled();
    }

    /** Tapping the book again clears the packages it had; the deadline posted is the one the dialog shows. */
    @Test
    public void publishingPostsTheDeadlineShown() {
        FragmentActivity page = publishPage();
        check(page, R.id.ck_package, "Words");
        ((ViewGroup) view(page, R.id.book_layout)).getChildAt(0).performClick(); // its units anew, none checked
        check(page, R.id.ck_package, "Colour words");
        // No toast here means the second package, from another unit, was accepted once the book
        // tap reset the choice.
        assertEquals(null, ShadowToast.getTextOfLatestToast()); // not refused
        check(page, R.id.ck_class, "三年级一班");
        view(page, R.id.btn_submit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_deadline_title).performClick(); // two days on, then the dialog is closed
        ShadowLooper.idleMainLooper();
        View days = dialog.findViewById(R.id.year_wheel);
        pull(days, -days.getHeight() * 2 / 5);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(R.id.tv_done).performClick();
        // The dialog is cancelled after a deadline is picked; opening it again must show that
        // picked deadline, not a fresh one.
        dialog.cancel();
        view(page, R.id.btn_submit).performClick(); // opened again: it shows now
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Colour words", text(dialog.getWindow().getDecorView(), R.id.tv_homework_content));
        assertEquals("Book 1 Unit 2 Colours", text(dialog.getWindow().getDecorView(), R.id.tv_homework_title));
        // The deadline text as shown is kept and compared to the posted expiry at minute precision
        // below.
        String deadline = text(dialog.getWindow().getDecorView(), R.id.tv_deadline);
        dialog.findViewById(R.id.tv_publish).performClick();
        toast("布置成功");
        JsonArray todo = json(api("homework/uncompleted?page=0&size=20", null, Constants.token)).getAsJsonArray("result");
        long expired = todo.get(11).getAsJsonObject().get("expired").getAsLong();
        assertEquals(deadline, new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(expired)));
    }

    // ---- helpers

    /** Taps the row of homework hw1 with no network, with its archive unwritable (a folder in its place), and with it broken. */
    private static void fails(ListView list, int row) throws Exception {
        // Three cases in turn. First the endpoint is pointed at port 1 on the loopback address for
        // a failed download. Then a folder is made where hw1.zip is written, for a failed write.
        // Last, the server copy is replaced with bytes that are not a zip, for a failed unzip.
        File zip = new File(FileUtils.getTmpFilePath(), "hw1.zip");
        // Without this, an already extracted hw1 could stand in for the download.
        FileUtils.deleteDir(FileUtils.getTmpFilePath() + "/hw1");
        String store = Config.ossEndpoint;
        Config.ossEndpoint = "http://127.0.0.1:1";
        // The OSS client is built from Config.ossEndpoint, so it is rebuilt after each change for
        // the new endpoint to take effect.
        MobileApplication.ossClient = MobileApplication.getInstance().initOSS();
        ends(list, row, "下载失败");
        Config.ossEndpoint = store;
        MobileApplication.ossClient = MobileApplication.getInstance().initOSS();
        zip.delete();
        // delete() first removes any archive left by the earlier tap, so mkdirs() can put a folder
        // at the same path.
        zip.mkdirs();
        ends(list, row, "下载失败");
        zip.delete();
        // Uploads straight to the server's homework bucket with an HTTP PUT, using the restored
        // endpoint.
        HttpURLConnection put = (HttpURLConnection) new URL(store + "/ilip-homework/homework/hw1.zip").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("not a zip".getBytes());
        }
        assertEquals(200, put.getResponseCode());
        ends(list, row, "解压失败");
        zip.delete();
    }

    /** Taps the row: its wait ends with this message. */
    private static void ends(ListView list, int row, String message) {
        // Cleared first so the toast checked is the one from this tap and not an earlier one.
        ShadowToast.reset();
        list.performItemClick(list.getChildAt(row), row, row);
        // The latest dialog after the tap is the wait dialog, which must be showing before the
        // message and gone after it.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        toast(message);
        assertFalse(wait.isShowing());
    }

    /** The publishing page (no tab holds it) shown in a plain activity, signed in as student 102, with its lists in. */
    private FragmentActivity publishPage() {
        // Waits until unit_layout has 2 children and class_list_layout has 1, then taps switch_iv.
        // The activity's controller is not kept, so controller stays untouched.
        signIn("102", serverToken("13800000102"));
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PracticeFragment()).commitNow();
        waitFor("books and classes", new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) activity.findViewById(R.id.unit_layout)).getChildCount() == 2
                        && ((ViewGroup) activity.findViewById(R.id.class_list_layout)).getChildCount() == 1;
            }
        });
        view(activity, R.id.switch_iv).performClick(); // opens the unit's packages
        return activity;
    }

    /** Ticks the checkbox of the row that shows this text. */
    private static void check(Activity activity, int box, String label) {
        // Starts at the label's parent and climbs until an ancestor contains the given checkbox
        // id. findViewById also matches the view itself, so the climb stops at the first level
        // that holds it.
        View row = (View) find(activity.getWindow().getDecorView(), label).getParent();
        while (row.findViewById(box) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(box).performClick();
    }

    /** Signs in as student 102 through the server's captcha login and opens the main screen's homework tab. */
    private MainActivity homeworkTab() {
        // The media provider set here answers every source as a 300 ms clip, so sounds the pages
        // play can be prepared. The activity is built and stored in controller.
        signIn("102", serverToken("13800000102"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0)); // sounds the pages play
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // The homework tab is only tapped once main_content has a child.
        waitFor("first tab, once the user info is in", new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) main.findViewById(R.id.main_content)).getChildCount() > 0;
            }
        });
        main.findViewById(R.id.homework_Parent).performClick();
        return main;
    }

    /** The view once the activity shows it (fragment transactions and answers arrive on the main looper). */
    private static <V extends View> V shown(final Activity activity, final int id) {
        // Polls until the view exists and isShown() is true, then looks it up again for the
        // return.
        waitFor("view " + activity.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            public Boolean call() {
                View v = activity.findViewById(id);
                return v != null && v.isShown();
            }
        });
        return activity.findViewById(id);
    }

    private static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    private static String text(View parent, int id) {
        // The id must belong to a TextView, or the cast fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The view that shows this text. */
    private static View find(View view, String text) {
        // A depth-first search in child order that returns the first TextView whose text equals
        // the string, or null when none does. contentEquals compares characters only, so spans in
        // the text do not matter.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drag on the view: down, moves by dy in steps, up. */
    private static void pull(View view, int dy) {
        // Starts at the view's centre, sends ten moves at 10 ms steps, and lifts at 200 ms at the
        // full offset. For dy = -400 the moves sit at -40, -80, … -400 from the centre.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
