/*
 * Tests the launch timing of BelbeVo's two loading overlays and how DYCommon's notifications reach
 * evalString. Each test starts from the fresh activity and start time that BridgeTest sets in
 * @Before.
 */
package com.belbevo.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.belbevo.hyqs.vivo.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class BelbeVoTest extends BridgeTest {
    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * idleFor takes a duration, so the target time is turned into one. For example, with started
     * 100 and uptime 150, idleUntil(2499) idles 2449 ms and ends at uptime 2599, which is 2499 ms
     * after launch.
     */
    private void idleUntil(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(started + ms - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Test
    public void launchHidesLoading1At2500msAndLoading2At7500ms() {
        // Each overlay is checked 1 ms before its deadline and again at the deadline, which pins
        // the hiding times to exactly 2500 and 7500 ms.
        idleUntil(2499);
        assertEquals(View.VISIBLE, visibility(R.id.rl_loading1));
        assertEquals(View.VISIBLE, visibility(R.id.rl_loading2));
        idleUntil(2500);
        assertEquals(View.INVISIBLE, visibility(R.id.rl_loading1));
        idleUntil(7499);
        assertEquals(View.VISIBLE, visibility(R.id.rl_loading2));
        idleUntil(7500);
        assertEquals(View.INVISIBLE, visibility(R.id.rl_loading2));
    }

    @Test
    public void hideLoadingHidesBothOverlaysAtOnce() {
        DYCommon.hideLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, visibility(R.id.rl_loading1));
        assertEquals(View.INVISIBLE, visibility(R.id.rl_loading2));
    }

    @Test
    public void notifyReachesTheScriptWithItsEscapes() {
        // In the expected script, the single quote is gone, one backslash has become four, the
        // double quote has become three backslashes and a quote, and the newline has become two
        // backslashes and an n. An empty or null param becomes {}. Listener -1 sends nothing. The
        // Ex variant passes its boolean as popInvoke's second argument.
        DYCommon.notifyScriptListener("EV", "a\\b\"c'd\ne", 5);
        DYCommon.notifyScriptListener("EV", "", 6);
        DYCommon.notifyScriptListenerEx("EX", null, 7, true);
        DYCommon.notifyScriptListenerEx("EX", "p", 8, false);
        DYCommon.notifyScriptListener("EV", "x", -1);
        DYCommon.notifyScriptListenerEx("EX", "x", -1, true);
        assertEquals(Arrays.asList(
                "dy.utils.popInvoke(5, false)('{\"event\":\"EV\",\"param\":\"a\\\\\\\\b\\\\\\\"cd\\\\ne\"}')",
                "dy.utils.popInvoke(6, false)('{\"event\":\"EV\",\"param\":\"{}\"}')",
                "dy.utils.popInvoke(7, true)('{\"event\":\"EX\",\"param\":\"{}\"}')",
                "dy.utils.popInvoke(8, false)('{\"event\":\"EX\",\"param\":\"p\"}')"), scripts());
    }

    @Test
    public void malformedPayloadSendsNothing() {
        // Input that is not JSON produces no script from either entry point.
        DYCommon.doNotify("not json");
        DYCommon.doNotifyAndReserve("not json");
        assertEquals(Collections.emptyList(), scripts());
    }
}
