// Stand-in backend (not the app's real server): start-up ads and the agreement links.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Api.*;

final class StartApi {
    private final Store st;
    StartApi(Store st) { this.st = st; }

    void register(Routes r) {
        r.on("/index.php/Ad/getAds", this::ads);
        r.on("/index.php/index/agreement", this::agreement);
        r.on("/index/agreement", this::agreement);
    }

    /** Ads running now, in their sort order. */
    private Object ads(Req r) {
        List<JsonObject> out = new ArrayList<>();
        long now = Store.now();
        for (JsonObject a : st.list("ads"))
            if (Store.parseTime(s(a, "start_time")) <= now && now <= Store.parseTime(s(a, "end_time")))
                out.add(pick(a, "app_ad_id", "app_ad_title", "app_ad_thumb", "app_ad_cont", "app_ad_img", "app_ad_url", "app_ad_is_show"));
        out.sort((x, y) -> i(st.find("ads", "app_ad_id", s(x, "app_ad_id")), "sort") - i(st.find("ads", "app_ad_id", s(y, "app_ad_id")), "sort"));
        return arr(out);
    }

    /** Links to the agreement pages this server holds. */
    private Object agreement(Req r) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"privacy", "register", "coupon_rule", "mrshare"})
            o.addProperty(k, st.pages.has(k) ? "/pages/" + k + ".html" : null);
        return o;
    }
}
