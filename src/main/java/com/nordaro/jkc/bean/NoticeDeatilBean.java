/*
 * Holds one notice's details as nested plain objects: a top-level integer state and an InfoBean
 * carrying a message, a course release record and two official assistant records. Each getter
 * returns its field unchanged and each setter assigns without checks, so nested objects stay null
 * until set and callers must walk info, then its parts, checking each level. The two assistant
 * records share some field names, such as incident, incidentState and officialAssistantId, yet are
 * separate classes with no shared type, so code cannot treat them through one interface.
 */
package com.nordaro.jkc.bean;

public class NoticeDeatilBean {

    /**
     * Null until setInfo runs; getCourseRelease and the assistant getters are unreachable without
     * a non-null InfoBean.
     */
    private InfoBean info;
    /**
     * Plain int read as 0 when unset; no code here gives meaning to its values.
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

    /**
     * Each of the three nested objects may be absent independently, so a notice can carry a course
     * release with no assistant record or the reverse.
     */
    public static class InfoBean {

        private String message;
        private CourseReleaseBean courseRelease;
        private OfficialAssistant1Bean officialAssistant1;
        private OfficialAssistant2Bean officialAssistant2;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public CourseReleaseBean getCourseRelease() {
            return courseRelease;
        }

        public void setCourseRelease(CourseReleaseBean courseRelease) {
            this.courseRelease = courseRelease;
        }

        public OfficialAssistant1Bean getOfficialAssistant1() {
            return officialAssistant1;
        }

        public void setOfficialAssistant1(OfficialAssistant1Bean officialAssistant1) {
            this.officialAssistant1 = officialAssistant1;
        }

        public OfficialAssistant2Bean getOfficialAssistant2() {
            return officialAssistant2;
        }

        public void setOfficialAssistant2(OfficialAssistant2Bean officialAssistant2) {
            this.officialAssistant2 = officialAssistant2;
        }

        /**
         * Describes a course offering with a name, price, finish time and place count; it holds no
         * id field of its own.
         */
        public static class CourseReleaseBean {

            private String className;
            /**
             * classPrice is a double, so sums over prices follow binary floating point; 0.1 plus
             * 0.2 gives 0.30000000000000004, which matters if totals are shown or compared.
             */
            private double classPrice;
            /**
             * Kept as raw text; no parsing or format check happens here, so any time comparison
             * must parse it first.
             */
            private String finishTime;
            /**
             * An int with no lower bound enforced, so a negative or zero count is stored as given.
             */
            private int remainingPlaces;

            public int getRemainingPlaces() {
                return remainingPlaces;
            }

            public void setRemainingPlaces(int remainingPlaces) {
                this.remainingPlaces = remainingPlaces;
            }

            public String getFinishTime() {
                return finishTime;
            }

            public void setFinishTime(String finishTime) {
                this.finishTime = finishTime;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public double getClassPrice() {
                return classPrice;
            }

            public void setClassPrice(double classPrice) {
                this.classPrice = classPrice;
            }
        }

        /**
         * Record with contact, child and school fields; babyId, courseReleaseId, schoolId and
         * officialAssistantId are ints that read 0 when unset.
         */
        public static class OfficialAssistant1Bean {

            private String address;
            private int babyId;
            private String babyName;
            /**
             * conactPeson keeps its spelling in the field and in getConactPeson and
             * setConactPeson, so renaming any one of them breaks the match the three share.
             */
            private String conactPeson;
            private String contactPersonPhone;
            /**
             * Since CourseReleaseBean has no id, this number cannot be matched to the sibling
             * courseRelease object using these classes alone.
             */
            private int courseReleaseId;
            /**
             * if_handle uses an underscore, unlike if_handl in OfficialAssistant2Bean and ifHandle
             * in NoticeListBean, so the three are distinct properties and a value under one name
             * never fills another.
             */
            private int if_handle;
            private String incident;
            /**
             * incidentState is a String here and in OfficialAssistant2Bean but an int in
             * NoticeListBean, so moving a value between them needs an explicit conversion.
             */
            private String incidentState;
            private int officialAssistantId;
            /**
             * pushTime and saveTime are plain strings; their order or format is neither checked
             * nor compared here.
             */
            private String pushTime;
            private String saveTime;
            private int schoolId;
            private String title;

            public String getConactPeson() {
                return conactPeson;
            }

            public void setConactPeson(String conactPeson) {
                this.conactPeson = conactPeson;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public int getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(int schoolId) {
                this.schoolId = schoolId;
            }

            public int getBabyId() {
                return babyId;
            }

            public void setBabyId(int babyId) {
                this.babyId = babyId;
            }

            public int getCourseReleaseId() {
                return courseReleaseId;
            }

            public void setCourseReleaseId(int courseReleaseId) {
                this.courseReleaseId = courseReleaseId;
            }

            public String getContactPersonPhone() {
                return contactPersonPhone;
            }

            public void setContactPersonPhone(String contactPersonPhone) {
                this.contactPersonPhone = contactPersonPhone;
            }

            public int getIf_handle() {
                return if_handle;
            }

            public void setIf_handle(int if_handle) {
                this.if_handle = if_handle;
            }

            public int getOfficialAssistantId() {
                return officialAssistantId;
            }

            public void setOfficialAssistantId(int officialAssistantId) {
                this.officialAssistantId = officialAssistantId;
            }

            public String getIncidentState() {
                return incidentState;
            }

            public void setIncidentState(String incidentState) {
                this.incidentState = incidentState;
            }

            public String getBabyName() {
                return babyName;
            }

            public void setBabyName(String babyName) {
                this.babyName = babyName;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPushTime() {
                return pushTime;
            }

            public void setPushTime(String pushTime) {
                this.pushTime = pushTime;
            }

            public String getSaveTime() {
                return saveTime;
            }

            public void setSaveTime(String saveTime) {
                this.saveTime = saveTime;
            }

            public String getIncident() {
                return incident;
            }

            public void setIncident(String incident) {
                this.incident = incident;
            }
        }

        /**
         * Second assistant record, centred on a family member: family id, picture, relation, sex
         * and username plus the incident fields shared by name with OfficialAssistant1Bean.
         */
        public static class OfficialAssistant2Bean {
            private int familyId;
            private int if_handl;
            private String incident;
            private String incidentState;
            private int officialAssistantId;
            private String picture;
            private String relation;
            /**
             * sex is an int read as 0 when unset; no mapping from number to label exists in this
             * class.
             */
            private int sex;
            private String username;

            public int getFamilyId() {
                return familyId;
            }

            public void setFamilyId(int familyId) {
                this.familyId = familyId;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getIf_handl() {
                return if_handl;
            }

            public void setIf_handl(int if_handl) {
                this.if_handl = if_handl;
            }

            public String getIncident() {
                return incident;
            }

            public void setIncident(String incident) {
                this.incident = incident;
            }

            public String getIncidentState() {
                return incidentState;
            }

            public void setIncidentState(String incidentState) {
                this.incidentState = incidentState;
            }

            public int getOfficialAssistantId() {
                return officialAssistantId;
            }

            public void setOfficialAssistantId(int officialAssistantId) {
                this.officialAssistantId = officialAssistantId;
            }

            public String getRelation() {
                return relation;
            }

            public void setRelation(String relation) {
                this.relation = relation;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }
    }
}
