/*
 * Holder for a video result: a state code and an info object with a list of live entries. Each
 * entry has an int type, an area type name, a cover String and a list of url Strings. Reading goes
 * getInfo().getLive() and then each entry's getUrl(), so one entry can carry several urls.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class VideoBean {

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

        private List<LiveBean> live;

        public List<LiveBean> getLive() {
            return live;
        }

        public void setLive(List<LiveBean> live) {
            this.live = live;
        }

        public static class LiveBean {

            private int type;
            private String areaTypeName;
            private String cover;
            /**
             * Stored and returned by reference and null when unset; nothing here checks that its
             * Strings are well formed.
             */
            private List<String> url;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getAreaTypeName() {
                return areaTypeName;
            }

            public void setAreaTypeName(String areaTypeName) {
                this.areaTypeName = areaTypeName;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public List<String> getUrl() {
                return url;
            }

            public void setUrl(List<String> url) {
                this.url = url;
            }
        }
    }
}
