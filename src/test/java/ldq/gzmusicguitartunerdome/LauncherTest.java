/*
 * Robolectric test that starts at the launcher activity and follows each started intent. The
 * splash screen must reach the guide within about six seconds of timers. A tap on the enter button
 * must then reach home, whose view pager must hold three pages. host runs before each test to
 * start the Picasso provider and connect the test server through Screens.
 */
package ldq.gzmusicguitartunerdome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ldq.gzmusicguitartunerdome.activity.AdvertisementActivity;
import ldq.gzmusicguitartunerdome.activity.GuideActivity;
import ldq.gzmusicguitartunerdome.activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void host() throws Exception {
        Screens.host();
    }

    @Test
    public void launcherCountsDownThroughGuideToHomeWithThreeTabs() throws Exception {
        Activity splash = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        // Polls for up to 6000 ms of looper and real time until the splash starts another
        // activity, then builds and resumes that one.
        Activity guide = Screens.next(splash, 6000);
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.btn_enter).performClick();
        Activity home = Screens.next(guide, 1000);
        assertTrue(home instanceof HomeActivity);
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
    }
}
