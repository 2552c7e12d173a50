/*
 * Checks that taking AppActivity through create, start and resume makes it both the engine's
 * static context and its helper's activity, which every static helper relies on to find the app.
 */
package org.gartelix.lala9;

import static org.junit.Assert.assertSame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsAsTheEnginesActivity() {
        // get() returns the same activity object that was created, so identity checks are
        // possible.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(activity, Cocos2dxHelper.getActivity());
    }
}
