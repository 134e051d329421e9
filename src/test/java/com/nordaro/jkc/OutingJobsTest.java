/*
 * Drives the app's family-outing and tuition screens under Robolectric. Each test signs a phone
 * number in on a new Device, then taps, types and reads views by id or shown text, and checks each
 * result both on screen and straight against the backend. Every interaction goes through small
 * helpers that poll with await until the screen reaches the expected state, so loading that
 * finishes later does not break taps or assertions. call and callAs send POST requests carrying a
 * token and name/value pairs and return the answer's info map; balance and order wrap two such
 * requests for before/after comparisons. Some tests act as a second user through callAs, with a
 * token taken from the backend's session for another phone, to change server state behind the open
 * screen.
 */
package com.nordaro.jkc;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaro.jkc.activity.mime.ApplyForRefundActivity;
import com.nordaro.jkc.activity.mime.OrderInfoActivity;
import com.nordaro.jkc.activity.qinzichuyou.CreateOrderActivity;
import com.nordaro.jkc.activity.qinzichuyou.ParkDetailActivity;
import com.nordaro.jkc.activity.qinzichuyou.PayOrderActivity;
import com.nordaro.jkc.activity.qinzichuyou.QiZiGroupBookingActivity;
import com.nordaro.jkc.activity.qinzichuyou.QiZiOrderInfoActivity;
import com.nordaro.jkc.activity.qinzichuyou.QinZiOutingActivity;
import com.nordaro.jkc.activity.qinzichuyou.QiziSearchActivity;
import com.nordaro.jkc.bean.QiziListBean;
import com.nordaro.jkc.utils.SpfUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Family outings and tuition (jobs Q1–Q14, A2), on a tall screen so that a park's page shows whole. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OutingJobsTest {

    /** Lets the app run until the condition holds (at most 5 s), as a user waits for the screen to show it. */
    private static void await(Device d, BooleanSupplier done) {
        // Polls in 50 ms settle steps and checks the condition before the deadline, so a condition
        // that already holds costs no waiting. On timeout it returns quietly and leaves the
        // caller's own assertion to report the failure.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            d.settle(50);
        }
    }

    private static void tap(Device d, String target) {
        // Waiting for the target first keeps a tap on a view that is still loading from being
        // lost; if the view never appears, d.tap is still called after the 5 s.
        await(d, () -> d.find(target) != null);
        d.tap(target);
    }

    private static void on(Device d, Class<?> screen) {
        // The null check covers the gap while no activity is current; comparing with getClass and
        // == means a subclass of screen does not count.
        await(d, () -> d.current() != null && d.current().getClass() == screen);
        assertEquals(screen, d.current().getClass());
    }

    private static void toast(Device d, String text) {
        // Only the most recent toast is compared, so a matching toast that another toast has since
        // replaced does not satisfy the wait.
        await(d, () -> text.equals(d.lastToast()));
        assertEquals(text, d.lastToast());
    }

    /** A shown text, once it has one. */
    private static String text(Device d, String id) {
        // Waits for a TextView whose text is non-empty, so a label that is still blank while data
        // loads is not read; the cast on the return line fails if the id names another kind of
        // view.
        await(d, () -> d.find(id) instanceof TextView && ((TextView) d.find(id)).getText().length() > 0);
        return ((TextView) d.find(id)).getText().toString();
    }

    /** Asserts a shown text, waiting for the screen to get there. */
    private static void shows(Device d, String id, String expected) {
        // The wait is for the exact expected text, and text() then reads the view again, so on
        // timeout the assertion shows what the view actually holds.
        await(d, () -> d.find(id) instanceof TextView && expected.equals(((TextView) d.find(id)).getText().toString()));
        assertEquals(expected, text(d, id));
    }

    /** The rows a list shows: the text of each row's view with this id. */
    private static List<String> rows(Device d, String list, int id) {
        // Only children that are currently laid out are read, not every adapter item; the
        // tall-screen qualifier on the class lets all rows of the short lists used here be laid
        // out. If the list never gets a child, this returns an empty list after the 5 s wait.
        await(d, () -> d.find(list) != null && ((ListView) d.find(list)).getChildCount() > 0);
        ListView l = (ListView) d.find(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) {
            // Each row must contain a TextView with this id; its text is trimmed before the
            // comparison.
            out.add(((TextView) l.getChildAt(i).findViewById(id)).getText().toString().trim());
        }
        return out;
    }

    /** The signed-in user's own request to the backend, as the app makes it: the answer's info. */
    private static Map<String, Object> call(String path, Object... params) throws Exception {
        // Uses the token the app stored at sign-in, so the request reaches the backend as the
        // signed-in user.
        return callAs(SpfUtils.getSpfUtils(Device.app()).getToken(), path, params);
    }

    /** A request of another user's phone, signed in there with this token. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> callAs(String token, String path, Object... params) throws Exception {
        // params are read as name/value pairs, so an odd count ends in
        // ArrayIndexOutOfBoundsException. For example, ("orderId", 112, "orderInformation", 3)
        // gives token=…&orderId=112&orderInformation=3. Only the values are URL-encoded.
        StringBuilder q = new StringBuilder("token=" + token);
        for (int i = 0; i < params.length; i += 2) {
            q.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        // The whole query rides in the URL even though the method is POST.
        HttpURLConnection c = (HttpURLConnection) new URL(Device.backend().url() + path + "?" + q).openConnection();
        c.setRequestMethod("POST");
        // Gson parses untyped JSON into maps, lists, strings and doubles, which is why the tests
        // compare numbers as 3.0 or cast them through Number. Only the info member is returned,
        // and it is null when the answer has none.
        Map<String, Object> answer = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class);
        return (Map<String, Object>) answer.get("info");
    }

    /** A shared page the way a browser opens it: its text. */
    private static String get(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    private static Map<String, Object> order(int id) throws Exception {
        // Every order lookup passes orderInformation 3; the answer's orderState comes back as a
        // double.
        return call("wechatapplet/selectapporderdetails", "orderId", id, "orderInformation", 3);
    }

    private static double balance() throws Exception {
        return ((Number) call("wechatapplet/selectappuserbalance").get("userBbalance")).doubleValue();
    }

    /** A signed-in parent on the family-outing page, then a park's page by its row in the hot tab. */
    private static Device park(String phone, String name) throws Exception {
        // Rows are matched with startsWith because a row's name text may carry more after the park
        // name. If no row matches, no item is clicked, and the shows check below fails after its
        // wait.
        Device d = new Device(System.out).home(phone);
        tap(d, "ll_gowhere");
        List<String> names = rows(d, "list_detail", R.id.tv_park_name);
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).startsWith(name)) {
                d.item("list_detail", i);
                break;
            }
        }
        shows(d, "tv_park_name", name);
        return d;
    }

    /** Opens the order of this ticket in this state from the order list. */
    private static void openOrder(Device d, String ticket, String state) {
        // Called only to wait until the order list has rows; its result is dropped.
        rows(d, "orderlist", R.id.tv_order_state);
        ListView l = (ListView) d.find("orderlist");
        for (int i = 0; i < l.getChildCount(); i++) {
            View row = l.getChildAt(i);
            // Both the ticket name and the state must match exactly, because one user can hold
            // several orders of one ticket in different states, as the refund test shows.
            if (ticket.equals(((TextView) row.findViewById(R.id.tv_shop_name)).getText().toString())
                    && state.equals(((TextView) row.findViewById(R.id.tv_order_state)).getText().toString())) {
                row.findViewById(R.id.rll_detail).performClick();
                // The fixed 300 ms settle gives the click time to start the detail screen; callers
                // then check with on() or shows().
                d.settle(300);
                return;
            }
        }
        // Reached when no laid-out row matches both texts.
        throw new AssertionError("no " + state + " order of " + ticket);
    }

    /** The order list under Mine, all orders, newest first. */
    private static Device orders(String phone) throws Exception {
        Device d = new Device(System.out).home(phone);
        tap(d, "rb_mine");
        tap(d, "tv_order");
        return d;
    }

    @Test
    public void q1_browseParksBySortTab() throws Exception {
        Device d = new Device(System.out).home("13800000001");
        tap(d, "ll_gowhere");
        shows(d, "tv_title", "亲子出游");
        List<String> hot = rows(d, "list_detail", R.id.tv_park_name);
        // The hot tab's first two rows must begin with these two park names; the message shows the
        // first row on failure.
        assertTrue(hot.get(0), hot.get(0).startsWith("温州乐园") && hot.get(1).startsWith("江心屿亲子乐园"));
        tap(d, "tv_xiaoliang");
        assertEquals("杭州宋城", rows(d, "list_detail", R.id.tv_park_name).get(0));
        tap(d, "tv_distance");
        List<String> far = rows(d, "list_detail", R.id.tv_distance);
        // last starts at 0, so the first distance only has to be non-negative.
        double last = 0;
        for (String s : far) {
            // Takes the number between the two-character marker and km, so a row ending in 1.5km
            // gives 1.5.
            double km = Double.parseDouble(s.substring(s.indexOf("距我") + 2, s.indexOf("km")));
            assertTrue(far.toString(), km >= last);
            last = km;
        }
        assertEquals(5, far.size());
        d.item("list_detail", 0);
        on(d, ParkDetailActivity.class);
        shows(d, "tv_park_name", "大罗山森林动物园");
    }

    @Test
    public void q2_searchOutingsWithHistory() throws Exception {
        Device d = new Device(System.out).home("13800000001");
        // Seeds the general search history, so the test can later check that clearing the outing
        // search history leaves this separate history unchanged.
        SpfUtils.getSpfUtils(Device.app()).sethistory("美术");
        tap(d, "ll_gowhere");
        tap(d, "et_search");
        on(d, QiziSearchActivity.class);
        // An empty search is refused with a toast, and the search screen stays open.
        tap(d, "tv_search");
        toast(d, "请输入内容");
        d.type("et_search", "乐园");
        tap(d, "tv_search");
        on(d, QinZiOutingActivity.class);
        shows(d, "et_search", "乐园");
        // getCount counts adapter items, not just laid-out rows.
        await(d, () -> ((ListView) d.find("list_detail")).getCount() == 2);
        assertEquals(2, ((ListView) d.find("list_detail")).getCount());
        tap(d, "et_search");
        // Tapping the history entry runs the earlier term again.
        tap(d, "乐园");
        shows(d, "et_search", "乐园");
        tap(d, "et_search");
        tap(d, "iv_delete");
        // Confirms the delete dialog; after that the history block is no longer found.
        tap(d, "是");
        assertNull(d.find("rll_history"));
        assertEquals("", SpfUtils.getSpfUtils(Device.app()).getqzsearchhistory());
        assertEquals("美术", SpfUtils.getSpfUtils(Device.app()).getsearchhistory());
        // A term that matches nothing gives an empty list on the results screen.
        d.type("et_search", "无此景点");
        tap(d, "tv_search");
        on(d, QinZiOutingActivity.class);
        await(d, () -> ((ListView) d.find("list_detail")).getCount() == 0);
        assertEquals(0, ((ListView) d.find("list_detail")).getCount());
    }

    /** A pull up at the list's end. */
    private static void loadMore(Device d) {
        // A drag up at the end of the list asks for the next page; the fixed 500 ms wait lets the
        // request finish.
        d.drag("list_detail", "up");
        d.waitMs(500);
    }

    /** Paging: a failed next page is asked for again; coming back shows each park once. */
    @Test
    public void q1_pagingKeepsRows() throws Exception {
        Device d = new Device(System.out).home("13800000001");
        tap(d, "ll_gowhere");
        // The ListView is looked up once and read again after going back, so the test relies on
        // the list screen keeping this same instance.
        ListView l = (ListView) d.find("list_detail");
        assertEquals(5, rows(d, "list_detail", R.id.tv_park_name).size());
        // The first page has 5 rows; the next page fails while offline, and pulling again must
        // still add the sixth row, which shows that the failed page was not counted as loaded.
        Device.offline(() -> loadMore(d));
        toast(d, "网络异常，请稍后重试");
        loadMore(d);
        await(d, () -> l.getCount() == 6);
        assertEquals(6, l.getCount());
        d.item("list_detail", 0);
        d.back();
        d.waitMs(500);
        // The set holds school ids; a size equal to the count means no park appears twice after
        // the trip to a detail page and back.
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < l.getCount(); i++) {
            ids.add(((QiziListBean.InfoBean.DataBean.AppTravelListBean) l.getItemAtPosition(i)).getSchoolId());
        }
        assertEquals(l.getCount(), ids.size());
    }

    @Test
    public void q3_parkDetail() throws Exception {
        Device d = park("13800000001", "江心屿亲子乐园");
        assertTrue(text(d, "tv_park_location").endsWith("江心屿景区东园"));
        // The comment count label must equal the number of laid-out comment rows.
        List<String> comments = rows(d, "list_comment", R.id.tv_comment_content);
        assertEquals(2, ((ListView) d.find("expandlist")).getCount());
        assertEquals("评论(" + comments.size() + ")", text(d, "tv_comment"));
        // The date is read from the row at the same index as the seeded comment; if that comment
        // is missing, the index is -1 and get throws.
        int seeded = comments.indexOf("孩子喂小羊喂得不肯走，下次还来。");
        assertEquals("2026-11-02", rows(d, "list_comment", R.id.tv_comment_date).get(seeded));
        assertEquals("还差2个人拼成", rows(d, "list_spell", R.id.tv_number).get(0));
        assertEquals(1, ((ViewPager) d.current().findViewById(R.id.vp)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) d.find("ll_image")).getChildCount());
    }

    @Test
    public void a2_pickTicketForBookingOrGroup() throws Exception {
        Device d = park("13800000111", "江心屿亲子乐园");
        tap(d, "亲子套票");
        tap(d, "立即预订");
        on(d, CreateOrderActivity.class);
        // The ifbulk extra tells a plain booking (0) from a group start (1); the default of -1
        // shows a missing extra.
        assertEquals(0, d.current().getIntent().getIntExtra("ifbulk", -1));
        shows(d, "tv_park_name", "亲子套票");
        d.back();
        tap(d, "发起拼团");
        on(d, CreateOrderActivity.class);
        assertEquals(1, d.current().getIntent().getIntExtra("ifbulk", -1));
        shows(d, "tv_park_name", "亲子套票（三人团）");
        assertEquals(View.VISIBLE, d.current().findViewById(R.id.iv_pt).getVisibility());
    }

    @Test
    public void q4_favouritePark() throws Exception {
        Device d = park("13800000116", "温州乐园");
        // The offline tap only gives the network toast and changes nothing. For this user the park
        // starts as a favourite, so the first online tap removes it.
        Device.offline(() -> tap(d, "action_collect"));
        toast(d, "请打开网络~~");
        tap(d, "action_collect");
        toast(d, "取消收藏");
        tap(d, "action_collect");
        toast(d, "收藏成功");
        tap(d, "action_collect");
        toast(d, "取消收藏");
        d.back();
        // Row 0 of the hot tab is this same park, as the first test checks, so reopening it shows
        // the state reloaded as not a favourite.
        d.item("list_detail", 0);
        tap(d, "action_collect");
        toast(d, "收藏成功");
    }

    @Test
    public void q5_sharePark() throws Exception {
        Device d = park("13800000001", "温州乐园");
        tap(d, "action_edit");
        // The share goes to this log tag as the platform, the title and the link, separated by
        // spaces; the last token is the link, and fetching it must return the park's name and
        // address.
        await(d, () -> !ShadowLog.getLogsForTag("UMShare").isEmpty());
        String shared = ShadowLog.getLogsForTag("UMShare").get(0).msg;
        assertTrue(shared, shared.startsWith("WEIXIN: 温州乐园 ") && shared.endsWith("app_h5/webexcursion.html?id=2"));
        assertTrue(get(shared.substring(shared.lastIndexOf(' ') + 1)).contains("<h3>温州乐园</h3><p>温州市瓯海区三垟湿地南侧"));
    }

    @Test
    public void q6_bookTicketsWithQuantity() throws Exception {
        Device d = park("13800000111", "江心屿亲子乐园");
        double before = balance();
        tap(d, "成人票");
        tap(d, "立即预订");
        shows(d, "tv_time", "2027-06-30前使用");
        // A tap while offline must not change the count; the two online taps then take it from 1
        // to 3.
        Device.offline(() -> tap(d, "iv_addplus"));
        tap(d, "iv_addplus");
        tap(d, "iv_addplus");
        shows(d, "tv_num", "3");
        // 3 tickets at 30 each give 90.0, which must match the drop in the wallet balance.
        shows(d, "tv_price", "90.0");
        // Selects paying from the wallet balance.
        tap(d, "iv_yuer_select");
        tap(d, "btn_create_order");
        toast(d, "付款成功~");
        on(d, QiZiOrderInfoActivity.class);
        shows(d, "tv_order_state", "待使用");
        shows(d, "tv_buy_num", "购买数量:3张");
        assertEquals(before - 90, balance(), 0.001);
        assertEquals(3.0, order(d.current().getIntent().getIntExtra("orderid", -1)).get("orderState"));
    }

    /** A lower count the server refuses (tickets sold out meanwhile): the shown count stays and plus still works. */
    @Test
    public void q6_refusedReduce() throws Exception {
        Device d = park("13800000116", "温州乐园");
        tap(d, "儿童票");
        tap(d, "立即预订");
        tap(d, "iv_addplus");
        shows(d, "tv_num", "2");
        // Another user buys 2 of ticket 4 through the backend in the meantime, so the server's
        // check on the reduce tap reports the tickets sold out.
        callAs((String) Device.backend().session("13800000062").get("token"), "app/ticketpay", "ticketsId", 4, "ifBulk", 0,
                "userName", "刘爸爸", "userPhone", "13800000062", "ticketsPrice", 136, "ifPayType", 3, "number", 2);
        tap(d, "iv_reduce");
        toast(d, "余票不足");
        shows(d, "tv_num", "2");
        assertTrue(d.find("iv_addplus").isEnabled());
    }

    /** Countdowns go on after a screen covered the page for a moment (paused, not stopped). */
    @Test
    public void q8_countdownAfterPause() throws Exception {
        Device d = park("13800000113", "江心屿亲子乐园");
        ticksAfterPause(d, "tv_count_down");
        tap(d, "去拼团");
        on(d, QiZiGroupBookingActivity.class);
        ticksAfterPause(d, "tv_current_down");
    }

    private static void ticksAfterPause(Device d, String id) {
        // Pausing and resuming stands in for another screen covering the page; the text captured
        // after the settle must change within the wait, and the assertion repeats the check
        // because await itself never fails.
        d.pauseAndResume();
        d.settle(100);
        String before = text(d, id);
        await(d, () -> !before.equals(text(d, id)));
        assertTrue(before, !before.equals(text(d, id)));
    }

    @Test
    public void q7_startTicketGroupBuy() throws Exception {
        Device d = park("13800000112", "南麂岛海洋探索营");
        tap(d, "两日营");
        tap(d, "发起拼团");
        on(d, CreateOrderActivity.class);
        shows(d, "tv_park_name", "亲子两日营（四人团）");
        // Plus is disabled for this group ticket, so a group order cannot raise its count.
        assertTrue(!d.current().findViewById(R.id.iv_addplus).isEnabled());
        tap(d, "iv_yuer_select");
        tap(d, "btn_create_order");
        on(d, QiZiGroupBookingActivity.class);
        // A four-person group that the creator has just joined leaves 3 places.
        shows(d, "tv_minger", "仅剩 3个名额,");
        shows(d, "btn_offered", "立即邀请");
        // Type 2 of the order list must hold exactly this one new group order.
        List<?> sharing = (List<?>) call("wechatapplet/selectappallorder", "type", 2, "pageCurrent", 1).get("aList");
        assertEquals(1, sharing.size());
        // back on the park: it reloads, and the new group's row counts down beside the one it had
        d.back();
        on(d, ParkDetailActivity.class);
        ListView spell = d.current().findViewById(R.id.list_spell);
        // The existing group stays in row 0, and the new group's row at index 1 must show a fresh
        // countdown starting at 23:59.
        await(d, () -> spell.getChildCount() == 2 && ((TextView) spell.getChildAt(1).findViewById(R.id.tv_count_down)).getText().toString().startsWith("23:59:"));
        assertEquals("还差3个人拼成", ((TextView) spell.getChildAt(1).findViewById(R.id.tv_number)).getText().toString());
        assertTrue(((TextView) spell.getChildAt(1).findViewById(R.id.tv_count_down)).getText().toString().startsWith("23:59:"));
    }

    @Test
    public void q8_joinOutingGroup() throws Exception {
        Device d = park("13800000113", "温州乐园");
        tap(d, "去拼团");
        on(d, QiZiGroupBookingActivity.class);
        // One place is left; joining brings it to 0 and turns the button into an invite.
        shows(d, "tv_minger", "仅剩 1个名额,");
        shows(d, "btn_offered", "立即参团");
        tap(d, "btn_offered");
        on(d, CreateOrderActivity.class);
        shows(d, "tv_park_name", "家庭套票（两人团）");
        tap(d, "iv_yuer_select");
        tap(d, "btn_create_order");
        on(d, QiZiGroupBookingActivity.class);
        shows(d, "tv_minger", "仅剩 0个名额,");
        shows(d, "btn_offered", "立即邀请");
        List<String> usable = new ArrayList<>();
        // Type 3 of the order list must now include the joined ticket by name.
        for (Object o : (List<?>) call("wechatapplet/selectappallorder", "type", 3, "pageCurrent", 1).get("aList")) {
            usable.add(String.valueOf(((Map<?, ?>) o).get("ticketsName")));
        }
        assertTrue(usable.toString(), usable.contains("家庭套票（两人团）"));
    }

    @Test
    public void q9_inviteFriendsIntoGroup() throws Exception {
        Device d = park("13800000114", "南麂岛海洋探索营");
        tap(d, "两日营");
        tap(d, "发起拼团");
        // No order screen is expected in between; the group page opens directly.
        on(d, QiZiGroupBookingActivity.class);
        tap(d, "立即邀请");
        await(d, () -> !ShadowLog.getLogsForTag("UMShare").isEmpty());
        String shared = ShadowLog.getLogsForTag("UMShare").get(0).msg;
        assertTrue(shared, shared.startsWith("WEIXIN: 南麂岛海洋探索营 ") && shared.endsWith("webexcursion.html?id=4"));
        assertTrue(get(shared.substring(shared.lastIndexOf(' ') + 1)).contains("<p>亲子两日营（四人团）  ￥899.0  4人团</p>"));
    }

    @Test
    public void q10_viewTicketOrder() throws Exception {
        Device d = orders("13800000115");
        openOrder(d, "亲子套票", "待使用");
        on(d, QiZiOrderInfoActivity.class);
        shows(d, "tv_order_state", "待使用");
        // The use code is shown in groups of four digits.
        shows(d, "use_code", "使用码   8027 3194 0111");
        shows(d, "tv_buy_num", "购买数量:2张");
        shows(d, "tv_usetime", "2027-06-30前使用");
        assertEquals(View.GONE, d.current().findViewById(R.id.wx_oderinfo).getVisibility());
    }

    @Test
    public void q13_callMerchant() throws Exception {
        // Device output goes to this stream, so the dial intent the app fires can be found in the
        // captured text.
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        Device d = new Device(new PrintStream(seen, true, "UTF-8")).home("13800000115");
        tap(d, "rb_mine");
        tap(d, "tv_order");
        openOrder(d, "亲子套票", "待使用");
        tap(d, "rll_conatcat_store");
        // The dialog's number is found by its own text, so the id and the expected text are the
        // same string.
        shows(d, "0577-88223344", "0577-88223344");
        tap(d, "确定");
        assertTrue(seen.toString("UTF-8").contains("android.intent.action.DIAL tel:0577-88223344"));
    }

    @Test
    public void q11_requestTicketRefund() throws Exception {
        Device d = orders("13800000116");
        double before = balance();
        openOrder(d, "成人票", "待使用");
        tap(d, "rll_refund");
        on(d, ApplyForRefundActivity.class);
        shows(d, "tv_shop_name", "成人票");
        d.type("et_reson", "行程有变");
        tap(d, "btn_refund");
        toast(d, "退款申请已发出");
        // Refunding order 112 sets its state to 7.0 and returns its 30 to the wallet at once.
        assertEquals(7.0, order(112).get("orderState"));
        assertEquals(before + 30, balance(), 0.001);
    }

    @Test
    public void q12_payUnpaidTicketOrderLater() throws Exception {
        Device d = park("13800000114", "大罗山森林动物园");
        tap(d, "入园门票");
        tap(d, "立即预订");
        shows(d, "tv_park_name", "成人门票");
        tap(d, "iv_addplus");
        // With no wallet payment selected, creating the order tries the other payment route, shows
        // the not-installed toast and leaves an unpaid order.
        tap(d, "btn_create_order");
        toast(d, "请先安装微信");
        // The first entry of type 1 is taken as the order just made; paying later from the list
        // must keep this id.
        Map<?, ?> unpaid = (Map<?, ?>) ((List<?>) call("wechatapplet/selectappallorder", "type", 1, "pageCurrent", 1).get("aList")).get(0);
        int id = ((Number) unpaid.get("orderId")).intValue();
        d = orders("13800000114");
        tap(d, "去支付");
        on(d, CreateOrderActivity.class);
        shows(d, "tv_title", "支付订单");
        shows(d, "tv_park_name", "成人门票");
        shows(d, "tv_num", "2");
        // 2 tickets give 80.0, so each costs 40.
        shows(d, "tv_price", "80.0");
        tap(d, "iv_yuer_select");
        tap(d, "btn_create_order");
        on(d, QiZiOrderInfoActivity.class);
        assertEquals(id, d.current().getIntent().getIntExtra("orderid", -1));
        shows(d, "tv_order_state", "待使用");
    }

    @Test
    public void q14_payKindergartenTuition() throws Exception {
        Device d = new Device(System.out).home("13800000113");
        double before = balance();
        tap(d, "rb_mine");
        tap(d, "iv_msg");
        d.item("list_notice", 0);
        tap(d, "iv_right");
        on(d, PayOrderActivity.class);
        shows(d, "tv_class_name", "小二班");
        shows(d, "tv_place_num", "剩余名额：4");
        tap(d, "iv_yuer_select");
        tap(d, "btn_pay");
        on(d, OrderInfoActivity.class);
        // Paying tuition from the wallet takes 2800 off the balance, and the backend then reports
        // the fee as paid.
        assertEquals(before - 2800, balance(), 0.001);
        assertEquals("学费已缴纳", call("app/kindergartenpaypage", "officialAssistantId", 111).get("message"));
    }

    /** Quantity limits: at least one ticket, at most the ticket's limit per order; the wallet must cover the total. */
    @Test
    public void ticketQuantityAndBalanceLimits() throws Exception {
        Device d = park("13800000117", "江心屿亲子乐园");
        tap(d, "成人票");
        tap(d, "立即预订");
        shows(d, "tv_time", "2027-06-30前使用");
        // At a count of 1, reduce is refused with a toast.
        tap(d, "iv_reduce");
        toast(d, "最少购买一张");
        // Starting from 1, three taps reach 4 and the fourth is refused with the per-order limit
        // toast, so the count stays 4.
        for (int i = 0; i < 4; i++) {
            tap(d, "iv_addplus");
        }
        toast(d, "每单最多购买4张");
        shows(d, "tv_num", "4");
        tap(d, "iv_yuer_select");
        // For this user the wallet cannot cover 4 tickets, so selecting it is refused.
        toast(d, "余额不足 不能选择该方式支付");
        assertEquals("余票不足", call("app/numbercheck", "ticketsId", 4, "number", 3).get("message"));
    }

    /** Group joining: a group that filled up while the user looked at it is refused; an own group is not joined twice. */
    @Test
    public void groupJoiningRules() throws Exception {
        // Tokens of two other users come from the backend's sessions so that they can act without
        // a screen.
        String other = (String) Device.backend().session("13800000115").get("token");
        String owner = (String) Device.backend().session("13800000114").get("token");
        Device d = park("13800000111", "温州乐园");
        tap(d, "去拼团");
        on(d, QiZiGroupBookingActivity.class);
        shows(d, "tv_minger", "仅剩 1个名额,");
        int group = d.current().getIntent().getIntExtra("spellid", -1);
        // The other user views the group, then pays with ifBulk 1; the server places them into
        // this same group, compared as a double because of Gson.
        callAs(other, "appTravelController/getSepllGroupDetail", "schoolId", 2, "ticketsId", 5, "spellGroupId", group, "userId", 115);
        Map<String, Object> joined = callAs(other, "app/ticketpay", "ticketsId", 5, "ifBulk", 1, "userName", "郑妈妈",
                "userPhone", "13800000115", "ticketsPrice", 138, "ifPayType", 3, "number", 1);
        assertEquals((double) group, joined.get("spellGroupId"));
        tap(d, "立即参团");
        shows(d, "tv_park_name", "家庭套票（两人团）");
        tap(d, "iv_yuer_select");
        tap(d, "btn_create_order");
        // The device user's join is now refused because the group filled while its page was open.
        toast(d, "该团已满员或已结束，请重新发起拼团");
        // The group owner asking for a second group on the same ticket is refused with a message.
        assertEquals("您已在该门票的拼团中，请邀请好友参团", callAs(owner, "app/ticketpay", "ticketsId", 7, "ifBulk", 1,
                "userName", "吴爸爸", "userPhone", "13800000114", "ticketsPrice", 899, "ifPayType", 3, "number", 1).get("message"));
    }

    /** Refunds: only a paid, unused, single-buy order; order states: an unpaid order past its deadline closes. */
    @Test
    public void refundAndOrderStates() throws Exception {
        Device d = orders("13800000115");
        // A used order is opened, and its refund is refused on screen.
        openOrder(d, "亲子套票", "已使用");
        shows(d, "tv_order_state", "已使用");
        tap(d, "rll_refund");
        toast(d, "该商品不能退款");
        // The backend gives a separate refusal for each of orders 115, 113 and 112.
        assertEquals("团购商品无法退款", call("app/ticketsrefund", "orderId", 115, "why", "x", "refundType", 3).get("message"));
        assertEquals("该订单不能退款", call("app/ticketsrefund", "orderId", 113, "why", "x", "refundType", 3).get("message"));
        assertEquals("订单不存在", call("app/ticketsrefund", "orderId", 112, "why", "x", "refundType", 3).get("message"));
        d = orders("13800000117");
        tap(d, "去支付");
        shows(d, "tv_park_name", "成人门票");
        // Paying an unpaid order past its deadline is refused, and the order's state is 6.0.
        tap(d, "btn_create_order");
        toast(d, "订单不存在或已关闭");
        assertEquals(6.0, order(114).get("orderState"));
    }
}
