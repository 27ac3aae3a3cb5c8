package com.solrodor.ilip.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

/** The build's resource package keeps the numeric ids the code holds as literals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void literalIdsResolveToTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // ChooseQuestionFragment plays these three raw ids by number.
        for (int id : new int[] {2131099651, 2131099653, 2131099654}) {
            assertEquals("raw", res.getResourceTypeName(id));
            try (InputStream in = res.openRawResource(id)) {
                assertTrue(in.read() >= 0);
            }
        }
        assertEquals(com.xw.repo.R.string.app_name, R.string.app_name);
        assertEquals("attr", res.getResourceTypeName(com.xw.repo.R.attr.x_separator));
        assertEquals("drawable", res.getResourceTypeName(com.xw.repo.R.drawable.x_et_svg_ic_clear_24dp));
    }
}
