/*
 * Serializable container for two ranked lists, roomModel and personModel, which both hold the
 * nested Bean row type. Each list is stored and returned by reference, so changes a caller makes
 * to a returned list show up in this object. Either list is null until its setter runs.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class CountryRankBean implements Serializable {

    /**
     * Java serialization writes this list, so the List implementation passed in must be
     * serializable too; the Bean elements already are.
     */
    private List<Bean> roomModel;
    private List<Bean> personModel;

    public List<Bean> getRoomModel() {
        return roomModel;
    }

    public void setRoomModel(List<Bean> roomModel) {
        this.roomModel = roomModel;
    }

    public List<Bean> getPersonModel() {
        return personModel;
    }

    public void setPersonModel(List<Bean> personModel) {
        this.personModel = personModel;
    }

    /**
     * One row type serves both lists, so every row carries all five fields whether or not a given
     * list fills them.
     */
    public static class Bean implements Serializable {
        private String roomIcon;
        private String title;
        private long crId;
        /**
         * Sex is a String here, not an int as in the other records, so moving values between them
         * needs conversion.
         */
        private String sex;
        private String profilePath;

        public String getRoomIcon() {
            return roomIcon;
        }

        public void setRoomIcon(String roomIcon) {
            this.roomIcon = roomIcon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getCrId() {
            return crId;
        }

        public void setCrId(long crId) {
            this.crId = crId;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getProfilePath() {
            return profilePath;
        }

        public void setProfilePath(String profilePath) {
            this.profilePath = profilePath;
        }
    }
}
