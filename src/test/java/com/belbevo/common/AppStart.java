/*
 * Launches BelbeVo once, then handles each non-blank line of the calls file in order. Each line is
 * echoed, handed to run, and followed by a report. run performs one action: advancing the clock,
 * pressing a button of the latest dialog, or calling a static method chosen by reflection. report
 * first drains the main looper, then prints only what changed since the previous report. It keeps
 * the log index, the last dialog and toast, and the overlay summary in fields for that purpose.
 */
package com.belbevo.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belbevo.hyqs.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the engine's part: starts BelbeVo under Robolectric, then makes the bridge calls listed in
 * the file named by -Dcalls, one a line: Class TAB method TAB args..., "wait TAB ms" to let time
 * pass, or "click TAB label" to press a button of the dialog on screen. It prints each call's return
 * value and what the call brought about. Not run by a plain mvn test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Only log lines with these tags are printed: the scripts from the bridge's evalString, the
     * store SDK, and the login and ad handlers. All other log output is skipped.
     */
    private static final List<String> SHOWN_TAGS = Arrays.asList(
            "Cocos2dxJavascriptJavaBridge", "VivoUnionSDK", "DYLoginHandlerOpen", "DYADHandlerOpen");
    private BelbeVo activity;
    /**
     * This is an index into ShadowLog's list, so each log line is printed once across all reports.
     */
    private int logsSeen = 0;
    private Dialog dialogSeen = null;
    private Toast toastSeen = null;
    private String overlaysSeen = null;

    @Test
    public void start() throws Exception {
        // A device has the certificate the package was signed with; Robolectric installs none.
        byte[] cert = getClass().getResourceAsStream("/cert.der").readAllBytes();
        // This edits the package info that Robolectric holds. It is done before the activity is
        // built, so anything that reads signatures during setup already sees the certificate.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.belbevo.hyqs.vivo").signatures = new Signature[] {new Signature(cert)};
        activity = Robolectric.buildActivity(BelbeVo.class).setup().get();
        // The first report shows what the launch alone produced, such as the starting state of the
        // two overlays.
        report();
        String calls = System.getProperty("calls");
        if (null != calls) {
            for (String line : Files.readAllLines(Paths.get(calls))) {
                if (line.trim().length() > 0) {
                    System.out.println("> " + line);
                    // The limit of -1 keeps trailing empty fields. For example, "DYCommon TAB
                    // getParamExt TAB K_PACKAGE_NAME TAB" gives the args ["K_PACKAGE_NAME", ""],
                    // which matches a two-argument method. Without the -1, the empty argument
                    // would be dropped and no method of that arity would match.
                    run(line.split("\t", -1));
                    report();
                }
            }
        }
    }

    private void run(String[] fields) {
        try {
            if (fields[0].equals("wait")) {
                // idleFor moves the clock forward and runs every task that falls due in that time.
                // This is what lets delayed posts, such as overlay hiding, fire.
                shadowOf(Looper.getMainLooper()).idleFor(Long.parseLong(fields[1]), TimeUnit.MILLISECONDS);
            } else if (fields[0].equals("click")) {
                // The latest dialog is used even if it was already dismissed. If no button's text
                // equals the label, nothing is pressed.
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                // BUTTON_NEGATIVE is -2 and BUTTON_POSITIVE is -1, so this loop tries only those
                // two buttons. The neutral button, -3, is never tried.
                for (int which = AlertDialog.BUTTON_NEGATIVE; which <= AlertDialog.BUTTON_POSITIVE; which++) {
                    Button button = dialog.getButton(which);
                    if (null != button && button.getText().toString().equals(fields[1])) {
                        button.performClick();
                    }
                }
            } else {
                // A line with only a class name makes copyOfRange(fields, 2, 1) throw
                // IllegalArgumentException, which is reported as "threw".
                String[] args = Arrays.copyOfRange(fields, 2, fields.length);
                // getMethods includes inherited public methods and returns them in no fixed order.
                // The first one whose name and argument count match is called, so same-arity
                // overloads are not told apart.
                for (Method m : Class.forName(fields[0]).getMethods()) {
                    if (m.getName().equals(fields[1]) && m.getParameterTypes().length == args.length) {
                        Object[] values = new Object[args.length];
                        for (int i = 0; i < args.length; i++) {
                            Class<?> type = m.getParameterTypes()[i];
                            // Only int and boolean parameters are converted; every other type gets
                            // the raw string. Boolean.valueOf gives false for anything but "true"
                            // in any case, and Integer.valueOf throws on a non-number.
                            values[i] = type == int.class ? (Object) Integer.valueOf(args[i])
                                    : type == boolean.class ? (Object) Boolean.valueOf(args[i]) : args[i];
                        }
                        // The target is null, so only static methods can be called. An instance
                        // method throws NullPointerException, which is reported as "threw".
                        Object ret = m.invoke(null, values);
                        System.out.println("returned: " + (m.getReturnType() == void.class ? "(void)" : ret));
                        return;
                    }
                }
                System.out.println("no such method");
            }
        } catch (Exception e) {
            // Reflection wraps the called method's own exception in an InvocationTargetException,
            // so the cause is printed when there is one.
            System.out.println("threw: " + (null != e.getCause() ? e.getCause() : e));
        }
    }

    private void report() {
        // This runs everything already posted to the main looper, including runOnUiThread work and
        // the GL-thread work the engine stub queues there, before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            if (SHOWN_TAGS.contains(logs.get(logsSeen).tag)) {
                System.out.println(logs.get(logsSeen).tag + ": " + logs.get(logsSeen).msg);
            }
        }
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        // A dialog is printed once, and only while it is showing, so a dismissed or repeated
        // dialog adds no line.
        if (null != dialog && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("dialog: " + shadowOf(alert).getMessage() + " ["
                    + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (null != toast && toast != toastSeen) {
            toastSeen = toast;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // printed exactly once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (null != intent) {
            System.out.println("started: " + intent.getAction() + " " + intent.getDataString());
        }
        // The overlay state is compared as one string, for example "rl_loading1 hidden,
        // rl_loading2 shown". It is printed only when it differs from the last one printed.
        String overlays = "rl_loading1 " + shown(R.id.rl_loading1) + ", rl_loading2 " + shown(R.id.rl_loading2)
                + (activity.isFinishing() ? ", activity finished" : "");
        if (!overlays.equals(overlaysSeen)) {
            overlaysSeen = overlays;
            System.out.println(overlays);
        }
    }

    /**
     * Both INVISIBLE and GONE count as hidden.
     */
    private String shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
