package org.gartelix.lala9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.Arrays;

import org.cocos2dx.ext.Softkeyboard;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoftkeyboardTest.ShadowSoftkeyboard.class)
public class SoftkeyboardTest {
    @Implements(Softkeyboard.class)
    public static class ShadowSoftkeyboard {
        @Implementation protected static void OnEventCursorStateChange(boolean begin) { Calls.add("Cursor", begin); }
        @Implementation protected static void OnEventSoftKeyboardStateChange(int height, boolean open) { Calls.add("Keyboard", height, open); }
        @Implementation protected static void OnEventWindowFocusChangedCallBack(boolean hasFocus) { Calls.add("Focus", hasFocus); }
    }

    /** The window's visible frame is the display's, which the keyboard shrinks on a device. */
    private static void visibleHeight(int visible) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visible);
    }

    private AppActivity activity;
    private View decor;
    private int height;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        decor = activity.getWindow().getDecorView();
        height = decor.getHeight();
        Calls.take();
    }

    @Test
    public void keyboardState() {
        assertFalse(Softkeyboard.isSoftKeyboardFullScreenMode());
        assertEquals(0, Softkeyboard.getSoftKeyboardHeight());
        assertFalse(Softkeyboard.isOpeneKeyboard());
        assertTrue(Softkeyboard.isHideKeyboard());

        visibleHeight(height - 300);
        assertEquals(300, Softkeyboard.getSoftKeyboardHeight());
        assertTrue(Softkeyboard.isOpeneKeyboard());
        assertFalse(Softkeyboard.isHideKeyboard());

        Softkeyboard.setSingleLine(true);
        assertTrue(Softkeyboard.isSingleLine());
        Softkeyboard.setSingleLine(false);
        assertFalse(Softkeyboard.isSingleLine());
    }

    @Test
    public void observeSoftKeyboard() {
        Softkeyboard.observeSoftKeyboard();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Arrays.asList("Cursor[false]", "Keyboard[0, false]"), Calls.take());

        visibleHeight(height / 2);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Arrays.asList("Cursor[true]", "Keyboard[" + (height - height / 2) + ", true]"), Calls.take());
    }

    @Test
    public void openOnlyBelowEightyPercent() {
        Softkeyboard.observeSoftKeyboard();
        visibleHeight(height * 4 / 5);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Arrays.asList("Cursor[true]", "Keyboard[" + (height - height * 4 / 5) + ", true]"), Calls.take());
        visibleHeight(height * 4 / 5 + 1);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("Cursor[false]", Calls.take().get(0));
    }

    @Test
    public void windowFocusReachesTheEngine() {
        activity.onWindowFocusChanged(false);
        assertEquals(Arrays.asList("Focus[false]"), Calls.take());
    }
}
