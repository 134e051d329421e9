/*
 * Holds an int state and a flat info object with a message, groupName, an int groupType and the
 * schoolId and classId it carries. All values are read-only through getters and read 0 or null
 * when never assigned.
 */
package com.nordaro.jkc.bean;

public class GroupAdminBean {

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
        private String groupName;
        private int groupType;
        private int schoolId;
        private int classId;

        public String getMessage() {
            return message;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getGroupType() {
            return groupType;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public int getClassId() {
            return classId;
        }
    }
}
