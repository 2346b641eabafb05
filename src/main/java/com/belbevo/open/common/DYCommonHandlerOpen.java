/*
 * Gives the script side two UI actions on the activity held in BelbeVo.theActivity: a quit
 * confirmation dialog and opening a URL in whatever app handles it. Both post their work with
 * runOnUiThread, so they can be called from any thread. BelbeVo.theActivity must already be set
 * when either is called. The instance is made on the first getInstance call and reused after that.
 */
package com.belbevo.open.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belbevo.common.BelbeVo;
import com.belbevo.common.DYCommon;

public class DYCommonHandlerOpen {
    private static DYCommonHandlerOpen mInstance = null;

    public static DYCommonHandlerOpen getInstance() {
        if (null == mInstance) {
            mInstance = new DYCommonHandlerOpen();
        }
        return mInstance;
    }

    /**
     * Asks the player to confirm. Confirming finishes the activity; cancelling sends CANCEL to the
     * listener. param is not used.
     */
    public void tryQuit(String param, final int listener) {
        // The dialog is built inside the posted Runnable, so it is made on the UI thread. listener
        // is final so both click callbacks can capture it.
        BelbeVo.theActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(BelbeVo.theActivity)
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming sends nothing to the script. The only visible result
                                // is that the activity is finishing, which is what
                                // tryQuitCancelNotifiesAndConfirmFinishes checks.
                                BelbeVo.theActivity.finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DYCommon.notifyScriptListener("CANCEL", "", listener);
                            }
                        })
                        .show();
            }
        });
    }

    public void tryGotoLink(String url) {
        // The intent is built on the calling thread and only startActivity is posted. Uri.parse
        // does not validate its input, so any string becomes the data of the VIEW intent.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        BelbeVo.theActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BelbeVo.theActivity.startActivity(intent);
            }
        });
    }
}
