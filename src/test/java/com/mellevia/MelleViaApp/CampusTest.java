/*
 * Robolectric tests for the campus screens: the campus list, its area filter, the campus detail
 * page, the map of markers and the map-app chooser. Most tests open the query activity through
 * openQueryAt, which can pass a location through the "mellevia.location" system property and
 * grants coarse location, and then wait until six campuses have loaded. To move to the next
 * screen, a test takes the intent the current activity started and opens the target activity with
 * it. The system property is process-wide, so it is cleared after every test.
 */
package com.mellevia.MelleViaApp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.mellevia.MelleViaApp.activity.CampusDestailActivity;
import com.mellevia.MelleViaApp.activity.CampusQueryActivity;
import com.mellevia.MelleViaApp.activity.MapActivity;
import com.mellevia.MelleViaApp.activity.SearchResultActivity;
import com.mellevia.MelleViaApp.adapter.CampusQueryAdapter;
import com.mellevia.MelleViaApp.bean.RespCampus;
import com.mellevia.MelleViaApp.utils.LocationLatLonEvent;
import com.mellevia.MelleViaApp.views.dialog.ChooseNavigationDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CampusTest extends ServerTest {


    @After
    public void tearDown() {
        // Without this, a location set by one test would carry into the next, and tests that pass
        // null to openQueryAt expect no location to be set.
        System.clearProperty("mellevia.location");
    }

    private static void grantLocation() {
        // Grants the permission on the application's shadow, so a later permission check by the
        // activity succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Reads the names from the adapter's backing list in adapter order, so sorting and filtering
     * show up here without a layout pass.
     */
    private static List<String> names(CampusQueryActivity a) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = a.findViewById(R.id.rv_campus);
        for (RespCampus c : ((CampusQueryAdapter) rv.getAdapter()).getmList()) out.add(c.getApp_campus_name());
        return out;
    }

    private static View row(RecyclerView rv, int position) {
        // A RecyclerView binds view holders only after measure and layout, so
        // findViewHolderForAdapterPosition would return null and the dereference would throw; the
        // fixed 1080-pixel width and 4000-pixel height cap decide how many rows get bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private CampusQueryActivity openQueryAt(String location) throws Exception {
        // The property is set only when a location is given, so null leaves the activity with no
        // location.
        if (location != null) System.setProperty("mellevia.location", location);
        grantLocation();
        CampusQueryActivity a = open(CampusQueryActivity.class, new Intent());
        // Callers read names straight after this returns, so the full list of six must have
        // arrived first.
        Robo.waitFor(() -> names(a).size() == 6);
        return a;
    }

    @Test
    public void listShowsNearbyCampusesNearestFirstOnceLocated() throws Exception {
        // The location is set but the permission is not yet granted, so the first load comes
        // without a fix: the activity requests coarse location and 东直门校区 comes first.
        System.setProperty("mellevia.location", "39.9960,116.4800");
        CampusQueryActivity a = open(CampusQueryActivity.class, new Intent());
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        Robo.waitFor(() -> names(a).size() == 6);
        assertEquals("东直门校区", names(a).get(0));

        grantLocation();
        // The permission result is replayed by hand after the grant; the list is then reordered
        // nearest first, so 望京校区 leads, 来广营校区 follows, and the application keeps the latitude
        // 39.996.
        a.onRequestPermissionsResult(10000, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Robo.waitFor(() -> names(a).get(0).equals("望京校区"));
        assertEquals("来广营校区", names(a).get(1));
        assertEquals(39.996, JRApplication.Companion.getInstance().getLatitude(), 1e-9);
        View first = row(a.findViewById(R.id.rv_campus), 0);
        assertEquals("望京校区", ((TextView) first.findViewById(R.id.tv_campusName)).getText().toString());
        // The nearest row shows its distance as 0.1km, and once located the error text is empty.
        assertEquals("0.1km", ((TextView) first.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("", text(a, R.id.errInfoTextView));
    }

    @Test
    public void withoutLocationTheDefaultPlaceIsUsedAndTheFailureShows() throws Exception {
        CampusQueryActivity a = openQueryAt(null);
        // With no location given, locating fails: the error text starts with "code: 13", 东直门校区
        // stays first and no latitude is stored.
        Robo.idleFor(100);
        assertTrue(text(a, R.id.errInfoTextView).startsWith("code: 13"));
        assertEquals("东直门校区", names(a).get(0));
        assertNull(JRApplication.Companion.getInstance().getLatitude());
    }

    @Test
    public void areaDropdownNarrowsTheListAndItsFirstRowShowsAllAgain() throws Exception {
        CampusQueryActivity a = openQueryAt(null);
        // The area list arrives apart from the campuses, so the test waits for its four entries
        // before opening the dropdown; entry 0 is the one that brings back the full "附近" list at
        // the end.
        Robo.waitFor(() -> a.getAreaList().size() == 4);
        a.findViewById(R.id.ll_nearby).performClick();
        RecyclerView areas = a.getPopWindow().getContentView().findViewById(R.id.rv_area);
        assertEquals(4, areas.getAdapter().getItemCount());
        // Choosing the third entry (海淀区) closes the popup, retitles the header and narrows the
        // list to that area's two campuses.
        row(areas, 2).performClick();
        assertTrue(!a.getPopWindow().isShowing());
        assertEquals("海淀区", text(a, R.id.tv_campusTitle));
        Robo.waitFor(() -> names(a).size() == 2);
        assertEquals("中关村校区", names(a).get(0));
        assertEquals("五道口校区", names(a).get(1));
        // The real sleep and the idling give the posted event time to be handled on and off the
        // main looper before the test checks that the two-campus filter still holds.
        EventBus.getDefault().post(new LocationLatLonEvent(39.996, 116.48));   // a first fix keeps the area
        Thread.sleep(300);
        Robo.idleFor(100);
        assertEquals(2, names(a).size());

        a.findViewById(R.id.ll_nearby).performClick();
        // The popup content is looked up again after the dropdown reopens, and the chosen area's
        // row still shows its check mark.
        areas = a.getPopWindow().getContentView().findViewById(R.id.rv_area);
        assertEquals(View.VISIBLE, row(areas, 2).findViewById(R.id.iv_isCheck).getVisibility());
        row(areas, 0).performClick();
        Robo.waitFor(() -> names(a).size() == 6);
        assertEquals("附近", text(a, R.id.tv_campusTitle));
    }

    @Test
    public void campusWithoutPhoneOrCoordinatesComesLastAndNeitherDialsNorNavigates() throws Exception {
        CampusQueryActivity q = openQueryAt(null);
        // The campus without coordinates sorts last, at index 5, and its distance shows only the
        // "km" suffix with no number.
        assertEquals("东四校区", names(q).get(5));
        View last = row(q.findViewById(R.id.rv_campus), 5);
        assertEquals("km", ((TextView) last.findViewById(R.id.tv_distance)).getText().toString());
        // An empty phone number gives the 电话号码为空 toast and starts no dial intent.
        last.findViewById(R.id.tv_phone).performClick();
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(q).getNextStartedActivity());

        last.performClick();
        // Opens the detail activity with the intent that the row click started.
        CampusDestailActivity d = open(CampusDestailActivity.class, shadowOf(q).getNextStartedActivity());
        Robo.waitFor(() -> !text(d, R.id.tv_campusName).isEmpty());
        // The reset ensures the assertion below checks the detail page's own toast and not the one
        // the list raised earlier.
        ShadowToast.reset();
        d.findViewById(R.id.tv_phone).performClick();
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
        // Without coordinates, the address row opens no chooser dialog and starts no activity.
        d.findViewById(R.id.areaLinearLayout).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void rowOpensTheCampusDetailWithDialCoursesAndNavigation() throws Exception {
        CampusQueryActivity q = openQueryAt(null);
        // The row is found by name because its position depends on the distance sort.
        int at = names(q).indexOf("来广营校区");
        row(q.findViewById(R.id.rv_campus), at).performClick();
        Intent next = shadowOf(q).getNextStartedActivity();
        assertEquals(CampusDestailActivity.class.getName(), next.getComponent().getClassName());

        CampusDestailActivity d = open(CampusDestailActivity.class, next);
        Robo.waitFor(() -> !text(d, R.id.tv_campusName).isEmpty());
        assertEquals("来广营校区", text(d, R.id.tv_title));
        // The distance comes in the "diatance" extra and is shown with a "km" suffix.
        assertEquals(next.getStringExtra("diatance") + "km", text(d, R.id.tv_distance));
        assertEquals("朝阳区来广营北路18号2层", text(d, R.id.tv_address));
        // The phone field holds two numbers separated by a full-width comma, and only the first
        // one is dialled.
        assertEquals("010-55501001，010-55501002", text(d, R.id.tv_phone));
        assertTrue(text(d, R.id.tv_content).contains("12间"));
        ViewGroup banner = d.findViewById(R.id.mz_banner);
        // The banner's ViewPager sits two levels down, under the banner's first child; this campus
        // gives it two pages.
        assertEquals(2, ((ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getAdapter().getCount());

        d.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-55501001", dial.getDataString());

        d.findViewById(R.id.areaLinearLayout).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof ChooseNavigationDialog && chooser.isShowing());
        // No map app is installed in this test, so the chooser shows the hint and hides the
        // tv_gaode option; cancel closes it.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tv_hint).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.tv_gaode).getVisibility());
        chooser.findViewById(R.id.tv_cancel).performClick();
        assertTrue(!chooser.isShowing());

        // The image opens the course search with campus id "1" and area id "1", and the detail
        // activity finishes itself.
        d.findViewById(R.id.iv_image).performClick();
        Intent courses = shadowOf(d).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), courses.getComponent().getClassName());
        assertEquals("1", courses.getStringExtra("app_campus_id"));
        assertEquals("1", courses.getStringExtra("app_area_id"));
        assertTrue(d.isFinishing());
    }

    @Test
    public void mapIconShowsAMarkerPerCampusAndItsInfoWindowOpensTheChooser() throws Exception {
        CampusQueryActivity q = openQueryAt(null);
        q.findViewById(R.id.share_img).performClick();
        Intent next = shadowOf(q).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());

        MapActivity m = open(MapActivity.class, next);
        MapView map = m.findViewById(R.id.map);
        Robo.waitFor(() -> !map.getMap().getMapScreenMarkers().isEmpty());
        // Five markers for six campuses: the campus without coordinates gets none. Each marker's
        // title is the district and its snippet is the address.
        assertEquals(5, map.getMap().getMapScreenMarkers().size());
        Marker marker = map.getMap().getMapScreenMarkers().get(0);
        assertEquals("东城区", marker.getTitle());
        assertEquals("东直门外大街48号4层", marker.getSnippet());
        // showInfoWindow inflates the custom window into the map view, so info_title can be found
        // there; clicking its parent opens the chooser.
        marker.showInfoWindow();
        TextView title = map.findViewById(R.id.info_title);
        assertEquals("东城区", title.getText().toString());
        ((View) title.getParent()).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof ChooseNavigationDialog && chooser.isShowing());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tv_hint).getVisibility());
    }

    @Test
    public void chooserOffersOnlyInstalledMapAppsAndStartsTheirNavigation() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering com.autonavi.minimap as installed makes the chooser hide the hint, show
        // tv_gaode and keep tv_baidu hidden.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        CampusQueryActivity q = openQueryAt(null);
        row(q.findViewById(R.id.rv_campus), 0).performClick();
        CampusDestailActivity d = open(CampusDestailActivity.class, shadowOf(q).getNextStartedActivity());
        Robo.waitFor(() -> !text(d, R.id.tv_campusName).isEmpty());
        d.findViewById(R.id.areaLinearLayout).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, chooser.findViewById(R.id.tv_hint).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tv_gaode).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.tv_baidu).getVisibility());
        chooser.findViewById(R.id.tv_gaode).performClick();
        Intent nav = shadowOf(d).getNextStartedActivity();
        // The route URI carries the first campus's coordinates, 39.941 and 116.434, as dlat and
        // dlon, and its name as dname.
        assertTrue(nav.getDataString().startsWith("androidamap://route?"));
        assertTrue(nav.getDataString().contains("&dlat=39.941&dlon=116.434&dname="));
        assertEquals("东直门校区", nav.getData().getQueryParameter("dname"));

        // The hidden tv_baidu view still handles a click, and it reports with a toast that that
        // app is missing.
        chooser.findViewById(R.id.tv_baidu).performClick();
        assertEquals("您没有安装百度地图", ShadowToast.getTextOfLatestToast());
    }
}
