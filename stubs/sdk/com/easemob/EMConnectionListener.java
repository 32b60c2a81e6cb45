package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's connection listener (no registry serves it).
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
