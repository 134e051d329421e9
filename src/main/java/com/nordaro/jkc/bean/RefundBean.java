/*
 * Holder for a refund result: a state code beside an info object with a message, a class name and
 * picture, an order item price, a school type, start and end times, and a count. Everything is
 * getter/setter pairs with no validation or derived values.
 */
package com.nordaro.jkc.bean;

public class RefundBean {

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
        private String className;
        private String classPicture;
        /**
         * orderItemPrice is double, so fractional amounts survive; nothing here multiplies it by
         * number or sums anything.
         */
        private double orderItemPrice;
        private int schoolType;
        /**
         * startTime and endTime are plain Strings, so their order and format are never checked
         * here.
         */
        private String startTime;
        private String endTime;
        /**
         * number is 0 when never set, which a reader cannot tell apart from an explicit 0.
         */
        private int number;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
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

        public double getOrderItemPrice() {
            return orderItemPrice;
        }

        public void setOrderItemPrice(double orderItemPrice) {
            this.orderItemPrice = orderItemPrice;
        }

        public int getSchoolType() {
            return schoolType;
        }

        public void setSchoolType(int schoolType) {
            this.schoolType = schoolType;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
