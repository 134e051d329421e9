/*
 * Holds an int state and one flat info object combining school and class names and pictures, class
 * type, course price, remaining places, the child's and user's names, the user's phone and a
 * balance. All of it is read-only through getters.
 */
package com.nordaro.jkc.bean;

public class ChildTuitionBean {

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
        private String schoolName;
        private String schoolPicture;
        private String className;
        private String classType;
        private String classPicture;
        /**
         * coursePrice and balance are doubles, so comparing them, such as balance >= coursePrice,
         * works on binary floating-point values. For example, 0.1 + 0.2 yields
         * 0.30000000000000004, not 0.3.
         */
        private double coursePrice;
        private int remainingPlaces;
        private String babyName;
        private String userName;
        private String userPhone;
        private double balance;

        public String getMessage() {
            return message;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSchoolPicture() {
            return schoolPicture;
        }

        public String getClassName() {
            return className;
        }

        public String getClassType() {
            return classType;
        }

        public String getClassPicture() {
            return classPicture;
        }

        public double getCoursePrice() {
            return coursePrice;
        }

        public int getRemainingPlaces() {
            return remainingPlaces;
        }

        public String getBabyName() {
            return babyName;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public double getBalance() {
            return balance;
        }
    }
}
