package com.nordaro.jkc.server;

import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMServerApi;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups and IM: school groups (groupType 2, classId 0) and class groups (groupType 4, the parents of the class's
 * children belong to them) with their members, kept in step with the IM service through TIMServerApi; group announcements, group albums, friends, the invite page.
 * A member's role: 1 owner, 2 admin, 3 member.
 */
class Groups {

    private static final int PAGE = 10;

    static void register(Backend b) {
        for (Map<String, Object> u : b.table("users")) {
            TIMServerApi.setProfile((String) u.get("phone"), (String) u.get("userName"), (String) u.get("picture"));
        }
        for (Map<String, Object> g : b.table("imGroups")) {
            for (Map<String, Object> baby : b.findAll("babies", "classId", g.get("classId"))) {
                for (Map<String, Object> p : b.findAll("parents", "babyId", baby.get("id"))) {
                    Map<String, Object> parent = b.find("users", "id", p.get("userId"));
                    if (num(g.get("classId")) != 0 && parent != null && member(b, g.get("groupId"), parent) == null) {
                        b.table("groupMembers").add(memberRow(b, g, parent));
                    }
                }
            }
            List<Map<String, Object>> members = b.findAll("groupMembers", "groupId", g.get("groupId"));
            members.sort((x, y) -> num(x.get("role")) - num(y.get("role")));
            for (Map<String, Object> m : members) {
                toIm(b, g, m);
            }
        }
        b.files.put("app_h5/webinvitregister.html", INVITE_PAGE.getBytes(StandardCharsets.UTF_8));

        b.route("app_h5/inviter", r -> {
            Map<String, Object> u = b.find("users", "id", r.getInt("userid", 0));
            if (u == null) {
                return Backend.fail("邀请人不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userName", u.get("userName"));
            info.put("picture", u.get("picture"));
            return Backend.ok(info);
        });

        b.route("IM/joinedgrouplist", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            Map<Integer, Map<String, Object>> bySchool = new TreeMap<>();
            for (Map<String, Object> m : b.findAll("groupMembers", "userId", u.get("id"))) {
                Map<String, Object> g = b.find("imGroups", "groupId", m.get("groupId"));
                Map<String, Object> school = bySchool.computeIfAbsent(num(g.get("schoolId")), k -> {
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("schoolGroup", null);
                    e.put("classList", new ArrayList<>());
                    return e;
                });
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("groupId", g.get("groupId"));
                item.put("name", g.get("groupName"));
                item.put("faceUrl", g.get("faceUrl"));
                if (num(g.get("classId")) == 0) {
                    school.put("schoolGroup", item);
                } else {
                    list(school.get("classList")).add(item);
                }
            }
            return Backend.ok(new ArrayList<>(bySchool.values()));
        });

        b.route("IM/selectgroupdata", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            Map<String, Object> g = b.find("imGroups", "groupId", r.get("groupId"));
            if (g == null) {
                return Backend.fail("该群不存在");
            }
            if (member(b, g.get("groupId"), u) == null) {
                return Backend.fail("您不在该群中");
            }
            Map<String, Object> info = Backend.message("查询成功");
            info.put("groupName", g.get("groupName"));
            info.put("groupType", num(g.get("groupType")));
            info.put("schoolId", num(g.get("schoolId")));
            info.put("classId", num(g.get("classId")));
            return Backend.ok(info);
        });

        b.route("IM/selectgrouptype", r -> {
            Map<String, Object> g = b.find("imGroups", "groupId", r.get("groupId"));
            if (g == null || num(g.get("groupType")) != r.getInt("groupType", -1)) {
                return Backend.fail("该群不存在");
            }
            Map<String, Object> info = Backend.message("查询成功");
            info.put("groupNews", num(g.get("groupNews")));
            return Backend.ok(info);
        });

        b.route("IM/updategrouptype", r -> {
            Map<String, Object> g = b.find("imGroups", "groupId", r.get("groupId"));
            int news = r.getInt("groupNews", -1);
            if (g == null || num(g.get("groupType")) != r.getInt("groupType", -1)) {
                return Backend.fail("该群不存在");
            }
            if (news != 0 && news != 1) {
                return Backend.fail("设置有误");
            }
            g.put("groupNews", news);
            return Backend.ok(Backend.message("设置成功"));
        });

        b.route("IM/setnamecard", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            if (!u.get("phone").equals(r.get("phone"))) {
                return Backend.fail("只能设置自己的群昵称");
            }
            Map<String, Object> m = member(b, r.get("groupId"), u);
            if (m == null) {
                return Backend.fail("您不在该群中");
            }
            String card = r.get("nameCard", "");
            try {
                TIMServerApi.setNameCard((String) m.get("groupId"), (String) u.get("phone"), card);
            } catch (IllegalArgumentException e) {
                return Backend.fail("您已不在该群中");
            }
            m.put("nameCard", card);
            return Backend.ok(Backend.message("设置成功"));
        });

        b.route("IM/selectallclass", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            Map<String, Object> g = b.find("imGroups", "groupId", r.get("groupId"));
            if (g == null || member(b, g.get("groupId"), u) == null) {
                return Backend.fail("您不在该群中");
            }
            if (num(g.get("classId")) != 0) {
                return Backend.fail("该群不是园区群");
            }
            List<Map<String, Object>> classes = new ArrayList<>();
            for (Map<String, Object> cg : b.findAll("imGroups", "schoolId", g.get("schoolId"))) {
                if (num(cg.get("classId")) == 0) {
                    continue;
                }
                List<Object> parents = new ArrayList<>();
                List<Map<String, Object>> babies = b.findAll("babies", "classId", cg.get("classId"));
                for (Map<String, Object> baby : babies) {
                    for (Map<String, Object> p : b.findAll("parents", "babyId", baby.get("id"))) {
                        if (!parents.contains(num(p.get("userId")))) {
                            parents.add(num(p.get("userId")));
                        }
                    }
                }
                List<Map<String, Object>> admins = new ArrayList<>();
                List<Map<String, Object>> members = b.findAll("groupMembers", "groupId", cg.get("groupId"));
                members.sort((x, y) -> num(x.get("role")) - num(y.get("role")));
                for (Map<String, Object> m : members) {
                    if (num(m.get("role")) <= 2) {
                        admins.add(Collections.singletonMap("nickname", cardOrName(b, m)));
                    }
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("classId", num(cg.get("classId")));
                item.put("groupId", cg.get("groupId"));
                item.put("groupName", cg.get("groupName"));
                item.put("groupUrl", cg.get("faceUrl"));
                item.put("memberNum", babies.size());
                item.put("parentsNumber", parents.size());
                item.put("startTime", cg.get("startTime"));
                item.put("endTime", cg.get("endTime"));
                item.put("exist", member(b, cg.get("groupId"), u) == null ? 0 : 1);
                item.put("adminList", admins);
                classes.add(item);
            }
            Map<String, Object> info = Backend.message("查询成功");
            info.put("schoolId", num(g.get("schoolId")));
            info.put("aList", classes);
            return Backend.ok(info);
        });

        b.route("IM/selectannouncements", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            if (member(b, r.get("groupId"), u) == null) {
                return Backend.fail("您不在该群中");
            }
            List<Map<String, Object>> rows = b.findAll("announcements", "groupId", r.get("groupId"));
            Collections.reverse(rows);
            List<Map<String, Object>> out = new ArrayList<>();
            int from = (Math.max(1, r.getInt("pageCurrent", 1)) - 1) * PAGE;
            for (Map<String, Object> a : rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()))) {
                out.add(announcement(a));
            }
            return Backend.ok(Collections.singletonMap("announcemenList", out));
        });

        b.route("IM/selectannouncementsid", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            int id = r.getInt("announcementId", 0);
            Map<String, Object> a = b.find("announcements", "id", id);
            Map<String, Object> bulletin = b.find("bulletins", "id", id);
            if (a == null && bulletin != null) {
                a = new LinkedHashMap<>(bulletin);
                a.put("title", bulletin.get("announcementTitle"));
                a.put("content", bulletin.get("announcementContent"));
                a.put("time", bulletin.get("announcementTime"));
                a.put("campus", 1);
            }
            if (a == null || num(a.get("campus")) == 0 && member(b, a.get("groupId"), u) == null) {
                return Backend.fail("公告不存在");
            }
            Map<String, Object> info = announcement(a);
            info.put("message", "查询成功");
            return Backend.ok(info);
        });

        b.route("IM/sendgroup", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            Map<String, Object> g = b.find("imGroups", "groupId", r.get("groupId"));
            Map<String, Object> m = g == null ? null : member(b, g.get("groupId"), u);
            if (!u.get("phone").equals(r.get("member_Account")) || m == null || num(m.get("role")) > 2) {
                return Backend.failText("只有群主和管理员可以发布公告");
            }
            String title = r.get("notificationTitle", "").trim();
            String content = r.get("notification", "").trim();
            if (title.isEmpty() || content.isEmpty()) {
                return Backend.failText("请输入公告的标题和内容");
            }
            boolean school = num(g.get("classId")) == 0;
            List<Object> targets = new ArrayList<>();
            targets.add(g.get("groupId"));
            if (school && "1".equals(r.get("courseType"))) {
                for (Map<String, Object> cg : b.findAll("imGroups", "schoolId", g.get("schoolId"))) {
                    if (num(cg.get("classId")) != 0) {
                        targets.add(cg.get("groupId"));
                    }
                }
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (Object target : targets) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("id", Math.max(b.nextId("announcements"), b.nextId("bulletins")));
                a.put("groupId", target);
                a.put("title", title);
                a.put("content", content);
                a.put("userId", u.get("id"));
                a.put("userName", u.get("userName"));
                a.put("time", time);
                a.put("campus", school && target.equals(g.get("groupId")) && "1".equals(r.get("campusType")) ? 1 : 0);
                b.table("announcements").add(a);
                if (num(a.get("campus")) == 1) {
                    Map<String, Object> bulletin = announcement(a);
                    bulletin.put("id", a.get("id"));
                    bulletin.put("schoolId", num(g.get("schoolId")));
                    b.table("bulletins").add(bulletin);
                }
            }
            return Backend.ok("发布成功");
        });

        b.route("IM/selectgroupalbums", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            if (member(b, r.get("groupId"), u) == null) {
                return Backend.fail("您不在该群中");
            }
            List<Map<String, Object>> rows = b.findAll("albums", "groupId", r.get("groupId"));
            Collections.reverse(rows);
            int from = Math.max(0, r.getInt("pageCurrent", 0));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()))) {
                List<Object> photos = new ArrayList<>();
                for (Object p : list(a.get("photos"))) {
                    String path = (String) p;
                    photos.add(Collections.singletonMap("photoUrl", path.startsWith("http") ? path : b.url() + path));
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", num(a.get("id")));
                item.put("photoTitle", a.get("photoTitle"));
                item.put("userName", a.get("userName"));
                item.put("photoTime", a.get("photoTime"));
                item.put("photoList", photos);
                out.add(item);
            }
            if (out.isEmpty()) {
                return Backend.fail("暂无相册");
            }
            return Backend.ok(Collections.singletonMap("aListAll", out));
        });

        b.route("IM/uploadalbum", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            if (member(b, r.get("groupId"), u) == null) {
                return Backend.failText("您不在该群中");
            }
            List<String> photos = new ArrayList<>();
            for (String p : r.get("groupAlbum", "").split(",")) {
                if (!p.trim().isEmpty()) {
                    photos.add(p.trim());
                }
            }
            if (r.get("photoTitle", "").trim().isEmpty()) {
                return Backend.failText("请输入内容");
            }
            if (photos.isEmpty()) {
                return Backend.failText("请选择图片");
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", b.nextId("albums"));
            a.put("groupId", r.get("groupId"));
            a.put("userId", u.get("id"));
            a.put("userName", u.get("userName"));
            a.put("photoTitle", r.get("photoTitle").trim());
            a.put("photoTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            a.put("photos", photos);
            b.table("albums").add(a);
            return Backend.ok("上传成功");
        });

        b.route("IM/deletegroupalbum", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            Map<String, Object> a = b.find("albums", "id", r.getInt("albumId", 0));
            if (a == null) {
                return Backend.fail("该相册不存在");
            }
            Map<String, Object> m = member(b, a.get("groupId"), u);
            if (m == null || num(m.get("role")) > 2 && !Backend.same(a.get("userId"), u.get("id"))) {
                return Backend.fail("您没有权限删除该相册");
            }
            b.table("albums").remove(a);
            return Backend.ok(Backend.message("删除成功"));
        });

        b.route("IM/getAllFriend", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : b.findAll("friends", "userId", u.get("id"))) {
                Map<String, Object> friend = b.find("users", "id", f.get("friendId"));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("account", friend.get("phone"));
                item.put("nickname", friend.get("userName"));
                item.put("remark", remark(u, friend, f));
                item.put("image", friend.get("picture"));
                item.put("sex", sex(friend));
                out.add(item);
            }
            return Backend.ok(Collections.singletonMap("aList", out));
        });

        b.route("IM/selectuserinformation", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            Map<String, Object> other = b.find("users", "phone", r.get("phone"));
            if (other == null) {
                return Backend.fail("该用户还未注册");
            }
            return Backend.ok(profile(other, ""));
        });

        b.route("IM/friendprofile", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            if (!u.get("phone").equals(r.get("fromAccount"))) {
                return Backend.fail("账号不符");
            }
            Map<String, Object> other = b.find("users", "phone", r.get("toAccount"));
            if (other == null) {
                return Backend.fail("该用户还未注册");
            }
            Map<String, Object> f = friend(b, u, other);
            return Backend.ok(profile(other, f == null ? "" : remark(u, other, f)));
        });

        b.route("IM/addFriend", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            Map<String, Object> other = b.find("users", "phone", r.get("fphone"));
            if (!u.get("phone").equals(r.get("member_Account"))) {
                return Backend.failText("账号不符");
            }
            if (other == null) {
                return Backend.failText("该用户还未注册");
            }
            if (other == u) {
                return Backend.failText("您不能添加自己为好友");
            }
            if (friend(b, u, other) != null) {
                return Backend.failText("你们已经是好友了");
            }
            addFriendRow(b, u, other, r.get("remark", ""));
            addFriendRow(b, other, u, "");
            return Backend.ok("添加成功");
        });

        b.route("IM/deletefriend", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            Map<String, Object> other = b.find("users", "phone", r.get("toAccount"));
            Map<String, Object> f = other == null ? null : friend(b, u, other);
            if (!u.get("phone").equals(r.get("fromAccount")) || f == null) {
                return Backend.fail("对方不是您的好友");
            }
            b.table("friends").remove(f);
            b.table("friends").remove(friend(b, other, u));
            return Backend.ok(Backend.message("删除成功"));
        });

        b.route("IM/addAccountPerson", r -> {
            Map<String, Object> u = b.user(r);
            if (u == null) {
                return Backend.relogin();
            }
            Map<String, Object> g = b.find("imGroups", "groupId", r.get("grouopId"));
            Map<String, Object> other = b.find("users", "phone", r.get("member_Account"));
            if (g == null || member(b, g.get("groupId"), u) == null) {
                return Backend.failText("您不在该群中");
            }
            if (other == null) {
                return Backend.failText("该用户还未注册");
            }
            if (member(b, g.get("groupId"), other) != null) {
                return Backend.failText("对方已在群中");
            }
            Map<String, Object> m = memberRow(b, g, other);
            b.table("groupMembers").add(m);
            TIMServerApi.setProfile((String) other.get("phone"), (String) other.get("userName"), (String) other.get("picture"));
            toIm(b, g, m);
            return Backend.ok("已发送邀请");
        });
    }

    private static final String INVITE_PAGE = "<html><head><meta charset=\"utf-8\"><title>甲课虫</title></head><body>"
            + "<h3 id=\"who\">甲课虫，一种教育分享方式</h3><p>海量课程，便捷的校园管理，尽在甲课虫app</p><script>"
            + "var id=new URLSearchParams(location.search).get('userid');"
            + "fetch('inviter?userid='+id).then(function(r){return r.json();}).then(function(j){"
            + "if(j.state==1)document.getElementById('who').textContent=j.info.userName+' 邀请您加入甲课虫';});"
            + "</script></body></html>";

    private static void toIm(Backend b, Map<String, Object> g, Map<String, Object> m) {
        String groupId = (String) g.get("groupId");
        String phone = (String) b.find("users", "id", m.get("userId")).get("phone");
        int role = num(m.get("role"));
        if (role == 1) {
            TIMServerApi.createGroup(groupId, (String) g.get("groupName"), phone, (String) g.get("faceUrl"));
        } else {
            TIMServerApi.addMember(groupId, phone, role == 2 ? TIMGroupMemberRoleType.Admin : TIMGroupMemberRoleType.Normal);
        }
        if (!((String) m.get("nameCard")).isEmpty()) {
            TIMServerApi.setNameCard(groupId, phone, (String) m.get("nameCard"));
        }
    }

    /** A new plain member of the group. */
    private static Map<String, Object> memberRow(Backend b, Map<String, Object> g, Map<String, Object> user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.nextId("groupMembers"));
        m.put("groupId", g.get("groupId"));
        m.put("userId", user.get("id"));
        m.put("role", 3);
        m.put("nameCard", "");
        return m;
    }

    private static Map<String, Object> member(Backend b, Object groupId, Map<String, Object> user) {
        for (Map<String, Object> m : b.findAll("groupMembers", "groupId", groupId)) {
            if (Backend.same(m.get("userId"), user.get("id"))) {
                return m;
            }
        }
        return null;
    }

    private static String cardOrName(Backend b, Map<String, Object> m) {
        String card = (String) m.get("nameCard");
        return card.isEmpty() ? (String) b.find("users", "id", m.get("userId")).get("userName") : card;
    }

    private static Map<String, Object> announcement(Map<String, Object> a) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("announcementId", num(a.get("id")));
        item.put("announcementTitle", a.get("title"));
        item.put("announcementContent", a.get("content"));
        item.put("announcementTime", a.get("time"));
        item.put("userName", a.get("userName"));
        return item;
    }

    private static Map<String, Object> friend(Backend b, Map<String, Object> user, Map<String, Object> other) {
        for (Map<String, Object> f : b.findAll("friends", "userId", user.get("id"))) {
            if (Backend.same(f.get("friendId"), other.get("id"))) {
                return f;
            }
        }
        return null;
    }

    private static void addFriendRow(Backend b, Map<String, Object> user, Map<String, Object> other, String remark) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", b.nextId("friends"));
        f.put("userId", user.get("id"));
        f.put("friendId", other.get("id"));
        f.put("remark", remark);
        b.table("friends").add(f);
    }

    /** The remark the user gave the friend: the one set in IM, else the one sent with the friend request. */
    private static String remark(Map<String, Object> user, Map<String, Object> friend, Map<String, Object> row) {
        String im = TIMServerApi.getRemark((String) user.get("phone"), (String) friend.get("phone"));
        return im.isEmpty() ? (String) row.get("remark") : im;
    }

    private static Map<String, Object> profile(Map<String, Object> user, String remark) {
        Map<String, Object> info = Backend.message("查询成功");
        info.put("phone", user.get("phone"));
        info.put("userName", user.get("userName"));
        info.put("userPicture", user.get("picture"));
        info.put("userSex", sex(user));
        info.put("remark", remark);
        return info;
    }

    /** The app's sex code: 1 man, 0 woman. */
    private static int sex(Map<String, Object> user) {
        return user.get("sex") instanceof Number && num(user.get("sex")) == 1 ? 1 : 0;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    private static int num(Object o) {
        return ((Number) o).intValue();
    }
}
