package com.nordaro.jkc.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 根据出生日期计算周岁
 */
public class DateGetAge {

    public static int getAge(Date birthDay) throws Exception {
        Calendar now = Calendar.getInstance();
        if (now.getTime().before(birthDay)) {
            throw new IllegalArgumentException("出生日期晚于当前日期");
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDay);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Not yet a full year when this year's birthday has not come.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
