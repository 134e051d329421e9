package com.nordaro.jkc.server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Home tab, school news, kindergarten enrolment and the notifications (shared table "notifications"). */
public class Home {

    private static final String[] ENROL_STATES = {"", "报名中", "报名失败", "报名通过", "已取消", "已完成"};
    private static final String[] FAMILY_STATES = {"", "邀请中", "已拒绝", "已同意", "已解散"};

    static void register(Backend b) {
        b.route("appCourseGoodsController/appHomePage", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            String city = r.get("address", "温州市");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("tyep", enrolled(b, user) ? 1 : 0);
            List<Map<String, Object>> slides = new ArrayList<>();
            for (Map<String, Object> row : b.table("banners")) {
                if (inCity(b, row, city)) {
                    Map<String, Object> s = pick(row, "slideshowTu", "slideshowType", "type", "returnId");
                    s.put("slideshowId", row.get("id"));
                    s.put("slideshowUrl", b.url() + row.get("slideshowUrl"));
                    slides.add(s);
                }
            }
            info.put("slideshow", slides);
            info.put("calendar", today(b, user));
            List<Map<String, Object>> recommend = new ArrayList<>();
            recommend.add(group(b, "亲子出游", "parks", city, "schoolName", "schoolUrl"));
            recommend.add(group(b, "优秀机构", "institutions", city, "schoolName", "schoolUrl"));
            recommend.add(group(b, "优秀教师", "teachers", city, "teacherName", "teacherPicture"));
            recommend.add(group(b, "优质学园", "schools", city, "schoolName", "slideshow"));
            recommend.add(group(b, "育儿优课", "courseReleases", city, "className", "coursePicture"));
            info.put("recommend", recommend);
            return Backend.ok(info);
        });

        b.route("app/unreadnotice", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> last = null;
            for (Map<String, Object> n : b.findAll("notifications", "userId", user.get("id"))) {
                if (Backend.same(n.get("unread"), 1)) {
                    last = n;
                }
            }
            if (last == null) {
                return Backend.fail("暂无未读通知");
            }
            Map<String, Object> info = Backend.message("您有新的通知");
            info.put("offistantState", num(last, "notificationType") == 2 ? 1 : num(last, "incidentState") == 3 ? 2 : 3);
            return Backend.ok(info);
        });

        b.route("app/reprocessing", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            for (Map<String, Object> n : b.findAll("notifications", "userId", user.get("id"))) {
                n.put("unread", 0);
            }
            return Backend.ok(Backend.message("处理成功"));
        });

        b.route("app/notifylist", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            List<Map<String, Object>> mine = b.findAll("notifications", "userId", user.get("id"));
            if (mine.isEmpty()) {
                return Backend.fail("暂无通知");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) {
                Map<String, Object> n = mine.get(i);
                Map<String, Object> row = pick(n, "saveTime", "title", "notificationType", "babyName", "babyNames",
                        "incident", "pushTime", "incidentState", "ifHandle", "familyId");
                row.put("officialAssistantId", n.get("id"));
                rows.add(row);
            }
            Map<String, Object> info = Backend.message("查询成功");
            info.put("officialAssistant", Backend.page(rows, r));
            return Backend.ok(info);
        });

        b.route("app/notifydetails", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> n = notice(b, user, r);
            if (n == null) {
                return Backend.fail("通知不存在");
            }
            Map<String, Object> info = Backend.message("查询成功");
            int state = num(n, "incidentState");
            if (num(n, "notificationType") == 1) {
                Map<String, Object> o = pick(n, "title", "incident", "pushTime", "saveTime", "babyId", "babyName",
                        "schoolId", "courseReleaseId", "contactPersonPhone", "address");
                o.put("officialAssistantId", n.get("id"));
                o.put("incidentState", ENROL_STATES[state]);
                o.put("conactPeson", n.get("contactPerson"));
                o.put("if_handle", n.get("ifHandle"));
                info.put("officialAssistant1", o);
                Map<String, Object> c = b.find("kgReleases", "id", n.get("courseReleaseId"));
                Map<String, Object> course = pick(c, "className", "remainingPlaces", "finishTime");
                course.put("classPrice", c.get("coursePrice"));
                info.put("courseRelease", course);
            } else {
                Map<String, Object> from = b.find("users", "id", n.get("fromUserId"));
                Map<String, Object> o = pick(n, "familyId", "incident", "relation");
                o.put("officialAssistantId", n.get("id"));
                o.put("incidentState", FAMILY_STATES[state]);
                o.put("if_handl", n.get("ifHandle"));
                o.put("picture", from == null ? "" : from.get("picture"));
                o.put("username", from == null ? "" : from.get("userName"));
                o.put("sex", from != null && Backend.same(from.get("sex"), 1) ? 0 : 1);
                info.put("officialAssistant2", o);
            }
            return Backend.ok(info);
        });

        b.route("app/notifywhy", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> n = enrolment(b, user, r);
            if (n == null || num(n, "incidentState") != 2) {
                return Backend.fail("该报名没有未通过的原因");
            }
            Map<String, Object> info = Backend.message("查询成功");
            info.put("why", n.get("why"));
            return Backend.ok(info);
        });

        b.route("app/signup", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> n = enrolment(b, user, r);
            if (n == null || num(n, "incidentState") != 2) {
                return Backend.fail("只有未通过的报名可以重新提交");
            }
            if (num(b.find("kgReleases", "id", n.get("courseReleaseId")), "remainingPlaces") <= 0) {
                return Backend.fail("该班级名额已满");
            }
            n.put("incidentState", 1);
            n.put("ifHandle", 0);
            n.put("why", "");
            n.put("pushTime", now("yyyy-MM-dd"));
            n.put("saveTime", now("yyyy-MM-dd HH:mm:ss"));
            return Backend.ok(Backend.message("报名申请已重新提交"));
        });

        b.route("app/cancelsignup", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> n = enrolment(b, user, r);
            int state = n == null ? 0 : num(n, "incidentState");
            if (state != 1 && state != 3) {
                return Backend.fail("当前状态不能取消报名");
            }
            n.put("incidentState", 4);
            n.put("ifHandle", 0);
            return Backend.ok(Backend.message("取消报名成功"));
        });

        b.route("app/consentjoinfamily", r -> answerInvitation(b, r, true));
        b.route("app/refusedjoinfamily", r -> answerInvitation(b, r, false));

        b.route("appCourseGoodsController/browsekindergarten", r -> {
            if (b.user(r) == null) {
                return Backend.relogin();
            }
            double lat = Double.parseDouble(r.get("latitude", "0"));
            double lng = Double.parseDouble(r.get("longitude", "0"));
            List<Map<String, Object>> schools = new ArrayList<>(b.table("schools"));
            schools.sort((x, y) -> Double.compare(km(lat, lng, x), km(lat, lng, y)));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> s : schools) {
                Map<String, Object> row = pick(s, "schoolName", "county", "phone", "address", "latitude", "longitude",
                        "goodPoints", "slideshow");
                putReleases(b, s, row);
                double km = km(lat, lng, s);
                row.put("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
                rows.add(row);
            }
            Map<String, Object> info = Backend.message("查询成功");
            info.put("kindergarten", Backend.page(rows, r));
            return Backend.ok(info);
        });

        b.route("app_h5/kindergarteninfo.html", r -> {
            Map<String, Object> s = b.find("schools", "id", r.getInt("id", 0));
            if (s == null) {
                return Backend.fail("幼儿园不存在");
            }
            List<String> rows = new ArrayList<>();
            rows.add(s.get("address") + "  " + s.get("phone"));
            rows.add("评分" + s.get("goodPoints"));
            for (Map<String, Object> c : b.findAll("kgReleases", "schoolId", s.get("id"))) {
                rows.add(c.get("classType") + " " + c.get("className") + "  ￥" + c.get("coursePrice") + "  剩余名额" + num(c, "remainingPlaces")
                        + "  报名截止：" + c.get("finishTime"));
            }
            return Backend.lines((String) s.get("schoolName"), rows);
        });

        // The school's parameters, for a page opened with its id alone (an order, a banner).
        b.route("appCourseGoodsController/returnParameters", r -> {
            Map<String, Object> s = b.find("schools", "id", r.getInt("schoolId", 0));
            if (s == null) {
                return Backend.fail("学校不存在");
            }
            Map<String, Object> info = pick(s, "schoolName", "phone", "address", "latitude", "longitude");
            putReleases(b, s, info);
            return Backend.ok(info);
        });

        b.route("appCourseGoodsController/selectBaby", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> baby = null;
            for (Map<String, Object> p : b.findAll("parents", "userId", user.get("id"))) {
                Map<String, Object> k = b.find("babies", "id", p.get("babyId"));
                boolean asked = r.get("babyId") != null;
                if (k != null && (asked ? Backend.same(k.get("id"), r.get("babyId")) : num(k, "schoolId") > 0)) {
                    baby = k;
                    break;
                }
            }
            if (baby == null) {
                return Backend.fail("没有找到该子女");
            }
            Map<String, Object> school = b.find("schools", "id", baby.get("schoolId"));
            if (school == null) {
                return Backend.fail("该子女还未入园");
            }
            Map<String, Object> info = pick(baby, "babyName", "babyPicture", "schoolId");
            info.put("babyId", baby.get("id"));
            info.put("schoolName", school.get("schoolName"));
            Map<String, Object> c = b.find("classes", "id", baby.get("classId"));
            info.put("className", c == null ? "" : c.get("className"));
            return Backend.ok(info);
        });

        b.route("appCourseGoodsController/selectLiveCameraList", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> baby = ownBaby(b, user, r.get("babyId"));
            if (baby == null || num(baby, "schoolId") <= 0) {
                return Backend.fail("该子女还未入园");
            }
            List<Map<String, Object>> live = new ArrayList<>();
            for (Map<String, Object> cam : b.findAll("cameras", "schoolId", baby.get("schoolId"))) {
                int classId = num(cam, "classId");
                if (classId == 0 || classId == num(baby, "classId")) {
                    Map<String, Object> row = pick(cam, "areaTypeName", "cover", "url");
                    row.put("type", classId == 0 ? 2 : 1);
                    live.add(row);
                }
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("live", live);
            return Backend.ok(info);
        });

        b.route("IM/selectcampusbulletin", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : b.findAll("bulletins", "schoolId", r.get("schoolId"))) {
                Map<String, Object> row = pick(a, "announcementTitle", "announcementContent", "announcementTime", "userName");
                row.put("announcementId", a.get("id"));
                list.add(0, row);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("announcemenList", list);
            return Backend.ok(info);
        });

        b.route("appCourseGoodsController/chooseClass", r -> {
            if (b.user(r) == null) {
                return Backend.relogin();
            }
            List<Map<String, Object>> types = new ArrayList<>();
            List<Object> seen = new ArrayList<>();
            for (Map<String, Object> c : b.findAll("kgReleases", "schoolId", r.get("schoolId"))) {
                if (!seen.contains(c.get("classTypeId"))) {
                    seen.add(c.get("classTypeId"));
                    types.add(pick(c, "classTypeId", "classType"));
                }
            }
            if (types.isEmpty()) {
                return Backend.fail("该幼儿园暂无招生班级");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("courseRelease", types);
            return Backend.ok(info);
        });

        b.route("appCourseGoodsController/selsetByClassTypeIdChooseClass", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : b.findAll("kgReleases", "schoolId", r.get("schoolId"))) {
                if (Backend.same(c.get("classTypeId"), r.get("classTypeId"))) {
                    Map<String, Object> row = pick(c, "className");
                    row.put("courseReleaseId", c.get("id"));
                    list.add(row);
                }
            }
            if (list.isEmpty()) {
                return Backend.fail("该类型暂无班级");
            }
            Map<String, Object> info = Backend.message("查询成功");
            info.put("classList", list);
            return Backend.ok(info);
        });

        b.route("appCourseGoodsController/selsetChooseClass", r -> {
            if (b.user(r) == null) {
                return Backend.relogin();
            }
            Map<String, Object> c = b.find("kgReleases", "id", r.get("courseReleaseId"));
            if (c == null) {
                return Backend.fail("班级不存在");
            }
            return Backend.ok(pick(c, "remainingPlaces", "coursePrice", "finishTime"));
        });

        b.route("appCourseGoodsController/insertSubmitInformation", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> baby = ownBaby(b, user, r.get("babyId"));
            Map<String, Object> c = b.find("kgReleases", "id", r.get("courseReleaseId"));
            String phone = r.get("contactPersonPhone", "");
            if (baby == null) {
                return Backend.fail("请选择您的孩子");
            }
            if (c == null || !Backend.same(c.get("schoolId"), r.get("schoolId"))) {
                return Backend.fail("请选择本园的班级");
            }
            if (r.get("contactPerson", "").trim().isEmpty() || !phone.matches("1\\d{10}") || r.get("address", "").trim().isEmpty()) {
                return Backend.fail("请输入正确的联系人或者联系方式或者联系地址");
            }
            if (num(c, "remainingPlaces") <= 0) {
                return Backend.fail("该班级名额已满");
            }
            if (Backend.same(baby.get("schoolId"), c.get("schoolId"))) {
                return Backend.fail("该宝宝已在本园就读");
            }
            for (Map<String, Object> n : b.findAll("notifications", "babyId", baby.get("id"))) {
                int state = num(n, "incidentState");
                if (Backend.same(n.get("schoolId"), c.get("schoolId")) && (state == 1 || state == 3)) {
                    return Backend.fail("该宝宝已报名本园，请勿重复提交");
                }
            }
            Map<String, Object> school = b.find("schools", "id", c.get("schoolId"));
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("id", b.nextId("notifications"));
            n.put("userId", user.get("id"));
            n.put("notificationType", 1);
            n.put("incidentState", 1);
            n.put("ifHandle", 0);
            n.put("unread", 0);
            n.put("title", school.get("schoolName"));
            n.put("incident", "报名" + c.get("className"));
            n.put("pushTime", now("yyyy-MM-dd"));
            n.put("saveTime", now("yyyy-MM-dd HH:mm:ss"));
            n.put("babyId", baby.get("id"));
            n.put("babyName", baby.get("babyName"));
            n.put("schoolId", c.get("schoolId"));
            n.put("courseReleaseId", c.get("id"));
            n.put("contactPerson", r.get("contactPerson"));
            n.put("contactPersonPhone", phone);
            n.put("address", r.get("address"));
            n.put("phone", school.get("phone"));
            n.put("why", "");
            b.table("notifications").add(n);
            return Backend.ok(Backend.message("报名资料已提交，请等待幼儿园审核"));
        });
    }

    /**
     * The kindergarten's decision on the newest pending application of the parent with this phone
     * (the school side, which has no screen in the app); a refusal gives the reason. Returns the
     * notice's id, or -1 when nothing is pending.
     */
    public static int review(Backend b, String phone, boolean pass, String why) {
        synchronized (b) {
            Map<String, Object> user = b.find("users", "phone", phone);
            Map<String, Object> pending = null;
            for (Map<String, Object> n : b.findAll("notifications", "userId", user.get("id"))) {
                if (num(n, "notificationType") == 1 && num(n, "incidentState") == 1) {
                    pending = n;
                }
            }
            if (pending == null) {
                return -1;
            }
            pending.put("incidentState", pass ? 3 : 2);
            pending.put("why", pass ? "" : why);
            pending.put("ifHandle", 1);
            pending.put("unread", 1);
            pending.put("pushTime", now("yyyy-MM-dd"));
            return num(pending, "id");
        }
    }

    private static Object answerInvitation(Backend b, Backend.Request r, boolean agree) {
        Map<String, Object> user = b.user(r);
        if (user == null) {
            return Backend.relogin();
        }
        Map<String, Object> n = notice(b, user, r);
        if (n == null || num(n, "notificationType") != 2 || !Backend.same(n.get("familyId"), r.get("familyId"))) {
            return Backend.fail("邀请不存在");
        }
        if (num(n, "incidentState") != 1) {
            return Backend.fail("该邀请已处理");
        }
        if (b.find("families", "id", n.get("familyId")) == null) {
            n.put("incidentState", 4);
            return Backend.fail("该家庭圈已解散");
        }
        n.put("incidentState", agree ? 3 : 2);
        if (agree) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.nextId("familyMembers"));
            m.put("familyId", n.get("familyId"));
            m.put("userId", user.get("id"));
            m.put("relation", n.get("relation"));
            m.put("ifFounder", 0);
            b.table("familyMembers").add(m);
        }
        return Backend.ok(Backend.message(agree ? "已加入家庭圈" : "已拒绝邀请"));
    }

    private static Map<String, Object> notice(Backend b, Map<String, Object> user, Backend.Request r) {
        Map<String, Object> n = b.find("notifications", "id", r.get("officialAssistantId"));
        return n != null && Backend.same(n.get("userId"), user.get("id")) ? n : null;
    }

    private static Map<String, Object> enrolment(Backend b, Map<String, Object> user, Backend.Request r) {
        Map<String, Object> n = notice(b, user, r);
        return n != null && num(n, "notificationType") == 1 ? n : null;
    }

    private static Map<String, Object> ownBaby(Backend b, Map<String, Object> user, String babyId) {
        for (Map<String, Object> p : b.findAll("parents", "userId", user.get("id"))) {
            if (Backend.same(p.get("babyId"), babyId)) {
                return b.find("babies", "id", babyId);
            }
        }
        return null;
    }

    private static boolean enrolled(Backend b, Map<String, Object> user) {
        if (num(user, "schoolId") > 0) {
            return true;
        }
        for (Map<String, Object> p : b.findAll("parents", "userId", user.get("id"))) {
            if (num(b.find("babies", "id", p.get("babyId")), "schoolId") > 0) {
                return true;
            }
        }
        return false;
    }

    /** Today's entries of the user's children's calendars, earliest first. */
    private static List<Map<String, Object>> today(Backend b, Map<String, Object> user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : b.findAll("parents", "userId", user.get("id"))) {
            Map<String, Object> baby = b.find("babies", "id", p.get("babyId"));
            if (baby == null) {
                continue;
            }
            for (Map<String, Object> e : Calendar.entries(b, baby, LocalDate.now())) {
                e.put("beTime", e.get("beTime") + ":00");
                e.put("sdate", LocalDate.now().toString());
                if (!list.contains(e)) {
                    list.add(e);
                }
            }
        }
        list.sort((x, y) -> ((String) x.get("beTime")).compareTo((String) y.get("beTime")));
        return list;
    }

    /** One recommendation row: up to three of the table's items in the city, best rated first. */
    private static Map<String, Object> group(Backend b, String key, String table, String city, String name, String picture) {
        List<Map<String, Object>> sorted = new ArrayList<>();
        for (Map<String, Object> row : b.table(table)) {
            if (inCity(b, row, city)) {
                sorted.add(row);
            }
        }
        sorted.sort((x, y) -> Double.compare(points(y), points(x)));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> row : sorted.subList(0, Math.min(3, sorted.size()))) {
            String pic = row.get(picture) == null ? "" : (String) row.get(picture);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", row.get(name));
            item.put("picture", pic.isEmpty() || pic.startsWith("http") ? pic : b.url() + pic);
            item.put("id", row.get("id"));
            items.add(item);
        }
        Map<String, Object> g = new LinkedHashMap<>();
        g.put(key, items);
        return g;
    }

    private static double points(Map<String, Object> row) {
        Object p = row.get("goodPoints");
        return p instanceof Number ? ((Number) p).doubleValue() : 0;
    }

    /** By the row's city, else its address, else the city of its training school. */
    private static boolean inCity(Backend b, Map<String, Object> row, String city) {
        if (row.get("city") != null) {
            return "".equals(row.get("city")) || city.equals(row.get("city"));
        }
        if (row.get("address") != null) {
            return ((String) row.get("address")).startsWith(city);
        }
        Map<String, Object> school = b.find("institutions", "id", row.get("schoolId"));
        return school != null && city.equals(school.get("city"));
    }

    /** The school's id, its places left, lowest price and latest closing over its kindergarten releases. */
    private static void putReleases(Backend b, Map<String, Object> s, Map<String, Object> row) {
        row.put("schoolId", s.get("id"));
        int places = 0;
        double price = 0;
        String finish = null;
        for (Map<String, Object> c : b.findAll("kgReleases", "schoolId", s.get("id"))) {
            places += num(c, "remainingPlaces");
            double p = ((Number) c.get("coursePrice")).doubleValue();
            price = price == 0 ? p : Math.min(price, p);
            String f = (String) c.get("finishTime");
            finish = finish == null || f.compareTo(finish) > 0 ? f : finish;
        }
        row.put("remainingPlaces", places);
        row.put("coursePrice", price);
        row.put("finishTime", finish);
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, row == null ? null : row.get(k));
        }
        return m;
    }

    private static int num(Map<String, Object> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static double km(double lat1, double lng1, Map<String, Object> place) {
        double lat2 = ((Number) place.get("latitude")).doubleValue();
        double lng2 = ((Number) place.get("longitude")).doubleValue();
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
