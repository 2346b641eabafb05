/*
 * Tests DYCommon's bridge entry points against the package data, clipboard, wifi, toasts and
 * dialogs that Robolectric provides, and against the log of the store SDK stub. packageInfo edits
 * the installed package's data. addStore makes one store URL resolvable. click presses a dialog
 * button and then lets posted work run. script builds the expected evalString text with the
 * reserve flag false.
 */
package com.belbevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;

import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class DYCommonTest extends BridgeTest {
    private static final String PKG = "com.belbevo.hyqs.vivo";

    private PackageInfo packageInfo() {
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PKG);
    }

    private static String md5(byte[] bytes) throws Exception {
        // A BigInteger with signum 1 reads the digest as positive. %032x pads to 32 digits, so a
        // digest whose first byte is 0x0a gives "0a…" rather than "a…".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private String script(String event, String param, int listener) {
        return "dy.utils.popInvoke(" + listener + ", false)('{\"event\":\"" + event + "\",\"param\":\"" + param + "\"}')";
    }

    private void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Calling scripts() here idles the looper, so work posted by the click runs before the
        // next step.
        scripts();
    }

    private void addStore(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url + PKG)), info);
    }

    @Test
    public void channelNameTakesTheDYMetaDataElseTheDefault() {
        // With no meta-data the default is "000368". "DY123" loses its DY prefix and gives "123",
        // while "XY123" falls back to the default.
        assertEquals("000368", DYCommon.channelName("x"));
        packageInfo().applicationInfo.metaData.putString("DAYU_CHANNEL", "DY123");
        assertEquals("123", DYCommon.channelName("x"));
        packageInfo().applicationInfo.metaData.putString("DAYU_CHANNEL", "XY123");
        assertEquals("000368", DYCommon.channelName("x"));
        assertEquals("master", DYCommon.subChannelName("x"));
    }

    @Test
    public void userAgreeTellsTheStoreSdk() {
        DYCommon.UserAgreeProcotol();
        // get(0) expects the privacy log to be the first VivoUnionSDK entry in the test.
        assertEquals("privacy agreed by " + PKG, ShadowLog.getLogsForTag(VivoUnionSDK.TAG).get(0).msg);
    }

    @Test
    public void infoKeys() {
        // Keys are accepted in lower case too, and an unknown key gives "". K_IS_COMPLEX_FONT is
        // TRUE for zh_TW but FALSE for zh_HK.
        assertEquals("TRUE", DYCommon.getParamExt("k_is_guest", ""));
        assertEquals("TRUE", DYCommon.getParamExt("K_IS_STRICT_CHANNEL", ""));
        assertEquals(PKG, DYCommon.getParamExt("K_PACKAGE_NAME", ""));
        assertEquals(Build.FINGERPRINT, DYCommon.getParamExt("K_GET_PHONE_INFO", ""));
        assertEquals("1.0.1", DYCommon.getParamExt("K_PACKAGE_VERSION", ""));
        assertEquals("", DYCommon.getParamExt("K_UNKNOWN", ""));
        Locale.setDefault(Locale.TAIWAN);
        assertEquals("TRUE", DYCommon.getParamExt("K_IS_COMPLEX_FONT", ""));
        Locale.setDefault(new Locale("zh", "HK"));
        assertEquals("FALSE", DYCommon.getParamExt("K_IS_COMPLEX_FONT", ""));
    }

    @Test
    public void apkInfoIsPackageCertMd5AndMixMd5() throws Exception {
        InputStream in = getClass().getResourceAsStream("/cert.der");
        byte[] cert = in.readAllBytes();
        packageInfo().signatures = new Signature[] {new Signature(cert)};
        String certHex = md5(cert);
        // The expected mix is "97", the package, "98", the certificate's MD5, "100", the param
        // ("abcde" here) and "101". The decoded answer is the package, the certificate MD5 and the
        // MD5 of that mix, joined by semicolons.
        String mix = "97" + PKG + "98" + certHex + "100" + "abcde" + "101";
        String info = new String(Base64.decode(DYCommon.getParamExt("K_APK_INFO", "abcde"), 0));
        assertEquals(PKG + ";" + certHex + ";" + md5(mix.getBytes()), info);
    }

    @Test
    public void copyToClipboardCopiesThenNotifies() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a ";listener" part the call still returns TRUE, but it copies nothing and sends
        // no script. "hello;3" copies "hello" and sends event TRUE with param hello to listener 3.
        assertEquals("TRUE", DYCommon.getParamExt("K_COPY_TO_CLIPBOARD", "no listener"));
        assertEquals(Collections.emptyList(), scripts());
        assertNull(clipboard.getPrimaryClip());
        DYCommon.getParamExt("K_COPY_TO_CLIPBOARD", "hello;3");
        assertEquals(Arrays.asList(script("TRUE", "hello", 3)), scripts());
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void appRateOpensTheStoreOrCancels() {
        addStore("market://details?id=");
        // The param "4" is the listener. Calling scripts() before the click lets the posted dialog
        // appear. The first dialog is confirmed with a store present, and the second is declined.
        DYCommon.getParamExt("K_APP_RATE", "4");
        scripts();
        click(AlertDialog.BUTTON_POSITIVE);
        DYCommon.getParamExt("K_APP_RATE", "4");
        scripts();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(script("RATE_SUCC", "{}", 4), script("RATE_CANCEL", "{}", 4)), scripts());
    }

    @Test
    public void jumpToForumGoesThroughTheStoreSdk() {
        // The call returns "" and its only effect is the stub's log line.
        assertEquals("", DYCommon.getParamExt("K_JUMP_TO_FORUM", ""));
        assertEquals("jump to FORUM", ShadowLog.getLogsForTag(VivoUnionSDK.TAG).get(0).msg);
    }

    @Test
    public void showMarketOpensTheStorePageWhenOneResolves() {
        addStore("market://details?id=");
        // The listener is given as the string "2". The started intent's data is the url with the
        // package name appended.
        DYCommon.getParamExt("K_SHOW_MARKET", "{\"url\":\"market://details?id=\",\"listener\":\"2\"}");
        assertEquals(Arrays.asList(script("SHOW_MARKET_SUCC", "{}", 2)), scripts());
        assertEquals("market://details?id=" + PKG, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void showMarketWithoutAStoreShowsAToastAndFails() {
        DYCommon.showMarket("{\"url\":\"market://details?id=\",\"listener\":\"2\"}");
        assertEquals(Arrays.asList(script("SHOW_MARKET_FAIL", "{}", 2)), scripts());
        assertEquals("未找到应用商店", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Malformed JSON sends nothing further, so the list still holds only the first failure.
        DYCommon.showMarket("{not json");
        assertEquals(1, scripts().size());
    }

    @Test
    public void sdkAuthAnswersSucc() {
        // Both keys return TRUE and send SUCC to the listener given as the param.
        assertEquals("TRUE", DYCommon.getParamExt("K_SDK_AUTH_INFO", "6"));
        assertEquals("TRUE", DYCommon.getParamExt("K_SDK_SHOW_AUTH", "7"));
        assertEquals(Arrays.asList(script("SUCC", "{}", 6), script("SUCC", "{}", 7)), scripts());
    }

    @Test
    public void gotoLinkOpensTheUrl() {
        // Calling scripts() idles the looper, so the posted startActivity has run before the
        // intent is read.
        DYCommon.gotoLink("https://example.com/a");
        scripts();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());
    }

    @Test
    public void tryQuitCancelNotifiesAndConfirmFinishes() {
        DYCommon.tryQuit("", 8);
        scripts();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(script("CANCEL", "{}", 8)), scripts());
        assertFalse(activity.isFinishing());
        DYCommon.tryQuit("", 8);
        scripts();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void macReturnsTheWifiAddress() {
        // The wifi manager's connection info is set to a MAC that DYCommon.MAC must read back
        // unchanged.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("01:23:45:67:89:ab");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
        assertEquals("01:23:45:67:89:ab", DYCommon.MAC());
    }
}
