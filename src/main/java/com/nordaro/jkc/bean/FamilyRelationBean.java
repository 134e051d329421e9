/*
 * Holds an int state and an info object with an ifFounder int and a list of FamilyMemberBean
 * entries. Each entry gives a member's userId, username, picture, relation text and its own
 * ifFounder2 int, plus a writable isdelete flag.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class FamilyRelationBean {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private int ifFounder;
        private List<FamilyMemberBean> familyMember;

        public int getIfFounder() {
            return ifFounder;
        }

        public List<FamilyMemberBean> getFamilyMember() {
            return familyMember;
        }

        public static class FamilyMemberBean {

            private int userId;
            private String username;
            private String picture;
            private String relation;
            private int ifFounder2;
            /**
             * The only field writable after construction, via setIsdelete. It defaults to false
             * and is separate from ifFounder2, so marking a member changes no other field.
             */
            private boolean isdelete;

            public int getUserId() {
                return userId;
            }

            public String getUsername() {
                return username;
            }

            public String getPicture() {
                return picture;
            }

            public String getRelation() {
                return relation;
            }

            public int getIfFounder2() {
                return ifFounder2;
            }

            public boolean isdelete() {
                return isdelete;
            }

            public void setIsdelete(boolean isdelete) {
                this.isdelete = isdelete;
            }
        }
    }
}
