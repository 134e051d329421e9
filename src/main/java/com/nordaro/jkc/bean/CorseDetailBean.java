/*
 * Describes one course in detail through an int state and an info object. That object joins course
 * facts (id, name, type, hot, prices, number, sales, times, video and pictures, teacher), a
 * collection int, a rating summary, one SchoolBean and a list of CourseValuationBean reviews. Data
 * moves outward only, from CorseDetailBean to InfoBean to the two nested types, through getters.
 * No method derives, checks or updates any value. With no setter or constructor, every field keeps
 * its Java default unless written reflectively, so ints read 0, doubles 0.0 and references null.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class CorseDetailBean {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String message;
        private int courseId;
        private String className;
        private int type;
        private int hot;
        private double coursePrice;
        private double groupPrice;
        private int number;
        private int sales;
        private String startTime;
        private String finishTime;
        private String smallVideo;
        private String classPicture;
        private String coursePicture;
        private int teacherId;
        private String teacherName;
        private String teacherPicture;
        /**
         * collection is an int rather than a boolean, so callers test it against a number, not
         * true or false.
         */
        private int collection;
        /**
         * valuationAvg and valuationCount are stored values, not computed from courseValuation.
         * Nothing here keeps valuationCount equal to courseValuation.size(), or valuationAvg equal
         * to the mean of the listed courseStar values.
         */
        private double valuationAvg;
        private int valuationCount;
        /**
         * school stays null when unassigned, so getSchool().getSchoolName() would throw
         * NullPointerException unless school is checked first.
         */
        private SchoolBean school;
        private List<CourseValuationBean> courseValuation;

        public String getMessage() {
            return message;
        }

        public int getCourseId() {
            return courseId;
        }

        public String getClassName() {
            return className;
        }

        public int getType() {
            return type;
        }

        public int getHot() {
            return hot;
        }

        public double getCoursePrice() {
            return coursePrice;
        }

        public double getGroupPrice() {
            return groupPrice;
        }

        public int getNumber() {
            return number;
        }

        public int getSales() {
            return sales;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public String getSmallVideo() {
            return smallVideo;
        }

        public String getClassPicture() {
            return classPicture;
        }

        public String getCoursePicture() {
            return coursePicture;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherPicture() {
            return teacherPicture;
        }

        public int getCollection() {
            return collection;
        }

        public double getValuationAvg() {
            return valuationAvg;
        }

        public int getValuationCount() {
            return valuationCount;
        }

        public SchoolBean getSchool() {
            return school;
        }

        public List<CourseValuationBean> getCourseValuation() {
            return courseValuation;
        }

        /**
         * Static nested, so instances exist without an enclosing InfoBean. Its count, sum and
         * whether ints are returned exactly as stored.
         */
        public static class SchoolBean {

            private int schoolId;
            private String schoolName;
            private String schoolUrl;
            private String phone;
            private int count;
            private int sum;
            private int whether;

            public int getSchoolId() {
                return schoolId;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public String getSchoolUrl() {
                return schoolUrl;
            }

            public String getPhone() {
                return phone;
            }

            public int getCount() {
                return count;
            }

            public int getSum() {
                return sum;
            }

            public int getWhether() {
                return whether;
            }
        }

        public static class CourseValuationBean {

            private String userName;
            private String picture;
            /**
             * courseStar is a per-review double. Averaging the listed stars yourself, for example
             * 4.0 and 5.0 giving 4.5, may not match valuationAvg, which is simply whatever was
             * stored.
             */
            private double courseStar;
            private String valuationContent;
            private String valuationTime;

            public String getUserName() {
                return userName;
            }

            public String getPicture() {
                return picture;
            }

            public double getCourseStar() {
                return courseStar;
            }

            public String getValuationContent() {
                return valuationContent;
            }

            public String getValuationTime() {
                return valuationTime;
            }
        }
    }
}
