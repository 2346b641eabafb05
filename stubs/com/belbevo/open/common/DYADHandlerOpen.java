// Stand-in for the channel's ad network, which is not rebuilt here. No ad is shown: after init,
// each show answers as a watched rewarded ad would, through DYADMgr's callbacks.
package com.belbevo.open.common;

import android.util.Log;

import com.belbevo.common.DYADMgr;

public class DYADHandlerOpen implements DYADMgr.DYADHandler {
    private static DYADHandlerOpen mInstance = null;
    private int mListener = -1;
    private boolean mInited = false;

    public static DYADHandlerOpen getInstance() {
        if (null == mInstance) {
            mInstance = new DYADHandlerOpen();
        }
        return mInstance;
    }

    @Override
    public void init(String param, int listener) {
        mListener = listener;
        mInited = true;
        DYADMgr.onInitSucc("", listener);
    }

    @Override
    public boolean canShow(String param) {
        return mInited;
    }

    @Override
    public void show(String param) {
        if (mInited) {
            DYADMgr.onReward(param, mListener);
            DYADMgr.onClose(param, mListener);
        } else {
            DYADMgr.onFailed(param, mListener);
        }
    }

    @Override
    public void hide(String param) {
        Log.i("DYADHandlerOpen", "hide " + param);
    }
}
