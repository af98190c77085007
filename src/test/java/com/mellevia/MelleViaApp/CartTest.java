/*
 * Robolectric tests for the shopping bag, checkout and payment, pending and paid orders, and
 * coupons, run against a StubServer. The server starts once for the class, but before each test it
 * is replaced by a fresh one on the same port. The seeded student is then stored in preferences
 * under the UserBean and UserMessageBean keys. Tests move between screens by taking the intent an
 * activity started and building the target activity from it. They check results both on screen and
 * in the server's store collections, such as cart, orders and students.
 */
package com.mellevia.MelleViaApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellevia.MelleViaApp.activity.ConfirmationOrderActivity;
import com.mellevia.MelleViaApp.activity.CouponActivity;
import com.mellevia.MelleViaApp.activity.PayResultActivity;
import com.mellevia.MelleViaApp.activity.PendingPaymentActivity;
import com.mellevia.MelleViaApp.activity.RefundActivity;
import com.mellevia.MelleViaApp.activity.SearchResultActivity;
import com.mellevia.MelleViaApp.activity.ShoppingBagActivity;
import com.mellevia.MelleViaApp.activity.ShoppingConfirmOrderActivity;
import com.mellevia.MelleViaApp.activity.ViewDetailsActivity;
import com.mellevia.MelleViaApp.activity.WebViewActivity;
import com.mellevia.MelleViaApp.feture.coupon.bean.CouponOrderBean;
import com.mellevia.MelleViaApp.feture.coupon.ui.CouponSelectActivity;
import com.mellevia.MelleViaApp.feture.coupon.ui.CouponSelectAdapter;
import com.mellevia.MelleViaApp.views.MultipleStatusView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;
import vellador.zhixing.com.vellador.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Static so that it outlives single tests; logIn swaps in a new instance before each one.
     */
    private static StubServer server;
    /**
     * Taken from the first start and reused, so every replacement server listens at the same
     * address.
     */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Robo.startServer();
        port = server.port();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A fresh store for every test (same address), and the seed student logged in. */
    @Before
    public void logIn() throws Exception {
        // The old server is stopped first so that its port is free for the new one.
        server.stop();
        server = new StubServer().start(port);
        String user = Robo.seedUser(server).toString();
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.setStringPreferences(app, "MelleViaApp", "UserBean", user);
        SPUtils.setStringPreferences(app, "MelleViaApp", "UserMessageBean", user);
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so any load it starts
        // there is already under way when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        ShadowActivity s = shadowOf(from);
        // Polls until the source activity has started something, checks the target class, then
        // takes the intent and builds that activity; a wrong class fails the assertion.
        Robo.waitFor(() -> s.peekNextStartedActivity() != null);
        Intent next = s.getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static int count(Activity a, int rv) {
        RecyclerView list = a.findViewById(rv);
        // Returns zero while no adapter is attached, so waits can poll before the first load has
        // set one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int position) {
        // The height cap of 100,000 pixels lets every row of these short lists be laid out and
        // bound, since view holders exist only after layout.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(Activity a, int rv, int position) {
        return row((RecyclerView) a.findViewById(rv), position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible status page (empty or error) of a MultipleStatusView, or null while content shows. */
    private static ViewGroup statusPage(MultipleStatusView sv) {
        // Scans from the last child down and returns the first visible one, but only while the
        // status is not content; in the content state it always returns null.
        for (int i = sv.getChildCount() - 1; i >= 0; i--) {
            View v = sv.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && sv.getViewStatus() != MultipleStatusView.STATUS_CONTENT) return (ViewGroup) v;
        }
        return null;
    }

    private static void confirmDialog() {
        // Clicks "sure" on the most recent dialog, so a confirm dialog must have just been shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
    }

    private static void waitToast(String text) throws Exception {
        Robo.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static JsonObject store(String coll, String key, String id) {
        // Linear search over a store collection by a string field; returns null when nothing
        // matches.
        for (JsonObject o : server.store().list(coll)) if (id.equals(o.get(key).getAsString())) return o;
        return null;
    }

    private static List<String> cartIds() {
        List<String> out = new ArrayList<>();
        // Cart item ids in store order, used to check which items the server still holds.
        for (JsonObject it : server.store().list("cart")) out.add(it.get("cartItemId").getAsString());
        return out;
    }

    private static ShoppingBagActivity bag() throws Exception {
        ShoppingBagActivity bag = open(ShoppingBagActivity.class, new Intent());
        // Waits for the two valid items; the third, invalid item is listed apart under lv_card.
        Robo.waitFor(() -> count(bag, R.id.rv_shopping) == 2);
        return bag;
    }

    /** The bag's checkout with both valid items (3003 英语 3200 + 45, 3001 数学寒假 2000 + 50 with the 9折 activity). */
    private static ShoppingConfirmOrderActivity checkout() throws Exception {
        // Both valid items start checked, so tv_goPay takes both to the order confirmation.
        ShoppingBagActivity bag = bag();
        bag.findViewById(R.id.tv_goPay).performClick();
        return follow(bag, ShoppingConfirmOrderActivity.class);
    }

    // ---- the cart ----

    @Test
    public void cartListsItemsDeletesTheCheckedOnesAndClearsInvalidOnes() throws Exception {
        ShoppingBagActivity bag = bag();
        assertEquals(View.VISIBLE, bag.findViewById(R.id.lv_card).getVisibility());
        // The two valid items, 3200 and 2000, total 5200.00, and the one invalid course is counted
        // separately.
        assertEquals("失效课程1个", text(bag, R.id.tv_failureCourse));
        assertEquals("去结算(2)", text(bag, R.id.tv_goPay));
        assertEquals("￥5200.00", text(bag, R.id.tv_totalPrice));

        // Edit mode starts with nothing chosen for deletion, so deleting right away only gives the
        // 请选择课程 toast.
        bag.findViewById(R.id.tv_right).performClick();
        assertEquals("完成", text(bag, R.id.tv_right));
        assertEquals(View.VISIBLE, bag.findViewById(R.id.rl_selectedAll).getVisibility());
        bag.findViewById(R.id.tv_delected).performClick();
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());

        // Checking row 0 (item 3003) and confirming the delete removes it on the server and leaves
        // one row.
        row(bag, R.id.rv_shopping, 0).findViewById(R.id.cb_check).performClick();
        bag.findViewById(R.id.tv_delected).performClick();
        confirmDialog();
        Robo.waitFor(() -> count(bag, R.id.rv_shopping) == 1);
        assertFalse(cartIds().contains("3003"));

        // Clearing invalid courses hides lv_card and leaves only 3001 in the server cart, so 3002
        // was the invalid one.
        bag.findViewById(R.id.tv_removeFailureCourse).performClick();
        Robo.waitFor(() -> bag.findViewById(R.id.lv_card).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("3001"), cartIds());
    }

    @Test
    public void checkoutNeedsACheckedItemAndAnEmptyCartOffersSearch() throws Exception {
        ShoppingBagActivity bag = bag();
        // Both rows start checked, so each click unchecks one; with 去结算(0) checkout only gives a
        // toast and starts nothing.
        row(bag, R.id.rv_shopping, 0).findViewById(R.id.cb_check).performClick();
        row(bag, R.id.rv_shopping, 1).findViewById(R.id.cb_check).performClick();
        assertEquals("去结算(0)", text(bag, R.id.tv_goPay));
        bag.findViewById(R.id.tv_goPay).performClick();
        assertEquals("请至少选择一个去结算", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bag).getNextStartedActivity());

        bag.findViewById(R.id.tv_right).performClick();
        ((CheckBox) bag.findViewById(R.id.cb_selectedAll)).performClick();
        bag.findViewById(R.id.tv_delected).performClick();
        confirmDialog();
        MultipleStatusView status = bag.findViewById(R.id.statusView);
        Robo.waitFor(() -> statusPage(status) != null);
        assertEquals("当前购课袋中还没有课程", ((TextView) statusPage(status).getChildAt(1)).getText().toString());
        assertEquals("编辑", text(bag, R.id.tv_right));
        statusPage(status).performClick();
        Intent search = shadowOf(bag).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("TYPE_NORMAL", search.getStringExtra("respFilterType"));
    }

    // ---- confirm and pay ----

    @Test
    public void checkoutPricesTheItemsAndAsksWeChatToPay() throws Exception {
        ShoppingConfirmOrderActivity confirm = checkout();
        // Worked figures: 3200 + 2000 = 5200 due; the 9折 activity takes 200 off 2000; materials
        // are 45 + 50 = 95; so 5200 − 200 + 95 = 5095.
        assertEquals("￥ 5095.00", text(confirm, R.id.tv_totalPrice));
        assertEquals("¥ 5200.00", text(confirm, R.id.tv_shouldPay));
        assertEquals("  ¥ 95.00", text(confirm, R.id.tv_material_price));
        assertEquals("-¥ 200.00", text(confirm, R.id.tv_discountAmount));
        assertTrue(text(confirm, R.id.tv_hint2).startsWith("寒假早鸟9折\n("));
        assertEquals("¥ 3200.00", text(row(confirm, R.id.rv_confirmation, 0), R.id.tv_totalPrice));

        // Paying needs the agreement box; once it is checked, an order with status "0" and 5095.00
        // is stored, the WeChat toast appears, and only 3002 stays in the cart.
        confirm.findViewById(R.id.tv_shopping).performClick();
        assertEquals("请勾选《营销协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) confirm.findViewById(R.id.protrolCheckBox)).setChecked(true);
        confirm.findViewById(R.id.tv_shopping).performClick();
        waitToast("您还没有安装微信 请安装微信");
        // The last entry in orders is taken to be the order just created.
        JsonObject order = server.store().list("orders").get(server.store().list("orders").size() - 1);
        assertEquals("0", order.get("status").getAsString());
        assertEquals("5095.00", order.get("appActualPrice").getAsString());
        assertEquals(Arrays.asList("3002"), cartIds());
    }

    @Test
    public void anOrderTheFundCoversIsPaidAtOnce() throws Exception {
        // The balance is set in the store before checkout opens, so the page loads it from the
        // start.
        store("students", "stuId", "1001").addProperty("balance", "10000.00");
        ShoppingConfirmOrderActivity confirm = checkout();
        // Waits until row 1 reports the balance as usable before opening the balance dialogs.
        Robo.waitFor(() -> "可使用".equals(text(row(confirm, R.id.rv_confirmation, 1), R.id.tv_useAmount)));
        // Each item uses the balance in turn: row 0 covers 3200 + 45 = 3245 and row 1 covers 2000
        // − 200 + 50 = 1850, which add up to 5095 and leave ￥ 0 to pay.
        for (int i = 0; i < 2; i++) {
            row(confirm, R.id.rv_confirmation, i).findViewById(R.id.rl_balance).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.iv_selectedBalance).performClick();
            d.findViewById(R.id.tv_confirmation).performClick();
        }
        assertEquals("已抵用￥ 1850.00", text(row(confirm, R.id.rv_confirmation, 1), R.id.tv_useAmount));
        assertEquals("-¥ 5095.00", text(confirm, R.id.tv_balance));
        assertEquals("￥ 0", text(confirm, R.id.tv_totalPrice));

        ((CheckBox) confirm.findViewById(R.id.protrolCheckBox)).setChecked(true);
        confirm.findViewById(R.id.tv_shopping).performClick();
        // With nothing to pay, the flow goes straight to the result page, and the balance drops
        // from 10000 − 5095 to 4905.00; its button opens the paid orders (data 1).
        PayResultActivity result = follow(confirm, PayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.describeTextView));
        assertEquals("4905.00", store("students", "stuId", "1001").get("balance").getAsString());
        result.findViewById(R.id.tvPaySuccess).performClick();
        Intent paid = shadowOf(result).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals(1, paid.getIntExtra("data", 0));
    }

    @Test
    public void couponsChosenForOneItemDropItsActivityAndLeaveTheOtherItemsLists() throws Exception {
        ShoppingConfirmOrderActivity confirm = checkout();
        row(confirm, R.id.rv_confirmation, 1).findViewById(R.id.rl_couponLayout).performClick();
        // The coupon screen is started for a result; after the refused click and the back press,
        // that result is handed back to the confirm page by hand with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(confirm).getNextStartedActivityForResult();
        CouponSelectActivity select = open(CouponSelectActivity.class, request.intent);
        Robo.waitFor(() -> count(select, R.id.recyclerView) == 1);
        View coupon = row(select, R.id.recyclerView, 0);
        assertEquals("新人专享券", text(coupon, R.id.couponNameTextView));
        coupon.findViewById(R.id.checkImageView).performClick();
        assertEquals("课程优惠不可与其他优惠券同时使用", ShadowToast.getTextOfLatestToast());
        select.onBackPressed();
        shadowOf(confirm).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // 3001: 2000 - 50, the 9折 activity dropped, + 50 material
        assertEquals("-¥ 50.00", text(row(confirm, R.id.rv_confirmation, 1), R.id.tv_useCoupons));
        // With the coupon on 3001 and no activity discount, 3200 + 45 + (2000 − 50 + 50) = 5245.
        assertEquals("￥ 5245.00", text(confirm, R.id.tv_totalPrice));
        // The activity name stays in the hint, but the bracketed part that followed it is gone.
        assertEquals("寒假早鸟9折\n", text(confirm, R.id.tv_hint2));

        row(confirm, R.id.rv_confirmation, 0).findViewById(R.id.rl_couponLayout).performClick();
        // Row 0 (3003) has no usable coupon, so its coupon screen shows the empty page.
        CouponSelectActivity other = open(CouponSelectActivity.class, shadowOf(confirm).getNextStartedActivityForResult().intent);
        MultipleStatusView status = other.findViewById(R.id.statusView);
        Robo.waitFor(() -> statusPage(status) != null);
        assertEquals("没有可使用的优惠券", ((TextView) statusPage(status).getChildAt(1)).getText().toString());
    }

    @Test
    public void materialsLeftOutAreTakenOffThePrice() throws Exception {
        ShoppingConfirmOrderActivity confirm = checkout();
        row(confirm, R.id.rv_confirmation, 0).findViewById(R.id.rl_teachingMaterial).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Unticking row 0's material in the dialog takes its 45 off: materials fall from 95 to 50
        // and the total from 5095 to 5050.
        row((RecyclerView) d.findViewById(R.id.rv_material), 0).findViewById(R.id.iv_selected).performClick();
        d.findViewById(R.id.tv_confirmation).performClick();
        assertEquals("未选择", text(row(confirm, R.id.rv_confirmation, 0), R.id.tv_selectedMaterial));
        assertEquals("  ¥ 50.00", text(confirm, R.id.tv_material_price));
        assertEquals("￥ 5050.00", text(confirm, R.id.tv_totalPrice));
    }

    @Test
    public void couponOverlayAndPriceRules() {
        // The adapter is tested directly on a plain Activity with no server. Each holder is
        // created and bound by hand, so no RecyclerView layout is needed; 350.0 is the goods
        // amount the coupons are checked against.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<CouponOrderBean> coupons = Arrays.asList(coupon(0, 100), coupon(0, 100), coupon(1, 50), coupon(0, 300));
        CouponSelectAdapter adapter = new CouponSelectAdapter(host, new ArrayList<Object>(coupons), 350.0, true);
        View[] rows = new View[4];
        for (int i = 0; i < 4; i++) {
            RecyclerView.ViewHolder h = adapter.onCreateViewHolder(new FrameLayout(host), 0);
            adapter.onBindViewHolder(h, i);
            rows[i] = h.itemView;
        }
        // The two 100 coupons with overlay 0 can both be selected, for 200 in total.
        rows[0].findViewById(R.id.checkImageView).performClick();
        rows[1].findViewById(R.id.checkImageView).performClick();
        assertTrue(coupons.get(0).isSelect() && coupons.get(1).isSelect());
        // While others are selected, the coupon with overlay 1 is refused with a toast and stays
        // unselected.
        rows[2].findViewById(R.id.checkImageView).performClick();
        assertEquals("不可与其他优惠券同时享受", ShadowToast.getTextOfLatestToast());
        assertFalse(coupons.get(2).isSelect());
        // Adding 300 to the 200 already chosen gives 500, more than 350, so it is refused; on its
        // own 300 would fit.
        rows[3].findViewById(R.id.checkImageView).performClick();
        assertEquals("优惠券金额不能大于商品金额", ShadowToast.getTextOfLatestToast());
        assertFalse(coupons.get(3).isSelect());
    }

    private static CouponOrderBean coupon(int overlay, double money) {
        // Only the overlay flag and the amount are set; the adapter rules checked above use just
        // these two fields.
        CouponOrderBean c = new CouponOrderBean();
        c.setAppDiscountTemplateOverlay(overlay);
        c.setAppDiscountTemplateMoney(money);
        return c;
    }

    // ---- pending payments ----

    @Test
    public void pendingOrdersCountDownPayAndCancel() throws Exception {
        PendingPaymentActivity pending = open(PendingPaymentActivity.class, new Intent());
        // Three pending orders load, and the first one's countdown is checked to change after one
        // second of idling.
        Robo.waitFor(() -> count(pending, R.id.rv_pendingPayment) == 3);
        String before = text(row(pending, R.id.rv_pendingPayment, 0), R.id.tv_countdown);
        // Depending on timing, the first order shows 26 or 27 minutes left.
        assertTrue(before, before.matches("该订单将于2[67]分\\d+秒失效，课程将退回至购课袋"));
        Robo.idleFor(1000);
        assertFalse(before.equals(text(row(pending, R.id.rv_pendingPayment, 0), R.id.tv_countdown)));
        View pay = row(pending, R.id.rv_pendingPayment, 2);
        assertEquals("2400.00", text(pay, R.id.tv_price));

        // Row 2's order of 2400.00 opens a confirm page that loads the same total; paying ends at
        // the WeChat toast.
        pay.findViewById(R.id.tv_pay).performClick();
        ConfirmationOrderActivity confirm = follow(pending, ConfirmationOrderActivity.class);
        Robo.waitFor(() -> "￥2400.00".equals(text(confirm, R.id.tv_totalPrice)));
        assertEquals("确认订单", text(confirm, R.id.tv_title));
        confirm.findViewById(R.id.tv_shopping).performClick();
        waitToast("您还没有安装微信 请安装微信");

        // The row view captured before is reused; after the cancel is confirmed the list shows the
        // empty page, and the server gives MV20240003 status "2".
        pay.findViewById(R.id.tv_cancelOrder).performClick();
        confirmDialog();
        MultipleStatusView status = pending.findViewById(R.id.statusView);
        Robo.waitFor(() -> statusPage(status) != null);
        assertEquals("您还没有相关订单", ((TextView) statusPage(status).getChildAt(1)).getText().toString());
        assertEquals("2", store("orders", "appOrderId", "MV20240003").get("status").getAsString());
    }

    @Test
    public void anExpiredOrderLeavesTheListWhenItsCountdownEnds() throws Exception {
        // An expiry 2900 ms ahead is shown as 2 seconds; after one idle second three rows remain,
        // and after the next the countdown has run out and the list is empty.
        store("orders", "appOrderId", "MV20240003").addProperty("expiresAt", String.valueOf(System.currentTimeMillis() + 2900));
        PendingPaymentActivity pending = open(PendingPaymentActivity.class, new Intent());
        Robo.waitFor(() -> count(pending, R.id.rv_pendingPayment) == 3);
        assertEquals("该订单将于2秒失效，课程将退回至购课袋", text(row(pending, R.id.rv_pendingPayment, 0), R.id.tv_countdown));
        Robo.idleFor(1000);
        assertEquals(3, count(pending, R.id.rv_pendingPayment));
        Robo.idleFor(1000);
        assertEquals(0, count(pending, R.id.rv_pendingPayment));
        assertEquals("您还没有相关订单", ((TextView) statusPage(pending.findViewById(R.id.statusView)).getChildAt(1)).getText().toString());
    }

    // ---- paid and refunded orders ----

    @Test
    public void paidOrdersOpenOfflineDetailsAndRefundsListApart() throws Exception {
        // Extra "data" picks the list: 1 is paid orders and 2 is refunded ones, as the titles
        // show.
        RefundActivity paid = open(RefundActivity.class, new Intent().putExtra("data", 1));
        assertEquals("已付款", text(paid, R.id.tv_title));
        Robo.waitFor(() -> count(paid, R.id.rv_refund) == 2);
        View online = row(paid, R.id.rv_refund, 0), offline = row(paid, R.id.rv_refund, 1);
        // The online order has no details block; the offline one has it, and it opens
        // ViewDetailsActivity with its amounts, payment method and merchant order number.
        assertEquals(View.GONE, online.findViewById(R.id.rl_details).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.rl_details).getVisibility());
        offline.findViewById(R.id.tv_lookDetails).performClick();
        ViewDetailsActivity details = follow(paid, ViewDetailsActivity.class);
        assertEquals("￥2400.00", text(details, R.id.tvShouldpay));
        assertEquals("￥2400.00", text(details, R.id.tv_money));
        assertEquals("支付方式：直连支付", text(details, R.id.tvMethodOfPayment));
        assertEquals("商户订单号：MV20230088", text(details, R.id.tv_merchantsOrder));

        paid.onBackPressed();
        // Back from the paid list starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
        Intent home = shadowOf(paid).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        RefundActivity refunded = open(RefundActivity.class, new Intent().putExtra("data", 2));
        assertEquals("已退款", text(refunded, R.id.tv_title));
        Robo.waitFor(() -> count(refunded, R.id.rv_refund) == 1);
        assertEquals(View.GONE, row(refunded, R.id.rv_refund, 0).findViewById(R.id.rl_details).getVisibility());
    }

    @Test
    public void noPaidOrdersOffersSearch() throws Exception {
        // With the orders collection cleared, the empty page appears; tapping it opens a search
        // and finishes the list.
        server.store().list("orders").clear();
        RefundActivity paid = open(RefundActivity.class, new Intent().putExtra("data", 1));
        MultipleStatusView status = paid.findViewById(R.id.statusView);
        Robo.waitFor(() -> statusPage(status) != null);
        assertEquals("您还没有相关订单", ((TextView) statusPage(status).getChildAt(1)).getText().toString());
        statusPage(status).performClick();
        assertEquals(SearchResultActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(paid.isFinishing());
    }

    // ---- my coupons ----

    @Test
    public void myCouponsAreListedByState() throws Exception {
        CouponActivity coupons = open(CouponActivity.class, new Intent());
        assertEquals("优惠券", text(coupons, R.id.tv_title));
        ViewPager pager = coupons.findViewById(R.id.vp_coupon);
        // The third tab is titled 已过期; each tab's fragment lists a single coupon.
        assertEquals("已过期", pager.getAdapter().getPageTitle(2).toString());
        String[] names = {"新人专享券", "数学专享9折券", "暑期返场券"};
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            // Idling after the page change lets the fragment's view be created before it is read.
            Robo.idleFor(0);
            Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
            RecyclerView rv = f.getView().findViewById(R.id.rv_coupon);
            Robo.waitFor(() -> rv.getAdapter().getItemCount() == 1);
            View c = row(rv, 0);
            assertEquals(names[tab], text(c, R.id.couponNameTextView));
            // Only the first tab's coupon shows the button that leads to a course search.
            assertEquals(tab == 0 ? View.VISIBLE : View.GONE, c.findViewById(R.id.getCouponBtn).getVisibility());
        }
        pager.setCurrentItem(0);
        Fragment unused = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        row((RecyclerView) unused.getView().findViewById(R.id.rv_coupon), 0).findViewById(R.id.getCouponBtn).performClick();
        assertEquals(SearchResultActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());

        Robo.waitFor(() -> {
            // The click is retried on every poll until an activity starts, so the test does not
            // depend on when the button starts to respond; the rules page is a WebViewActivity
            // whose URL contains coupon_rule.
            coupons.findViewById(R.id.tv_right).performClick();
            return shadowOf(coupons).peekNextStartedActivity() != null;
        });
        Intent rules = shadowOf(coupons).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra("url").contains("coupon_rule"));
    }
}
