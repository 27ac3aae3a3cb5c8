/*
 * Practises one unit of the free book on its question pages, in Robolectric with the local server.
 * The @Before signs in and fills the preferences the upload keys come from, unzips the book from
 * the server into the book folder, and reads the book and unit 2 from the server and meta.json.
 * Playback and the microphone go through Robolectric's shadows: every played source is recorded in
 * played, and reads from the microphone come from voice(...). Tests open modules by row from
 * PartsListActivity, answer through the pages' own views, and check stars, sounds and the study
 * logs LocalServer holds, waiting through waitFor polls, looper idling and real sleeps.
 */
package com.solrodor.ilip.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrodor.ilip.student.activity.PartsListActivity;
import com.solrodor.ilip.student.activity.ReadOutQuestionActivity;
import com.solrodor.ilip.student.activity.ReportQuestionActivity;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.ChooseStateInfo;
import com.solrodor.ilip.student.entity.PartInfo;
import com.solrodor.ilip.student.entity.PartQuestionTypeInfo;
import com.solrodor.ilip.student.entity.QuestionInfo;
import com.solrodor.ilip.student.entity.StudentHomeworkEntity;
import com.solrodor.ilip.student.entity.UnitInfo;
import com.solrodor.ilip.student.fragment.BaseFragment;
import com.solrodor.ilip.student.request.Config;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.SharedPreferencesUtil;
import com.solrodor.ilip.student.utils.audio.AudioPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import localserver.LocalServer;

/**
 * Practising unit 2 of the free book (one part per page type) from its parts list: question pages, speech
 * scoring from the microphone, study logs and recordings on the server, the report.
 */
public class PracticeTest extends AppTestBase {

    /**
     * The book's files in the server's data folder. assertPlayed strips this prefix to find the
     * app's copy and compares the two byte for byte.
     */
    private static final String DATA = "stubs/server/data/oss-enc/ilip-book/books/book1.zip/book1/";
    /**
     * The media info provider adds to this list while polling waits read it; a copy-on-write list
     * lets both happen without locking.
     */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();
    private String token;
    private BookResultEntity.BookInfo book;
    private UnitInfo unit;
    /**
     * Set by recordAndStop to the app's local file for the last recording, which the replay check
     * then expects to be played.
     */
    private File recording;

    @Before
    public void signInWithBook() throws Exception {
        token = serverToken("13800000102");
        signIn("102", token);
        // what the main screen stores after sign-in (user info and the recording bucket)
        SharedPreferencesUtil.setUserId("102");
        SharedPreferencesUtil.setSchoolId("1");
        SharedPreferencesUtil.setClassId("1");
        SharedPreferencesUtil.setBucketNmae("ilip-record");
        // the free book as the app's download and unzip leave it in the book folder
        try (ZipInputStream zip = new ZipInputStream(new URL(Config.baseUrl + "/ilip-book/books/book1.zip").openStream())) {
            // Files.copy reads only the current entry's bytes from the zip stream. A directory
            // entry only creates its parent folder; its files create the rest.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(FileUtils.getBookFilePath(), e.getName());
                f.getParentFile().mkdirs();
                if (!e.isDirectory()) {
                    Files.copy(zip, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The first product in books/products' result array becomes the book passed to the parts
        // list.
        book = new Gson().fromJson(new JSONObject(api("books/products", null, token)).getJSONArray("result")
                .getJSONObject(0).toString(), BookResultEntity.BookInfo.class);
        String meta = new String(Files.readAllBytes(new File(FileUtils.getBookFilePath(), "book1/meta.json").toPath()), StandardCharsets.UTF_8);
        // Index 1 is the second unit in meta.json, the unit 2 named in the class comment.
        unit = new Gson().<List<UnitInfo>>fromJson(meta, new TypeToken<List<UnitInfo>>() {}.getType()).get(1);
        // Each source reports a 300 ms duration and no preparation delay, so a sound ends after
        // 300 ms of looper time; this is why 400 ms or one second of idling lets sounds finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        ShadowAudioRecord.setSource(voice(6000, spoken));
        AudioPlayer.getInstance().destroyMediaPlayer(); // the app's shared player, left from an earlier test
    }

    /** Job 1: a module opens its questions with the type's description and, once studied, its last grade. */
    @Test
    public void openPartShowsDescriptionAndLastGrade() throws Exception {
        PartsListActivity parts = parts();
        // Row 5 is Part 6, the spell-it part.
        assertTrue(texts(parts.getWindow().getDecorView()).contains("Part 6\nSpell it\n"));
        ReadOutQuestionActivity questions = openModule(parts, 5);
        // Whitespace in the title is collapsed, so "1 / 2" matches however the counter is spaced;
        // the module has two questions.
        assertEquals("1 / 2", ((TextView) questions.findViewById(R.id.title_tv)).getText().toString().trim().replaceAll("\\s+", " "));
        // Half a second of real time lets the last-report answer arrive; with no log yet, no type
        // dialog may appear.
        idle(500);
        assertNull("no report yet, no type dialog", typeDialog());
        questions.finish();

        // Posts a study log directly, with a score of 70 and two stars for this module's question;
        // reopening the module then shows the grade from it.
        api("books/studylog", "bookid=1&unitid=2&partid=7&questiontype=12&questionno=27&score=70&star=2", token);
        openModule(parts, 5);
        waitFor("type dialog", () -> typeDialog() != null);
        assertEquals("Spell it\n等级：\nB\n拼写单词。\n", texts(typeDialog().getWindow().getDecorView()));
        // The dialog's image is the spell-it drawable, identified by the resource it was created
        // from.
        assertEquals(R.drawable.p4_05_spell_it, shadowOf(typeDialog().findViewById(R.id.question_type_iv).getBackground()).getCreatedFromResId());
    }

    /** Job 2: read out (video part) and learn to say: standard audio, record, stop, score, replay, log and upload. */
    @Test
    public void readOutAndLearnToSayScoreTheRecording() throws Exception {
        // The application creates the speech engine asynchronously, and scoring a recording needs
        // it.
        waitFor("speech engine", () -> MobileApplication.getInstance().engine != null);
        PartsListActivity parts = parts();
        ReadOutQuestionActivity readOut = openModule(parts, 0);
        View page = page(readOut, 0);
        page.findViewById(R.id.iv_bz_replay).performClick();
        assertPlayed(DATA + "audio/1.mp3");
        // Two seconds of looper time pass before recording starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // listening
        Map<String, Object> log = recordAndStop(readOut, page, 3);
        assertEquals("1", log.get("questiontype"));
        assertEquals("21", log.get("questionno"));
        // The log's duration is 3, the count in seconds the page reports for this question.
        assertEquals("3", log.get("duration"));
        Spanned said = (Spanned) ((TextView) page.findViewById(R.id.question_tv)).getText();
        ForegroundColorSpan[] words = said.getSpans(0, said.length(), ForegroundColorSpan.class);
        // The recognised sentence has two coloured word spans; the second takes the colour for a
        // word score of 3.
        assertEquals(2, words.length);
        assertEquals(context.getResources().getColor(R.color.question_score_3), words[1].getForegroundColor());
        page.findViewById(R.id.iv_replay).performClick();
        // The replay plays the local recording whose path recordAndStop took from the evaluation's
        // tokenId.
        waitFor("replay", () -> played.contains(DataSource.toDataSource(context, Uri.parse(recording.getPath()))));
        soundsEnd();

        ReadOutQuestionActivity learn = openModule(parts, 2);
        page = page(learn, 0);
        // On learn-to-say, recording stays disabled until the standard audio has reached its last
        // picture.
        assertFalse("record waits for the last picture", page.findViewById(R.id.iv_record).isEnabled());
        page.findViewById(R.id.iv_bz_replay).performClick();
        assertPlayed(DATA + "audio/1.mp3");
        // 400 ms exceeds the 300 ms every source reports, so the standard audio has ended by the
        // next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the standard audio ends
        assertTrue(page.findViewById(R.id.iv_record).isEnabled());
        assertEquals("Good morning, Tom.", ((TextView) page.findViewById(R.id.question_tv)).getText().toString());
        log = recordAndStop(learn, page, 3);
        assertEquals("7", log.get("questiontype"));
        // The log's answer is the sentence shown on the page.
        assertEquals("Good morning, Tom.", log.get("answer"));
    }

    /** Job 3: spell it, complete it and choose, answered right and wrong, with their sounds and logs. */
    @Test
    public void spellCompleteAndChooseAnswersRightAndWrong() throws Exception {
        PartsListActivity parts = parts();
        ReadOutQuestionActivity spell = openModule(parts, 5);
        View page = page(spell, 0);
        page.findViewById(R.id.start_audio_cb).performClick();
        assertPlayed(DATA + "audio/1.mp3");
        // Types on the page's own keyboard, and the confirm button then judges the word.
        type(page, "cat");
        page.findViewById(R.id.sure_btn).performClick();
        assertStars(spell, 3);
        assertSound(R.raw.sound_correct);
        ((ViewPager) spell.findViewById(R.id.question_viewpager)).setCurrentItem(1, false);
        page = page(spell, 1);
        type(page, "dot");
        page.findViewById(R.id.sure_btn).performClick();
        assertStars(spell, 0);
        assertSound(R.raw.sound_wrong);
        // A wrong spelling plays the wrong sound first and then a second sound.
        waitFor("second sound", () -> played.contains(sound(R.raw.sound_female)));
        soundsEnd();

        ReadOutQuestionActivity complete = openModule(parts, 4);
        page = page(complete, 0);
        ViewGroup choices = page.findViewById(R.id.radio_group_layout);
        choices.getChildAt(1).performClick();
        page.findViewById(R.id.sure_btn).performClick();
        assertEquals("I is a student.", ((TextView) page.findViewById(R.id.question_tv)).getText().toString());
        assertStars(complete, 0);
        assertSound(R.raw.audio_wro);
        waitFor("answer sound", () -> played.contains(sound(R.raw.audio_ans)));
        // The same question is answered again with child 0, the right choice, which logs a second
        // time.
        choices.getChildAt(0).performClick();
        page.findViewById(R.id.sure_btn).performClick();
        assertStars(complete, 3);
        assertSound(R.raw.audio_bingo);
        soundsEnd();

        ReadOutQuestionActivity choose = openModule(parts, 3);
        page = page(choose, 0);
        page.findViewById(R.id.start_audio_cb).performClick();
        assertPlayed(DATA + "audio/1.mp3");
        // pick confirms after tapping the picture, so each call is one complete answer.
        pick(page, "dog.png");
        assertStars(choose, 3);
        assertSound(R.raw.choose_correct);
        ((ViewPager) choose.findViewById(R.id.question_viewpager)).setCurrentItem(1, false);
        pick(page(choose, 1), "cat.png");
        assertStars(choose, 0);
        assertSound(R.raw.choose_wrong);
        waitFor("prompt sound", () -> played.contains(sound(R.raw.choose_prompt)));

        waitFor("six logs", () -> LocalServer.studyLogs().size() == 6);
        StringBuilder logs = new StringBuilder();
        for (Map<String, Object> log : LocalServer.studyLogs()) {
            logs.append(log.get("questiontype")).append(' ').append(log.get("questionno")).append(' ').append(log.get("score"))
                    .append(' ').append(log.get("star")).append(' ').append(log.get("correct")).append('\n');
        }
        // Each line holds the type, question number, score, stars and correct flag, in the order
        // answered. Type 11 question 26 appears twice, because every answer is logged, not every
        // question.
        assertEquals("12 27 100 3 1\n12 28 0 0 0\n11 26 0 0 0\n11 26 100 3 1\n5 24 100 3 1\n5 25 0 0 0\n", logs.toString());
    }

    /** Job 4: swiping past the last question opens the report, with the grade of what the server stored. */
    @Test
    public void lastQuestionOpensTheReport() throws Exception {
        ReadOutQuestionActivity choose = openModule(parts(), 3);
        pick(page(choose, 0), "dog.png");
        ViewPager pager = choose.findViewById(R.id.question_viewpager);
        pager.setCurrentItem(1, false);
        // With the second question unanswered, swiping past it keeps the pager on page 1 and shows
        // the overview dialog instead of opening the report.
        swipeOn(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("one question unanswered: overview, no report", View.VISIBLE, dialogWith(R.id.jixu_layout).findViewById(R.id.jixu_layout).getVisibility());
        pick(page(choose, 1), "pig.png");
        waitFor("the right answer's log", () -> LocalServer.studyLogs().size() == 2); // so the wrong answer is the last
        pick(page(choose, 1), "cat.png");
        waitFor("prompt sound", () -> played.contains(sound(R.raw.choose_prompt)));
        // Three logs: the dog answer, the right pig answer and the wrong cat answer.
        waitFor("three logs", () -> LocalServer.studyLogs().size() == 3);
        // With both questions answered, the same swipe opens the report activity.
        swipeOn(pager);
        ReportQuestionActivity report = next(choose, ReportQuestionActivity.class);
        waitFor("report", () -> texts(report.getWindow().getDecorView()).contains("还不错，\n多加练习。"));
        String shown = texts(report.getWindow().getDecorView());
        // The practice count and the star total come from what the server stored for the three
        // answers above.
        assertTrue(shown, shown.contains("练习次数 2") && shown.contains("题目得星 3"));
        // The report's grade image is checked by the drawable resource it was created from.
        assertEquals(R.drawable.r_46_65, shadowOf(report.findViewById(R.id.report_grade_iv).getBackground()).getCreatedFromResId());
    }

    /** Job 5: the mistakes the pages check for: replay or confirm before answering, stopping before speaking. */
    @Test
    public void mistakesBeforeAnswering() throws Exception {
        waitFor("speech engine", () -> MobileApplication.getInstance().engine != null);
        PartsListActivity parts = parts();
        ReadOutQuestionActivity choose = openModule(parts, 3);
        // Confirming before any picture is chosen only shows a toast.
        page(choose, 0).findViewById(R.id.sure_btn).performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());

        ReadOutQuestionActivity readOut = openModule(parts, 1);
        View page = page(readOut, 0);
        // Replaying before anything was recorded only shows a toast.
        page.findViewById(R.id.iv_replay).performClick();
        assertEquals("请先进行录音", ShadowToast.getTextOfLatestToast());
        // A microphone source that gives 0 makes the engine score the answer 0.
        ShadowAudioRecord.setSource(voice(0, spoken));
        Map<String, Object> log = recordAndStop(readOut, page, 0);
        assertEquals("0", log.get("score"));
        assertEquals("4", log.get("questiontype"));
        idle(1300); // the page's second sound, a second later
        // The result image is the zero-score animation, set with the page's second sound.
        assertEquals(R.drawable.s_0_animlist, shadowOf(((ImageView) page.findViewById(R.id.iv_result_status)).getDrawable()).getCreatedFromResId());
    }

    /** Job 6: a page counts only the time it is shown: left for 3 s, then shown 2 s, it logs 4 (a second per showing). */
    @Test
    public void pagesCountOnlyTheTimeTheyAreShown() throws Exception {
        waitFor("speech engine", () -> MobileApplication.getInstance().engine != null);
        PartsListActivity parts = parts();
        ReadOutQuestionActivity questions = openModule(parts, 0);
        // Done before answering, so the time hidden falls inside the time this question counts.
        awayAndBack(questions);
        recordAndStop(questions, page(questions, 0), 3);
        soundsEnd();
        questions = openModule(parts, 2);
        page(questions, 0).findViewById(R.id.iv_bz_replay).performClick();
        // Lets the 300 ms standard audio end, so the page moves on to its last picture and enables
        // recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // on to the last picture
        awayAndBack(questions);
        recordAndStop(questions, page(questions, 0), 3);
        soundsEnd();
        awayAndBack(questions = openModule(parts, 3));
        pick(page(questions, 0), "dog.png");
        awayAndBack(questions = openModule(parts, 4));
        ((ViewGroup) page(questions, 0).findViewById(R.id.radio_group_layout)).getChildAt(0).performClick();
        page(questions, 0).findViewById(R.id.sure_btn).performClick();
        awayAndBack(questions = openModule(parts, 5));
        type(page(questions, 0), "cat");
        page(questions, 0).findViewById(R.id.sure_btn).performClick();
        waitFor("five logs", () -> LocalServer.studyLogs().size() == 5);
        StringBuilder durations = new StringBuilder();
        for (Map<String, Object> log : LocalServer.studyLogs()) {
            durations.append(log.get("questiontype")).append(':').append(log.get("duration")).append(' ');
        }
        // Rows 0, 2, 3, 4 and 5 log types 1, 7, 5, 11 and 12 in that order, and each logs a
        // duration of 4.
        assertEquals("1:4 7:4 5:4 11:4 12:4 ", durations.toString());
    }

    /** Job 7: leaving the pages right after an answer: late sounds, unmasking and time counters end with them. */
    @Test
    public void leavingRightAfterAnAnswer() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Uncaught exceptions from any thread are collected instead of ending the run; the old
        // handler is restored in finally, so later tests keep it.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            waitFor("speech engine", () -> MobileApplication.getInstance().engine != null);
            // The edited unit reaches the parts list, because parts() passes it as an extra.
            unit.getParts().get(1).getModules().get(0).setType(6); // read out with keep-out lines
            PartsListActivity parts = parts();
            List<Fragment> left = new ArrayList<>();
            // Each of the six modules is opened and left unanswered; its first page is kept so its
            // counter can be read later.
            for (int row = 0; row < 6; row++) {
                left.add(leave(module(parts, row))); // unanswered
            }
            ActivityController<ReadOutQuestionActivity> questions = module(parts, 3);
            // The choose, complete and spell modules are each answered wrongly and then left at
            // once, while their wrong-answer sounds are still due.
            pick(page(questions.get(), 0), "cat.png");
            leave(questions);
            questions = module(parts, 4);
            ((ViewGroup) page(questions.get(), 0).findViewById(R.id.radio_group_layout)).getChildAt(1).performClick();
            page(questions.get(), 0).findViewById(R.id.sure_btn).performClick();
            leave(questions);
            questions = module(parts, 5);
            type(page(questions.get(), 0), "dot");
            page(questions.get(), 0).findViewById(R.id.sure_btn).performClick();
            leave(questions);
            ShadowAudioRecord.setSource(voice(0, spoken));
            for (int row : new int[] {2, 1}) { // learn to say (type 7) and read out (type 6), unmasked for 4.5 s: no stars
                questions = module(parts, row);
                View page = page(questions.get(), 0);
                if (row == 2) {
                    page.findViewById(R.id.iv_bz_replay).performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                }
                page.findViewById(R.id.iv_record).performClick();
                long from = spoken.get();
                // Stops after the microphone's counter has advanced 16000, the same second
                // recordAndStop waits for.
                waitFor("a second into the microphone", () -> spoken.get() - from >= 16000);
                page.findViewById(R.id.voicLine).performClick();
                waitFor("no stars", () -> page.findViewById(R.id.ly_result).isShown());
                leave(questions);
            }
            // Each left page's elapsedMillis is read by reflection right after all the leaving.
            long[] counted = new long[left.size()];
            for (int i = 0; i < counted.length; i++) {
                counted[i] = ReflectionHelpers.getField(left.get(i), "elapsedMillis");
            }
            // A real 1.3 s sleep, then five seconds of looper time, so any sounds and timers still
            // due would run now.
            Thread.sleep(1300); // the second sounds' second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("[]", crashes.toString());
            StringBuilder counting = new StringBuilder();
            for (int i = 0; i < counted.length; i++) {
                counting.append(counted[i] == (long) ReflectionHelpers.getField(left.get(i), "elapsedMillis") ? "" : "row " + i + " ");
            }
            // Names any row whose counter moved after its page was left; an empty string means
            // every counter stopped.
            assertEquals("", counting.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** Job 8: questions shaped otherwise: a video's audio with no clip times, blanks with text after the last. */
    @Test
    public void videoWithoutClipTimesAndBlanksWithTextAfter() throws Exception {
        // The first video question's audio becomes a bare file name with no clip times; the page
        // must still show its video layout.
        unit.getParts().get(0).getModules().get(0).getQuestions().get(0).getAudio().set(0, "1.mp3");
        QuestionInfo blanks = unit.getParts().get(4).getModules().get(0).getQuestions().get(0);
        // Two blanks, filled by an answer split on underscores into "is" and "nice"; the second
        // choice splits into four parts for the same two blanks.
        blanks.getQuestion().set(0, "It _ a _ day.");
        blanks.getAnswer().set(0, "is_nice");
        blanks.getChoose().clear();
        blanks.getChoose().addAll(Arrays.asList("is_nice", "is_a_very_nice"));
        PartsListActivity parts = parts();
        assertTrue(page(openModule(parts, 0), 0).findViewById(R.id.video_layout).isShown());
        ReadOutQuestionActivity complete = openModule(parts, 4);
        View page = page(complete, 0);
        ViewGroup choices = page.findViewById(R.id.radio_group_layout);
        choices.getChildAt(0).performClick();
        page.findViewById(R.id.sure_btn).performClick();
        // The text after the last blank is kept, and each blank takes one part of the choice.
        assertEquals("It is a nice day.", ((TextView) page.findViewById(R.id.question_tv)).getText().toString());
        assertStars(complete, 3);
        choices.getChildAt(1).performClick(); // more parts than blanks
        page.findViewById(R.id.sure_btn).performClick();
        assertStars(complete, 0);
        waitFor("answer sound", () -> played.contains(sound(R.raw.audio_ans)));
    }

    /** Job 9: a video question opens at once while the object store is slow to say whether its clip is there. */
    @Test
    public void videoQuestionOpensWhileTheStoreIsSlow() throws Exception {
        // Port 0 picks a free port. The socket is never accepted or read from, so a request to it
        // never gets an answer.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) { // takes calls, answers none
            Config.ossEndpoint = "http://127.0.0.1:" + silent.getLocalPort();
            // The OSS client is rebuilt so that it uses the silent endpoint.
            MobileApplication.ossClient = MobileApplication.getInstance().initOSS();
            long start = System.currentTimeMillis();
            assertTrue(page(openModule(parts(), 0), 0).findViewById(R.id.video_layout).isShown());
            // The video layout must be shown without waiting for the store's answer; 20 s is the
            // bound.
            assertTrue(System.currentTimeMillis() - start < 20000);
        }
    }

    /** Job 10: on a dense screen the keyboard's keys and the choices have their size in dp, scaled once. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void keysAndChoicesOnADenseScreen() {
        PartsListActivity parts = parts();
        ViewGroup choices = page(openModule(parts, 4), 0).findViewById(R.id.radio_group_layout);
        // xhdpi has density 2, so 15 dp is 30 px; scaling a second time would give 60.
        assertEquals(30f, ((TextView) choices.getChildAt(0)).getTextSize(), 0); // 15 dp
        ViewGroup keys = page(openModule(parts, 5), 0).findViewById(R.id.one_line_layout);
        // The keyboard's keys: 16 dp at density 2 is 32 px.
        assertEquals(32f, ((TextView) keys.getChildAt(0)).getTextSize(), 0); // 16 dp
    }

    /** Job 11: a recording uploaded for an answer judged wrong is logged as wrong, for the book and the homework. */
    @Test
    public void uploadsLogWhetherTheAnswerWasRight() throws Exception {
        // The first page of part 2's module, cast to BaseFragment so its upload methods can be
        // called directly.
        BaseFragment page = (BaseFragment) firstPage(openModule(parts(), 1));
        PartInfo part = unit.getParts().get(1);
        PartQuestionTypeInfo module = part.getModules().get(0);
        QuestionInfo question = module.getQuestions().get(0);
        String audio = new File(FileUtils.getBookFilePath(), "book1/audio/2.mp3").getPath();
        // Uploads the book's own audio file as the recording, for part 2's first question, with an
        // answer the log must record as wrong.
        page.uploadAudioFile(book, unit, part, module, question, 30, 0, "0", 5000, null, audio);
        waitFor("study log", () -> LocalServer.studyLogs().size() == 1);
        assertEquals("0", LocalServer.studyLogs().get(0).get("correct"));
        StudentHomeworkEntity.StudentHomeworkInfo homework = new StudentHomeworkEntity().new StudentHomeworkInfo();
        homework.id = 3;
        homework.homeworkid = 13;
        page.uploadAudioFileForPractice(homework, module, question, 30, 0, "0", 5000, null, audio);
        // LocalServer's static apis map holds the homework API; its logs list is read by
        // reflection.
        List<Map<String, Object>> logs = ReflectionHelpers.getField(
                ((Map<?, ?>) ReflectionHelpers.getStaticField(LocalServer.class, "apis")).get("homework"), "logs");
        // The last homework log carries the id set above as its record id, and its correct field
        // must be "0".
        waitFor("homework log", () -> "3".equals(logs.get(logs.size() - 1).get("homeworkrecordid")));
        assertEquals("0", logs.get(logs.size() - 1).get("correct"));
    }

    /**
     * Records for a moment from the microphone, stops with the wave view as the student does and waits for the
     * stars, the study log and the uploaded recording; answers the log.
     */
    private Map<String, Object> recordAndStop(ReadOutQuestionActivity activity, View page, int stars) throws Exception {
        // The size taken before recording is the index the new log will have.
        int logs = LocalServer.studyLogs().size();
        page.findViewById(R.id.iv_record).performClick();
        // The wave view shows while recording, and tapping it is how the student stops.
        assertTrue(page.findViewById(R.id.voicLine).isShown());
        long from = spoken.get();
        waitFor("a second into the microphone", () -> spoken.get() - from >= 16000);
        page.findViewById(R.id.voicLine).performClick();
        waitFor("study log", () -> LocalServer.studyLogs().size() > logs);
        assertStars(activity, stars);
        assertTrue(page.findViewById(R.id.ly_result).isShown());
        Map<String, Object> log = LocalServer.studyLogs().get(logs);
        JSONObject evaluation = new JSONObject((String) log.get("evaluation"));
        JSONObject result = evaluation.getJSONObject("result");
        // The local recording is named after the evaluation's tokenId, under Records in the files
        // folder.
        recording = new File(context.getFilesDir(), "Records/" + evaluation.getString("tokenId") + ".mp3");
        // The logged score is the evaluation's pron value, as a string.
        assertEquals(log.get("score"), String.valueOf(result.getInt("pron")));
        assertEquals(String.valueOf(stars), log.get("star"));
        assertEquals("1", log.get("correct"));
        assertEquals("ilip-record", log.get("bucket"));
        String key = (String) log.get("filename");
        // The key starts with the school, class and user ids from @Before, followed by the book
        // and unit.
        assertTrue(key, key.startsWith("record/1/1/102/b01_u02_p0"));
        waitFor("recording uploaded", () -> LocalServer.object("ilip-record", key) != null);
        byte[] mp3 = LocalServer.object("ilip-record", key);
        // An MPEG audio frame starts with an 11-bit sync: the first byte all ones and the top
        // three bits of the second byte set.
        assertTrue("MPEG audio", (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
        // The uploaded object holds exactly the bytes of the local recording.
        assertArrayEquals(Files.readAllBytes(recording.toPath()), mp3);
        return log;
    }

    private PartsListActivity parts() {
        // The unit and book travel as extras, so edits a test makes to unit before calling parts()
        // reach the pages.
        Intent intent = new Intent(context, PartsListActivity.class).putExtra("unitInfo", unit).putExtra("bookInfo", book);
        return Robolectric.buildActivity(PartsListActivity.class, intent).setup().get();
    }

    /** Taps the module of the part in this row and opens the question pages it starts. */
    private ReadOutQuestionActivity openModule(PartsListActivity parts, int row) {
        // Each row's part_item_layout holds that part's modules; child 0 is the first module.
        ViewGroup modules = ((ViewGroup) parts.findViewById(R.id.part_list_layout)).getChildAt(row).findViewById(R.id.part_item_layout);
        modules.getChildAt(0).performClick();
        return next(parts, ReadOutQuestionActivity.class);
    }

    /** Opens the module's questions as openModule does, held by their controller to be left. */
    private ActivityController<ReadOutQuestionActivity> module(PartsListActivity parts, int row) {
        ViewGroup modules = ((ViewGroup) parts.findViewById(R.id.part_list_layout)).getChildAt(row).findViewById(R.id.part_item_layout);
        modules.getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        // The started intent is kept, and the activity is built from it by hand, so the test owns
        // the controller and can take the activity down.
        waitFor("questions started", () -> (started[0] = shadowOf(parts).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(ReadOutQuestionActivity.class, started[0]).setup();
    }

    /** Leaves the questions as the back dialog's exit does (finished, then destroyed); answers the first page. */
    private static Fragment leave(ActivityController<ReadOutQuestionActivity> questions) {
        Fragment first = firstPage(questions.get());
        questions.get().finish();
        // finish first and then pause, stop and destroy, the order in which the back dialog's exit
        // ends the activity.
        questions.pause().stop().destroy();
        return first;
    }

    /** The first page as the pager leaves it for 3 s and then shows it again for 2 s. */
    private static void awayAndBack(ReadOutQuestionActivity activity) {
        Fragment first = firstPage(activity);
        // Visibility hints are how the pager tells a page it is shown or hidden; the page's time
        // counter follows them.
        first.setUserVisibleHint(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        first.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Fragment firstPage(ReadOutQuestionActivity activity) {
        // A FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; only
        // pages the pager has made can be found.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.question_viewpager + ":0");
    }

    /** The view of the question page at this position, as the pager's adapter made it. */
    private static View page(ReadOutQuestionActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.question_viewpager + ":" + position).getView();
    }

    /** The question-type dialog (not the loading dialog), or null. */
    private static Dialog typeDialog() {
        return dialogWith(R.id.question_type_tv);
    }

    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also returns dialogs already dismissed, so only a dialog still
            // showing counts.
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Types on the page's own keyboard. */
    private static void type(View page, String word) {
        for (char c : word.toCharArray()) {
            for (int row : new int[] {R.id.one_line_layout, R.id.two_line_layout, R.id.three_line_layout}) {
                ViewGroup keys = page.findViewById(row);
                for (int i = 0; i < keys.getChildCount(); i++) {
                    // Every key in the three rows whose text equals the letter is clicked.
                    if (((TextView) keys.getChildAt(i)).getText().toString().equals(String.valueOf(c))) {
                        keys.getChildAt(i).performClick();
                    }
                }
            }
        }
    }

    /** Taps the picture with this name and confirms. */
    private static void pick(View page, String picture) {
        AdapterView<?> grid = page.findViewById(R.id.choose_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Pictures are matched by the end of their URL, and the matching cell is clicked with
            // its position as the id.
            if (((ChooseStateInfo) grid.getAdapter().getItem(i)).getUrl().endsWith("/" + picture)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // Confirms once, after the tap.
        page.findViewById(R.id.sure_btn).performClick();
    }

    /** A swipe towards the next page, as the pager's drag reports it. */
    private static void swipeOn(ViewPager pager) {
        pager.beginFakeDrag();
        // A negative drag moves the content left, towards the next page; idling then runs the
        // pager's page-change work.
        pager.fakeDragBy(-100);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStars(ReadOutQuestionActivity activity, int stars) {
        RatingBar bar = activity.findViewById(R.id.ratingbar);
        assertTrue(bar.isShown());
        // The rating is a float, and whole stars are compared.
        assertEquals(stars, (int) bar.getRating());
    }

    /** The standard audio was played from its decrypted copy, which holds the book's media. */
    private void assertPlayed(String data) throws Exception {
        // FileUtils.decryption returns the path of the decrypted copy; played must hold that path,
        // and the copy must equal the server's file.
        File copy = new File(FileUtils.decryption(context, FileUtils.getBookFilePath() + "/book1/" + data.substring(DATA.length())));
        assertTrue(played.contains(DataSource.toDataSource(copy.getPath())));
        assertArrayEquals(Files.readAllBytes(new File(data).toPath()), Files.readAllBytes(copy.toPath()));
    }

    private void assertSound(int raw) {
        assertTrue(played.contains(sound(raw)));
    }

    private DataSource sound(int raw) {
        return DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + raw));
    }

    /** Lets the sounds that are playing come to their end. */
    private static void soundsEnd() {
        // One second of looper time exceeds the 300 ms every source reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the main looper run for this long in real time (engine and network answers arrive on it). */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // idle runs only tasks already due and does not move the looper's clock, so the 20 ms
            // sleeps let answers from other threads arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
