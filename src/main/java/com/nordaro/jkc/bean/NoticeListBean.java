/*
 * Holds a list of notice summaries: an integer state and an InfoBean with a message and a list of
 * OfficialAssistantBean items, all reached through plain getters and setters that store or return
 * values unchanged.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class NoticeListBean {

    private InfoBean info;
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
         * getOfficialAssistant returns this exact List, so callers that add or remove items change
         * this bean's contents; it stays null until set, so check before iterating.
         */
        private List<OfficialAssistantBean> officialAssistant;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<OfficialAssistantBean> getOfficialAssistant() {
            return officialAssistant;
        }

        public void setOfficialAssistant(List<OfficialAssistantBean> officialAssistant) {
            this.officialAssistant = officialAssistant;
        }

        /**
         * One summary row; officialAssistantId shares its name with the detail records in
         * NoticeDeatilBean, though nothing here looks either one up.
         */
        public static class OfficialAssistantBean {

            /**
             * babyName and babyNames are separate fields with separate accessors; setting one does
             * not change the other.
             */
            private String babyName;
            private String babyNames;
            /**
             * familyId is an int read as 0 when unset.
             */
            private int familyId;
            /**
             * ifHandle is camel case here, unlike if_handle and if_handl in NoticeDeatilBean, so
             * each name is its own property.
             */
            private int ifHandle;
            private String incident;
            /**
             * incidentState and notificationType are ints reading 0 when unset; nothing here maps
             * their numbers to meanings.
             */
            private int incidentState;
            private int notificationType;
            private int officialAssistantId;
            /**
             * pushTime and saveTime stay raw strings; any sorting by time must parse them, since
             * comparing the text compares characters, not times.
             */
            private String pushTime;
            private String saveTime;
            private String title;

            public int getIncidentState() {
                return incidentState;
            }

            public void setIncidentState(int incidentState) {
                this.incidentState = incidentState;
            }

            public int getOfficialAssistantId() {
                return officialAssistantId;
            }

            public void setOfficialAssistantId(int officialAssistantId) {
                this.officialAssistantId = officialAssistantId;
            }

            public String getBabyName() {
                return babyName;
            }

            public void setBabyName(String babyName) {
                this.babyName = babyName;
            }

            public int getNotificationType() {
                return notificationType;
            }

            public void setNotificationType(int notificationType) {
                this.notificationType = notificationType;
            }

            public int getIfHandle() {
                return ifHandle;
            }

            public void setIfHandle(int ifHandle) {
                this.ifHandle = ifHandle;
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

            public int getFamilyId() {
                return familyId;
            }

            public void setFamilyId(int familyId) {
                this.familyId = familyId;
            }

            public String getBabyNames() {
                return babyNames;
            }

            public void setBabyNames(String babyNames) {
                this.babyNames = babyNames;
            }
        }
    }
}
