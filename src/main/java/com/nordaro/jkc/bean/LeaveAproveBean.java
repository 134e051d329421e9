/*
 * Holds an int state and an info object with a message and one DataBean describing a single leave
 * record. The record holds its vacateId, personName, start and end time strings, reason, an int
 * status and approveName.
 */
package com.nordaro.jkc.bean;

public class LeaveAproveBean {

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
        private DataBean data;

        public String getMessage() {
            return message;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {

            private int vacateId;
            private String personName;
            private String startTime;
            private String endTime;
            private String reason;
            /**
             * status is a bare int with no named values here. A missing value reads 0, so callers
             * cannot tell an unset status from a status of 0.
             */
            private int status;
            private String approveName;

            public int getVacateId() {
                return vacateId;
            }

            public String getPersonName() {
                return personName;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getReason() {
                return reason;
            }

            public int getStatus() {
                return status;
            }

            public String getApproveName() {
                return approveName;
            }
        }
    }
}
