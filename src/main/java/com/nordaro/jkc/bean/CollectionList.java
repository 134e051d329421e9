/*
 * Holds an int state and an info object listing CollectionBean entries. Each entry describes one
 * course by id, school type, name, picture, course price and group price, sales, rating, distance
 * text and two int fields, hot and type. The classes only store and return values, so any choice
 * between coursePrice and groupPrice is left to callers.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class CollectionList {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private List<CollectionBean> collection;

        public List<CollectionBean> getCollection() {
            return collection;
        }

        public static class CollectionBean {

            private int courseId;
            private int schoolType;
            private String courseName;
            private String coursePicture;
            private double coursePrice;
            /**
             * groupPrice is a separate double from coursePrice. Both read 0.0 when unset, so a 0.0
             * cannot tell a zero price from a missing one.
             */
            private double groupPrice;
            private int courseSales;
            private double goodPoints;
            private String distance;
            private int hot;
            private int type;

            public int getCourseId() {
                return courseId;
            }

            public int getSchoolType() {
                return schoolType;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getCoursePicture() {
                return coursePicture;
            }

            public double getCoursePrice() {
                return coursePrice;
            }

            public double getGroupPrice() {
                return groupPrice;
            }

            public int getCourseSales() {
                return courseSales;
            }

            public double getGoodPoints() {
                return goodPoints;
            }

            public String getDistance() {
                return distance;
            }

            public int getHot() {
                return hot;
            }

            public int getType() {
                return type;
            }
        }
    }
}
