/*
 * File helpers built on java.io. writeObject and readObject form a pair that keeps one
 * Java-serialized object per file. deletePathFilesOldFile prunes files by modification time, and
 * writeBitmap2JPG saves an image. The two writers create missing parent directories first and
 * report failure as false after logging through Logger, and streams are closed through
 * closeQuietly so close errors never reach the caller.
 */
package com.ixdetec.jcore.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件读写工具类：对象序列化、缓存清理、图片保存
 */
public class IOTools {

    private static final String TAG = "IOTools";

    /**
     * 将对象序列化写入文件（覆盖原文件），父目录不存在时自动创建。
     *
     * @return 写入成功返回 true；对象为 null、不可序列化或写入失败返回 false
     */
    public static boolean writeObject(String filePath, Object object) {
        if (filePath == null || object == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if it fails, the stream constructor below
            // throws an IOException and the method returns false.
            parent.mkdirs();
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(object);
            oos.flush();
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "--->writeObject failed: " + filePath + ", " + e);
            // The stream is closed before the delete below so the partial file is released, and it
            // is set to null so the finally block does not close it again.
            if (oos != null) {
                closeQuietly(oos);
                oos = null;
            }
            // 写了一半的文件无法再读出，删除
            file.delete();
            return false;
        } finally {
            closeQuietly(oos);
        }
    }

    /**
     * 从文件读取序列化对象
     *
     * @return 文件不存在或读取失败返回 null
     */
    public static Object readObject(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        // isFile is false both for a missing path and for a directory, so either case returns null
        // without opening a stream.
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            return ois.readObject();
        } catch (Exception e) {
            Logger.e(TAG, "--->readObject failed: " + filePath + ", " + e);
            return null;
        } finally {
            closeQuietly(ois);
            closeQuietly(fis);
        }
    }

    /**
     * 删除目录下（含子目录）最后修改时间早于 time 的文件
     *
     * @param path 目录
     * @param time 时间点（毫秒），早于此时间的文件被删除
     */
    public static void deletePathFilesOldFile(String path, long time) {
        if (path == null) {
            return;
        }
        deleteOldFiles(new File(path), time);
    }

    private static void deleteOldFiles(File dir, long time) {
        // listFiles gives null when dir is not a directory or cannot be read, which ends that
        // branch without error.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subdirectories are searched but never deleted, even when they become empty. For
                // example, with time = now − 7 days, each plain file last modified more than a
                // week ago is removed.
                deleteOldFiles(f, time);
            } else if (f.lastModified() < time) {
                f.delete();
            }
        }
    }

    /**
     * 将 Bitmap 以 JPEG 格式写入文件
     *
     * @return 写入成功返回 true
     */
    public static boolean writeBitmap2JPG(File file, Bitmap bitmap) {
        if (file == null || bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // compress reports failure by returning false rather than throwing, so that value
            // becomes the method's result.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return ok;
        } catch (IOException e) {
            Logger.e(TAG, "--->writeBitmap2JPG failed: " + file + ", " + e);
            return false;
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Accepts null, so callers can pass a stream whose opening threw before assignment.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
