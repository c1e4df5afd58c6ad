package com.lordario.aide.bean;

/**
 * EventBus payload: the type names what happened, the message carries its value.
 */
public class MessageEventBus {
    private String messageType;
    private String message;

    /**
     * Subscribers compare messageType with equals, so it must match the exact string, such as
     * "avatar".
     */
    public MessageEventBus(String messageType, String message) {
        this.messageType = messageType;
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }
}
