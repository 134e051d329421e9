/*
 * Wraps an int state and an InfoBean holding announcemenList, a list of AnnouncemenListBean
 * entries. Each entry has an int announcementId plus title, content, time and user name strings.
 * All levels are mutable holders with paired getters and setters and no validation; values go in
 * through setters and come out through getters unchanged.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class NotificationBean {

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
         * The field and its accessors keep the spelling announcemenList, so callers must use
         * getAnnouncemenList and setAnnouncemenList exactly as written.
         */
        private List<AnnouncemenListBean> announcemenList;

        public List<AnnouncemenListBean> getAnnouncemenList() {
            return announcemenList;
        }

        public void setAnnouncemenList(List<AnnouncemenListBean> announcemenList) {
            this.announcemenList = announcemenList;
        }

        /**
         * Each entry holds one announcement's values and has no reference back to the list or
         * InfoBean that contains it.
         */
        public static class AnnouncemenListBean {

            /**
             * announcementId defaults to 0 when never set.
             */
            private int announcementId;
            private String announcementTitle;
            private String announcementContent;
            /**
             * announcementTime is a raw string; nothing here parses it or orders announcements by
             * it.
             */
            private String announcementTime;
            private String userName;

            public int getAnnouncementId() {
                return announcementId;
            }

            public void setAnnouncementId(int announcementId) {
                this.announcementId = announcementId;
            }

            public String getAnnouncementTitle() {
                return announcementTitle;
            }

            public void setAnnouncementTitle(String announcementTitle) {
                this.announcementTitle = announcementTitle;
            }

            public String getAnnouncementContent() {
                return announcementContent;
            }

            public void setAnnouncementContent(String announcementContent) {
                this.announcementContent = announcementContent;
            }

            public String getAnnouncementTime() {
                return announcementTime;
            }

            public void setAnnouncementTime(String announcementTime) {
                this.announcementTime = announcementTime;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
