/*
 * Wraps an int state and an InfoBean carrying a message string and a list of DataBean rows, each
 * with an int babyId, name and picture strings, and an int status. The classes only store what
 * their setters receive; no field is derived or checked, and lists pass by reference.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class NamedList {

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
         * Null until setData runs; the getter exposes the stored list directly rather than a copy.
         */
        private List<DataBean> data;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            /**
             * babyId and status are ints that default to 0, so an unset id cannot be told apart
             * from an id of 0.
             */
            private int babyId;
            private String name;
            private String picture;
            private int status;

            public int getBabyId() {
                return babyId;
            }

            public void setBabyId(int babyId) {
                this.babyId = babyId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
