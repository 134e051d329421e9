/*
 * Holder for a result with a state code and an info object carrying a message and a data object.
 * The data object lists persons, each with an id, a type, a name, and a school id and name. A
 * reader goes getInfo().getData().getPersons(); each of the three levels can be null when never
 * set, and the class has no logic beyond getters and setters.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class SiginObjectBean {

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

            /**
             * Kept by reference, so edits through the returned list change this object's contents.
             */
            private List<PersonsBean> persons;

            public List<PersonsBean> getPersons() {
                return persons;
            }

            public void setPersons(List<PersonsBean> persons) {
                this.persons = persons;
            }

            public static class PersonsBean {

                /**
                 * personId and personType are ints that are 0 when unset; the class attaches no
                 * meaning to personType values.
                 */
                private int personId;
                private int personType;
                private String name;
                /**
                 * Each person carries its own schoolId and schoolName, so persons from different
                 * schools can share one list.
                 */
                private int schoolId;
                private String schoolName;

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
            }
        }
    }
}
