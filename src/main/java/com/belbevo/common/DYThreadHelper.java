package com.belbevo.common;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Calls a method that takes one String by name, so that script-facing code can hand work to the
 * UI thread or the engine's GL thread.
 */
public class DYThreadHelper {
    public static void runOnUIThread(final Activity activity, final String method, final String arg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invoke(activity.getClass(), activity, method, arg);
            }
        });
    }

    public static void runStaticFunctionOnGLThread(final Class<?> cls, final String method, final String arg) {
        BelbeVo.theActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                invoke(cls, null, method, arg);
            }
        });
    }

    private static void invoke(Class<?> cls, Object target, String method, String arg) {
        try {
            Method m = cls.getMethod(method, String.class);
            m.invoke(target, arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
