// Stand-in for the channel's sign-in service, which is not rebuilt here. It signs in one local
// guest account whose id is made on the first login and kept in SharedPreferences, and answers
// through DYLoginMgr's callbacks as the service would.
package com.belbevo.open.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belbevo.common.DYCommon;
import com.belbevo.common.DYLoginMgr;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DYLoginHandlerOpen implements DYLoginMgr.DYLoginHandler {
    private static final String TAG = "DYLoginHandlerOpen";
    private static DYLoginHandlerOpen mInstance = null;
    private boolean mSignedIn = false;

    public static DYLoginHandlerOpen getInstance() {
        if (null == mInstance) {
            mInstance = new DYLoginHandlerOpen();
        }
        return mInstance;
    }

    @Override
    public void init(String param, int listener) {
        DYLoginMgr.onInitSucc("", listener);
    }

    @Override
    public void login(String param, int listener) {
        SharedPreferences prefs = DYCommon.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String openid = prefs.getString("openid", null);
        if (null == openid) {
            openid = UUID.randomUUID().toString();
            prefs.edit().putString("openid", openid).apply();
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("openid", openid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSignedIn = true;
        DYLoginMgr.onLoginSucc(ret.toString(), listener);
    }

    @Override
    public void enter(String param, int listener) {
        Log.i(TAG, "enter " + param);
    }

    @Override
    public void updateEvent(String param, int listener) {
        Log.i(TAG, "updateEvent " + param);
    }

    @Override
    public void logout(String param, int listener) {
        if (mSignedIn) {
            mSignedIn = false;
            DYLoginMgr.onLogoutSucc("", listener);
        } else {
            DYLoginMgr.onLogoutFail("", listener);
        }
    }

    public void checkAuth(String param, int listener) {
        DYLoginMgr.onAuth("", listener);
    }
}
