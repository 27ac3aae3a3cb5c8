/*
 * Checks the main screen's Me tab and the screens it opens, in Robolectric against the local
 * server. Each test gets a token for one phone from serverToken, then startMain and meTab bring up
 * the profile, and next follows the activities each click starts. Server state is arranged or
 * checked through direct api calls, some made with a second token and other device codes, so the
 * device counts and deletions the app shows come from real server answers. Network answers reach
 * the main looper asynchronously, so most steps poll with waitFor, and the shared Constants fields
 * are checked after logout and after a phone change.
 */
package com.solrodor.ilip.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.solrodor.ilip.student.activity.BindingPhoneActivity;
import com.solrodor.ilip.student.activity.ChangePhoneActivity;
import com.solrodor.ilip.student.activity.DeviceManagementActivity;
import com.solrodor.ilip.student.activity.DownloadCourseActivity;
import com.solrodor.ilip.student.activity.LoginActivity;
import com.solrodor.ilip.student.activity.MainActivity;
import com.solrodor.ilip.student.activity.MyClassActivity;
import com.solrodor.ilip.student.activity.SettingActivity;
import com.solrodor.ilip.student.activity.StudentsActivity;
import com.solrodor.ilip.student.constants.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import localserver.LocalServer;

/** The Me tab against the local server: profile, avatar, settings, phone change, devices, classes and students. */
public class MyInfoTest extends AppTestBase {

    /**
     * The account every test signs in as; startMain signs in as user 102, and assertStored expects
     * the avatar key to end in 102.jpg.
     */
    private static final String PHONE = "13800000102";

    @Test
    public void profile() throws Exception {
        MainActivity main = meTab(startMain(serverToken(PHONE)));
        // The expected strings end each shown text with a newline, so each contains check finds
        // the profile's lines in their order: the name and school lines, and then the three
        // statistics lines.
        String shown = texts(view(main, R.id.main_content));
        assertTrue(shown, shown.contains("李华\n阳光小学\n") && shown.contains("12\n5\n20min\n"));
        // Loading the profile must also leave the signed-in phone in Constants.userPhone.
        assertEquals(PHONE, Constants.userPhone);
    }

    /** Status 1 (the account is on more devices than the server likes): a hint, and the profile still loads. */
    @Test
    public void profileWarning() throws Exception {
        // A second token of the same account registers pad-1 and pad-2 before the app starts; with
        // this device they make the three devices the hint counts.
        String other = serverToken(PHONE);
        addDevice(other, "pad-1");
        addDevice(other, "pad-2");
        MainActivity main = meTab(startMain(serverToken(PHONE)));
        assertEquals("当前账号已在3台设备上登录", dialogText());
        assertTrue(texts(view(main, R.id.main_content)).contains("李华\n"));
        // A status 1 answer keeps the session, unlike the status 2 answer in profileSessionEnded.
        assertFalse(Constants.token.isEmpty());
    }

    /** Status 2 (this device was signed out elsewhere): the hint, then logout to the login screen. */
    @Test
    public void profileSessionEnded() throws Exception {
        // The main screen starts first, so this device is registered on the server before another
        // device deletes it.
        MainActivity main = startMain(serverToken(PHONE));
        String other = serverToken(PHONE);
        String list = api("device/list", null, other, "pad-1");
        // Keeps only the numeric id of the entry whose devicecode is this app's
        // Constants.deviceCode; Pattern.quote makes any regex characters in the code match
        // literally. For example, a list holding {"id":7,"devicecode":"<this code>",...} gives
        // "7".
        String id = list.replaceAll(".*\\{\"id\":(\\d+),\"devicecode\":\"" + Pattern.quote(Constants.deviceCode) + "\".*", "$1");
        api("device/delete?id=" + id, null, other, "pad-1");
        // Opening the Me tab makes the app ask for the profile again, and the server's status 2
        // answer brings up the hint.
        view(main, R.id.me_Parent).performClick();
        // The poll needs both conditions: that an alert dialog exists, and that it is the hint
        // dialog, the one holding tv_device_hint.
        waitFor("logout hint", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_device_hint) != null);
        assertEquals("登录已失效，请重新登录", dialogText());
        // Confirming the hint must clear the token both in Constants and in the "config"
        // preferences, and must start the login screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm).performClick();
        assertStarted(main, LoginActivity.class);
        assertEquals("", Constants.token);
        assertEquals("", context.getSharedPreferences("config", 0).getString("token", null));
    }

    @Test
    public void avatar() throws Exception {
        // The token is kept so that assertStored can read user/info as this account.
        String token = serverToken(PHONE);
        MainActivity main = meTab(startMain(token));
        // The camera is given this file as EXTRA_OUTPUT, and the album's picture is written into
        // it too; assertStored compares its bytes with the server's copy.
        String path = Constants.IMAGE_PATH + "/userheader.jpg";
        final ImageView header = view(main, R.id.my_user_header_iv);
        // The header shows a TransitionDrawable once the server's avatar has loaded. Waiting for
        // it means the checks below see the picked picture and not the load.
        waitFor("the server's avatar", () -> header.getDrawable() instanceof TransitionDrawable);
        // 拍照: the camera writes the picture into the file the app names; it is scaled to 480 at most and uploaded
        ShadowActivity.IntentForResult camera = pick(main, R.id.btn_camera_pop_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Uri.fromFile(new File(path)), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Writes a 1200x900 PNG into the named file, as a camera would, before RESULT_OK is
        // delivered with an empty intent.
        writeImage(path, 1200, 900);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Bitmap shown = ((BitmapDrawable) header.getDrawable()).getBitmap();
        // The picture is scaled so that its longer side is 480, keeping its aspect: 1200x900 times
        // 0.4 gives 480x360.
        assertEquals(480, shown.getWidth());
        assertEquals(360, shown.getHeight());
        assertStored(token, path);
        // Counts the Volley network threads after the first upload, so the second upload can be
        // shown to add none.
        long dispatchers = dispatchers();
        // 相册: the picker answers with a picture of its own; it is written into the same file and uploaded
        File picked = new File(context.getCacheDir(), "picked.png");
        // A 300x600 PNG in the cache directory is the file the picker's result URI points to.
        writeImage(picked.getPath(), 300, 600);
        ShadowActivity.IntentForResult album = pick(main, R.id.btn_camera_pop_album);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        // The bytes are taken before the album result so the check below can show that the picked
        // picture replaced the camera's in the same file.
        byte[] before = Files.readAllBytes(new File(path).toPath());
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertFalse(Arrays.equals(before, Files.readAllBytes(new File(path).toPath())));
        // The header now shows a plain bitmap, not the server's transition drawable.
        assertTrue(header.getDrawable() instanceof BitmapDrawable);
        assertStored(token, path);
        assertEquals("the second upload starts no new request queue", dispatchers, dispatchers());
    }

    @Test
    public void settings() throws Exception {
        SettingActivity settings = settings(meTab(startMain(serverToken(PHONE))));
        // The settings screen shows the phone that is signed in.
        assertEquals(PHONE, this.<TextView>view(settings, R.id.setting_phone_tv).getText().toString());
        view(settings, R.id.binding_phone_layout).performClick();
        BindingPhoneActivity binding = next(settings, BindingPhoneActivity.class);
        assertEquals("您的手机号是 " + PHONE, this.<TextView>view(binding, R.id.tv_phone).getText().toString());
        // Each click is made on the settings screen again, and next is given settings as the
        // screen the activity was started from.
        view(settings, R.id.device_manage_layout).performClick();
        next(settings, DeviceManagementActivity.class);
        view(settings, R.id.download_course_layout).performClick();
        next(settings, DownloadCourseActivity.class);
    }

    @Test
    public void changePhone() throws Exception {
        final String newPhone = "13900000999";
        SettingActivity settings = settings(meTab(startMain(serverToken(PHONE))));
        view(settings, R.id.binding_phone_layout).performClick();
        final BindingPhoneActivity binding = next(settings, BindingPhoneActivity.class);
        // Asking for a code makes the local server record one for the phone; code() polls
        // LocalServer.lastCode and types what it finds.
        view(binding, R.id.btn_get_verification_code).performClick();
        this.<TextView>view(binding, R.id.et_verification_code).setText(code(PHONE));
        view(binding, R.id.btn_change_phone).performClick();
        final ChangePhoneActivity change = next(binding, ChangePhoneActivity.class);
        this.<TextView>view(change, R.id.et_phone_number).setText(newPhone);
        view(change, R.id.btn_get_verification_code).performClick();
        this.<TextView>view(change, R.id.et_verification_code).setText(code(newPhone));
        view(change, R.id.btn_confirm).performClick();
        // A confirmed change finishes both the change screen and the binding screen.
        waitFor("phone changed", () -> change.isFinishing() && binding.isFinishing());
        assertEquals(newPhone, Constants.userPhone);
        // The open settings screen shows the new phone without being reopened.
        assertEquals(newPhone, this.<TextView>view(settings, R.id.setting_phone_tv).getText().toString());
        // The server's user info also holds the new phone, read with the token the app holds after
        // the change.
        assertTrue(api("user/info", null, Constants.token).contains("\"phone\":\"" + newPhone + "\""));
    }

    @Test
    public void devices() throws Exception {
        // One other device, pad-1, is registered through a second token, so the list shows two
        // rows.
        String other = serverToken(PHONE);
        addDevice(other, "pad-1");
        SettingActivity settings = settings(meTab(startMain(serverToken(PHONE))));
        view(settings, R.id.device_manage_layout).performClick();
        final DeviceManagementActivity devices = next(settings, DeviceManagementActivity.class);
        final AdapterView<?> list = view(devices, R.id.lv_device);
        waitFor("devices", () -> list.getAdapter().getCount() == 2);
        assertEquals("当前账号已在2台设备上登录", this.<TextView>view(devices, R.id.tv_device_count_hint).getText().toString());
        String answer = api("device/list", null, other, "pad-1");
        // Reads this device's logintime from the server so the row's date can be formatted the
        // same way. The lazy .*? stops at the first logintime after this device's code;
        // "logintime":123 would give 123.
        long loginTime = Long.parseLong(answer.replaceAll(".*\"devicecode\":\"" + Pattern.quote(Constants.deviceCode) + "\".*?\"logintime\":(\\d+).*", "$1"));
        // Row 0 is pad-1 and row 1 is this device; row() builds each row view from the adapter.
        String pad = texts(row(list, 0)), self = texts(row(list, 1));
        assertTrue(pad, pad.startsWith("Pad - Apple-iPad\niOS 12\n"));
        // This device's row shows its name, the local-device marker, the system version, and the
        // login time to the minute.
        assertEquals(Constants.deviceName + "\n本机\n" + Constants.systemVersion + "\n"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(loginTime)) + "\n", self);
        // delete the other device: gone on the server and from the list
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        // The app removes the row only after the server's answer arrives, and it shows a success
        // toast.
        waitFor("deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(api("device/list", null, Constants.token).contains("pad-1"));
        // delete this device: the server answers 2 and the app logs out
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        assertStarted(devices, LoginActivity.class);
        assertEquals("", Constants.token);
        // Both the device screen and the settings screen are finishing once the logout has
        // happened.
        assertTrue(devices.isFinishing() && settings.isFinishing());
    }

    /** Two devices deleted before the first answer arrives: each answer removes its own row. */
    @Test
    public void twoDevicesDeletedAtOnce() throws Exception {
        String other = serverToken(PHONE);
        addDevice(other, "pad-1");
        addDevice(other, "pad-2");
        SettingActivity settings = settings(meTab(startMain(serverToken(PHONE))));
        view(settings, R.id.device_manage_layout).performClick();
        final AdapterView<?> list = view(next(settings, DeviceManagementActivity.class), R.id.lv_device);
        // Three rows: pad-1, pad-2 and this device, with pad-1 first.
        waitFor("devices", () -> list.getAdapter().getCount() == 3);
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        // Blocks the test thread and not the looper until the server has dropped pad-1, so the
        // app's first answer is still waiting when the second delete is tapped.
        deletedOnServer("pad-1");
        // Row 1 is still pad-2, because the first answer has not yet changed the list.
        row(list, 1).findViewById(R.id.iv_delete).performClick();
        waitFor("both deleted", () -> list.getAdapter().getCount() == 1);
        // Only this device's row is left, so each answer removed its own row and not the row at a
        // shifted position.
        assertTrue(texts(row(list, 0)).contains("本机"));
    }

    @Test
    public void classesAndStudents() throws Exception {
        MainActivity main = meTab(startMain(serverToken(PHONE)));
        view(main, R.id.ly_my_class).performClick();
        MyClassActivity classes = next(main, MyClassActivity.class);
        final AdapterView<?> list = view(classes, R.id.lv_my_class);
        waitFor("classes", () -> list.getAdapter().getCount() == 1);
        // One class row: the class name, a total of 4, and 2 not activated.
        assertEquals("三年级一班\n总人数 4\n未激活 2\n", texts(row(list, 0)));
        // Clicking row 0 (position 0, id 0) opens that class's students.
        list.performItemClick(row(list, 0), 0, 0);
        final StudentsActivity students = next(classes, StudentsActivity.class);
        // The inactive count is filled only when the students answer arrives, so waiting on its
        // length marks that the answer has arrived.
        waitFor("students", () -> this.<TextView>view(students, R.id.tv_inactive_count).length() > 0);
        assertEquals("三年级一班", this.<TextView>view(students, R.id.title_tv).getText().toString());
        assertEquals("未激活 2", this.<TextView>view(students, R.id.tv_inactive_count).getText().toString());
        assertEquals("已激活 2", this.<TextView>view(students, R.id.tv_actived_count).getText().toString());
        AdapterView<?> inactive = view(students, R.id.gv_inactive_student), actived = view(students, R.id.gv_actived_student);
        // Each grid's rows are built from its adapter, and their texts are joined to check the
        // names and their order.
        assertEquals("王小明\n张丽\n", texts(row(inactive, 0)) + texts(row(inactive, 1)));
        assertEquals("李华\n赵强\n", texts(row(actived, 0)) + texts(row(actived, 1)));
    }

    /** What the code checks itself: an empty code field sends nothing, a wrong code is refused, an empty phone field gets no code. */
    @Test
    public void mistakes() throws Exception {
        SettingActivity settings = settings(meTab(startMain(serverToken(PHONE))));
        view(settings, R.id.binding_phone_layout).performClick();
        BindingPhoneActivity binding = next(settings, BindingPhoneActivity.class);
        view(binding, R.id.btn_get_verification_code).performClick();
        String code = code(PHONE);
        // Sending the code shows one toast; the counts below start from it.
        waitFor("code sent", () -> ShadowToast.shownToastCount() == 1);
        // The button is disabled while the code field is empty, so the click that follows sends
        // nothing and adds no toast.
        assertFalse(view(binding, R.id.btn_change_phone).isEnabled());
        view(binding, R.id.btn_change_phone).performClick();
        // Chooses a six-digit code that is surely wrong: whichever of 000000 and 111111 differs
        // from the real code.
        this.<TextView>view(binding, R.id.et_verification_code).setText(code.equals("000000") ? "111111" : "000000");
        view(binding, R.id.btn_change_phone).performClick();
        toast("验证码错误");
        // Two toasts in all: the code-sent toast and the error toast. The empty-field click added
        // none.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(binding).getNextStartedActivity());
        // The server's last code is unchanged, so the refused code led to no new code request.
        assertEquals(code, LocalServer.lastCode(PHONE));
        // the new phone screen: no code and no confirm without an 11-digit phone
        binding.startActivity(new Intent(binding, ChangePhoneActivity.class));
        ChangePhoneActivity change = next(binding, ChangePhoneActivity.class);
        TextView phone = view(change, R.id.et_phone_number);
        // The code is filled first, so the enabled state of both buttons depends only on the phone
        // field.
        this.<TextView>view(change, R.id.et_verification_code).setText("123456");
        assertFalse(view(change, R.id.btn_get_verification_code).isEnabled());
        assertFalse(view(change, R.id.btn_confirm).isEnabled());
        // Eleven digits enable both buttons; clearing the field disables them again.
        phone.setText("13900000999");
        assertTrue(view(change, R.id.btn_get_verification_code).isEnabled());
        assertTrue(view(change, R.id.btn_confirm).isEnabled());
        phone.setText("");
        assertFalse(view(change, R.id.btn_get_verification_code).isEnabled());
        assertFalse(view(change, R.id.btn_confirm).isEnabled());
    }

    // ---- helpers

    /** Another device of the same account reports itself, as the app does at start. */
    private static void addDevice(String token, String code) throws Exception {
        // systemversion=iOS%2012 is the URL-encoded "iOS 12" that the devices test finds on the
        // pad row.
        api("device/upload", "devicecode=" + code + "&devicename=Pad&mobilebrand=Apple-iPad&systemversion=iOS%2012",
                token, code);
    }

    /** Waits, without running the main looper, until the server has deleted the device; its answer then waits there. */
    private static void deletedOnServer(String code) throws Exception {
        // Polls the device list with the app's own token every 20 ms, and fails once 15 s have
        // passed with the code still listed.
        for (long end = System.currentTimeMillis() + 15000; api("device/list", null, Constants.token).contains(code); Thread.sleep(20)) {
            assertTrue("timed out waiting for the server to delete " + code, System.currentTimeMillis() < end);
        }
        // The extra 200 ms gives the app's own delete answer time to be posted to the looper,
        // which the test has not run.
        Thread.sleep(200);
    }

    /** Volley's network threads now running; each request queue starts four. */
    private static long dispatchers() {
        // Counts across all threads in the JVM, so queues left running by earlier tests are
        // included; the test compares two counts rather than using an absolute number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    private static String code(final String phone) {
        // The server records a code only after the app's request reaches it, so the code is polled
        // for.
        waitFor("code for " + phone, () -> LocalServer.lastCode(phone) != null);
        return LocalServer.lastCode(phone);
    }

    /** Signs in with the token and starts the main screen; its start chain has answered when the first tab is in. */
    private MainActivity startMain(String token) {
        // Signs in as user 102 with the server's token before the activity is built, so
        // MainActivity starts already signed in.
        signIn("102", token);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // main_content gains its first child only after the start chain has answered.
        waitFor("first tab", () -> ((ViewGroup) main.findViewById(R.id.main_content)).getChildCount() > 0);
        return main;
    }

    private static MainActivity meTab(final MainActivity main) {
        view(main, R.id.me_Parent).performClick();
        // Waits until username_tv exists and is filled, which happens when the profile answer has
        // arrived.
        waitFor("profile", () -> main.findViewById(R.id.username_tv) != null && ((TextView) main.findViewById(R.id.username_tv)).length() > 0);
        return main;
    }

    private static SettingActivity settings(MainActivity main) {
        view(main, R.id.setting_layout).performClick();
        return next(main, SettingActivity.class);
    }

    private static View row(AdapterView<?> list, int position) {
        // Builds a new row view with no convertView, so it reflects the adapter's current data
        // even before the list has been laid out again; positions shift after each delete.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the hint text of the latest alert dialog, the dialog used for both the status 1
        // and the status 2 hints.
        return ((TextView) dialog.findViewById(R.id.tv_device_hint)).getText().toString();
    }

    private static void assertStarted(final Activity from, Class<?> expected) {
        final Intent[] started = new Intent[1];
        // Each getNextStartedActivity call removes the intent it returns, so the intent is kept
        // inside the poll to be checked afterwards.
        waitFor(expected.getSimpleName() + " started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
    }

    private static ShadowActivity.IntentForResult pick(MainActivity main, int button) {
        view(main, R.id.my_user_header_iv).performClick();
        // Clicking the header opens a popup window, and its buttons are found in that window's
        // content view.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        // Returns the camera or picker intent started for a result, so the test can answer it with
        // receiveResult.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static void writeImage(String path, int w, int h) throws Exception {
        // The image folder may not exist yet, and FileOutputStream does not create parent folders.
        new File(path).getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A blank ARGB_8888 bitmap saved as PNG; the quality value has no effect on PNG, which
            // is lossless.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The server's user info names the uploaded avatar, and the store holds the app's compressed file. */
    private static void assertStored(final String token, String path) throws Exception {
        final byte[] local = Files.readAllBytes(new File(path).toPath());
        waitFor("avatar stored", () -> {
            String info = api("user/info", null, token);
            // Takes imageurl out of the user info. If the field is absent, the whole info is left,
            // endsWith fails, and the poll tries again.
            String url = info.replaceAll(".*\"imageurl\":\"([^\"]*)\".*", "$1");
            // The stored object must hold exactly the bytes the app compressed and wrote to the
            // local file.
            return url.endsWith("/ilip-image/avatar/102.jpg") && Arrays.equals(local, bytes(url));
        });
    }
}
