/*
 * Holder for a sign result: a state code and an info object with a message and a data object. The
 * data object carries a date, a school id and name, distance and button flags, two late-time
 * rules, and a list of persons who can sign. Each person entry has an id, a type, a name, an int
 * isSign, and a boolean isonclick that stays false until setIsonclick is called. Every level is
 * getters and setters only, so unset levels read null.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class SignChildBean {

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
        private DataBean data;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            private String date;
            private int schoolId;
            private String schoolName;
            /**
             * isInDistance, signButton and signButtonBaby are plain ints, not booleans; this class
             * gives their values no meaning, and each reads 0 when unset.
             */
            private int isInDistance;
            private int signButton;
            private int signButtonBaby;
            /**
             * ruleLateTime and ruleLateBabyTime are Strings kept as given; nothing here parses
             * them or compares them with date.
             */
            private String ruleLateTime;
            private String ruleLateBabyTime;
            /**
             * Kept by reference and null when unset; edits through the returned list change this
             * object.
             */
            private List<CanSignPersonsBean> canSignPersons;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(int schoolId) {
                this.schoolId = schoolId;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }

            public int getIsInDistance() {
                return isInDistance;
            }

            public void setIsInDistance(int isInDistance) {
                this.isInDistance = isInDistance;
            }

            public int getSignButton() {
                return signButton;
            }

            public void setSignButton(int signButton) {
                this.signButton = signButton;
            }

            public int getSignButtonBaby() {
                return signButtonBaby;
            }

            public void setSignButtonBaby(int signButtonBaby) {
                this.signButtonBaby = signButtonBaby;
            }

            public String getRuleLateTime() {
                return ruleLateTime;
            }

            public void setRuleLateTime(String ruleLateTime) {
                this.ruleLateTime = ruleLateTime;
            }

            public String getRuleLateBabyTime() {
                return ruleLateBabyTime;
            }

            public void setRuleLateBabyTime(String ruleLateBabyTime) {
                this.ruleLateBabyTime = ruleLateBabyTime;
            }

            public List<CanSignPersonsBean> getCanSignPersons() {
                return canSignPersons;
            }

            public void setCanSignPersons(List<CanSignPersonsBean> canSignPersons) {
                this.canSignPersons = canSignPersons;
            }

            /**
             * One signable person; its fields are independent and none is computed from another.
             */
            public static class CanSignPersonsBean {

                private int personId;
                private int personType;
                private String name;
                /**
                 * isSign is an int while isonclick below is a boolean, so the two are read and set
                 * in different ways.
                 */
                private int isSign;
                /**
                 * The only boolean field in the entry; it is false by default and no other member
                 * changes it.
                 */
                private boolean isonclick;

                public int getPersonId() {
                    return personId;
                }

                public void setPersonId(int personId) {
                    this.personId = personId;
                }

                public int getPersonType() {
                    return personType;
                }

                public void setPersonType(int personType) {
                    this.personType = personType;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getIsSign() {
                    return isSign;
                }

                public void setIsSign(int isSign) {
                    this.isSign = isSign;
                }

                /**
                 * Reading uses isonclick() and writing uses setIsonclick, both on the same plain
                 * boolean field.
                 */
                public boolean isonclick() {
                    return isonclick;
                }

                public void setIsonclick(boolean isonclick) {
                    this.isonclick = isonclick;
                }
            }
        }
    }
}
