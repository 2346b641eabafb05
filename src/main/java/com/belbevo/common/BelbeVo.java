/*
 * Hosts the game as a Cocos activity that, on creation, publishes itself in a static field for the
 * other bridge classes and lays two loading overlays over the engine's frame layout. A handler
 * created in onCustomLayout hides the first overlay MAX_LOADING_TICK1 ms after creation and the
 * second MAX_LOADING_TICK2 ms after that, so with the defaults at 2500 and 2500 + 5000 = 7500 ms.
 * doHideLoading hides both at once when script asks for it.
 */
package com.belbevo.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.belbevo.hyqs.vivo.R;

import org.cocos2dx.javascript.AppActivity;

public class BelbeVo extends AppActivity {
    private View mViewRoot = null;
    private View mViewLoading1 = null;
    private View mViewLoading2 = null;

    /**
     * Set in onCreate before any layout work; the other classes read it for a Context, so it is
     * null until the first onCreate.
     */
    public static BelbeVo theActivity = null;

    public static int MAX_LOADING_TICK1 = 2500;
    /**
     * Read when the first message is handled, not when it is posted, so a change made before then
     * still takes effect.
     */
    public static int MAX_LOADING_TICK2 = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEnv();
        onCustomCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onCustomResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onCustomPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onCustomDestroy();
    }

    private void initEnv() {
        theActivity = this;
    }

    private void onCustomCreate() {
        onCustomLayout();
    }

    private void onCustomDestroy() {

    }

    private void onCustomPause() {

    }

    private void onCustomResume() {

    }

    public void doHideLoading1() {
        if (null != mViewLoading1) {
            mViewLoading1.setVisibility(View.INVISIBLE);
        }
    }

    public void doHideLoading2() {
        if (null != mViewLoading2) {
            mViewLoading2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ignores param and assumes onCustomLayout has already set both views.
     */
    public void doHideLoading(String param) {
        mViewLoading1.setVisibility(View.INVISIBLE);
        mViewLoading2.setVisibility(View.INVISIBLE);
    }

    private void onCustomLayout() {
        View viewRoot = LayoutInflater.from(this).inflate(R.layout.dy_main, null);
        mFrameLayout.addView(viewRoot);
        mViewRoot = viewRoot;
        mViewLoading1 = mViewRoot.findViewById(R.id.rl_loading1);
        mViewLoading2 = mViewRoot.findViewById(R.id.rl_loading2);
        // The no-argument Handler binds to the looper of the calling thread, here the main thread
        // in onCreate, so both hides run on the UI thread; message 0 posts message 1 when it runs,
        // which is why the second delay counts from the first hide.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        doHideLoading1();
                        sendEmptyMessageDelayed(1, MAX_LOADING_TICK2);
                    }
                    break;
                    case 1: {
                        doHideLoading2();
                    }
                    break;
                    default: {
                    }
                    break;
                }
            }
        }.sendEmptyMessageDelayed(0, MAX_LOADING_TICK1);
    }
}
