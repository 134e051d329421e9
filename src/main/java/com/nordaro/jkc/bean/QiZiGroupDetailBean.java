/*
 * Holds a second nested data tree with the same outer shape as QiZiDeatilBean: a numeric state,
 * then an InfoBean with a message and a DataBean. DataBean pairs one NamePriceBean summary with a
 * list of ResultGroupListBean entries, each carrying ids, two person counts, an end time and an
 * image list. All members are plain fields behind getters and setters that store and return
 * references unchanged. Nulls and zeros pass through untouched, so each level must be null-checked
 * before reading deeper.
 */
package com.nordaro.jkc.bean;

import java.util.List;

/**
 * Shares member names with QiZiDeatilBean but is a separate type, so objects of one cannot be
 * assigned to the other.
 */
public class QiZiGroupDetailBean {

    /**
     * Stays 0 when never set, so an unset state reads the same as an explicit 0.
     */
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
        private String message;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Holds one summary object and one list, set independently; either may be null.
         */
        public static class DataBean {

            private NamePriceBean namePrice;
            private List<ResultGroupListBean> resultGroupList;

            public NamePriceBean getNamePrice() {
                return namePrice;
            }

            public void setNamePrice(NamePriceBean namePrice) {
                this.namePrice = namePrice;
            }

            public List<ResultGroupListBean> getResultGroupList() {
                return resultGroupList;
            }

            public void setResultGroupList(List<ResultGroupListBean> resultGroupList) {
                this.resultGroupList = resultGroupList;
            }

            public static class NamePriceBean {

                /**
                 * Int rather than boolean, so values other than 0 and 1 are stored as given; unset
                 * reads as 0.
                 */
                private int hasGroup;
                private String schoolName;
                private String schoolUrl;
                /**
                 * Double amount, so decimal values may be inexact; e.g. 19.9 is stored as the
                 * nearest binary double.
                 */
                private double ticketsGroup;
                private String ticketsName;
                /**
                 * Raw text with no date parsing or format check.
                 */
                private String validityTime;

                public String getValidityTime() {
                    return validityTime;
                }

                public void setValidityTime(String validityTime) {
                    this.validityTime = validityTime;
                }

                public String getTicketsName() {
                    return ticketsName;
                }

                public void setTicketsName(String ticketsName) {
                    this.ticketsName = ticketsName;
                }

                public int getHasGroup() {
                    return hasGroup;
                }

                public void setHasGroup(int hasGroup) {
                    this.hasGroup = hasGroup;
                }

                public String getSchoolUrl() {
                    return schoolUrl;
                }

                public void setSchoolUrl(String schoolUrl) {
                    this.schoolUrl = schoolUrl;
                }

                public double getTicketsGroup() {
                    return ticketsGroup;
                }

                public void setTicketsGroup(double ticketsGroup) {
                    this.ticketsGroup = ticketsGroup;
                }

                public String getSchoolName() {
                    return schoolName;
                }

                public void setSchoolName(String schoolName) {
                    this.schoolName = schoolName;
                }
            }

            /**
             * Group entry where personNum and needPersonNum are independent ints, so nothing stops
             * personNum from exceeding needPersonNum; a shortfall worked out as needPersonNum -
             * personNum, e.g. 5 - 3 = 2, comes out negative when the set values disagree.
             */
            public static class ResultGroupListBean {

                private int ticketsId;
                private int needPersonNum;
                private int spellGroupId;
                private int personNum;
                private String endTime;
                /**
                 * Stored by reference, not copied; its size is not tied to personNum.
                 */
                private List<String> imgList;

                public int getTicketsId() {
                    return ticketsId;
                }

                public void setTicketsId(int ticketsId) {
                    this.ticketsId = ticketsId;
                }

                public int getNeedPersonNum() {
                    return needPersonNum;
                }

                public void setNeedPersonNum(int needPersonNum) {
                    this.needPersonNum = needPersonNum;
                }

                public int getSpellGroupId() {
                    return spellGroupId;
                }

                public void setSpellGroupId(int spellGroupId) {
                    this.spellGroupId = spellGroupId;
                }

                public int getPersonNum() {
                    return personNum;
                }

                public void setPersonNum(int personNum) {
                    this.personNum = personNum;
                }

                public String getEndTime() {
                    return endTime;
                }

                public void setEndTime(String endTime) {
                    this.endTime = endTime;
                }

                public List<String> getImgList() {
                    return imgList;
                }

                public void setImgList(List<String> imgList) {
                    this.imgList = imgList;
                }
            }
        }
    }
}
