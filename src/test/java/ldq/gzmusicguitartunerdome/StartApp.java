package ldq.gzmusicguitartunerdome;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ldq.gzmusicguitartunerdome.activity.AdvertisementActivity;
import ldq.gzmusicguitartunerdome.activity.GuideActivity;
import ldq.gzmusicguitartunerdome.activity.HomeActivity;

/**
 * The README's start command: launches the app under Robolectric from its launcher activity and
 * follows it to HomeActivity, printing each screen's texts and writing its PNG to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server replacement at " + Screens.host().baseUrl());
        Activity activity = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        Screens.show(activity, "AdvertisementActivity");
        while (!(activity instanceof HomeActivity)) {
            if (activity instanceof GuideActivity) activity.findViewById(R.id.btn_enter).performClick();
            activity = Screens.next(activity, 10000);
            Screens.run(1000);
            Screens.show(activity, activity.getClass().getSimpleName());
        }
        // Taps the first-run guide away, as a new user would, and shows the tuner tab itself.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        while (decor.getChildCount() > 1) {
            decor.getChildAt(decor.getChildCount() - 1).performClick();
        }
        Screens.run(500);
        Screens.show(activity, "HomeActivity-tuner");
    }
}
