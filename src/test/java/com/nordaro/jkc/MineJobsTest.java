/*
 * Robolectric tests for the app's mine tab: profile, children, family circles, wallet, orders,
 * collections, schedule and referrals. Each test seeds rows straight into the Backend's db map,
 * which table() reaches by reflection; add() and the newX builders do the seeding. home() then
 * logs in by phone and opens the tab. Results are checked on screen, in toasts, and in the same
 * row maps, which the backend updates in place. Many tests first run a step inside Device.offline
 * to check the failure path, then repeat it online. The rule tests at the end also call endpoints
 * over HTTP with call() to test checks the app never reaches.
 */
package com.nordaro.jkc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nordaro.jkc.activity.adblum.DeleteAlbumActivity;
import com.nordaro.jkc.activity.corse.CorsePayActivity;
import com.nordaro.jkc.activity.corse.Main2Activity;
import com.nordaro.jkc.activity.corse.OrginMainActivity;
import com.nordaro.jkc.activity.group.CreateGroupActivity;
import com.nordaro.jkc.activity.mime.AddChildrenActivity;
import com.nordaro.jkc.activity.mime.FamilyRelationsActivity;
import com.nordaro.jkc.activity.mime.OrderInfoActivity;
import com.nordaro.jkc.activity.qinzichuyou.ParkDetailActivity;
import com.nordaro.jkc.bean.MineCorse;
import com.nordaro.jkc.server.Backend;
import com.imnjh.imagepicker.SystemPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Counts users made by newUser; it is static so every call in the run gets a new phone suffix
     * and user name, starting at 1001 and 用户1.
     */
    private static int phones;
    /**
     * Collects everything Device prints for this test instance, so tests can look for launched
     * intents such as a tel: URI or the image-capture action.
     */
    private final java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();

    @Test
    public void j20_profileSummaryAndChildren() throws Exception {
        // home() takes a plain string as the phone, so this logs in as a user already present in
        // the backend's data.
        Device d = home("13800000001");
        assertEquals("王妈妈", text(d, "tv_mine_name"));
        assertNotNull(d.find("王小明"));
        assertNotNull(d.find("select_image"));
    }

    @Test
    public void j21_editProfileWithCroppedHead() throws Exception {
        // frequency is set on the row before login so that the app reads it when the user signs
        // in; with it, the account field is expected to be disabled.
        Map<String, Object> u = newUser(0);
        u.put("frequency", 1);
        Device d = home(u);
        d.tap("civ_head");
        assertFalse(d.find("tv_accont").isEnabled());
        d.tap("civ_mine_head");
        pick(d, 600, 400);
        d.tap("确定");
        d.type("tv_mine_name", "新昵称");
        // The first save runs offline and must leave no dialog showing; the second, online, must
        // write the new name and an uploaded picture into the same user row.
        Device.offline(() -> d.tap("保存"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        d.tap("保存");
        assertEquals("新昵称", u.get("userName"));
        // An upload/ URL on the backend shows the cropped head was uploaded rather than kept as a
        // local path.
        assertTrue(String.valueOf(u.get("picture")).startsWith(Device.backend().url() + "upload/"));
        assertEquals("新昵称", text(d, "tv_mine_name"));
    }

    @Test
    public void j22_addChildWithHeadAndCertificate() throws Exception {
        Map<String, Object> u = newUser(0);
        Device d = home(u);
        fillNewChild(d, "2020-06-01");
        // ageOn applies the same floor of one year that the screen uses, so the expected text
        // follows today's date.
        assertEquals("(" + ageOn("2020-06-01") + "岁)", text(d, "tv_age"));
        d.type("et_idCard", "330302202006010018");
        Device.offline(() -> d.tap("提交"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        d.tap("提交");
        assertEquals("添加子女成功", d.lastToast());
        // Follows the user's parents row to its babyId and then to the babies row, since the user
        // has no direct link to the child.
        Map<String, Object> baby = find("babies", "id", find("parents", "userId", u.get("id")).get(0).get("babyId")).get(0);
        assertEquals("小豆豆", baby.get("babyName"));
        String cert = (String) baby.get("idCartPicture");
        assertTrue(cert, cert.startsWith(Device.backend().url() + "upload/") && cert.endsWith(".jpg"));
    }

    @Test
    public void j22_submitAgainAfterRefusal() throws Exception {
        Map<String, Object> u = newUser(0);
        Device d = home(u);
        // A birth date of tomorrow is refused first. After a valid date, the second submit must
        // succeed.
        fillNewChild(d, LocalDate.now().plusDays(1).toString());
        d.tap("提交");
        assertEquals("出生日期不能晚于今天", d.lastToast());
        pickDate(d, "2020-06-01");
        d.tap("提交");
        assertEquals("添加子女成功", d.lastToast());
        String cert = (String) find("babies", "id", find("parents", "userId", u.get("id")).get(0).get("babyId")).get(0).get("idCartPicture");
        // Counting "upload/" checks the certificate was stored exactly once even though the form
        // was submitted twice; one occurrence splits into two parts.
        assertEquals(cert, 1, cert.split("upload/").length - 1);
    }

    @Test
    public void j23_viewChildRecord() throws Exception {
        Device d = home("13800000001");
        d.tap("rll_more");
        d.tap("王小明");
        assertEquals(AddChildrenActivity.class, d.current().getClass());
        assertEquals("查看子女", text(d, "tv_title"));
        assertEquals("王小明", text(d, "et_children_name"));
        assertEquals("2021-05-06", text(d, "tv_data"));
        assertEquals(ageOn("2021-05-06") + "岁", text(d, "tv_age"));
        assertNull(d.find("提交"));
    }

    @Test
    public void j24_editChildAddsVaccinationImage() throws Exception {
        Map<String, Object> u = newUser(0);
        // The child starts with one certificate URL, so the edit must keep it untouched while
        // adding a vaccination picture.
        Map<String, Object> baby = newBaby(u, "小米粒", "http://img/cert1.png");
        Device d = home(u);
        d.tap("rll_more");
        d.tap("iv_editor");
        assertEquals("修改子女信息", text(d, "tv_title"));
        d.type("et_children_name", "米粒");
        Device.offline(() -> d.tap("保存"));
        assertEquals("网络异常，请稍后重试", d.lastToast());
        // The second upload grid may be off screen, so tapIn scrolls its select_image into view
        // before clicking.
        tapIn(d, "rlv_upload2", "select_image");
        pick(d, 120, 120);
        d.tap("保存");
        assertEquals("修改成功", d.lastToast());
        assertEquals("米粒", baby.get("babyName"));
        assertEquals("http://img/cert1.png", baby.get("idCartPicture"));
        String vaccination = (String) baby.get("vaccination");
        // No comma means exactly one vaccination URL was saved.
        assertTrue(vaccination, vaccination.startsWith(Device.backend().url()) && !vaccination.contains(","));
    }

    @Test
    public void j24_viewImagesBeforeSaving() throws Exception {
        Map<String, Object> u = newUser(0);
        Map<String, Object> baby = newBaby(u, "小米粒", "http://img/cert1.png");
        Device d = home(u);
        d.tap("rll_more");
        d.tap("iv_editor");
        ViewGroup grid = (ViewGroup) reveal(d, null, "rlv_upload");
        // The add cell is taken to be the grid's last child, so its select_image is clicked
        // directly.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.select_image).performClick();
        d.settle(300);
        pick(d, 120, 120);
        // Row 1 is the newly picked image; opening it shows DeleteAlbumActivity, and backing out
        // must not drop it from the save.
        d.item("rlv_upload", 1);
        assertEquals(DeleteAlbumActivity.class, d.current().getClass());
        d.back();
        d.tap("保存");
        assertEquals("修改成功", d.lastToast());
        String cert = (String) baby.get("idCartPicture");
        // The old certificate comes first, then a comma and the new upload; no ",," rules out an
        // empty entry from the extra view step.
        assertTrue(cert, cert.startsWith("http://img/cert1.png," + Device.backend().url()) && !cert.contains(",,"));
    }

    @Test
    public void j25_deleteChild() throws Exception {
        Map<String, Object> u = newUser(0);
        Map<String, Object> baby = newBaby(u, "小丸子", "");
        // Four children in all, which is expected to hide the add button on the mine page until
        // one is deleted.
        for (int i = 0; i < 3; i++) {
            newBaby(u, "小豆" + i, "");
        }
        Device d = home(u);
        assertNull(d.find("select_image"));
        d.tap("rll_more");
        d.tap("iv_editor");
        Device.offline(() -> {
            d.tap("iv_delete");
            d.tap("是");
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        d.tap("iv_delete");
        d.tap("是");
        assertEquals("删除成功", d.lastToast());
        // The row map itself is looked for, so this proves the backend removed that exact row from
        // its list.
        assertFalse(table("babies").contains(baby));
        d.waitMs(1500);
        assertNull(d.find("小丸子"));
        d.back();
        assertNotNull(d.find("select_image"));
    }

    @Test
    public void j26_listLinkedChildren() throws Exception {
        Device d = home("13800000001");
        d.tap("rll_more");
        assertEquals("王小明", text(d, "tv_relevance_children_name"));
        assertEquals("2021-05-06", text(d, "tv_relevance_children_date"));
        assertNotNull(d.find("iv_editor"));
    }

    @Test
    public void j27_viewFamilyCircles() throws Exception {
        Map<String, Object> founder = newUser(0);
        // newFamilyMember returns the non-founder, so the circle is seen by a plain member who
        // gets no edit button.
        Device d = home(newFamilyMember(founder));
        d.tap("tv_relation");
        assertEquals(founder.get("userName"), text(d, "tv_name"));
        // Two members: the founder and this user.
        assertEquals("2人", text(d, "tv_familes_num"));
        assertNull(d.find("编辑"));
    }

    @Test
    public void j28_founderLeavingDissolvesTheCircle() throws Exception {
        Map<String, Object> founder = newUser(0);
        Map<String, Object> other = newUser(0);
        Map<String, Object> family = newFamily(founder, other);
        Device d = home(founder);
        d.tap("tv_relation");
        d.item("family_ties_list", 0);
        d.tap("btn_exit");
        assertEquals("退出家庭关系圈成功", d.lastToast());
        // When the founder leaves, both the family row and all of its member rows must go. Compare
        // j32, where a member leaving keeps both.
        assertFalse(table("families").contains(family));
        assertTrue(find("familyMembers", "familyId", family.get("id")).isEmpty());
    }

    @Test
    public void j29_createFamilyCircle() throws Exception {
        Map<String, Object> u = newUser(0);
        Device d = home(u);
        d.tap("tv_relation");
        assertEquals("您还没有家庭关系圈", d.lastToast());
        d.tap("rll_add_famils");
        d.tap("btn_create_family");
        assertEquals("请选择关系", d.lastToast());
        d.tap("rll_guanxi");
        assertNotNull(d.find("奶奶"));
        d.tap("确定");
        Device.offline(() -> d.tap("btn_create_family"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        d.tap("btn_create_family");
        assertEquals(FamilyRelationsActivity.class, d.current().getClass());
        assertEquals(u.get("userName"), text(d, "tv_name"));
        assertEquals("爸爸", text(d, "tv_relation"));
        assertEquals(1, find("families", "founderId", u.get("id")).size());
    }

    @Test
    public void j30_viewFamilyMembers() throws Exception {
        Map<String, Object> founder = newUser(0);
        Map<String, Object> member = newFamilyMember(founder);
        Device d = home(founder);
        d.tap("tv_relation");
        d.item("family_ties_list", 0);
        assertNotNull(d.find((String) member.get("userName")));
        assertNotNull(d.find("爷爷"));
        assertNotNull(d.find("编辑"));
    }

    @Test
    public void j31_removeMemberAsFounder() throws Exception {
        Map<String, Object> founder = newUser(0);
        Map<String, Object> other = newUser(0);
        Map<String, Object> family = newFamily(founder, other);
        Device d = home(founder);
        d.tap("tv_relation");
        d.item("family_ties_list", 0);
        d.tap("编辑");
        Device.offline(() -> {
            d.tap("iv_delete");
            d.tap("是");
            // Waits up to 100 settles of 50 ms for the failing request to close its dialog, so the
            // toast below is checked after the failure is handled.
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
                d.settle(50);
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常，请稍后重试", d.lastToast());
        d.tap("iv_delete");
        d.tap("是");
        assertEquals("您已成功移除该成员", d.lastToast());
        // The family had two member rows; removing one leaves the founder's.
        assertEquals(1, find("familyMembers", "familyId", family.get("id")).size());
    }

    @Test
    public void j32_leaveFamilyCircle() throws Exception {
        Map<String, Object> founder = newUser(0);
        Map<String, Object> other = newUser(0);
        Map<String, Object> family = newFamily(founder, other);
        Device d = home(other);
        d.tap("tv_relation");
        d.item("family_ties_list", 0);
        assertNull(d.find("编辑"));
        d.tap("btn_exit");
        assertEquals("退出家庭关系圈成功", d.lastToast());
        assertEquals(1, find("familyMembers", "familyId", family.get("id")).size());
        assertTrue(table("families").contains(family));
    }

    @Test
    public void j33_inviteFriendIntoCircle() throws Exception {
        Map<String, Object> founder = newUser(0);
        Map<String, Object> friend = newUser(0);
        // The circle already has another member, so the friend is a third person outside it.
        Map<String, Object> family = newFamily(founder, newUser(0));
        // The friend link lets the friend appear in the invite list; without it the tap on their
        // name has nothing to hit.
        add("friends", "userId", founder.get("id"), "friendId", friend.get("id"), "remark", "");
        Device d = home(founder);
        d.tap("tv_relation");
        d.item("family_ties_list", 0);
        d.tap("rll_invite");
        d.tap((String) friend.get("userName"));
        d.tap("btn_invite");
        assertEquals("请选择关系", d.lastToast());
        d.tap("rll_relation");
        // Confirming the picker without moving it must give 爸爸, as the notification check below
        // expects.
        d.tap("确定");
        d.type("et_verify", "我是孩子妈妈");
        d.tap("btn_invite");
        assertEquals("邀请成功，等待对方回复吧~", d.lastToast());
        // An invite does not add a member row; it leaves a notification row for the friend with
        // the family id and chosen relation.
        Map<String, Object> note = find("notifications", "userId", friend.get("id")).get(0);
        assertEquals(family.get("id"), note.get("familyId"));
        assertEquals("爸爸", note.get("relation"));
    }

    @Test
    public void j35_walletBalance() throws Exception {
        Device d = home(newUser(1234.5));
        d.tap("tv_wallet");
        // The balance 1234.5 is shown with two decimals on the wallet page.
        assertEquals("1234.50", text(d, "tv_mine_money"));
    }

    @Test
    public void j36_balanceHistory() throws Exception {
        Map<String, Object> u = newUser(0);
        add("transactions", "userId", u.get("id"), "transactionType", 1, "transactionState", 0, "amount", 99.0, "time", "2026-11-01 10:00:00", "orderId", 0);
        add("transactions", "userId", u.get("id"), "transactionType", 2, "transactionState", 1, "amount", 99.0, "time", "2026-11-02 11:00:00", "orderId", 0);
        Device d = home(u);
        d.tap("tv_wallet");
        d.tap("余额明细");
        ListView list = (ListView) d.find("balance_list");
        assertEquals(2, list.getCount());
        assertNotNull(d.find("退款"));
        assertNotNull(d.find("支付"));
        d.back();
        Device.offline(() -> {
            d.tap("余额明细");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("网络异常，请稍后重试", d.lastToast());
        });
    }

    @Test
    public void j37_withdrawToBankCard() throws Exception {
        Map<String, Object> u = newUser(800);
        Device d = home(u);
        d.tap("tv_wallet");
        d.tap("btn_tixian");
        // The withdraw page shows the raw double text, one decimal here, unlike the wallet's two.
        assertEquals("钱包余额￥800.0", text(d, "tv_balance"));
        withdraw(d, "500");
        assertEquals("提现申请已提交，请等待审核", d.lastToast());
        // After withdrawing, the wallet shows 800 - 500 = 300 with two decimals, and one
        // withdrawals row exists.
        assertEquals("300.00", text(d, "tv_mine_money"));
        assertEquals(1, find("withdrawals", "userId", u.get("id")).size());
        d.tap("余额明细");
        assertNotNull(d.find("提现审核中"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j38_ordersByStatus() throws Exception {
        Map<String, Object> u = newUser(0);
        newOrder(u, "orderState", 1);
        newOrder(u, "orderState", 3, "className", "少儿书法入门");
        newOrder(u, "orderState", 5, "type", "ticket", "orderInformation", 3, "ticketsName", "亲子套票", "validityTime", "2027-01-01", "orderNum", 2);
        Device d = home(u);
        d.tap("tv_order");
        // The three seeded orders have states 1, 3 and 5; the unpaid filter must leave only the
        // state 1 order.
        assertEquals(3, ((ListView) d.find("orderlist")).getCount());
        d.tap("tv_pay");
        d.waitMs(1000);
        assertEquals(1, ((ListView) d.find("orderlist")).getCount());
        TextView pay = (TextView) d.find("去支付");
        // The button's laid-out text must fit inside its height minus padding, so its label is not
        // cut off.
        assertTrue(pay.getLayout().getHeight() <= pay.getHeight() - pay.getTotalPaddingTop() - pay.getTotalPaddingBottom());
        d.tap("tv_yikaike");
        d.waitMs(1000);
        assertNotNull(d.find("亲子套票"));
        assertNotNull(d.find("购买数量：2张"));
    }

    @Test
    public void j39_cancelUnpaidOrder() throws Exception {
        Map<String, Object> u = newUser(0);
        Map<String, Object> o = newOrder(u, "orderState", 1);
        Device d = home(u);
        d.tap("tv_order");
        d.tap("取消订单");
        d.tap("是");
        assertEquals(" 取消订单成功", d.lastToast());
        // Cancelling moves the order to state 6 in the stored row.
        assertEquals(6, num(o, "orderState"));
    }

    @Test
    public void j40_payUnpaidOrderGoesToItsPayScreen() throws Exception {
        Map<String, Object> u = newUser(0);
        Map<String, Object> course = newOrder(u, "orderState", 1, "orderPayment", 3);
        Device d = home(u);
        d.tap("tv_order");
        d.tap("去支付");
        assertEquals(CorsePayActivity.class, d.current().getClass());
        // The pay screen gets the order id and the stored payment mode through its intent extras.
        assertEquals(course.get("id"), d.current().getIntent().getIntExtra("orderid", -1));
        assertEquals(3, d.current().getIntent().getIntExtra("paymodel", -1));
    }

    @Test
    public void j41_shareGroupBuyInvite() throws Exception {
        Map<String, Object> u = newUser(0);
        newOrder(u, "orderState", 2, "ifBulk", 1, "spellGroupId", 1);
        Device d = home(u);
        d.tap("tv_order");
        d.tap("tv_share");
        d.tap("邀请好友拼单");
        assertTrue(shared().contains("webdetails.html?id=1"));
    }

    @Test
    public void j42_contactMerchant() throws Exception {
        Map<String, Object> u = newUser(0);
        newOrder(u, "orderState", 3);
        Device d = home(u);
        d.tap("tv_order");
        d.tap("联系商家");
        assertNotNull(d.find("0577-88112233"));
        d.tap("确定");
        // Confirming the dialog launches a dial intent, which Device prints and printed captures.
        assertTrue(printed.toString().contains("tel:0577-88112233"));
    }

    @Test
    public void j43_orderDetails() throws Exception {
        Map<String, Object> u = newUser(0);
        Map<String, Object> o = newOrder(u, "orderState", 3, "orderPayment", 2, "thirdpartyNumber", "4200001234");
        Device d = home(u);
        d.tap("tv_order");
        d.tap("tv_shop_name");
        assertEquals(OrderInfoActivity.class, d.current().getClass());
        assertEquals("待开课", text(d, "tv_order_state"));
        assertEquals("少儿创意美术", text(d, "tv_shop_name"));
        assertEquals(o.get("orderNumber"), ((TextView) reveal(d, null, "tv_ordernumber_detail")).getText().toString());
        assertEquals("4200001234", ((TextView) reveal(d, null, "wx_oderinfo")).getText().toString());
        d.back();
        Device.offline(() -> {
            d.tap("tv_shop_name");
            assertEquals("网络异常，请稍后重试", d.lastToast());
        });
    }

    @Test
    public void j44_refundBalancePaidCourse() throws Exception {
        Map<String, Object> u = newUser(10);
        Map<String, Object> o = newOrder(u, "orderState", 3, "orderPayment", 3, "ifBalancePay", 1, "orderItemPrice", 200.0);
        Device d = home(u);
        d.tap("tv_order");
        d.tap("申请退款");
        assertEquals("￥200.0", text(d, "tv_money"));
        d.type("et_reson", "时间冲突");
        Device.offline(() -> {
            d.tap("btn_refund");
            assertEquals("网络异常，请稍后重试", d.lastToast());
        });
        d.tap("btn_refund");
        assertEquals("退款申请已发出", d.lastToast());
        assertEquals(7, num(o, "orderState"));
        assertEquals("时间冲突", o.get("refundReason"));
        // Balance-paid refund goes back to the wallet: 10 + 200 = 210, and the order moves to
        // state 7.
        assertEquals(210.0, money(u), 0.001);
    }

    @Test
    public void j45_rateTicketOrder() throws Exception {
        Map<String, Object> u = newUser(0);
        Map<String, Object> o = newOrder(u, "orderState", 4, "type", "ticket", "orderInformation", 3, "ticketsName", "亲子套票", "validityTime", "2027-01-01");
        Device d = home(u);
        d.tap("tv_order");
        d.tap("去评价");
        // Touching at 70% of the bar's width and half its height sets a rating before the comment
        // is submitted.
        d.touch("rb_barorgin", 0.7f, 0.5f);
        d.type("et_orgin", "场地干净，孩子玩得开心");
        d.tap("提交");
        assertEquals(1, num(o, "ifEvaluate"));
    }

    @Test
    public void j46_openSchoolPageFromOrder() throws Exception {
        Map<String, Object> u = newUser(0);
        newOrder(u, "orderState", 3);
        newOrder(u, "orderState", 5, "type", "tuition", "orderInformation", 2, "schoolName", "鹿城区实验幼儿园", "schoolType", 2);
        Device d = home(u);
        d.tap("tv_order");
        d.tap("小画家美术学堂");
        assertEquals(OrginMainActivity.class, d.current().getClass());
        // The school page opens with the order's schoolId, 1 by default in newOrder.
        assertEquals(1, d.current().getIntent().getIntExtra("id", -1));
        d.back();
        d.tap("鹿城区实验幼儿园");
        // For the tuition order, tapping the school name is expected to show its phone and address
        // on the same screen.
        assertEquals("0577-88000001", ((TextView) d.find("tv_phone")).getText().toString());
        assertEquals("温州市鹿城区五马街12号", ((TextView) d.find("tv_address")).getText().toString());
    }

    @Test
    public void j47_collectionOpensItem() throws Exception {
        Map<String, Object> u = newUser(0);
        add("collections", "userId", u.get("id"), "type", 1, "itemId", 1);
        add("collections", "userId", u.get("id"), "type", 3, "itemId", 1);
        Device d = home(u);
        d.tap("tv_collection");
        // One collection of type 1 and one of type 3 both show. Row 0 is expected to open the park
        // page, and the course name the course page.
        assertEquals(2, ((ListView) d.find("swipelistView")).getCount());
        d.tap("少儿创意美术");
        assertEquals(Main2Activity.class, d.current().getClass());
        d.back();
        d.item("swipelistView", 0);
        assertEquals(ParkDetailActivity.class, d.current().getClass());
    }

    @Test
    public void j48_removeCollection() throws Exception {
        Map<String, Object> u = newUser(0);
        add("collections", "userId", u.get("id"), "type", 1, "itemId", 1);
        Device d = home(u);
        d.tap("tv_collection");
        // The row has to be dragged left to show its delete button before it can be tapped.
        d.drag("少儿创意美术", "left");
        d.tap("删除");
        d.tap("是");
        assertTrue(find("collections", "userId", u.get("id")).isEmpty());
    }

    @Test
    public void j49_childrenCourseSchedule() throws Exception {
        Map<String, Object> u = newUser(0);
        Map<String, Object> baby = newBaby(u, "小豆", "");
        newOrder(u, "orderState", 3, "babyId", baby.get("id"), "babyName", "小豆");
        Device d = home(u);
        d.tap("tv_course");
        assertNotNull(d.find("少儿创意美术"));
        assertNotNull(d.find("小豆"));
        assertNotNull(d.find("周晓雯"));
        ListView list = (ListView) d.find("corselist");
        // The first load-more runs offline and must add nothing usable. The online retry must then
        // append rows whose titles follow on, row 5 being row 4 plus one.
        Device.offline(() -> loadMore(d, list));
        loadMore(d, list);
        assertEquals(title(list, 4) + 1, title(list, 5));
    }

    @Test
    public void j50_referralTree() throws Exception {
        Device d = home("13800000001");
        d.tap("tv_share");
        // The pre-seeded user is expected to have two referrals, shown by name, phone and join
        // date.
        assertEquals(2, ((ListView) d.find("list_share")).getCount());
        assertNotNull(d.find("王爸爸"));
        assertNotNull(d.find("13800000013"));
        assertNotNull(d.find("2026-03-02"));
    }

    @Test
    public void j51_shareInvitationLink() throws Exception {
        Device d = home("13800000001");
        d.tap("tv_share");
        d.tap("iv_share");
        d.tap("iv_invite");
        assertEquals("分享成功", d.lastToast());
        // Sharing is seen through the UMShare log, which must contain the invite page with this
        // user's id.
        assertTrue(shared().contains("webinvitregister.html?userid=1"));
    }

    @Test
    public void j60_choosePhotoFromCameraOrGallery() throws Exception {
        Device d = home("13800000001");
        // CreateGroupActivity is started directly, since the mine tab has no button that reaches
        // it.
        d.current().startActivity(new Intent(d.current(), CreateGroupActivity.class));
        d.settle(300);
        d.tap("rll_license");
        // External storage must read as mounted before take_photo, or the camera intent checked
        // below is not expected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        d.tap("take_photo");
        assertTrue(printed.toString().contains("android.media.action.IMAGE_CAPTURE"));
        d.tap("rll_license");
        d.tap("album");
        assertEquals(SystemPickerActivity.class, d.current().getClass());
    }

    // ---- rules ----

    @Test
    public void childFormChecksAndAge() throws Exception {
        Map<String, Object> u = newUser(0);
        Device d = home(u);
        // Each submit checks the first missing field in order: name, birth date, sex, head, ID
        // card and then the date itself.
        d.tap("select_image");
        d.tap("提交");
        assertEquals("请输入baby的名字！", d.lastToast());
        d.type("et_children_name", "小豆豆");
        d.tap("提交");
        assertEquals("请输入baby的出生日期！", d.lastToast());
        pickDate(d, LocalDate.now().toString());
        // A birth date of today still shows one year, the floor that ageOn also applies.
        assertEquals("(1岁)", text(d, "tv_age"));
        d.tap("提交");
        assertEquals("请输入baby的性别！", d.lastToast());
        d.tap("tv_children_sex");
        d.tap("确定");
        d.tap("提交");
        assertEquals("请选择baby头像", d.lastToast());
        d.tap("civ_children_head");
        pick(d, 300, 300);
        d.tap("确定");
        d.type("et_idCard", "330302202006010018");
        d.tap("提交");
        // The ID card encodes a birth date that differs from today's, so it is refused.
        assertEquals("输入身份证信息不正确", d.lastToast());
        pickDate(d, LocalDate.now().plusDays(1).toString());
        // The ID is cleared so the future-date check is the one that fires.
        d.type("et_idCard", "");
        d.tap("提交");
        assertEquals("出生日期不能晚于今天", d.lastToast());
        // No parents row means none of the refused submits created a child.
        assertTrue(find("parents", "userId", u.get("id")).isEmpty());
    }

    @Test
    public void familyPermissions() throws Exception {
        Map<String, Object> founder = newUser(0);
        Map<String, Object> member = newUser(0);
        Map<String, Object> family = newFamily(founder, member);
        // Query fragments start with & because call() appends them after the token.
        String f = "&familyId=" + family.get("id");
        assertTrue(call(member, "app/familymemberdelete", f + "&userId=" + founder.get("id")).contains("只有创建者可以移除成员"));
        assertTrue(call(member, "app/familymemberlist", "&familyId=9999").contains("该家庭关系圈不存在"));
        assertTrue(call(founder, "app/familymemberdelete", f + "&userId=" + founder.get("id")).contains("不能移除创建者"));
        // The relation is URL-encoded UTF-8 for 爸爸.
        String invite = f + "&relation=%E7%88%B8%E7%88%B8&phone=";
        assertTrue(call(founder, "app/familymembersave", invite + member.get("phone")).contains("对方已是家庭成员"));
        Map<String, Object> friend = newUser(0);
        assertTrue(call(founder, "app/familymembersave", invite + friend.get("phone")).contains("邀请已发送"));
        assertTrue(call(founder, "app/familymembersave", invite + friend.get("phone")).contains("已邀请过对方"));
        // Two member rows remain: the repeat invite and the member invite did not add rows, and
        // the friend's invite adds a notification rather than a member.
        assertEquals(2, find("familyMembers", "familyId", family.get("id")).size());
    }

    @Test
    public void withdrawalLimits() throws Exception {
        Map<String, Object> u = newUser(600);
        Device d = home(u);
        d.tap("tv_wallet");
        d.tap("btn_tixian");
        withdraw(d, "600.5");
        assertEquals("提现金额超出您的余额 请重新输入您需要提现的金额", d.lastToast());
        withdraw(d, "499");
        assertEquals("每次提现不得少于500元", d.lastToast());
        // Calling the endpoint directly skips the app's own checks, so this exercises the
        // backend's balance check with 700 over a 600 balance.
        assertTrue(call(u, "appCourseGoodsController/appwithdrawalMoney", "&card=6222021234567890123&cardName=a&cardUserName=b&phone=1&money=700")
                .contains("余额不足"));
        // The balance is unchanged and no withdrawals row exists after any of the three refusals.
        assertEquals(600.0, money(u), 0.001);
        assertTrue(find("withdrawals", "userId", u.get("id")).isEmpty());
    }

    @Test
    public void orderStateTransitionsAndRefundAmounts() throws Exception {
        Map<String, Object> u = newUser(50);
        Map<String, Object> wechat = newOrder(u, "orderState", 3, "orderItemPrice", 80.0);
        Map<String, Object> wallet = newOrder(u, "orderState", 3, "orderPayment", 3, "ifBalancePay", 1, "orderItemPrice", 120.5);
        Map<String, Object> group = newOrder(u, "orderState", 3, "ifBulk", 1);
        assertTrue(call(u, "wechatapplet/cancelorderstate", "&orderId=" + wechat.get("id")).contains("只有待支付的订单可以取消"));
        assertTrue(call(u, "app/courserefund", "&orderId=" + group.get("id")).contains("团购商品无法退款"));
        // A user who does not own the order gets "not found" for its details.
        assertTrue(call(newUser(0), "wechatapplet/selectapporderdetails", "&orderId=" + group.get("id")).contains("订单不存在"));
        assertTrue(call(u, "app/tuikuanpage", "&orderId=" + wechat.get("id")).contains("\"orderItemPrice\":80.0"));
        call(u, "app/courserefund", "&orderId=" + wechat.get("id"));
        // A WeChat-paid refund does not touch the wallet, so the balance stays at 50.
        assertEquals(50.0, money(u), 0.001);
        call(u, "app/courserefund", "&orderId=" + wallet.get("id"));
        // A balance-paid refund adds its price: 50 + 120.5 = 170.5.
        assertEquals(170.5, money(u), 0.001);
        assertEquals(7, num(wechat, "orderState"));
        // Only the wallet refund wrote a transaction row.
        assertEquals(1, find("transactions", "userId", u.get("id")).size());
        // Once refunded, in state 7, the order can no longer open the refund page.
        assertTrue(call(u, "app/tuikuanpage", "&orderId=" + wallet.get("id")).contains("该订单不能退款"));
        Device d = home(u);
        d.tap("tv_order");
        d.tap("申请退款");
        // The group order's refund page shows the refusal text and leaves the order in state 3.
        assertNotNull(d.find("团购商品无法退款"));
        assertEquals(3, num(group, "orderState"));
    }

    // ---- helpers ----

    private Device home(Object who) throws Exception {
        // A Map is treated as a user row and its phone used; anything else must be the phone
        // string. The autoflushing stream sends Device output into printed as it happens.
        Device d = new Device(new PrintStream(printed, true)).home(who instanceof Map ? (String) ((Map<?, ?>) who).get("phone") : (String) who);
        d.tap("rb_mine");
        return d;
    }

    private static String shared() {
        // Share events are read from the Robolectric log entries under tag UMShare; the list's
        // toString is searched as one string.
        return ShadowLog.getLogsForTag("UMShare").toString();
    }

    private static String text(Device d, String id) {
        // Trimmed so that padding spaces in the layout text do not affect comparisons.
        return ((TextView) d.find(id)).getText().toString().trim();
    }

    private static double money(Map<String, Object> u) {
        // Read through Number because the balance may be stored as an Integer or a Double,
        // depending on who wrote it.
        return ((Number) u.get("balance")).doubleValue();
    }

    private static int num(Map<String, Object> row, String key) {
        return ((Number) row.get(key)).intValue();
    }

    /** Swipes to the list's end and pulls up there. */
    private static void loadMore(Device d, ListView list) {
        // Selecting the last row brings the list's end into view, so the upward drag triggers
        // loading more instead of plain scrolling.
        list.setSelection(list.getCount() - 1);
        d.drag("corselist", "up");
        d.waitMs(1000);
    }

    private static int title(ListView list, int row) {
        // Rows are the adapter's MineCorse course beans; the title is read as an int so tests can
        // compare consecutive rows.
        return ((MineCorse.InfoBean.BabyCourseBean) list.getAdapter().getItem(row)).getTitle();
    }

    private static int ageOn(String born) {
        // Whole years between birth and today, floored at 1. Born today gives Period 0 years, so
        // 1; born three and a half years ago gives 3.
        return Math.max(1, Period.between(LocalDate.parse(born), LocalDate.now()).getYears());
    }

    private static void withdraw(Device d, String money) {
        // Fills fixed card, bank, holder and phone fields so that only the amount varies between
        // calls.
        d.type("et_bank_cardNum", "6222021234567890123");
        d.type("et_bank_name", "工商银行");
        d.type("et_card_name", "张三");
        d.type("et_phone_num", "13900001111");
        d.type("et_tixian_money", money);
        d.tap("btn_tixian");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> table(String name) throws Exception {
        // Backend keeps its tables in a private field named db, a map from table name to a list of
        // row maps; reflection reads it on the running backend.
        Field db = Backend.class.getDeclaredField("db");
        db.setAccessible(true);
        // computeIfAbsent creates an empty table on first use. The list returned is the one held
        // in the map, so rows added or changed here are what the backend serves.
        return ((Map<String, List<Map<String, Object>>>) db.get(Device.backend())).computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static List<Map<String, Object>> find(String name, String key, Object value) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(name)) {
            // Values are compared as doubles parsed from their text, so an Integer 3, a Double 3.0
            // and a String "3" all match. Rows missing the key are skipped, and non-numeric values
            // throw NumberFormatException.
            if (row.get(key) != null && Double.parseDouble(row.get(key).toString()) == Double.parseDouble(value.toString())) {
                out.add(row);
            }
        }
        return out;
    }

    private static Map<String, Object> add(String name, Object... kv) throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        int id = 0;
        for (Map<String, Object> r : table(name)) {
            // The new id is one past the largest in the table, so an empty table starts at 1 and
            // ids stay unique even after deletions.
            id = Math.max(id, ((Number) r.get("id")).intValue());
        }
        row.put("id", id + 1);
        // kv is read as key, value pairs after the id is set, so a pair named id would replace it;
        // an odd count throws.
        for (int i = 0; i < kv.length; i += 2) {
            row.put((String) kv[i], kv[i + 1]);
        }
        table(name).add(row);
        return row;
    }

    private static Map<String, Object> newUser(double balance) throws Exception {
        // Pre-increment makes the first phone end in 1001, and each later user counts up by one.
        String phone = "1396600" + (1000 + ++phones);
        return add("users", "phone", phone, "password", "123456", "userName", "用户" + phones, "picture", "", "account", "u" + phone,
                "sex", 2, "balance", balance, "personType", 1);
    }

    private static Map<String, Object> newBaby(Map<String, Object> u, String name, String cert) throws Exception {
        // A child is two rows: the baby, and a parents row linking it to the user, which is how
        // find() reaches it from the user.
        Map<String, Object> baby = add("babies", "babyName", name, "sex", 1, "birthday", "2021-01-02", "babyPicture", "http://img/head.png",
                "idCartPicture", cert, "vaccination", "");
        add("parents", "userId", u.get("id"), "babyId", baby.get("id"), "relation", "");
        return baby;
    }

    private static Map<String, Object> newFamily(Map<String, Object> founder, Map<String, Object> member) throws Exception {
        // The founder is stored twice: as founderId on the family and as a member row with
        // ifFounder 1. The second user joins with ifFounder 0.
        Map<String, Object> family = add("families", "founderId", founder.get("id"));
        add("familyMembers", "familyId", family.get("id"), "userId", founder.get("id"), "relation", "妈妈", "ifFounder", 1);
        add("familyMembers", "familyId", family.get("id"), "userId", member.get("id"), "relation", "爷爷", "ifFounder", 0);
        return family;
    }

    private static Map<String, Object> newFamilyMember(Map<String, Object> founder) throws Exception {
        Map<String, Object> member = newUser(0);
        newFamily(founder, member);
        return member;
    }

    private static Map<String, Object> newOrder(Map<String, Object> u, Object... kv) throws Exception {
        // Defaults describe a WeChat-paid course order from school 1. orderNumber uses nanoTime so
        // each order in a test gets a different number.
        Map<String, Object> o = add("orders", "userId", u.get("id"), "type", "course", "orderInformation", 1, "orderPayment", 2,
                "orderItemPrice", 120.0, "orderNum", 1, "ifBulk", 0, "ifEvaluate", 0, "schoolId", 1, "schoolName", "小画家美术学堂",
                "schoolPhone", "0577-88112233", "schoolType", 1, "courseReleaseId", 1, "className", "少儿创意美术", "startTime", "2026-09-01",
                "userName", u.get("userName"), "orderNumber", "T" + System.nanoTime());
        // orderId mirrors the row id, so rows found by either key agree.
        o.put("orderId", o.get("id"));
        // Overrides are applied after the defaults, so any default, such as type or orderState,
        // can be replaced per test.
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String call(Map<String, Object> u, String path, String query) throws Exception {
        // A token stored on the row wins; otherwise a session is opened through Backend.session
        // for the user's phone.
        Object token = u.get("token") != null ? u.get("token") : Device.backend().session((String) u.get("phone")).get("token");
        HttpURLConnection c = (HttpURLConnection) new URL(Device.backend().url() + path + "?token=" + token + query).openConnection();
        c.setRequestMethod("POST");
        // The \A delimiter makes the Scanner return the whole response body as one token. A
        // non-2xx response makes getInputStream throw instead.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The user picks an image of w x h in the system picker the image picker opened. */
    private static void pick(Device d, int w, int h) throws Exception {
        // Requires that the last tap opened the system picker; otherwise the test fails here, not
        // at a later, less clear step.
        assertEquals(SystemPickerActivity.class, d.current().getClass());
        File f = File.createTempFile("pick", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A solid-color JPEG of the asked size gives the crop and upload steps a real image file
        // to decode.
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        d.pick(f);
    }

    /** From the mine page, fills the add-child form: name, birth date, sex, a head and a certificate picture. */
    private static void fillNewChild(Device d, String birth) throws Exception {
        // The order matters: the form opens from the mine page, and the head must be picked and
        // confirmed before the certificate grid is used.
        d.tap("select_image");
        d.type("et_children_name", "小豆豆");
        pickDate(d, birth);
        d.tap("tv_children_sex");
        d.tap("确定");
        d.tap("civ_children_head");
        pick(d, 300, 300);
        d.tap("确定");
        tapIn(d, "rlv_upload", "select_image");
        // A 200 x 100 image is picked for the certificate, unlike the square head.
        pick(d, 200, 100);
    }

    private static void pickDate(Device d, String date) {
        d.tap("tv_data");
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are gathered from the dialog's view tree depth-first, and the first three are
        // taken as year, month and day.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        for (int i = 0; i < 3; i++) {
            // Each part of the date is parsed as an int, so "2020-06-01" sets 2020, 6 and 1.
            wheels.get(i).setValue(Integer.parseInt(date.split("-")[i]));
        }
        d.tap("确定");
    }

    private static void collect(View v, List<NumberPicker> into) {
        // Pre-order traversal: a view is added before its children, which keeps wheels in layout
        // order.
        if (v instanceof NumberPicker) {
            into.add((NumberPicker) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** The view with this id inside the container (the screen if null), scrolled into sight as the user swipes to it. */
    private static View reveal(Device d, String container, String id) {
        Activity a = d.current();
        // Ids are looked up by name through getIdentifier; an unknown name gives 0 and a null
        // view, and the next line then throws.
        View v = container == null ? a.getWindow().getDecorView() : a.findViewById(a.getResources().getIdentifier(container, "id", a.getPackageName()));
        v = v.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
        // The immediate flag asks the parents to scroll without animation, and the short settle
        // lets the layout catch up before the view is used.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        d.settle(50);
        return v;
    }

    private static void tapIn(Device d, String container, String id) {
        // The click is sent to the view directly, and the settle gives any picker or dialog it
        // opens time to appear.
        reveal(d, container, id).performClick();
        d.settle(300);
    }
}
