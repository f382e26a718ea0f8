package com.telvoria.callback;

/**
 * Receives text messages for display or logging.
 */
public interface MessageListener {
    /**
     * 消息回调
     * @param msg 消息内容
     */
    void onMessage(String msg);
}
