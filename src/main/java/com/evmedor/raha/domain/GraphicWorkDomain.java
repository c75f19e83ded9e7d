/*
 * Pairs a topic's text, its long id and an int count with a list of WorkTopicDomain items held in
 * rt; each value is stored and returned as given, and rt stays null until it is set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class GraphicWorkDomain implements Serializable {

    private String topic;
    private int times;
    private long topicId;
    private List<WorkTopicDomain> rt;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public List<WorkTopicDomain> getRt() {
        return rt;
    }

    public void setRt(List<WorkTopicDomain> rt) {
        this.rt = rt;
    }
}
