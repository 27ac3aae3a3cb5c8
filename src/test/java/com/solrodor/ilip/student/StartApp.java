/*
 * Starts the launcher activity against the server named by the system property and walks at most
 * five screens, each found through the intent the previous one started. Each pass builds the
 * activity from the current intent and runs its main looper while waiting for the next start. It
 * then draws the window to a PNG and prints its texts.
 */
package com.solrodor.ilip.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solrodor.ilip.student.request.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's way to start the app under Robolectric against a running local server
 * (-Dilip.server, default http://127.0.0.1:8088). It opens the manifest's launcher activity, follows the
 * screens it starts by itself, prints what each shows and saves a screenshot of each in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "land")
public class StartApp {

    @Test
    public void run() throws Exception {
        // Set before any activity is built, so the first screen's requests already use this
        // server; the object store endpoint points at the same address.
        Config.baseUrl = System.getProperty("ilip.server", "http://127.0.0.1:8088");
        Config.ossEndpoint = Config.baseUrl;
        // Built only after both Config fields above have been changed.
        MobileApplication.ossClient = MobileApplication.getInstance().initOSS();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // Ends after five screens or when a screen starts no activity within its wait; n numbers
        // the files, so the second screen is saved as 2-<class name>.png.
        for (int n = 1; intent != null && n <= 5; n++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Cleared so the wait below runs until a new start arrives, for at most 5 s; a started
            // intent with no component is taken from the queue and dropped.
            intent = null;
            for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null && started.getComponent() != null) {
                    intent = started;
                }
            }
            View root = activity.getWindow().getDecorView();
            File png = new File(dir, n + "-" + cls.getSimpleName() + ".png");
            // Width and height are floored at 1 because a window that was never laid out reports 0
            // and createBitmap rejects a zero size.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen " + n + ": " + cls.getSimpleName() + " (" + png + ")");
            System.out.print(AppTestBase.texts(root));
        }
    }
}
