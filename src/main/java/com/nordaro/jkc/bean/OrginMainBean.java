/*
 * Wraps an int state and an InfoBean describing one school. The InfoBean holds name, link, type,
 * introduction, contact and location strings, latitude and longitude doubles, a few int counters,
 * a double rating and two lists. classList holds ClassListBean course rows with prices, sales and
 * hot values. teacher holds TeacherBean rows with an id, name, picture, title, abstracts and their
 * own rating. Every class is a mutable holder with a getter and setter per private field; nothing
 * is computed, validated or copied, so the lists are shared by whoever sets and gets them.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class OrginMainBean {

    private int state;
    /**
     * Null until setInfo runs, so chained calls through getInfo need a null check.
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
         * message is a free string carried next to the school data.
         */
        private String message;
        private String schoolName;
        private String schoolUrl;
        /**
         * schoolType is a String here, not an int; any conversion is up to the caller.
         */
        private String schoolType;
        private String briefIntroduction;
        private String phone;
        private String province;
        private String city;
        private String address;
        /**
         * latitude and longitude are doubles that default to 0.0, so an unset location reads as
         * the point 0, 0. No range check keeps latitude within -90 to 90 or longitude within -180
         * to 180.
         */
        private double latitude;
        private double longitude;
        /**
         * businessLicense is an int, not a string; like countClass and salesVolume, it reads 0
         * until set.
         */
        private int businessLicense;
        /**
         * countClass is a separate int and is not kept equal to classList.size().
         */
        private int countClass;
        /**
         * salesVolume is stored as given; it is not computed from the sales values in classList.
         */
        private int salesVolume;
        /**
         * The school's goodPoints is stored apart from each TeacherBean's goodPoints; no average
         * is computed.
         */
        private double goodPoints;
        /**
         * classList and teacher are null until set, and the getters return the stored lists
         * themselves, so callers may find a list missing or share edits with other holders.
         */
        private List<ClassListBean> classList;
        private List<TeacherBean> teacher;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getSchoolUrl() {
            return schoolUrl;
        }

        public void setSchoolUrl(String schoolUrl) {
            this.schoolUrl = schoolUrl;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public String getBriefIntroduction() {
            return briefIntroduction;
        }

        public void setBriefIntroduction(String briefIntroduction) {
            this.briefIntroduction = briefIntroduction;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public int getBusinessLicense() {
            return businessLicense;
        }

        public void setBusinessLicense(int businessLicense) {
            this.businessLicense = businessLicense;
        }

        public int getCountClass() {
            return countClass;
        }

        public void setCountClass(int countClass) {
            this.countClass = countClass;
        }

        public int getSalesVolume() {
            return salesVolume;
        }

        public void setSalesVolume(int salesVolume) {
            this.salesVolume = salesVolume;
        }

        public double getGoodPoints() {
            return goodPoints;
        }

        public void setGoodPoints(double goodPoints) {
            this.goodPoints = goodPoints;
        }

        public List<ClassListBean> getClassList() {
            return classList;
        }

        public void setClassList(List<ClassListBean> classList) {
            this.classList = classList;
        }

        public List<TeacherBean> getTeacher() {
            return teacher;
        }

        public void setTeacher(List<TeacherBean> teacher) {
            this.teacher = teacher;
        }

        /**
         * One course row inside classList; instances are independent of each other and of the
         * enclosing InfoBean.
         */
        public static class ClassListBean {

            /**
             * courseReleaseId defaults to 0 when unset.
             */
            private int courseReleaseId;
            private String className;
            private String classPicture;
            /**
             * coursePrice and groupPrice are independent doubles; nothing keeps groupPrice below
             * coursePrice or rounds either one.
             */
            private double coursePrice;
            private double groupPrice;
            /**
             * sales and hot are ints with no range check; hot is not derived from sales.
             */
            private int sales;
            private int hot;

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

            public double getCoursePrice() {
                return coursePrice;
            }

            public void setCoursePrice(double coursePrice) {
                this.coursePrice = coursePrice;
            }

            public double getGroupPrice() {
                return groupPrice;
            }

            public void setGroupPrice(double groupPrice) {
                this.groupPrice = groupPrice;
            }

            public int getSales() {
                return sales;
            }

            public void setSales(int sales) {
                this.sales = sales;
            }

            public int getHot() {
                return hot;
            }

            public void setHot(int hot) {
                this.hot = hot;
            }
        }

        /**
         * One teacher row inside the teacher list, with no reference back to the school.
         */
        public static class TeacherBean {

            /**
             * teacherId defaults to 0 when unset.
             */
            private int teacherId;
            private String teacherName;
            private String teacherPicture;
            /**
             * honorTitle and abstracts are free strings stored as given.
             */
            private String honorTitle;
            private String abstracts;
            /**
             * This goodPoints belongs to the teacher row and has no link to the school-level
             * goodPoints.
             */
            private double goodPoints;

            public int getTeacherId() {
                return teacherId;
            }

            public void setTeacherId(int teacherId) {
                this.teacherId = teacherId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getTeacherPicture() {
                return teacherPicture;
            }

            public void setTeacherPicture(String teacherPicture) {
                this.teacherPicture = teacherPicture;
            }

            public String getHonorTitle() {
                return honorTitle;
            }

            public void setHonorTitle(String honorTitle) {
                this.honorTitle = honorTitle;
            }

            public String getAbstracts() {
                return abstracts;
            }

            public void setAbstracts(String abstracts) {
                this.abstracts = abstracts;
            }

            public double getGoodPoints() {
                return goodPoints;
            }

            public void setGoodPoints(double goodPoints) {
                this.goodPoints = goodPoints;
            }
        }
    }
}
