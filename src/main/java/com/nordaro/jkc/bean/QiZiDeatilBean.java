/*
 * Holds a nested data tree as plain mutable objects with getters and setters and no logic of their
 * own. At the top is a numeric state and an InfoBean, which carries a message and a DataBean.
 * DataBean groups one DetailInfoBean with three lists: TicketsBean, each holding its own
 * ListinfoBean list, ValuationBean and SpelllGroupBean. Every setter stores the given reference as
 * is, and every getter returns that same reference. Nothing is validated or defaulted, so unset
 * objects and lists read as null, numbers as 0 and booleans as false.
 */
package com.nordaro.jkc.bean;

import java.util.List;

/**
 * Root of the tree; callers reach the payload through getInfo().getData(), and either step returns
 * null when that level was never set, so each level needs a null check before walking deeper.
 */
public class QiZiDeatilBean {

    /**
     * Numeric status with no range checked here; it stays 0 when never set, so an unset state and
     * an explicit 0 cannot be told apart.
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

    /**
     * Declared static, so it can be created without an outer QiZiDeatilBean instance; the same
     * holds for every nested class below.
     */
    public static class InfoBean {

        private DataBean data;
        /**
         * Free text kept beside data; nothing here ties the two together, so a message may be
         * present while data is null.
         */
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
         * Payload node gathering the detail record and three lists; the lists are set
         * independently and may differ in length or be null.
         */
        public static class DataBean {

            private DetailInfoBean detailInfo;
            /**
             * Each entry is a ticket group that carries its own listinfo sublist, giving two
             * levels of ticket data.
             */
            private List<TicketsBean> tickets;
            private List<ValuationBean> valuation;
            /**
             * Its ticketsId and spellGroupId share names with fields in ListinfoBean, but no code
             * in these classes links the entries, so any matching by id is left to whoever reads
             * the bean.
             */
            private List<SpelllGroupBean> spelllGroup;

            public DetailInfoBean getDetailInfo() {
                return detailInfo;
            }

            public void setDetailInfo(DetailInfoBean detailInfo) {
                this.detailInfo = detailInfo;
            }

            public List<TicketsBean> getTickets() {
                return tickets;
            }

            /**
             * Stores the caller's list itself rather than a copy, so later changes the caller
             * makes to that list show through getTickets.
             */
            public void setTickets(List<TicketsBean> tickets) {
                this.tickets = tickets;
            }

            public List<ValuationBean> getValuation() {
                return valuation;
            }

            public void setValuation(List<ValuationBean> valuation) {
                this.valuation = valuation;
            }

            public List<SpelllGroupBean> getSpelllGroup() {
                return spelllGroup;
            }

            public void setSpelllGroup(List<SpelllGroupBean> spelllGroup) {
                this.spelllGroup = spelllGroup;
            }

            /**
             * Flat record of descriptive fields; strings are kept exactly as set, with no
             * trimming, parsing or null checks.
             */
            public static class DetailInfoBean {

                private String briefIntroduction;
                /**
                 * Kept as an int rather than a boolean, so any value, not just 0 or 1, can be
                 * stored; unset reads as 0.
                 */
                private int hasCollection;
                private String address;
                private String previewMap;
                private String playLabel;
                private int schoolId;
                private String smallVideo;
                /**
                 * Stored count with no link to the size of the valuation list; the two can
                 * disagree, e.g. valuationCount 12 while the list holds 3 entries.
                 */
                private int valuationCount;
                private String schoolUrl;
                /**
                 * Held as one String rather than a list, so any splitting into several items has
                 * to happen outside this class.
                 */
                private String slideshow;
                /**
                 * A double, so decimal values are held in binary and may not be exact; e.g. 4.7 is
                 * stored as the nearest double, which differs slightly from 4.7.
                 */
                private double goodPoints;
                private String schoolName;
                private int hot;

                public String getBriefIntroduction() {
                    return briefIntroduction;
                }

                public void setBriefIntroduction(String briefIntroduction) {
                    this.briefIntroduction = briefIntroduction;
                }

                public int getHasCollection() {
                    return hasCollection;
                }

                public void setHasCollection(int hasCollection) {
                    this.hasCollection = hasCollection;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getPreviewMap() {
                    return previewMap;
                }

                public void setPreviewMap(String previewMap) {
                    this.previewMap = previewMap;
                }

                public String getPlayLabel() {
                    return playLabel;
                }

                public void setPlayLabel(String playLabel) {
                    this.playLabel = playLabel;
                }

                public int getSchoolId() {
                    return schoolId;
                }

                public void setSchoolId(int schoolId) {
                    this.schoolId = schoolId;
                }

                public String getSmallVideo() {
                    return smallVideo;
                }

                public void setSmallVideo(String smallVideo) {
                    this.smallVideo = smallVideo;
                }

                public int getValuationCount() {
                    return valuationCount;
                }

                public void setValuationCount(int valuationCount) {
                    this.valuationCount = valuationCount;
                }

                public String getSchoolUrl() {
                    return schoolUrl;
                }

                public void setSchoolUrl(String schoolUrl) {
                    this.schoolUrl = schoolUrl;
                }

                public String getSlideshow() {
                    return slideshow;
                }

                public void setSlideshow(String slideshow) {
                    this.slideshow = slideshow;
                }

                public double getGoodPoints() {
                    return goodPoints;
                }

                public void setGoodPoints(double goodPoints) {
                    this.goodPoints = goodPoints;
                }

                public String getSchoolName() {
                    return schoolName;
                }

                public void setSchoolName(String schoolName) {
                    this.schoolName = schoolName;
                }

                public int getHot() {
                    return hot;
                }

                public void setHot(int hot) {
                    this.hot = hot;
                }
            }

            /**
             * Ticket group whose own ticketsName, ticketsPrice, ticketsSales and leastPrice repeat
             * as field names on each ListinfoBean item; the group values are set directly, not
             * computed from the items.
             */
            public static class TicketsBean {

                /**
                 * Prices are doubles, so arithmetic on them can drift: 0.1 + 0.2 gives
                 * 0.30000000000000004, which matters when totals are summed from these values.
                 */
                private double ticketsPrice;
                private String ticketsName;
                private int ticketsSales;
                private double leastPrice;
                /**
                 * Plain boolean, false until set.
                 */
                private boolean subShow;
                private List<ListinfoBean> listinfo;

                /**
                 * Uses the is prefix that the JavaBeans convention gives boolean getters; bean
                 * introspection derives the property name subShow from it, so renaming it changes
                 * that property.
                 */
                public boolean isSubShow() {
                    return subShow;
                }

                public void setSubShow(boolean subShow) {
                    this.subShow = subShow;
                }

                public double getTicketsPrice() {
                    return ticketsPrice;
                }

                public void setTicketsPrice(double ticketsPrice) {
                    this.ticketsPrice = ticketsPrice;
                }

                public String getTicketsName() {
                    return ticketsName;
                }

                public void setTicketsName(String ticketsName) {
                    this.ticketsName = ticketsName;
                }

                public int getTicketsSales() {
                    return ticketsSales;
                }

                public void setTicketsSales(int ticketsSales) {
                    this.ticketsSales = ticketsSales;
                }

                public double getLeastPrice() {
                    return leastPrice;
                }

                public void setLeastPrice(double leastPrice) {
                    this.leastPrice = leastPrice;
                }

                public List<ListinfoBean> getListinfo() {
                    return listinfo;
                }

                public void setListinfo(List<ListinfoBean> listinfo) {
                    this.listinfo = listinfo;
                }

                /**
                 * Single item inside a ticket group; it carries both a ticketsId and a
                 * spellGroupId, the same id names that SpelllGroupBean uses.
                 */
                public static class ListinfoBean {

                    private int spellGroupId;
                    private int ticketsId;
                    /**
                     * Kept as raw text; no date parsing or format check happens here.
                     */
                    private String validityTime;
                    private double ticketsPrice;
                    private int ticketsSales;
                    /**
                     * Int field named whether; any number can be stored, and 0 is also the unset
                     * value.
                     */
                    private int whether;
                    private String ticketsName;
                    /**
                     * Raw string passed through unchanged; no other field in this class is derived
                     * from it.
                     */
                    private String buybutton;
                    private double leastPrice;

                    public int getSpellGroupId() {
                        return spellGroupId;
                    }

                    public void setSpellGroupId(int spellGroupId) {
                        this.spellGroupId = spellGroupId;
                    }

                    public int getTicketsId() {
                        return ticketsId;
                    }

                    public void setTicketsId(int ticketsId) {
                        this.ticketsId = ticketsId;
                    }

                    public String getValidityTime() {
                        return validityTime;
                    }

                    public void setValidityTime(String validityTime) {
                        this.validityTime = validityTime;
                    }

                    public double getTicketsPrice() {
                        return ticketsPrice;
                    }

                    public void setTicketsPrice(double ticketsPrice) {
                        this.ticketsPrice = ticketsPrice;
                    }

                    public int getTicketsSales() {
                        return ticketsSales;
                    }

                    public void setTicketsSales(int ticketsSales) {
                        this.ticketsSales = ticketsSales;
                    }

                    public int getWhether() {
                        return whether;
                    }

                    public void setWhether(int whether) {
                        this.whether = whether;
                    }

                    public String getTicketsName() {
                        return ticketsName;
                    }

                    public void setTicketsName(String ticketsName) {
                        this.ticketsName = ticketsName;
                    }

                    public String getBuybutton() {
                        return buybutton;
                    }

                    public void setBuybutton(String buybutton) {
                        this.buybutton = buybutton;
                    }

                    public double getLeastPrice() {
                        return leastPrice;
                    }

                    public void setLeastPrice(double leastPrice) {
                        this.leastPrice = leastPrice;
                    }
                }
            }

            /**
             * One review entry; star is an unbounded int, so nothing here limits it to a rating
             * range.
             */
            public static class ValuationBean {

                private String picture;
                private int star;
                private String name;
                /**
                 * Time kept as raw text with no parsing, so any ordering or comparison by time
                 * needs the reader to parse it first.
                 */
                private String stime;
                private String content;

                public String getPicture() {
                    return picture;
                }

                public void setPicture(String picture) {
                    this.picture = picture;
                }

                public int getStar() {
                    return star;
                }

                public void setStar(int star) {
                    this.star = star;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getStime() {
                    return stime;
                }

                public void setStime(String stime) {
                    this.stime = stime;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }

            /**
             * One group entry; currenttime and endTime are both raw strings, so any time
             * difference between them needs both parsed outside this class.
             */
            public static class SpelllGroupBean {

                private String currenttime;
                private int ticketsId;
                /**
                 * Plain int with no bounds; 0 and negative values are stored as given.
                 */
                private int needPersonNum;
                private int spellGroupId;
                private String endTime;
                /**
                 * Stored by reference; it may be null or empty, and its size is not tied to
                 * needPersonNum.
                 */
                private List<String> imgList;

                public String getCurrenttime() {
                    return currenttime;
                }

                public void setCurrenttime(String currenttime) {
                    this.currenttime = currenttime;
                }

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
