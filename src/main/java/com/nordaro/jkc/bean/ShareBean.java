/*
 * Holder for a two-level list of people: a state code and an info object whose levelOne list holds
 * entries with a username, phone, picture, time and ifFull flag. Each of those entries holds its
 * own levelTwo list with the same kinds of fields. A reader walks getInfo().getLevelOne(), then
 * each entry's getLevelTwo(), so the second level belongs to one first-level entry rather than
 * standing on its own. No getter checks for null or copies a list.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class ShareBean {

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

        private List<LevelOneBean> levelOne;

        public List<LevelOneBean> getLevelOne() {
            return levelOne;
        }

        public void setLevelOne(List<LevelOneBean> levelOne) {
            this.levelOne = levelOne;
        }

        public static class LevelOneBean {

            private String username;
            private String phone;
            private String picture;
            private String levelOneTime;
            /**
             * ifFull is an int, not a boolean; this class gives its values no meaning, and an
             * unset entry reads 0.
             */
            private int ifFull;
            /**
             * Null when the entry has no second-level list set, so loops over it need a null
             * check.
             */
            private List<LevelTwoBean> levelTwo;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getLevelOneTime() {
                return levelOneTime;
            }

            public void setLevelOneTime(String levelOneTime) {
                this.levelOneTime = levelOneTime;
            }

            public int getIfFull() {
                return ifFull;
            }

            public void setIfFull(int ifFull) {
                this.ifFull = ifFull;
            }

            public List<LevelTwoBean> getLevelTwo() {
                return levelTwo;
            }

            public void setLevelTwo(List<LevelTwoBean> levelTwo) {
                this.levelTwo = levelTwo;
            }

            /**
             * Separate class from its parent: its fields carry a 2 suffix plus their own
             * levelTwoTime, while ifFull keeps the parent's field name but is stored per
             * second-level entry.
             */
            public static class LevelTwoBean {

                private String username2;
                private String phone2;
                private String picture2;
                /**
                 * levelTwoTime and levelOneTime are plain Strings; no format is parsed or compared
                 * here.
                 */
                private String levelTwoTime;
                private int ifFull;

                public String getUsername2() {
                    return username2;
                }

                public void setUsername2(String username2) {
                    this.username2 = username2;
                }

                public String getPhone2() {
                    return phone2;
                }

                public void setPhone2(String phone2) {
                    this.phone2 = phone2;
                }

                public String getPicture2() {
                    return picture2;
                }

                public void setPicture2(String picture2) {
                    this.picture2 = picture2;
                }

                public String getLevelTwoTime() {
                    return levelTwoTime;
                }

                public void setLevelTwoTime(String levelTwoTime) {
                    this.levelTwoTime = levelTwoTime;
                }

                public int getIfFull() {
                    return ifFull;
                }

                public void setIfFull(int ifFull) {
                    this.ifFull = ifFull;
                }
            }
        }
    }
}
