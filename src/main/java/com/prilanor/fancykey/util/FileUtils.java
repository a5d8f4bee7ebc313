package com.prilanor.fancykey.util;

import android.content.Context;

import com.prilanor.fancykey.FkLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: copying from assets, streams and folders, reading and writing text, deleting and
 * measuring trees. Failures are logged and leave what was done so far, except where a method
 * declares IOException.
 */
public class FileUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                FkLog.log("e: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Copies the asset to the file at path, replacing it. A missing asset leaves no file.
     */
    public static void copyAssetToFile(Context context, String assetName, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            copyStreamToFile(in, new File(path));
        } catch (IOException e) {
            FkLog.log("copy asset " + assetName + " failed: " + e.getLocalizedMessage());
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes the rest of the stream to the file, creating its folder. The stream stays open.
     */
    public static void copyStreamToFile(InputStream in, File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(out);
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            copyStreamToFile(in, target);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies what the source folder holds, sub-folders included, into the target folder, which
     * is created if needed. For example "a/font" holding x.ttf gives target/x.ttf. A missing
     * source copies nothing.
     */
    public static void copyDirectory(String sourceDir, String targetDir) {
        File[] children = new File(sourceDir).listFiles();
        if (children == null) {
            return;
        }
        new File(targetDir).mkdirs();
        for (File child : children) {
            File target = new File(targetDir, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child.getPath(), target.getPath());
            } else {
                try {
                    copyFile(child, target);
                } catch (IOException e) {
                    FkLog.log("copy " + child + " failed: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * The asset's text as UTF-8, or null when it cannot be read.
     */
    public static String readAssetText(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            return readText(in, "UTF-8");
        } catch (IOException e) {
            FkLog.log("read asset " + assetName + " failed: " + e.getLocalizedMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readFileToString(File file, String charsetName) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readText(in, charsetName);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Replaces the file's content with the text, creating its folder.
     */
    public static void writeStringToFile(File file, String text, String charsetName) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(charsetName));
        } finally {
            closeQuietly(out);
        }
    }

    private static String readText(InputStream in, String charsetName) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            text.write(buffer, 0, n);
        }
        return text.toString(charsetName);
    }

    /**
     * Deletes a file, or a folder with all it holds. A missing path does nothing.
     */
    public static void deleteFileOrDirectory(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }
        if (file.exists() && !file.delete()) {
            FkLog.log("cannot delete " + file);
        }
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Whether the background of that name has been saved where BitmapUtils.saveBackground puts it,
     * files/background/.
     */
    public static boolean hasBackgroundFile(Context context, String name) {
        return context != null && name != null
                && new File(context.getFilesDir() + File.separator + "background" + File.separator + name).exists();
    }

    /**
     * Puts an empty ".nomedia" file in the folder, creating it, so the gallery skips its images.
     */
    public static void createNoMediaFile(String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        File noMedia = new File(folder, ".nomedia");
        try {
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            FkLog.log("cannot create " + noMedia + ": " + e.getLocalizedMessage());
        }
    }

    /**
     * The bytes of a file, or of all files under a folder.
     */
    public static long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * The names of what the folder holds, joined with ','; "" for a missing folder.
     */
    public static String listFileNames(File dir) {
        String[] names = dir.list();
        if (names == null) {
            return "";
        }
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(name);
        }
        return joined.toString();
    }
}
