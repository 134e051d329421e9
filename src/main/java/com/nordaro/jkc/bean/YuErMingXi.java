/*
 * Holder for a result with a state code and an info object whose aList holds transaction entries,
 * each with an int type, an int state, a double amount and a time String. Nothing here sums
 * amounts or interprets type or state values.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class YuErMingXi {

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

        /**
         * The accessors are getAList and setAList; the list is kept by reference and is null when
         * unset.
         */
        private List<AListBean> aList;

        public List<AListBean> getAList() {
            return aList;
        }

        public void setAList(List<AListBean> aList) {
            this.aList = aList;
        }

        public static class AListBean {

            private int transactionType;
            private int transactionState;
            /**
             * amount is a double, so fractional values survive; neither its sign nor the time
             * format is checked here.
             */
            private double amount;
            private String time;

            public int getTransactionType() {
                return transactionType;
            }

            public void setTransactionType(int transactionType) {
                this.transactionType = transactionType;
            }

            public int getTransactionState() {
                return transactionState;
            }

            public void setTransactionState(int transactionState) {
                this.transactionState = transactionState;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
