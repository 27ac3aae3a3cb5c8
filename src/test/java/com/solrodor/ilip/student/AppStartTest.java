/*
 * Launches the app with the launcher intent and no token, and checks that the splash screen opens
 * activation and finishes itself.
 */
package com.solrodor.ilip.student;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solrodor.ilip.student.activity.ActivateActivity;
import com.solrodor.ilip.student.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app starts from the manifest's launcher and, with no token, reaches the activation screen. */
public class AppStartTest extends AppTestBase {

    @Test
    public void startWithoutTokenOpensActivation() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Waits until the splash starts an activity, fails if it is not ActivateActivity, and then
        // sets that activity up.
        ActivateActivity activate = next(splash, ActivateActivity.class);
        assertTrue(splash.isFinishing());
        // Only visible text is collected, so the heading must actually be shown.
        assertTrue(texts(activate.getWindow().getDecorView()).contains("邀请码激活"));
    }
}
