/*
 * Holds an int state and an info object with a spellGroupId, a remaining count, an endTime string
 * and a list of SpellGroupBean entries, each carrying only a picture string. Everything is read
 * through getters. endTime stays text, so any time comparison needs parsing by the caller.
 */
package com.nordaro.jkc.bean;

import java.util.List;

public class CorseDetailGroup {

    private int state;
    private InfoBean info;

    public int getState() {
        return state;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private int spellGroupId;
        private int remaining;
        private String endTime;
        private List<SpellGroupBean> spellGroup;

        public int getSpellGroupId() {
            return spellGroupId;
        }

        public int getRemaining() {
            return remaining;
        }

        public String getEndTime() {
            return endTime;
        }

        public List<SpellGroupBean> getSpellGroup() {
            return spellGroup;
        }

        public static class SpellGroupBean {

            private String picture;

            public String getPicture() {
                return picture;
            }
        }
    }
}
