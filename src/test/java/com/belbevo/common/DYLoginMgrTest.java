/*
 * Drives DYLoginMgr through the guest-account handler. A logout before any login fails, two logins
 * give the same openid, and a logout after login succeeds. Both logout events go to listener 7,
 * registered with regLogout, rather than to the 9 passed to logout.
 */
package com.belbevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DYLoginMgrTest extends BridgeTest {
    @Test
    public void loginKeepsOneGuestAndLogoutGoesToTheRegisteredListener() {
        DYLoginMgr.init("", 1);
        DYLoginMgr.regLogout("", 7);
        DYLoginMgr.logout("", 9);
        DYLoginMgr.login("", 2);
        DYLoginMgr.login("", 2);
        DYLoginMgr.logout("", 9);
        List<String> scripts = scripts();
        // Using scripts.get(2) for both login entries asserts that the two logins produced the
        // same text, and so the same openid.
        assertEquals(Arrays.asList(
                "dy.utils.popInvoke(1, false)('{\"event\":\"EVENT_INIT_SUCC\",\"param\":\"{}\"}')",
                "dy.utils.popInvoke(7, false)('{\"event\":\"EVENT_LOGOUT_FAIL\",\"param\":\"{}\"}')",
                scripts.get(2),
                scripts.get(2),
                "dy.utils.popInvoke(7, false)('{\"event\":\"EVENT_LOGOUT_SUCC\",\"param\":\"{}\"}')"), scripts);
        // The openid must be 36 hex digits and dashes, as UUID.toString gives, nested inside the
        // param string with its quotes escaped.
        assertTrue(scripts.get(2).matches(
                "dy\\.utils\\.popInvoke\\(2, false\\)\\('\\{\"event\":\"EVENT_LOGIN_SUCC\",\"param\":\"\\{\\\\\\\\\\\\\"openid\\\\\\\\\\\\\":\\\\\\\\\\\\\"[-0-9a-f]{36}\\\\\\\\\\\\\"}\"}'\\)"));
    }
}
