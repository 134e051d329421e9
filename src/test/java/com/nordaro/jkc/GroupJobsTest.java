/*
 * Robolectric tests that drive the app the way a user would and check what the screens, toasts and
 * IM state show. Each test builds a Phone for one account and walks a chain of helpers: contacts
 * opens the contacts tab, group taps a group there, and members and friends each tap one more
 * entry. Phone's tap, type and item first wait through see, which polls for up to 10 s so server
 * replies can arrive; until, assertText and row poll the same way. Targets are given either as
 * view id names or as visible text. Failure paths are tested with Device.offline or by setting
 * Device.backend().down, which is cleared again in a finally block.
 */
package com.nordaro.jkc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaro.jkc.activity.HomeActivity;
import com.nordaro.jkc.activity.adblum.DeleteAlbumActivity;
import com.nordaro.jkc.activity.adblum.PhotoViewActivity;
import com.nordaro.jkc.activity.appclassmanger.ClassGroupActivity;
import com.nordaro.jkc.activity.appclassmanger.GroupNoticeDetailActivity;
import com.nordaro.jkc.activity.appclassmanger.PublishAdbulmActivity;
import com.nordaro.jkc.activity.friends.CheckFriendActivity;
import com.nordaro.jkc.activity.friends.FrendDetailActivity;
import com.nordaro.jkc.activity.friends.MineFriendsActivity;
import com.nordaro.jkc.activity.friends.SearchResultActivity;
import com.nordaro.jkc.activity.group.AppGroupMemberActivity;
import com.nordaro.jkc.activity.group.ChatActivity;
import com.nordaro.jkc.activity.group.ChatRecordActivity;
import com.nordaro.jkc.activity.group.CreateGroupActivity;
import com.nordaro.jkc.activity.group.GroupAdminActivity;
import com.nordaro.jkc.activity.group.NameCardActivity;
import com.nordaro.jkc.activity.group.PersonDetailActivity;
import com.nordaro.jkc.activity.mime.InivteMeberActivity;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.dialog.AlbumDialog2;
import com.nordaro.jkc.utils.PinyinComparator;
import com.nordaro.jkc.utils.SortModel;
import com.nordaro.jkc.utils.SpfUtils;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMServerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner runs each test against a simulated Android framework, so activities,
 * toasts and dialogs can be inspected through its shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * Account phone numbers used to sign in. Each test picks the role whose view or permissions it
     * checks.
     */
    private static final String PARENT = "13800000001", TEACHER = "13800000002", PRINCIPAL = "13800000003";
    /**
     * Accounts used by the tests on the second kindergarten group and on conversation lists.
     */
    private static final String CHEN = "13800000021", QIAN = "13800000026";

    @Test
    public void b1_myGroupsInContacts() throws Exception {
        // The principal's contacts should list both the school group and the class groups, and a
        // class group opens the group management screen.
        Phone d = contacts(PRINCIPAL);
        assertNotNull(d.see("鹿城区实验幼儿园"));
        assertNotNull(d.see("中二班"));
        d.tap("小一班");
        assertEquals(GroupAdminActivity.class, d.current().getClass());
        assertText(d, "tv_groupName", "小一班");
    }

    @Test
    public void b2_groupManagementShowsAdminsAndCount() throws Exception {
        // With two admins, the count label reads 2 and no third admin slot can be found. The
        // school group's extra entry is labelled as classes.
        Phone d = group(PRINCIPAL, "鹿城区实验幼儿园");
        assertText(d, "tv_groupNum", "共2人");
        assertText(d, "tv_groupName1", "张园长");
        assertText(d, "tv_groupName2", "李老师");
        assertNull(d.find("ll3"));
        assertText(d, "tv_class_or_comment", "班级");
    }

    @Test
    public void b3_chatInTheGroup() throws Exception {
        Phone d = group(PARENT, "小一班");
        // The send button sits at the bottom of the scrolling group page, so the page is scrolled
        // before the tap.
        scrollDown(d);
        d.tap("btn_sendMsg");
        assertEquals(ChatActivity.class, d.current().getClass());
        assertText(d, "tv_title", "小一班");
        // The typed text should appear as a message bubble once it has been sent, which see waits
        // for.
        d.type("et_msg", "大家好，我是小明妈妈");
        d.tap("btn_send");
        assertNotNull(d.see("大家好，我是小明妈妈"));
    }

    @Test
    public void b4_muteAndUnmuteTheGroup() throws Exception {
        Phone d = group(PRINCIPAL, "鹿城区实验幼儿园");
        scrollDown(d);
        // The do-not-disturb switch starts checked, which matches the group's receive-and-notify
        // option.
        assertTrue(checked(d));
        d.tap("btnSwitch_Conservation");
        // Toggling the switch should store ReceiveNotNotify for group school_1 in the IM layer.
        assertEquals(TIMGroupReceiveMessageOpt.ReceiveNotNotify, IMCloud.selfInfo("school_1").getReceiveMessageOpt());
        // Reopening proves that the switch is rebuilt from the stored option and not just left as
        // it was. until is needed because that state loads after the screen opens.
        reopen(d, "鹿城区实验幼儿园");
        scrollDown(d);
        assertTrue(until(d, () -> !checked(d)));
        d.tap("btnSwitch_Conservation");
        assertEquals(TIMGroupReceiveMessageOpt.ReceiveAndNotify, IMCloud.selfInfo("school_1").getReceiveMessageOpt());
        reopen(d, "鹿城区实验幼儿园");
        scrollDown(d);
        assertTrue(until(d, () -> checked(d)));
    }

    @Test
    public void b4_serverDown() throws Exception {
        Phone d = group(PRINCIPAL, "鹿城区实验幼儿园");
        scrollDown(d);
        assertTrue(checked(d));
        // Offline, the toggle's request fails. The 2 s wait happens inside the block so the
        // failure is handled before the network returns.
        Device.offline(() -> {
            d.tap("btnSwitch_Conservation");
            d.waitMs(2000);
        });
        // After the failure the switch must be back to checked, and the stored option must be
        // unchanged.
        assertTrue(checked(d));
        assertEquals(TIMGroupReceiveMessageOpt.ReceiveAndNotify, IMCloud.selfInfo("school_1").getReceiveMessageOpt());
        // Counts the success log entries under tag syq for the whole test. The offline toggle must
        // leave that count at two.
        assertEquals(2, ShadowLog.getLogsForTag("syq").stream().filter(l -> l.msg.equals("modifyMemberInfo succ")).count());
    }

    @Test
    public void b5_setMyGroupNickname() throws Exception {
        // Signs in with a further account that has no constant of its own.
        Phone d = group("13800000004", "小一班");
        d.tap("rll_namecard");
        assertEquals(NameCardActivity.class, d.current().getClass());
        d.type("et_namecard", "小红爸爸");
        // The submit button is tapped by its visible label, not by an id.
        d.tap("提交");
        // toast returns the last toast even when it never matched, so a failure here shows which
        // toast appeared instead.
        assertEquals("群昵称设置成功", d.toast("群昵称设置成功"));
        // Gives the name card screen time to close and the group page time to refresh before the
        // new nickname is read.
        d.waitMs(1000);
        assertText(d, "tv_namecard", "小红爸爸");
    }

    @Test
    public void b6_membersAndOpeningOne() throws Exception {
        Phone d = group(PRINCIPAL, "小一班");
        d.tap("rll_normal_member");
        assertEquals(AppGroupMemberActivity.class, d.current().getClass());
        // Member headings carry counts: two admins and two parents.
        assertNotNull(d.see("管理员（2人）"));
        assertNotNull(d.see("家长(2人)"));
        TextView tag = (TextView) d.see("家长");
        // The parents role tag must be readable: its text colour has to differ from the fill
        // colour of its rounded background.
        assertNotEquals(tag.getCurrentTextColor(), ((GradientDrawable) tag.getBackground()).getColor().getDefaultColor());
        assertNotNull(d.see("小一班李老师"));
        // tv_mine marks the signed-in user's own row in the list.
        assertNotNull(d.see("tv_mine"));
        // One member opens a chat straight away. The other opens a profile that offers adding them
        // as a friend.
        d.tap("王妈妈");
        assertEquals(ChatActivity.class, d.current().getClass());
        d.back();
        d.tap("小一班李老师");
        assertEquals(PersonDetailActivity.class, d.current().getClass());
        assertText(d, "btn_sendmsg", "添加好友");
    }

    @Test
    public void b6_addFriendServerDown() throws Exception {
        Phone d = members(PRINCIPAL, "小一班");
        d.tap("小一班李老师");
        assertText(d, "btn_sendmsg", "添加好友");
        // Adding the friend while offline should give the network error toast and leave no
        // progress dialog showing.
        Device.offline(() -> d.tap("btn_sendmsg"));
        assertEquals("网络异常，请稍后重试", d.toast("网络异常，请稍后重试"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void b7_inviteAFriendIntoTheGroup() throws Exception {
        Phone d = members(CHEN, "瓯海区阳光幼儿园");
        // The title bar's right icon opens a menu of member actions: invite, appoint and remove.
        d.tap("iv_titleRight");
        d.tap("tv_inivte");
        assertEquals(MineFriendsActivity.class, d.current().getClass());
        d.tap("赵爸爸");
        assertEquals(InivteMeberActivity.class, d.current().getClass());
        d.tap("btn_invite");
        assertEquals("已发送邀请", d.toast("已发送邀请"));
        d.waitMs(1000);
        // After going back, the member list should show the invited friend. row waits up to 10 s
        // for that row.
        d.back();
        assertEquals(AppGroupMemberActivity.class, d.current().getClass());
        assertNotNull(row(d, "list_member", "赵爸爸", "tv_memberName"));
    }

    @Test
    public void b8_appointAndRevokeAnAdmin() throws Exception {
        Phone d = members(CHEN, "瓯海区阳光幼儿园");
        d.tap("iv_titleRight");
        d.tap("tv_addAdmin");
        // Every row has a btn_appoint with the same id, so the button is taken from the row found
        // by the member's name and clicked directly.
        View appoint = row(d, "list_member", "冯老师", "tv_memberName").findViewById(R.id.btn_appoint);
        assertEquals("任命", ((TextView) appoint).getText().toString());
        appoint.performClick();
        d.settle(300);
        assertEquals("任命管理员成功", d.toast("任命管理员成功"));
        // Appointing raises the admin heading from five to six, and revoking brings it back to
        // five.
        assertNotNull(d.see("管理员（6人）"));
        d.tap("iv_titleRight");
        d.tap("tv_addAdmin");
        View revoke = row(d, "list_member", "冯老师", "tv_memberName").findViewById(R.id.btn_appoint);
        assertEquals("卸任", ((TextView) revoke).getText().toString());
        revoke.performClick();
        d.settle(300);
        assertEquals("撤销管理员成功", d.toast("撤销管理员成功"));
        assertNotNull(d.see("管理员（5人）"));
    }

    @Test
    public void b9_removeAMember() throws Exception {
        Phone d = members(CHEN, "瓯海区阳光幼儿园");
        d.tap("iv_titleRight");
        d.tap("tv_remove");
        // In remove mode the same per-row btn_appoint button starts the removal, and "是" confirms
        // it in the dialog.
        row(d, "list_member", "卫老师", "tv_memberName").findViewById(R.id.btn_appoint).performClick();
        d.settle(100);
        d.tap("是");
        // rowNow is used here because the row is expected to vanish. row would spend its full 10 s
        // waiting for a row that should be gone.
        assertTrue(until(d, () -> rowNow(d, "list_member", "卫老师", "tv_memberName") == null));
        d.back();
        d.tap("rll_normal_member");
        // Waiting for a row that should still be there first makes sure the list has loaded, so
        // the missing row proves removal and not an empty list.
        assertNotNull(row(d, "list_member", "冯老师", "tv_memberName"));
        assertNull(rowNow(d, "list_member", "卫老师", "tv_memberName"));
    }

    @Test
    public void b10_aSchoolsClasses() throws Exception {
        Phone d = group(PRINCIPAL, "鹿城区实验幼儿园");
        d.tap("ll_class");
        assertEquals(ClassGroupActivity.class, d.current().getClass());
        // The class list reports two classes. Each row shows student and linked-parent counts, the
        // class owner and the term dates.
        assertText(d, "tv_classNum", "班级数：2");
        View row = row(d, "class_list", "小一班", "tv_class_Name");
        assertEquals("学生:2人", text(row, R.id.tv_groupNum));
        assertEquals("关联家长:2人", text(row, R.id.tv_relevance_parent));
        assertEquals("小一班李老师", text(row, R.id.tv_groupOwnerName));
        assertEquals("2026/09/01 - 2027/07/01", text(row, R.id.tv_date));
        d.tap("小一班");
        assertEquals(GroupAdminActivity.class, d.current().getClass());
        // From a class group the same entry is labelled as evaluations, not as classes as in the
        // school group.
        assertText(d, "tv_class_or_comment", "评价");
    }

    @Test
    public void b11_readAnnouncements() throws Exception {
        Phone d = group(PARENT, "小一班");
        d.tap("ll_notice");
        // A parent gets no publish button on the announcement list.
        assertNull(d.find("发布"));
        d.tap("开学通知");
        assertEquals(GroupNoticeDetailActivity.class, d.current().getClass());
        assertText(d, "notice_title", "开学通知");
        assertText(d, "tv_notice_publish_name", "李老师");
        assertText(d, "tv_notice_publish_time", "2026-08-25 09:00");
    }

    /** B11: back from an announcement read on the second page, the list holds each announcement once. */
    @Test
    public void b11_pagesAfterReadingOne() throws Exception {
        // Posts eleven notifications straight to the backend with the principal's token, each
        // title ending in its index.
        Phone d = group(PRINCIPAL, "中二班");
        for (int i = 0; i < 11; i++) {
            get(Device.backend().url() + "IM/sendgroup?groupId=class_2&notification=x&notificationTitle=%E9%80%9A%E7%9F%A5" + i
                    + "&member_Account=" + PRINCIPAL + "&token=" + SpfUtils.getSpfUtils(Device.app()).getToken());
        }
        d.tap("ll_notice");
        ListView list = (ListView) d.see("notice_list");
        // Selecting near the end and then dragging up triggers loading of the next page. until
        // waits until more than ten rows are loaded.
        list.setSelection(9);
        d.drag("notice_list", "up");
        until(d, () -> list.getCount() > 10);
        list.setSelection(10);
        // Opens an announcement from the second page.
        d.tap("通知0");
        assertEquals(GroupNoticeDetailActivity.class, d.current().getClass());
        int loaded = list.getCount();
        d.back();
        // Going back reloads the list. Once the count changes it must be exactly one page of ten,
        // with no earlier pages appended a second time.
        until(d, () -> list.getCount() != loaded);
        assertEquals(10, list.getCount());
    }

    @Test
    public void b12_publishAnAnnouncement() throws Exception {
        Phone d = group(PRINCIPAL, "鹿城区实验幼儿园");
        d.tap("ll_notice");
        d.tap("发布");
        // The publish form shows the class-group image before any target is chosen.
        assertNotNull(((ImageView) d.see("iv_class_group")).getDrawable());
        d.type("et_notice_title", "家长会通知");
        d.type("et_notice_content", "本周五下午三点在多功能厅开家长会。");
        // Selects the class as a target. Reopening the class group afterwards shows that the
        // announcement also reached it.
        d.tap("ll_class");
        d.tap("发布");
        assertEquals("发布成功", d.toast("发布成功"));
        d.waitMs(1000);
        assertNotNull(d.see("家长会通知"));
        d.back();
        reopen(d, "小一班");
        d.tap("ll_notice");
        assertNotNull(d.see("家长会通知"));
    }

    @Test
    public void b13_albumAndDeletingAnEntry() throws Exception {
        Phone d = group(PRINCIPAL, "中二班");
        // With the backend down, opening the album must give the network error toast and leave no
        // loading dialog behind.
        Device.backend().down = true;
        try {
            d.tap("ll_allbum");
            assertEquals("网络异常，请稍后重试", d.toast("网络异常，请稍后重试"));
            assertNull(d.find("正在加载"));
            Device.backend().down = false;
            d.back();
            d.tap("ll_allbum");
            assertNotNull(d.see("秋游"));
            d.tap("iv_adblum_delete");
            // The backend goes down again between the delete tap and the confirmation, so the
            // confirmed delete fails. No deleting dialog may stay on screen.
            Device.backend().down = true;
            d.tap("是");
            assertNull(d.find("正在删除"));
        } finally {
            // Cleared in finally so the flag is reset even when an assertion in the block fails.
            Device.backend().down = false;
        }
        // With the backend back, the real delete removes the only entry, and the empty-state image
        // becomes visible.
        d.tap("iv_adblum_delete");
        d.tap("是");
        assertEquals("删除成功", d.toast("删除成功"));
        assertNull(d.find("秋游"));
        assertEquals(View.VISIBLE, d.current().findViewById(R.id.iv_nodata).getVisibility());
        // Uploading one picked image with a caption should add a new entry that shows that
        // caption.
        d.tap("上传");
        d.pick(image("f"));
        d.type("idea", "冬至");
        d.tap("上传");
        assertNotNull(d.see("冬至"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void b14_uploadPhotosToTheAlbum() throws Exception {
        // Native graphics mode is needed so that middle draws real pixels. Without it the pixel
        // check cannot see the image.
        Phone d = group(TEACHER, "小一班");
        d.tap("ll_allbum");
        d.tap("上传");
        d.pick(image("a"), image("b"));
        assertEquals(PublishAdbulmActivity.class, d.current().getClass());
        // The counter shows how many pictures were picked, here 2.
        assertText(d, "tv_adbulm_num", "2");
        // the picked pictures show before they are uploaded
        View first = ((ViewGroup) d.see("grid_rlv")).getChildAt(0).findViewById(R.id.select_image);
        // image writes solid red PNGs, so a red centre pixel means the thumbnail has loaded. The
        // loop polls up to 50 times at 100 ms, 5 s in all.
        for (int i = 0; i < 50 && middle(first) != Color.RED; i++) {
            d.settle(100);
        }
        assertEquals(Color.RED, middle(first));
        d.type("idea", "运动会");
        d.tap("上传");
        assertEquals("上传成功", d.toast("上传成功"));
        d.waitMs(1000);
        assertNotNull(d.see("运动会"));
    }

    @Test
    public void b15_previewPicksAndViewAlbumPhotos() throws Exception {
        Phone d = group(TEACHER, "小一班");
        d.tap("ll_allbum");
        d.tap("上传");
        d.pick(image("d"), image("e"));
        // Opening the second picked image shows the preview at page 2/2. Deleting it and
        // confirming leaves 1/1.
        d.item("grid_rlv", 1);
        assertEquals(DeleteAlbumActivity.class, d.current().getClass());
        assertText(d, "page", "2/2");
        d.tap("delete");
        d.tap("删除");
        assertText(d, "page", "1/1");
        d.back();
        // Cancels out of publishing and returns to the album list.
        d.tap("取消");
        // Each album entry holds a grid of photos. Clicking child 1 opens the viewer on the second
        // photo, so the position reads 2/2.
        ViewGroup grid = row(d, "list_album", "六一儿童节", "tv_album_conten").findViewById(R.id.ng_album);
        grid.getChildAt(1).performClick();
        d.settle(300);
        assertEquals(PhotoViewActivity.class, d.current().getClass());
        assertText(d, "current_position", "2/2");
        String photo = d.current().getIntent().getStringArrayListExtra("imageUrl").get(1);
        // The photo URL passed to the viewer must be served over HTTP with content type image/png.
        assertEquals("image/png", new URL(photo).openConnection().getContentType());
    }

    @Test
    public void b16_createGroupFormAsFarAsItGoes() throws Exception {
        Phone d = Phone.at(PRINCIPAL);
        // The create-group screen is started directly by intent from the current activity, not
        // reached by taps.
        open(d, CreateGroupActivity.class);
        assertText(d, "tv_create_group_name", "张园长");
        assertText(d, "tv_create_group_phone", PRINCIPAL);
        d.tap("rll_type");
        d.tap("确定");
        // Confirming the type picker without a change selects the public type.
        assertText(d, "tv_type", "public(公开群)");
        d.tap("rll_license");
        // External storage is reported as mounted before the camera option is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        d.tap("take_photo");
        // Recreating the activity while the camera is open means the result has to be handled by a
        // new instance of the screen.
        d.current().recreate();
        d.settle(300);
        shadowOf(d.current()).callOnActivityResult(AlbumDialog2.CAMERA_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("syq");
        // Delivering the camera result with an empty intent should log a path ending in ".png*" as
        // the last syq entry.
        assertTrue(logs.get(logs.size() - 1).msg.endsWith(".png*"));
    }

    @Test
    public void b17_chatRecordScreenAndC8FriendShellsShowTheirLayout() throws Exception {
        Phone d = Phone.at(PARENT);
        // Each of these screens must open and then return to Home when going back.
        for (Class<? extends Activity> screen : new Class[]{ChatRecordActivity.class, CheckFriendActivity.class, FrendDetailActivity.class}) {
            open(d, screen);
            assertEquals(screen, d.current().getClass());
            d.back();
            assertEquals(HomeActivity.class, d.current().getClass());
        }
    }

    @Test
    public void c1_friendListSearchAndLetterBar() throws Exception {
        Phone d = friends(PARENT);
        assertNotNull(d.see("李老师"));
        assertEquals("L", text(row(d, "recyclerView", "李老师", "tv_name"), R.id.tv_letter));
        View bar = d.find("sideBar");
        // The bar is treated as 27 equal letter slots. 25.5/27 of its height is the middle of the
        // 26th slot; for a 270 px bar, that is y = 255. The overlay letter should read Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        d.waitMs(100);
        assertText(d, "dialog", "Z");
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
        d.type("et_search", "z");
        assertNull(d.find("李老师"));
        // In the list filtered by "z", position 1 opens that friend's profile.
        d.item("recyclerView", 1);
        assertEquals(PersonDetailActivity.class, d.current().getClass());
        assertText(d, "tv_friend_name", "赵爸爸");
    }

    /** Friends under the same letter ("#" too) are equal to the comparator, both ways. */
    @Test
    public void c1_sameLetterComparesEqual() {
        SortModel a = new SortModel();
        SortModel b = new SortModel();
        a.setLetters("#");
        b.setLetters("#");
        // Two entries with the same letter compare as 0.
        assertEquals(0, new PinyinComparator().compare(a, b));
        b.setLetters("@");
        // A "#" entry compares as greater than one marked "@".
        assertEquals(1, new PinyinComparator().compare(a, b));
    }

    @Test
    public void c2_addAFriendByPhone() throws Exception {
        Phone d = friends("13800000024");
        d.tap("tv_add_firend");
        d.type("et_search", CHEN);
        d.tap("rll_search");
        assertEquals(SearchResultActivity.class, d.current().getClass());
        assertText(d, "tv_friend_name", "陈园长");
        // The nickname entered with the request becomes the name the new friend is listed under
        // after going back.
        d.type("et_nickname", "陈园长姐");
        d.tap("btn_add_friend");
        assertEquals("添加好友申请已发出, 等待对方同意哦~", d.toast("添加好友申请已发出, 等待对方同意哦~"));
        d.waitMs(1000);
        d.back();
        assertNotNull(d.see("陈园长姐"));
    }

    @Test
    public void c2_serverDown() throws Exception {
        Phone d = friends("13800000024");
        d.tap("tv_add_firend");
        d.type("et_search", CHEN);
        Device.backend().down = true;
        try {
            d.tap("rll_search");
            assertEquals("网络异常，请稍后重试", d.toast("网络异常，请稍后重试"));
            d.back();
            Device.backend().down = false;
            d.tap("rll_search");
            // Waits for the search result to load before the backend goes down again.
            d.see("btn_add_friend");
            Device.backend().down = true;
            // Clears the earlier identical toast. Without the reset, toast would match the old
            // message at once and the second failure would go unchecked.
            ShadowToast.reset();
            d.tap("btn_add_friend");
            assertEquals("网络异常，请稍后重试", d.toast("网络异常，请稍后重试"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Device.backend().down = false;
        }
    }

    @Test
    public void c3_aPersonsProfile() throws Exception {
        Phone d = friends(PARENT);
        d.tap("赵爸爸");
        assertEquals(PersonDetailActivity.class, d.current().getClass());
        assertText(d, "tv_friend_name", "赵爸爸");
        // The profile shows the phone number with its middle four digits masked.
        assertText(d, "tv_friend_phone", "138****0004");
        assertText(d, "btn_sendmsg", "发送消息");
        assertNotNull(d.see("删除好友"));
    }

    @Test
    public void c4_setARemark() throws Exception {
        Phone d = friends("13800000004");
        d.tap("李老师");
        d.tap("rll_setnickname");
        assertEquals(NameCardActivity.class, d.current().getClass());
        d.type("et_namecard", "小明老师");
        d.tap("提交");
        assertEquals("设置备注成功", d.toast("设置备注成功"));
        d.waitMs(1000);
        d.back();
        // The remark replaces the listed name. The profile shows the remark as its name and the
        // original name on the remark line.
        assertNotNull(d.see("小明老师"));
        d.tap("小明老师");
        assertText(d, "tv_friend_name", "小明老师");
        assertText(d, "tv_friend_remark", "李老师");
    }

    @Test
    public void c5_deleteAFriend() throws Exception {
        Phone d = friends("13800000022");
        d.tap("吴老师");
        d.tap("删除好友");
        d.tap("是");
        assertEquals("删除好友成功", d.toast("删除好友成功"));
        d.waitMs(1000);
        // Deleting a friend returns to Home, so the friend list is opened again from the contacts
        // tab.
        assertEquals(HomeActivity.class, d.current().getClass());
        d.tap("rb_conact");
        d.tap("rll_follow");
        // Waits for the loading text to disappear so that the missing friend reflects the reloaded
        // list.
        assertTrue(until(d, () -> d.find("正在加载中") == null));
        assertNull(d.find("吴老师"));
    }

    @Test
    public void c6_inviteANonUserToRegister() throws Exception {
        Phone d = friends(PARENT);
        d.tap("tv_add_firend");
        d.type("et_search", "13912345678");
        d.tap("rll_search");
        assertNotNull(d.see("该用户还未注册"));
        d.tap("btn_register");
        assertEquals("分享成功", d.toast("分享成功"));
        // Both invitation pages are fetched over HTTP, and each must contain the expected text.
        assertTrue(get(URLConstant.h5url + "webinvitregister.html?userid=1").contains("甲课虫"));
        assertTrue(get(URLConstant.h5url + "inviter?userid=1").contains("王妈妈"));
    }

    @Test
    public void c7_chatOneToOne() throws Exception {
        Phone d = friends(PARENT);
        d.tap("李老师");
        d.tap("btn_sendmsg");
        assertEquals(ChatActivity.class, d.current().getClass());
        assertText(d, "tv_title", "李老师");
        d.type("et_msg", "李老师好");
        d.tap("btn_send");
        assertNotNull(d.see("李老师好"));
    }

    @Test
    public void e1_imSignInAndSignOut() throws Exception {
        // A Phone created without home starts at the app launch, not at a signed-in home screen.
        Phone d = new Phone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Marks the guide as seen and stores an empty token before launch, then signs in through
        // the password form.
        SpfUtils.getSpfUtils(Device.app()).setguide(true);
        SpfUtils.getSpfUtils(Device.app()).setStoken("");
        d.launch().waitMs(3000);
        d.tap("tv_codename");
        d.type("et_phoneNum", "13800000023");
        d.type("et_passwd", "123456");
        d.tap("btn_login");
        assertEquals(HomeActivity.class, d.current().getClass());
        // Signing in should also log the account into the IM SDK under its phone number. Exiting
        // from the settings screen logs it out.
        assertEquals("13800000023", TIMManager.getInstance().getLoginUser());
        d.tap("rb_mine");
        d.tap("tv_setting");
        d.tap("btn_exit");
        assertNull(TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void e2_conversationListWithUnreadCounts() throws Exception {
        // Two messages arrive before the account signs in. The conversation row and the message
        // tab should each count 2 unread.
        TIMServerApi.deliverMessage(TIMConversationType.C2C, QIAN, "13800000025", "在吗");
        TIMServerApi.deliverMessage(TIMConversationType.C2C, QIAN, "13800000025", "明天 要交材料");
        Phone d = Phone.at(QIAN);
        d.tap("rb_message");
        View row = row(d, "lv_conversation", "孙老师", "name");
        assertEquals("2", text(row, R.id.unread_num));
        // The ordinary space in the last message is expected back as a no-break space in the row's
        // preview.
        assertEquals("明天\u00A0要交材料", text(row, R.id.last_message));
        assertText(d, "tabUnread", "2");
        d.tap("孙老师");
        assertEquals(ChatActivity.class, d.current().getClass());
        d.back();
        // Opening the chat marks the messages read. The tab badge goes away and the row's badge is
        // hidden with INVISIBLE, not GONE.
        assertTrue(until(d, () -> d.find("tabUnread") == null));
        assertEquals(View.INVISIBLE, row(d, "lv_conversation", "孙老师", "name").findViewById(R.id.unread_num).getVisibility());
    }

    @Test
    public void e3_chatSendsAndShowsMessages() throws Exception {
        Phone d = friends("13800000004");
        d.tap("陈园长");
        d.tap("btn_sendmsg");
        d.type("et_msg", "下午开会");
        d.tap("btn_send");
        // The reply is delivered while the chat is open, and it must appear next to the sent
        // message.
        TIMServerApi.deliverMessage(TIMConversationType.C2C, "13800000004", CHEN, "收到");
        d.settle(300);
        assertNotNull(d.see("下午开会"));
        assertNotNull(d.see("收到"));
    }

    // ---- rules ----

    @Test
    public void aParentSeesOnlyTheirClassGroupAndCannotManage() throws Exception {
        // A parent gets no group-management entry and sees no class group other than their own.
        Phone d = contacts(PARENT);
        d.see("小一班");
        assertNull(d.find("rll_group"));
        assertNull(d.find("中二班"));
        d.tap("小一班");
        d.tap("ll_class");
        // Opening the class list gives a permission toast. The album opens read-only, with no
        // upload or delete controls.
        assertEquals("您的权限不够，无法查看该内容", d.toast("您的权限不够，无法查看该内容"));
        d.tap("ll_allbum");
        assertNotNull(d.see("六一儿童节"));
        assertNull(d.find("上传"));
        assertNull(d.find("iv_adblum_delete"));
    }

    @Test
    public void aMemberAfterFiveAdminsKeepsTheirRoleAndNameCard() throws Exception {
        // A member listed after the five admins keeps their own name card, and the fifth admin
        // slot is shown. Without a manager role the member screen has no title-bar menu.
        Phone d = group(QIAN, "瓯海区阳光幼儿园");
        assertText(d, "tv_namecard", "钱老师(音乐)");
        assertNotNull(d.see("tv_groupName5"));
        d.tap("rll_normal_member");
        assertNull(d.find("iv_titleRight"));
    }

    @Test
    public void anAdminMayOnlyInvite() throws Exception {
        // An admin account's member menu offers invite but neither appoint nor remove.
        Phone d = members("13800000022", "瓯海区阳光幼儿园");
        d.tap("iv_titleRight");
        assertNotNull(d.see("tv_inivte"));
        assertNull(d.find("tv_addAdmin"));
        assertNull(d.find("tv_remove"));
    }

    @Test
    public void aClassGroupNotJoinedStaysClosed() throws Exception {
        Phone d = group(TEACHER, "鹿城区实验幼儿园");
        d.tap("ll_class");
        d.tap("中二班");
        // A teacher not in that class group gets a toast instead of the group page.
        assertEquals("您还未加入该班级群 无法查看", d.toast("您还未加入该班级群 无法查看"));
    }

    @Test
    public void anAnnouncementNeedsATitleOfFourToTenAndContent() throws Exception {
        Phone d = group(TEACHER, "小一班");
        d.tap("ll_notice");
        d.tap("发布");
        // A two-character title fails the length rule. A four-character title passes, and the
        // empty content is then reported.
        d.type("et_notice_title", "通知");
        d.tap("发布");
        assertEquals("请输入正确的标题", d.toast("请输入正确的标题"));
        d.type("et_notice_title", "秋游通知");
        d.tap("发布");
        assertEquals("请输入通知的内容", d.toast("请输入通知的内容"));
    }

    @Test
    public void anAlbumUploadNeedsACaption() throws Exception {
        Phone d = group(TEACHER, "小一班");
        d.tap("ll_allbum");
        d.tap("上传");
        d.pick(image("c"));
        d.tap("上传");
        // Uploading without a caption is refused, and the screen stays on the publish form.
        assertEquals("请输入内容", d.toast("请输入内容"));
        assertEquals(PublishAdbulmActivity.class, d.current().getClass());
    }

    @Test
    public void friendSearchMatchesNamesAndInitials() throws Exception {
        Phone d = friends(PARENT);
        d.see("张园长");
        // Search matches a part of the name. "zbb" matches by the pinyin initials of the name.
        d.type("et_search", "老师");
        assertNotNull(d.see("李老师"));
        assertNull(d.find("赵爸爸"));
        d.type("et_search", "zbb");
        assertNotNull(d.see("赵爸爸"));
        assertNull(d.find("张园长"));
    }

    @Test
    public void addingYourselfOrAnUnknownPhoneIsRefused() throws Exception {
        Phone d = friends(PARENT);
        d.tap("tv_add_firend");
        d.type("et_search", PARENT);
        d.tap("rll_search");
        // Searching your own number shows a refusal dialog. An unregistered-looking number shows
        // the no-data view with no add button.
        assertNotNull(d.see("您不能添加自己为好友"));
        d.tap("确定");
        d.type("et_search", "13912340000");
        d.tap("rll_search");
        assertNotNull(d.see("ll_nodata"));
        assertNull(d.find("btn_add_friend"));
    }

    @Test
    public void unreadCountsLeaveOutStrangers() throws Exception {
        for (int i = 0; i < 12; i++) {
            TIMServerApi.deliverMessage(TIMConversationType.C2C, "13800000028", "13800000027", "第" + i + "条");
        }
        TIMServerApi.deliverMessage(TIMConversationType.C2C, "13800000028", "13800000025", "你好");
        Phone d = Phone.at("13800000028");
        d.tap("rb_message");
        // Only the twelve messages from the known sender are listed and counted, so both the row
        // and the tab show 12, not 13.
        assertEquals("12", text(row(d, "lv_conversation", "冯老师", "name"), R.id.unread_num));
        assertNull(d.find("你好"));
        assertText(d, "tabUnread", "12");
    }

    // ---- helpers ----

    /** The device, waiting (up to 10 s) for what a tap or a check needs to come in from the servers. */
    private static class Phone extends Device {
        /**
         * Passes System.out on to the Device constructor.
         */
        Phone() throws IOException {
            super(System.out);
        }

        /**
         * Builds a device and hands the account's number to home. The tests then act from the
         * signed-in home screen.
         */
        static Phone at(String phone) throws IOException {
            Phone d = new Phone();
            d.home(phone);
            return d;
        }

        /**
         * Polls find up to 100 times, settling 100 ms each, so up to 10 s. It returns null if the
         * target never appears, so assertNotNull(see(...)) is the real check and a bare call only
         * waits.
         */
        View see(String target) {
            for (int i = 0; i < 100 && find(target) == null; i++) {
                settle(100);
            }
            return find(target);
        }

        /**
         * Polls the same way until the last toast equals the expected text. It returns whatever
         * the last toast is, matched or not.
         */
        String toast(String expected) {
            for (int i = 0; i < 100 && !expected.equals(lastToast()); i++) {
                settle(100);
            }
            return lastToast();
        }

        @Override
        public void tap(String target) {
            see(target);
            super.tap(target);
        }

        @Override
        public void type(String target, String text) {
            see(target);
            super.type(target, text);
        }

        @Override
        public void item(String list, int n) {
            see(list);
            super.item(list, n);
        }
    }

    /** Waits (up to 10 s) until the condition holds. */
    private static boolean until(Phone d, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            d.settle(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * see waits for the switch before its state is read.
     */
    private static boolean checked(Phone d) {
        return ((CompoundButton) d.see("btnSwitch_Conservation")).isChecked();
    }

    /**
     * Keeps polling while the view is missing or shows other text. The final assertEquals then
     * reports the actual text.
     */
    private static void assertText(Phone d, String id, String expected) {
        for (int i = 0; i < 100 && (d.find(id) == null || !expected.equals(text(d, id))); i++) {
            d.settle(100);
        }
        assertEquals(expected, text(d, id));
    }

    /**
     * Opens the contacts tab from the home screen.
     */
    private static Phone contacts(String phone) throws IOException {
        Phone d = Phone.at(phone);
        d.tap("rb_conact");
        return d;
    }

    /**
     * Taps a group by its visible name in the contacts.
     */
    private static Phone group(String phone, String name) throws IOException {
        Phone d = contacts(phone);
        d.tap(name);
        return d;
    }

    /**
     * Opens the group's member list from the group page.
     */
    private static Phone members(String phone, String name) throws IOException {
        Phone d = group(phone, name);
        d.tap("rll_normal_member");
        return d;
    }

    /**
     * Opens the friend list from the contacts.
     */
    private static Phone friends(String phone) throws IOException {
        Phone d = contacts(phone);
        d.tap("rll_follow");
        return d;
    }

    /** The user swipes the group page up to its end. */
    private static void scrollDown(Phone d) {
        ((android.widget.ScrollView) d.see("scrollview")).fullScroll(View.FOCUS_DOWN);
        // The short wait lets the scroll settle before the next tap.
        d.waitMs(100);
    }

    /** Back to the contacts and into the group again (the contacts ignore taps within 2 s of wall-clock time). */
    private static void reopen(Phone d, String name) throws InterruptedException {
        // A real sleep is needed, since settling does not move wall-clock time. 2100 ms clears the
        // 2 s window with 100 ms to spare.
        d.back();
        Thread.sleep(2100);
        d.tap(name);
    }

    private static void open(Phone d, Class<? extends Activity> screen) {
        // Starts the screen from the current activity and settles 300 ms so it becomes the current
        // one.
        d.current().startActivity(new Intent(d.current(), screen));
        d.settle(300);
    }

    /** The row of a list whose view textId reads text (waiting for it): a shown one, else the one the adapter builds. */
    private static View row(Phone d, String list, String text, String textId) {
        // Retries rowNow up to 100 times at 100 ms. It returns null if no row ever matches.
        View found = rowNow(d, list, text, textId);
        for (int i = 0; i < 100 && found == null; i++) {
            d.settle(100);
            found = rowNow(d, list, text, textId);
        }
        return found;
    }

    /**
     * Checks the list once with no waiting, and returns the matching row or null.
     */
    private static View rowNow(Phone d, String list, String text, String textId) {
        View v = d.see(list);
        // Resolves the text view's id name to a resource id in the app's package.
        int id = v.getResources().getIdentifier(textId, "id", v.getContext().getPackageName());
        if (v instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) v;
            for (int i = 0; i < a.getCount(); i++) {
                // Positions on screen use their attached child. Any other position gets a fresh
                // view from the adapter. With first visible 3 and 5 children, position 4 is child
                // 1 and position 10 is built by the adapter.
                View row = i - a.getFirstVisiblePosition() < a.getChildCount() && i >= a.getFirstVisiblePosition()
                        ? a.getChildAt(i - a.getFirstVisiblePosition()) : a.getAdapter().getView(i, null, a);
                View t = row.findViewById(id);
                // In adapter lists the text view must also be VISIBLE, so hidden copies of the
                // text do not match.
                if (t != null && t.getVisibility() == View.VISIBLE && text.equals(((TextView) t).getText().toString())) {
                    return row;
                }
            }
            return null;
        }
        // Other containers, such as a RecyclerView, are searched only through their attached
        // children, and visibility is not checked.
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            TextView t = g.getChildAt(i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) {
                return g.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(Phone d, String id) {
        // Reads the text of a view found by id name. The caller must be sure that the view exists.
        return ((TextView) d.find(id)).getText().toString();
    }

    private static String text(View row, int id) {
        // Reads the text of a view inside a row by resource id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static File image(String name) throws IOException {
        // Writes a 4×4 solid red PNG to the cache directory. Reusing a name overwrites the earlier
        // file.
        File f = new File(Device.app().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.RED);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The colour at the middle of a view, drawn as the screen draws it. */
    private static int middle(View v) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\\A" delimiter makes the whole body one token. An empty body makes next throw
            // NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
