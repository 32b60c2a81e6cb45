package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's EMEventListener (no registry serves it): told of each message the chat
 * cloud delivers to the logged-in user.
 */
public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
