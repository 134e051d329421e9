/*
 * Holder for a version result: a state code and an info object whose data object carries a version
 * String, read through getInfo().getData().getVersion(). The version is kept as text, so nothing
 * here parses or compares it, and each level is null until set.
 */
package com.nordaro.jkc.bean;

public class Version {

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

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            private String version;

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }
}
