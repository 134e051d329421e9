/*
 * Wraps an int state and an InfoBean holding a single order preview. The preview has a message, a
 * school id, name and picture, a class name and picture, a start time, two double amounts and a
 * nullable contact id. Each field has a plain getter and setter with no checks or derived values.
 */
package com.nordaro.jkc.bean;

public class OrderInfoBean {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        private String message;
        /**
         * schoolId is a primitive int, so unlike contactId it reads 0 rather than null when unset.
         */
        private int schoolId;
        private String schoolName;
        private String schoolPicture;
        private String className;
        private String classPicture;
        /**
         * startTime is a raw string; nothing here parses it.
         */
        private String startTime;
        /**
         * coursePrice and balance are doubles that default to 0.0; this class neither compares nor
         * subtracts them.
         */
        private double coursePrice;
        private double balance;
        /**
         * contactId is a boxed Integer, unlike the int ids, so it stays null when unset; unboxing
         * a null result of getContactId into an int throws NullPointerException.
         */
        private Integer contactId;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getSchoolPicture() {
            return schoolPicture;
        }

        public void setSchoolPicture(String schoolPicture) {
            this.schoolPicture = schoolPicture;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getClassPicture() {
            return classPicture;
        }

        public void setClassPicture(String classPicture) {
            this.classPicture = classPicture;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public double getCoursePrice() {
            return coursePrice;
        }

        public void setCoursePrice(double coursePrice) {
            this.coursePrice = coursePrice;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public Integer getContactId() {
            return contactId;
        }

        /**
         * Accepts null as well as any int value.
         */
        public void setContactId(Integer contactId) {
            this.contactId = contactId;
        }
    }
}
