// Stand-in backend (not the app's real server): areas and campuses, by area and by distance from the caller.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.Api.*;

final class CampusApi {
    private final Store st;
    CampusApi(Store st) { this.st = st; }

    void register(Routes r) {
        r.on("/index.php/Campus/getArea", this::areas);
        r.on("/index.php/Campus/getCampus", q -> campuses(q, q.s("area_id"), false));
        r.on("/index.php/Campus/getAllCampus", q -> campuses(q, "", true));
        r.on("/index.php/Campus/getCampusDetail", this::detail);
        r.on("/app/java/v1.0/department/front/getAllDepartmentAndArea", q -> new ProductApi(st).areasWithCampuses());
    }

    private Object areas(Req r) {
        JsonArray out = new JsonArray();
        out.add(o("checked", false, "area_id", "", "area_name", "附近", "child", new JsonArray()));
        for (JsonObject a : st.list("areas")) out.add(o("checked", false, "area_id", s(a, "area_id"), "area_name", s(a, "area_name"), "child", new JsonArray()));
        return out;
    }

    /** Great-circle distance in km between two longitude/latitude points. */
    static double km(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject view(JsonObject c, Req r) {
        JsonObject v = c.deepCopy();
        v.addProperty("app_area_name", st.name("areas", "area_id", s(c, "app_area_id"), "area_name"));
        double lon = r.d("longitude", Double.NaN), lat = r.d("latitude", Double.NaN);
        v.addProperty("distance", Double.isNaN(lon) || Double.isNaN(lat) || s(c, "app_campus_coordinate_x").isEmpty() || s(c, "app_campus_coordinate_y").isEmpty() ? ""
                : String.format(java.util.Locale.ROOT, "%.1f", km(lon, lat, d(c, "app_campus_coordinate_x"), d(c, "app_campus_coordinate_y"))));
        return v;
    }

    /** Campuses of an area (all when empty), nearest first when the caller's position is given; those without coordinates last. */
    private Object campuses(Req r, String areaId, boolean coordinatesOnly) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : st.list("campuses")) if (areaId.isEmpty() || areaId.equals(s(c, "app_area_id"))) l.add(view(c, r));
        l.sort(Comparator.comparingDouble(v -> s(v, "distance").isEmpty() ? Double.MAX_VALUE : d(v, "distance")));
        if (!coordinatesOnly) return arr(l);
        JsonArray out = new JsonArray();
        for (JsonObject v : l) out.add(pick(v, "app_campus_id", "app_campus_name", "app_area_id", "app_area_name", "app_campus_address", "app_campus_tel",
                "app_campus_coordinate_x", "app_campus_coordinate_y"));
        return out;
    }

    private Object detail(Req r) {
        JsonObject c = st.find("campuses", "app_campus_id", r.need("app_campus_id", "校区id为空"));
        if (c == null) throw new Fail(NOT_FOUND, "校区不存在");
        return view(c, r);
    }
}
