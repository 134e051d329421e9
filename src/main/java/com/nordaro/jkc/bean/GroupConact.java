/*
 * Unlike a single info object, info here is a list of InfoBean entries, each pairing one
 * schoolGroup with a classList. Both use the same ClassListBean type, which holds a groupId, a
 * name and a faceUrl string.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class GroupConact {

    private int state;
    private List<InfoBean> info;

    public int getState() {
        return state;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * schoolGroup reuses ClassListBean, so code that handles a class entry handles this field
         * the same way.
         */
        private ClassListBean schoolGroup;
        private List<ClassListBean> classList;

        public ClassListBean getSchoolGroup() {
            return schoolGroup;
        }

        public List<ClassListBean> getClassList() {
            return classList;
        }

        public static class ClassListBean {

            private String groupId;
            private String name;
            private String faceUrl;

            public String getGroupId() {
                return groupId;
            }

            public String getName() {
                return name;
            }

            public String getFaceUrl() {
                return faceUrl;
            }
        }
    }
}
