// Stand-in for the store SDK, which is not rebuilt here. It logs the privacy agreement and the
// jumps it is asked for; there is no store to open.
package com.vivo.unionsdk.open;

import android.content.Context;
import android.util.Log;

public class VivoUnionSDK {
    public static final String TAG = "VivoUnionSDK";

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "privacy agreed by " + context.getPackageName());
    }

    public static void jumpTo(VivoConstants.JumpType type) {
        Log.i(TAG, "jump to " + type);
    }
}
