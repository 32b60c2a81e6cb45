/*
 * Writes Android log messages under a tag set per instance. Each message is prefixed with the
 * thread id and the caller's file:line, found by walking the current stack. Two static switches
 * shared by all instances control output. logLevel gates each level method, and enabled gates only
 * the IfEnabled wrappers, which then call the plain methods. logException also adds one file:line
 * row per frame of the exception's own trace.
 */
package com.draranix.pssc.image;

import android.util.Log;

/**
 * 通用 Logger
 */
public class CommonLogger {
    /**
     * A message is written when logLevel is at or below its level; Android orders VERBOSE < DEBUG
     * < INFO < WARN < ERROR, so VERBOSE lets everything through and WARN drops verbose, debug and
     * info.
     */
    public static int logLevel = Log.VERBOSE;
    /**
     * Read only by the IfEnabled methods; the plain methods ignore it.
     */
    public static boolean enabled = true;
    private String tag = "CommonLog";

    public CommonLogger() {
    }

    public CommonLogger(String tag) {
        this.tag = tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    //---------------------------------------------------

    private String getCallerInfo() {
        String info = null;

        // Walks frames from the top and takes the first one that is not native, not in Thread, and
        // not in this object's runtime class, so the result is the frame that called the logger.
        StackTraceElement[] stackTraceArray = Thread.currentThread().getStackTrace();
        if (stackTraceArray != null) {
            for (StackTraceElement element : stackTraceArray) {
                // 非本地，非线程内部运行，非Logger调用
                if (element.isNativeMethod())
                    continue;
                if (element.getClassName().equals(Thread.class.getName()))
                    continue;
                if (element.getClassName().equals(this.getClass().getName()))
                    continue;

                // Gives text like "[1: MainActivity.java:42]", with the thread id first.
                info = "[" + Thread.currentThread().getId() + ": " + element.getFileName() + ":" + element.getLineNumber() + "]";
                break;
            }
        }


        return info;
    }

    //---------------------------------------------------
    //  INFO
    //---------------------------------------------------

    public void info(Object data) {
        if (logLevel <= Log.INFO) {
            String msg = getCallerInfo();
            // With no caller info, data.toString() throws on null data, while the other branch's
            // concatenation prints "null".
            if (msg == null) {
                msg = data.toString();
            } else {
                msg += " - " + data;
            }
            Log.i(tag, msg);
        }
    }

    public void infoIfEnabled(Object data) {
        if (enabled) {
            info(data);
        }
    }

    //---------------------------------------------------
    //  VERBOSE
    //---------------------------------------------------

    public void verbose(Object data) {
        if (logLevel <= Log.VERBOSE) {
            String msg = getCallerInfo();
            if (msg == null) {
                msg = data.toString();
            } else {
                msg += " - " + data;
            }
            Log.v(tag, msg);
        }
    }

    public void verboseIfEnabled(Object data) {
        if (enabled) {
            verbose(data);
        }
    }

    //---------------------------------------------------
    //  WARN
    //---------------------------------------------------

    public void warn(Object data) {
        if (logLevel <= Log.WARN) {
            String msg = getCallerInfo();
            if (msg == null) {
                msg = data.toString();
            } else {
                msg += " - " + data;
            }
            Log.w(tag, msg);
        }
    }

    public void warnIfEnabled(Object data) {
        if (enabled) {
            warn(data);
        }
    }

    //---------------------------------------------------
    //  ERROR
    //---------------------------------------------------

    public void error(Object data) {
        if (logLevel <= Log.ERROR) {
            String msg = getCallerInfo();
            if (msg == null) {
                msg = data.toString();
            } else {
                msg += " - " + data;
            }
            Log.e(tag, msg);
        }
    }

    public void logException(Exception e) {
        if (logLevel <= Log.ERROR) {
            // The whole trace goes into one buffer joined by "\r\n", so it is emitted as a single
            // Log.e entry.
            StringBuffer logInfo = new StringBuffer();
            String msg = getCallerInfo();
            StackTraceElement[] stackTraceArray = e.getStackTrace();
            if (msg == null) {
                logInfo.append(e + "\r\n");
            } else {
                logInfo.append(msg + " - " + e + "\r\n");
            }

            // Each frame is listed only as file:line, without class or method names.
            if (stackTraceArray != null && stackTraceArray.length > 0) {
                for (StackTraceElement callLog : stackTraceArray) {
                    if (callLog != null)
                        logInfo.append("[ " + callLog.getFileName() + ":" + callLog.getLineNumber() + " ]" + "\r\n");
                }
            }

            Log.e(tag, logInfo.toString());
        }
    }

    public void errorIfEnabled(Object data) {
        if (enabled) {
            error(data);
        }
    }

    public void logExceptionIfEnabled(Exception e) {
        if (enabled) {
            logException(e);
        }
    }

    //---------------------------------------------------
    //  DEBUG
    //---------------------------------------------------

    public void debug(Object data) {
        if (logLevel <= Log.DEBUG) {
            String msg = getCallerInfo();
            if (msg == null) {
                msg = data.toString();
            } else {
                msg += " - " + data;
            }
            Log.d(tag, msg);
        }
    }

    public void debugIfEnabled(Object data) {
        if (enabled) {
            debug(data);
        }
    }

    //---------------------------------------------------
}
