/*
 * Holds a school id and a group type as two plain int fields with getters and setters, both 0
 * until set.
 */
package com.nordaro.jkc.bean;

public class SchoolBean {

    private int schoolId;
    private int groupType;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
