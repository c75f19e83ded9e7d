/*
 * Holds daily points, box and sign counts, and a task integral total, together with two task lists
 * whose items use the nested Bean type. Bean is an inner class, not a static one, so each instance
 * holds a reference to an enclosing IntegralCheckInAndTreasureBoxBean and must be created through
 * one. Serializing a Bean therefore also writes that outer object, which succeeds only because the
 * outer class is Serializable as well.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class IntegralCheckInAndTreasureBoxBean implements Serializable {

    private int dayPoints;
    private int boxNum;
    private int signNum;
    /**
     * taskIntegral is a long while dayPoints, boxNum and signNum are ints; the class computes no
     * sum or link between them.
     */
    private long taskIntegral;
    /**
     * Both lists are stored by reference and stay null until set, so readers must handle a missing
     * list.
     */
    private List<Bean> signTaskList;
    private List<Bean> boxTaskList;

    public int getDayPoints() {
        return dayPoints;
    }

    public void setDayPoints(int dayPoints) {
        this.dayPoints = dayPoints;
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

    public long getTaskIntegral() {
        return taskIntegral;
    }

    public void setTaskIntegral(long taskIntegral) {
        this.taskIntegral = taskIntegral;
    }

    public List<Bean> getSignTaskList() {
        return signTaskList;
    }

    public void setSignTaskList(List<Bean> signTaskList) {
        this.signTaskList = signTaskList;
    }

    public List<Bean> getBoxTaskList() {
        return boxTaskList;
    }

    public void setBoxTaskList(List<Bean> boxTaskList) {
        this.boxTaskList = boxTaskList;
    }



    /**
     * One task entry: description, id, reward integral, URL, state and type. It has plain
     * accessors only.
     */
    public class Bean implements Serializable {

        private String taskDesc;
        private long taskId;
        private long rewardIntegral;
        private String url;
        private int state;
        /**
         * taskType and state are int codes that default to 0 when unset.
         */
        private int taskType;

        public int getTaskType() {
            return taskType;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        public long getRewardIntegral() {
            return rewardIntegral;
        }

        public void setRewardIntegral(long rewardIntegral) {
            this.rewardIntegral = rewardIntegral;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
