/*
 * Wraps an int state and an InfoBean carrying payment setup values. These are a message, an int
 * ifPayType, order and group ids, an aliAppPay string, and the strings appId, partnerid, prepayid,
 * nonceStr, timeStamp, packageX and sign. Each field has one getter and one setter that store and
 * return it unchanged; nothing here builds, signs or checks these values.
 */
package com.nordaro.jkc.bean;

public class PayBean {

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
         * ifPayType is an int whose codes are not defined here; it reads 0 until set, so an unset
         * bean cannot be told apart from a type of 0.
         */
        private int ifPayType;
        private int orderId;
        private int spellGroupId;
        private String aliAppPay;
        private String appId;
        private String partnerid;
        private String prepayid;
        private String nonceStr;
        /**
         * timeStamp is kept as a string, not a number, so no numeric conversion happens here.
         */
        private String timeStamp;
        /**
         * package is a reserved word in Java and cannot name a field, so this one is packageX,
         * with accessors getPackageX and setPackageX.
         */
        private String packageX;
        /**
         * sign is stored as set; this class does not compute it or check it against the other
         * fields.
         */
        private String sign;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getIfPayType() {
            return ifPayType;
        }

        public void setIfPayType(int ifPayType) {
            this.ifPayType = ifPayType;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public int getSpellGroupId() {
            return spellGroupId;
        }

        public void setSpellGroupId(int spellGroupId) {
            this.spellGroupId = spellGroupId;
        }

        public String getAliAppPay() {
            return aliAppPay;
        }

        public void setAliAppPay(String aliAppPay) {
            this.aliAppPay = aliAppPay;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
