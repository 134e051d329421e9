/*
 * Wraps an int state and an info object holding a message and a list of FamilyBean entries. Each
 * entry has an id, username, picture and number, and callers can flag it for deletion through its
 * single setter.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class FamilyListBean {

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
        private List<FamilyBean> family;

        public String getMessage() {
            return message;
        }

        public List<FamilyBean> getFamily() {
            return family;
        }

        public static class FamilyBean {

            private int familyId;
            private String username;
            private String picture;
            private int number;
            /**
             * isdelete is the only field here with a setter, so it is the only state callers
             * change after construction. By Java default it starts false until setIsdelete(true)
             * is called.
             */
            private boolean isdelete;

            public int getFamilyId() {
                return familyId;
            }

            public String getUsername() {
                return username;
            }

            public String getPicture() {
                return picture;
            }

            public int getNumber() {
                return number;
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
