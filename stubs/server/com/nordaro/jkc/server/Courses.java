/*
 * Serves the course pages of the app from Backend's in-memory tables, whose rows are plain maps.
 * register turns the seeded day and hour offsets into dates counted from today, recomputes the
 * average stars, and then binds each app path and h5 page to its handler. Handlers read and change
 * the same row maps. A paid order therefore raises course sales, adds the buyer to a group and
 * moves order states, and the list, detail and group handlers then report those changes. Balance
 * payment completes at once, while the other two pay types return only client parameters.
 */
package com.nordaro.jkc.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.nordaro.jkc.server.Mine.map;
import static com.nordaro.jkc.server.Mine.money;
import static com.nordaro.jkc.server.Mine.num;
import static com.nordaro.jkc.server.Mine.on;
import static com.nordaro.jkc.server.Mine.str;

/** Courses: the course list and detail, group buys, course orders and their payment, reviews, training schools' pages. */
class Courses {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String WX_APP_ID = "wx5f2c8a4d3b1e7a90";
    private static final String WX_PARTNER_ID = "1487920310";

    static void register(Backend b) {
        LocalDate today = LocalDate.now();
        for (Map<String, Object> c : b.table("courseReleases")) {
            c.put("startTime", today.plusDays(num(c, "startDays")).toString());
            c.put("endTime", today.plusDays(num(c, "endDays")).toString());
            c.put("finishTime", today.plusDays(num(c, "finishDays")) + " 23:59:59");
        }
        for (Map<String, Object> g : b.table("courseGroups")) {
            g.put("endTime", LocalDateTime.now().plusHours(num(g, "endHours")).format(TIME));
        }
        rate(b);
        on(b, "appCourseGoodsController/appCourseHome", (r, u) -> list(b, r));
        on(b, "appCourseGoodsController/appCourseshare", (r, u) -> detail(b, r, u));
        on(b, "appCourseGoodsController/appSelectSpellGroup", (r, u) -> openGroup(b, r));
        on(b, "appCourseGoodsController/appSelectGroup", (r, u) -> group(b, r, u));
        on(b, "app/immediatepaypage", (r, u) -> {
            Map<String, Object> c = b.find("courseReleases", "id", r.getInt("courseReleaseId", 0));
            if (c == null) {
                return Backend.fail("课程不存在");
            }
            int bulk = r.getInt("ifBulk", 0);
            if (bulk == 1 && num(c, "type") != 1) {
                return Backend.fail("该课程不支持拼团");
            }
            Map<String, Object> s = school(b, c);
            Map<String, Object> info = map("schoolId", num(s, "id"), "schoolName", s.get("schoolName"), "schoolPicture", img(b, s.get("schoolUrl")),
                    "className", c.get("className"), "classPicture", img(b, c.get("coursePicture")), "startTime", c.get("startTime"),
                    "coursePrice", price(c, bulk), "balance", money(u.get("balance")), "contactId", null);
            return Backend.ok(info);
        });
        on(b, "app/timecoincidence", (r, u) -> {
            Map<String, Object> baby = child(b, u, r.getInt("babyId", 0));
            Map<String, Object> c = b.find("courseReleases", "id", r.getInt("courseReleaseId", 0));
            if (baby == null || c == null) {
                return Backend.fail(baby == null ? "请选择子女" : "课程不存在");
            }
            for (Map<String, Object> o : b.findAll("orders", "babyId", baby.get("id"))) {
                Map<String, Object> other = b.find("courseReleases", "id", o.get("courseReleaseId"));
                int state = num(o, "orderState");
                if (num(o, "orderInformation") == 1 && state >= 2 && state <= 5 && other != null && clash(c, other)) {
                    Map<String, Object> info = Backend.message("与已购课程《" + other.get("className") + "》上课时间冲突");
                    info.put("ifTimeConflict", 1);
                    return map("state", 0, "info", info);
                }
            }
            return Backend.ok(Backend.message("上课时间无冲突"));
        });
        on(b, "app/coursepay", (r, u) -> pay(b, r, u));
        on(b, "appCourseGoodsController/appInsertValuation", (r, u) -> review(b, r, u));
        on(b, "wechatapplet/schoolPage", (r, u) -> schoolPage(b, r));
        pages(b);
    }

    // ---- browsing ----

    private static Object list(Backend b, Backend.Request r) {
        double lng = dbl(r.get("longitude")), lat = dbl(r.get("latitude"));
        String key = r.get("keyword", "").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : b.table("courseReleases")) {
            if (open(c) && (str(c, "className") + str(c, "category") + str(school(b, c), "schoolName")).contains(key)) {
                rows.add(c);
            }
        }
        Comparator<Map<String, Object>> by;
        switch (r.getInt("type", 1)) {
            case 2:
                by = Comparator.comparingInt(c -> -num(c, "sales"));
                break;
            case 3:
                by = Comparator.comparingDouble(c -> -money(c.get("goodPoints")));
                break;
            case 4:
                by = Comparator.comparingDouble(c -> km(lat, lng, school(b, c)));
                break;
            default:
                by = Comparator.comparingInt(c -> -num(c, "hot") * 100000 - num(c, "sales"));
        }
        rows.sort(by.thenComparingInt(c -> num(c, "id")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : Backend.page(rows, r)) {
            Map<String, Object> s = school(b, c);
            out.add(map("courseReleaseId", num(c, "id"), "className", c.get("className"), "classPicture", img(b, c.get("coursePicture")),
                    "schoolName", s.get("schoolName"), "address", s.get("address"), "distance", distance(lat, lng, s),
                    "coursePrice", money(c.get("coursePrice")), "groupPrice", money(c.get("groupPrice")),
                    "goodPoints", money(c.get("goodPoints")), "sales", num(c, "sales"), "hot", num(c, "hot"), "type", num(c, "type"),
                    "finishTime", c.get("finishTime")));
        }
        if (out.isEmpty() && r.getInt("page", 1) <= 1) {
            return Backend.fail("暂无相关课程");
        }
        return Backend.ok(map("courseRelease", out));
    }

    private static Object detail(Backend b, Backend.Request r, Map<String, Object> u) {
        Map<String, Object> c = b.find("courseReleases", "id", r.getInt("courseReleaseId", 0));
        if (c == null) {
            return Backend.fail("课程不存在");
        }
        Map<String, Object> s = school(b, c);
        Map<String, Object> t = b.find("teachers", "id", c.get("teacherId"));
        List<Map<String, Object>> reviews = new ArrayList<>();
        for (Map<String, Object> v : b.findAll("courseValuations", "courseReleaseId", c.get("id"))) {
            Map<String, Object> who = b.find("users", "id", v.get("userId"));
            reviews.add(0, map("userName", who == null ? "" : who.get("userName"), "picture", who == null ? "" : who.get("picture"),
                    "courseStar", money(v.get("courseStar")), "valuationContent", v.get("valuationContent"),
                    "valuationTime", v.get("valuationTime")));
        }
        int courses = 0, sales = 0;
        for (Map<String, Object> x : b.findAll("courseReleases", "schoolId", s.get("id"))) {
            courses++;
            sales += num(x, "sales");
        }
        boolean collected = false;
        for (Map<String, Object> x : b.findAll("collections", "userId", u.get("id"))) {
            collected |= num(x, "type") == 1 && Backend.same(x.get("itemId"), c.get("id"));
        }
        Map<String, Object> info = map("message", "", "courseId", num(c, "courseId"), "className", c.get("className"),
                "type", num(c, "type"), "hot", num(c, "hot"), "coursePrice", money(c.get("coursePrice")),
                "groupPrice", money(c.get("groupPrice")), "number", num(c, "number"), "sales", num(c, "sales"),
                "startTime", c.get("startTime"), "finishTime", c.get("finishTime"), "smallVideo", img(b, c.get("smallVideo")),
                "classPicture", urls(b, c.get("pictures")), "coursePicture", urls(b, c.get("details")),
                "teacherId", num(t, "id"), "teacherName", t.get("teacherName"), "teacherPicture", img(b, t.get("teacherPicture")),
                "collection", collected ? 1 : 0, "valuationAvg", money(c.get("goodPoints")), "valuationCount", reviews.size(),
                "school", map("schoolId", num(s, "id"), "schoolName", s.get("schoolName"), "schoolUrl", img(b, s.get("schoolUrl")),
                        "phone", s.get("phone"), "count", courses, "sum", sales, "whether", num(s, "businessLicense")),
                "courseValuation", reviews.subList(0, Math.min(3, reviews.size())));
        return Backend.ok(info);
    }

    private static Object schoolPage(Backend b, Backend.Request r) {
        Map<String, Object> s = b.find("institutions", "id", r.getInt("schoolId", 0));
        if (s == null) {
            return Backend.fail("机构不存在");
        }
        List<Map<String, Object>> classes = new ArrayList<>();
        int sales = 0;
        for (Map<String, Object> c : b.findAll("courseReleases", "schoolId", s.get("id"))) {
            sales += num(c, "sales");
            classes.add(map("courseReleaseId", num(c, "id"), "className", c.get("className"), "classPicture", img(b, c.get("coursePicture")),
                    "coursePrice", money(c.get("coursePrice")), "groupPrice", money(c.get("groupPrice")),
                    "sales", num(c, "sales"), "hot", num(c, "hot")));
        }
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (Map<String, Object> t : b.findAll("teachers", "schoolId", s.get("id"))) {
            teachers.add(map("teacherId", num(t, "id"), "teacherName", t.get("teacherName"), "teacherPicture", img(b, t.get("teacherPicture")),
                    "honorTitle", t.get("honorTitle"), "abstracts", t.get("abstracts"), "goodPoints", money(t.get("goodPoints"))));
        }
        Map<String, Object> info = map("message", "", "schoolName", s.get("schoolName"), "schoolUrl", img(b, s.get("schoolUrl")),
                "schoolType", s.get("schoolType"), "briefIntroduction", s.get("briefIntroduction"), "phone", s.get("phone"),
                "province", s.get("province"), "city", s.get("city"), "address", s.get("address"),
                "latitude", dbl(s.get("latitude")), "longitude", dbl(s.get("longitude")),
                "businessLicense", num(s, "businessLicense"), "countClass", classes.size(), "salesVolume", sales,
                "goodPoints", money(s.get("goodPoints")), "classList", classes, "teacher", teachers);
        return Backend.ok(info);
    }

    // ---- group buys ----

    private static Object openGroup(Backend b, Backend.Request r) {
        Map<String, Object> best = null;
        for (Map<String, Object> g : b.findAll("courseGroups", "courseReleaseId", r.getInt("courseReleaseId", 0))) {
            if (!members(g).isEmpty() && remaining(g) > 0 && !ended(g)
                    && (best == null || str(g, "endTime").compareTo(str(best, "endTime")) < 0)) {
                best = g;
            }
        }
        if (best == null) {
            return Backend.fail("暂无拼团");
        }
        return Backend.ok(map("spellGroupId", num(best, "id"), "remaining", remaining(best), "endTime", best.get("endTime"),
                "spellGroup", pictures(b, best)));
    }

    private static Object group(Backend b, Backend.Request r, Map<String, Object> u) {
        Map<String, Object> g = b.find("courseGroups", "id", r.getInt("spellGroupId", 0));
        if (g == null) {
            return Backend.fail("拼团不存在");
        }
        Map<String, Object> c = b.find("courseReleases", "id", g.get("courseReleaseId"));
        Map<String, Object> s = school(b, c);
        int type = remaining(g) == 0 ? 3 : member(g, u) ? 1 : 2;
        Map<String, Object> info = map("message", "", "courseReleaseId", num(c, "id"), "className", c.get("className"),
                "classPicture", img(b, c.get("coursePicture")), "schoolName", s.get("schoolName"), "address", s.get("address"),
                "distance", distance(dbl(r.get("latitude")), dbl(r.get("longitude")), s),
                "coursePrice", money(c.get("coursePrice")), "groupPrice", money(c.get("groupPrice")),
                "goodPoints", money(c.get("goodPoints")), "sales", num(c, "sales"), "hot", num(c, "hot"), "type", type,
                "number", num(g, "number"), "remaining", remaining(g), "finishTime", c.get("finishTime"),
                "endTime", g.get("endTime"), "toXiang", pictures(b, g));
        return Backend.ok(info);
    }

    /** Why the user can't take a place in the group, or null. */
    private static String refuse(Map<String, Object> g, Map<String, Object> c, Map<String, Object> u) {
        if (g == null || !Backend.same(g.get("courseReleaseId"), c.get("id"))) {
            return "拼团不存在";
        }
        if (member(g, u)) {
            return Backend.same(g.get("userId"), u.get("id")) ? "不能参加自己开的团" : "您已参加该团";
        }
        if (remaining(g) <= 0) {
            return "该团已满员";
        }
        return ended(g) ? "该团已结束" : null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> members(Map<String, Object> g) {
        return (List<Object>) g.get("members");
    }

    private static boolean member(Map<String, Object> g, Map<String, Object> u) {
        for (Object id : members(g)) {
            if (Backend.same(id, u.get("id"))) {
                return true;
            }
        }
        return false;
    }

    private static int remaining(Map<String, Object> g) {
        return Math.max(0, num(g, "number") - members(g).size());
    }

    private static boolean ended(Map<String, Object> g) {
        return str(g, "endTime").compareTo(LocalDateTime.now().format(TIME)) < 0;
    }

    private static List<Map<String, Object>> pictures(Backend b, Map<String, Object> g) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : members(g)) {
            Map<String, Object> who = b.find("users", "id", id);
            out.add(map("picture", who == null ? "" : who.get("picture")));
        }
        return out;
    }

    // ---- orders and payment ----

    private static Object pay(Backend b, Backend.Request r, Map<String, Object> u) {
        Map<String, Object> c = b.find("courseReleases", "id", r.getInt("courseReleaseId", 0));
        int payType = r.getInt("ifPayType", 0);
        if (c == null) {
            return Backend.fail("课程不存在");
        }
        if (payType < 1 || payType > 3) {
            return Backend.fail("请选择支付方式");
        }
        Map<String, Object> o;
        Map<String, Object> g = null;
        if (r.getInt("orderId", 0) != 0) {
            o = b.find("orders", "id", r.getInt("orderId", 0));
            if (o == null || !Backend.same(o.get("userId"), u.get("id")) || num(o, "orderInformation") != 1
                    || !Backend.same(o.get("courseReleaseId"), c.get("id"))) {
                return Backend.fail("订单不存在");
            }
            if (num(o, "orderState") != 1) {
                return Backend.fail(num(o, "orderState") == 6 ? "订单已取消" : "该订单已支付");
            }
            if (num(o, "spellGroupId") != 0) {
                g = b.find("courseGroups", "id", o.get("spellGroupId"));
                String why = refuse(g, c, u);
                if (why != null) {
                    return Backend.fail(why);
                }
            }
        } else {
            int bulk = r.getInt("ifBulk", 0);
            Map<String, Object> baby = child(b, u, r.getInt("babyId", 0));
            String name = r.get("userName", "").trim(), phone = r.get("userPhone", "").trim();
            if (name.isEmpty() || phone.isEmpty()) {
                return Backend.fail("请输入联系人的姓名或电话号码");
            }
            if (baby == null) {
                return Backend.fail("请选择子女");
            }
            if (!open(c)) {
                return Backend.fail("该课程报名已截止");
            }
            if (bulk == 1 && num(c, "type") != 1) {
                return Backend.fail("该课程不支持拼团");
            }
            if (bulk == 1 && r.getInt("spellGroupId", 0) != 0) {
                g = b.find("courseGroups", "id", r.getInt("spellGroupId", 0));
                String why = g != null && Backend.same(g.get("userId"), u.get("id")) ? "不能参加自己开的团" : refuse(g, c, u);
                if (why != null) {
                    return Backend.fail(why);
                }
            }
            if (payType == 3 && money(u.get("balance")) < price(c, bulk)) {
                return Backend.fail("余额不足");
            }
            if (bulk == 1 && g == null) {
                g = map("id", b.nextId("courseGroups"), "courseReleaseId", num(c, "id"), "userId", u.get("id"),
                        "number", num(c, "number"), "endTime", LocalDateTime.now().plusDays(1).format(TIME), "members", new ArrayList<>());
                b.table("courseGroups").add(g);
            }
            o = order(b, u, c, baby, bulk, g, name, phone);
        }
        double amount = money(o.get("orderItemPrice"));
        o.put("orderPayment", payType);
        Map<String, Object> info = map("message", "", "ifPayType", payType, "orderId", num(o, "id"), "spellGroupId", num(o, "spellGroupId"));
        if (payType == 3) {
            if (money(u.get("balance")) < amount) {
                return Backend.fail("余额不足");
            }
            u.put("balance", money(money(u.get("balance")) - amount));
            Mine.transaction(b, u, 1, 0, amount, num(o, "id"));
            paid(b, o, c, g, u);
            info.put("message", "支付成功");
        } else if (payType == 2) {
            String nonce = b.newToken().substring(0, 16);
            // The WeChat fields are built locally in this stub: prepayid is "wx" plus the order
            // number, and sign is the upper-case hex of String.hashCode over the order number and
            // nonce. WeChat Pay instead issues the prepay id from its ordering API and signs the
            // parameters with the merchant key.
            info.putAll(map("appId", WX_APP_ID, "partnerid", WX_PARTNER_ID, "prepayid", "wx" + o.get("orderNumber"),
                    "nonceStr", nonce, "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "packageX", "Sign=WXPay",
                    "sign", Integer.toHexString((o.get("orderNumber") + nonce).hashCode()).toUpperCase()));
        } else {
            // This stub's Alipay string has only out_trade_no, total_amount and subject, with no
            // app id or signature, unlike the signed order string that Alipay's app payment SDK
            // takes.
            info.put("aliAppPay", "out_trade_no=" + o.get("orderNumber") + "&total_amount=" + amount + "&subject=" + c.get("className"));
        }
        return Backend.ok(info);
    }

    private static Map<String, Object> order(Backend b, Map<String, Object> u, Map<String, Object> c, Map<String, Object> baby,
                                             int bulk, Map<String, Object> g, String name, String phone) {
        Map<String, Object> s = school(b, c);
        LocalDateTime now = LocalDateTime.now();
        int id = b.nextId("orders");
        Map<String, Object> o = map("id", id, "orderId", id, "userId", u.get("id"), "type", "course", "itemId", num(c, "id"),
                "orderInformation", 1, "orderState", 1, "orderPayment", 0, "ifBalancePay", 0, "orderItemPrice", price(c, bulk),
                "orderNum", 1, "ifBulk", bulk, "spellGroupId", g == null ? 0 : num(g, "id"), "ifEvaluate", 0,
                "schoolId", num(s, "id"), "schoolName", s.get("schoolName"), "schoolPicture", img(b, s.get("schoolUrl")),
                "schoolPhone", s.get("phone"), "schoolType", 1, "courseReleaseId", num(c, "id"), "courseId", String.valueOf(num(c, "courseId")),
                "className", c.get("className"), "coursePicture", img(b, c.get("coursePicture")), "classPicture", img(b, c.get("coursePicture")),
                "startTime", c.get("startTime"), "endTime", c.get("endTime"), "babyId", num(baby, "id"), "babyName", baby.get("babyName"),
                "userName", name, "userPhone", phone, "contactId", 0,
                "orderNumber", "JKC" + now.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", id),
                "orderTime", now.format(TIME), "payTime", "", "deadlineForPayment", now.plusMinutes(30).format(TIME), "thirdpartyNumber", "");
        b.table("orders").add(o);
        return o;
    }

    /** A paid order: the buyer joins the group; a full group moves every member's order on from 待分享. */
    private static void paid(Backend b, Map<String, Object> o, Map<String, Object> c, Map<String, Object> g, Map<String, Object> u) {
        o.put("ifBalancePay", 1);
        o.put("payTime", LocalDateTime.now().format(TIME));
        c.put("sales", num(c, "sales") + 1);
        o.put("orderState", 2);
        if (g != null) {
            members(g).add(u.get("id"));
        }
        if (g == null || remaining(g) == 0) {
            String today = LocalDate.now().toString();
            int state = today.compareTo(str(c, "startTime")) < 0 ? 3 : today.compareTo(str(c, "endTime")) > 0 ? 5 : 4;
            for (Map<String, Object> x : g == null ? Collections.singletonList(o) : b.findAll("orders", "spellGroupId", g.get("id"))) {
                if (num(x, "orderInformation") == 1 && num(x, "orderState") == 2) {
                    x.put("orderState", state);
                }
            }
        }
    }

    // ---- reviews ----

    private static Object review(Backend b, Backend.Request r, Map<String, Object> u) {
        Map<String, Object> o = b.find("orders", "id", r.getInt("orderId", 0));
        if (o == null || !Backend.same(o.get("userId"), u.get("id"))) {
            return Backend.fail("订单不存在");
        }
        int state = num(o, "orderState");
        if (state != 4 && state != 5) {
            return Backend.fail("订单完成后才能评价");
        }
        if (num(o, "ifEvaluate") == 1) {
            return Backend.fail("该订单已评价");
        }
        boolean course = r.get("courseReleaseId") != null && !r.get("courseReleaseId").isEmpty();
        if (course && !Backend.same(o.get("courseReleaseId"), r.getInt("courseReleaseId", 0))) {
            return Backend.fail("订单与课程不符");
        }
        double schoolStar = money(r.get("schoolStar"));
        double courseStar = course ? money(r.get("courseStar")) : schoolStar;
        double teacherStar = course ? money(r.get("teacherStar")) : schoolStar;
        if (Math.min(schoolStar, Math.min(courseStar, teacherStar)) < 1 || Math.max(schoolStar, Math.max(courseStar, teacherStar)) > 5) {
            return Backend.fail("请为每一项打1到5星");
        }
        Map<String, Object> c = course ? b.find("courseReleases", "id", o.get("courseReleaseId")) : null;
        b.table("courseValuations").add(map("id", b.nextId("courseValuations"), "courseReleaseId", course ? num(o, "courseReleaseId") : 0,
                "schoolType", num(o, "schoolType"), "schoolId", num(o, "schoolId"), "teacherId", c == null ? 0 : num(c, "teacherId"),
                "userId", u.get("id"), "orderId", num(o, "id"), "courseStar", courseStar, "valuationContent", r.get("courseContent", ""),
                "schoolStar", schoolStar, "schoolContent", r.get("schoolContent", ""), "teacherStar", teacherStar,
                "teacherContent", r.get("teacherContent", ""), "valuationTime", LocalDateTime.now().format(TIME)));
        o.put("ifEvaluate", 1);
        rate(b);
        return Backend.ok(Backend.message("评价成功"));
    }

    /** Keeps the average stars of courses, teachers and training schools in step with the reviews. */
    private static void rate(Backend b) {
        for (Map<String, Object> c : b.table("courseReleases")) {
            c.put("goodPoints", average(b, "courseReleaseId", c.get("id"), "courseStar", 1));
        }
        for (Map<String, Object> t : b.table("teachers")) {
            t.put("goodPoints", average(b, "teacherId", t.get("id"), "teacherStar", 1));
        }
        for (Map<String, Object> s : b.table("institutions")) {
            s.put("goodPoints", average(b, "schoolId", s.get("id"), "schoolStar", 1));
        }
    }

    private static double average(Backend b, String key, Object id, String star, int schoolType) {
        double sum = 0;
        int n = 0;
        for (Map<String, Object> v : b.findAll("courseValuations", key, id)) {
            if (num(v, "schoolType") == schoolType) {
                sum += money(v.get(star));
                n++;
            }
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    // ---- h5 pages: the title and lines of each, rendered into the page by Backend ----

    private static final String[] WEEK = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private static void pages(Backend b) {
        page(b, "coursePurchase", r -> {
            List<String> rows = new ArrayList<>();
            for (Map<String, Object> c : b.findAll("courseReleases", "courseId", r.getInt("id", 0))) {
                for (Map<String, Object> o : b.findAll("orders", "courseReleaseId", c.get("id"))) {
                    Map<String, Object> who = b.find("users", "id", o.get("userId"));
                    if (num(o, "orderInformation") == 1 && num(o, "orderState") >= 2 && num(o, "orderState") <= 5 && who != null) {
                        rows.add(str(who, "userName").charAt(0) + "**  " + str(o, "payTime"));
                    }
                }
            }
            return Backend.lines("历史购买人员（" + rows.size() + "人）", rows);
        });
        page(b, "appComment", r -> {
            boolean course = r.getInt("type", 1) == 1;
            List<String> rows = new ArrayList<>();
            for (Map<String, Object> v : b.findAll("courseValuations", course ? "courseReleaseId" : "schoolId", r.getInt("id", 0))) {
                Map<String, Object> who = b.find("users", "id", v.get("userId"));
                if (num(v, "schoolType") == 1 && who != null) {
                    rows.add(0, who.get("userName") + "  " + money(v.get(course ? "courseStar" : "schoolStar")) + "分  "
                            + str(v, course ? "valuationContent" : "schoolContent") + "  " + v.get("valuationTime"));
                }
            }
            return Backend.lines((course ? "课程评论（" : "机构评论（") + rows.size() + "条）", rows);
        });
        page(b, "detailsinfo", r -> {
            Map<String, Object> t = b.find("teachers", "id", r.getInt("id", 0));
            if (t == null) {
                return Backend.fail("老师不存在");
            }
            List<String> rows = new ArrayList<>();
            for (Map<String, Object> c : b.findAll("courseReleases", "teacherId", t.get("id"))) {
                rows.add("主讲：" + c.get("className"));
            }
            rows.add(0, str(t, "honorTitle") + "  评分" + money(t.get("goodPoints")));
            rows.add(1, "所属机构：" + str(b.find("institutions", "id", t.get("schoolId")), "schoolName"));
            rows.add(2, str(t, "abstracts"));
            return Backend.lines(str(t, "teacherName"), rows);
        });
        page(b, "courseClass", r -> {
            Map<String, Object> c = b.find("courseReleases", "id", r.getInt("id", 0));
            if (c == null) {
                return Backend.fail("课程不存在");
            }
            List<String> rows = new ArrayList<>();
            LocalDate end = LocalDate.parse(str(c, "endTime"));
            for (LocalDate d = LocalDate.parse(str(c, "startTime")); !d.isAfter(end); d = d.plusDays(1)) {
                if (d.getDayOfWeek().getValue() == num(c, "weekday")) {
                    rows.add("第" + (rows.size() + 1) + "课时  " + d + " " + WEEK[num(c, "weekday")] + " " + c.get("classTime"));
                }
            }
            return Backend.lines(c.get("className") + " 课程安排", rows);
        });
        page(b, "webdetails", r -> {
            Map<String, Object> c = b.find("courseReleases", "id", r.getInt("id", 0));
            if (c == null) {
                return Backend.fail("课程不存在");
            }
            List<String> rows = new ArrayList<>();
            rows.add(str(school(b, c), "schoolName") + "  " + str(b.find("teachers", "id", c.get("teacherId")), "teacherName") + "老师");
            rows.add("单独购买￥" + money(c.get("coursePrice")) + (num(c, "type") == 1 ? "  " + num(c, "number") + "人团￥" + money(c.get("groupPrice")) : ""));
            rows.add("每" + WEEK[num(c, "weekday")] + " " + c.get("classTime") + "，" + c.get("startTime") + "开课");
            rows.add("报名截止：" + c.get("finishTime"));
            return Backend.lines(str(c, "className"), rows);
        });
        page(b, "webmechanisminfo", r -> {
            Map<String, Object> s = b.find("institutions", "id", r.getInt("id", 0));
            if (s == null) {
                return Backend.fail("机构不存在");
            }
            List<String> rows = new ArrayList<>();
            rows.add(str(s, "address") + "  " + s.get("phone"));
            rows.add(str(s, "briefIntroduction"));
            for (Map<String, Object> c : b.findAll("courseReleases", "schoolId", s.get("id"))) {
                rows.add(c.get("className") + "  ￥" + money(c.get("coursePrice")));
            }
            return Backend.lines(str(s, "schoolName"), rows);
        });
        page(b, "popularity", r -> {
            List<Map<String, Object>> courses = new ArrayList<>();
            for (Map<String, Object> c : b.table("courseReleases")) {
                if (open(c)) {
                    courses.add(c);
                }
            }
            courses.sort(Comparator.comparingInt(c -> -num(c, "sales")));
            List<String> rows = new ArrayList<>();
            for (Map<String, Object> c : courses) {
                rows.add((rows.size() + 1) + ". " + c.get("className") + "  " + str(school(b, c), "schoolName") + "  已售" + num(c, "sales"));
            }
            return Backend.lines("人气新秀", rows);
        });
        page(b, "strengthslist", r -> {
            List<Map<String, Object>> schools = new ArrayList<>();
            for (Map<String, Object> s : b.table("institutions")) {
                if (str(s, "city").equals(r.get("city"))) {
                    schools.add(s);
                }
            }
            schools.sort(Comparator.<Map<String, Object>>comparingDouble(s -> money(s.get("goodPoints"))).thenComparingInt(s -> sales(b, s)).reversed());
            List<String> rows = new ArrayList<>();
            for (Map<String, Object> s : schools) {
                rows.add((rows.size() + 1) + ". " + s.get("schoolName") + "  评分" + money(s.get("goodPoints")) + "  已售" + sales(b, s));
            }
            return Backend.lines(r.get("city", "") + "实力榜单", rows);
        });
    }

    /** The courses a training school has sold. */
    private static int sales(Backend b, Map<String, Object> s) {
        int sales = 0;
        for (Map<String, Object> c : b.findAll("courseReleases", "schoolId", s.get("id"))) {
            sales += num(c, "sales");
        }
        return sales;
    }

    private static void page(Backend b, String name, java.util.function.Function<Backend.Request, Object> data) {
        b.route("app_h5/" + name + ".html", data);
    }

    // ---- values ----

    private static Map<String, Object> school(Backend b, Map<String, Object> c) {
        return b.find("institutions", "id", c.get("schoolId"));
    }

    private static double price(Map<String, Object> c, int bulk) {
        return money(c.get(bulk == 1 ? "groupPrice" : "coursePrice"));
    }

    /** Still taking enrolments. */
    private static boolean open(Map<String, Object> c) {
        return str(c, "finishTime").compareTo(LocalDateTime.now().format(TIME)) > 0;
    }

    /** The user's own child, or null. */
    private static Map<String, Object> child(Backend b, Map<String, Object> u, int babyId) {
        for (Map<String, Object> p : b.findAll("parents", "userId", u.get("id"))) {
            if (Backend.same(p.get("babyId"), babyId)) {
                return b.find("babies", "id", babyId);
            }
        }
        return null;
    }

    /** Two courses meet on the same weekday at overlapping hours within overlapping terms. */
    private static boolean clash(Map<String, Object> a, Map<String, Object> c) {
        String[] x = str(a, "classTime").split("-"), y = str(c, "classTime").split("-");
        return num(a, "weekday") == num(c, "weekday") && x[0].compareTo(y[1]) < 0 && y[0].compareTo(x[1]) < 0
                && str(a, "startTime").compareTo(str(c, "endTime")) <= 0 && str(c, "startTime").compareTo(str(a, "endTime")) <= 0;
    }

    /** The picture list as the app parses it: a JSON array of {"url": ...}, or "" for none. */
    private static String urls(Backend b, Object pictures) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object p : (List<?>) pictures) {
            out.add(map("url", img(b, p)));
        }
        return out.isEmpty() ? "" : Backend.GSON.toJson(out);
    }

    /** A picture or video path of the seed as a URL on the stand-in. */
    private static String img(Backend b, Object path) {
        String p = path == null ? "" : path.toString();
        return p.isEmpty() || p.startsWith("http") ? p : b.url() + p;
    }

    private static double dbl(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double km(double lat, double lng, Map<String, Object> s) {
        return lat == 0 && lng == 0 ? Double.MAX_VALUE : Mine.km(lat, lng, dbl(s.get("latitude")), dbl(s.get("longitude")));
    }

    private static String distance(double lat, double lng, Map<String, Object> s) {
        double km = km(lat, lng, s);
        return km == Double.MAX_VALUE ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
    }
}
