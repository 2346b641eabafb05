// Stand-in for the Cocos2d-x JavaScript bridge, which is not rebuilt here. There is no JS engine:
// each script handed to evalString is logged under this class's name.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
