/*
 * Lazily created single instance; getInstance is synchronized, so concurrent first calls still
 * share one object.
 */
package com.draranix.pssc.util;

import java.io.Serializable;

/**
 * 验证码状态（随界面状态保存）
 */
public class VerificationCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private static VerificationCode instance;

    private VerificationCode() {
    }

    public static synchronized VerificationCode getInstance() {
        if (instance == null) {
            instance = new VerificationCode();
        }
        return instance;
    }
}
