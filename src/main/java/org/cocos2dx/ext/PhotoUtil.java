/*
 * Adds an existing image file to the device's media store, then has the media scanner index it.
 * When the scan completes, the outcome is reported to native code through
 * OnEventSaveImageToPhotoResult.
 */
package org.cocos2dx.ext;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PhotoUtil {

	public static void saveImage(String strFileName) {
		File file = new File(strFileName);
		// A missing file, or an exception from either call, produces no callback at all.
		if (file.exists()) {
			try {
	            /**直接调用媒体数据库，插入数据**/
	            MediaStore.Images.Media.insertImage(Cocos2dxActivity.getContext().getContentResolver(), strFileName, file.getName(), "");

	            /***插入数据后，发广播通知更新数据**/
	            MediaScannerConnection.scanFile(Cocos2dxActivity.getContext(), new String[]{strFileName}, null,
	                    new MediaScannerConnection.OnScanCompletedListener() {

	                        @Override
	                        public void onScanCompleted(String path, Uri uri) {
	                        	// Success here means only that a file still exists at the scanned
	                        	// path.
	                        	File file = new File(path);
	                        	OnEventSaveImageToPhotoResult(file.exists(), path);
	                        }

						
	            });
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
	}
	
	//结果回调函数
	public static native void OnEventSaveImageToPhotoResult(boolean bSuccess, String strPath);
}
