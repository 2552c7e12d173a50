package org.gartelix.lala9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.ext.FileManager;
import org.cocos2dx.ext.FileOperator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilesTest.ShadowAssetList.class)
public class FilesTest {
    /**
     * Robolectric lists an asset folder with everything below it ("sub/b.txt"); Android lists
     * only its direct entries ("sub"), which getAssetsFiles' depth rules rest on.
     */
    @Implements(AssetManager.class)
    public static class ShadowAssetList extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            return Arrays.stream(ShadowArscAssetManager14.nativeList(ptr, path))
                    .map(name -> name.split("/")[0]).distinct().toArray(String[]::new);
        }
    }

    private String root;

    @Before
    public void setUp() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        root = activity.getFilesDir().getPath() + "/";
    }

    private static String write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes());
        return path;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void fileManager() throws Exception {
        assertEquals(root, FileManager.GetSDCardDirectory());

        assertFalse(FileManager.CreateFileFolder(root + "a/b"));
        assertTrue(FileManager.CreateFileFolders(root + "a/b"));
        assertTrue(FileManager.CreateFileFolder(root + "a/b"));
        assertTrue(FileManager.CreateFileFolder(root + "a/c"));
        for (String none : new String[] {null, ""}) {
            assertFalse(FileManager.CreateFileFolder(none));
            assertFalse(FileManager.CreateFileFolders(none));
            assertEquals(0, FileManager.getFileSize(none));
            assertEquals(0, FileManager.getFileFolderSize(none));
            assertFalse(FileManager.IsDirectory(none));
            FileManager.DeleteFile(none);
            FileManager.DeleteDirectory(none);
            FileManager.ClearDirectory(none);
        }

        String file = write(root + "a/b/one.txt", "12345");
        write(root + "a/c/two.txt", "123");
        assertEquals(5, FileManager.getFileSize(file));
        assertEquals(8, FileManager.getFileFolderSize(root + "a"));
        assertEquals(0, FileManager.getFileFolderSize(root + "missing"));
        assertTrue(FileManager.IsDirectory(root + "a"));
        assertFalse(FileManager.IsDirectory(file));

        FileManager.DeleteFile(root + "a/c");
        assertTrue(FileManager.IsDirectory(root + "a/c"));
        FileManager.DeleteFile(file);
        assertFalse(new File(file).exists());

        FileManager.ClearDirectory(root + "a");
        assertTrue(FileManager.IsDirectory(root + "a"));
        assertEquals(0, new File(root + "a").list().length);

        write(root + "a/b/c/three.txt", "x");
        FileManager.DeleteDirectory(root + "a");
        assertFalse(new File(root + "a").exists());
    }

    @Test
    public void assetsByDepth() {
        assertArrayEquals(new Object[] {"tree/a.txt", "tree/sub/b.txt", "tree/sub/deep/c.txt"},
                FileManager.getAssetsFiles("tree", -1));
        assertArrayEquals(new Object[] {"tree/a.txt"}, FileManager.getAssetsFiles("tree", 0));
        // deep holds its file two levels down, beyond depth 1, so it is dropped
        assertArrayEquals(new Object[] {"tree/a.txt", "tree/sub/b.txt"}, FileManager.getAssetsFiles("tree", 1));
        assertArrayEquals(new Object[] {"tree/a.txt", "tree/sub/b.txt", "tree/sub/deep/c.txt"},
                FileManager.getAssetsFiles("tree", 2));
        assertEquals(0, FileManager.getAssetsFiles("tree", -2).length);
        assertNull(FileManager.getAssetsFiles(null, -1));
    }

    @Test
    public void fileOperator() throws Exception {
        write(root + "src/a.txt", "a");
        write(root + "src/sub/b.txt", "bb");
        assertTrue(FileOperator.copyDir(root + "src", root + "out/"));
        assertEquals("a", read(root + "out/a.txt"));
        assertEquals("bb", read(root + "out/sub/b.txt"));

        assertTrue(FileOperator.copyFileToDir(root + "src/a.txt", root + "single"));
        assertEquals("a", read(root + "single/a.txt"));

        assertTrue(FileOperator.moveFile(root + "src", root + "moved/"));
        assertFalse(new File(root + "src").exists());
        assertEquals("bb", read(root + "moved/sub/b.txt"));

        assertFalse(FileOperator.copyDir(root + "missing", root + "out/"));
        assertFalse(FileOperator.moveFile(root + "missing", root + "out/"));

        FileOperator.deleteFile(new File(root + "moved"));
        assertFalse(new File(root + "moved").exists());
    }

    @Test
    public void copyDirIntoAFolderPath() throws Exception {
        write(root + "src/a.txt", "a");
        // a plain file goes into the folder, which gets its separator from copyFileToDir
        assertTrue(FileOperator.copyDir(root + "src/a.txt", root + "dest"));
        assertEquals("a", read(root + "dest/a.txt"));
        // a folder's names are appended to the path as given
        assertTrue(FileOperator.copyDir(root + "src", root + "flat"));
        assertEquals("a", read(root + "flata.txt"));
    }
}
