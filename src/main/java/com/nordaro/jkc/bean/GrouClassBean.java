/*
 * Holds an int state and an info object with a message, a schoolId and aList. Each AListBean
 * describes one group: an int classId, a String groupId, name and url, member and parent counts,
 * start and end times, an exist int, and an adminList of AdminListBean entries that hold only a
 * nickname. Values are read outward through getters, and nothing here derives, validates or
 * changes them.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class GrouClassBean {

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
        private int schoolId;
        private List<AListBean> aList;

        public String getMessage() {
            return message;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public List<AListBean> getAList() {
            return aList;
        }

        public static class AListBean {

            private int classId;
            /**
             * groupId is a String while classId is an int, so the two cannot be compared directly
             * without a conversion.
             */
            private String groupId;
            private String groupName;
            private String groupUrl;
            /**
             * memberNum and parentsNumber are independent stored ints. Nothing here checks them
             * against each other or against adminList.size().
             */
            private int memberNum;
            private int parentsNumber;
            private String startTime;
            private String endTime;
            private int exist;
            private List<AdminListBean> adminList;

            public int getClassId() {
                return classId;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getGroupName() {
                return groupName;
            }

            public String getGroupUrl() {
                return groupUrl;
            }

            public int getMemberNum() {
                return memberNum;
            }

            public int getParentsNumber() {
                return parentsNumber;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public int getExist() {
                return exist;
            }

            public List<AdminListBean> getAdminList() {
                return adminList;
            }

            public static class AdminListBean {

                private String nickname;

                public String getNickname() {
                    return nickname;
                }
            }
        }
    }
}
