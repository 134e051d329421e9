/*
 * Holds a list of orders: an integer state and an InfoBean with a message and a list of AListBean
 * rows, each row combining order, course, school, child and contact fields in one flat object.
 * Every getter returns its field as stored and every setter assigns without checks, so ints read 0
 * and strings read null until set. Nothing in these classes computes a total, checks a date or
 * links a row to another bean.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class OrderBean {

    /**
     * Null until setInfo runs, so getInfo().getAList() needs a null check at each step.
     */
    private InfoBean info;
    /**
     * Plain int, 0 until set; nothing here reads meaning into it.
     */
    private int state;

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
         * getAList returns this exact List, so edits by a caller change the bean; this AListBean
         * type is separate from the top-level AList class despite the similar name.
         */
        private List<AListBean> aList;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<AListBean> getAList() {
            return aList;
        }

        public void setAList(List<AListBean> aList) {
            this.aList = aList;
        }

        /**
         * One order row holding school, course, child and payment fields side by side with no
         * nesting, so each row carries its own copy of the school details.
         */
        public static class AListBean {

            /**
             * ClassName starts with a capital, the only field here that does; its accessors
             * getClassName and setClassName still read and write it directly.
             */
            private String ClassName;
            private int babyId;
            private String babyName;
            private String classPicture;
            /**
             * contactId is an int, 0 until set, stored beside userName and userPhone with no check
             * that they agree.
             */
            private int contactId;
            /**
             * courseId is a String while every other id in this row is an int, so comparing it to
             * a numeric id needs a conversion.
             */
            private String courseId;
            private String coursePicture;
            private int courseReleaseId;
            /**
             * endTime, startTime and validityTime are raw strings; no parsing or range check
             * happens here, so an end before a start is stored as given.
             */
            private String endTime;
            /**
             * ifBalancePay, ifBulk and ifEvaluate are ints, not booleans, so any value is accepted
             * and 0 is what an unset flag reads.
             */
            private int ifBalancePay;
            private int ifBulk;
            private int ifEvaluate;
            private String introduction;
            /**
             * officialassistantId has a lower-case a, unlike officialAssistantId in the notice
             * beans, so the names do not match across classes.
             */
            private int officialassistantId;
            private int orderId;
            private int orderInformation;
            /**
             * orderItemPrice is a double, so totals built from it follow binary floating point;
             * 0.1 plus 0.2 evaluates to 0.30000000000000004, so round before display or
             * comparison.
             */
            private double orderItemPrice;
            /**
             * orderNum, orderInformation, orderPayment and orderState are ints with no range
             * check; nothing in this class relates orderNum to orderItemPrice.
             */
            private int orderNum;
            private int orderPayment;
            private int orderState;
            private int schoolId;
            private String schoolName;
            /**
             * schoolPhone and userPhone are Strings, so leading zeros or a plus sign survive,
             * which an int would drop.
             */
            private String schoolPhone;
            private String schoolPicture;
            /**
             * schoolType is an int read as 0 when unset; no mapping to labels exists here.
             */
            private int schoolType;
            /**
             * spellGroupId and ticketsId are ints, so an absent reference reads 0, the same as an
             * id of 0.
             */
            private int spellGroupId;
            private String startTime;
            private int ticketsId;
            /**
             * ticketsName is kept apart from ticketsId; setting one does not update the other.
             */
            private String ticketsName;
            private String userName;
            private String userPhone;
            private String validityTime;

            public String getSchoolPhone() {
                return schoolPhone;
            }

            public void setSchoolPhone(String schoolPhone) {
                this.schoolPhone = schoolPhone;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public int getOfficialassistantId() {
                return officialassistantId;
            }

            public void setOfficialassistantId(int officialassistantId) {
                this.officialassistantId = officialassistantId;
            }

            public int getTicketsId() {
                return ticketsId;
            }

            public void setTicketsId(int ticketsId) {
                this.ticketsId = ticketsId;
            }

            public String getTicketsName() {
                return ticketsName;
            }

            public void setTicketsName(String ticketsName) {
                this.ticketsName = ticketsName;
            }

            public int getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(int orderNum) {
                this.orderNum = orderNum;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }

            public int getContactId() {
                return contactId;
            }

            public void setContactId(int contactId) {
                this.contactId = contactId;
            }

            public int getOrderInformation() {
                return orderInformation;
            }

            public void setOrderInformation(int orderInformation) {
                this.orderInformation = orderInformation;
            }

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public int getOrderPayment() {
                return orderPayment;
            }

            public void setOrderPayment(int orderPayment) {
                this.orderPayment = orderPayment;
            }

            public int getCourseReleaseId() {
                return courseReleaseId;
            }

            public void setCourseReleaseId(int courseReleaseId) {
                this.courseReleaseId = courseReleaseId;
            }

            public String getCoursePicture() {
                return coursePicture;
            }

            public void setCoursePicture(String coursePicture) {
                this.coursePicture = coursePicture;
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

            public String getSchoolName() {
                return schoolName;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }

            public double getOrderItemPrice() {
                return orderItemPrice;
            }

            public void setOrderItemPrice(double orderItemPrice) {
                this.orderItemPrice = orderItemPrice;
            }

            public String getClassName() {
                return ClassName;
            }

            public void setClassName(String ClassName) {
                this.ClassName = ClassName;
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

            public String getClassPicture() {
                return classPicture;
            }

            public void setClassPicture(String classPicture) {
                this.classPicture = classPicture;
            }

            public int getIfBalancePay() {
                return ifBalancePay;
            }

            public void setIfBalancePay(int ifBalancePay) {
                this.ifBalancePay = ifBalancePay;
            }

            public int getIfBulk() {
                return ifBulk;
            }

            public void setIfBulk(int ifBulk) {
                this.ifBulk = ifBulk;
            }

            public int getIfEvaluate() {
                return ifEvaluate;
            }

            public void setIfEvaluate(int ifEvaluate) {
                this.ifEvaluate = ifEvaluate;
            }

            public int getOrderId() {
                return orderId;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            public int getOrderState() {
                return orderState;
            }

            public void setOrderState(int orderState) {
                this.orderState = orderState;
            }

            public int getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(int schoolId) {
                this.schoolId = schoolId;
            }

            public String getSchoolPicture() {
                return schoolPicture;
            }

            public void setSchoolPicture(String schoolPicture) {
                this.schoolPicture = schoolPicture;
            }

            public int getSchoolType() {
                return schoolType;
            }

            public void setSchoolType(int schoolType) {
                this.schoolType = schoolType;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getValidityTime() {
                return validityTime;
            }

            public void setValidityTime(String validityTime) {
                this.validityTime = validityTime;
            }
        }
    }
}
