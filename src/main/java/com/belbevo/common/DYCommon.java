/*
 * Gathers the static entry points script calls for device, package and store queries, and the path
 * back to script. notifyScriptListener and notifyScriptListenerEx escape a payload into JSON and
 * hand it to the GL thread by method name, where doNotify or doNotifyAndReserve turn it into a
 * popInvoke call evaluated in the JavaScript engine. Package, clipboard, Wi-Fi and store lookups
 * go through BelbeVo.theActivity, so they need that activity to have been created. Quitting,
 * links, auth and rating are delegated to the Open handler classes and DYRateDlg.
 */
package com.belbevo.common;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import com.belbevo.open.common.DYCommonHandlerOpen;
import com.belbevo.open.common.DYLoginHandlerOpen;
import com.belbevo.open.common.DYRateDlg;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class DYCommon {
    private static DYCommonHandlerOpen mCommonHandler = DYCommonHandlerOpen.getInstance();

    public static void tryQuit(String param, int listener) {
        mCommonHandler.tryQuit(param, listener);
    }

    /**
     * The param is ignored; the default passed here is returned unless manifest meta-data
     * overrides it.
     */
    public static String channelName(String param) {
        return dyChannelName("000368");
    }

    /**
     * Reads the DAYU_CHANNEL manifest meta-data and keeps it only with a "DY" prefix, returning
     * the rest: "DY1234" gives "1234", while "1234" or a missing entry gives defChannel. A failed
     * package lookup is logged and also gives defChannel.
     */
    private static String dyChannelName(String defChannel) {
        Context cntx = BelbeVo.theActivity.getApplication();
        String key = "DAYU_CHANNEL";
        String ret = defChannel;
        try {
            ApplicationInfo ai = cntx.getPackageManager().getApplicationInfo(
                    cntx.getPackageName(),
                    PackageManager.GET_META_DATA
            );
            if (null != ai) {
                String value = ai.metaData.getString(key);
                if (null != value) {
                    if (value.startsWith("DY")) {
                        ret = value.substring(2);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void UserAgreeProcotol() {
        VivoUnionSDK.onPrivacyAgreed(BelbeVo.theActivity);
    }

    public static String subChannelName(String param) {
        return "master";
    }

    /**
     * Dispatches on a case-insensitive key, with param1 as that key's argument; unknown keys
     * return "". Several keys parse param1 with Integer.valueOf, which throws
     * NumberFormatException for non-numeric text, and that exception is not caught here.
     */
    public static String getParamExt(String param, final String param1) {
        if (param.equalsIgnoreCase("K_IS_GUEST")) {
            return "TRUE";
        }
        if (param.equalsIgnoreCase("K_APK_INFO")) {
            return getApkInfo(param1);
        }
        if (param.equalsIgnoreCase("K_IS_COMPLEX_FONT")) {
            return isComplexFont() ? "TRUE" : "FALSE";
        }
        if (param.equalsIgnoreCase("K_PACKAGE_NAME")) {
            return BelbeVo.theActivity.getPackageName();
        }
        if (param.equalsIgnoreCase("K_IS_STRICT_CHANNEL")) {
            return "TRUE";
        }
        if (param.equalsIgnoreCase("K_COPY_TO_CLIPBOARD")) {
            // param1 is "content;listener". Content that contains a semicolon gives more than two
            // parts, so nothing is copied and no listener is called, yet "TRUE" is still returned.
            String[] args = param1.split(";");
            if (args.length == 2) {
                final int listener = Integer.valueOf(args[1]);
                final String content = args[0];
                // The clipboard write and the callback run later on the UI thread, so the returned
                // "TRUE" only means the request was queued.
                BelbeVo.theActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager manager = (ClipboardManager)BelbeVo.theActivity.getSystemService(Context
                                .CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("BelbeVo_2301", content);
                        manager.setPrimaryClip(clip);
                        notifyScriptListener("TRUE", content, listener);
                    }
                });
            }
            return "TRUE";
        }
        if (param.equalsIgnoreCase("K_APP_RATE")) {
            final int listener = Integer.valueOf(param1);
            BelbeVo.theActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DYRateDlg.showRate(listener);
                }
            });
            return "";
        }
        if (param.equalsIgnoreCase("K_GET_PHONE_INFO")) {
            return Build.FINGERPRINT;
        }
        if (param.equalsIgnoreCase("K_JUMP_TO_FORUM")) {
            VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM);
            return "";
        }
        if (param.equalsIgnoreCase("K_SHOW_MARKET")) {
            DYCommon.showMarket(param1);
            return "";
        }
        if (param.equalsIgnoreCase("K_PACKAGE_VERSION")) {
            PackageManager pm = BelbeVo.theActivity.getPackageManager();
            String pkgName = BelbeVo.theActivity.getPackageName();
            String versionName = "";
            try
            {
                PackageInfo pinfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                // For versionName "1.2" and versionCode 7 this gives "1.2.7"; a failed lookup
                // leaves "".
                versionName = pinfo.versionName + "." + pinfo.versionCode;
            }
            catch (PackageManager.NameNotFoundException ce)
            {
            }

            return versionName;
        }
        // Both auth keys make the same checkAuth call with an empty param; the result reaches
        // script later through the listener.
        if (param.equalsIgnoreCase("K_SDK_AUTH_INFO")) {
            int listener = Integer.valueOf(param1);
            DYLoginHandlerOpen.getInstance().checkAuth("", listener);
            return "TRUE";
        }
        if (param.equalsIgnoreCase("K_SDK_SHOW_AUTH")) {
            int listener = Integer.valueOf(param1);
            DYLoginHandlerOpen.getInstance().checkAuth("", listener);
            return "TRUE";
        }
        return "";
    }

    private static boolean isComplexFont() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("TW")) {
            return true;
        }
        return false;
    }

    /**
     * Builds a Base64 string of "package;certHex;digest". certHex is the hex MD5 of the first
     * signing certificate, and digest is DYUtils.getMD5 over a mix of the package, certHex, param
     * and the decimal values of param's bytes. param must hold at least five bytes, or the array
     * access throws an exception that is not caught here. Lookup and crypto failures return "".
     */
    private static String getApkInfo(String param) {
        PackageManager pm = BelbeVo.theActivity.getPackageManager();
        String pkgName = BelbeVo.theActivity.getPackageName();
        try
        {
            PackageInfo pinfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] signs = pinfo.signatures;
            byte[] certBytes = signs[0].toByteArray();
            InputStream input= new ByteArrayInputStream(certBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate)cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("MD5");
            String certHex = DYUtils.toHex(md.digest(cert.getEncoded()));

            // For param "abcde" (bytes 97 to 101) the digest input is "97" + pkg + "98" + certHex
            // + "100" + "abcde" + "101"; the third byte is not used.
            byte[] param1 = param.getBytes();
            String signStr = pkgName + ";" + certHex + ";" +
                    DYUtils.getMD5(
                            ((int)param1[0]) + pkgName + ((int)param1[1]) + certHex + ((int)param1[3]) + param + ((int)param1[4])
                    );
            // Flag 0 is Base64.DEFAULT, which wraps long output and ends it with a newline.
            return Base64.encodeToString(signStr.getBytes(), 0);
        }
        catch (PackageManager.NameNotFoundException ce)
        {
            ce.printStackTrace();
        }
        catch (CertificateException ce)
        {
            ce.printStackTrace();
        }
        catch (NoSuchAlgorithmException ce)
        {
            ce.printStackTrace();
        }
        return "";
    }

    public static void gotoLink(String param) {
        mCommonHandler.tryGotoLink(param);
    }

    /**
     * BelbeVo.doHideLoading(String) is called by name with one "" argument, so renaming it or
     * changing its signature breaks this call.
     */
    public static void hideLoading() {
        DYThreadHelper.runOnUIThread(BelbeVo.theActivity, "doHideLoading", "");
    }

    /**
     * Returns the address reported by WifiInfo, or "" when there is no WifiManager or no
     * connection info.
     */
    public static String MAC() {
        WifiManager wifiMan = (WifiManager) BelbeVo.theActivity.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        WifiInfo wifiInf = (wifiMan == null) ? null : wifiMan.getConnectionInfo();
        if (null != wifiInf)
        {
            return wifiInf.getMacAddress();
        }
        return "";
    }

    public static Context getContext() {
        return BelbeVo.theActivity;
    }

    /**
     * A listener of -1 means no script callback, so nothing is sent. The payload is escaped once
     * before JSON encoding because doNotify later places the JSON inside a single-quoted
     * JavaScript literal, and evaluating that literal strips one level of escapes. For example,
     * param a"b becomes a\"b here and parses back as a"b in script. Single quotes are removed
     * outright so they cannot end the literal, so "it's" arrives as "its".
     */
    public static void notifyScriptListener(String event, String param, int listener) {
        if (listener != -1) {
            JSONObject ret = new JSONObject();

            try {
                // A null or empty param is replaced by "{}", so script always receives an object
                // string.
                if (null == param || param.length() <= 0) {
                    param = new JSONObject().toString();
                }
                param = param.replaceAll("\\\\", "\\\\\\\\");
                param = param.replaceAll("\"", "\\\\\"");
                param = param.replaceAll("\n", "\\\\n");
                param = param.replaceAll("'", "");
                ret.put("event", event);
                ret.put("param", param);
                ret.put("listener", listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // doNotify is called by name, so renaming it or changing its single String parameter
            // breaks this path.
            DYThreadHelper.runStaticFunctionOnGLThread(DYCommon.class, "doNotify", ret.toString());
        }
    }

    /**
     * Parses the payload, takes listener out of it and evaluates dy.utils.popInvoke(listener,
     * false)('json') in the JavaScript engine. If parsing fails, listener stays empty and nothing
     * is evaluated, so obj is never read while null.
     */
    public static void doNotify(String ret) {
        JSONObject obj = null;
        String listener = "";
        try {
            obj = new JSONObject(ret);
            listener = obj.optString("listener", "");
            obj.remove("listener");

        } catch (Exception e) { }

        if (listener.length() > 0) {
            String script = new StringBuilder(64)
                    .append("dy.utils.popInvoke(")
                    .append(listener)
                    .append(", false)(")
                    .append(String.format("'%s'", obj.toString()))
                    .append(")")
                    .toString();
            Cocos2dxJavascriptJavaBridge.evalString(script);
        }
    }

    /**
     * Uses the same escaping as notifyScriptListener. reserve only chooses which method receives
     * the payload, and so whether popInvoke gets true or false as its second argument.
     */
    public static void notifyScriptListenerEx(String event, String param, int listener, boolean reserve) {
        if (listener != -1) {
            JSONObject ret = new JSONObject();
            try {
                if (null == param || param.length() <= 0) {
                    param = new JSONObject().toString();
                }

                param = param.replaceAll("\\\\", "\\\\\\\\");
                param = param.replaceAll("\"", "\\\\\"");
                param = param.replaceAll("\n", "\\\\n");
                param = param.replaceAll("'", "");
                ret.put("event", event);
                ret.put("param", param);
                ret.put("listener", listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (reserve) {
                DYThreadHelper.runStaticFunctionOnGLThread(DYCommon.class, "doNotifyAndReserve", ret.toString());
            } else {
                DYThreadHelper.runStaticFunctionOnGLThread(DYCommon.class, "doNotify", ret.toString());
            }
        }
    }

    /**
     * Differs from doNotify only in passing true to popInvoke; notifyScriptListenerEx also calls
     * it by name.
     */
    public static void doNotifyAndReserve(String ret) {
        JSONObject obj = null;
        String listener = "";
        try {
            obj = new JSONObject(ret);
            listener = obj.optString("listener");
            obj.remove("listener");
        } catch (Exception e) {

        }
        if (listener.length() > 0) {
            String script = new StringBuilder(64)
                    .append("dy.utils.popInvoke(")
                    .append(listener)
                    .append(", true)(")
                    .append(String.format("'%s'", obj.toString()))
                    .append(")")
                    .toString();
            Cocos2dxJavascriptJavaBridge.evalString(script);
        }
    }

    /**
     * url is a prefix to which the package name is appended, so it must end exactly where the
     * package id belongs.
     */
    private static Intent getIntent(Context cntx, String url) {
        final Uri uri = Uri.parse(url + cntx.getPackageName());
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private static boolean noActivityHandles(Context cntx, Intent intent) {
        PackageManager pm = cntx.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        return list == null || list.size() <= 0;
    }

    /**
     * Expects JSON with "url" and a numeric string "listener". Bad JSON or a missing or
     * non-numeric listener is swallowed by the catch, and no event is sent.
     */
    public static void showMarket(String param) {
        try {
            JSONObject obj = new JSONObject(param);
            String url = obj.optString("url");
            int listener = Integer.valueOf(obj.optString("listener"));

            if (toMarket(url)) {
                notifyScriptListener("SHOW_MARKET_SUCC", "", listener);
            } else {
                notifyScriptListener("SHOW_MARKET_FAIL", "", listener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * First checks that some activity resolves the intent, and shows a toast and returns false if
     * none does. The launch itself is posted to the UI thread, so true means the launch was
     * queued, not that it started.
     */
    public static boolean toMarket(String url) {
        final Intent intent = getIntent(BelbeVo.theActivity, url);
        if (noActivityHandles(BelbeVo.theActivity, intent)) {
            Toast.makeText(BelbeVo.theActivity, "未找到应用商店", Toast.LENGTH_LONG).show();
            return false;
        }
        try {
            BelbeVo.theActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BelbeVo.theActivity.startActivity(intent);
                }
            });
            return true;
        } catch (ActivityNotFoundException e) {
        }
        Toast.makeText(BelbeVo.theActivity, "未找到应用商店", Toast.LENGTH_LONG).show();
        return false;
    }
}
