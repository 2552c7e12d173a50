/*
 * Path helpers over java.io.File for the app's storage: choosing a writable base directory,
 * creating, measuring, deleting and clearing folders, and listing bundled asset files. Each method
 * that takes a path rejects null or empty up front and returns false, zero or nothing. Deletion
 * and size measurement recurse depth-first through listFiles, and ClearDirectory combines
 * DeleteDirectory with CreateFileFolders to leave an empty folder. getAssetsFiles walks the APK's
 * asset tree through AssetManager, treating any entry with no listed children as a file.
 */
package org.cocos2dx.ext;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FileManager {
	/**
	 * Uses external storage only below API 24 with media mounted; otherwise it uses the internal
	 * files directory, created if needed. A trailing separator is ensured, so "/data/x/files"
	 * becomes "/data/x/files/".
	 */
	public static String GetSDCardDirectory() {
		String strPath = "";
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && isHasSdcard()) {
			strPath += Environment.getExternalStorageDirectory();
		}
		else {
			strPath = Cocos2dxActivity.getContext().getFilesDir().getPath();
			CreateFileFolders(strPath);
		}
		
		if (strPath.length() == 0)
			strPath = "";
		else if (strPath.charAt(strPath.length()-1) != '/')
			strPath += File.separator;
		return strPath;
	}
	
	/**
	 * 创建一个文件夹
	 * @param fileFolder
	 * @return
	 */
	public static boolean CreateFileFolder(String fileFolder) {
		
		// mkdir creates only the last level and fails when the parent is missing; a path that
		// already exists, as a file or a directory, counts as success.
		boolean flag = false;
		if (fileFolder == null || "".equals(fileFolder)) {
			return flag;
		}
		
		File dirFirstFile = new File(fileFolder);//新建一级主目录
		if (dirFirstFile != null && !dirFirstFile.exists()) {
			flag = dirFirstFile.mkdir();
		}
		else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Same rules as CreateFileFolder, except mkdirs also creates any missing parent folders.
	 */
	public static boolean CreateFileFolders(String fileFolder) {
		
		boolean flag = false;
		if (fileFolder == null || "".equals(fileFolder)) {
			return flag;
		}
		
		File dirFirstFile = new File(fileFolder);
		if (dirFirstFile != null && !dirFirstFile.exists()) {
			flag = dirFirstFile.mkdirs();
		}
		else {
			flag = true;
		}
		return flag;
	}
	
	public static boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 得到一个文件大小
	 * @param strFile
	 * @return
	 */
	public static long getFileSize (String strFile) {
		long length = 0;
		if (strFile == null || "".equals(strFile)) {
			return length;
		}
		File f = new File(strFile);
		// File.length gives 0 for a missing file, so this returns 0 rather than failing.
		length = f.length();
		return length;
	}
	
	/**
	 * 得到一个文件夹大小
	 * @param strFolder
	 * @return
	 */
	public static long getFileFolderSize(String strFolder) {
		long s=0;
		if (strFolder == null || "".equals(strFolder)) {
			return s;
		}
		File f=new File(strFolder);
		// listFiles is null when the path is not a readable directory, which gives a size of 0.
		File[] flist=f.listFiles();
		if (flist == null) {
			return s;
		}
		for (int i = 0; i < flist.length; i++)
		{
			if(flist[i].isDirectory()) {
				// Subfolders add their own recursive totals, so the result counts file bytes at
				// every depth.
				s = s+getFileFolderSize(flist[i].getAbsolutePath());
			}
			else {
				s = s+flist[i].length();
			}
		}
		return s;
	}
	
	/**
	 * 删除一个文件
	 * @param strPath
	 */
	public static void DeleteFile(String strPath) {
		if (strPath == null || "".equals(strPath)) {
			return;
		}
		File f = new File(strPath);
		if(f.isFile()) {
			f.delete();
		}
	}
	
	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param strPath
	 */
	public static void DeleteDirectory(String strPath) {
		if (strPath == null || "".equals(strPath)) {
			return;
		}
		
		File file = new File(strPath);
		if (file.isFile()) {
			file.delete();
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			// Children go first because File.delete fails on a non-empty directory; the folder
			// itself is deleted only after the loop.
			for (int i = 0; i < childFiles.length; i++) {
				DeleteDirectory(childFiles[i].getAbsolutePath());
			}
			file.delete();
		}
	}
	
	public static void ClearDirectory(String strPath) {
		if (strPath == null || "".equals(strPath)) {
			return;
		}
		
		// Only an existing directory is cleared and recreated; a missing path or a plain file is
		// left alone.
		if(IsDirectory(strPath)) {
			DeleteDirectory(strPath);
			CreateFileFolders(strPath);
		}
	}
	
	/*
	 * 判断指定的目录是否存在
	 */
	public static boolean IsDirectory(String strPath) {
		
		boolean flag = false;
		
		if (strPath == null || "".equals(strPath)) {
			return flag;
		}
		
		File file = new File(strPath);
		if (file.isDirectory() && file.exists()) {
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * Lists asset file paths under path, each built as parent + "/" + name. recursion -1 descends
	 * without limit, 0 lists only files directly in path, and n above 0 looks n levels deeper
	 * while keeping files found at shallower levels; values below -1 yield an empty array. Example
	 * with recursion 1 over "a" holding x.png and folder d with y.png: x.png has no children and
	 * is kept, d is searched at level 0, giving {"a/x.png", "a/d/y.png"}.
	 */
	public static Object[] getAssetsFiles(String path, int recursion) {
        
        if (path == null)
            return null;

        AssetManager asset = Cocos2dxActivity.getContext().getAssets();
        List<String> strlist=new ArrayList<String>();
        try {
        	String[] strResult = asset.list(path);
        	if(strResult!=null){
	            for (String str : strResult) {
	                
	                if(str!=null){
	                    String newStr = path + "/" + str;
	                    if (recursion != -1 && recursion - 1 < 0) {
	                    	if(recursion == 0) {
	                    		String[] objArray = asset.list(newStr);
		                    	if(objArray==null || objArray.length==0) {
		                    		strlist.add(newStr);
		                    	}
	                    	}
	                      
	                    }
	                    else {
	                    	Object[] objArray = getAssetsFiles(newStr, recursion == -1 ? -1 : recursion - 1);
		                    if (objArray != null && objArray.length > 0) {
		                        for (Object obj : objArray) {
		                            if(obj!=null){
			                            String s = (String) obj;
			                            strlist.add(s);
		                            }
		                        }
		                    }
		                    else {
		                    	String[] objArray2 = asset.list(newStr);
		                    	if(objArray2 == null || objArray2.length == 0) {
		                    		strlist.add(newStr);
		                    	}
		                    }
	                    }              
	                }
	            }
        	}
        } catch (IOException e) {
            // An IOException stops the walk, and whatever was collected so far is still returned.
            e.printStackTrace();
        }
        return strlist.toArray();
    }
}
