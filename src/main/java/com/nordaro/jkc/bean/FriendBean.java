/*
 * Wraps an int state and an info object holding aList, a list of AListBean entries. Each entry
 * gives an account, nickname, remark, image and an int sex, all returned unchanged by getters.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class FriendBean {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * aList stays null when unassigned, so callers should check it before looping over it.
         */
        private List<AListBean> aList;

        public List<AListBean> getAList() {
            return aList;
        }

        public static class AListBean {

            private String account;
            private String nickname;
            private String remark;
            private String image;
            private int sex;

            public String getAccount() {
                return account;
            }

            public String getNickname() {
                return nickname;
            }

            public String getRemark() {
                return remark;
            }

            public String getImage() {
                return image;
            }

            public int getSex() {
                return sex;
            }
        }
    }
}
