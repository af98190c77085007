/*
 * Opens screens, fragments, a service and a dialog one at a time under Robolectric, each without
 * navigating to it from the rest of the app. Each test checks what the component shows, returns or
 * starts. Activities come from the inherited open. Fragments are attached to a bare
 * FragmentActivity through host. Started screens are read from Robolectric's queue of started
 * intents.
 */
package com.mellevia.MelleViaApp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.mellevia.MelleViaApp.activity.AnswerCardActivity;
import com.mellevia.MelleViaApp.activity.CourseDetailActivity;
import com.mellevia.MelleViaApp.activity.CouponCheckActivity;
import com.mellevia.MelleViaApp.activity.LoadingActivity;
import com.mellevia.MelleViaApp.activity.LoginActivity;
import com.mellevia.MelleViaApp.activity.NewsDetailsActivity;
import com.mellevia.MelleViaApp.activity.TestCoordActivity;
import com.mellevia.MelleViaApp.activity.WebViewActivity;
import com.mellevia.MelleViaApp.feture.upgrade.UpgradeService;
import com.mellevia.MelleViaApp.fragment.HomeFragment;
import com.mellevia.MelleViaApp.ui.fragment.CourseDetailsVideoFragment;
import com.mellevia.MelleViaApp.ui.fragment.MyCourseFragment;
import com.mellevia.MelleViaApp.views.MultipleStatusView;
import com.mellevia.MelleViaApp.views.dialog.VersionUpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import vellador.zhixing.com.vellador.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing routes to: each opens by its intent and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class RestTest extends ServerTest {

    /**
     * Builds a plain FragmentActivity, adds the fragment to the content root with commitNow so its
     * view exists on return, then idles the main looper so work the fragment posts has run.
     */
    private static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Removes and returns the class name of the oldest queued started intent.
     */
    private static String nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loadingGoesOnToLoginAfterThreeSeconds() {
        LoadingActivity a = open(LoadingActivity.class, new Intent());
        // After 2.9 seconds nothing has started. Another 0.2 seconds passes the three-second mark,
        // and by then LoginActivity has been started and the loading screen is finishing.
        Robo.idleFor(2900);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        Robo.idleFor(200);
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void answerCardReturnsTheTappedNumber() {
        // "count" 5 yields five cells. Cells are labelled from 1, so the cell at index 2 reads
        // "3", while the returned "position" is the 0-based index 2.
        AnswerCardActivity a = open(AnswerCardActivity.class, new Intent().putExtra("count", 5));
        GridView grid = a.findViewById(R.id.gv_answerCard);
        assertEquals(5, grid.getAdapter().getCount());
        View third = grid.getAdapter().getView(2, null, grid);
        assertEquals("3", ((TextView) third).getText().toString());
        // Clicks position 2 with item id 2 through the grid's item-click path.
        grid.performItemClick(third, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("position", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void newsDetailsShowsTheTitleAndLoadsThePage() {
        NewsDetailsActivity a = open(NewsDetailsActivity.class, new Intent().putExtra("title", "巨人头条"));
        assertEquals("巨人头条", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_right).getVisibility());
        assertEquals("http://news.example", shadowOf((WebView) a.findViewById(R.id.wv_news)).getLastLoadedUrl());
    }

    @Test
    public void couponCheckShowsTheEmptyListAndOpensTheRules() throws Exception {
        CouponCheckActivity a = open(CouponCheckActivity.class, new Intent());
        assertEquals("使用优惠券", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // With no coupons the status view is in its empty state right away.
        assertEquals(MultipleStatusView.STATUS_EMPTY, ((MultipleStatusView) a.findViewById(R.id.statusView)).getViewStatus());
        // The click is repeated inside waitFor until an intent is queued. peek leaves it in the
        // queue for the next line to read.
        Robo.waitFor(() -> {
            a.findViewById(R.id.tv_right).performClick();
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        Intent rules = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("优惠规则", rules.getStringExtra("title"));
        // The rules page opens in WebViewActivity with a title, and a URL ending in the
        // coupon-rule page.
        assertTrue(rules.getStringExtra("url").endsWith("/pages/coupon_rule.html"));
    }

    @Test
    public void testCoordSetsItsToolbarAsTheActionBar() {
        TestCoordActivity a = open(TestCoordActivity.class, new Intent());
        assertNotNull(((AppCompatActivity) a).getSupportActionBar());
        assertNotNull(a.findViewById(R.id.share));
    }

    @Test
    public void oldHomeFragmentShowsItsMenuAndTabs() {
        FragmentActivity a = host(new HomeFragment());
        // The old home fragment builds 10 menu items and 4 items in rv_course3. Clicking menu
        // child 1 toasts "menu1".
        assertEquals(10, ((RecyclerView) a.findViewById(R.id.rv_menu)).getAdapter().getItemCount());
        TabLayout tabs = a.findViewById(R.id.tab_1);
        assertEquals("小学课程", tabs.getTabAt(0).getText().toString());
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.rv_course3)).getAdapter().getItemCount());
        ((RecyclerView) a.findViewById(R.id.rv_menu)).getChildAt(1).performClick();
        assertEquals("menu1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeServicePostsTheDownloadNotification() throws Exception {
        UpgradeService service = Robolectric.buildService(UpgradeService.class).create().get();
        // Binds the service and wraps the binder with Stub.asInterface. Requesting a download must
        // post notification id 4353.
        IUpgradeInterface upgrade = IUpgradeInterface.Stub.asInterface(service.onBind(new Intent()));
        upgrade.downloadApk("http://apk.example/app.apk");
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(4353));
    }

    @Test
    public void versionUpgradeDialogShowsTheVersionAndPassesTaps() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<View> tapped = new AtomicReference<>();
        // The listener receives the clicked view, and assertSame checks it is exactly the update
        // button.
        VersionUpgradeDialog d = new VersionUpgradeDialog(a, tapped::set)
                .setVersionNum("V2.1.0").setMessage(Arrays.asList("一", "二", "三"));
        d.show();
        assertEquals("V2.1.0", ((TextView) d.findViewById(R.id.tv_versionNum)).getText().toString());
        assertEquals("三", ((TextView) d.findViewById(R.id.tv_message3)).getText().toString());
        d.findViewById(R.id.tv_update).performClick();
        assertSame(d.findViewById(R.id.tv_update), tapped.get());
    }

    @Test
    @Config(instrumentedPackages = "com.umeng") // its classes carry no stack map frames: instrumenting recomputes them
    public void myCourseFragmentListsTheCoursesAndOpensOne() throws Exception {
        // Storing a seeded user as "UserBean" logs the fragment in, so its course request returns
        // items.
        SPUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "MelleViaApp", "UserBean", Robo.seedUser(server).toString());
        FragmentActivity a = host(MyCourseFragment.Companion.newInstance(0, "", "全部"));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Robo.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // measure(0, 0) passes unspecified specs, and layout at 1080×1920 creates the row views so
        // getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        assertEquals(CourseDetailActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void courseVideoFragmentLoadsTheVideoUrl() {
        // The video fragment loads the given URL into its WebView and shows the content state.
        FragmentActivity a = host(CourseDetailsVideoFragment.Companion.newInstance(0, "http://video.example/1.mp4"));
        assertEquals("http://video.example/1.mp4", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(MultipleStatusView.STATUS_CONTENT, ((MultipleStatusView) a.findViewById(R.id.statusView)).getViewStatus());
    }
}
