/*
 * Subclasses inherit a freshly launched activity, its start time, and scripts(), which lists every
 * script that reached the evalString stub since the test began.
 */
package com.belbevo.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts BelbeVo as the engine would, and reads the scripts that reached evalString.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {
    protected BelbeVo activity;
    protected long started;

    @Before
    public void startActivity() {
        // The time is taken before setup, so delays posted during launch can be measured from a
        // point no later than their posting.
        started = SystemClock.uptimeMillis();
        activity = Robolectric.buildActivity(BelbeVo.class).setup().get();
    }

    protected List<String> scripts() {
        // Idling first lets posted work run and log its script before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> ret = new ArrayList<String>();
        // All scripts since the start of the test are returned, not just new ones, so later calls
        // return longer lists.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            ret.add(item.msg);
        }
        return ret;
    }
}
