/*
 * Holder for an order result: a numeric state beside an info object with a message, a ticket name
 * and validity time, the ticket price and balance, and a user name and phone. Both levels are
 * getter/setter pairs with no checks, so unset strings read as null and unset numbers as zero.
 */
package com.nordaro.jkc.bean;

public class QiziOrderBean {

    private int state;
    /**
     * Null until setInfo is called; readers must check it before reaching any of the inner fields.
     */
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
        private String ticketsName;
        private String validityTime;
        /**
         * ticketsPrice and balance are double, so they keep fractional amounts; nothing here ties
         * one to the other or computes one from the other.
         */
        private double ticketsPrice;
        private double balance;
        private String userName;
        private String userPhone;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTicketsName() {
            return ticketsName;
        }

        public void setTicketsName(String ticketsName) {
            this.ticketsName = ticketsName;
        }

        public String getValidityTime() {
            return validityTime;
        }

        public void setValidityTime(String validityTime) {
            this.validityTime = validityTime;
        }

        public double getTicketsPrice() {
            return ticketsPrice;
        }

        public void setTicketsPrice(double ticketsPrice) {
            this.ticketsPrice = ticketsPrice;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }
    }
}
