/*
 * Carries an int state plus an info object with a message, an img string and userBbalance as a
 * double, all exposed read-only through getters.
 */
package com.nordaro.jkc.bean;

public class Ceshi {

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
        private String img;
        private double userBbalance;

        public String getMessage() {
            return message;
        }

        public String getImg() {
            return img;
        }

        public double getUserBbalance() {
            return userBbalance;
        }
    }
}
