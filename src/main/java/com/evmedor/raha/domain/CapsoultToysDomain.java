/*
 * Serializable wrapper for a list of AwardItem entries, where each nested AwardItem holds five
 * string values about one award. The outer getter returns the stored list itself, and each item's
 * accessors store strings as given.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class CapsoultToysDomain implements Serializable {

    /**
     * This list is null until set, and the getter returns this list itself, so adding to it
     * changes this object.
     */
    private List<AwardItem> gashaponBaseModelList;

    public List<AwardItem> getGashaponBaseModelList() {
        return gashaponBaseModelList;
    }

    public void setGashaponBaseModelList(List<AwardItem> gashaponBaseModelList) {
        this.gashaponBaseModelList = gashaponBaseModelList;
    }

    /**
     * AwardItem is a static nested class, so items can be built without an outer instance and
     * serialize on their own.
     */
    public static class AwardItem implements Serializable {
        private String awardLevel;
        /**
         * dayNum is a String here, unlike the int dayNum in AwardModel, so any numeric use needs
         * the caller to parse it.
         */
        private String dayNum;
        private String awardName;
        private String awardDes;
        private String awardUrl;

        public String getAwardLevel() {
            return awardLevel;
        }

        public void setAwardLevel(String awardLevel) {
            this.awardLevel = awardLevel;
        }

        public String getDayNum() {
            return dayNum;
        }

        public void setDayNum(String dayNum) {
            this.dayNum = dayNum;
        }

        public String getAwardName() {
            return awardName;
        }

        public void setAwardName(String awardName) {
            this.awardName = awardName;
        }

        public String getAwardDes() {
            return awardDes;
        }

        public void setAwardDes(String awardDes) {
            this.awardDes = awardDes;
        }

        public String getAwardUrl() {
            return awardUrl;
        }

        public void setAwardUrl(String awardUrl) {
            this.awardUrl = awardUrl;
        }
    }
}
