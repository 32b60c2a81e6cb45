package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's EMCallBack (no registry serves it).
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
