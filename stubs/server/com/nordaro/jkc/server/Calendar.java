package com.nordaro.jkc.server;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Calendar, leave, recipes, pick-up, attendance, roll call and check-in. */
class Calendar {

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    /** The schedule pages: this many days before today and after it. */
    private static final int BACK = 7, AHEAD = 14;

    static void register(Backend b) {
        b.route("appController/getBaby", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            if (r.getInt("userId", 0) != num(user.get("id"))) {
                return Backend.fail("用户信息不符");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> baby : children(b, user)) {
                rows.add(map("babyId", num(baby.get("id")), "babyName", baby.get("babyName")));
            }
            return data(rows);
        });

        b.route("appController/getSchedule", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> baby = b.find("babies", "id", r.getInt("babyId", 0));
            if (baby == null) {
                return Backend.fail("宝宝不存在");
            }
            if (!children(b, user).contains(baby)) {
                return Backend.fail("您无权查看该宝宝的日程");
            }
            int count = BACK + AHEAD + 1;
            int index = r.getInt("index", 0) == 0 ? BACK + 1 : r.getInt("index", 0);
            if (index < 1 || index > count) {
                return Backend.fail("日期超出范围");
            }
            LocalDate day = LocalDate.now().plusDays(index - BACK - 1);
            return data(map("date", day.toString(), "week", WEEK[day.getDayOfWeek().getValue() - 1], "index", index, "count", count,
                    "result", entries(b, baby, day)));
        });

        b.route("appController/getPersonType", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            if (r.getInt("userId", 0) != num(user.get("id"))) {
                return Backend.fail("用户信息不符");
            }
            List<Map<String, Object>> persons = own(b, user);
            if (persons.isEmpty()) {
                return Backend.fail("您的子女还未报名幼儿园");
            }
            for (Map<String, Object> p : persons) {
                p.put("schoolName", b.find("schools", "id", p.get("schoolId")).get("schoolName"));
            }
            return data(map("persons", persons));
        });

        b.route("appController/toApplyVacate", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> p = own(b, user, r.getInt("personId", 0), r.getInt("personType", -1));
            if (p == null) {
                return Backend.fail("请选择请假人");
            }
            if (num(p.get("schoolId")) != r.getInt("schoolId", 0)) {
                return Backend.fail("请假人不在该幼儿园");
            }
            LocalDate start = date(r.get("startTime"));
            LocalDate end = date(r.get("endTime"));
            String reason = r.get("reason", "").trim();
            if (start == null || end == null || reason.isEmpty()) {
                return Backend.fail("请输入起始时间、结束时间和请假原因");
            }
            if (end.isBefore(start)) {
                return Backend.fail("结束时间不能早于开始时间");
            }
            if (start.isBefore(LocalDate.now())) {
                return Backend.fail("开始时间不能早于今天");
            }
            int id = num(p.get("personId"));
            int type = num(p.get("personType"));
            for (Map<String, Object> v : b.table("vacates")) {
                if (samePerson(v, id, type) && num(v.get("status")) != 2
                        && !end.isBefore(date(str(v.get("startTime")))) && !start.isAfter(date(str(v.get("endTime"))))) {
                    return Backend.fail("该时间段已有请假申请");
                }
            }
            Map<String, Object> row = map("id", b.nextId("vacates"), "personId", id, "personType", type, "personName", p.get("name"),
                    "schoolId", p.get("schoolId"), "startTime", start.toString(), "endTime", end.toString(), "reason", reason,
                    "status", 0, "applicantId", num(user.get("id")), "approveName", "", "time", now());
            b.table("vacates").add(row);
            return Backend.ok(Backend.message("请假申请已提交，请等待审批"));
        });

        b.route("appController/getVacateInfo", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            int schoolId = r.getInt("schoolId", 0);
            if (!staffOf(user, schoolId)) {
                return Backend.fail("您没有查看权限");
            }
            LocalDate day = date(r.get("signDate"));
            if (day == null) {
                return Backend.fail("日期格式错误");
            }
            Map<String, Object> v = vacate(b, r.getInt("personId", 0), r.getInt("personType", -1), day);
            if (v == null || num(v.get("schoolId")) != schoolId) {
                return Backend.fail("没有找到请假记录");
            }
            return data(map("vacateId", num(v.get("id")), "personName", v.get("personName"), "startTime", v.get("startTime"),
                    "endTime", v.get("endTime"), "reason", v.get("reason"), "status", num(v.get("status")), "approveName", v.get("approveName")));
        });

        b.route("appController/vacateApprove", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> v = b.find("vacates", "id", r.getInt("vacateId", 0));
            if (v == null) {
                return Backend.fail("请假记录不存在");
            }
            if (!staffOf(user, num(v.get("schoolId")))) {
                return Backend.fail("您没有审批权限");
            }
            int status = r.getInt("status", 0);
            if (status != 1 && status != 2) {
                return Backend.fail("审批结果有误");
            }
            if (num(v.get("status")) != 0) {
                return Backend.fail("该请假已审批");
            }
            v.put("status", status);
            v.put("approveName", user.get("userName"));
            v.put("approverId", num(user.get("id")));
            return Backend.ok(Backend.message(status == 1 ? "已同意该请假" : "已拒绝该请假"));
        });

        b.route("appController/getSignInfo", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            LocalDate day = date(r.get("signDate"));
            if (day == null) {
                return Backend.fail("日期格式错误");
            }
            int schoolId = r.getInt("schoolId", 0);
            int classId = r.getInt("classId", 0);
            Map<String, Object> error = scope(b, user, schoolId, classId);
            if (error != null) {
                return error;
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            int vacates = 0;
            for (Map<String, Object> p : roster(b, schoolId, classId)) {
                int id = num(p.get("personId"));
                int type = num(p.get("personType"));
                if (r.getInt("userId", 0) != 0 && own(b, user, id, type) == null) {
                    continue;
                }
                Map<String, Object> sign = sign(b, id, type, day);
                Map<String, Object> v = vacate(b, id, type, day);
                int status = -1;
                String time = "";
                if (sign != null) {
                    boolean out = !str(sign.get("signOutTime")).isEmpty();
                    status = out ? 5 : num(sign.get("late")) == 1 ? 1 : 0;
                    time = str(sign.get(out ? "signOutTime" : "signTime"));
                } else if (v != null) {
                    status = new int[]{2, 3, 4}[num(v.get("status"))];
                    time = v.get("startTime") + "至" + v.get("endTime");
                }
                if (status == 3) {
                    vacates++;
                }
                rows.add(map("personId", id, "personType", String.valueOf(type), "name", p.get("name"), "picture", p.get("picture"),
                        "checkStatus", status, "showTime", time));
            }
            boolean called = false;
            for (Map<String, Object> c : b.findAll("callNames", "classId", classId)) {
                called |= classId != 0 && day.toString().equals(c.get("date"));
            }
            return data(map("date", day.toString(), "week", WEEK[day.getDayOfWeek().getValue() - 1], "total", rows.size(),
                    "shouldComeCount", rows.size() - vacates, "vacateCount", vacates, "callNameStatus", called ? 1 : 0, "resultData", rows));
        });

        b.route("appController/getMonthStatistics", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            YearMonth month;
            try {
                month = YearMonth.parse(r.get("month", ""));
            } catch (DateTimeParseException e) {
                return Backend.fail("月份格式错误");
            }
            int schoolId = r.getInt("schoolId", 0);
            int classId = r.getInt("classId", 0);
            Map<String, Object> error = scope(b, user, schoolId, classId);
            if (error != null) {
                return error;
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : roster(b, schoolId, classId)) {
                int id = num(p.get("personId"));
                int type = num(p.get("personType"));
                int late = 0;
                long days = 0;
                boolean any = false;
                for (Map<String, Object> s : b.table("signs")) {
                    if (samePerson(s, id, type) && str(s.get("date")).startsWith(month.toString())) {
                        any = true;
                        late += num(s.get("late"));
                    }
                }
                for (Map<String, Object> v : b.table("vacates")) {
                    LocalDate from = max(date(str(v.get("startTime"))), month.atDay(1));
                    LocalDate to = min(date(str(v.get("endTime"))), month.atEndOfMonth());
                    if (samePerson(v, id, type) && num(v.get("status")) == 1 && !to.isBefore(from)) {
                        any = true;
                        days += to.toEpochDay() - from.toEpochDay() + 1;
                    }
                }
                if (any) {
                    rows.add(map("name", p.get("name"), "late", late, "vacate", days, "picture", p.get("picture")));
                }
            }
            return rows.isEmpty() ? Backend.fail("该月暂无考勤记录") : data(rows);
        });

        b.route("appController/getCallNameList", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            LocalDate day = date(r.get("date"));
            Map<String, Object> error = callScope(b, user, day, r.getInt("schoolId", 0), r.getInt("classId", 0));
            if (error != null) {
                return error;
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> baby : b.findAll("babies", "classId", r.getInt("classId", 0))) {
                Map<String, Object> call = called(b, num(baby.get("id")), day);
                rows.add(map("babyId", num(baby.get("id")), "name", baby.get("babyName"), "picture", str(baby.get("babyPicture")),
                        "status", call == null ? 0 : num(call.get("status"))));
            }
            return data(rows);
        });

        b.route("appController/saveCallNameList", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            LocalDate day = date(r.get("date"));
            int classId = r.getInt("classId", 0);
            Map<String, Object> error = callScope(b, user, day, r.getInt("schoolId", 0), classId);
            if (error != null) {
                return error;
            }
            if (!day.equals(LocalDate.now())) {
                return Backend.fail("只能保存今天的点名");
            }
            List<Map<String, Object>> list;
            try {
                list = Backend.GSON.fromJson(URLDecoder.decode(r.get("babyList", ""), "UTF-8"),
                        new TypeToken<List<Map<String, Object>>>() { }.getType());
            } catch (JsonParseException | IllegalArgumentException | UnsupportedEncodingException e) {
                list = null;
            }
            if (list == null || list.isEmpty()) {
                return Backend.fail("点名数据有误");
            }
            for (Map<String, Object> row : list) {
                Map<String, Object> baby = b.find("babies", "id", row.get("babyId"));
                if (baby == null || num(baby.get("classId")) != classId) {
                    return Backend.fail("幼儿不在该班级");
                }
                if (num(row.get("status")) < 0 || num(row.get("status")) > 2) {
                    return Backend.fail("点名状态有误");
                }
            }
            for (Map<String, Object> row : list) {
                Map<String, Object> call = called(b, num(row.get("babyId")), day);
                if (call == null) {
                    call = map("id", b.nextId("callNames"), "classId", classId, "babyId", num(row.get("babyId")), "date", day.toString());
                    b.table("callNames").add(call);
                }
                call.put("status", num(row.get("status")));
                call.put("teacherId", num(user.get("id")));
            }
            return Backend.ok(Backend.message("点名已保存"));
        });

        b.route("appController/signInPage", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            if (r.getInt("userId", 0) != num(user.get("id"))) {
                return Backend.fail("用户信息不符");
            }
            double[] at = place(r.get("latitudeandlongitude"));
            if (at == null) {
                return Backend.fail("定位失败，请刷新");
            }
            List<Map<String, Object>> persons = own(b, user);
            if (persons.isEmpty()) {
                return Backend.fail("您的子女还未报名幼儿园哦~");
            }
            Object schoolId = persons.get(0).get("schoolId");
            Map<String, Object> school = b.find("schools", "id", schoolId);
            Map<String, Object> rule = b.find("signRules", "schoolId", schoolId);
            int button = 0;
            int babyButton = 0;
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> p : persons) {
                if (Backend.same(p.get("schoolId"), schoolId)) {
                    int stage = stage(b, p);
                    if (num(p.get("personType")) != 0) {
                        button = stage;
                    } else {
                        babyButton = babyButton == 0 ? stage : Math.min(babyButton, stage);
                    }
                    shown.add(p);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : shown) {
                int type = num(p.get("personType"));
                rows.add(map("personId", p.get("personId"), "personType", type, "name", p.get("name"),
                        "isSign", stage(b, p) == (type == 0 ? babyButton : button) ? 0 : 1));
            }
            return data(map("date", LocalDate.now().toString(), "schoolId", num(schoolId), "schoolName", school.get("schoolName"),
                    "isInDistance", meters(at, school) <= num(rule.get("range")) ? 0 : 1, "signButton", button, "signButtonBaby", babyButton,
                    "ruleLateTime", rule.get("ruleLateTime"), "ruleLateBabyTime", rule.get("ruleLateBabyTime"), "canSignPersons", rows));
        });

        b.route("appController/signIn", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> school = b.find("schools", "id", r.getInt("schoolId", 0));
            if (school == null) {
                return Backend.fail("幼儿园不存在");
            }
            Map<String, Object> rule = b.find("signRules", "schoolId", school.get("id"));
            double[] at = place(r.get("latitudeandlongitude"));
            if (at == null || meters(at, school) > num(rule.get("range"))) {
                return Backend.fail("您不在签到范围内");
            }
            List<Map<String, Object>> list;
            try {
                list = Backend.GSON.fromJson(URLDecoder.decode(r.get("canSignPersons", ""), "UTF-8"),
                        new TypeToken<List<Map<String, Object>>>() { }.getType());
            } catch (JsonParseException | IllegalArgumentException | UnsupportedEncodingException e) {
                list = null;
            }
            if (list == null || list.isEmpty()) {
                return Backend.fail("请选择签到对象");
            }
            List<Map<String, Object>> persons = new ArrayList<>();
            for (Map<String, Object> row : list) {
                int type = num(row.get("personType"));
                Map<String, Object> p = own(b, user, num(row.get("personId")), type);
                if (p == null || !Backend.same(p.get("schoolId"), school.get("id"))) {
                    return Backend.fail("无权为" + row.get("name") + "签到");
                }
                int action = type == 0 ? r.getInt("signButtonBaby", 0) : r.getInt("signButton", 0);
                if (action != stage(b, p)) {
                    return Backend.fail(p.get("name") + (stage(b, p) == 3 ? "今天已经签退了" : "的签到状态已变化，请刷新"));
                }
                persons.add(p);
            }
            LocalTime time = LocalTime.now();
            String today = LocalDate.now().toString();
            int action = 1;
            for (Map<String, Object> p : persons) {
                int type = num(p.get("personType"));
                Map<String, Object> sign = sign(b, num(p.get("personId")), type, LocalDate.now());
                if (sign == null) {
                    String late = str(rule.get(type == 0 ? "ruleLateBabyTime" : "ruleLateTime"));
                    b.table("signs").add(map("id", b.nextId("signs"), "personId", p.get("personId"), "personType", type,
                            "schoolId", school.get("id"), "date", today, "signTime", time.format(CLOCK), "signOutTime", "",
                            "late", time.isAfter(LocalTime.parse(late)) ? 1 : 0, "place", r.get("latitudeandlongitude"), "userId", user.get("id")));
                } else {
                    sign.put("signOutTime", time.format(CLOCK));
                    action = 2;
                }
            }
            return Backend.ok(Backend.message(action == 1 ? "签到成功" : "签退成功"));
        });

        b.route("app/recipelook", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            List<Map<String, Object>> persons = own(b, user);
            if (persons.isEmpty()) {
                return Backend.fail("您的子女还未报名幼儿园");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> recipe : b.table("recipes")) {
                boolean mine = false;
                for (Map<String, Object> p : persons) {
                    Map<String, Object> baby = num(p.get("personType")) == 0 ? b.find("babies", "id", p.get("personId")) : null;
                    mine |= Backend.same(recipe.get("schoolId"), p.get("schoolId"))
                            && (baby == null || Backend.same(recipe.get("classId"), baby.get("classId")));
                }
                if (mine) {
                    rows.add(map("schoolName", b.find("schools", "id", recipe.get("schoolId")).get("schoolName"),
                            "className", b.find("classes", "id", recipe.get("classId")).get("className"),
                            "recipeDate", recipe.get("recipeDate"), "recipeType", num(recipe.get("recipeType")),
                            "ifToDay", LocalDate.now().toString().equals(recipe.get("recipeDate")) ? 1 : 0, "dishes", recipe.get("dishes")));
                }
            }
            rows.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("recipeDate"))).reversed()
                    .thenComparing(m -> num(m.get("recipeType"))));
            return Backend.ok(map("recipe", Backend.page(rows, r)));
        });

        b.route("app/insteadpage", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            List<Map<String, Object>> kids = children(b, user);
            if (kids.isEmpty()) {
                return Backend.fail("您暂未添加子女");
            }
            Map<String, Object> baby = kids.get(0);
            String relation = "";
            for (Map<String, Object> p : b.findAll("parents", "userId", user.get("id"))) {
                relation = Backend.same(p.get("babyId"), baby.get("id")) ? str(p.get("relation")) : relation;
            }
            LocalDate today = LocalDate.now();
            return Backend.ok(map("babyId", num(baby.get("id")), "babyName", baby.get("babyName"),
                    "time", today + " " + WEEK[today.getDayOfWeek().getValue() - 1], "relation", relation, "username", user.get("userName")));
        });

        b.route("app/instead", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> baby = b.find("babies", "id", r.getInt("babyId", 0));
            if (baby == null) {
                return Backend.fail("请选择孩子");
            }
            if (!children(b, user).contains(baby)) {
                return Backend.fail("只能为自己的孩子申请代接");
            }
            String today = LocalDate.now().toString();
            for (Map<String, Object> row : b.findAll("insteads", "babyId", baby.get("id"))) {
                if (today.equals(row.get("date"))) {
                    return Backend.fail("今天已申请过代接");
                }
            }
            b.table("insteads").add(map("id", b.nextId("insteads"), "userId", num(user.get("id")), "babyId", num(baby.get("id")),
                    "date", today, "time", now()));
            return Backend.ok(Backend.message("代接申请已提交"));
        });
    }

    /** A child's entries for a day (beTime, behavior, name), earliest first: its class timetable, or its approved leave. */
    static List<Map<String, Object>> entries(Backend b, Map<String, Object> baby, LocalDate day) {
        int weekday = day.getDayOfWeek().getValue();
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Object> leave = vacate(b, num(baby.get("id")), 0, day);
        if (leave != null && num(leave.get("status")) == 1) {
            result.add(map("beTime", "全天", "behavior", "请假", "name", leave.get("reason")));
            return result;
        }
        for (Map<String, Object> s : b.findAll("schedules", "schoolId", baby.get("schoolId"))) {
            if ((num(s.get("classId")) == 0 || num(s.get("classId")) == num(baby.get("classId")))
                    && Arrays.asList(str(s.get("weekdays")).split(",")).contains(String.valueOf(weekday))) {
                result.add(map("beTime", s.get("beTime"), "behavior", s.get("behavior"), "name", s.get("name")));
            }
        }
        result.sort(Comparator.comparing(m -> str(m.get("beTime"))));
        return result;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> data(Object data) {
        return Backend.ok(map("data", data));
    }

    private static int num(Object o) {
        return o == null || o.toString().isEmpty() ? 0 : (int) Double.parseDouble(o.toString());
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static LocalDate date(String s) {
        try {
            return s == null ? null : LocalDate.parse(s.trim(), DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDate max(LocalDate a, LocalDate b) {
        return a.isAfter(b) ? a : b;
    }

    private static LocalDate min(LocalDate a, LocalDate b) {
        return a.isBefore(b) ? a : b;
    }

    /** "longitude,latitude" as sent by the check-in screen, or null. */
    private static double[] place(String s) {
        try {
            String[] parts = s.split(",");
            return new double[]{Double.parseDouble(parts[1]), Double.parseDouble(parts[0])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double meters(double[] at, Map<String, Object> school) {
        double lat1 = Math.toRadians(at[0]);
        double lat2 = Math.toRadians(((Number) school.get("latitude")).doubleValue());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(((Number) school.get("longitude")).doubleValue() - at[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static List<Map<String, Object>> children(Backend b, Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : b.findAll("parents", "userId", user.get("id"))) {
            Map<String, Object> baby = b.find("babies", "id", p.get("babyId"));
            if (baby != null) {
                out.add(baby);
            }
        }
        return out;
    }

    private static boolean staffOf(Map<String, Object> user, int schoolId) {
        int type = num(user.get("personType"));
        return (type == 2 || type == 3) && schoolId > 0 && num(user.get("schoolId")) == schoolId;
    }

    /** A child (personType 0) or a staff member (personType 2 teacher, 3 principal) as the attendance rows name them. */
    private static Map<String, Object> person(Map<String, Object> row, boolean baby) {
        return map("personId", num(row.get("id")), "personType", baby ? 0 : num(row.get("personType")),
                "name", row.get(baby ? "babyName" : "userName"), "picture", str(row.get(baby ? "babyPicture" : "picture")),
                "schoolId", num(row.get("schoolId")));
    }

    /** The persons the user signs in and asks leave for: self when staff, then the children in a kindergarten. */
    private static List<Map<String, Object>> own(Backend b, Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (staffOf(user, num(user.get("schoolId")))) {
            out.add(person(user, false));
        }
        for (Map<String, Object> baby : children(b, user)) {
            if (num(baby.get("schoolId")) > 0) {
                out.add(person(baby, true));
            }
        }
        return out;
    }

    private static Map<String, Object> own(Backend b, Map<String, Object> user, int id, int type) {
        for (Map<String, Object> p : own(b, user)) {
            if (samePerson(p, id, type)) {
                return p;
            }
        }
        return null;
    }

    private static boolean samePerson(Map<String, Object> row, int id, int type) {
        return num(row.get("personId")) == id && (num(row.get("personType")) == 0) == (type == 0);
    }

    /** Children of a class, or the staff of the school when classId is 0. */
    private static List<Map<String, Object>> roster(Backend b, int schoolId, int classId) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (classId != 0) {
            for (Map<String, Object> baby : b.findAll("babies", "classId", classId)) {
                out.add(person(baby, true));
            }
        } else {
            for (Map<String, Object> u : b.findAll("users", "schoolId", schoolId)) {
                if (staffOf(u, schoolId)) {
                    out.add(person(u, false));
                }
            }
        }
        return out;
    }

    /** Null when the school (and class) exist and the user belongs to the school, else the refusal. */
    private static Map<String, Object> scope(Backend b, Map<String, Object> user, int schoolId, int classId) {
        if (b.find("schools", "id", schoolId) == null) {
            return Backend.fail("幼儿园不存在");
        }
        Map<String, Object> c = classId == 0 ? null : b.find("classes", "id", classId);
        if (classId != 0 && (c == null || num(c.get("schoolId")) != schoolId)) {
            return Backend.fail("班级不存在");
        }
        boolean member = staffOf(user, schoolId);
        for (Map<String, Object> baby : children(b, user)) {
            member |= num(baby.get("schoolId")) == schoolId;
        }
        return member ? null : Backend.fail("您不是该幼儿园的成员");
    }

    private static Map<String, Object> callScope(Backend b, Map<String, Object> user, LocalDate day, int schoolId, int classId) {
        if (day == null) {
            return Backend.fail("日期格式错误");
        }
        if (classId == 0) {
            return Backend.fail("请选择班级");
        }
        Map<String, Object> error = scope(b, user, schoolId, classId);
        return error != null ? error : staffOf(user, schoolId) ? null : Backend.fail("您没有点名权限");
    }

    private static Map<String, Object> called(Backend b, int babyId, LocalDate day) {
        for (Map<String, Object> c : b.findAll("callNames", "babyId", babyId)) {
            if (day.toString().equals(c.get("date"))) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> sign(Backend b, int id, int type, LocalDate day) {
        for (Map<String, Object> s : b.table("signs")) {
            if (samePerson(s, id, type) && day.toString().equals(s.get("date"))) {
                return s;
            }
        }
        return null;
    }

    /** 1 not signed in today, 2 signed in (sign-out next), 3 signed out. */
    private static int stage(Backend b, Map<String, Object> p) {
        Map<String, Object> s = sign(b, num(p.get("personId")), num(p.get("personType")), LocalDate.now());
        return s == null ? 1 : str(s.get("signOutTime")).isEmpty() ? 2 : 3;
    }

    /** The latest leave request covering the day. */
    private static Map<String, Object> vacate(Backend b, int id, int type, LocalDate day) {
        Map<String, Object> found = null;
        for (Map<String, Object> v : b.table("vacates")) {
            if (samePerson(v, id, type) && !day.isBefore(date(str(v.get("startTime")))) && !day.isAfter(date(str(v.get("endTime"))))) {
                found = v;
            }
        }
        return found;
    }
}
