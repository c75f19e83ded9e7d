package com.evmedor.raha.callback;

/**
 * Sends the room message that announces the result of an expression or game (its name, the
 * result, and the url of the result picture, which may be empty).
 */
public interface MessageSender {

    void send(String name, String result, String url);
}
