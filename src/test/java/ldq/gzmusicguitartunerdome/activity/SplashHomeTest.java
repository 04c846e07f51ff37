/*
 * Robolectric tests for launch and the home screen. They cover the splash ad, the one-time guide,
 * and HomeActivity's location, ad caching, tabs, version check, permissions, usage count and back
 * key. Geocoder is shadowed by PhoneGeocoder so each test sets the phone's province and city.
 * home() grants permissions and a last known location, then opens HomeActivity and answers its
 * permission request. Home caches ad JSON and images that later AdvertisementActivity launches
 * show, and the tests read that cache through SPUtils and the files on external storage. Server
 * state changed for the version check is put back in a finally block.
 */
package ldq.gzmusicguitartunerdome.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.Screens;
import ldq.gzmusicguitartunerdome.bean.AdvertisingBean;
import ldq.gzmusicguitartunerdome.util.SPUtils;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashHomeTest.PhoneGeocoder.class)
public class SplashHomeTest {
    private AppServer server;
    /**
     * The application context, used for preferences, the location service and the package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void host() throws Exception {
        server = Screens.host();
        // place is static, so it is reset here after any test moves it.
        PhoneGeocoder.place = new String[]{"广东省", "广州市"};
    }

    /** Home as a user at PhoneGeocoder.place opens it, the location permission granted when asked */
    private Activity home() throws Exception {
        // Granted in advance so home's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(23.13);
        location.setLongitude(113.26);
        // Gives the location lookup a position to hand to the geocoder; the returned address comes
        // from place, not from these coordinates.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Answers home's latest permission request with empty arrays so it goes on to locate; the
        // long wait lets location, ads and downloads finish.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        Screens.run(1500);
        return home;
    }

    /** The geocoder of a phone in the province and city of place, Guangzhou unless a test moves it */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * The province is at index 0 and the city at index 1.
         */
        static String[] place;
        /**
         * The thread that made the last lookup, which a test compares with the main thread.
         */
        static Thread caller;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            caller = Thread.currentThread();
            Address address = new Address(Locale.CHINA);
            address.setAdminArea(place[0]);
            address.setSubAdminArea(place[1]);
            return Collections.singletonList(address);
        }
    }

    private JsonObject lastAction() {
        synchronized (server) {
            return server.actions.get(server.actions.size() - 1);
        }
    }

    @Test
    public void homeCachesTheAdsThatLaterLaunchesShowInTurnAndOpen() throws Exception {
        home();
        SPUtils location = new SPUtils(app, 1);
        // Home stores the geocoded province and city in the preferences read through SPUtils(app,
        // 1).
        assertEquals("广东省", location.get("currentArea", ""));
        assertEquals("广州市", location.get("currentCity", ""));
        // Geocoding must have run off the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), PhoneGeocoder.caller);
        // The ad JSON is cached under "adavertising" and includes ad 102.
        assertTrue(((String) location.get("adavertising", "")).contains("\"id\":102"));
        // Both images download at once, and each is saved however their folder checks interleave.
        for (int id : new int[]{101, 102}) {
            assertTrue(new File(Environment.getExternalStorageDirectory(), "musicCache/advertising/" + id + ".png").exists());
        }

        // Taken so the splash can be shown to use the cached file without a new download.
        int downloads = Picasso.get().getSnapshot().downloadCount;
        Activity first = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        Screens.run(600);
        assertEquals(101, lastAction().get("id").getAsInt());
        // The first launch reports ad 101 as action 4.
        assertEquals(4, lastAction().get("action").getAsInt());
        assertNotEquals(R.mipmap.activity_default_pic,
                shadowOf(((ImageView) first.findViewById(R.id.iv_pic)).getDrawable()).getCreatedFromResId());
        assertEquals(downloads, Picasso.get().getSnapshot().downloadCount);
        first.findViewById(R.id.btn_skip).performClick();
        assertTrue(Screens.next(first, 100) instanceof GuideActivity);

        // The next launch shows the other cached ad, 102, and tapping its picture opens its detail
        // with flag 0.
        Activity second = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        Screens.run(300);
        assertEquals(102, lastAction().get("id").getAsInt());
        second.findViewById(R.id.iv_pic).performClick();
        Activity detail = Screens.next(second, 100);
        assertEquals(0, detail.getIntent().getIntExtra("flag", -1));
        assertEquals(102, detail.getIntent().getIntExtra("id", 0));
        assertEquals("广告详情", ((TextView) detail.findViewById(R.id.tv_title)).getText());
    }

    @Test
    public void areaAdIsTheProvincesOwnAndNoTuningAdIsCached() throws Exception {
        PhoneGeocoder.place = new String[]{"浙江省", "杭州市"};
        home();
        AdvertisingBean ads = new Gson().fromJson((String) new SPUtils(app, 1).get("adavertising", ""), AdvertisingBean.class);
        // In Zhejiang the area ad is 105 while the all-region ad stays 101, and ad 103's image is
        // never saved.
        assertEquals(105, ads.getAreaData().getId());
        assertEquals(101, ads.getAllData().getId());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "musicCache/advertising/103.png").exists());
    }

    @Test
    public void withoutAnAdOfTheProvinceTheAllRegionAdIsShownOnEveryLaunch() throws Exception {
        PhoneGeocoder.place = new String[]{"四川省", "成都市"};
        home();
        // Sichuan has no area ad, so the cached JSON has no areaData.
        assertFalse(((String) new SPUtils(app, 1).get("adavertising", "")).contains("areaData"));
        for (int launch = 1; launch <= 2; launch++) {
            Robolectric.buildActivity(AdvertisementActivity.class).setup();
            Screens.run(300);
            assertEquals(101, lastAction().get("id").getAsInt());
        }
        // allCnt stands at 3 after home and the two launches.
        assertEquals(3, new SPUtils(app, 1).get("allCnt", 0));
    }

    @Test
    public void withoutACachedAdTheSplashCountsDownToTheGuide() throws Exception {
        Activity splash = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        // With nothing cached, after 1200 ms the skip button's text ends in the count 2; within
        // 3000 ms the splash moves on to GuideActivity.
        Screens.run(1200);
        assertEquals("跳过广告2", ((TextView) splash.findViewById(R.id.btn_skip)).getText());
        assertEquals(R.mipmap.activity_default_pic,
                shadowOf(((ImageView) splash.findViewById(R.id.iv_pic)).getDrawable()).getCreatedFromResId());
        // The splash reports id 0 when no ad is shown.
        assertEquals(0, lastAction().get("id").getAsInt());
        assertTrue(Screens.next(splash, 3000) instanceof GuideActivity);
    }

    @Test
    public void guideIsShownOnceThenHomeOpensDirectly() throws Exception {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The first guide waits for its button instead of moving on.
        assertNull(shadowOf(guide).getNextStartedActivity());
        guide.findViewById(R.id.btn_enter).performClick();
        assertTrue(Screens.next(guide, 100) instanceof HomeActivity);
        // A second guide opens home at once, because entering the first one was remembered.
        Activity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(Screens.next(again, 100) instanceof HomeActivity);
    }

    @Test
    public void homeTabsSwitchByButtonAndSwipeAndTheTunerTabShowsPictureAndTutorial() throws Exception {
        Activity home = home();
        // With the server's version at 1.0, no update dialog shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ViewPager pager = home.findViewById(R.id.viewpager);
        RadioGroup tabs = home.findViewById(R.id.rg_tab);
        ImageView top = home.findViewById(R.id.iv_top_bg);
        assertNotEquals(R.mipmap.activity_default_pic, shadowOf(top.getDrawable()).getCreatedFromResId());
        home.findViewById(R.id.iv_tishi).performClick();
        Activity tutorial = Screens.next(home, 100);
        // The hint icon opens the help page with flag 3, the tuning tutorial.
        assertEquals(3, tutorial.getIntent().getIntExtra("flag", 0));
        assertTrue(ContentTest.page(tutorial, R.id.rtv_rlue).contains("调音教程"));

        // Tabs and pager stay in step both ways: the button selects page 1, and moving to page 2
        // checks rb_btn3.
        home.findViewById(R.id.rb_btn2).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(R.id.rb_btn3, tabs.getCheckedRadioButtonId());
    }

    /** Home while the server's newest version is latest */
    private void homeWhileTheNewestIs(String latest) throws Exception {
        // data is shared with later tests, so the finally block resets the version to "1.0" even
        // if home() fails.
        JsonObject version = server.data.getAsJsonObject("version");
        synchronized (server) {
            version.addProperty("version", latest);
        }
        try {
            home();
        } finally {
            synchronized (server) {
                version.addProperty("version", "1.0");
            }
        }
    }

    @Test
    public void newerVersionIsOfferedAndItsApkHandedToTheInstaller() throws Exception {
        homeWhileTheNewestIs("2.0");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming closes the dialog, downloads the APK and starts the installer with it.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        Screens.run(600);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's file must hold exactly the bytes the server served.
        assertEquals("installer app-1.0.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }

    @Test
    public void versionNameIsSentAsWrittenSo110IsNotOfferedTheOlder19() throws Exception {
        // As decimals 1.9 exceeds 1.10, yet no dialog may appear, since the name "1.10" is sent as
        // written.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10";
        homeWhileTheNewestIs("1.9");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void freshInstallAsksForLocationAndThenForStorage() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The first request, code 2, asks for location.
        assertEquals(2, asked.requestCode);
        // A zero-filled int array grants every permission, since PERMISSION_GRANTED is 0; home
        // then asks for storage alone.
        home.onRequestPermissionsResult(2, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void leavingHomeWithinASecondOfRegisteringShowsNoCodeDialogAfterwards() throws Exception {
        // The success extra marks arrival from registering; the screen is destroyed at once, and
        // no dialog may show 1500 ms later.
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("success", true)).setup().pause().stop().destroy();
        Screens.run(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void usageIsCountedForALoggedInUserOnly() throws Exception {
        // The usage count under key 1 must not grow while nobody is logged in and grows by one
        // after a login.
        int before = server.usage.getOrDefault(1, 0);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Screens.run(500);
        assertEquals(before, (int) server.usage.getOrDefault(1, 0));
        ContentTest.login(server, "13600000103");
        Robolectric.buildActivity(HomeActivity.class).setup();
        Screens.run(500);
        assertEquals(before + 1, (int) server.usage.getOrDefault(1, 0));
    }

    @Test
    public void firstBackOnlyWarns() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One back press only shows a warning toast and leaves home running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
