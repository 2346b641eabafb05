package com.belbevo.open.common;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belbevo.common.BelbeVo;
import com.belbevo.common.DYCommon;

/**
 * Asks the player to rate the game. Rating opens the store page and sends RATE_SUCC or RATE_FAIL
 * by whether it could be opened; declining sends RATE_CANCEL. Must be called on the UI thread.
 */
public class DYRateDlg {
    public static void showRate(final int listener) {
        new AlertDialog.Builder(BelbeVo.theActivity)
                .setMessage("喜欢这个游戏吗？去给我们评个分吧！")
                .setPositiveButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DYCommon.toMarket("market://details?id=")) {
                            DYCommon.notifyScriptListener("RATE_SUCC", "", listener);
                        } else {
                            DYCommon.notifyScriptListener("RATE_FAIL", "", listener);
                        }
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DYCommon.notifyScriptListener("RATE_CANCEL", "", listener);
                    }
                })
                .show();
    }
}
