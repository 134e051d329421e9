/*
 * Models a nested record. An outer object holds an int state and an InfoBean. The InfoBean holds
 * profile values for one user plus a list of BabyListBean entries, each a name string and a
 * picture string. Every level is a mutable holder of private fields with one getter and one setter
 * per field and no checks, so reading goes from the outer object to InfoBean to the list.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class MineBabyBean {

    /**
     * state is 0 until setState runs, so an unset value reads the same as an explicit 0.
     */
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

        private String username;
        private String titleHonor;
        private int sex;
        private String picture;
        private int ifnewDynamic;
        /**
         * getBabyList returns this same list object, not a copy, so a caller that edits it changes
         * the bean; the list is null until setBabyList is called.
         */
        private List<BabyListBean> babyList;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTitleHonor() {
            return titleHonor;
        }

        public void setTitleHonor(String titleHonor) {
            this.titleHonor = titleHonor;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getIfnewDynamic() {
            return ifnewDynamic;
        }

        public void setIfnewDynamic(int ifnewDynamic) {
            this.ifnewDynamic = ifnewDynamic;
        }

        public List<BabyListBean> getBabyList() {
            return babyList;
        }

        public void setBabyList(List<BabyListBean> babyList) {
            this.babyList = babyList;
        }

        public static class BabyListBean {

            private String babyName;
            private String babyPicture;

            public String getBabyName() {
                return babyName;
            }

            public void setBabyName(String babyName) {
                this.babyName = babyName;
            }

            public String getBabyPicture() {
                return babyPicture;
            }

            public void setBabyPicture(String babyPicture) {
                this.babyPicture = babyPicture;
            }
        }
    }
}
