/*
 * Holds a child's detail record: an integer state beside an InfoBean of personal fields, each
 * reached through a getter and setter that stores or returns the value unchanged. Nothing here
 * validates or converts input, so any string, including null, is kept as given.
 */
package com.nordaro.jkc.bean;

public class ChildrenDetail {

    /**
     * Stays null until setInfo is called, so callers of getInfo must check before reading nested
     * fields.
     */
    private InfoBean info;
    /**
     * A plain int, so it reads 0 when never set; nothing in this class interprets its values.
     */
    private int state;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public static class InfoBean {

        /**
         * age and birthDate are stored independently; neither setter derives or checks one from
         * the other, so they can disagree.
         */
        private int age;
        private String babyGender;
        /**
         * babyId is an int and reads 0 when never set, which cannot be told apart from a real id
         * of 0.
         */
        private int babyId;
        private String babyName;
        /**
         * babyPicture and idCartPicture hold strings as given; nothing here loads or checks them.
         */
        private String babyPicture;
        private String birthDate;
        private String idCart;
        private String idCartPicture;
        private String message;
        private String rprc;
        private String vaccination;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getRprc() {
            return rprc;
        }

        public void setRprc(String rprc) {
            this.rprc = rprc;
        }

        public String getBabyGender() {
            return babyGender;
        }

        public void setBabyGender(String babyGender) {
            this.babyGender = babyGender;
        }

        public int getBabyId() {
            return babyId;
        }

        public void setBabyId(int babyId) {
            this.babyId = babyId;
        }

        public String getBabyName() {
            return babyName;
        }

        public void setBabyName(String babyName) {
            this.babyName = babyName;
        }

        public String getBabyPicture() {
            return babyPicture;
        }

        public void setBabyPicture(String babyPicture) {
            this.babyPicture = babyPicture;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public String getIdCart() {
            return idCart;
        }

        public void setIdCart(String idCart) {
            this.idCart = idCart;
        }

        public String getIdCartPicture() {
            return idCartPicture;
        }

        public void setIdCartPicture(String idCartPicture) {
            this.idCartPicture = idCartPicture;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getVaccination() {
            return vaccination;
        }

        public void setVaccination(String vaccination) {
            this.vaccination = vaccination;
        }
    }
}
