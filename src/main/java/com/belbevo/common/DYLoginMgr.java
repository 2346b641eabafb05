/*
 * Static bridge from script to a login handler obtained once from DYLoginHandlerOpen. init, login,
 * enter, updateEvent and logout are forwarded only when that handler is non-null. The on*
 * callbacks report results to script through DYCommon.notifyScriptListener, which resolves the
 * listener with popInvoke(listener, false).
 */
package com.belbevo.common;

import com.belbevo.open.common.DYLoginHandlerOpen;

public class DYLoginMgr {
    private static DYLoginHandler mLoginHandler = DYLoginHandlerOpen.getInstance();
    public interface DYLoginHandler {
        void init(String param, int listener);
        void login(String param, int listener);
        void enter(String param, int listener);
        void updateEvent(String param, int listener);
        void logout(String param, int listener);
    }

    /**
     * Listener id saved by regLogout. It stays -1 until then, which makes the logout callbacks
     * send nothing.
     */
    private static int mLogoutListener = -1;

    public static void init(String param, int listener) {
        if (null != mLoginHandler) {
            mLoginHandler.init(param, listener);
        }
    }

    public static void login(String param, int listener) {
        if (null != mLoginHandler) {
            mLoginHandler.login(param, listener);
        }
    }

    public static void enter(String param, int listener) {
        if (null != mLoginHandler) {
            mLoginHandler.enter(param, listener);
        }
    }

    public static void updateEvent(String param, int listener) {
        if (null != mLoginHandler) {
            mLoginHandler.updateEvent(param, listener);
        }
    }

    /**
     * Only stores the listener, so registering again replaces the previous one.
     */
    public static void regLogout(String param, int listener) {
        mLogoutListener = listener;
    }

    public static void logout(String param, int listener) {
        if (null != mLoginHandler) {
            mLoginHandler.logout(param, listener);
        }
    }

    public static void onInitSucc(String param, int listener) {
        DYCommon.notifyScriptListener("EVENT_INIT_SUCC", param, listener);
    }

    public static void onInitFail(String param, int listener) {
        DYCommon.notifyScriptListener("EVENT_INIT_FAIL", param, listener);
    }

    public static void onLoginSucc(String param, int listener) {
        DYCommon.notifyScriptListener("EVENT_LOGIN_SUCC", param, listener);
    }

    public static void onLoginFail(String param, int listener) {
        DYCommon.notifyScriptListener("EVENT_LOGIN_FAIL", param, listener);
    }

    /**
     * Both logout callbacks ignore their own listener argument and send the result to the id saved
     * by regLogout.
     */
    public static void onLogoutSucc(String param, int listener) {
        DYCommon.notifyScriptListener("EVENT_LOGOUT_SUCC", param, mLogoutListener);
    }

    public static void onLogoutFail(String param, int listener) {
        DYCommon.notifyScriptListener("EVENT_LOGOUT_FAIL", param, mLogoutListener);
    }

    /**
     * Reports under the event name "SUCC", unlike the EVENT_-prefixed names above.
     */
    public static void onAuth(String param, int listener) {
        DYCommon.notifyScriptListener("SUCC", param, listener);
    }
}
