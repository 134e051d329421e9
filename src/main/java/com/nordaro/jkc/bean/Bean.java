/*
 * Response holder shared by many requests: an integer state plus one flat InfoBean with fields for
 * login token, user profile, announcements, baby, card, family, course and school data. Fields a
 * response does not set keep Java defaults (null, 0 or 0.0). ChildGantenActivity treats state 1
 * with a non-null info as success.
 */
package com.nordaro.jkc.bean;

public class Bean {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * A single class for every request type, so most fields are empty in any one response.
     */
    public static class InfoBean {

        private String token;
        /**
         * phone and userName are public, unlike the other fields, so callers can read or write
         * them directly. getPhone and getUserName return these same fields.
         */
        public String phone;
        private String picture;
        public String userName;
        private String userSig;
        private String account;
        private int userId;
        /**
         * Text that ChildGantenActivity shows in a toast when state is not 1.
         */
        private String message;
        private String why;
        private String userPicture;
        private String remark;
        private int userSex;
        private int groupNews;
        private String announcementTitle;
        private String announcementContent;
        private String announcementTime;
        private int babyId;
        private String babyName;
        private String babyPicture;
        private String time;
        private String relation;
        /**
         * A separate field from userName. getUsername and getUserName return different values.
         */
        private String username;
        private int ifTimeConflict;
        /**
         * money is a String, while coursePrice is a double, so amounts from different requests
         * come in different types.
         */
        private String money;
        private String card;
        private String cardName;
        private String cardUserName;
        private int familyId;
        private String wechat2;
        private int sex;
        private String userUrl;
        private int frequency;
        /**
         * ChildGantenActivity shows this as the school's remaining-places count.
         */
        private int remainingPlaces;
        private double coursePrice;
        private String finishTime;
        private int schoolId;
        private String schoolName;
        private String className;
        private int offistantState;
        private String address;
        /**
         * latitude and longitude default to 0.0. ChildGantenActivity treats both being 0 as no
         * location and skips navigation.
         */
        private double latitude;
        private double longitude;

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }

        public String getPicture() {
            return picture;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserSig() {
            return userSig;
        }

        public String getAccount() {
            return account;
        }

        public int getUserId() {
            return userId;
        }

        public String getMessage() {
            return message;
        }

        public String getWhy() {
            return why;
        }

        public String getUserPicture() {
            return userPicture;
        }

        public String getRemark() {
            return remark;
        }

        public int getUserSex() {
            return userSex;
        }

        public int getGroupNews() {
            return groupNews;
        }

        public String getAnnouncementTitle() {
            return announcementTitle;
        }

        public String getAnnouncementContent() {
            return announcementContent;
        }

        public String getAnnouncementTime() {
            return announcementTime;
        }

        public int getBabyId() {
            return babyId;
        }

        public String getBabyName() {
            return babyName;
        }

        public String getBabyPicture() {
            return babyPicture;
        }

        public String getTime() {
            return time;
        }

        public String getRelation() {
            return relation;
        }

        /**
         * Returns the lowercase-n username field, not userName.
         */
        public String getUsername() {
            return username;
        }

        public int getIfTimeConflict() {
            return ifTimeConflict;
        }

        public String getMoney() {
            return money;
        }

        public String getCard() {
            return card;
        }

        public String getCardName() {
            return cardName;
        }

        public String getCardUserName() {
            return cardUserName;
        }

        public int getFamilyId() {
            return familyId;
        }

        public String getWechat2() {
            return wechat2;
        }

        public int getSex() {
            return sex;
        }

        public String getUserUrl() {
            return userUrl;
        }

        public int getFrequency() {
            return frequency;
        }

        public int getRemainingPlaces() {
            return remainingPlaces;
        }

        public double getCoursePrice() {
            return coursePrice;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getClassName() {
            return className;
        }

        public int getOffistantState() {
            return offistantState;
        }

        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
