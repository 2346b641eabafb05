/*
 * Static bridge between script calls and an ad handler obtained once from DYADHandlerOpen.
 * Requests are forwarded only when that handler is non-null, and the on* callbacks report results
 * back to script through DYCommon.notifyScriptListenerEx with reserve set.
 */
package com.belbevo.common;

import com.belbevo.open.common.DYADHandlerOpen;

public class DYADMgr {
    private static DYADHandler mADHandler = DYADHandlerOpen.getInstance();

    public interface DYADHandler {
        void init(String param, int listener);
        boolean canShow(String param);
        void show(String param);
        void hide(String param);
    }

    public static void init(String param, int listener) {
        if (null != mADHandler) {
            mADHandler.init(param, listener);
        }
    }

    /**
     * Returns a string for the script bridge, and "FALSE" also when no handler exists.
     */
    public static String canShow(String param) {
        boolean can = false;
        if (null != mADHandler) {
            can = mADHandler.canShow(param);
        }
        return can ? "TRUE" : "FALSE";
    }

    public static void show(String param) {
        if (null != mADHandler) {
            mADHandler.show(param);
        }
    }

    public static void hide(String param) {
        if (null != mADHandler) {
            mADHandler.hide(param);
        }
    }

    /**
     * Every ad callback passes reserve=true, so script is invoked through popInvoke(listener,
     * true), unlike the login callbacks.
     */
    public static void onInitSucc(String param, int listener) {
        DYCommon.notifyScriptListenerEx("EVENT_INIT_SUCC", param, listener, true);
    }

    public static void onInitFail(String param, int listener) {
        DYCommon.notifyScriptListenerEx("EVENT_INIT_FAIL", param, listener, true);
    }


	public static void onClose(String param, int listener) {
		DYCommon.notifyScriptListenerEx("EVENT_CLOSE", param, listener, true);
	}

	public static void onReward(String param, int listener) {
		DYCommon.notifyScriptListenerEx("EVENT_REWARD", param, listener, true);
	}

	public static void onFailed(String param, int listener) {
		DYCommon.notifyScriptListenerEx("EVENT_FAIL", param, listener, true);
	}
}
