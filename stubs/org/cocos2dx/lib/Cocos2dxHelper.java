/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (a game engine is not rebuilt here).
 * Only what the project calls: the activity the engine runs in.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
