/*
 * Checks the app's compiled resources under Robolectric. One test compares the app's app_name id
 * with the same id in com.xw.repo.R and checks that two of that package's ids resolve to an attr
 * and a drawable. The other test inflates every layout the build declares.
 */
package com.solrodor.ilip.student;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The build's resource package: the numeric ids the code holds as literals, and layouts that inflate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void literalIdsResolveToTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(com.xw.repo.R.string.app_name, R.string.app_name);
        assertEquals("attr", res.getResourceTypeName(com.xw.repo.R.attr.x_separator));
        assertEquals("drawable", res.getResourceTypeName(com.xw.repo.R.drawable.x_et_svg_ic_clear_24dp));
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each public static int field of R.layout is one layout id, so getInt(null) reads it
        // without an instance.
        for (Field layout : R.layout.class.getFields()) {
            try {
                // The throwaway FrameLayout supplies parent layout params without attaching,
                // because attachToRoot is false.
                inflater.inflate(layout.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                // Rethrows with the field name, so a failure names the layout that broke.
                throw new AssertionError("layout " + layout.getName(), e);
            }
        }
    }
}
