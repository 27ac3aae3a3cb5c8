/*
 * Drives the sign-in flows through real activities under Robolectric, talking to LocalServer for
 * codes, answers and version data. Each test starts from a screen, types into views, clicks, and
 * follows the started activity with next, while waitFor polls for asynchronous results. The tests
 * share state through the static Constants fields and the "config" preferences, so each check
 * reads the token and user id they hold after a step. Some cases need a server answer set before
 * the activity is built, such as setAnswer or setAppVersion, because the screen asks the server as
 * it starts.
 */
package com.solrodor.ilip.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solrodor.ilip.student.activity.ActivateActivity;
import com.solrodor.ilip.student.activity.ActivateInfoActivity;
import com.solrodor.ilip.student.activity.LoginActivity;
import com.solrodor.ilip.student.activity.MainActivity;
import com.solrodor.ilip.student.activity.SplashActivity;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.fragment.CourseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Start and sign-in: activation by invite code, login by phone and code, the start-up chain, input mistakes. */
public class SignInTest extends AppTestBase {

    /** Job 1: no token, splash, invite code, the student's details, phone and code, activated, main screen. */
    @Test
    public void firstStartActivatesByInviteCode() {
        // With no token stored by this test, the splash is expected to route straight to
        // activation.
        ActivateActivity activate = next(launch(), ActivateActivity.class);
        type(activate, R.id.et_CDK, "ILIP000101");
        click(activate, R.id.btn_confirm);
        ActivateInfoActivity info = next(activate, ActivateInfoActivity.class);
        assertEquals("阳光小学", text(info, R.id.tv_school_name));
        assertEquals("王小明", text(info, R.id.tv_student_name));
        // The assertions that follow expect this phone to map to user id 101.
        MainActivity main = activateWithCode(info, "13800000101");
        assertEquals("101", Constants.userId);
        assertFalse(Constants.token.isEmpty());
        // The in-memory token must match the copy stored under "token" in the "config"
        // preferences.
        assertEquals(Constants.token, context.getSharedPreferences("config", 0).getString("token", ""));
        courseTabShown(main);
    }

    /** Job 2: an activated student logs in to the main screen; one not activated is sent on to activate. */
    @Test
    public void loginByPhoneAndCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        courseTabShown(logIn(login, "13800000102", MainActivity.class));
        assertEquals("102", Constants.userId);
        assertFalse(Constants.token.isEmpty());

        // Clears the token left by the first login, so the emptiness check below reflects only the
        // second login, which must not set one.
        Constants.token = "";
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivateInfoActivity info = logIn(login, "13800000103", ActivateInfoActivity.class);
        assertTrue(Constants.token.isEmpty());
        assertEquals("张丽", text(info, R.id.tv_student_name));
        assertEquals("阳光小学", text(info, R.id.tv_school_name));
        activateWithCode(info, "13800000103");
        // Activating from a screen reached through login also finishes the login screen.
        assertTrue(login.isFinishing());
        assertEquals("103", Constants.userId);
        assertFalse(Constants.token.isEmpty());
    }

    /** Job 3: with a token the start posts the device, loads and stores the user, then offers a newer version. */
    @Test
    public void startWithTokenPostsDeviceLoadsUserAndChecksUpdate() throws Exception {
        String token = serverToken("13800000102");
        signIn("102", token);
        // With the flag true the dialog is expected to hide its negative button. With false, as
        // set below, it shows it.
        LocalServer.setAppVersion("2.0", true);
        MainActivity main = next(launch(), MainActivity.class);
        courseTabShown(main);
        assertEquals("13800000102", Constants.userPhone);
        // The device list fetched with the same token must contain this device's code, which shows
        // the start posted it.
        assertTrue(api("device/list", null, token).contains(Constants.deviceCode));
        AlertDialog update = updateDialog(null);
        assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        LocalServer.setAppVersion("2.0", false);
        // A fresh MainActivity repeats the version check. Passing the previous dialog makes
        // updateDialog wait for a new one.
        Robolectric.buildActivity(MainActivity.class).setup();
        update = updateDialog(update);
        assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // 立即更新: the package downloads from the object store and is handed to the installer, on a device with its
        // card in that reads the download as this app's package, signed like it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo apk = new PackageInfo();
        apk.packageName = context.getPackageName();
        apk.signatures = new Signature[] {new Signature("0a0b")};
        // Gives the installed package the same signatures as the archive, so the download reads as
        // this app signed alike.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(apk.packageName).signatures = apk.signatures;
        File apkFile = new File(Environment.getExternalStorageDirectory(), "Ilip/Student/ilip_student.apk");
        apkFile.getParentFile().mkdirs(); // the app's folder, made at the first start (Constants keeps that run's storage)
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(apkFile.getAbsolutePath(), apk);
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] install = new Intent[1];
        // The one-element array lets the lambda hand out the intent, since captured locals must be
        // effectively final.
        waitFor("install", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer's file must equal the server's stored package byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/oss/ilip-app/ilip_student.apk").toPath()),
                Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    /** Job 3: user info status 1 shows the hint and goes on; 2 logs out, to login with a message, else to activation. */
    @Test
    public void userInfoHintAndLogout() throws Exception {
        String token = serverToken("13800000102");
        signIn("102", token);
        // Status 1 sends a hint message. The token must survive it.
        LocalServer.setAnswer("user/info", 1, "账号即将到期");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        courseTabShown(main);
        // The hint dialog must hold exactly the message and its confirm label.
        assertEquals("账号即将到期\n确定\n", texts(hintDialog().getWindow().getDecorView()));
        assertEquals(token, Constants.token);

        LocalServer.setAnswer("user/info", 2, "账号已在其他设备登录");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the dialog carrying the new message, since the status-1 dialog may still be
        // the latest one.
        waitFor("logout hint", () -> hintDialog() != null && texts(hintDialog().getWindow().getDecorView()).contains("其他设备"));
        hintDialog().findViewById(R.id.tv_confirm).performClick();
        next(main, LoginActivity.class);
        assertEquals("", Constants.token);
        // The default "x" makes a missing key fail, so the token must be stored and empty.
        assertEquals("", context.getSharedPreferences("config", 0).getString("token", "x"));

        signIn("102", token);
        // Status 2 with an empty message sends the user to activation instead of login.
        LocalServer.setAnswer("user/info", 2, "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(main, ActivateActivity.class);
        assertEquals("", Constants.token);
    }

    /** Job 4: unknown invite code and wrong code show the server's message and stay; short fields keep buttons off. */
    @Test
    public void mistakesStayOnTheScreen() {
        ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        // A nine-character invite code keeps confirm disabled. Ten characters, as typed next,
        // enable it.
        type(activate, R.id.et_CDK, "ILIP00010");
        assertFalse(view(activate, R.id.btn_confirm).isEnabled());
        type(activate, R.id.et_CDK, "ILIP999999");
        click(activate, R.id.btn_confirm);
        toast("邀请码无效");
        // The unknown code only shows the server's message. No activity may start.
        assertNull(shadowOf(activate).getNextStartedActivity());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone_number, "1380000010");
        assertFalse(view(login, R.id.btn_get_verification_code).isEnabled());
        type(login, R.id.et_phone_number, "13800000102");
        click(login, R.id.btn_get_verification_code);
        waitFor("code issued", () -> LocalServer.lastCode("13800000102") != null);
        // Five digits keep login disabled. The six-digit wrong code enables it.
        type(login, R.id.et_verification_code, "12345");
        assertFalse(view(login, R.id.btn_login).isEnabled());
        // Picks a six-digit code that cannot equal the one the server issued.
        String wrong = LocalServer.lastCode("13800000102").equals("000000") ? "000001" : "000000";
        type(login, R.id.et_verification_code, wrong);
        click(login, R.id.btn_login);
        toast("验证码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(Constants.token.isEmpty());

        // activation: the phone edited back to 11 digits while the code's countdown runs keeps the code button off
        ActivateInfoActivity info = Robolectric.buildActivity(ActivateInfoActivity.class).setup().get();
        type(info, R.id.et_phone_number, "13800000103");
        click(info, R.id.btn_get_verification_code);
        // Shortening the phone and retyping it mid-countdown must not re-enable the code button.
        type(info, R.id.et_phone_number, "1380000010");
        type(info, R.id.et_phone_number, "13800000104");
        assertFalse(view(info, R.id.btn_get_verification_code).isEnabled());
        // Advancing the main looper 60 seconds lets the countdown end, after which the button
        // comes back on.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(view(info, R.id.btn_get_verification_code).isEnabled());
    }

    // ---- helpers

    private SplashActivity launch() {
        // Starts the splash with the package's launcher intent, as a real start from the home
        // screen would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    private static void click(Activity a, int id) {
        View v = view(a, id);
        // performClick calls the listener even on a disabled view, so the check makes a click on a
        // disabled button fail.
        assertTrue(v.isEnabled());
        v.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Phone, a code requested from the server, activation: the main screen. */
    private static MainActivity activateWithCode(ActivateInfoActivity info, final String phone) {
        type(info, R.id.et_phone_number, phone);
        click(info, R.id.btn_get_verification_code);
        // Types the code only after the server has recorded one for this phone.
        waitFor("code for " + phone, () -> LocalServer.lastCode(phone) != null);
        type(info, R.id.et_verification_code, LocalServer.lastCode(phone));
        click(info, R.id.btn_activate);
        return next(info, MainActivity.class);
    }

    /**
     * The expected class differs by account: MainActivity for an activated student,
     * ActivateInfoActivity for one not yet activated.
     */
    private static <T extends Activity> T logIn(LoginActivity login, final String phone, Class<T> expected) {
        type(login, R.id.et_phone_number, phone);
        click(login, R.id.btn_get_verification_code);
        waitFor("code for " + phone, () -> LocalServer.lastCode(phone) != null);
        type(login, R.id.et_verification_code, LocalServer.lastCode(phone));
        click(login, R.id.btn_login);
        return next(login, expected);
    }

    private static void courseTabShown(final MainActivity main) {
        assertNotNull(main.findViewById(R.id.me_main_radio));
        // Fragments attach asynchronously, so this polls until a visible CourseFragment exists.
        waitFor("course tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CourseFragment && f.isVisible()) return true;
            }
            return false;
        });
        String nav = texts(view(main, R.id.main_nav));
        // The bottom navigation must show five entries, one per line of its text.
        assertEquals(5, nav.split("\n").length);
    }

    private static AlertDialog updateDialog(final AlertDialog before) {
        // Compares by identity with the previous dialog, which is null before the first, so only a
        // newly shown dialog counts.
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        return update;
    }

    private static AlertDialog hintDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The hint dialog is told apart from the update dialog by its tv_device_hint view. Any
        // other latest dialog gives null.
        return d != null && d.findViewById(R.id.tv_device_hint) != null ? d : null;
    }
}
