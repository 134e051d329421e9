/*
 * Wraps an int state and an info object holding one DataBean with a date, a week, an index, a
 * count and a list of ResultBean rows. Each row is a beTime, behavior and name string. All fields
 * are read through getters only, and nothing in these classes sets them.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class CandlearBean {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {

            private String date;
            private String week;
            private int index;
            /**
             * count and the size of result are separate values and nothing here ties one to the
             * other, so loops should run over result itself rather than up to count.
             */
            private int count;
            private List<ResultBean> result;

            public String getDate() {
                return date;
            }

            public String getWeek() {
                return week;
            }

            public int getIndex() {
                return index;
            }

            public int getCount() {
                return count;
            }

            public List<ResultBean> getResult() {
                return result;
            }

            public static class ResultBean {

                private String beTime;
                private String behavior;
                private String name;

                public String getBeTime() {
                    return beTime;
                }

                public String getBehavior() {
                    return behavior;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
