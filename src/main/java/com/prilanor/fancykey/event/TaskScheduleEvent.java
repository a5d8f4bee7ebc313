package com.prilanor.fancykey.event;

/**
 * The task schedule was read; true updates the task page.
 */
public class TaskScheduleEvent {
    private final boolean update;

    public TaskScheduleEvent(boolean update) {
        this.update = update;
    }

    public boolean shouldUpdate() {
        return update;
    }
}
