/*
 * Serializable topic entry holding its text, a boxed id that stays null until set, and a primitive
 * times count that defaults to 0.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class DynamicTopicDomain implements Serializable {

    private String topic;
    private Long id;
    private long times;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Unboxing a null result into a long throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }
}
