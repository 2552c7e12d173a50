/*
 * Measures and watches the Android soft keyboard from the activity's window and reports changes to
 * native code. The height and open/closed queries compare the decor view's height with the visible
 * display frame. In fullscreen input mode they use the input method manager instead.
 * observeSoftKeyboard installs a global layout listener on the decor view that reacts only when
 * the measured keyboard height changes, and routes the result to the native cursor and keyboard
 * callbacks. A static single-line flag is kept with a plain setter and getter.
 */
package org.cocos2dx.ext;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Softkeyboard
{
	private static boolean m_bSingleLine = false;
	
	//EditBox键盘状态改变
	public static native  void OnEventCursorStateChange(boolean bBegin);
	//软键盘状态改变
	public static native  void OnEventSoftKeyboardStateChange(int height,boolean bOpen);
	public static native  void OnEventKeyboardHideCallBack();
	public static native  void OnEventWindowFocusChangedCallBack(boolean bHasFocus);
 
	public static int getSoftKeyboardHeight()
	{
		Rect r = new Rect(); 
		
		if(isSoftKeyboardFullScreenMode())
		{
			// A result of -1 marks fullscreen input mode, where this frame-based measure is
			// skipped.
			return -1;
		}

		Cocos2dxHelper.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

		int screenHeight = Cocos2dxHelper.getActivity().getWindow().getDecorView().getHeight();

		// Equal heights mean nothing covers the window, so the keyboard height is 0.
		if(screenHeight == r.height())
		{
			return 0;
		}
		
		Rect frame = new Rect();
		Cocos2dxHelper.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		 
		// Both rects come from the same call, so frame.top equals r.top. For example, decor height
		// 1920 with a visible frame of top 72 and height 1000 gives 1920 - 1000 - 72 = 848.
		return screenHeight - r.height() - frame.top;
	}

	public static boolean isOpeneKeyboard()
	{
		boolean ret = true;
		InputMethodManager imm = (InputMethodManager) Cocos2dxActivity.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// In fullscreen mode the answer comes from isAcceptingText instead of the window frame.
		if(imm.isFullscreenMode())
		{
			ret = imm.isAcceptingText();
		}
		else
		{
			Rect r = new Rect(); 

			Cocos2dxHelper.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

			int screenHeight = Cocos2dxHelper.getActivity().getWindow().getDecorView().getHeight();

			// The keyboard counts as closed when the visible frame reaches the decor view's
			// bottom, e.g. top 72 plus height 1848 equals 1920.
			if(screenHeight == r.height() + r.top)
			{
				ret = false;
			}
		}
		
		return ret;
	}

	public static boolean isHideKeyboard()
	{
		boolean ret = true;
		
		InputMethodManager imm = (InputMethodManager) Cocos2dxActivity.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		// Uses the same tests as isOpeneKeyboard, with the result inverted in both branches.
		if(imm.isFullscreenMode())
		{
			ret = !imm.isAcceptingText();
		}
		else
		{
			Rect r = new Rect(); 

			Cocos2dxHelper.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

			int screenHeight = Cocos2dxHelper.getActivity().getWindow().getDecorView().getHeight();

			if(screenHeight == r.height() + r.top)
			{
				ret = true;
			}
			else
			{
				ret = false;
			}
		}
		
		return ret;
	}
	

	public static boolean isSoftKeyboardFullScreenMode()
	{
		InputMethodManager imm = (InputMethodManager) Cocos2dxActivity.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		return imm.isFullscreenMode(); 
	}
	
	public static void setSingleLine(boolean bOK)
	{
		m_bSingleLine = bOK;
	}
	
	public static boolean isSingleLine()
	{
		return m_bSingleLine;
	}
	 
	public interface OnSoftKeyboardChangeListener
	{
		void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
	}
	
	public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener)
	{
		final View decorView = activity.getWindow().getDecorView();

		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			// Starts at -1, so the first layout reports unless its measured height is also -1.
			int previousKeyboardHeight = -1;
			@Override
			public void onGlobalLayout()
			{
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int displayHeight = rect.bottom - rect.top;
				int height = decorView.getHeight();	
				// Subtracts the whole visible frame, so the top offset is included: decor 1920
				// with a frame from 72 to 1000 gives 1920 - 928 = 992.
				int keyboardHeight = height - displayHeight;
				
				if (previousKeyboardHeight != keyboardHeight)
				{
					// The keyboard counts as visible once the visible frame is at most 80% of the
					// decor height. A ratio of 928/1920 ≈ 0.48 means visible, and 1848/1920 ≈ 0.96
					// means hidden.
					boolean hide = (double) displayHeight / height > 0.8; 
					listener.onSoftKeyBoardChange(keyboardHeight, !hide);
				} 
				
				previousKeyboardHeight = keyboardHeight;
			}
		});
	}
	
	public static void observeSoftKeyboard()
	{
		OnSoftKeyboardChangeListener listener = new OnSoftKeyboardChangeListener()
		{
			@Override
			public void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible)
			{
				//输入框焦点状态
				OnEventCursorStateChange(visible);
				// In fullscreen input mode only the cursor state is sent, not the height.
				if (!isSoftKeyboardFullScreenMode())
				{
					OnEventSoftKeyboardStateChange(softKeyboardHeight, visible);
				}
			}

		};
		observeSoftKeyboard(Cocos2dxHelper.getActivity(), listener);

	}
}
