/*
 * Holder for a result with a state code and an info object that carries a message and a list of
 * class entries, each pairing an int courseReleaseId with a class name. The only behavior is
 * getters and setters, so unset levels read as null.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class SchoolClassListBean {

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

        private String message;
        /**
         * Stored and returned as one reference; the message beside it is a separate field, and
         * nothing links the two.
         */
        private List<ClassListBean> classList;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<ClassListBean> getClassList() {
            return classList;
        }

        public void setClassList(List<ClassListBean> classList) {
            this.classList = classList;
        }

        public static class ClassListBean {

            private int courseReleaseId;
            private String className;

            public int getCourseReleaseId() {
                return courseReleaseId;
            }

            public void setCourseReleaseId(int courseReleaseId) {
                this.courseReleaseId = courseReleaseId;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }
        }
    }
}
