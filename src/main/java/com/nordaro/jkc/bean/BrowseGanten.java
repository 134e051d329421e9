/*
 * Holds an int state and an info object that pairs a message with a list of KindergartenBean
 * entries. Each entry carries one school's id, name, slideshow text, price, remaining places,
 * rating, finish time, county, address, distance text, phone and coordinates. Only getters are
 * declared, and no constructor or setter assigns a field. In plain Java every value therefore
 * keeps its default (0, 0.0 or null) unless it is written reflectively. Data is read in the order
 * getState(), getInfo(), getKindergarten(), then the per-entry getters.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class BrowseGanten {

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
        /**
         * Stays null when never assigned, so callers must check it before iterating. The getter
         * returns this same List reference, not a copy, so changes made through it change this
         * object.
         */
        private List<KindergartenBean> kindergarten;

        public String getMessage() {
            return message;
        }

        public List<KindergartenBean> getKindergarten() {
            return kindergarten;
        }

        public static class KindergartenBean {

            private int schoolId;
            private String schoolName;
            private String slideshow;
            private double coursePrice;
            private int remainingPlaces;
            private double goodPoints;
            private String finishTime;
            private String county;
            private String address;
            /**
             * distance is kept as a String, not a number, so sorting or comparing entries by it
             * needs parsing first.
             */
            private String distance;
            private String phone;
            /**
             * latitude and longitude read 0.0 when unset, which cannot be told apart from a real
             * coordinate of 0.0.
             */
            private double latitude;
            private double longitude;

            public int getSchoolId() {
                return schoolId;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public String getSlideshow() {
                return slideshow;
            }

            public double getCoursePrice() {
                return coursePrice;
            }

            public int getRemainingPlaces() {
                return remainingPlaces;
            }

            public double getGoodPoints() {
                return goodPoints;
            }

            public String getFinishTime() {
                return finishTime;
            }

            public String getCounty() {
                return county;
            }

            public String getAddress() {
                return address;
            }

            public String getDistance() {
                return distance;
            }

            public String getPhone() {
                return phone;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
