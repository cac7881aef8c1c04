/*
 * Starts the app as its manifest's launch intent does. It checks that the launcher is MainActivity
 * under UCDWalksApplication, and that each entry labelled with a screen title starts that screen.
 * It also checks the about screen's title and text.
 */
package com.brirevik.ucdwalks.ui;

import static com.brirevik.ucdwalks.ui.WalkingRoutesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brirevik.ucdwalks.R;
import com.brirevik.ucdwalks.UCDWalksApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /** The app's start, as README runs it: the manifest's launcher, whose entries open each screen. */
    @Test
    public void launchIntentOpensMainActivityWhoseEntriesStartTheirScreens() throws Exception
    {
        // The launch intent is resolved from the package name alone, so the test follows whichever
        // activity the manifest marks as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brirevik.ucdwalks");
        // Loads the launcher class by its name and builds it with the launch intent itself.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.getApplication() instanceof UCDWalksApplication);

        assertEntryStarts(main, R.string.title_walking_routes, WalkingRoutesActivity.class);
        assertEntryStarts(main, R.string.title_more_information, MoreInformationActivity.class);
        assertEntryStarts(main, R.string.title_about_this_app, AboutActivity.class);
    }

    private static void assertEntryStarts(Activity main, int label, Class<?> screen)
    {
        ArrayList<View> found = new ArrayList<View>();
        // Searches the whole window for views showing the label's text. A title may also show in
        // non-button views, which the next line drops.
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(label), View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !(view instanceof Button));
        // Exactly one button may carry each label, so the click below is not ambiguous.
        assertEquals(1, found.size());
        found.get(0).performClick();
        // Compares class names, because the started intent holds only the component's name.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsItsTitleAndText()
    {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("About This App", about.getTitle().toString());
        assertEquals(about.getString(R.string.about_description), text(about, R.id.textView1));
    }
}
