/*
 * Bundles a set of counters with four lists of the same nested Bean type. Every field is plain
 * storage: the class computes no totals from the lists and does not check that counters such as
 * duration stay within totalDuration. The lists are kept by reference and stay null until their
 * setters run, so code that iterates them needs null checks.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class IntegralTaskBean implements Serializable {

    /**
     * taskIntegral is long while the day counters are int; the Bean's rewardIntegral is also long,
     * so adding rewards to it needs no narrowing.
     */
    private long taskIntegral;
    private int dayPoints;
    private int dayP2;
    private List<Bean> boxTaskList;
    private int boxNum;
    private int signNum;
    /**
     * An int, not a boolean, and any integer is accepted.
     */
    private int check;
    private List<Bean> routineTaskList;
    private List<Bean> superWinTaskList;
    private int playTimes;
    /**
     * commonTims is used exactly as spelled, and tools that go by accessor names see a property
     * called commonTims.
     */
    private int commonTims;
    private List<Bean> durationTaskList;
    /**
     * duration and totalDuration are unrelated here: with duration 30 and totalDuration 20, both
     * values are kept unchanged because no setter compares them.
     */
    private int duration;
    private int totalDuration;

    public long getTaskIntegral() {
        return taskIntegral;
    }

    public void setTaskIntegral(long taskIntegral) {
        this.taskIntegral = taskIntegral;
    }

    public int getDayPoints() {
        return dayPoints;
    }

    public void setDayPoints(int dayPoints) {
        this.dayPoints = dayPoints;
    }

    public int getDayP2() {
        return dayP2;
    }

    public void setDayP2(int dayP2) {
        this.dayP2 = dayP2;
    }

    public List<Bean> getBoxTaskList() {
        return boxTaskList;
    }

    public void setBoxTaskList(List<Bean> boxTaskList) {
        this.boxTaskList = boxTaskList;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public List<Bean> getRoutineTaskList() {
        return routineTaskList;
    }

    public void setRoutineTaskList(List<Bean> routineTaskList) {
        this.routineTaskList = routineTaskList;
    }

    public List<Bean> getSuperWinTaskList() {
        return superWinTaskList;
    }

    public void setSuperWinTaskList(List<Bean> superWinTaskList) {
        this.superWinTaskList = superWinTaskList;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getCommonTims() {
        return commonTims;
    }

    public void setCommonTims(int commonTims) {
        this.commonTims = commonTims;
    }

    public List<Bean> getDurationTaskList() {
        return durationTaskList;
    }

    public void setDurationTaskList(List<Bean> durationTaskList) {
        this.durationTaskList = durationTaskList;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    /**
     * Static nested, so each entry can be built, listed and serialized without an IntegralTaskBean
     * instance; all four lists share this one type.
     */
    public static class Bean implements Serializable {
        private String url;
        /**
         * taskDesc and taskDesc2 are two independent strings, and neither defaults to the other.
         */
        private String taskDesc2;
        private String taskDesc;
        private long rewardIntegral;
        /**
         * An int code whose values this class does not restrict or interpret.
         */
        private int state;
        private long taskId;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTaskDesc2() {
            return taskDesc2;
        }

        public void setTaskDesc2(String taskDesc2) {
            this.taskDesc2 = taskDesc2;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        public long getRewardIntegral() {
            return rewardIntegral;
        }

        public void setRewardIntegral(long rewardIntegral) {
            this.rewardIntegral = rewardIntegral;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }
    }
}
