package com.nordaro.jkc.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.nordaro.jkc.server.Mine.map;
import static com.nordaro.jkc.server.Mine.money;
import static com.nordaro.jkc.server.Mine.num;
import static com.nordaro.jkc.server.Mine.str;

/** Family outings: parks, tickets, ticket orders and group buys; kindergarten tuition; collections. */
class Outings {

    static final int PAY_MINUTES = 30;

    static void register(Backend b) {
        for (Map<String, Object> g : b.table("spellGroups")) {
            if (g.get("endTime") == null) {
                g.put("endTime", time(LocalDateTime.now().plusHours(num(g, "endHours"))));
            }
        }
        b.route("appTravelController/getAppTravelList", r -> parks(b, r));
        b.route("appTravelController/getAppTravelDetail", r -> park(b, r));
        b.route("appTravelController/getSepllGroupDetail", r -> group(b, r));
        b.route("app_h5/webexcursion.html", r -> {
            Map<String, Object> p = b.find("parks", "id", r.getInt("id", 0));
            if (p == null) {
                return Backend.fail("景点不存在");
            }
            List<String> rows = new ArrayList<>();
            rows.add(p.get("address") + "  " + p.get("schoolPhone"));
            rows.add(str(p, "playLabel"));
            rows.add(str(p, "briefIntroduction"));
            for (Map<String, Object> t : b.findAll("tickets", "parkId", p.get("id"))) {
                rows.add(t.get("ticketsName") + "  ￥" + unitPrice(t, num(t, "whether")) + (num(t, "whether") == 1 ? "  " + num(t, "groupSize") + "人团" : ""));
            }
            return Backend.lines(str(p, "schoolName"), rows);
        });
        Mine.on(b, "app/ticketpaymentpage", (r, u) -> {
            Map<String, Object> t = b.find("tickets", "id", r.get("ticketsId"));
            String error = t == null ? "门票不存在" : r.getInt("ifBulk", 0) == 1 && num(t, "whether") != 1 ? "该门票不支持拼团"
                    : num(t, "stock") <= 0 ? "门票已售罄" : null;
            if (error != null) {
                return Backend.fail(error);
            }
            return Backend.ok(map("ticketsName", t.get("ticketsName"), "validityTime", t.get("validityTime"),
                    "ticketsPrice", unitPrice(t, r.getInt("ifBulk", 0)), "balance", money(u.get("balance")),
                    "userName", u.get("userName"), "userPhone", u.get("phone"), "message", ""));
        });
        Mine.on(b, "app/numbercheck", (r, u) -> {
            Map<String, Object> t = b.find("tickets", "id", r.get("ticketsId"));
            String error = t == null ? "门票不存在" : checkNumber(t, r.getInt("number", 0));
            return error != null ? Backend.fail(error) : Backend.ok(Backend.message("可以购买"));
        });
        Mine.on(b, "app/ticketpay", (r, u) -> ticketPay(b, r, u));
        Mine.on(b, "app/ticketsrefund", (r, u) -> {
            Map<String, Object> o = Mine.myOrder(b, u, r);
            if (o == null || num(o, "orderInformation") != 3) {
                return Backend.fail("订单不存在");
            }
            if (num(o, "ifBulk") == 1) {
                return Backend.fail("团购商品无法退款");
            }
            if (num(o, "orderState") != 3) {
                return Backend.fail("该订单不能退款");
            }
            Mine.refund(b, u, o, r.get("why", "申请退款"));
            Map<String, Object> t = b.find("tickets", "id", o.get("ticketsId"));
            if (t != null) {
                sell(b, t, -num(o, "orderNum"));
            }
            return Backend.ok(Backend.message("退款成功"));
        });
        Mine.on(b, "app/kindergartenpaypage", (r, u) -> {
            Map<String, Object> n = enrolment(b, u, r);
            String error = tuitionError(b, n);
            if (error != null) {
                return Backend.fail(error);
            }
            Map<String, Object> c = b.find("kgReleases", "id", n.get("courseReleaseId"));
            Map<String, Object> s = b.find("schools", "id", n.get("schoolId"));
            return Backend.ok(map("schoolName", s.get("schoolName"), "schoolPicture", img(b, str(s, "schoolPicture")),
                    "className", c.get("className"), "classType", c.get("classType"), "classPicture", img(b, str(c, "classPicture")),
                    "coursePrice", money(c.get("coursePrice")), "remainingPlaces", num(c, "remainingPlaces"),
                    "babyName", n.get("babyName"), "userName", u.get("userName"), "userPhone", u.get("phone"),
                    "balance", money(u.get("balance")), "message", ""));
        });
        Mine.on(b, "app/paytuition", (r, u) -> payTuition(b, r, u));
        Mine.on(b, "app/collection", (r, u) -> collect(b, r, u, true));
        Mine.on(b, "app/cancelCollection", (r, u) -> collect(b, r, u, false));
    }

    // ---- parks ----

    static Object parks(Backend b, Backend.Request r) {
        double lat = dbl(r.get("latitude"));
        double lng = dbl(r.get("longitude"));
        String keyword = r.get("keyword", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : b.table("parks")) {
            if (!(str(p, "schoolName") + str(p, "county") + str(p, "address") + str(p, "playLabel")).contains(keyword)) {
                continue;
            }
            reviews(b, p);
            rows.add(map("schoolId", num(p, "id"), "schoolName", p.get("schoolName"), "schoolUrl", img(b, str(p, "schoolUrl")),
                    "hot", num(p, "hot"), "goodPoints", money(p.get("goodPoints")), "salesVolume", num(p, "salesVolume"),
                    "playLabel", p.get("playLabel"), "county", p.get("county"), "leastPrice", money(p.get("leastPrice")),
                    "distance", Math.round(Mine.km(lat, lng, dbl(p.get("latitude")), dbl(p.get("longitude"))) * 10) / 10.0));
        }
        Comparator<Map<String, Object>> order = Comparator.comparingInt((Map<String, Object> m) -> -num(m, "salesVolume"));
        int type = r.getInt("type", 1);
        if (type == 1) {
            order = Comparator.comparingInt((Map<String, Object> m) -> -num(m, "hot")).thenComparing(order);
        } else if (type == 3) {
            order = Comparator.comparingDouble((Map<String, Object> m) -> -money(m.get("goodPoints")));
        } else if (type == 4) {
            order = Comparator.comparingDouble((Map<String, Object> m) -> money(m.get("distance")));
        }
        rows.sort(order);
        int size = r.getInt("showSize", 0);
        int from = size <= 0 ? 0 : Math.min(rows.size(), (Math.max(1, r.getInt("current", 1)) - 1) * size);
        rows = new ArrayList<>(rows.subList(from, size <= 0 ? rows.size() : Math.min(rows.size(), from + size)));
        return Backend.ok(map("data", map("appTravelList", rows)));
    }

    static Object park(Backend b, Backend.Request r) {
        Map<String, Object> p = b.find("parks", "id", r.get("schoolId"));
        if (p == null) {
            return Backend.fail("景点不存在");
        }
        int userId = r.getInt("userId", 0);
        Map<String, Object> viewer = b.find("users", "id", userId);
        if (viewer != null) {
            viewer.put("travelGroup", 0);
        }
        List<Map<String, Object>> valuation = reviews(b, p);
        Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
        List<Map<String, Object>> spell = new ArrayList<>();
        for (Map<String, Object> t : b.findAll("tickets", "parkId", p.get("id"))) {
            Map<String, Object> c = categories.computeIfAbsent(str(t, "category"), k -> map("ticketsName", k, "leastPrice",
                    Double.MAX_VALUE, "ticketsSales", 0, "ticketsPrice", Double.MAX_VALUE, "subShow", false, "listinfo", new ArrayList<>()));
            double least = unitPrice(t, num(t, "whether"));
            Map<String, Object> own = null;
            for (Map<String, Object> g : b.findAll("spellGroups", "ticketsId", t.get("id"))) {
                if (open(g)) {
                    own = member(g, userId) ? g : own;
                    spell.add(map("currenttime", left(g), "ticketsId", num(t, "id"), "needPersonNum", need(g),
                            "spellGroupId", num(g, "id"), "endTime", g.get("endTime"), "imgList", faces(b, g)));
                }
            }
            ((List<Object>) c.get("listinfo")).add(map("spellGroupId", own == null ? 0 : num(own, "id"), "ticketsId", num(t, "id"),
                    "validityTime", t.get("validityTime"), "ticketsPrice", money(t.get("ticketsPrice")), "ticketsSales", num(t, "sales"),
                    "whether", num(t, "whether"), "ticketsName", t.get("ticketsName"),
                    "buybutton", num(t, "whether") == 1 ? "发起拼团" : "立即预订", "leastPrice", least));
            c.put("leastPrice", Math.min((Double) c.get("leastPrice"), least));
            c.put("ticketsPrice", Math.min((Double) c.get("ticketsPrice"), money(t.get("ticketsPrice"))));
            c.put("ticketsSales", num(c, "ticketsSales") + num(t, "sales"));
        }
        String base = "\"url\":\"" + b.url();
        Map<String, Object> detail = map("briefIntroduction", p.get("briefIntroduction"),
                "hasCollection", collection(b, userId, 3, p.get("id")) == null ? 0 : 1, "address", p.get("address"),
                "previewMap", str(p, "previewMap").replace("\"url\":\"img/", base + "img/"), "playLabel", p.get("playLabel"),
                "schoolId", num(p, "id"), "smallVideo", p.get("smallVideo"), "valuationCount", valuation.size(),
                "schoolUrl", img(b, str(p, "schoolUrl")), "slideshow", str(p, "slideshow").replace("\"url\":\"img/", base + "img/"),
                "goodPoints", money(p.get("goodPoints")), "schoolName", p.get("schoolName"), "hot", num(p, "hot"));
        return Backend.ok(map("data", map("detailInfo", detail, "tickets", new ArrayList<>(categories.values()),
                "valuation", valuation, "spelllGroup", spell)));
    }

    /** A park's reviews (of its ticket orders), newest first; its score follows them. */
    static List<Map<String, Object>> reviews(Backend b, Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        double sum = 0;
        for (Map<String, Object> v : b.findAll("courseValuations", "schoolId", p.get("id"))) {
            if (num(v, "schoolType") == 3) {
                Map<String, Object> who = b.find("users", "id", v.get("userId"));
                out.add(map("content", v.get("schoolContent"), "name", who == null ? "" : who.get("userName"),
                        "stime", v.get("valuationTime"), "star", num(v, "schoolStar"), "picture", who == null ? "" : who.get("picture")));
                sum += money(v.get("schoolStar"));
            }
        }
        if (!out.isEmpty()) {
            p.put("goodPoints", Math.round(sum / out.size() * 10) / 10.0);
        }
        out.sort(Comparator.comparing((Map<String, Object> v) -> str(v, "stime")).reversed());
        return out;
    }

    /** A group-buy page: the group asked for, else the user's own open group of the ticket, else none (start one). */
    static Object group(Backend b, Backend.Request r) {
        Map<String, Object> t = b.find("tickets", "id", r.get("ticketsId"));
        if (t == null || !Backend.same(t.get("parkId"), r.get("schoolId")) || num(t, "whether") != 1) {
            return Backend.fail("拼团门票不存在");
        }
        Map<String, Object> p = b.find("parks", "id", t.get("parkId"));
        Map<String, Object> u = b.find("users", "id", r.getInt("userId", 0));
        int userId = u == null ? 0 : num(u, "id");
        Map<String, Object> g = b.find("spellGroups", "id", r.getInt("spellGroupId", 0));
        if (g == null || !Backend.same(g.get("ticketsId"), t.get("id"))) {
            g = null;
            for (Map<String, Object> own : b.findAll("spellGroups", "ticketsId", t.get("id"))) {
                g = open(own) && member(own, userId) ? own : g;
            }
        }
        int hasGroup = g == null ? 2 : member(g, userId) ? 1 : open(g) ? 0 : 2;
        if (u != null) {
            u.put("travelGroup", hasGroup == 0 ? num(g, "id") : 0);
        }
        Map<String, Object> result = g == null
                ? map("ticketsId", num(t, "id"), "needPersonNum", num(t, "groupSize"), "spellGroupId", 0, "personNum", 0, "endTime", "", "imgList", new ArrayList<>())
                : map("ticketsId", num(t, "id"), "needPersonNum", need(g), "spellGroupId", num(g, "id"),
                "personNum", ((List<?>) g.get("members")).size(), "endTime", g.get("endTime"), "imgList", faces(b, g));
        List<Object> results = new ArrayList<>();
        results.add(result);
        return Backend.ok(map("data", map("namePrice", map("hasGroup", hasGroup, "schoolName", p.get("schoolName"),
                "schoolUrl", img(b, str(p, "schoolUrl")), "ticketsGroup", money(t.get("groupPrice")), "ticketsName", t.get("ticketsName"),
                "validityTime", t.get("validityTime")), "resultGroupList", results)));
    }

    // ---- ticket orders ----

    static Object ticketPay(Backend b, Backend.Request r, Map<String, Object> u) {
        int payType = r.getInt("ifPayType", 0);
        if (payType < 1 || payType > 3) {
            return Backend.fail("请选择支付方式");
        }
        Map<String, Object> o;
        Map<String, Object> t;
        if (r.get("orderId", "").isEmpty()) {
            t = b.find("tickets", "id", r.get("ticketsId"));
            int bulk = r.getInt("ifBulk", 0);
            int number = r.getInt("number", 0);
            String error = t == null ? "门票不存在" : r.get("userName", "").isEmpty() || r.get("userPhone", "").isEmpty()
                    ? "请填写联系人和联系电话" : bulk == 1 ? joinError(b, t, u, number) : checkNumber(t, number);
            if (error == null && payType == 3 && money(u.get("balance")) < unitPrice(t, bulk) * number) {
                error = "余额不足";
            }
            if (error != null) {
                return Backend.fail(error);
            }
            o = newOrder(b, u, "ticket", 3, num(t, "id"), unitPrice(t, bulk) * number);
            Map<String, Object> p = b.find("parks", "id", t.get("parkId"));
            Map<String, Object> g = bulk == 1 ? target(b, t, u) : null;
            o.putAll(map("orderNum", number, "ifBulk", bulk, "spellGroupId", g == null ? 0 : num(g, "id"),
                    "schoolId", num(p, "id"), "schoolName", p.get("schoolName"), "schoolPicture", img(b, str(p, "schoolUrl")),
                    "schoolPhone", p.get("schoolPhone"), "schoolType", 3, "ticketsId", num(t, "id"), "ticketsName", t.get("ticketsName"),
                    "validityTime", str(t, "validityTime").split(" ")[0], "userName", r.get("userName"), "userPhone", r.get("userPhone"),
                    "usetheCode", String.format("%06d%06d", b.random.nextInt(1000000), b.random.nextInt(1000000)), "qrcodePicture", ""));
        } else {
            o = unpaid(Mine.myOrder(b, u, r), u, 3);
            if (o == null) {
                return Backend.fail("订单不存在或已关闭");
            }
            t = b.find("tickets", "id", o.get("ticketsId"));
            String error = t == null || num(t, "stock") < num(o, "orderNum") ? "余票不足" : null;
            Map<String, Object> g = b.find("spellGroups", "id", o.get("spellGroupId"));
            if (error == null && num(o, "ifBulk") == 1 && (g != null && (!open(g) || member(g, num(u, "id"))) || mine(b, t, u) != null)) {
                error = "该团已满员或已结束，请重新发起拼团";
            }
            if (error != null) {
                return Backend.fail(error);
            }
        }
        Map<String, Object> info = pay(b, u, o, payType);
        if (info == null) {
            return Backend.fail("余额不足");
        }
        if (num(o, "orderState") != 1) {
            sell(b, t, num(o, "orderNum"));
            if (num(o, "ifBulk") == 1) {
                join(b, t, u, o);
            }
        }
        info.put("spellGroupId", num(o, "spellGroupId"));
        return Backend.ok(info);
    }

    static String checkNumber(Map<String, Object> t, int number) {
        return number < 1 ? "最少购买一张" : number > num(t, "maxPerOrder") ? "每单最多购买" + num(t, "maxPerOrder") + "张"
                : number > num(t, "stock") ? "余票不足" : null;
    }

    /** Why the user can't take part in a group buy of this ticket now, or null. */
    static String joinError(Backend b, Map<String, Object> t, Map<String, Object> u, int number) {
        if (num(t, "whether") != 1) {
            return "该门票不支持拼团";
        }
        if (number != 1) {
            return "拼团每人限购一张";
        }
        if (mine(b, t, u) != null) {
            return "您已在该门票的拼团中，请邀请好友参团";
        }
        Map<String, Object> g = target(b, t, u);
        return g != null && !open(g) ? "该团已满员或已结束，请重新发起拼团" : checkNumber(t, 1);
    }

    /** The group of this ticket the user chose to join on its group page, or null to open a new one. */
    static Map<String, Object> target(Backend b, Map<String, Object> t, Map<String, Object> u) {
        Map<String, Object> g = b.find("spellGroups", "id", u.get("travelGroup"));
        return g != null && Backend.same(g.get("ticketsId"), t.get("id")) ? g : null;
    }

    /** A paid group order joins its group (or opens a new one); a full group makes every member's order usable. */
    static void join(Backend b, Map<String, Object> t, Map<String, Object> u, Map<String, Object> o) {
        Map<String, Object> g = b.find("spellGroups", "id", o.get("spellGroupId"));
        if (g == null) {
            g = map("id", b.nextId("spellGroups"), "ticketsId", num(t, "id"), "userId", num(u, "id"), "size", num(t, "groupSize"),
                    "endTime", time(LocalDateTime.now().plusHours(24)), "members", new ArrayList<>());
            b.table("spellGroups").add(g);
            o.put("spellGroupId", num(g, "id"));
        }
        ((List<Object>) g.get("members")).add(num(u, "id"));
        u.put("travelGroup", 0);
        boolean full = need(g) == 0;
        for (Map<String, Object> other : b.findAll("orders", "spellGroupId", g.get("id"))) {
            if (num(other, "orderInformation") == 3 && (other == o || num(other, "orderState") == 2)) {
                other.put("orderState", full ? 3 : 2);
            }
        }
    }

    static Map<String, Object> mine(Backend b, Map<String, Object> t, Map<String, Object> u) {
        for (Map<String, Object> g : b.findAll("spellGroups", "ticketsId", t.get("id"))) {
            if (open(g) && member(g, num(u, "id"))) {
                return g;
            }
        }
        return null;
    }

    static boolean open(Map<String, Object> g) {
        return need(g) > 0 && str(g, "endTime").compareTo(time(LocalDateTime.now())) > 0;
    }

    static boolean member(Map<String, Object> g, int userId) {
        for (Object m : (List<?>) g.get("members")) {
            if (Backend.same(m, userId)) {
                return true;
            }
        }
        return false;
    }

    static int need(Map<String, Object> g) {
        return num(g, "size") - ((List<?>) g.get("members")).size();
    }

    static List<Object> faces(Backend b, Map<String, Object> g) {
        List<Object> faces = new ArrayList<>();
        for (Object m : (List<?>) g.get("members")) {
            Map<String, Object> who = b.find("users", "id", m);
            faces.add(who == null ? "" : who.get("picture"));
        }
        return faces;
    }

    static String left(Map<String, Object> g) {
        long s = Math.max(0, java.time.Duration.between(LocalDateTime.now(), LocalDateTime.parse(str(g, "endTime"), Mine.TIME)).getSeconds());
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    static double unitPrice(Map<String, Object> t, int bulk) {
        return money(t.get(bulk == 1 ? "groupPrice" : "price"));
    }

    static void sell(Backend b, Map<String, Object> t, int number) {
        t.put("stock", num(t, "stock") - number);
        t.put("sales", num(t, "sales") + number);
        Map<String, Object> p = b.find("parks", "id", t.get("parkId"));
        p.put("salesVolume", num(p, "salesVolume") + number);
    }

    // ---- tuition ----

    static Map<String, Object> enrolment(Backend b, Map<String, Object> u, Backend.Request r) {
        Map<String, Object> n = b.find("notifications", "id", r.get("officialAssistantId"));
        return n != null && Backend.same(n.get("userId"), u.get("id")) && num(n, "notificationType") == 1 ? n : null;
    }

    static String tuitionError(Backend b, Map<String, Object> n) {
        if (n == null || b.find("kgReleases", "id", n.get("courseReleaseId")) == null || b.find("schools", "id", n.get("schoolId")) == null) {
            return "报名信息不存在";
        }
        int state = num(n, "incidentState");
        return state == 5 ? "学费已缴纳" : state != 3 ? "报名未通过，暂不能缴费"
                : num(b.find("kgReleases", "id", n.get("courseReleaseId")), "remainingPlaces") <= 0 ? "该班级名额已满" : null;
    }

    static Object payTuition(Backend b, Backend.Request r, Map<String, Object> u) {
        Map<String, Object> n = enrolment(b, u, r);
        String error = tuitionError(b, n);
        int payType = r.getInt("ifPayType", 0);
        if (error != null || payType < 1 || payType > 3) {
            return Backend.fail(error != null ? error : "请选择支付方式");
        }
        Map<String, Object> c = b.find("kgReleases", "id", n.get("courseReleaseId"));
        Map<String, Object> o = null;
        for (Map<String, Object> old : b.findAll("orders", "officialassistantId", n.get("id"))) {
            o = unpaid(old, u, 2) != null ? old : o;
        }
        if (!r.get("orderId", "").isEmpty() && (o == null || !Backend.same(o.get("id"), r.get("orderId")))) {
            return Backend.fail("订单不存在或已关闭");
        }
        if (o == null) {
            Map<String, Object> s = b.find("schools", "id", n.get("schoolId"));
            o = newOrder(b, u, "tuition", 2, num(n, "id"), money(c.get("coursePrice")));
            o.putAll(map("officialassistantId", num(n, "id"), "orderNum", 1, "ifBulk", 0, "spellGroupId", 0, "schoolId", num(s, "id"),
                    "schoolName", s.get("schoolName"), "schoolPicture", img(b, str(s, "schoolPicture")), "schoolPhone", s.get("phone"),
                    "schoolType", 2, "className", c.get("className"), "classPicture", img(b, str(c, "classPicture")),
                    "startTime", time(LocalDateTime.now()).substring(0, 10), "endTime", str(c, "finishTime"),
                    "babyId", num(n, "babyId"), "babyName", n.get("babyName"), "userName", u.get("userName"), "userPhone", u.get("phone")));
        }
        Map<String, Object> info = pay(b, u, o, payType);
        if (info == null) {
            return Backend.fail("余额不足");
        }
        if (num(o, "orderState") == 3) {
            n.put("incidentState", 5);
            n.put("ifHandle", 0);
            c.put("remainingPlaces", num(c, "remainingPlaces") - 1);
        }
        return Backend.ok(info);
    }

    // ---- orders and paying ----

    static Map<String, Object> newOrder(Backend b, Map<String, Object> u, String type, int information, int itemId, double amount) {
        int id = b.nextId("orders");
        LocalDateTime now = LocalDateTime.now();
        Map<String, Object> o = map("id", id, "orderId", id, "userId", num(u, "id"), "type", type, "itemId", itemId,
                "orderInformation", information, "orderState", 1, "orderPayment", 0, "ifBalancePay", 0, "orderItemPrice", money(amount),
                "ifEvaluate", 0, "contactId", 0, "orderNumber", "JKC" + now.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", id),
                "orderTime", time(now), "payTime", "", "deadlineForPayment", time(now.plusMinutes(PAY_MINUTES)), "thirdpartyNumber", "");
        b.table("orders").add(o);
        return o;
    }

    /** The order if it is the user's unpaid order of this kind; one past its deadline is closed first. */
    static Map<String, Object> unpaid(Map<String, Object> o, Map<String, Object> u, int information) {
        if (o == null || !Backend.same(o.get("userId"), u.get("id")) || num(o, "orderInformation") != information) {
            return null;
        }
        if (num(o, "orderState") == 1 && str(o, "deadlineForPayment").compareTo(time(LocalDateTime.now())) < 0) {
            o.put("orderState", 6);
        }
        return num(o, "orderState") == 1 ? o : null;
    }

    /**
     * Pays an order: from the wallet at once, or by handing WeChat/Alipay their request, which leaves the order
     * unpaid until they report back. The answer's info, or null when the wallet is short.
     */
    static Map<String, Object> pay(Backend b, Map<String, Object> u, Map<String, Object> o, int payType) {
        double amount = money(o.get("orderItemPrice"));
        if (payType == 3 && money(u.get("balance")) < amount) {
            return null;
        }
        o.put("orderPayment", payType);
        Map<String, Object> info = map("message", "", "ifPayType", payType, "orderId", num(o, "id"));
        if (payType == 3) {
            u.put("balance", money(money(u.get("balance")) - amount));
            Mine.transaction(b, u, 1, 0, amount, num(o, "id"));
            o.putAll(map("ifBalancePay", 1, "payTime", time(LocalDateTime.now()), "orderState", 3));
            info.put("message", "支付成功");
        } else if (payType == 1) {
            // The Alipay string carries only out_trade_no, total_amount and subject, with no
            // app_id, method, sign_type or signature, unlike a real Alipay app-pay order string,
            // which the Alipay SDK accepts only when it is signed with the merchant key.
            info.put("aliAppPay", "out_trade_no=" + o.get("orderNumber") + "&total_amount=" + amount + "&subject=" + o.get("type"));
        } else {
            // The appId and partnerid are fixed values, and prepayid, nonceStr and sign come from
            // local random tokens. Real WeChat Pay issues the prepay id from its unified-order
            // call and needs sign to be a signature over these fields with the merchant key, so
            // the WeChat client would reject these values.
            info.putAll(map("appId", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + b.newToken(),
                    "nonceStr", b.newToken().substring(0, 16), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "packageX", "Sign=WXPay", "sign", b.newToken().toUpperCase()));
        }
        return info;
    }

    // ---- collections ----

    static Map<String, Object> collection(Backend b, int userId, int type, Object itemId) {
        for (Map<String, Object> c : b.findAll("collections", "userId", userId)) {
            if (num(c, "type") == type && Backend.same(c.get("itemId"), itemId)) {
                return c;
            }
        }
        return null;
    }

    static Object collect(Backend b, Backend.Request r, Map<String, Object> u, boolean add) {
        int type = r.getInt("schoolType", 0);
        Object item = type == 3 ? b.find("parks", "id", r.get("courseId")) : type == 1 ? b.find("courseReleases", "id", r.get("courseId")) : null;
        if (item == null) {
            return Backend.fail(type == 3 ? "景点不存在" : "课程不存在");
        }
        Map<String, Object> c = collection(b, num(u, "id"), type, r.getInt("courseId", 0));
        if (add == (c != null)) {
            return Backend.fail(add ? "您已收藏过了" : "您还没有收藏");
        }
        if (add) {
            b.table("collections").add(map("id", b.nextId("collections"), "userId", num(u, "id"), "type", type, "itemId", r.getInt("courseId", 0)));
        } else {
            b.table("collections").remove(c);
        }
        return Backend.ok(Backend.message(add ? "收藏成功" : "取消收藏"));
    }

    // ---- values ----

    static double dbl(Object v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String time(LocalDateTime t) {
        return t.format(Mine.TIME);
    }

    /** A stored picture path as a URL on the stand-in. */
    static String img(Backend b, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : b.url() + path;
    }
}
