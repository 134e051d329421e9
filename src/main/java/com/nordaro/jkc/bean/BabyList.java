/*
 * Holds a response with an integer state and an info object. The info object carries a message and
 * a list of babies, each with an id, name, picture, gender, birth-date text and the int
 * ifbabyfounder. The class has only getters, so nothing in it sets the fields.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class BabyList {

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
        private List<BabyListBean> babyList;

        public String getMessage() {
            return message;
        }

        public List<BabyListBean> getBabyList() {
            return babyList;
        }

        public static class BabyListBean {

            private int babyId;
            private String babyName;
            private String babyPicture;
            private String babyGender;
            private String birthDate;
            private int ifbabyfounder;

            public int getBabyId() {
                return babyId;
            }

            public String getBabyName() {
                return babyName;
            }

            public String getBabyPicture() {
                return babyPicture;
            }

            public String getBabyGender() {
                return babyGender;
            }

            public String getBirthDate() {
                return birthDate;
            }

            public int getIfbabyfounder() {
                return ifbabyfounder;
            }
        }
    }
}
