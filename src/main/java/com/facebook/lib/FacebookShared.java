/*
 * Shows the Facebook share dialog for a web link or a local image and reports the outcome to
 * native code. The constructor registers facebookCallback on a ShareDialog through a
 * CallbackManager. The dialog's result reaches that callback only after the host activity's result
 * is passed to the manager returned by getCallbackManager. Every outcome ends in one call to
 * OnEventFacebookShared, which is true only on success.
 */
package com.facebook.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShared
{
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    
    /**
     * Cancel and error are both reported as false, so native code cannot tell them apart.
     */
    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>()
           {
               @Override
               public void onSuccess(Sharer.Result result)
               {
                   System.out.println("shared=" + result.toString());
                   OnEventFacebookShared(true);
               }

               @Override
               public void onCancel()
               {
                   OnEventFacebookShared(false);
               }

               @Override
               public void onError(FacebookException error)
               {
            	   OnEventFacebookShared(false);        	   
               }
           };
    
    public FacebookShared(Activity activity)
    {
        // The dialog's callback is bound to this manager instance, so this same instance must
        // receive onActivityResult or no outcome is ever delivered.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, facebookCallback);
    }
    
    public void shareWebPage(String strTitle,String strContent,String strUrl)
    {
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
        .setContentUrl(Uri.parse(strUrl))
        .build();
        
        // When the dialog cannot show link content, nothing is shown and the callback never fires,
        // so native code gets no event for this request.
        if(ShareDialog.canShow(ShareLinkContent.class))
        {
            shareDialog.show(linkContent);
        }
    }
    
    public void shareImage(String strImage)
    {
    	// strImage is a file path, and BitmapFactory.decodeFile returns null when the file cannot
    	// be decoded.
    	Bitmap image = BitmapFactory.decodeFile(strImage);
    	SharePhoto photo = new SharePhoto.Builder()
    	.setBitmap(image)
    	.build();
    	SharePhotoContent content = new SharePhotoContent.Builder()
    	.addPhoto(photo)
        .build();
    
    	if(ShareDialog.canShow(SharePhotoContent.class))
    	{
    		shareDialog.show(content);
    	}
    }
        
    public CallbackManager getCallbackManager()
    {
        return callbackManager;
    }
    
	public static native void OnEventFacebookShared(boolean bSuccess);

}
