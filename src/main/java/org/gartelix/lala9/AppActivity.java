/*
 * Connects the engine's activity to the helpers. Creation sets up ads and location, resume, pause
 * and destroy are passed on to the ad helper, activity results go to the Google Play and Facebook
 * helpers, and window focus goes to the soft-keyboard helper.
 */
package org.gartelix.lala9;

import android.content.Intent;
import android.os.Bundle;

import com.admob.lib.AdmobUtil;
import com.baidu.lib.BaiduHelper;
import com.facebook.lib.FacebookUtil;
import com.google.lib.GooglePlayUtil;

import org.cocos2dx.ext.Softkeyboard;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's start: the engine's activity, which hands its events on to the helpers.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mFrameLayout is the engine's layout, filled in by Cocos2dxActivity.onCreate, so ads are
        // set up only after super.onCreate.
        AdmobUtil.init(this, mFrameLayout);
        BaiduHelper.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdmobUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdmobUtil.onPause();
    }

    @Override
    protected void onDestroy() {
        // The ad helper is torn down before the engine's own onDestroy, which reverses the order
        // of setup.
        AdmobUtil.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers in turn, whatever its requestCode.
        GooglePlayUtil.OnEventActivityResult(requestCode, resultCode, data);
        FacebookUtil.OnEventActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called after the engine has handled the focus change, so the native side hears of it
        // last.
        Softkeyboard.OnEventWindowFocusChangedCallBack(hasFocus);
    }
}
