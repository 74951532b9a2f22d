/*
 * One static helper that writes a bitmap to a file on disk; nothing is kept between calls.
 */
package com.branelix.review.activity.been;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * 把图片以 JPEG 格式保存到临时目录（Android 上即应用的缓存目录）下的 name 文件，返回该文件（保存失败时文件可能不存在）。
     */
    public static File saveBitmapFile(Bitmap bitmap, String name) {
        // An existing file with the same name is overwritten, because FileOutputStream truncates
        // it.
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        // try-with-resources closes the stream even when compress or the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
