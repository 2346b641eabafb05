/*
 * Checks that DYADMgr refuses to show an ad before init, and that init and show then reach the
 * script with the reserve flag true, using the listener given to init.
 */
package com.belbevo.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class DYADMgrTest extends BridgeTest {
    @Test
    public void adsShowOnlyAfterInitAndAnswerWithReserve() {
        assertEquals("FALSE", DYADMgr.canShow(""));
        DYADMgr.init("", 3);
        assertEquals("TRUE", DYADMgr.canShow(""));
        // The close event is sent by show itself, because the ad stub answers each show with a
        // reward and then a close. hide only logs.
        DYADMgr.show("video");
        DYADMgr.hide("video");
        assertEquals(Arrays.asList(
                "dy.utils.popInvoke(3, true)('{\"event\":\"EVENT_INIT_SUCC\",\"param\":\"{}\"}')",
                "dy.utils.popInvoke(3, true)('{\"event\":\"EVENT_REWARD\",\"param\":\"video\"}')",
                "dy.utils.popInvoke(3, true)('{\"event\":\"EVENT_CLOSE\",\"param\":\"video\"}')"), scripts());
    }
}
