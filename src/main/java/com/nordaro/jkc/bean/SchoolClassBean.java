/*
 * Holder for a result with a state code and an info object listing course release entries, each
 * pairing an int classTypeId with a String classType. Reading goes getInfo().getCourseRelease(),
 * and any level never set comes back null.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class SchoolClassBean {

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
         * Kept and returned by reference; null when never set, so only the caller can tell an
         * empty result from a missing one.
         */
        private List<CourseReleaseBean> courseRelease;

        public List<CourseReleaseBean> getCourseRelease() {
            return courseRelease;
        }

        public void setCourseRelease(List<CourseReleaseBean> courseRelease) {
            this.courseRelease = courseRelease;
        }

        public static class CourseReleaseBean {

            private int classTypeId;
            private String classType;

            public int getClassTypeId() {
                return classTypeId;
            }

            public void setClassTypeId(int classTypeId) {
                this.classTypeId = classTypeId;
            }

            public String getClassType() {
                return classType;
            }

            public void setClassType(String classType) {
                this.classType = classType;
            }
        }
    }
}
