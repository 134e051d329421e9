/*
 * Registers the signed-in user's account handlers on a Backend: uploads, profile, children, family
 * circles, wallet, orders, collections, a weekly course schedule and a two-level referral list.
 * Every handler except the upload goes through on, which resolves the user from the request and
 * returns the relogin answer when there is none. Handlers read and change in-memory rows in
 * Backend tables such as users, babies, parents, families, familyMembers, notifications, orders
 * and transactions, and link them by id fields compared with Backend.same. The helpers at the end,
 * num, dbl, money and date, turn missing or unreadable values into 0 or null instead of throwing.
 * A withdrawal always updates the balance and adds a transactions row, and a refund does both only
 * when the order was paid from the wallet.
 */
package com.nordaro.jkc.server;

import com.tencent.imsdk.TIMServerApi;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/** "Mine": profile, uploads, children, family circles, wallet, orders, collections, course schedule, referrals. */
class Mine {

    static final List<String> RELATIONS = Arrays.asList("爸爸", "妈妈", "爷爷", "奶奶", "哥哥", "姐姐", "其它");
    static final double MIN_WITHDRAWAL = 500;
    static final int ORDER_PAGE = 10;
    /** Invitees beyond this many per level earn nothing and are marked invalid. */
    static final int SHARE_LIMIT = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Backend b) {
        b.route("IM/uploadFile", r -> {
            if (r.parts.isEmpty()) {
                return Backend.fail("请选择图片");
            }
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> part : r.parts.entrySet()) {
                String path = "upload/" + b.newToken().substring(0, 12) + "_" + part.getKey().substring(part.getKey().lastIndexOf('/') + 1);
                b.files.put(path, part.getValue());
                urls.add(b.url() + path);
            }
            Map<String, Object> info = Backend.message("上传成功");
            info.put("img", String.join(",", urls));
            return Backend.ok(info);
        });
        on(b, "app/myInfos", (r, u) -> {
            List<Map<String, Object>> babies = new ArrayList<>();
            for (Map<String, Object> baby : babiesOf(b, u)) {
                babies.add(map("babyName", baby.get("babyName"), "babyPicture", baby.get("babyPicture")));
            }
            int unread = 0;
            for (Map<String, Object> n : b.findAll("notifications", "userId", u.get("id"))) {
                unread += num(n, "unread");
            }
            return Backend.ok(map("username", u.get("userName"), "titleHonor", u.get("titleHonor"), "sex", num(u, "sex") == 1 ? 1 : 0,
                    "picture", u.get("picture"), "ifnewDynamic", unread > 0 ? 1 : 0, "babyList", babies));
        });
        on(b, "IM/selectuserdata", (r, u) -> Backend.ok(map("sex", num(u, "sex") == 1 ? 1 : 0, "userUrl", u.get("picture"),
                "userName", u.get("userName"), "account", u.get("account"), "frequency", num(u, "frequency"))));
        on(b, "IM/usersettings", (r, u) -> {
            String name = r.get("userName", "").trim();
            String account = r.get("account", "").trim();
            if (name.isEmpty()) {
                return Backend.fail("昵称不能为空");
            }
            if (account.isEmpty()) {
                return Backend.fail("账号不能为空");
            }
            if (!account.equals(u.get("account"))) {
                if (num(u, "frequency") >= 1) {
                    return Backend.fail("账号只能修改一次");
                }
                if (b.find("users", "account", account) != null) {
                    return Backend.fail("该账号已被使用");
                }
                u.put("account", account);
                u.put("frequency", 1);
            }
            u.put("userName", name);
            u.put("picture", r.get("userUrl", ""));
            u.put("sex", r.getInt("sex", 0) == 1 ? 1 : 2);
            TIMServerApi.setProfile((String) u.get("phone"), name, (String) u.get("picture"));
            return Backend.ok(Backend.message("修改成功"));
        });
        children(b);
        families(b);
        wallet(b);
        orders(b);
        on(b, "app/collectionList", (r, u) -> {
            double lng = dbl(r.get("jd"));
            double lat = dbl(r.get("wd"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : b.findAll("collections", "userId", u.get("id"))) {
                Map<String, Object> item = collected(b, num(c, "type"), num(c, "itemId"), lat, lng);
                if (item != null) {
                    out.add(0, item);
                }
            }
            return out.isEmpty() ? Backend.fail("暂无收藏") : Backend.ok(map("collection", out));
        });
        on(b, "app/babycourse", (r, u) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> baby : babiesOf(b, u)) {
                for (Map<String, Object> o : b.findAll("orders", "babyId", baby.get("id"))) {
                    Map<String, Object> c = b.find("courseReleases", "id", o.get("courseReleaseId"));
                    if (num(o, "orderInformation") == 1 && num(o, "orderState") >= 3 && num(o, "orderState") <= 5 && c != null) {
                        rows.addAll(lessons(b, c, baby));
                    }
                }
            }
            rows.sort(Comparator.comparing((Map<String, Object> m) -> (Integer) m.get("ifFinish"))
                    .thenComparing((m1, m2) -> num(m1, "ifFinish") == 1 ? str(m2, "startTime").compareTo(str(m1, "startTime"))
                            : str(m1, "startTime").compareTo(str(m2, "startTime"))));
            List<Map<String, Object>> page = Backend.page(rows, r);
            return page.isEmpty() ? Backend.fail("暂无课程") : Backend.ok(map("babyCourse", page));
        });
        on(b, "app/myshare", (r, u) -> {
            List<Map<String, Object>> levelOne = new ArrayList<>();
            List<Map<String, Object>> ones = b.findAll("users", "inviterId", u.get("id"));
            for (int i = 0; i < ones.size(); i++) {
                Map<String, Object> one = ones.get(i);
                List<Map<String, Object>> levelTwo = new ArrayList<>();
                List<Map<String, Object>> twos = b.findAll("users", "inviterId", one.get("id"));
                for (int j = 0; j < twos.size(); j++) {
                    Map<String, Object> two = twos.get(j);
                    levelTwo.add(map("username2", two.get("userName"), "phone2", two.get("phone"), "picture2", two.get("picture"),
                            "levelTwoTime", two.get("inviteTime"), "ifFull", j < SHARE_LIMIT ? 0 : 1));
                }
                levelOne.add(map("username", one.get("userName"), "phone", one.get("phone"), "picture", one.get("picture"),
                        "levelOneTime", one.get("inviteTime"), "ifFull", i < SHARE_LIMIT ? 0 : 1, "levelTwo", levelTwo));
            }
            return levelOne.isEmpty() ? Backend.fail("暂无分享记录") : Backend.ok(map("levelOne", levelOne));
        });
    }

    /** The weekly lessons of a course release for one child: on the release's weekday (ISO, 1 Monday) from its start to its end. */
    static List<Map<String, Object>> lessons(Backend b, Map<String, Object> c, Map<String, Object> baby) {
        LocalDate today = LocalDate.now();
        LocalDate end = date(str(c, "endTime"));
        LocalDate day = date(str(c, "startTime"));
        String[] time = str(c, "classTime").split("-");
        Map<String, Object> teacher = b.find("teachers", "id", c.get("teacherId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (day = day == null ? null : day.with(TemporalAdjusters.nextOrSame(DayOfWeek.of(Math.max(1, Math.min(7, num(c, "weekday"))))));
             day != null && end != null && !day.isAfter(end); day = day.plusWeeks(1)) {
            out.add(map("startTime", day + " " + time[0], "endTime", time.length > 1 ? time[1] : "", "className", c.get("className"),
                    "title", out.size(), "teacherName", teacher == null ? "" : teacher.get("teacherName"),
                    "teacherPicture", teacher == null ? "" : pic(b, teacher.get("teacherPicture")), "babyName", baby.get("babyName"),
                    "babyPicture", baby.get("babyPicture"), "ifFinish", day.isBefore(today) ? 1 : 0));
        }
        return out;
    }

    // ---- children ----

    static void children(Backend b) {
        on(b, "app/savebaby", (r, u) -> {
            String bad = checkBaby(r);
            if (bad != null) {
                return Backend.fail(bad);
            }
            for (Map<String, Object> baby : babiesOf(b, u)) {
                if (r.get("babyName").trim().equals(baby.get("babyName")) && r.get("birthDate").equals(baby.get("birthday"))) {
                    return Backend.fail("该子女已添加");
                }
            }
            Map<String, Object> baby = map("id", b.nextId("babies"), "schoolId", 0, "classId", 0);
            fillBaby(baby, r);
            b.table("babies").add(baby);
            b.table("parents").add(map("id", b.nextId("parents"), "userId", u.get("id"), "babyId", baby.get("id"), "relation", ""));
            return Backend.ok(Backend.message("添加成功"));
        });
        on(b, "app/babydetails", (r, u) -> {
            Map<String, Object> baby = myBaby(b, u, r);
            if (baby == null) {
                return Backend.fail("未找到该子女");
            }
            LocalDate born = date(str(baby, "birthday"));
            return Backend.ok(map("babyId", baby.get("id"), "babyName", baby.get("babyName"), "babyPicture", baby.get("babyPicture"),
                    "babyGender", gender(baby), "birthDate", baby.get("birthday"),
                    "age", born == null ? 0 : Math.max(0, Period.between(born, LocalDate.now()).getYears()),
                    "idCart", str(baby, "idCard"), "idCartPicture", str(baby, "idCartPicture"), "vaccination", str(baby, "vaccination"),
                    "rprc", str(baby, "rprc")));
        });
        on(b, "app/babyupdate", (r, u) -> {
            Map<String, Object> baby = myBaby(b, u, r);
            String bad = baby == null ? "未找到该子女" : !isFounder(b, u, baby) ? "只有添加该子女的家长可以修改" : checkBaby(r);
            if (bad != null) {
                return Backend.fail(bad);
            }
            fillBaby(baby, r);
            return Backend.ok(Backend.message("修改成功"));
        });
        on(b, "app/babydelete", (r, u) -> {
            Map<String, Object> baby = myBaby(b, u, r);
            if (baby == null || !isFounder(b, u, baby)) {
                return Backend.fail(baby == null ? "未找到该子女" : "只有添加该子女的家长可以删除");
            }
            b.table("babies").remove(baby);
            b.table("parents").removeIf(p -> Backend.same(p.get("babyId"), baby.get("id")));
            return Backend.ok(Backend.message("删除成功"));
        });
        on(b, "app/getBabyList", (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> baby : babiesOf(b, u)) {
                list.add(map("babyId", baby.get("id"), "babyName", baby.get("babyName"), "babyPicture", baby.get("babyPicture"),
                        "babyGender", gender(baby), "birthDate", baby.get("birthday"), "ifbabyfounder", isFounder(b, u, baby) ? 1 : 0));
            }
            return list.isEmpty() ? Backend.fail("您还没有关联子女") : Backend.ok(map("babyList", list));
        });
    }

    /** The rules a child's record must pass: name, a birth date not in the future, sex, head picture, an ID number carrying the date. */
    static String checkBaby(Backend.Request r) {
        LocalDate born = date(r.get("birthDate", ""));
        String id = r.get("idCart", "");
        if (r.get("babyName", "").trim().isEmpty()) {
            return "请输入baby的名字";
        } else if (born == null) {
            return "出生日期格式不正确";
        } else if (born.isAfter(LocalDate.now())) {
            return "出生日期不能晚于今天";
        } else if (!"男".equals(r.get("babyGender")) && !"女".equals(r.get("babyGender"))) {
            return "请选择baby的性别";
        } else if (r.get("babyPicture", "").isEmpty()) {
            return "请选择baby头像";
        } else if (!id.isEmpty() && (!id.matches("\\d{17}[0-9Xx]") || !id.substring(6, 14).equals(born.toString().replace("-", "")))) {
            return "身份证号码不正确";
        }
        return null;
    }

    static void fillBaby(Map<String, Object> baby, Backend.Request r) {
        baby.put("babyName", r.get("babyName").trim());
        baby.put("sex", "男".equals(r.get("babyGender")) ? 1 : 2);
        baby.put("birthday", r.get("birthDate"));
        baby.put("babyPicture", r.get("babyPicture"));
        baby.put("idCard", r.get("idCart", "").toUpperCase());
        baby.put("idCartPicture", r.get("idCartPicture", ""));
        baby.put("vaccination", r.get("vaccination", ""));
        baby.put("rprc", r.get("rprc", ""));
    }

    static List<Map<String, Object>> babiesOf(Backend b, Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : b.findAll("parents", "userId", u.get("id"))) {
            Map<String, Object> baby = b.find("babies", "id", p.get("babyId"));
            if (baby != null && !out.contains(baby)) {
                out.add(baby);
            }
        }
        return out;
    }

    static Map<String, Object> myBaby(Backend b, Map<String, Object> u, Backend.Request r) {
        for (Map<String, Object> baby : babiesOf(b, u)) {
            if (Backend.same(baby.get("id"), r.get("babyId"))) {
                return baby;
            }
        }
        return null;
    }

    /** The parent who added the child: the first parents row linked to it. */
    static boolean isFounder(Backend b, Map<String, Object> u, Map<String, Object> baby) {
        List<Map<String, Object>> links = b.findAll("parents", "babyId", baby.get("id"));
        return !links.isEmpty() && Backend.same(links.get(0).get("userId"), u.get("id"));
    }

    static String gender(Map<String, Object> baby) {
        return num(baby, "sex") == 1 ? "男" : "女";
    }

    // ---- family circles ----

    static void families(Backend b) {
        on(b, "app/familylist", (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> mine : b.findAll("familyMembers", "userId", u.get("id"))) {
                Map<String, Object> family = b.find("families", "id", mine.get("familyId"));
                Map<String, Object> founder = family == null ? null : b.find("users", "id", family.get("founderId"));
                if (founder != null) {
                    list.add(map("familyId", family.get("id"), "username", founder.get("userName"), "picture", founder.get("picture"),
                            "number", b.findAll("familyMembers", "familyId", family.get("id")).size(), "isdelete", false));
                }
            }
            return list.isEmpty() ? Backend.fail("您还没有家庭关系圈") : Backend.ok(map("family", list));
        });
        on(b, "app/newfamily", (r, u) -> {
            if (!RELATIONS.contains(r.get("relation", ""))) {
                return Backend.fail("请选择关系");
            }
            Map<String, Object> family = map("id", b.nextId("families"), "founderId", u.get("id"), "createTime", LocalDateTime.now().format(TIME));
            b.table("families").add(family);
            b.table("familyMembers").add(map("id", b.nextId("familyMembers"), "familyId", family.get("id"), "userId", u.get("id"),
                    "relation", r.get("relation"), "ifFounder", 1));
            Map<String, Object> info = Backend.message("创建成功");
            info.put("familyId", family.get("id"));
            return Backend.ok(info);
        });
        on(b, "app/familymemberlist", (r, u) -> {
            Map<String, Object> family = b.find("families", "id", r.get("familyId"));
            if (family == null || member(b, family, u.get("id")) == null) {
                return Backend.fail(family == null ? "该家庭关系圈不存在" : "您不是该家庭关系圈的成员");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> fm : b.findAll("familyMembers", "familyId", family.get("id"))) {
                Map<String, Object> user = b.find("users", "id", fm.get("userId"));
                list.add(map("userId", fm.get("userId"), "username", user == null ? "" : user.get("userName"),
                        "picture", user == null ? "" : user.get("picture"), "relation", fm.get("relation"),
                        "ifFounder2", num(fm, "ifFounder"), "isdelete", false));
            }
            return Backend.ok(map("ifFounder", Backend.same(family.get("founderId"), u.get("id")) ? 1 : 0, "familyMember", list));
        });
        on(b, "app/familymemberdelete", (r, u) -> {
            Map<String, Object> family = b.find("families", "id", r.get("familyId"));
            Map<String, Object> me = family == null ? null : member(b, family, u.get("id"));
            if (me == null) {
                return Backend.fail("该家庭关系圈不存在");
            }
            boolean founder = num(me, "ifFounder") == 1;
            if (r.get("userId") != null) {
                Map<String, Object> target = member(b, family, r.get("userId"));
                String bad = !founder ? "只有创建者可以移除成员" : target == null ? "该成员不在家庭关系圈中"
                        : num(target, "ifFounder") == 1 ? "不能移除创建者" : null;
                if (bad != null) {
                    return Backend.fail(bad);
                }
                b.table("familyMembers").remove(target);
                return Backend.ok(Backend.message("移除成功"));
            }
            if (!founder) {
                b.table("familyMembers").remove(me);
                return Backend.ok(Backend.message("退出成功"));
            }
            b.table("families").remove(family);
            b.table("familyMembers").removeIf(m -> Backend.same(m.get("familyId"), family.get("id")));
            for (Map<String, Object> n : b.findAll("notifications", "familyId", family.get("id"))) {
                if (num(n, "notificationType") == 2 && num(n, "incidentState") == 1) {
                    n.put("incidentState", 4);
                    n.put("ifHandle", 0);
                }
            }
            return Backend.ok(Backend.message("家庭关系圈已解散"));
        });
        on(b, "app/familymembersave", (r, u) -> {
            Map<String, Object> family = b.find("families", "id", r.get("familyId"));
            Map<String, Object> invitee = b.find("users", "phone", r.get("phone"));
            if (invitee == null) {
                invitee = b.find("users", "account", r.get("phone"));
            }
            String bad = family == null || member(b, family, u.get("id")) == null ? "该家庭关系圈不存在，"
                    : !RELATIONS.contains(r.get("relation", "")) ? "请选择关系，"
                    : invitee == null ? "该用户不存在，"
                    : member(b, family, invitee.get("id")) != null ? "对方已是家庭成员，" : null;
            if (bad != null) {
                return Backend.fail(bad);
            }
            List<String> names = new ArrayList<>();
            for (Map<String, Object> n : b.findAll("notifications", "familyId", family.get("id"))) {
                if (Backend.same(n.get("userId"), invitee.get("id")) && num(n, "notificationType") == 2 && num(n, "incidentState") == 1) {
                    return Backend.fail("已邀请过对方，");
                }
            }
            for (Map<String, Object> fm : b.findAll("familyMembers", "familyId", family.get("id"))) {
                for (Map<String, Object> baby : babiesOf(b, map("id", fm.get("userId")))) {
                    if (!names.contains(baby.get("babyName"))) {
                        names.add((String) baby.get("babyName"));
                    }
                }
            }
            LocalDateTime now = LocalDateTime.now();
            b.table("notifications").add(map("id", b.nextId("notifications"), "userId", invitee.get("id"), "notificationType", 2,
                    "incidentState", 1, "ifHandle", 1, "unread", 1, "title", "家庭圈邀请",
                    "incident", r.get("validation", u.get("userName") + "邀请您加入家庭关系圈"), "pushTime", now.toLocalDate().toString(),
                    "saveTime", now.format(TIME), "familyId", family.get("id"), "fromUserId", u.get("id"),
                    "relation", r.get("relation"), "babyNames", String.join("、", names)));
            return Backend.ok(Backend.message("邀请已发送"));
        });
    }

    static Map<String, Object> member(Backend b, Map<String, Object> family, Object userId) {
        for (Map<String, Object> m : b.findAll("familyMembers", "familyId", family.get("id"))) {
            if (Backend.same(m.get("userId"), userId)) {
                return m;
            }
        }
        return null;
    }

    // ---- wallet ----

    static void wallet(Backend b) {
        on(b, "wechatapplet/selectappuserbalance", (r, u) -> Backend.ok(map("userBbalance", money(u.get("balance")))));
        on(b, "wechatapplet/selectappTransaction", (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : b.findAll("transactions", "userId", u.get("id"))) {
                list.add(0, map("transactionType", num(t, "transactionType"), "transactionState", num(t, "transactionState"),
                        "amount", money(t.get("amount")), "time", t.get("time")));
            }
            return list.isEmpty() ? Backend.fail("暂无明细") : Backend.ok(map("aList", list));
        });
        on(b, "appCourseGoodsController/appwithdrawal", (r, u) -> Backend.ok(map("money", String.format("%.2f", money(u.get("balance"))),
                "card", u.get("card"), "cardName", u.get("cardName"), "cardUserName", u.get("cardUserName"), "phone", u.get("cardPhone"))));
        on(b, "appCourseGoodsController/appwithdrawalMoney", (r, u) -> {
            String card = r.get("card", "").replace(" ", "");
            double amount = money(r.get("money"));
            String bad = !card.matches("\\d{12,19}") ? "银行卡号不正确"
                    : r.get("cardName", "").isEmpty() || r.get("cardUserName", "").isEmpty() || r.get("phone", "").isEmpty() ? "请填写完整的银行卡信息"
                    : amount < MIN_WITHDRAWAL ? "每次提现不得少于500元"
                    : amount > money(u.get("balance")) ? "余额不足" : null;
            if (bad != null) {
                return Backend.fail(bad);
            }
            u.put("balance", money(money(u.get("balance")) - amount));
            u.put("card", card);
            u.put("cardName", r.get("cardName"));
            u.put("cardUserName", r.get("cardUserName"));
            u.put("cardPhone", r.get("phone"));
            b.table("withdrawals").add(map("id", b.nextId("withdrawals"), "userId", u.get("id"), "card", card, "cardName", r.get("cardName"),
                    "cardUserName", r.get("cardUserName"), "phone", r.get("phone"), "money", amount, "time", LocalDateTime.now().format(TIME)));
            transaction(b, u, 5, 0, amount, 0);
            return Backend.ok(Backend.message("提现申请已提交，请等待审核"));
        });
    }

    /** One line of the wallet history: type 1 pay, 2 refund, 3 share income, 4 withdrawn, 5 withdrawal pending; in 1 money in. */
    static void transaction(Backend b, Map<String, Object> u, int type, int in, double amount, int orderId) {
        b.table("transactions").add(map("id", b.nextId("transactions"), "userId", u.get("id"), "transactionType", type,
                "transactionState", in, "amount", amount, "time", LocalDateTime.now().format(TIME), "orderId", orderId));
    }

    // ---- orders ----

    static void orders(Backend b) {
        on(b, "wechatapplet/selectappallorder", (r, u) -> {
            int type = r.getInt("type", 0);
            if (type < 0 || type > 4) {
                return Backend.fail("订单类型不正确");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : b.findAll("orders", "userId", u.get("id"))) {
                int state = num(o, "orderState");
                if (type == 0 || state == type || type == 4 && state == 5) {
                    Map<String, Object> m = new LinkedHashMap<>(o);
                    m.put("ClassName", o.get("className"));
                    m.put("orderId", o.get("id"));
                    rows.add(0, m);
                }
            }
            int from = Math.min(rows.size(), (Math.max(1, r.getInt("pageCurrent", 1)) - 1) * ORDER_PAGE);
            return Backend.ok(map("aList", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + ORDER_PAGE)))));
        });
        on(b, "wechatapplet/cancelorderstate", (r, u) -> {
            Map<String, Object> o = myOrder(b, u, r);
            if (o == null || num(o, "orderState") != 1) {
                return Backend.fail(o == null ? "订单不存在" : "只有待支付的订单可以取消");
            }
            o.put("orderState", 6);
            return Backend.ok(Backend.message("取消成功"));
        });
        on(b, "wechatapplet/selectapporderdetails", (r, u) -> {
            Map<String, Object> o = myOrder(b, u, r);
            if (o == null) {
                return Backend.fail("订单不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[]{"orderState", "orderNumber", "orderNum", "orderItemPrice", "orderPayment", "thirdpartyNumber",
                    "orderTime", "payTime", "deadlineForPayment", "ifBulk", "userName", "userPhone", "babyId", "babyName", "schoolId",
                    "schoolType", "schoolName", "schoolPhone", "schoolPicture", "courseReleaseId", "className", "classPicture",
                    "startTime", "endTime", "spellGroupId", "officialassistantId", "ticketsId", "ticketsName", "usetheCode", "qrcodePicture"}) {
                info.put(k, o.get(k));
            }
            info.put("validityTime", dayEnd(str(o, "validityTime")));
            return Backend.ok(info);
        });
        on(b, "app/tuikuanpage", (r, u) -> {
            Map<String, Object> o = myOrder(b, u, r);
            if (o == null || num(o, "orderState") != 3) {
                return Backend.fail(o == null ? "订单不存在" : "该订单不能退款");
            }
            boolean ticket = num(o, "orderInformation") == 3;
            Map<String, Object> info = Backend.message("退款将按原支付方式退回");
            info.putAll(map("className", o.get(ticket ? "ticketsName" : "className"), "classPicture", o.get(ticket ? "schoolPicture" : "classPicture"),
                    "orderItemPrice", money(o.get("orderItemPrice")), "schoolType", ticket ? 3 : num(o, "schoolType"),
                    "startTime", o.get("startTime"), "endTime", ticket ? dayEnd(str(o, "validityTime")) : o.get("endTime"),
                    "number", num(o, "orderNum")));
            return Backend.ok(info);
        });
        on(b, "app/courserefund", (r, u) -> {
            Map<String, Object> o = myOrder(b, u, r);
            String bad = o == null || num(o, "orderInformation") == 3 ? "订单不存在"
                    : num(o, "orderState") != 3 ? "该订单不能退款"
                    : num(o, "ifBulk") == 1 ? "团购商品无法退款"
                    : num(o, "orderInformation") == 2 ? "该商品无法退款" : null;
            if (bad != null) {
                return Backend.fail(bad);
            }
            refund(b, u, o, r.get("why", "申请退款"));
            return Backend.ok(Backend.message("退款成功"));
        });
    }

    /** Marks a paid order refunded; what was paid from the wallet goes back to it. */
    static void refund(Backend b, Map<String, Object> u, Map<String, Object> o, String why) {
        o.put("orderState", 7);
        o.put("refundReason", why);
        if (num(o, "orderPayment") == 3 || num(o, "ifBalancePay") == 1) {
            double amount = money(o.get("orderItemPrice"));
            u.put("balance", money(money(u.get("balance")) + amount));
            transaction(b, u, 2, 1, amount, num(o, "id"));
        }
    }

    static Map<String, Object> myOrder(Backend b, Map<String, Object> u, Backend.Request r) {
        Map<String, Object> o = b.find("orders", "id", r.get("orderId"));
        return o != null && Backend.same(o.get("userId"), u.get("id")) ? o : null;
    }

    // ---- collections ----

    /** A collected course release (type 1) or park (type 3) as the collection list shows it, or null when it is gone. */
    static Map<String, Object> collected(Backend b, int type, int itemId, double lat, double lng) {
        Map<String, Object> c = type == 1 || type == 3 ? b.find(type == 1 ? "courseReleases" : "parks", "id", itemId) : null;
        if (c == null) {
            return null;
        }
        Map<String, Object> place = type == 1 ? b.find("institutions", "id", c.get("schoolId")) : c;
        Map<String, Object> m = type == 1
                ? map("courseName", c.get("className"), "coursePicture", pic(b, c.get("coursePicture")), "coursePrice", money(c.get("coursePrice")),
                "groupPrice", money(c.get("groupPrice")), "courseSales", num(c, "sales"), "goodPoints", money(place == null ? null : place.get("goodPoints")),
                "hot", num(c, "hot"), "type", num(c, "type"))
                : map("courseName", c.get("schoolName"), "coursePicture", pic(b, c.get("schoolUrl")), "coursePrice", money(c.get("leastPrice")),
                "groupPrice", money(c.get("leastPrice")), "courseSales", num(c, "salesVolume"), "goodPoints", money(c.get("goodPoints")),
                "hot", num(c, "hot"), "type", 0);
        m.put("courseId", itemId);
        m.put("schoolType", type);
        m.put("distance", place == null || place.get("latitude") == null ? ""
                : String.format("%.1fkm", km(lat, lng, dbl(place.get("latitude")), dbl(place.get("longitude")))));
        return m;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A picture as a URL: the first of a list, a path on this server made absolute. */
    static String pic(Backend b, Object v) {
        if (v instanceof List) {
            v = ((List<?>) v).isEmpty() ? null : ((List<?>) v).get(0);
        }
        String s = v == null ? "" : v.toString();
        return s.isEmpty() || s.startsWith("http") ? s : b.url() + s;
    }

    // ---- values ----

    /** A route for signed-in users only: an unknown token sends the app to the login screen. */
    static void on(Backend b, String path, BiFunction<Backend.Request, Map<String, Object>, Object> handler) {
        b.route(path, r -> {
            Map<String, Object> u = b.user(r);
            return u == null ? Backend.relogin() : handler.apply(r, u);
        });
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static int num(Map<String, Object> row, String key) {
        return (int) dbl(row.get(key));
    }

    static String str(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : v.toString();
    }

    /** An amount rounded to the fen. */
    static double money(Object v) {
        return Math.round(dbl(v) * 100) / 100.0;
    }

    /** A number from a row or a request; null or unreadable counts as 0. */
    static double dbl(Object v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static LocalDate date(String s) {
        try {
            return s == null || s.length() < 10 ? null : LocalDate.parse(s.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String dayEnd(String day) {
        return day.isEmpty() || day.contains(" ") ? day : day + " 23:59:59";
    }
}
