/*
 * Describes one course release with its group-booking figures, through an int state and a flat
 * info object. That object holds course, school and price fields, the counts sales, number and
 * remaining, finishTime and endTime strings, and toXiang. toXiang is a list of ToXiangBean entries
 * that each hold only a picture. The types only store and return values through getters, so any
 * link between number and remaining, or between the two prices, is left to callers.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class GroupBookBean {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String message;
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
        private int number;
        /**
         * number and remaining are independent ints and neither is derived from the other here.
         * For example, number 5 and remaining 2 are simply stored, and 5 - 2 = 3 is a caller's own
         * computation.
         */
        private int remaining;
        private String finishTime;
        private String endTime;
        /**
         * toXiang is null when unassigned, and the getter hands back this very list, not a copy.
         */
        private List<ToXiangBean> toXiang;

        public String getMessage() {
            return message;
        }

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

        public int getNumber() {
            return number;
        }

        public int getRemaining() {
            return remaining;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public List<ToXiangBean> getToXiang() {
            return toXiang;
        }

        public static class ToXiangBean {

            private String picture;

            public String getPicture() {
                return picture;
            }
        }
    }
}
