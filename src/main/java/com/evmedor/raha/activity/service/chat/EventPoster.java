/*
 * Wraps the fixed codes 9004, 9002 or 9003 in a new MessageEvent and posts it on the process-wide
 * default EventBus, so every subscriber registered there for MessageEvent receives it; the static
 * methods share no state.
 */
package com.evmedor.raha.activity.service.chat;

import com.evmedor.raha.domain.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {

    public static final void init() {
    }

    public static final void postEvent9004() {
        MessageEvent messageEvent = new MessageEvent(9004);
        EventBus.getDefault().post(messageEvent);
    }

    public static final void postEvent9002() {
        MessageEvent messageEvent = new MessageEvent(9002);
        EventBus.getDefault().post(messageEvent);
    }

    public static final void postEvent9003() {
        MessageEvent messageEvent = new MessageEvent(9003);
        EventBus.getDefault().post(messageEvent);
    }

}
