/*
 * Robolectric tests that drive the app's activity, article, collection, detail and help screens
 * against a local AppServer. Each test gets the server from Screens.host, builds screens with
 * Robolectric, lets time pass with Screens.run and follows started activities with Screens.next.
 * It then checks both what the screens show and what the server recorded. The static helpers log a
 * user in over the server's HTTP API and store the reply where the app reads its user, and they
 * fetch the HTML a WebView was pointed at. Tests that change the server's shared JSON lists do it
 * under the server's monitor, and the article test undoes its additions afterwards.
 */
package ldq.gzmusicguitartunerdome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.Screens;
import ldq.gzmusicguitartunerdome.bean.UserResult;
import ldq.gzmusicguitartunerdome.util.SPUtils;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.AppServer;

import static java.nio.charset.StandardCharsets.UTF_8;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    private AppServer server;

    @Before
    public void host() throws Exception {
        // A fresh reference is taken before every test, and tests read and change its codes, data,
        // collections and actions directly.
        server = Screens.host();
    }

    private static String post(AppServer server, String path, String json) throws Exception {
        // The path is appended to the base URL as written, e.g. "api/register", and json goes out
        // as an application/json body.
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Blocks on the call and returns the whole body; the status is not checked, so callers
        // parse the body or ignore it.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Registers phone on the server and stores the reply as the app's logged-in user; returns its id */
    static int login(AppServer server, String phone) throws Exception {
        // Type 1 asks for a registration code, which the server keeps in codes under "phone/type",
        // e.g. "13600000101/1"; the next line reads it back from there.
        post(server, "api/sendcode", "{\"phone\":\"" + phone + "\",\"type\":1}");
        String code = server.codes.get(phone + "/1");
        String reply = post(server, "api/register", "{\"phone\":\"" + phone + "\",\"code\":\"" + code + "\"}");
        UserResult result = new Gson().fromJson(reply, UserResult.class);
        // Saving the parsed reply through SPUtils makes later screens act as this user without
        // passing through LoginActivity.
        new SPUtils(RuntimeEnvironment.getApplication(), 0).updateUser(result, 1);
        return result.getData().getId();
    }

    static String page(Activity activity, int webViewId) throws Exception {
        // Robolectric's WebView only records the URL it was told to load, so the page is fetched
        // again here over plain HTTP.
        String url = shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
        // Decoded as UTF-8 so callers can search it for the Chinese titles.
        return new String(new URL(url).openStream().readAllBytes(), UTF_8);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_common);
    }

    /** Scrolls the list to its last row and lets it come to rest there, then lets the server answer */
    private static void scrollToEnd(Activity activity) throws Exception {
        RecyclerView list = list(activity);
        // Two moves: a jump to the last row, then a 20 px smooth scroll, each followed by time to
        // settle.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.run(100);
        list.smoothScrollBy(0, 20);
        Screens.run(800);
    }

    private static int resId(ImageView view) {
        // Gives the resource id the drawable was created from, so tests can tell the collected
        // icon from the uncollected one.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void discoverTabListsActivitiesPageByPageAndOpensOne() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_btn3).performClick();
        Screens.run(200);
        home.findViewById(R.id.tv_activity).performClick();
        Activity activities = Screens.next(home, 100);
        Screens.run(600);
        assertEquals("近期活动", title(activities));
        // A page holds 10 rows. Scrolling to the end fetches a further 3 for 13, and a pull
        // refresh drops back to the first 10.
        assertEquals(10, list(activities).getAdapter().getItemCount());
        scrollToEnd(activities);
        assertEquals(13, list(activities).getAdapter().getItemCount());
        ((CommonActivity) activities).onRefresh();
        Screens.run(600);
        assertEquals(10, list(activities).getAdapter().getItemCount());

        // Row 0 is the activity with id 18, and its served page must contain its title.
        list(activities).getLayoutManager().findViewByPosition(0).performClick();
        Activity detail = Screens.next(activities, 100);
        assertEquals("近期活动", title(detail));
        assertEquals(18, detail.getIntent().getIntExtra("id", 0));
        assertTrue(page(detail, R.id.rtv_common).contains("琴友摄影展"));

        home.findViewById(R.id.tv_recommend).performClick();
        assertEquals("推荐文章", title(Screens.next(home, 100)));
        home.findViewById(R.id.tv_mine).performClick();
        assertTrue(Screens.next(home, 100) instanceof MineActivity);
    }

    @Test
    public void articlesEndWithAShortPageAndPullRefreshShowsNewOnes() throws Exception {
        // Flag 2 makes CommonActivity list articles; elsewhere in this class flag 1 lists
        // activities and flag 3 the user's collections.
        Activity articles = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("flag", 2)).setup().get();
        Screens.run(600);
        // Only 4 articles exist at first, fewer than a page of 10.
        assertEquals(4, list(articles).getAdapter().getItemCount());
        // This array is server state shared with later tests, hence the try/finally that trims it.
        JsonArray items = server.data.getAsJsonArray("items");
        try {
            // Changed under the server's monitor so the edit does not interleave with code that
            // locks the same object.
            synchronized (server) {
                // Ten new articles, ids 23 to 32, are enough for a full page.
                for (int id = 23; id < 33; id++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", id);
                    item.addProperty("type", 2);
                    item.addProperty("name", "新文章" + id);
                    items.add(item);
                }
            }
            scrollToEnd(articles);
            // Still 4: after a short first page, scrolling to the end asks for nothing more, so
            // the new articles stay hidden.
            assertEquals(4, list(articles).getAdapter().getItemCount());
            ((CommonActivity) articles).onRefresh();
            Screens.run(600);
            // The refresh reloads page one, now a full 10 rows with the newest, id 32, first.
            assertEquals(10, list(articles).getAdapter().getItemCount());
            View first = list(articles).getLayoutManager().findViewByPosition(0);
            assertEquals("新文章32", ((TextView) first.findViewById(R.id.tv_name)).getText());
        } finally {
            // Removing index 22 while more than 22 entries remain drops the entries appended
            // above.
            synchronized (server) {
                while (items.size() > 22) items.remove(22);
            }
        }
    }

    @Test
    public void collectedArticleIsListedAndTogglesOnItsOwnRowOfAScrolledList() throws Exception {
        int uid = login(server, "13600000101");
        // Seeds seven earlier collections, ids 906 to 912, for articles 6 to 12.
        for (int id = 6; id < 13; id++) collected(900 + id, uid, id);
        Activity articles = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("flag", 2)).setup().get();
        Screens.run(600);
        // Row 3 of the list is article 19, which this user has not collected, so its detail starts
        // with the uncollected icon.
        list(articles).getLayoutManager().findViewByPosition(3).performClick();
        Activity detail = Screens.next(articles, 100);
        assertEquals(19, detail.getIntent().getIntExtra("id", 0));
        ImageView collect = detail.findViewById(R.id.iv_collection);
        assertEquals(R.mipmap.icon_collection_cancel, resId(collect));
        // Collecting shows a toast, swaps the icon and adds one server record, making 7 + 1 = 8
        // for this user.
        collect.performClick();
        Screens.run(600);
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_collection, resId(collect));
        assertEquals(8, collections(uid));

        Activity mine = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("flag", 3)).setup().get();
        Screens.run(600);
        assertEquals("我的收藏", title(mine));
        assertEquals(8, list(mine).getAdapter().getItemCount());
        // Row 7 is off screen until scrolled to, and findViewByPosition returns only rows that are
        // laid out.
        list(mine).scrollToPosition(7);
        Screens.run(200);
        View row = list(mine).getLayoutManager().findViewByPosition(7);
        ImageView icon = row.findViewById(R.id.iv_collection);
        // Tapping the row's own icon uncollects (8 - 1 = 7), and a second tap collects again; the
        // newest record's act_id of 19 shows that row 7 is article 19.
        icon.performClick();
        Screens.run(600);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_collection_cancel, resId(icon));
        assertEquals(7, collections(uid));
        icon.performClick();
        Screens.run(600);
        assertEquals(R.mipmap.icon_collection, resId(icon));
        synchronized (server) {
            assertEquals(19, server.collections.get(server.collections.size() - 1).get("act_id").getAsInt());
        }

        // The row still opens the article detail with flag 2, shown as collected.
        row.performClick();
        Activity again = Screens.next(mine, 100);
        assertEquals(2, again.getIntent().getIntExtra("flag", 0));
        assertEquals("推荐文章", title(again));
        assertEquals(R.mipmap.icon_collection, resId((ImageView) again.findViewById(R.id.iv_collection)));
    }

    @Test
    public void afterTheLoginExpiredMyCollectionsStayEmptyAndAPullRefreshesThem() throws Exception {
        // Opened with no stored user, so the collection list stays empty even after a refresh.
        CommonActivity mine = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("flag", 3)).setup().get();
        Screens.run(600);
        mine.onRefresh();
        Screens.run(600);
        assertEquals(0, list(mine).getAdapter().getItemCount());
        // After a login and one seeded collection for article 6, a refresh alone must bring that
        // collection in.
        collected(950, login(server, "13600000104"), 6);
        mine.onRefresh();
        Screens.run(600);
        assertEquals(1, list(mine).getAdapter().getItemCount());
    }

    @Test
    public void aRefreshThatFailsStopsTheSpinnerAndSaysWhy() throws Exception {
        // Each path is paired with the flag that makes CommonActivity request it: the "api" path
        // with flag 1, the collection path with flag 3.
        for (String path : new String[]{"api/list/activitys", "user/mycollections"}) {
            CommonActivity screen = Robolectric.buildActivity(CommonActivity.class,
                    new Intent().putExtra("flag", path.startsWith("api") ? 1 : 3)).setup().get();
            Screens.run(300);
            // Calls to path fail with this IOException until the resource closes at the end of the
            // block, so later iterations reach the server again.
            try (AutoCloseable offline = Screens.intercept(path, chain -> {
                throw new IOException("网络不可用");
            })) {
                screen.onRefresh();
                Screens.run(300);
            }
            // The spinner must stop, and the toast must carry the exception's own message.
            assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.srl_view)).isRefreshing());
            assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Collection id of article actId by user uid, as if made earlier */
    private void collected(int id, int uid, int actId) {
        // Builds a record in the shape the server keeps, with type 2 as for articles, as if uid
        // had collected actId earlier.
        JsonObject collection = new JsonObject();
        collection.addProperty("id", id);
        collection.addProperty("uid", uid);
        collection.addProperty("act_id", actId);
        collection.addProperty("type", 2);
        synchronized (server) {
            server.collections.add(collection);
        }
    }

    /**
     * Counts only this uid's records, because other tests' users share the list.
     */
    private int collections(int uid) {
        synchronized (server) {
            int count = 0;
            for (JsonObject collection : server.collections) {
                if (collection.get("uid").getAsInt() == uid) count++;
            }
            return count;
        }
    }

    @Test
    public void collectWhileLoggedOutOpensLogin() throws Exception {
        Activity detail = Robolectric.buildActivity(CommonDetailaActivity.class,
                new Intent().putExtra("flag", 2).putExtra("id", 20)).setup().get();
        // Read before the click to prove that a logged-out tap adds no collection.
        int before = server.collections.size();
        detail.findViewById(R.id.iv_collection).performClick();
        assertTrue(Screens.next(detail, 100) instanceof LoginActivity);
        assertEquals(before, server.collections.size());
    }

    @Test
    public void shareThroughWeChatIsToastedAndReported() throws Exception {
        int uid = login(server, "13600000102");
        Activity detail = Robolectric.buildActivity(CommonDetailaActivity.class,
                new Intent().putExtra("flag", 1).putExtra("id", 7).putExtra("title", "古筝雅集 第2期")).setup().get();
        detail.findViewById(R.id.iv_share).performClick();
        // The activity started by the share tap is consumed; the share toast and the server report
        // follow.
        Screens.next(detail, 100);
        Screens.run(600);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            JsonObject action = server.actions.get(server.actions.size() - 1);
            // The newest action must record type 2 for activity 7 and the logged-in user.
            assertEquals(2, action.get("action").getAsInt());
            assertEquals(7, action.get("id").getAsInt());
            assertEquals(uid, action.get("uid").getAsInt());
        }
    }

    @Test
    public void detailPagesShowTheirTitleAndTheServersPage() throws Exception {
        // Each row holds a flag, an id, the expected title and text the served page must contain;
        // flags 0 and 5 both show the ad-detail title.
        Object[][] pages = {{0, 101, "广告详情", "全国开屏广告"}, {1, 6, "近期活动", "古筝雅集 第1期"},
                {2, 21, "推荐文章", "右手基本指法"}, {5, 102, "广告详情", "广东开屏广告"}};
        for (Object[] expected : pages) {
            Activity detail = Robolectric.buildActivity(CommonDetailaActivity.class,
                    new Intent().putExtra("flag", (int) expected[0]).putExtra("id", (int) expected[1])).setup().get();
            assertEquals(expected[2], title(detail));
            assertTrue(page(detail, R.id.rtv_common).contains((String) expected[3]));
        }
    }

    @Test
    public void helpPagesShowTheirTitleAndTheServersPage() throws Exception {
        String[] titles = {"关于我们", "积分规则", "调音教程", "节拍教程", "金币说明"};
        // Flag n expects titles[n - 1], e.g. flag 3 expects the third title, and a page with that
        // title in an h2 heading.
        for (int flag = 1; flag <= 5; flag++) {
            Activity rule = Robolectric.buildActivity(RuleActivity.class, new Intent().putExtra("flag", flag)).setup().get();
            assertEquals(titles[flag - 1], title(rule));
            assertTrue(page(rule, R.id.rtv_rlue).contains("<h2>" + titles[flag - 1]));
        }
    }
}
