package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's message notification listener (no registry serves it); the app
 * only names the type.
 */
public interface OnMessageNotifyListener {
}
