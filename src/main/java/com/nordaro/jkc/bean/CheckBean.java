/*
 * Holds one date's figures in info.data: total, shouldComeCount, vacateCount and callNameStatus.
 * Alongside them, resultData is a list of per-person entries with an id, type, name, picture,
 * checkStatus and showTime. Values only flow outward through getters, from CheckBean down to
 * ResultDataBean, and no method computes or changes them.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class CheckBean {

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
            /**
             * The counters are stored as given, not derived from resultData, so nothing here keeps
             * total or shouldComeCount equal to resultData.size().
             */
            private int total;
            private int shouldComeCount;
            private int vacateCount;
            private int callNameStatus;
            private List<ResultDataBean> resultData;

            public String getDate() {
                return date;
            }

            public String getWeek() {
                return week;
            }

            public int getTotal() {
                return total;
            }

            public int getShouldComeCount() {
                return shouldComeCount;
            }

            public int getVacateCount() {
                return vacateCount;
            }

            public int getCallNameStatus() {
                return callNameStatus;
            }

            public List<ResultDataBean> getResultData() {
                return resultData;
            }

            public static class ResultDataBean {

                private int personId;
                private String personType;
                private String name;
                private String picture;
                /**
                 * checkStatus is a bare int with no named values in this class. It reads 0 when
                 * unset, so a 0 may be either a real status or an absent value.
                 */
                private int checkStatus;
                private String showTime;

                public int getPersonId() {
                    return personId;
                }

                public String getPersonType() {
                    return personType;
                }

                public String getName() {
                    return name;
                }

                public String getPicture() {
                    return picture;
                }

                public int getCheckStatus() {
                    return checkStatus;
                }

                public String getShowTime() {
                    return showTime;
                }
            }
        }
    }
}
