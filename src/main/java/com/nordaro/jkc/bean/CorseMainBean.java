/*
 * Carries an int state and an info object listing CourseReleaseBean summaries. Each summary holds
 * an id, class name and picture, school name and address, distance text, course and group prices,
 * rating, sales, hot and type ints, and finishTime. Only getters exist and none computes anything.
 * Every value therefore comes back exactly as stored, with 0, 0.0 or null where nothing was
 * assigned.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class CorseMainBean {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * courseRelease is null, not empty, when unassigned. The getter returns this same list, so
         * sorting it in place reorders the bean's own data.
         */
        private List<CourseReleaseBean> courseRelease;

        public List<CourseReleaseBean> getCourseRelease() {
            return courseRelease;
        }

        public static class CourseReleaseBean {

            private int courseReleaseId;
            private String className;
            private String classPicture;
            private String schoolName;
            private String address;
            private String distance;
            private double coursePrice;
            private double groupPrice;
            private double goodPoints;
            private int sales;
            private int hot;
            private int type;
            /**
             * finishTime is a String, so ordering by it is lexical; for example, "9:00" sorts
             * after "10:00".
             */
            private String finishTime;

            public int getCourseReleaseId() {
                return courseReleaseId;
            }

            public String getClassName() {
                return className;
            }

            public String getClassPicture() {
                return classPicture;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public String getAddress() {
                return address;
            }

            public String getDistance() {
                return distance;
            }

            public double getCoursePrice() {
                return coursePrice;
            }

            public double getGroupPrice() {
                return groupPrice;
            }

            public double getGoodPoints() {
                return goodPoints;
            }

            public int getSales() {
                return sales;
            }

            public int getHot() {
                return hot;
            }

            public int getType() {
                return type;
            }

            public String getFinishTime() {
                return finishTime;
            }
        }
    }
}
