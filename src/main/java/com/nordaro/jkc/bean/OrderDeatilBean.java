/*
 * Wraps an int state and a flat InfoBean carrying one order's details. These are order
 * identifiers, a count, a price, payment fields and timestamps, the user's name and phone, and the
 * baby, school and course involved. It also carries group, assistant and ticket identifiers with a
 * code and a QR picture string. InfoBean holds no lists; every field is a scalar with a getter and
 * setter that store and return the value unchanged. No method computes or checks anything, so any
 * relation between fields is left to callers.
 */
package com.nordaro.jkc.bean;

public class OrderDeatilBean {

    /**
     * state is an int that defaults to 0; it is private and changed only through setState.
     */
    private int state;
    /**
     * info is null until setInfo is called, so calling getInfo() and then a getter on an unset
     * bean throws NullPointerException.
     */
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

        /**
         * message is a free string carried next to state; nothing here links the two.
         */
        private String message;
        /**
         * orderState, orderPayment, ifBulk and schoolType are plain ints whose codes are not
         * defined in this class; each reads 0 until set.
         */
        private int orderState;
        /**
         * orderNumber is a string while orderNum is an int; they are separate fields with similar
         * names, so pick the accessor by type.
         */
        private String orderNumber;
        private int orderNum;
        /**
         * orderItemPrice is a double that defaults to 0.0; no rounding or currency handling is
         * done here.
         */
        private double orderItemPrice;
        private int orderPayment;
        /**
         * thirdpartyNumber is stored as given and is null until set.
         */
        private String thirdpartyNumber;
        /**
         * orderTime, payTime and deadlineForPayment are unparsed strings, so any comparison, such
         * as checking a deadline, needs parsing by the caller.
         */
        private String orderTime;
        private String payTime;
        private String deadlineForPayment;
        private int ifBulk;
        /**
         * userName and userPhone are stored as given, with no format check.
         */
        private String userName;
        private String userPhone;
        /**
         * babyId, schoolId, courseReleaseId and the other int ids default to 0, which cannot be
         * told apart from an explicit 0.
         */
        private int babyId;
        private String babyName;
        private int schoolId;
        private int schoolType;
        private String schoolName;
        private String schoolPhone;
        /**
         * schoolPicture and classPicture are strings; nothing here loads or checks them.
         */
        private String schoolPicture;
        private int courseReleaseId;
        private String className;
        private String classPicture;
        /**
         * startTime and endTime are raw strings; no order between them is enforced.
         */
        private String startTime;
        private String endTime;
        /**
         * spellGroupId, officialassistantId and ticketsId are independent ints; the bean does not
         * require any of them to be set.
         */
        private int spellGroupId;
        private int officialassistantId;
        private int ticketsId;
        /**
         * ticketsName and validityTime describe the ticket as plain strings; validityTime is not
         * parsed.
         */
        private String ticketsName;
        private String validityTime;
        /**
         * usetheCode and qrcodePicture are kept as strings exactly as set.
         */
        private String usetheCode;
        private String qrcodePicture;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getOrderState() {
            return orderState;
        }

        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public int getOrderNum() {
            return orderNum;
        }

        /**
         * Accepts any int, including negatives; there is no range check.
         */
        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public double getOrderItemPrice() {
            return orderItemPrice;
        }

        /**
         * Stores the double as passed; NaN and negative values are not rejected.
         */
        public void setOrderItemPrice(double orderItemPrice) {
            this.orderItemPrice = orderItemPrice;
        }

        public int getOrderPayment() {
            return orderPayment;
        }

        public void setOrderPayment(int orderPayment) {
            this.orderPayment = orderPayment;
        }

        public String getThirdpartyNumber() {
            return thirdpartyNumber;
        }

        public void setThirdpartyNumber(String thirdpartyNumber) {
            this.thirdpartyNumber = thirdpartyNumber;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getDeadlineForPayment() {
            return deadlineForPayment;
        }

        public void setDeadlineForPayment(String deadlineForPayment) {
            // Accepts any string, so a malformed deadline shows up only when a caller parses it.
            this.deadlineForPayment = deadlineForPayment;
        }

        public int getIfBulk() {
            return ifBulk;
        }

        public void setIfBulk(int ifBulk) {
            this.ifBulk = ifBulk;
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

        /**
         * Stores the phone string as given, null included.
         */
        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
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

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public int getSchoolType() {
            return schoolType;
        }

        public void setSchoolType(int schoolType) {
            this.schoolType = schoolType;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getSchoolPhone() {
            return schoolPhone;
        }

        public void setSchoolPhone(String schoolPhone) {
            this.schoolPhone = schoolPhone;
        }

        public String getSchoolPicture() {
            return schoolPicture;
        }

        public void setSchoolPicture(String schoolPicture) {
            this.schoolPicture = schoolPicture;
        }

        public int getCourseReleaseId() {
            return courseReleaseId;
        }

        public void setCourseReleaseId(int courseReleaseId) {
            this.courseReleaseId = courseReleaseId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getClassPicture() {
            return classPicture;
        }

        public void setClassPicture(String classPicture) {
            this.classPicture = classPicture;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getSpellGroupId() {
            return spellGroupId;
        }

        public void setSpellGroupId(int spellGroupId) {
            this.spellGroupId = spellGroupId;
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

        public String getValidityTime() {
            return validityTime;
        }

        public void setValidityTime(String validityTime) {
            this.validityTime = validityTime;
        }

        public String getUsetheCode() {
            return usetheCode;
        }

        public void setUsetheCode(String usetheCode) {
            this.usetheCode = usetheCode;
        }

        public String getQrcodePicture() {
            return qrcodePicture;
        }

        public void setQrcodePicture(String qrcodePicture) {
            this.qrcodePicture = qrcodePicture;
        }
    }
}
