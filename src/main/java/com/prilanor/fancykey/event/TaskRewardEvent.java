package com.prilanor.fancykey.event;

/**
 * A follow task came back; carries its request code.
 */
public class TaskRewardEvent {
    private final int code;

    public TaskRewardEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
