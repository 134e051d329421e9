/*
 * Wraps an int state and an info object whose data list pairs each babyId with a babyName. The
 * list, like every field here, is only read through getters and stays null if never assigned.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class ChildrenCandlear {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private int babyId;
            private String babyName;

            public int getBabyId() {
                return babyId;
            }

            public String getBabyName() {
                return babyName;
            }
        }
    }
}
