package org.gartelix.lala9;

import org.cocos2dx.ext.Softkeyboard;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's start: the engine's activity.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Softkeyboard.OnEventWindowFocusChangedCallBack(hasFocus);
    }
}
