/*
 * Robolectric tests that drive the app's calendar, leave, recipe, pick-up, attendance, roll-call
 * and check-in screens through a Device signed in as seeded phone numbers, and that often ask the
 * backend directly to confirm what the screens sent. The screen helpers calendar and attendance
 * sign in, walk from the home screen to the screen under test and assert they arrived, so each
 * test starts from a known activity. The backend helpers form one chain: call posts a query and
 * parses the JSON answer, and list, row and message dig into its info object. Several expectations
 * depend on when the run happens: the weekday, TODAY, and the 8:00 and 8:30 lateness cutoffs.
 */
package com.nordaro.jkc;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaro.jkc.activity.TeacherCheckingActivity;
import com.nordaro.jkc.activity.appclassmanger.CarrenCheckingActivity;
import com.nordaro.jkc.activity.appclassmanger.LeaveAproveActivity;
import com.nordaro.jkc.activity.canledar.LeaveActivity;
import com.nordaro.jkc.activity.canledar.MainCandlearActivity;
import com.nordaro.jkc.activity.canledar.PickUpActivity;
import com.nordaro.jkc.activity.canledar.RecipeActivity;
import com.nordaro.jkc.activity.mime.AddChildrenActivity;
import com.nordaro.jkc.activity.group.NamedActivity;
import com.nordaro.jkc.activity.qianadao.SignInActivity;
import com.nordaro.jkc.utils.SpfUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class CalendarJobsTest {

    /**
     * Fixed once when the class loads, in ISO year-month-day form; it is sent as signDate and
     * startTime, and a1 compares it with slashes in place of dashes.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** K1: the calendar shows the first child's day, and the arrow moves to the next day. */
    @Test
    public void k1_childDaySchedule() throws Exception {
        Device d = calendar("13800000001");
        assertEquals("王小明", text(d, "tv_corritonname"));
        // %02d zero-pads the day of month, so the fifth must show as "05".
        assertEquals(String.format("%02d", LocalDate.now().getDayOfMonth()), text(d, "tv_day"));
        // firstEntry picks the entry the seeded timetable has for today's weekday, so this checks
        // that the day's schedule loaded, not just the header.
        assertNotNull(d.find(firstEntry(LocalDate.now())));
        d.tap("iv_right");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // After iv_right both the header and the schedule must move on a day; plusDays handles
        // month ends, so on the last of a month the expected header is "01".
        assertEquals(String.format("%02d", tomorrow.getDayOfMonth()), text(d, "tv_day"));
        assertNotNull(d.find(firstEntry(tomorrow)));
    }

    /** K1 with no child yet: back from the prompt's add-child screen, the added child's day shows. */
    @Test
    public void k1_addChildFromPrompt() throws Exception {
        // Phone 13800000117 has no child, so the calendar prompts to add one and "是" opens
        // AddChildrenActivity.
        Device d = calendar("13800000117");
        d.tap("是");
        assertEquals(AddChildrenActivity.class, d.current().getClass());
        // The child is saved straight on the server with the token the app stored at sign-in
        // instead of filling the form; d.back() then returns to the calendar, which must show the
        // new child.
        call("app/savebaby", "token", SpfUtils.getSpfUtils(Device.app()).getToken(), "babyName", "褚小宝",
                "babyPicture", "upload/head.png", "babyGender", "男", "birthDate", "2022-03-01");
        d.back();
        assertEquals("褚小宝", text(d, "tv_corritonname"));
    }

    /** K2: switching to a second child rebuilds the days for that child. */
    @Test
    public void k2_switchChild() throws Exception {
        Device d = calendar("13800000041");
        assertEquals("孙小米", text(d, "tv_corritonname"));
        assertNotNull(d.find(firstEntry(LocalDate.now())));
        d.tap("iv_switch_child");
        d.tap("孙小乐");
        assertEquals(MainCandlearActivity.class, d.current().getClass());
        assertEquals("孙小乐", text(d, "tv_corritonname"));
        // After the switch the same activity shows the other child, whose day lacks the class-1/2
        // entry firstEntry expects, so finding nothing shows the days were rebuilt.
        assertNull(d.find(firstEntry(LocalDate.now())));
    }

    /** K2 before the days have come in: the chosen child is shown. */
    @Test
    public void k2_switchChildBeforeLoad() throws Exception {
        Device d = new Device(System.out).home("13800000041");
        // Opening the calendar offline leaves its days unloaded; the switch that follows must
        // still update the shown name.
        Device.offline(() -> d.tap("rll_candlear"));
        d.tap("iv_switch_child");
        d.tap("孙小乐");
        assertEquals("孙小乐", text(d, "tv_corritonname"));
    }

    /** K3: the header shows the live weather of the city the device is in. */
    @Test
    public void k3_weatherOnHeader() throws Exception {
        Device d = calendar("13800000001");
        assertEquals("18°", text(d, "tv_wether"));
    }

    /** K4: a parent asks leave for a child; the form is checked first and the teacher then sees the request. */
    @Test
    public void k4_requestLeave() throws Exception {
        Device d = calendar("13800000001");
        d.tap("iv_more");
        d.tap("rll_leave");
        assertEquals(LeaveActivity.class, d.current().getClass());
        // Apply on an empty form must be refused with the combined validation toast before
        // anything is sent.
        d.tap("btn_apply");
        assertEquals("请输入起始时间 或结束时间 或请假原因 或选择请假人", d.lastToast());
        d.tap("rll_person");
        d.tap("王小明");
        d.tap("rll_apply");
        // Both pickers are confirmed unchanged, so the leave starts and ends today, which
        // tv_leave_time must then show.
        d.tap("确定");
        d.tap("rll_endtime");
        d.tap("确定");
        assertEquals(TODAY, text(d, "tv_leave_time"));
        d.type("et_reson", "发烧");
        d.tap("btn_apply");
        assertEquals("请假申请已提交，请等待审批", d.lastToast());
        assertEquals(MainCandlearActivity.class, d.current().getClass());
        // Checked from the class teacher's side: 13800000002's attendance for class 1 lists the
        // child with checkStatus 2; Gson reads JSON numbers into a Map as Double, hence 2.0.
        assertEquals(2.0, row(attendance(token("13800000002"), 1), "王小明").get("checkStatus"));
    }

    /** K5: the recipes of the child's class, newest first, five a page. */
    @Test
    public void k5_recipes() throws Exception {
        Device d = calendar("13800000001");
        d.tap("iv_more");
        d.tap("rll_recipe");
        assertEquals(RecipeActivity.class, d.current().getClass());
        // The first page holds five recipes.
        assertEquals(5, ((AdapterView<?>) d.find("recipe_list")).getCount());
        assertNotNull(d.find("南瓜饼"));
        assertNotNull(d.find("早餐"));
        assertNotNull(d.find("小一班"));
        ((ListView) d.find("recipe_list")).setSelection(4);
        // The first attempt runs offline and must only toast the error; the same drag repeated
        // online then appends a sixth recipe.
        Device.offline(() -> {
            d.drag("recipe_list", "up");
            assertEquals("网络异常，请稍后重试", d.lastToast());
        });
        d.waitMs(1000);
        d.drag("recipe_list", "up");
        assertEquals(6, ((AdapterView<?>) d.find("recipe_list")).getCount());
    }

    /** K6: the pick-up screen shows the default child and the user, and sends the request. */
    @Test
    public void k6_pickUp() throws Exception {
        Device d = calendar("13800000001");
        // Opened offline, the pick-up screen must not leave its loading text on screen and must
        // toast the network error; back closes it and it is opened again online.
        Device.offline(() -> {
            d.current().startActivity(new Intent(d.current(), PickUpActivity.class));
            d.settle(500);
            assertNull(d.find("正在加载...."));
            assertEquals("网络异常，请稍后重试", d.lastToast());
        });
        d.back();
        d.current().startActivity(new Intent(d.current(), PickUpActivity.class));
        d.settle(500);
        assertEquals("王小明", text(d, "tv_child_name"));
        assertEquals("王妈妈", text(d, "tv_daijiename"));
        assertEquals("妈妈", text(d, "tv_relation"));
        d.tap("btn_submit");
        assertEquals("代接申请已提交", d.lastToast());
        // After the confirmation toast the screen must have closed back to the calendar within a
        // second.
        d.waitMs(1000);
        assertEquals(MainCandlearActivity.class, d.current().getClass());
    }

    /** A1: the class teacher opens the class group's attendance for today. */
    @Test
    public void a1_attendanceForADay() throws Exception {
        Device d = attendance("13800000002", "小一班");
        // tv_riqi must start with TODAY written with slashes instead of dashes, and tv_num's
        // prefix gives a group total of two people.
        assertTrue(text(d, "tv_riqi").startsWith(TODAY.replace("-", "/")));
        assertTrue(text(d, "tv_num").startsWith("共计2人/"));
        assertNotNull(d.find("王小明"));
        assertNotNull(d.find("赵小红"));
        assertNotNull(d.find("tv_named"));
        Device.offline(() -> {
            // Offline, a touch on the calendar view picks a day and must fail with the toast and
            // empty the list. The x fraction is the middle of the month's first day's column when
            // seven columns start at Sunday: getValue() % 7 turns Sunday 7 into 0, so a month
            // starting on Wednesday (3) gives (3 + 0.5) / 7 = 0.5; y is the middle of the third of
            // eight equal bands.
            d.touch("calendarView", (LocalDate.now().withDayOfMonth(1).getDayOfWeek().getValue() % 7 + 0.5f) / 7, 2.5f / 8);
            assertEquals("网络异常，请稍后重试", d.lastToast());
            assertNull(d.find("王小明"));
        });
    }

    /** A2: the monthly statistics of a month, computed from its check-ins and leaves. */
    @Test
    public void a2_monthlyStatistics() throws Exception {
        // 13800000003 opens the kindergarten-wide group, whose attendance screen offers the
        // monthly statistics.
        Device d = attendance("13800000003", "鹿城区实验幼儿园");
        d.tap("月度统计");
        assertEquals(CarrenCheckingActivity.class, d.current().getClass());
        assertNull(d.find("list_checking"));
        RecyclerView months = (RecyclerView) d.find("rlv_month");
        // Position 16 is scrolled to and the RecyclerView is measured and laid out at its current
        // size by hand, so the rows there are bound and the "2019-05" label can be found and
        // tapped.
        months.scrollToPosition(16);
        months.measure(View.MeasureSpec.makeMeasureSpec(months.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(months.getHeight(), View.MeasureSpec.EXACTLY));
        months.layout(months.getLeft(), months.getTop(), months.getRight(), months.getBottom());
        d.tap("2019-05");
        // The month's summary lines come from its seeded check-ins and leaves; the statistics
        // screen has no list_checking.
        assertNotNull(d.find("迟到2次请假2天"));
        assertNotNull(d.find("全勤"));
    }

    /** A3: the teacher opens a pending leave request from the attendance list and approves it. */
    @Test
    public void a3_approveLeave() throws Exception {
        String parent = token("13800000004");
        // The child's parent files today's leave directly on the server, so the teacher's list has
        // a pending request to open; state 1.0 confirms it was stored.
        Map<String, Object> answer = call("appController/toApplyVacate", "personId", 2, "personType", 0, "personName", "赵小红",
                "startTime", TODAY, "endTime", TODAY, "reason", "看病", "schoolId", 1, "token", parent);
        assertEquals(1.0, answer.get("state"));
        Device d = attendance("13800000002", "小一班");
        d.tap("赵小红");
        assertEquals(LeaveAproveActivity.class, d.current().getClass());
        assertEquals("赵小红", text(d, "tv_leave_name"));
        assertEquals("看病", text(d, "tv_reson_detail"));
        // Approving offline must only toast the error and leave the request undecided, so the tap
        // online can still approve it and return to the attendance list marked as on leave.
        Device.offline(() -> {
            d.tap("btn_agree");
            assertEquals("网络异常，请稍后重试", d.lastToast());
        });
        d.tap("btn_agree");
        assertEquals("已同意该请假", d.lastToast());
        assertEquals(TeacherCheckingActivity.class, d.current().getClass());
        assertNotNull(d.find("已请假"));
    }

    /** A4: the teacher takes today's roll call for the class and saves it. */
    @Test
    public void a4_rollCall() throws Exception {
        Device d = attendance("13800000002", "小一班");
        // tv_named opens the roll call with the class's two children.
        d.tap("tv_named");
        assertEquals(NamedActivity.class, d.current().getClass());
        assertEquals(2, ((AdapterView<?>) d.find("baby_list")).getCount());
        // After iv_select and saving, the server's list for today, read with the principal's
        // token, must show status 1 for both rows.
        d.tap("iv_select");
        d.tap("保存");
        assertEquals("点名已保存", d.lastToast());
        d.waitMs(1000);
        assertEquals(TeacherCheckingActivity.class, d.current().getClass());
        List<Map<String, Object>> rows = list(call("appController/getCallNameList", "schoolId", 1, "classId", 1, "date", TODAY,
                "token", token("13800000003")));
        assertEquals(1.0, rows.get(0).get("status"));
        assertEquals(1.0, rows.get(1).get("status"));
    }

    /** A4 with the server unreachable: loading and saving the roll call say so and leave the screen usable. */
    @Test
    public void a4_rollCallOffline() throws Exception {
        Device d = attendance("13800000002", "小一班");
        // Loading and saving both run offline; ShadowToast.reset() drops the first toast so the
        // second assertion sees only the save's, and the latest dialog must not be left showing.
        Device.offline(() -> {
            d.tap("tv_named");
            assertEquals("网络异常，请稍后重试", d.lastToast());
            ShadowToast.reset();
            d.tap("保存");
            assertEquals("网络异常，请稍后重试", d.lastToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }

    /** F1: a parent at the kindergarten checks the child in on the map. */
    @Test
    public void f1_checkInOnMap() throws Exception {
        Device d = new Device(System.out);
        // The fix is set before home() so the app already finds it when check-in reads the
        // location; these coordinates must lie within range, unlike the test for refused
        // check-ins.
        moveTo(28.0003, 120.6553);
        d.home("13800000041");
        d.tap("iv_singin");
        assertEquals(SignInActivity.class, d.current().getClass());
        assertEquals("鹿城区实验幼儿园", text(d, "tv_school_name"));
        // Tapping frame before choosing a child is refused on screen; iv_select then picks the
        // child.
        d.tap("frame");
        assertEquals("请选择子女", d.lastToast());
        d.tap("iv_select");
        Device.offline(() -> {
            d.tap("frame");
            assertEquals("网络异常，请稍后重试", d.lastToast());
        });
        d.tap("frame");
        assertEquals("签到成功", d.lastToast());
        d.waitMs(1000);
        // The principal's view of class 2 must show the child late (1) only when the test runs
        // after 8:30, otherwise on time (0).
        assertEquals(LocalTime.now().isAfter(LocalTime.of(8, 30)) ? 1.0 : 0.0,
                row(attendance(token("13800000003"), 2), "孙小米").get("checkStatus"));
    }

    /** F2: the leave form's person picker lists the user's children with their kindergarten. */
    @Test
    public void f2_choosePerson() throws Exception {
        Device d = calendar("13800000004");
        d.tap("iv_more");
        d.tap("rll_leave");
        d.tap("rll_person");
        assertNotNull(d.find("鹿城区实验幼儿园"));
        d.tap("赵小红");
        assertEquals(LeaveActivity.class, d.current().getClass());
        assertEquals("赵小红", text(d, "tv_leave_name"));
    }

    /** Check-in far from the kindergarten is refused on the screen and by the server. */
    @Test
    public void checkInOutOfRangeIsRefused() throws Exception {
        // 13800000004 gets no nearby fix, so the screen already reports being out of range and
        // tapping frame toasts a refusal.
        Device d = new Device(System.out).home("13800000004");
        d.tap("iv_singin");
        assertEquals("未在签到范围内", text(d, "tv2"));
        d.tap("iv_select");
        d.tap("frame");
        assertEquals("您不在签到范围内 请刷新", d.lastToast());
        // The person list is encoded here and again by call, so after normal query decoding the
        // server still receives it percent-encoded once.
        String persons = URLEncoder.encode("[{\"personId\":2,\"personType\":0,\"name\":\"赵小红\"}]", "UTF-8");
        // The same check-in sent directly, longitude first then latitude, away from the
        // kindergarten, must be refused by the server too.
        assertEquals("您不在签到范围内", message(call("appController/signIn", "signButton", 0, "signButtonBaby", 1, "schoolId", 1,
                "latitudeandlongitude", "120.6994,27.9938", "token", token("13800000004"), "canSignPersons", persons)));
    }

    /** Check-in goes sign in, sign out, done; each step once a day, and the month's statistics count it. */
    @Test
    public void checkInStepsAndStatistics() throws Exception {
        String principal = token("13800000003");
        String persons = URLEncoder.encode("[{\"personId\":3,\"personType\":3,\"name\":\"张园长\"}]", "UTF-8");
        Object[] in = {"signButton", 1, "signButtonBaby", 0, "schoolId", 1, "latitudeandlongitude", "120.6555,28.0005",
                "token", principal, "canSignPersons", persons};
        // The first call with signButton 1 signs in; repeating it is refused because the state has
        // already moved on.
        assertEquals("签到成功", message(call("appController/signIn", in)));
        assertEquals("张园长的签到状态已变化，请刷新", message(call("appController/signIn", in)));
        // Index 1 is the value of signButton; setting it to 2 turns the same request into a
        // sign-out, and repeating that is refused as well.
        in[1] = 2;
        assertEquals("签退成功", message(call("appController/signIn", in)));
        assertEquals("张园长今天已经签退了", message(call("appController/signIn", in)));
        // After sign-out, class 0's attendance shows the principal with checkStatus 5.
        assertEquals(5.0, row(attendance(principal, 0), "张园长").get("checkStatus"));
        Map<String, Object> stats = call("appController/getMonthStatistics", "schoolId", 1, "classId", 0,
                "month", TODAY.substring(0, 7), "token", principal);
        // The month is the first seven characters of TODAY; its statistics count one late arrival
        // only when the sign-in happened after 8:00.
        assertEquals(LocalTime.now().isAfter(LocalTime.of(8, 0)) ? 1.0 : 0.0, row(list(stats), "张园长").get("late"));
    }

    /** Leave requests: dates are checked, one request per period, and only the kindergarten's staff decide once. */
    @Test
    public void leaveDatesAndApprovalRules() throws Exception {
        String parent = token("13800000041");
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // Index 7 holds the startTime value and index 9 the endTime value; starting tomorrow and
        // ending today must be refused first.
        Object[] leave = {"personId", 41, "personType", 0, "personName", "孙小米", "startTime", tomorrow, "endTime", TODAY,
                "reason", "回老家", "schoolId", 1, "token", parent};
        assertEquals("结束时间不能早于开始时间", message(call("appController/toApplyVacate", leave)));
        // A start of yesterday is refused next; with both days set to tomorrow the request is
        // accepted, and an identical second one is refused as overlapping.
        leave[7] = LocalDate.now().minusDays(1).toString();
        assertEquals("开始时间不能早于今天", message(call("appController/toApplyVacate", leave)));
        leave[7] = tomorrow;
        leave[9] = tomorrow;
        assertEquals(1.0, call("appController/toApplyVacate", leave).get("state"));
        assertEquals("该时间段已有请假申请", message(call("appController/toApplyVacate", leave)));
        // The principal looks the request up by person and day; its vacateId sits under info.data.
        Map<String, Object> info = call("appController/getVacateInfo", "personId", 41, "personType", "0", "signDate", tomorrow,
                "schoolId", 1, "status", 2, "token", token("13800000003"));
        Object id = ((Map<?, ?>) ((Map<?, ?>) info.get("info")).get("data")).get("vacateId");
        // The parent may not decide; the principal refuses with status 2, and a later approval
        // with status 1 is refused because it was already decided.
        assertEquals("您没有审批权限", message(call("appController/vacateApprove", "vacateId", id, "status", 1, "userId", 41, "token", parent)));
        String principal = token("13800000003");
        assertEquals("已拒绝该请假", message(call("appController/vacateApprove", "vacateId", id, "status", 2, "userId", 3, "token", principal)));
        assertEquals("该请假已审批", message(call("appController/vacateApprove", "vacateId", id, "status", 1, "userId", 3, "token", principal)));
    }

    /** Roll call is for the kindergarten's staff and can only be saved for today. */
    @Test
    public void rollCallRules() throws Exception {
        // babyList is JSON, encoded here and again by call.
        String list = URLEncoder.encode("[{\"babyId\":41,\"status\":1}]", "UTF-8");
        // A save for yesterday is refused even for the principal, and the parent 13800000041 may
        // not even load today's list.
        assertEquals("只能保存今天的点名", message(call("appController/saveCallNameList", "schoolId", 1, "classId", 2,
                "date", LocalDate.now().minusDays(1).toString(), "token", token("13800000003"), "babyList", list)));
        assertEquals("您没有点名权限", message(call("appController/getCallNameList", "schoolId", 1, "classId", 2,
                "date", TODAY, "token", token("13800000041"))));
    }

    private static Device calendar(String phone) throws IOException {
        // The rll_candlear tile opens the calendar; half a second lets it load before the activity
        // is checked.
        Device d = new Device(System.out).home(phone);
        d.tap("rll_candlear");
        d.waitMs(500);
        assertEquals(MainCandlearActivity.class, d.current().getClass());
        return d;
    }

    /** Contacts tab, the group, its attendance row. */
    private static Device attendance(String phone, String group) throws IOException {
        // Each screen-changing tap is followed by half a second of waiting so the next lookup
        // finds the new screen's views; group is the visible name of a contacts group.
        Device d = new Device(System.out).home(phone);
        d.tap("rb_conact");
        d.tap(group);
        d.waitMs(500);
        d.tap("ll_checking");
        d.waitMs(500);
        assertEquals(TeacherCheckingActivity.class, d.current().getClass());
        return d;
    }

    /** The first entry of a class-1/2 child's day in the seeded timetable. */
    private static String firstEntry(LocalDate day) {
        // getValue() runs Monday 1 to Sunday 7, so 1–5 give the school-day entry, Saturday 6 the
        // second and Sunday 7 the third.
        int weekday = day.getDayOfWeek().getValue();
        return weekday <= 5 ? "入园" : weekday == 6 ? "兴趣班" : "休息";
    }

    private static String text(Device d, String id) {
        // find returns null for absent views, as other assertions rely on, so a missing id makes
        // this throw NullPointerException.
        return ((TextView) d.find(id)).getText().toString();
    }

    private static void moveTo(double latitude, double longitude) {
        // The fix becomes the GPS provider's last known location on the app's Robolectric
        // LocationManager shadow, stamped a minute ahead of the clock.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis() + 60000);
        shadowOf((LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static String token(String phone) throws IOException {
        // Opens a backend session for the phone without going through the Device and returns its
        // token.
        return (String) Device.backend().session(phone).get("token");
    }

    private static Map<String, Object> attendance(String token, int classId) throws IOException {
        // Today's attendance in school 1 for one class; classId 0 is used for the principal's
        // staff row.
        return call("appController/getSignInfo", "token", token, "signDate", TODAY, "classId", classId, "schoolId", 1, "userId", 0);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> answer) {
        // data is either the row list itself or a map wrapping it under resultData; both shapes
        // are accepted.
        Object data = ((Map<String, Object>) answer.get("info")).get("data");
        return (List<Map<String, Object>>) (data instanceof Map ? ((Map<String, Object>) data).get("resultData") : data);
    }

    private static Map<String, Object> row(Map<String, Object> answer, String name) {
        return row(list(answer), name);
    }

    private static Map<String, Object> row(List<Map<String, Object>> rows, String name) {
        // Returns the first row whose name matches; a missing name fails the test with an
        // AssertionError naming it.
        for (Map<String, Object> r : rows) {
            if (name.equals(r.get("name"))) {
                return r;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String message(Map<String, Object> answer) {
        // info.message carries the server's refusal or success text.
        return (String) ((Map<?, ?>) answer.get("info")).get("message");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(String path, Object... params) throws IOException {
        // params alternate name and value; only values are URL-encoded as UTF-8, and an odd count
        // throws ArrayIndexOutOfBoundsException at the last name. ("a", 1, "b", "x y") becomes
        // "?a=1&b=x+y".
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        // A POST with everything in the query string and no body; getInputStream throws
        // IOException on an HTTP error status, which ends the test.
        HttpURLConnection c = (HttpURLConnection) new URL(Device.backend().url() + path + q).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            // Parsed into a raw Map, so JSON numbers come back as Double, as the 1.0 and 2.0
            // assertions expect.
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        }
    }
}
