package org.cocos2dx.ext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileOperator {

	/**
	 * Copies the contents of srcDir into destDir recursively. destDir must end in a separator
	 * because names are appended directly: "out/" + "a.png". A plain file is copied into destDir.
	 * Returns false when the source is missing or a copy fails; the other files are still copied.
	 */
	public static boolean copyDir(final String srcDir, final String destDir) {
        boolean bResult = true;
        File src = new File(srcDir);
        if (!src.exists()) {
        	bResult = false;
        }
        else if (src.isDirectory()) {
        	File[] fileList = src.listFiles();
            File dest = new File(destDir);
            if (!dest.exists())
            	dest.mkdirs();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                	bResult &= copyDir(fileList[i].getPath() + "/", destDir + fileList[i].getName() + "/");
                }
                else {
                	bResult &= copyFile(fileList[i].getPath(), destDir + fileList[i].getName());
                }
            }
        }
        else {
        	bResult = copyFileToDir(srcDir, destDir);
        }
        return bResult;
    }
	
    private static boolean copyFile(final String srcFile, final String destFile) {
    	// Returns false on any exception.
    	boolean bResult = false; 
        try (InputStream in = new FileInputStream(srcFile);
             OutputStream out = new FileOutputStream(destFile)) {
            // Copies in 1024-byte chunks, and read returns -1 at the end of the file.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            bResult = true;
        } catch (Exception e) {
        }
        return bResult;
    }
    
    public static boolean copyFileToDir(final String srcFile, final String destDir) {
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdir();
        }
        // The "/" is added here, so destDir needs no trailing separator.
        String destFile = destDir + "/"+(new File(srcFile)).getName();
        return copyFile(srcFile, destFile);
    }
    
    /**
     * The source is deleted only after copyDir returns true, so a failed copy keeps it.
     */
    public static boolean moveFile(final String srcFile, final String destDir) {
        boolean bResult = true;
        if (copyDir(srcFile, destDir)) {
            deleteFile(new File(srcFile));
        }
        else {
        	bResult = false;
        }
        return bResult;
    }
    
    /**
     * Contents go first. The final delete removes the directory once it is empty; for files it
     * repeats the earlier delete.
     */
    public static void deleteFile(File delFile) {
        if (delFile.isDirectory()) {
        	File[] files = delFile.listFiles();
            for (File file : files) {
                deleteFile(file);
            }
        }
        else {
        	delFile.delete();
        }
        delFile.delete();
    }
}
