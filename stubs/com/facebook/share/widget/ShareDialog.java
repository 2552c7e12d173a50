/*
 * Stand-in for the Facebook SDK (a sign-in and share service's client, not served here): only what
 * the project calls.
 * show() starts the Facebook app's share screen for result, with the link ("link") or the photos
 * ("photos"); its OK answer may carry "post_id".
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    private static int requestCode() {
        return FacebookSdk.getCallbackRequestCodeOffset() + 1;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(requestCode(), callback, data -> new Sharer.Result(data.getStringExtra("post_id")));
    }

    /** Links and photos can be shown. */
    public static boolean canShow(Class<?> contentType) {
        // This is true whether or not the Facebook app is installed; Facebook's canShow checks for
        // the app, and photo sharing needs it.
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void show(ShareLinkContent content) {
        start(new Intent().putExtra("link", String.valueOf(content.getContentUrl())));
    }

    public void show(SharePhotoContent content) {
        ArrayList<Bitmap> photos = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos())
            photos.add(photo.getBitmap());
        start(new Intent().putParcelableArrayListExtra("photos", photos));
    }

    private void start(Intent intent) {
        // This targets only the Facebook app, so without it the start throws
        // ActivityNotFoundException; Facebook's dialog falls back to a web share for links.
        intent.setAction("com.facebook.platform.PLATFORM_ACTIVITY").setPackage(LoginManager.FACEBOOK_APP);
        mActivity.startActivityForResult(intent, requestCode());
    }
}
