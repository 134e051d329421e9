/*
 * Holds a response with an integer state and an info object. The info object lists entries, each
 * with an id, title, user name, time text and a list of photos. The class has only getters, so its
 * fields are never set by its own code.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class AdlumList {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private List<AListAllBean> aListAll;

        public List<AListAllBean> getAListAll() {
            return aListAll;
        }

        public static class AListAllBean {

            private int id;
            private String photoTitle;
            private String userName;
            private String photoTime;
            /**
             * Each photo is its own object that holds only a URL string.
             */
            private List<PhotoListBean> photoList;

            public int getId() {
                return id;
            }

            public String getPhotoTitle() {
                return photoTitle;
            }

            public String getUserName() {
                return userName;
            }

            public String getPhotoTime() {
                return photoTime;
            }

            public List<PhotoListBean> getPhotoList() {
                return photoList;
            }

            public static class PhotoListBean {

                private String photoUrl;

                public String getPhotoUrl() {
                    return photoUrl;
                }
            }
        }
    }
}
