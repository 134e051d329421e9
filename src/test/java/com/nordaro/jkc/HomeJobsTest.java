/*
 * Robolectric tests that drive the app's home tab, school pages, kindergarten enrolment and notice
 * screens through a Device helper, and set up or check server state with direct HTTP calls to the
 * test backend. Each test opens a Device signed in as a phone number, taps views found by id name
 * or by visible text, and asserts on the current activity, its intent extras, view texts, toasts
 * and dialogs. The helpers at the bottom register parents, create family invitations and
 * enrolments by POSTing query-string requests and parsing the JSON answer with Gson into maps,
 * where every number arrives as a Double. token() reads the token the app last stored, so server
 * calls made after a Device signs in act as that device's user.
 */
package com.nordaro.jkc;

import android.Manifest;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.nordaro.jkc.activity.HomeActivity;
import com.nordaro.jkc.activity.LocationActivity;
import com.nordaro.jkc.activity.appclassmanger.GroupNoticeDetailActivity;
import com.nordaro.jkc.activity.canledar.MainCandlearActivity;
import com.nordaro.jkc.activity.corse.CorseMainActivity;
import com.nordaro.jkc.activity.h5.WebActivity;
import com.nordaro.jkc.activity.mime.FamilyRelationsActivity;
import com.nordaro.jkc.activity.notify.FramilyActivity;
import com.nordaro.jkc.activity.notify.NoticeActivity;
import com.nordaro.jkc.activity.notify.NoticeDetailActivity;
import com.nordaro.jkc.activity.qianadao.SignInActivity;
import com.nordaro.jkc.activity.qinzichuyou.ParkDetailActivity;
import com.nordaro.jkc.activity.qinzichuyou.PayOrderActivity;
import com.nordaro.jkc.activity.qinzichuyou.QinZiOutingActivity;
import com.nordaro.jkc.activity.schooldymic.BrowseChildrenGandenActivity;
import com.nordaro.jkc.activity.schooldymic.ChildGantenActivity;
import com.nordaro.jkc.activity.schooldymic.PlayVideoActivity;
import com.nordaro.jkc.activity.schooldymic.SchoolDymicActivity;
import com.nordaro.jkc.activity.schooldymic.SubmitApplyActivity;
import com.nordaro.jkc.server.Home;
import com.nordaro.jkc.utils.SpfUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, school news, kindergarten enrolment and notifications (J10–J19, G1–G5, D1–D3). */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeJobsTest {

    /** J10: the four tabs each show their page. */
    @Test
    public void j10_switchMainTabs() throws Exception {
        // Each tab is checked twice: one view of the new page must be present and one view of the
        // previous page absent, so the pages replace one another instead of stacking.
        Device device = new Device(System.out).home("13800000001");
        device.tap("rb_mine");
        assertNotNull(device.find("tv_setting"));
        // find returns null when nothing matches, which is what assertNull relies on here and
        // throughout.
        assertNull(device.find("tv_address"));
        device.tap("rb_conact");
        assertNotNull(device.find("rll_follow"));
        assertNull(device.find("tv_setting"));
        device.tap("rb_message");
        assertNotNull(device.find("lv_conversation"));
        assertNull(device.find("rll_follow"));
        device.tap("rb_home");
        assertNotNull(device.find("tv_address"));
        assertNull(device.find("tv_setting"));
    }

    /** J11: location, weather, the city's banner, today's schedule and five recommendation rows. */
    @Test
    public void j11_homeDashboard() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        assertEquals("温州市鹿城区", text(device, "tv_address"));
        assertEquals("18°", text(device, "tv_wether"));
        assertEquals(3, slides(device).getAdapter().getCount());
        // The expected schedule line is read from the server with the same token, index 0 and baby
        // 1, so the assertion follows whatever the backend holds for today; the answer nests info,
        // then data, then result.
        Map<String, Object> day = info(call("appController/getSchedule", "token", token(), "index", "0", "babyId", "1"));
        List<Map<String, Object>> today = (List<Map<String, Object>>) ((Map<String, Object>) day.get("data")).get("result");
        // An empty result means the placeholder text in tv_text2; otherwise tv_text1 must hold
        // behavior and name joined with no separator, so behavior "A" and name "B" give "AB".
        assertEquals(today.isEmpty() ? "暂无幼儿园数据" : "" + today.get(0).get("behavior") + today.get(0).get("name"),
                text(device, today.isEmpty() ? "tv_text2" : "tv_text1"));
        assertEquals(5, ((RecyclerView) device.find("list_main")).getAdapter().getItemCount());
        assertNotNull(device.find("大罗山森林动物园"));
        assertNotNull(device.find("鹿城区实验幼儿园"));
    }

    /** J11 rule: without a location the user may refuse; the page loads Wenzhou's data, and pulling reloads it. */
    @Test
    public void j11_noLocationFallsBackToWenzhouAndReloads() throws Exception {
        // This test reaches the home screen through signedIn(...).launch() rather than home(...).
        // Both location permissions are then denied on the application's shadow, so the page must
        // show the permission prompt and fall back to Wenzhou's data.
        Device device = new Device(System.out).signedIn("13800000004").launch();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        device.waitMs(3000);
        assertNotNull(device.find("请打开定位权限"));
        device.tap("拒绝");
        assertEquals(3, slides(device).getAdapter().getCount());
        assertNotNull(device.find("江心屿亲子乐园"));
        View smf = device.find("smf");
        long t = SystemClock.uptimeMillis();
        // Each row holds an action code and a y position, both as floats; the action is cast back
        // to int. The four events make a downward drag from y 10 to y 600 at x 100, all with the
        // same time stamp.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            smf.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        device.waitMs(1500);
        // After the pull-to-reload, the slide and row counts must match the first load (three and
        // five), so reloading does not append a second copy.
        assertEquals(3, slides(device).getAdapter().getCount());
        assertEquals(5, ((RecyclerView) device.find("list_main")).getAdapter().getItemCount());
    }

    /** J12: picking 杭州市/西湖区 by hand loads Hangzhou's banner and recommendations. */
    @Test
    public void j12_chooseCityByHand() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        device.tap("tv_address");
        assertEquals(LocationActivity.class, device.current().getClass());
        // Only the province and the district are tapped, yet the expected label is the city joined
        // with the district, 杭州市西湖区.
        device.tap("浙江省");
        device.tap("西湖区");
        device.tap("确定");
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals("杭州市西湖区", text(device, "tv_address"));
        // Hangzhou has two slides against Wenzhou's three, and its park replaces Wenzhou's park in
        // the recommendations.
        assertEquals(2, slides(device).getAdapter().getCount());
        assertNotNull(device.find("杭州宋城"));
        assertNull(device.find("江心屿亲子乐园"));
    }

    /** J13: a pending family invitation shows the notice dialog; "查看" opens the notices and it does not come again. */
    @Test
    public void j13_actOnPendingNotice() throws Exception {
        // The invitee is registered before the invitation, and both happen before the Device signs
        // in, so the notice is already pending when the home page loads.
        parent("13900009132", null);
        invite(parent("13900009131", null), "13900009132");
        Device device = new Device(System.out).home("13900009132");
        assertEquals("有人邀请您加入家庭圈，请及时处理", text(device, "tv_msg"));
        device.tap("tv_check");
        assertEquals(NoticeActivity.class, device.current().getClass());
        // Once the notices have been opened, the unread check for this user answers state 0, which
        // is why the dialog does not show again.
        assertEquals(0.0, call("app/unreadnotice", "token", token()).get("state"));
    }

    /** J14: a web slide opens its page; an in-app slide opens the park it names. */
    @Test
    public void j14_openBannerSlide() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        tapSlide(device, 0);
        assertEquals(WebActivity.class, device.current().getClass());
        assertTrue(device.current().getIntent().getStringExtra("url").endsWith("app_h5/summercamp.html?id=1"));
        // back returns to the home page before the second slide is tapped.
        device.back();
        tapSlide(device, 1);
        assertEquals(ParkDetailActivity.class, device.current().getClass());
        assertEquals(1, device.current().getIntent().getIntExtra("id", 0));
    }

    /** J15: a recommended park and a recommended kindergarten open their pages. */
    @Test
    public void j15_openRecommendedItem() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        // Row 0 is a park; the name read from the row must then appear on the detail page that
        // opens.
        String park = tapRecommended(device, 0);
        assertEquals(ParkDetailActivity.class, device.current().getClass());
        assertNotNull(device.find(park));
        device.back();
        // Row 3 is the kindergarten row; its page opens with schoolid 1.
        assertEquals("鹿城区实验幼儿园", tapRecommended(device, 3));
        assertEquals(ChildGantenActivity.class, device.current().getClass());
        assertEquals(1, device.current().getIntent().getIntExtra("schoolid", 0));
    }

    /** J16: the course shortcuts open the course list with their category. */
    @Test
    public void j16_findCoursesFromHome() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        device.tap("ll_corse");
        assertEquals(CorseMainActivity.class, device.current().getClass());
        device.back();
        device.tap("rll_paiting");
        assertEquals(CorseMainActivity.class, device.current().getClass());
        assertEquals("绘画", device.current().getIntent().getStringExtra("text"));
        device.back();
        // This shortcut is checked only by its type extra, 2, not by the class of the screen it
        // opens.
        device.tap("rll_group");
        assertEquals(2, device.current().getIntent().getIntExtra("type", 0));
    }

    /** J17: the two ranking pages open with the user and the located city. */
    @Test
    public void j17_rankingPages() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        device.tap("ll_popular");
        assertEquals("人气新秀", device.current().getIntent().getStringExtra("title"));
        // The ranking URL carries the token the app stored and id 1.
        assertTrue(device.current().getIntent().getStringExtra("url").endsWith("popularity.html?token=" + token() + "&id=1"));
        // page() fetches the web view's last URL straight from the server, so this checks the HTML
        // the server returns, not how the web view renders it.
        assertTrue(page(device, R.id.webview).contains("<p>1. 幼儿钢琴启蒙  童乐音乐学校  已售52</p>"));
        device.back();
        device.tap("ll_strength");
        assertEquals("实力榜单", device.current().getIntent().getStringExtra("title"));
        // The city name is compared unencoded because getStringExtra returns the URL as the app
        // built it.
        assertTrue(device.current().getIntent().getStringExtra("url").endsWith("&city=温州市"));
        assertTrue(page(device, R.id.webview).contains("<h3>温州市实力榜单</h3><p>1. 童乐音乐学校"));
    }

    /** J18: a parent whose child is in a kindergarten starts sign-in; one without is told why not. */
    @Test
    public void j18_startSignInFromHome() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        device.tap("iv_singin");
        assertEquals(SignInActivity.class, device.current().getClass());
        // A new parent with a child who is not in any kindergarten; the Device created for them
        // replaces the earlier one.
        parent("13900009181", "林小树");
        device = new Device(System.out).home("13900009181");
        device.tap("iv_singin");
        // The screen stays on the home page, and the reason appears as a toast.
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals("您的子女还未报名幼儿园哦~", device.lastToast());
    }

    /** J19: calendar, outings and school news shortcuts. */
    @Test
    public void j19_otherHomeShortcuts() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        device.tap("rll_candlear");
        assertEquals(MainCandlearActivity.class, device.current().getClass());
        device.back();
        device.tap("ll_gowhere");
        assertEquals(QinZiOutingActivity.class, device.current().getClass());
        device.back();
        device.tap("ll_school_dymic");
        assertEquals(SchoolDymicActivity.class, device.current().getClass());
    }

    /** G1: my child's school page with the class's and the school's cameras, and the school's notices. */
    @Test
    public void g1_schoolPage() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        device.tap("ll_school_dymic");
        assertEquals("王小明", text(device, "tv_school_children_name"));
        assertEquals("鹿城区实验幼儿园", text(device, "tv_school_name"));
        assertEquals("小一班", text(device, "tv_class_name"));
        // The camera list has three rows: the child's own class camera is present and another
        // class's camera is absent.
        assertEquals(3, ((android.widget.ListView) device.find("video_list")).getCount());
        assertNotNull(device.find("班级-小一班教室"));
        assertNull(device.find("班级-中二班教室"));
        device.tap("tv_notify");
        // The notice tab loads its list after the tap, hence the wait before searching for a
        // title.
        device.waitMs(500);
        assertNotNull(device.find("元旦放假通知"));
    }

    /** G1 rule: after picking a child not in a kindergarten, refresh shows the default child's two pages, once. */
    @Test
    public void g1_refreshAfterChildWithoutSchool() throws Exception {
        // Seeded user 13800000041 has a second child, 孙小乐, who is not in a kindergarten; that
        // child is picked by visible text.
        Device device = new Device(System.out).home("13800000041");
        device.tap("ll_school_dymic");
        device.tap("tv_complete");
        device.tap("孙小乐");
        device.tap("tv_refresh");
        device.waitMs(1500);
        // Exactly two pages after the refresh shows the default child's pages were loaded once and
        // not added on top of earlier ones.
        assertEquals(2, ((ViewPager) device.find("vp_school")).getAdapter().getCount());
    }

    /** G2: a camera plays its second address full screen. */
    @Test
    public void g2_watchLiveCamera() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        device.tap("ll_school_dymic");
        device.tap("公共区域-操场");
        assertEquals(PlayVideoActivity.class, device.current().getClass());
        assertEquals("https://live.jkc.example/kg1/yard.m3u8", device.current().getIntent().getStringExtra("url"));
        // The progress bar must be visible while the stream starts.
        assertTrue(device.find("progresbar").isShown());
        // The content root is kept before back() because current() then returns another activity;
        // the VideoView is taken to be its first child, and STOP shows that leaving the screen
        // stopped playback.
        ViewGroup content = device.current().findViewById(android.R.id.content);
        device.back();
        assertEquals(ShadowVideoView.STOP, shadowOf((VideoView) content.getChildAt(0)).getCurrentVideoState());
    }

    /** G3: a school notice opens in full. */
    @Test
    public void g3_readSchoolNotice() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        device.tap("ll_school_dymic");
        device.tap("tv_notify");
        device.waitMs(500);
        // The notice is opened by its title, and its detail screen must show the full body text.
        device.tap("冬季流感预防");
        assertEquals(GroupNoticeDetailActivity.class, device.current().getClass());
        assertNotNull(device.find("请家长每天早上为孩子测量体温，发热请在家休息。"));
    }

    /** G4: without an enrolled child the school page offers the nearby kindergartens, nearest first. */
    @Test
    public void g4_browseKindergartens() throws Exception {
        parent("13900009401", null);
        Device device = new Device(System.out).home("13900009401");
        device.tap("ll_school_dymic");
        device.tap("btn_browseChild");
        assertEquals(BrowseChildrenGandenActivity.class, device.current().getClass());
        assertEquals(3, ((android.widget.ListView) device.find("list_children_ganden")).getCount());
        // The first row's distance label is shown, which the list needs to sort nearest first.
        assertTrue(((android.widget.ListView) device.find("list_children_ganden")).getChildAt(0).findViewById(R.id.tv_distance).isShown());
        // item taps a row of the named list by position.
        device.item("list_children_ganden", 0);
        assertEquals(ChildGantenActivity.class, device.current().getClass());
        assertEquals("鹿城区实验幼儿园", text(device, "tv_school_name"));
        assertEquals("0577-88000001", text(device, "tv_phone"));
        // The school page's web view must list the class with its price and remaining seats as the
        // server renders them.
        assertTrue(page(device, R.id.wv_school).contains("<p>小班 小一班  ￥2800.0  剩余名额8"));
    }

    /** G4 rule: a failed reload stops its spinner and says so. */
    @Test
    public void g4_browseLoadFails() throws Exception {
        parent("13900009402", null);
        Device device = new Device(System.out).home("13900009402");
        device.tap("ll_school_dymic");
        device.tap("btn_browseChild");
        // The drag-down reload runs inside Device.offline, so its request fails; afterwards the
        // toast must say so and the "正在刷新..." text must be gone.
        Device.offline(() -> device.drag("list_children_ganden", "down"));
        assertEquals("网络异常，请稍后重试", device.lastToast());
        assertNull(device.find("正在刷新..."));
    }

    /** G5: an enrolment filled in on the form becomes a pending notice of the parent. */
    @Test
    public void g5_submitEnrolment() throws Exception {
        parent("13900009501", "陈小果");
        Device device = new Device(System.out).home("13900009501");
        openForm(device);
        // rll_class picks the grade and rll55 the class within it; confirming each picker without
        // choosing takes its first option, giving 小班 and then 小一班.
        device.tap("rll_class");
        device.tap("确定");
        device.tap("rll55");
        device.tap("确定");
        assertEquals("小一班", text(device, "tv_class_select"));
        device.tap("rll_choose_child");
        // Picks the first child in the list of related children, the one registered for this
        // parent.
        device.item("relevanceChildren_list", 0);
        assertEquals("陈小果", text(device, "tv_child_name"));
        device.type("tv_parent_name", "陈妈妈");
        device.type("tv_parent_conact", "13900009501");
        device.type("tv_address", "温州市鹿城区府前街1号");
        device.tap("tv_complete");
        assertEquals("报名资料已提交，请等待幼儿园审核", device.lastToast());
        // Waits for the form to close back to the school screen.
        device.waitMs(1000);
        assertEquals(SchoolDymicActivity.class, device.current().getClass());
        // The newest notice is first; Gson parses incidentState as 1.0.
        Map<String, Object> row = notices().get(0);
        assertEquals("鹿城区实验幼儿园", row.get("title"));
        assertEquals(1.0, row.get("incidentState"));
    }

    /** G5 rules: the form's own checks, then the server's: a full class, a second application for the same child. */
    @Test
    public void g5_enrolmentChecks() throws Exception {
        parent("13900009502", "周小宇");
        Device device = new Device(System.out).home("13900009502");
        openForm(device);
        // An empty form is rejected first on the contact fields and only after those are filled on
        // the missing child, so the form's checks run in that order.
        device.tap("tv_complete");
        assertEquals("请输入正确的联系人或者联系方式或者联系地址", device.lastToast());
        device.type("tv_parent_name", "周爸爸");
        device.type("tv_parent_conact", "13900009502");
        device.type("tv_address", "温州市鹿城区");
        device.tap("tv_complete");
        assertEquals("请选择孩子", device.lastToast());
        // The server checks are exercised directly. Class 3 is full, class 2 accepts the child,
        // and a later application to class 1 fails because the child already has one from the
        // class 2 call.
        String babyId = babyId(token());
        assertEquals("该班级名额已满", message(enrol(token(), babyId, "3")));
        assertEquals(1.0, enrol(token(), babyId, "2").get("state"));
        assertEquals("该宝宝已报名本园，请勿重复提交", message(enrol(token(), babyId, "1")));
    }

    /** G5 rules: the class sent is the class shown; a failed request closes its dialog and says so. */
    @Test
    public void g5_classChoiceAndFailures() throws Exception {
        parent("13900009503", "钱小朵");
        Device device = new Device(System.out).home("13900009503");
        device.tap("ll_school_dymic");
        device.tap("btn_browseChild");
        device.item("list_children_ganden", 0);
        // The down flag is set on the object Device.backend() returns; the finally block clears it
        // even when an assertion fails.
        Device.backend().down = true;
        try {
            device.tap("btn_apply");
            // Each failed request must leave the latest dialog closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // back leaves this screen before the apply button is tried again with the server up.
            device.back();
            Device.backend().down = false;
            device.tap("btn_apply");
            device.tap("rll_choose_child");
            device.item("relevanceChildren_list", 0);
            device.type("tv_parent_name", "钱妈妈");
            device.type("tv_parent_conact", "13900009503");
            device.type("tv_address", "温州市鹿城区");
            // A valid grade and class (小班, 小一班) are chosen first, while the server is up.
            device.tap("rll_class");
            device.tap("确定");
            device.tap("rll55");
            device.tap("确定");
            Device.backend().down = true;
            // Changing the class to 小二班 while the server is down must close the dialog and show
            // the network toast.
            device.tap("rll55");
            device.tap("小二班");
            device.tap("确定");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("请打开网络~~", device.lastToast());
            Device.backend().down = false;
            device.tap("tv_complete");
            // After that failure no class counts as chosen, so submitting asks for a class instead
            // of sending 小一班.
            assertEquals("请选择班级", device.lastToast());
            // Choosing a class and then changing the grade to 中班 again leaves no class chosen.
            device.tap("rll55");
            device.tap("确定");
            device.tap("rll_class");
            device.tap("中班");
            device.tap("确定");
            device.tap("tv_complete");
            assertEquals("请选择班级", device.lastToast());
            Device.backend().down = true;
            // A grade pick that fails while the server is down must close its dialog, and the
            // class label must then still show its placeholder.
            device.tap("rll_class");
            device.tap("确定");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            device.tap("rll55");
            device.tap("确定");
            assertEquals("请选择班级", text(device, "tv_class_select"));
            Device.backend().down = false;
            // A full valid choice is made; the submit is then sent with the server down, and it
            // must close its dialog and show the network toast.
            device.tap("rll_class");
            device.tap("确定");
            device.tap("rll55");
            device.tap("确定");
            Device.backend().down = true;
            device.tap("tv_complete");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("请打开网络~~", device.lastToast());
        } finally {
            Device.backend().down = false;
        }
    }

    /** D1: the notice list shows each notice with its title, newest first. */
    @Test
    public void d1_notificationList() throws Exception {
        parent("13900009601", "吴小溪");
        invite(parent("13900009602", null), "13900009601");
        Device device = new Device(System.out).home("13900009601");
        // tv_next is tapped instead of tv_check, so the notice list is reached later through the
        // mine tab's message icon.
        device.tap("tv_next");
        // The enrolment is made after sign-in, so token() is this parent's; being newer, it heads
        // the list of two, and tv_orgin_name finds its school name.
        enrol(token(), babyId(token()), "1");
        device.tap("rb_mine");
        device.tap("iv_msg");
        assertEquals(NoticeActivity.class, device.current().getClass());
        assertEquals(2, ((android.widget.ListView) device.find("list_notice")).getCount());
        assertEquals("鹿城区实验幼儿园", text(device, "tv_orgin_name"));
        assertNotNull(device.find("家庭圈邀请"));
    }

    /** D1: a next page that failed is asked for again, so no notice is skipped. */
    @Test
    public void d1_nextPageAfterFailure() throws Exception {
        parent("13900009611", null);
        // Six new parents each invite this user, giving six invitation notices.
        for (int i = 0; i < 6; i++) {
            invite(parent("1390000962" + i, null), "13900009611");
        }
        Device device = new Device(System.out).home("13900009611");
        device.tap("tv_check");
        android.widget.ListView list = (android.widget.ListView) device.find("list_notice");
        // Scrolls near the end of the list so that the upward drag asks for the next page.
        list.setSelection(4);
        // The first next-page request fails while offline; the second drag, made online, must
        // bring the total to exactly six, with none skipped and none repeated.
        Device.offline(() -> device.drag("list_notice", "up"));
        device.waitMs(1000);
        device.drag("list_notice", "up");
        assertEquals(6, list.getCount());
    }

    /** D2: a refused enrolment: read the reason, apply again, then cancel it; parent 13800000004 starts with one refused. */
    @Test
    public void d2_actOnEnrolmentNotice() throws Exception {
        // Registers a parent with a child, applies for class 2, then has Home.review refuse that
        // application with a reason.
        String token = parent("13900009701", "郑小禾");
        enrol(token, babyId(token), "2");
        Home.review(Device.backend(), "13900009701", false, "小二班已招满，请选择其他班级");
        Device device = new Device(System.out).home("13900009701");
        assertEquals("您的入园申请被拒绝，请查看原因", text(device, "tv_msg"));
        device.tap("tv_check");
        device.item("list_notice", 0);
        assertEquals(NoticeDetailActivity.class, device.current().getClass());
        assertEquals("报名失败", text(device, "tv_apply_status"));
        // On a refused notice, iv_right shows the reason and iv_giveup applies again; after the
        // re-application, iv_right followed by 是 cancels it. The buttons' actions therefore depend
        // on the state.
        device.tap("iv_right");
        assertNotNull(device.find("小二班已招满，请选择其他班级"));
        device.back();
        device.tap("iv_giveup");
        assertEquals("您的报名申请已重新提交", device.lastToast());
        // shows() waits because the screen reloads its status after each request.
        assertEquals("报名中", shows(device, "tv_apply_status", "报名中"));
        device.tap("iv_right");
        device.tap("是");
        assertEquals("取消报名成功", device.lastToast());
        assertEquals("已取消", shows(device, "tv_apply_status", "已取消"));
        // Seeded parent 13800000004 already has a refused application with its own reason.
        device = new Device(System.out).home("13800000004");
        device.tap("rb_mine");
        device.tap("iv_msg");
        device.item("list_notice", 0);
        assertEquals("报名失败", shows(device, "tv_apply_status", "报名失败"));
        device.tap("iv_right");
        assertNotNull(device.find("报名资料缺少宝宝的体检证明，请补充后重新报名"));
    }

    /** D2 rules: an approved application (told on the home page) can be paid or given up, has no reason and can't be
     *  re-applied; a cancelled one can't be cancelled again. */
    @Test
    public void d2_noticeActionsPerState() throws Exception {
        String token = parent("13900009702", "冯小满");
        enrol(token, babyId(token), "1");
        // Home.review's return value is used below as the notice's officialAssistantId.
        int id = Home.review(Device.backend(), "13900009702", true, null);
        Device device = new Device(System.out).home("13900009702");
        assertEquals("您的入园申请审核通过，请及时处理", text(device, "tv_msg"));
        device.tap("tv_check");
        device.item("list_notice", 0);
        assertEquals("报名通过", text(device, "tv_apply_status"));
        // Asking for a reason and applying again are both refused (state 0) for an approved
        // application.
        assertEquals(0.0, call("app/notifywhy", "token", token(), "officialAssistantId", "" + id).get("state"));
        assertEquals(0.0, call("app/signup", "token", token(), "officialAssistantId", "" + id).get("state"));
        // On an approved notice, iv_right opens payment with the notice id.
        device.tap("iv_right");
        assertEquals(PayOrderActivity.class, device.current().getClass());
        assertEquals(id, device.current().getIntent().getIntExtra("id", 0));
        device.back();
        device.tap("iv_giveup");
        device.tap("是");
        assertEquals("已取消", text(device, "tv_apply_status"));
        // Once the approved application is cancelled, the server refuses a second cancellation.
        assertEquals("当前状态不能取消报名", message(call("app/cancelsignup", "token", token(), "officialAssistantId", "" + id)));
    }

    /** D3: accepting a family-circle invitation makes the user a member of that circle. */
    @Test
    public void d3_answerFamilyInvitation() throws Exception {
        parent("13900009802", null);
        String family = invite(parent("13900009801", null), "13900009802");
        Device device = new Device(System.out).home("13900009802");
        device.tap("tv_check");
        device.item("list_notice", 0);
        assertEquals(FramilyActivity.class, device.current().getClass());
        // The relation shown is the one the inviter gave in invite(), 爸爸.
        assertEquals("爸爸", text(device, "tv_relation"));
        device.tap("btn_agree");
        assertEquals("您已同意该家庭圈的邀请", device.lastToast());
        device.waitMs(1000);
        assertEquals(NoticeActivity.class, device.current().getClass());
        // After agreeing, the user can list the circle's members, state 1.
        assertEquals(1.0, call("app/familymemberlist", "token", token(), "familyId", family).get("state"));
        // The same notice, once agreed, offers btn_goto to the family relations screen.
        device.item("list_notice", 0);
        device.tap("btn_goto");
        assertEquals(FamilyRelationsActivity.class, device.current().getClass());
    }

    /** D3 rules: a refused invitation is marked so and cannot be accepted afterwards. */
    @Test
    public void d3_refusedInvitationStaysRefused() throws Exception {
        parent("13900009804", null);
        String family = invite(parent("13900009803", null), "13900009804");
        Device device = new Device(System.out).home("13900009804");
        device.tap("tv_next");
        device.tap("rb_mine");
        device.tap("iv_msg");
        device.item("list_notice", 0);
        device.tap("btn_refused");
        assertEquals("您已拒绝该家庭圈的邀请", device.lastToast());
        // The id comes back from Gson as a Double and is sent as its int value.
        Object id = ((Map<String, Object>) notices().get(0)).get("officialAssistantId");
        // Agreeing after a refusal is answered with "already handled", and the member list stays
        // closed to this user (state 0).
        assertEquals("该邀请已处理", message(call("app/consentjoinfamily", "token", token(), "familyId", family,
                "officialAssistantId", "" + ((Double) id).intValue())));
        assertEquals(0.0, call("app/familymemberlist", "token", token(), "familyId", family).get("state"));
    }

    // ---- helpers ----

    private static String text(Device device, String target) {
        // Throws ClassCastException if the view found is not a TextView.
        return ((TextView) device.find(target)).getText().toString();
    }

    /** The text a view shows once it shows the expected one, or after five seconds (the screen reloads after a request). */
    private static String shows(Device device, String target, String expected) {
        // Polls in 50 ms steps through settle until the text matches or 5000 ms pass; returning
        // the last text lets assertEquals show the actual value on timeout.
        for (long end = System.currentTimeMillis() + 5000; !expected.equals(text(device, target)) && System.currentTimeMillis() < end; ) {
            device.settle(50);
        }
        return text(device, target);
    }

    /** The page a web view of the screen loaded, as the server answers it. */
    private static String page(Device device, int webView) throws Exception {
        String url = shadowOf((WebView) device.current().findViewById(webView)).getLastLoadedUrl();
        // toASCIIString percent-encodes non-ASCII query values such as 温州市 before the URL is
        // opened. The "\A" delimiter makes next() return the whole body, and next() throws on an
        // empty body.
        try (Scanner s = new Scanner(new URL(new URI(url).toASCIIString()).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static ViewPager slides(Device device) {
        // cb_ads is a container whose first child is the ViewPager holding the slides.
        return (ViewPager) ((ViewGroup) device.find("cb_ads")).getChildAt(0);
    }

    private static void tapSlide(Device device, int position) {
        ViewPager pager = slides(device);
        // The item is set without animation so that the scroll position is final after the short
        // settle.
        pager.setCurrentItem(position, false);
        device.settle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the page whose left edge equals the pager's scroll offset is on screen and gets
            // clicked. For position 1 the offset is one page width, so the child at that left edge
            // is clicked; if none matches, nothing is clicked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        device.settle(300);
    }

    /** Taps the first picture of a recommendation row; returns the name under it. */
    private static String tapRecommended(Device device, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would end in a NullPointerException here.
        View item = ((RecyclerView) device.find("list_main")).findViewHolderForAdapterPosition(row).itemView;
        item.findViewById(R.id.iv_pic).performClick();
        device.settle(300);
        // The name is read from the same itemView after the click, so it is the name of the row
        // that was tapped.
        return ((TextView) item.findViewById(R.id.tv_kindergaten)).getText().toString();
    }

    private static void openForm(Device device) {
        device.tap("ll_school_dymic");
        device.tap("btn_browseChild");
        device.item("list_children_ganden", 0);
        device.tap("btn_apply");
        // Every caller relies on this assertion that the enrolment form is open.
        assertEquals(SubmitApplyActivity.class, device.current().getClass());
    }

    private static String token() {
        // The token stored in the app's preferences, which changes with each Device sign-in.
        return SpfUtils.getSpfUtils(Device.app()).getToken();
    }

    /** A new parent registered through the account endpoints, with a child added when named. */
    private static String parent(String phone, String child) throws IOException {
        // Requests an SMS code of type 1, then reads it from the backend through smsCode to
        // register with password 123456 and an empty userId.
        call("appSMS/mobileSms.do", "phone", phone, "type", "1");
        String token = (String) info(call("app/appRegistered.do", "userId", "", "phone", phone, "code", Device.backend().smsCode(phone),
                "password", "123456", "realPassword", "123456")).get("token");
        if (child != null) {
            // When a child is named, adds it with a fixed picture, gender and birth date; babyId()
            // later returns the first baby's id.
            call("app/savebaby", "token", token, "babyName", child, "babyPicture", "upload/head.png", "babyGender", "男", "birthDate", "2022-03-01");
        }
        return token;
    }

    /** The inviter makes a family circle and invites the phone into it as 爸爸; returns the circle's id. */
    private static String invite(String inviter, String phone) throws IOException {
        // The new circle's familyId arrives as a Double and is turned into an int string for later
        // calls.
        String family = "" + ((Double) info(call("app/newfamily", "token", inviter, "relation", "妈妈")).get("familyId")).intValue();
        call("app/familymembersave", "token", inviter, "familyId", family, "phone", phone, "relation", "爸爸", "validation", "一起来吧");
        return family;
    }

    private static String babyId(String token) throws IOException {
        List<Map<String, Object>> babies = (List<Map<String, Object>>) info(call("app/getBabyList", "token", token)).get("babyList");
        // Uses only the first baby in the list; a parent with no baby would make get(0) throw.
        return "" + ((Double) babies.get(0).get("babyId")).intValue();
    }

    private static Map<String, Object> enrol(String token, String babyId, String courseReleaseId) throws IOException {
        // The contact details and school 1 are fixed; courseReleaseId selects the class, where 3
        // is full and 1 and 2 take applications.
        return call("appCourseGoodsController/insertSubmitInformation", "token", token, "babyId", babyId, "courseReleaseId", courseReleaseId,
                "contactPerson", "家长", "contactPersonPhone", "13900000000", "phone", "0577-88000001", "schoolId", "1", "address", "温州市鹿城区");
    }

    private static List<Map<String, Object>> notices() throws IOException {
        // First page of five notices, newest first.
        return (List<Map<String, Object>>) info(call("app/notifylist", "token", token(), "page", "1", "limit", "5")).get("officialAssistant");
    }

    private static Map<String, Object> info(Map<String, Object> answer) {
        // Every answer wraps its payload in info; message() reads the server's message from it.
        return (Map<String, Object>) answer.get("info");
    }

    private static String message(Map<String, Object> answer) {
        return (String) info(answer).get("message");
    }

    private static Map<String, Object> call(String path, String... kv) throws IOException {
        StringBuilder url = new StringBuilder(Device.backend().url()).append(path);
        // Arguments come as key and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException. Values are URL-encoded and keys are not.
        for (int i = 0; i < kv.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        // The POST carries its parameters only in the query string, with no body.
        c.setRequestMethod("POST");
        // getInputStream throws IOException for an HTTP error status, so a failing call ends the
        // test.
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        }
    }
}
