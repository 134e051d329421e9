/*
 * Robolectric tests for the course screens: each signs a seeded parent in on a Device whose
 * printed output is kept in a buffer, walks from the home tile to the screen under test and checks
 * labels, layout edges, toasts and the activity reached. Several tests also act as a second phone
 * or check the server directly: signIn returns another session's token, call and buy post the
 * requests the app makes, and get fetches the H5 pages WebActivity loads or a share points to.
 * Intents the app fires, a dial and a map route, are checked only through the printed buffer, and
 * shares through the log tag UMShare. Purchases, groups, favourites and reviews made here change
 * server state such as wallet balances.
 */
package com.nordaro.jkc;

import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaro.jkc.activity.corse.CommentActivity;
import com.nordaro.jkc.activity.corse.CorseMainActivity;
import com.nordaro.jkc.activity.corse.CorsePayActivity;
import com.nordaro.jkc.activity.corse.CorseSearchActivity;
import com.nordaro.jkc.activity.corse.GroupBookingActivity;
import com.nordaro.jkc.activity.corse.Main2Activity;
import com.nordaro.jkc.activity.corse.OrginMainActivity;
import com.nordaro.jkc.activity.h5.WebActivity;
import com.nordaro.jkc.activity.mime.OrderInfoActivity;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.SpfUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Courses (jobs C1–C16), on a tall screen so that the order form and lists show whole. Parents 13800000061 (陈妈妈,
 * child 陈小乐) and 13800000062 (刘爸爸, child 刘小雨) are seeded for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CourseJobsTest {

    private static final String CHEN = "13800000061";
    private static final String LIU = "13800000062";
    /**
     * Everything the Device prints lands here; c6 and c15 search it for the intent the app
     * started. JUnit makes a new instance for each test method, so each test starts with an empty
     * buffer.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private Device home(String phone) throws Exception {
        // Autoflush and UTF-8 make the printed text readable at once with toString("UTF-8"),
        // Chinese labels included.
        return new Device(new PrintStream(printed, true, "UTF-8")).home(phone);
    }

    /** The course list from the home tile, searched for the keyword, and the first course found. */
    private Device course(String phone, String keyword) throws Exception {
        // The ll_corse tile opens the course list; item opens the first search result, which must
        // be a Main2Activity.
        Device d = home(phone);
        d.tap("ll_corse");
        search(d, keyword);
        d.item("list_detail", 0);
        assertEquals(Main2Activity.class, d.current().getClass());
        return d;
    }

    private static void search(Device d, String keyword) {
        // Tapping et_search on the list opens CorseSearchActivity, as c2 asserts; typing there and
        // tapping tv_search runs the search.
        d.tap("et_search");
        d.type("et_search", keyword);
        d.tap("tv_search");
    }

    private static String text(Device d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** Fills the order form with the user's contact and child and pays the chosen way. */
    private static void pay(Device d, String name, String phone, String child, String way) {
        // The contact fields are filled before the child picker opens; child is picked by its
        // visible name and way is a payment option id such as iv_yuer_select or iv_zfb_select.
        d.type("et_order_conact_name", name);
        d.type("et_order_conact_phone_num", phone);
        d.tap("rll_select_child");
        d.tap(child);
        d.tap(way);
        d.tap("btn_pay");
    }

    private static String loaded(Device d) {
        // Robolectric's WebView shadow records the last URL it was given, so this reads which page
        // WebActivity opened without rendering it.
        return shadowOf((WebView) d.current().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** A request as the app makes it, with this token: the whole answer. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(String token, String path, Object... params) throws Exception {
        // The token always comes first and unencoded, and the pairs follow with '&': for (t, "p",
        // "a", 1) the URL ends "p?token=t&a=1". An odd number of params throws at the last name.
        StringBuilder q = new StringBuilder("token=" + token);
        for (int i = 0; i < params.length; i += 2) {
            q.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Device.backend().url() + path + "?" + q).openConnection();
        c.setRequestMethod("POST");
        // A POST with an empty body; the answer is parsed into a raw Map, so numbers arrive as
        // Double.
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class);
    }

    /** A page or picture the way a browser fetches it: its text. */
    private static String get(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** Another phone signing in: its token. */
    private static String signIn(String phone) throws Exception {
        // Opens a backend session for a seeded phone without going through the Device.
        return (String) Device.backend().session(phone).get("token");
    }

    private static String deviceToken() {
        // The token the app saved for the phone signed in on the Device, so direct calls act as
        // that same user.
        return SpfUtils.getSpfUtils(Device.app()).getToken();
    }

    @SuppressWarnings("unchecked")
    private static Object info(Map<String, Object> answer, String key) {
        // Server answers carry their result under info; callers read message, balance, orderId,
        // spellGroupId or type from it.
        return ((Map<String, Object>) answer.get("info")).get(key);
    }

    /** Buys a course from the wallet as the app does, for the user's child: the answer's info. */
    private static Map<String, Object> buy(String token, int course, int bulk, Integer group, int baby) throws Exception {
        // Returns the whole answer, which callers pass to info. A null group sends an empty
        // spellGroupId, which with bulk 1 starts a new group whose id groupSizeOwnAndFullGroups
        // reads back.
        return call(token, "app/coursepay", "courseReleaseId", course, "ifBulk", bulk, "userName", "Parent", "userPhone", "13900000000",
                "spellGroupId", group == null ? "" : group, "ifPayType", 3, "babyId", baby);
    }

    @Test
    public void c1_browseCoursesBySortTab() throws Exception {
        Device d = home(CHEN);
        d.tap("ll_corse");
        assertEquals(CorseMainActivity.class, d.current().getClass());
        assertEquals("幼儿钢琴启蒙", text(d, "tv_group_booking_name"));
        assertEquals("去拼团", text(d, "btn_pintuan"));
        // The first row's price views must sit below its distance line, compared by laid-out top
        // and bottom edges.
        View first = ((ListView) d.find("list_detail")).getChildAt(0);
        assertTrue(first.findViewById(R.id.tv_outmoney).getTop() >= first.findViewById(R.id.tv_distance).getBottom());
        assertTrue(first.findViewById(R.id.tv_group_money).getTop() >= first.findViewById(R.id.tv_distance).getBottom());
        // Sorting by tv_distance puts another course first and shows address and distance joined
        // by a comma.
        d.tap("tv_distance");
        assertEquals("少儿创意美术", text(d, "tv_group_booking_name"));
        View row = ((ListView) d.find("list_detail")).getChildAt(0);
        assertEquals("温州市鹿城区人民路88号,4.3km", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
        // tv_xiaoliang reorders again, and the first row opens the piano course.
        d.tap("tv_xiaoliang");
        d.item("list_detail", 0);
        assertEquals("幼儿钢琴启蒙", text(d, "tv_corse_name"));
        d.back();
        // Back on the list, distance order with the keyword "班" puts the dance class second, with
        // tv_outmoney shown to the right of the group price.
        d.tap("tv_distance");
        search(d, "班");
        row = ((ListView) d.find("list_detail")).getChildAt(1);
        assertEquals("中国舞基础班", ((TextView) row.findViewById(R.id.tv_group_booking_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_outmoney).getVisibility());
        assertTrue(row.findViewById(R.id.tv_group_money).getRight() <= row.findViewById(R.id.tv_outmoney).getLeft());
    }

    @Test
    public void c2_searchCoursesWithLocalHistory() throws Exception {
        Device d = home(CHEN);
        d.tap("ll_corse");
        search(d, "舞蹈");
        // "舞蹈" matches two courses and "钢琴" one; both terms enter the local search history.
        assertEquals(2, ((ListView) d.find("list_detail")).getCount());
        search(d, "钢琴");
        assertEquals(1, ((ListView) d.find("list_detail")).getCount());
        d.tap("et_search");
        assertEquals(CorseSearchActivity.class, d.current().getClass());
        // The search screen opens empty, with the history heading above flv; tapping a past term
        // searches it again.
        assertEquals("", text(d, "et_search"));
        assertTrue(d.find("历史搜索").getBottom() <= d.find("flv").getTop());
        d.tap("舞蹈");
        assertEquals("舞蹈", text(d, "et_search"));
        assertEquals("中国舞基础班", text(d, "tv_group_booking_name"));
    }

    @Test
    public void searchHistoryIsKeptAndCleared() throws Exception {
        Device d = home(CHEN);
        d.tap("ll_corse");
        d.tap("et_search");
        // Searching with an empty field is refused with a toast.
        d.tap("tv_search");
        assertEquals("请输入内容", d.lastToast());
        d.type("et_search", "书法");
        d.tap("tv_search");
        d.tap("et_search");
        // Back from the search screen clears the list's field, but the term stays in history until
        // iv_delete and the "是" confirmation remove it.
        d.back();
        assertEquals("", text(d, "et_search"));
        d.tap("et_search");
        assertTrue(d.find("书法") != null);
        d.tap("iv_delete");
        d.tap("是");
        assertNull(d.find("rll_history"));
        d.back();
        d.tap("et_search");
        assertNull(d.find("rll_history"));
        // The cleared history is stored in SpfUtils as an empty string, and the history block
        // stays hidden after reopening.
        assertEquals("", SpfUtils.getSpfUtils(Device.app()).getsearchhistory());
    }

    @Test
    public void c3_courseDetail() throws Exception {
        Device d = course(CHEN, "创意");
        assertEquals("少儿创意美术", text(d, "tv_corse_name"));
        // The detail fields come from the seeded course with id 1, the same id its share link and
        // comment page carry.
        assertEquals("￥120.0", text(d, "tv_shop_money"));
        assertEquals("￥99.0", text(d, "tv_group_money"));
        assertEquals("3人成团", text(d, "tv_group_number"));
        assertEquals("小画家美术学堂", text(d, "tv_shop_orgin"));
        assertEquals("周晓雯", text(d, "tv_shop_teacher_name"));
        assertEquals("2 条评论", text(d, "tv_comment_count"));
        assertEquals("4.5分", text(d, "tv_pingfen_num"));
        assertTrue(d.find("老师很耐心，孩子每周都盼着上课。") != null);
        assertEquals("还差2个人拼成", text(d, "tv_number"));
        assertEquals("参与拼团", text(d, "tv_pintuantext"));
    }

    @Test
    public void c3_recreated() throws Exception {
        Device d = course(CHEN, "创意");
        // The wait lets the first load finish; recreate() then rebuilds the activity as on a
        // configuration change, and the course must load again with tv_yeshu present.
        d.waitMs(500);
        d.current().recreate();
        d.settle(300);
        assertEquals("少儿创意美术", text(d, "tv_corse_name"));
        assertNotNull(d.find("tv_yeshu"));
    }

    @Test
    public void c4_addAndRemoveFavourite() throws Exception {
        Device d = course(CHEN, "街舞");
        // Each tap flips the favourite on the server; reopening the course in between shows the
        // current state, so the toasts go add, remove, add.
        d.tap("tv_shop_collect");
        assertEquals("收藏成功", d.lastToast());
        d.back();
        d.item("list_detail", 0);
        d.tap("tv_shop_collect");
        assertEquals("取消收藏", d.lastToast());
        d.back();
        d.item("list_detail", 0);
        d.tap("tv_shop_collect");
        assertEquals("收藏成功", d.lastToast());
    }

    @Test
    public void c5_shareCourse() throws Exception {
        Device d = course(CHEN, "创意");
        d.tap("action_edit");
        // UMShare logs the share as "platform: title url"; the text after the last space is the
        // link, which must serve the course's H5 page.
        String shared = ShadowLog.getLogsForTag("UMShare").get(0).msg;
        assertTrue(shared, shared.startsWith("WEIXIN: 少儿创意美术 ") && shared.endsWith("app_h5/webdetails.html?id=1"));
        assertTrue(get(shared.substring(shared.lastIndexOf(' ') + 1)).contains("<h3>少儿创意美术</h3>"));
    }

    @Test
    public void c6_callTheProvider() throws Exception {
        Device d = course(CHEN, "创意");
        d.tap("tv_shop_conact");
        // The provider's number appears in a confirmation dialog; "确定" must start a DIAL intent,
        // which shows up in the printed buffer.
        assertTrue(d.find("0577-88112233") != null);
        d.tap("确定");
        assertTrue(printed.toString("UTF-8").contains("android.intent.action.DIAL tel:0577-88112233"));
    }

    @Test
    public void c7_courseWebPages() throws Exception {
        Device d = course(CHEN, "创意");
        d.tap("rll_comment_more");
        assertEquals(WebActivity.class, d.current().getClass());
        assertEquals("课程评论", text(d, "tv_title"));
        // Each H5 page is opened with the device's token and an id, the purchase-history page with
        // 101 rather than the course's 1; each URL is then fetched to check its content.
        assertTrue(loaded(d).endsWith("app_h5/appComment.html?token=" + deviceToken() + "&id=1&type=1"));
        String page = get(loaded(d));
        assertTrue(page, page.contains("<h3>课程评论（2条）</h3>") && page.contains("老师很耐心"));
        d.back();
        d.tap("rll_corse_plane");
        assertEquals("课程安排", text(d, "tv_title"));
        assertTrue(loaded(d).endsWith("courseClass.html?token=" + deviceToken() + "&id=1"));
        assertTrue(get(loaded(d)).contains("<p>第1课时  "));
        d.back();
        d.tap("rll_history_buy");
        assertEquals("历史购买人员", text(d, "tv_title"));
        assertTrue(loaded(d).endsWith("coursePurchase.html?token=" + deviceToken() + "&id=101"));
        assertTrue(get(loaded(d)).contains("<h3>历史购买人员（"));
        d.back();
        d.tap("rll_teacher");
        assertEquals("优秀老师", text(d, "tv_title"));
        assertTrue(loaded(d).endsWith("detailsinfo.html?token=" + deviceToken() + "&id=1"));
        assertTrue(get(loaded(d)).contains("<h3>周晓雯</h3>"));
    }

    @Test
    public void c8_buyCourseAlone() throws Exception {
        Device d = course(CHEN, "街舞");
        d.tap("rll_notgroupshop");
        assertEquals("确认订单", text(d, "tv_title"));
        // The balance label starts with the currency sign, dropped by substring(1): "￥500.0" gives
        // 500.0.
        double before = Double.parseDouble(text(d, "tv_yuer_money").substring(1));
        assertNotNull(((ImageView) d.find("iv_zfb_select")).getDrawable());
        pay(d, "陈妈妈", CHEN, "陈小乐", "iv_yuer_select");
        assertEquals(OrderInfoActivity.class, d.current().getClass());
        assertEquals("待开课", text(d, "tv_order_state"));
        assertEquals("￥320.0", text(d, "tv_money"));
        assertEquals("陈小乐", text(d, "tv_child_name"));
        // After paying 320 from the wallet, course 7's pay page reports a balance 320 lower; the
        // 0.001 delta absorbs double rounding.
        assertEquals(before - 320, (Double) info(call(deviceToken(), "app/immediatepaypage", "courseReleaseId", 7, "ifBulk", 0), "balance"), 0.001);
    }

    @Test
    public void c9_startGroupBuy() throws Exception {
        Device d = course(LIU, "中国舞");
        // 刘爸爸 has no group on this course yet, so the action opens one; paying moves to
        // GroupBookingActivity with four places left.
        assertEquals("我要开团", text(d, "tv_pintuantext"));
        d.tap("rll_group_booking");
        assertEquals("￥299.0", text(d, "tv_totalmoney"));
        pay(d, "刘爸爸", LIU, "刘小雨", "iv_yuer_select");
        assertEquals(GroupBookingActivity.class, d.current().getClass());
        assertEquals("立即分享", text(d, "btn_offered"));
        assertEquals("仅剩 4 个名额,", text(d, "tv_minger"));
        d.back();
        assertEquals("还差4个人拼成", text(d, "tv_number"));
        assertEquals("参与拼团", text(d, "tv_pintuantext"));
        // Group id and course id are read from the detail activity, so 陈妈妈's session can join that
        // same group through buy for baby 61.
        int group = ReflectionHelpers.getField(d.current(), "groupSpellId");
        buy(signIn(CHEN), d.current().getIntent().getIntExtra("id", 0), 1, group, 61);
        // The round trip through the comments page brings the detail to the front again, after
        // which one fewer person is missing and a second avatar shows.
        d.tap("rll_comment_more");
        d.back();
        assertEquals("还差3个人拼成", text(d, "tv_number"));
        assertEquals(View.VISIBLE, d.current().findViewById(R.id.iv_group2).getVisibility());
    }

    @Test
    public void c10_joinAnOpenGroup() throws Exception {
        Device d = course(LIU, "钢琴");
        // Joining an existing group: detail and group page agree on two missing, and after paying
        // one place is left.
        assertEquals("还差2个人拼成", text(d, "tv_number"));
        d.tap("rll_group_booking");
        assertEquals(GroupBookingActivity.class, d.current().getClass());
        assertEquals("仅剩 2 个名额,", text(d, "tv_minger"));
        d.tap("立即参团");
        assertEquals("￥399.0", text(d, "tv_totalmoney"));
        pay(d, "刘爸爸", LIU, "刘小雨", "iv_yuer_select");
        assertEquals(GroupBookingActivity.class, d.current().getClass());
        assertEquals("立即分享", text(d, "btn_offered"));
        assertEquals("仅剩 1 个名额,", text(d, "tv_minger"));
    }

    @Test
    public void c11_inviteFriendsIntoMyGroup() throws Exception {
        Device d = course("13800000004", "创意");
        // btn_groupbooking opens this user's group page, whose share logs the same course link as
        // c5.
        d.tap("btn_groupbooking");
        d.tap("立即分享");
        String shared = ShadowLog.getLogsForTag("UMShare").get(0).msg;
        assertTrue(shared, shared.startsWith("WEIXIN: 少儿创意美术 ") && shared.endsWith("app_h5/webdetails.html?id=1"));
    }

    @Test
    public void c12_payAnUnpaidOrderLater() throws Exception {
        Device d = course(CHEN, "尤克里里");
        d.tap("rll_notgroupshop");
        // Paying with iv_zfb_select leaves the order unpaid; "去支付" reopens the pay screen with the
        // child fixed and the contact field disabled, and paying with iv_yuer_select then moves it
        // on.
        pay(d, "陈妈妈", CHEN, "陈小乐", "iv_zfb_select");
        assertEquals(OrderInfoActivity.class, d.current().getClass());
        assertEquals("待支付", text(d, "tv_order_state"));
        d.tap("去支付");
        assertEquals(CorsePayActivity.class, d.current().getClass());
        assertEquals("陈小乐", text(d, "tv_children"));
        assertFalse(d.find("et_order_conact_name").isEnabled());
        d.tap("iv_yuer_select");
        d.tap("btn_pay");
        assertEquals(OrderInfoActivity.class, d.current().getClass());
        assertEquals("待开课", text(d, "tv_order_state"));
    }

    @Test
    public void c13_reviewACourse() throws Exception {
        // Course 2 is bought on the server first, so an order exists under tv_yikaike to review.
        buy(signIn(CHEN), 2, 0, null, 61);
        Device d = home(CHEN);
        d.tap("rb_mine");
        d.tap("tv_order");
        d.tap("tv_yikaike");
        d.tap("去评价");
        assertEquals(CommentActivity.class, d.current().getClass());
        d.type("et_corse", "字写得越来越工整了");
        d.tap("提交");
        assertEquals("评价成功", d.lastToast());
        assertFalse(d.current() instanceof CommentActivity);
        // The review is read back from the comment page without a token; no stars were touched in
        // the form and the page shows 5.0.
        assertTrue(get(URLConstant.h5url + "appComment.html?id=2&type=1").contains("<p>陈妈妈  5.0分  字写得越来越工整了"));
    }

    @Test
    public void c14_trainingSchoolPage() throws Exception {
        Device d = course(CHEN, "创意");
        d.tap("tv_shop_store");
        assertEquals(OrginMainActivity.class, d.current().getClass());
        assertEquals("小画家美术学堂", text(d, "tv_orgin_name"));
        // The school page lists three courses; tv_teacher switches to its teachers, and the second
        // one opens detailsinfo with id 2.
        assertEquals("课程数量:3", text(d, "tv_corse_num"));
        assertTrue(d.find("水彩绘画提高班") != null);
        d.tap("tv_teacher");
        assertTrue(d.find("林墨") != null);
        d.item("recycler_view", 1);
        assertEquals("老师详情", text(d, "tv_title"));
        assertTrue(loaded(d).endsWith("detailsinfo.html?token=" + deviceToken() + "&id=2"));
        d.back();
        d.tap("tv_orgin_name");
        assertEquals("营业执照已认证", text(d, "tv_isrenzheng"));
    }

    @Test
    public void c15_navigateToTheSchool() throws Exception {
        Device d = course(CHEN, "创意");
        d.tap("tv_shop_store");
        d.tap("rll_daohang");
        // Without the map app the tap only toasts; installing a PackageInfo with its package name
        // in the shadow PackageManager makes the second tap print a route URI to the school's
        // coordinates.
        assertEquals("请先安装高德地图", d.lastToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(Device.app().getPackageManager()).installPackage(amap);
        d.tap("rll_daohang");
        String opened = printed.toString("UTF-8");
        assertTrue(opened, opened.contains("amapuri://route/plan?") && opened.contains("&dlat=28.0123&dlon=120.6612&dname="));
    }

    @Test
    public void c16_shareASchool() throws Exception {
        Device d = course(CHEN, "创意");
        d.tap("rll_orgin");
        d.tap("iv_titleRight");
        String shared = ShadowLog.getLogsForTag("UMShare").get(0).msg;
        // The school share uses the school-info H5 link with id 1, and fetching it must show the
        // school's name.
        assertTrue(shared, shared.startsWith("WEIXIN: 机构主页 ") && shared.endsWith("app_h5/webmechanisminfo.html?id=1"));
        assertTrue(get(shared.substring(shared.lastIndexOf(' ') + 1)).contains("<h3>小画家美术学堂</h3>"));
    }

    @Test
    public void groupSizeOwnAndFullGroups() throws Exception {
        String chen = signIn(CHEN), liu = signIn(LIU), zhao = signIn("13800000004");
        // 陈妈妈 opens a group on course 3; joining her own group is refused, 刘爸爸 joins, and the
        // group is then full for a third user, so it holds two.
        int group = ((Number) info(buy(chen, 3, 1, null, 61), "spellGroupId")).intValue();
        assertEquals("不能参加自己开的团", info(buy(chen, 3, 1, group, 61), "message"));
        assertEquals("支付成功", info(buy(liu, 3, 1, group, 62), "message"));
        assertEquals("该团已满员", info(buy(zhao, 3, 1, group, 2), "message"));
        // appSelectGroup reports type 3 for the full group, and the owner's order then appears
        // under tv_daikaike.
        assertEquals(3.0, info(call(zhao, "appCourseGoodsController/appSelectGroup", "spellGroupId", group), "type"));
        Device d = home(CHEN);
        d.tap("rb_mine");
        d.tap("tv_order");
        d.tap("tv_daikaike");
        assertEquals("水彩绘画提高班", text(d, "tv_shop_name"));
    }

    @Test
    public void walletTooLowForTheCourse() throws Exception {
        Device d = course("13800000004", "书法");
        d.tap("rll_notgroupshop");
        d.tap("iv_yuer_select");
        // Choosing the wallet is refused on screen, and buying the course from the wallet is
        // refused by the server too.
        assertEquals("余额不足 不能选择该方式支付", d.lastToast());
        assertEquals("余额不足", info(buy(deviceToken(), 2, 0, null, 2), "message"));
    }

    @Test
    public void clashingTimesAreAsked() throws Exception {
        // Course 1 is bought first for the same child so that the piano course clashes with it;
        // "否" on the warning keeps the pay screen open.
        buy(signIn(CHEN), 1, 0, null, 61);
        Device d = course(CHEN, "钢琴");
        d.tap("rll_alone_buy");
        pay(d, "陈妈妈", CHEN, "陈小乐", "iv_yuer_select");
        assertTrue(d.find("您该子女已购买的课程上课时间和此课程有冲突！") != null);
        d.tap("否");
        assertEquals(CorsePayActivity.class, d.current().getClass());
    }

    @Test
    public void reviewsNeedAFinishedUnratedOrderAndStars() throws Exception {
        String chen = signIn(CHEN);
        // ifPayType 1 leaves this order unpaid, as in c12, while buy then pays course 2 at once.
        int unpaid = ((Number) info(call(chen, "app/coursepay", "courseReleaseId", 2, "ifBulk", 0, "userName", "Chen",
                "userPhone", CHEN, "ifPayType", 1, "babyId", 61), "orderId")).intValue();
        int paid = ((Number) info(buy(chen, 2, 0, null, 61), "orderId")).intValue();
        Object[] stars = {"courseReleaseId", 2, "schoolId", 1, "courseStar", 4, "schoolStar", 4, "teacherStar", 4};
        assertEquals("订单完成后才能评价", info(review(chen, unpaid, stars), "message"));
        // Index 5 is courseStar's value; 0 lies outside 1 to 5 and is refused, 5 passes, and a
        // second review of the same order is refused.
        stars[5] = 0;
        assertEquals("请为每一项打1到5星", info(review(chen, paid, stars), "message"));
        stars[5] = 5;
        assertEquals("评价成功", info(review(chen, paid, stars), "message"));
        assertEquals("该订单已评价", info(review(chen, paid, stars), "message"));
    }

    private static Map<String, Object> review(String token, int order, Object[] stars) throws Exception {
        // The stars are copied into a new array with the orderId pair appended, so the caller's
        // array is not changed and can be reused across calls.
        Object[] params = new Object[stars.length + 2];
        System.arraycopy(stars, 0, params, 0, stars.length);
        params[stars.length] = "orderId";
        params[stars.length + 1] = order;
        return call(token, "appCourseGoodsController/appInsertValuation", params);
    }
}
