package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's EMNotifierEvent (no registry serves it): a new message, as its data.
 */
public class EMNotifierEvent {

    private final Object data;

    public EMNotifierEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
