/*
 * Robolectric tests for the home feed, its refresh, the headline lists and the in-app web pages,
 * run against a stub server that ServerTest provides together with its open helper. Expected lists
 * are read straight from the server's index JSON or store, so assertions follow the seeded data
 * instead of repeating it. Layout is forced by measuring and laying out lists by hand, and pull
 * gestures are simulated with raw touch events on the refresh layout. Tests that change the server
 * store or stop the server restore it in finally.
 */
package com.mellevia.MelleViaApp;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellevia.MelleViaApp.activity.HeadlinesActivity;
import com.mellevia.MelleViaApp.activity.OnlineServiceActivity;
import com.mellevia.MelleViaApp.activity.RedEnvelopeActivity;
import com.mellevia.MelleViaApp.activity.WebViewActivity;
import com.mellevia.MelleViaApp.bean.ShareData;
import com.mellevia.MelleViaApp.views.AutoScrollTextView;
import com.mellevia.MelleViaApp.views.dialog.ChooseShareDialog;
import com.mellevia.MelleViaApp.views.tabLayout.XTabLayout;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import vellador.zhixing.com.vellador.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /**
     * Package prefix for activity class names the tests compare against without a class literal.
     */
    private static final String ACT = "com.mellevia.MelleViaApp.activity.";

    private static int count(android.app.Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Counts the adapter's items, not the attached children, so rows off screen count too.
        return rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int position) {
        // Measures at 1080 px wide and up to 8000 px tall, then lays out so rows at the asked
        // positions get view holders; a position beyond the laid-out rows gives a null holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int bannerPages(android.app.Activity a) {
        MZBannerView<?> banner = a.findViewById(R.id.mz_banner);
        // The banner's ViewPager is reached as the first child of its first child; 0 is returned
        // while no adapter is set.
        ViewPager pager = (ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** A finger drag on the refresh layout: positive dy pulls down (refresh), negative pulls up (load more). */
    private static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = 100, y = 400;
        // The first move goes 40 px in the drag direction to start the gesture, the second to the
        // full distance: dy 400 goes y 400, 440, 800; dy -400 goes 400, 360, 0.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + Math.signum(dy) * 40, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static JsonObject indexData() throws Exception {
        // Requests the home feed with an empty stu_id and returns its data object for comparison
        // with the screen.
        URL url = new URL(server.baseUrl() + "/index.php/Index/Index?stu_id=");
        try (InputStreamReader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject().getAsJsonObject("data");
        }
    }

    private static String newsRead(String id) {
        // Locks the store while scanning; returns the read count as text, or null when no article
        // has that id.
        synchronized (server.store()) {
            for (JsonObject n : server.store().list("news"))
                if (id.equals(n.get("app_news_id").getAsString())) return n.get("app_news_read").getAsString();
        }
        return null;
    }

    private MainActivity openHome() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        Robo.waitFor(() -> count(main, R.id.rv_course) > 0);
        return main;
    }

    private static List<String> courseNames(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Each row call measures and lays out again, so every position can be read.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(rv, i), R.id.tv_courseName));
        return out;
    }

    private static List<String> names(JsonArray list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) out.add(list.get(i).getAsJsonObject().get("appClassHotName").getAsString());
        return out;
    }

    @Test
    public void homeTabShowsTheFeedAndItsEntriesOpenTheirScreens() throws Exception {
        MainActivity main = openHome();
        JsonObject index = indexData();
        assertEquals(3, bannerPages(main));
        assertEquals(6, count(main, R.id.rv_menu));
        assertEquals(3, count(main, R.id.rv_headlines));
        // The scrolling text shows the feed's notice line.
        assertEquals("秋季班报名火热进行中，联报每科立减200元", ((AutoScrollTextView) main.findViewById(R.id.vTextView)).getText().toString());
        assertEquals(3, count(main, R.id.rv_activity));
        assertEquals(3, count(main, R.id.rv_parentClassroom));
        RecyclerView courses = main.findViewById(R.id.rv_course);
        List<String> hot = names(index.getAsJsonObject("hot_class").getAsJsonArray("list"));
        List<String> fresh = names(index.getAsJsonObject("new_class").getAsJsonArray("list"));
        // The first course tab lists the hot courses in server order; the second lists the new
        // ones, and switching back restores the hot list.
        assertEquals(hot, courseNames(courses));

        XTabLayout tabs = main.findViewById(R.id.xtb_course);
        tabs.getTabAt(1).select();
        assertEquals(fresh, courseNames(courses));
        tabs.getTabAt(0).select();
        assertEquals(hot, courseNames(courses));

        row(main.findViewById(R.id.rv_menu), 0).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT + "SearchResultActivity", search.getComponent().getClassName());
        // The first menu entry opens search for subject 1 with the normal filter.
        assertEquals("1", search.getStringExtra("CART_SUBJECT_ID"));
        assertEquals("TYPE_NORMAL", search.getStringExtra("respFilterType"));

        row(courses, 0).findViewById(R.id.ll_course).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT + "CourseDetailActivity", detail.getComponent().getClassName());
        // Opening the first hot course passes that course's class id from the feed.
        assertEquals(index.getAsJsonObject("hot_class").getAsJsonArray("list").get(0).getAsJsonObject().get("appClassHotClassId").getAsString(),
                detail.getStringExtra("KEY_APP_CLASS_HOT_CLASS_ID"));

        main.findViewById(R.id.riv_admissionDiagnosis).performClick();
        // The admission diagnosis entry leads to LoginActivity in this test.
        assertEquals(ACT + "LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshReloadsTheFeed() throws Exception {
        MainActivity main = openHome();
        JsonObject removed;
        synchronized (server.store()) {
            // The first banner is taken out of the store so a reload can be seen as three pages
            // dropping to two.
            removed = server.store().list("banners").remove(0);
        }
        try {
            ((XTabLayout) main.findViewById(R.id.xtb_course)).getTabAt(1).select();
            pull(main.findViewById(R.id.smartRefreshLayout), 400);
            // The refresh must reload the banner from the server.
            Robo.waitFor(() -> bannerPages(main) == 2);
            // the selected tab's courses stay
            assertEquals(names(indexData().getAsJsonObject("new_class").getAsJsonArray("list")), courseNames(main.findViewById(R.id.rv_course)));
        } finally {
            synchronized (server.store()) {
                // Put back at index 0 in finally so later tests see the seeded order.
                server.store().list("banners").add(0, removed);
            }
        }
    }

    @Test
    public void aFailedLoadIsRetriedByPullingDown() throws Exception {
        // With the server stopped, the first load must fail and leave the course list empty.
        server.stop();
        MainActivity main;
        try {
            main = open(MainActivity.class, new Intent());
            // Real sleep gives the failed request time to finish off the main thread before
            // idling.
            Thread.sleep(1000);
            Robo.idleFor(100);
            assertEquals(0, count(main, R.id.rv_course));
        } finally {
            // Restarted on the same port and the returned server stored back, since the app was
            // opened against this address.
            server = server.start(server.port());
        }
        // Pulling down retries the load, which now fills courses and headlines.
        pull(main.findViewById(R.id.smartRefreshLayout), 400);
        Robo.waitFor(() -> count(main, R.id.rv_course) > 0);
        assertEquals(3, count(main, R.id.rv_headlines));
    }

    @Test
    public void sectionHeadersOpenHeadlinesOfTheirCategory() throws Exception {
        MainActivity main = openHome();
        // Each section header maps to a headline category type and a screen title.
        int[][] headers = {{R.id.rl_headlines, 2}, {R.id.rl_parentClassroom, 1}, {R.id.rl_activity, 3}};
        String[] titles = {"巨人头条", "家长课堂", "巨人公开课"};
        for (int i = 0; i < headers.length; i++) {
            main.findViewById(headers[i][0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(HeadlinesActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(headers[i][1], next.getIntExtra("type", 0));
            assertEquals(titles[i], next.getStringExtra("title"));
        }
    }

    @Test
    public void headlinesPageToTheEndAndATapCountsAReadAndOpensTheArticle() throws Exception {
        MainActivity main = openHome();
        main.findViewById(R.id.rl_headlines).performClick();
        HeadlinesActivity list = open(HeadlinesActivity.class, shadowOf(main).getNextStartedActivity());
        Robo.waitFor(() -> count(list, R.id.rv_headlines) == 3);
        assertEquals("巨人头条", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = list.findViewById(R.id.rv_headlines);
        // The read count text is built from the article's app_news_read value.
        assertEquals("1268人阅读", text(row(rv, 0), R.id.tv_personNum));

        pull(list.findViewById(R.id.smartRefreshLayout), -400);
        // Pulling up asks for more; with all three already shown it toasts that there is no more
        // data and the count stays 3.
        Robo.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, count(list, R.id.rv_headlines));

        row(rv, 0).performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(ACT + "WebViewActivity", web.getComponent().getClassName());
        // The tapped article opens its page on the stub server with share data built from the
        // article.
        assertEquals(server.baseUrl() + "/news/801.html", web.getStringExtra("url"));
        assertEquals("详情", web.getStringExtra("title"));
        ShareData share = (ShareData) web.getSerializableExtra("KEY_SHARE_DATA");
        assertEquals("秋季班报名火热进行中", share.getTitle());
        // The tap also counts a read on the server, 1268 becoming 1269.
        Robo.waitFor(() -> "1269".equals(newsRead("801")));

        pull(list.findViewById(R.id.smartRefreshLayout), 400);
        // After pulling down, the refreshed row shows the new count.
        Robo.waitFor(() -> "1269人阅读".equals(text(row(rv, 0), R.id.tv_personNum)));
    }

    @Test
    public void homeHeadlineRowCountsAReadToo() throws Exception {
        MainActivity main = openHome();
        String before = newsRead("802");
        row(main.findViewById(R.id.rv_headlines), 1).findViewById(R.id.ll_headlines).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/news/802.html", web.getStringExtra("url"));
        // A tap on a home headline row raises that article's server read count by exactly one.
        Robo.waitFor(() -> Integer.parseInt(newsRead("802")) == Integer.parseInt(before) + 1);
    }

    @Test
    public void aCategoryWithoutArticlesSaysSo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadlinesActivity.class);
        intent.putExtra("title", "巨人头条");
        intent.putExtra("type", 9);
        HeadlinesActivity list = open(HeadlinesActivity.class, intent);
        // Category type 9 has no articles, so the list toasts that there is no data and stays
        // empty.
        Robo.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(list, R.id.rv_headlines));
    }

    @Test
    public void onlineServiceShowsItsPageAndBackLeaves() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineServiceActivity.class);
        intent.putExtra("title", "在线客服");
        intent.putExtra("url", server.baseUrl() + "/pages/service.html");
        OnlineServiceActivity a = open(OnlineServiceActivity.class, intent);
        assertEquals("在线客服", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        com.tencent.smtt.sdk.WebView web = a.findViewById(R.id.webView);
        // The platform WebView wrapped by this WebView is what records the loaded URL.
        assertEquals(server.baseUrl() + "/pages/service.html", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
        // Back only finishes; no other screen is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void redEnvelopeOpensItsPageForTheLoggedInUser() {
        SPUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "MelleViaApp", "UserBean", "{\"stuId\":\"1001\",\"token\":\"tk42\"}");
        RedEnvelopeActivity a = open(RedEnvelopeActivity.class, new Intent());
        String url = shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page URL carries the stored user's stuId and token; the value after mac= is not
        // checked.
        assertTrue(url, url.contains("/red_pack/index.html?stuId=1001&token=tk42&mac="));
    }
    @Test
    public void webPageSharesToWechatQqOrTheClipboardAndBackReturnsToMain() throws Exception {
        // Installing the package returned by wechat() gives the share sheet an app to send the
        // share to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", server.baseUrl() + "/news/801.html");
        intent.putExtra("title", "详情");
        intent.putExtra("isStartMain", true);
        intent.putExtra(WebViewActivity.KEY_SHARE_DATA, new ShareData("秋季班报名火热进行中", "联报每科立减200元",
                server.baseUrl() + "/img/news801_5c99f5_300x200.png", server.baseUrl() + "/news/801.html"));
        WebViewActivity web = open(WebViewActivity.class, intent);
        assertEquals("详情", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        com.tencent.smtt.sdk.WebView page = web.findViewById(R.id.webView);
        assertEquals(server.baseUrl() + "/news/801.html", shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl());

        int[] items = {R.id.ll_sendWxFriend, R.id.ll_wxCircleFriends};
        for (int i = 0; i < items.length; i++) {
            Dialog sheet = openShareSheet(web);
            sheet.findViewById(items[i]).performClick();
            assertTrue(!sheet.isShowing());
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            // The item's index is the scene sent (0 for the first item, 1 for the second), and the
            // shared link gets ?isShare=1 appended.
            assertEquals(i, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            assertEquals("秋季班报名火热进行中", sent.getStringExtra("_wxobject_title"));
            assertEquals(server.baseUrl() + "/news/801.html?isShare=1", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        }

        Dialog sheet = openShareSheet(web);
        sheet.findViewById(R.id.ll_QQFriend).performClick();
        // For QQ only the sheet closing is checked.
        assertTrue(!sheet.isShowing());

        openShareSheet(web).findViewById(R.id.ll_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        android.content.ClipboardManager clip = (android.content.ClipboardManager) web.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Copying puts the same ?isShare=1 link on the clipboard.
        assertEquals(server.baseUrl() + "/news/801.html?isShare=1", clip.getPrimaryClip().getItemAt(0).getText().toString());

        web.findViewById(R.id.iv_back).performClick();
        // With isStartMain set, back starts MainActivity and finishes the page.
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    private static Dialog openShareSheet(WebViewActivity web) throws Exception {
        // Resetting first makes the latest dialog the one this click opens, not one left from an
        // earlier share.
        ShadowDialog.reset();
        web.findViewById(R.id.iv_right).performClick();
        Robo.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChooseShareDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
