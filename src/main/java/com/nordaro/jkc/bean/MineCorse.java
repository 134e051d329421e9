/*
 * Wraps an int state and an InfoBean whose only content is a list of BabyCourseBean entries, one
 * per course row. Each entry pairs start and end time strings with class, teacher and baby names
 * and pictures, plus two int fields, title and ifFinish. All three levels are mutable holders with
 * one getter and setter per private field and no validation, so callers go from state to info to
 * the list.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class MineCorse {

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
         * getBabyCourse returns this list by reference, and it is null until set, so callers that
         * iterate it must handle a missing list.
         */
        private List<BabyCourseBean> babyCourse;

        public List<BabyCourseBean> getBabyCourse() {
            return babyCourse;
        }

        public void setBabyCourse(List<BabyCourseBean> babyCourse) {
            this.babyCourse = babyCourse;
        }

        public static class BabyCourseBean {

            /**
             * startTime and endTime are kept as raw strings; nothing here parses or orders them,
             * so the caller has to parse them before comparing.
             */
            private String startTime;
            private String endTime;
            private String className;
            /**
             * title and ifFinish are ints that default to 0 when never set, so they cannot be told
             * apart from a value explicitly set to 0.
             */
            private int title;
            private String teacherName;
            private String babyName;
            private int ifFinish;
            private String babyPicture;
            private String teacherPicture;

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public int getTitle() {
                return title;
            }

            public void setTitle(int title) {
                this.title = title;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getBabyName() {
                return babyName;
            }

            public void setBabyName(String babyName) {
                this.babyName = babyName;
            }

            public int getIfFinish() {
                return ifFinish;
            }

            public void setIfFinish(int ifFinish) {
                this.ifFinish = ifFinish;
            }

            public String getBabyPicture() {
                return babyPicture;
            }

            public void setBabyPicture(String babyPicture) {
                this.babyPicture = babyPicture;
            }

            public String getTeacherPicture() {
                return teacherPicture;
            }

            public void setTeacherPicture(String teacherPicture) {
                this.teacherPicture = teacherPicture;
            }
        }
    }
}
