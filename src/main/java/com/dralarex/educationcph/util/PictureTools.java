/*
 * Starts the system gallery, camera and crop screens for an activity and turns their image data
 * into bitmaps and PNG files. Each start method only launches an Intent: its result comes back
 * later in the calling activity's onActivityResult, under the matching REQUEST_ constant, which
 * that activity must check. The camera path returns the Uri of the file the photo will be written
 * to, and the caller keeps it until REQUEST_CAMERA arrives. The byte and bitmap helpers are plain
 * conversions, and saveBitmap writes into the app's internal cache.
 */
package com.dralarex.educationcph.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.dralarex.educationcph.MainApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、相册选图、系统裁剪及图片存取
 */
public class PictureTools {

    private static final String TAG = "PictureTools";

    /** 拍照 */
    public static final int REQUEST_CAMERA = 1001;
    /** 相册 */
    public static final int REQUEST_GALLERY = 1002;
    /** 裁剪 */
    public static final int REQUEST_CROP = 1004;

    /**
     * 从相册选取图片，结果以 REQUEST_GALLERY 返回
     */
    public static void pickGallery(Activity activity, int size) {
        // ACTION_PICK with an image MIME type lets the user choose any picture; the chosen item's
        // Uri comes back as the result Intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 拍照，照片保存在缓存目录，结果以 REQUEST_CAMERA 返回
     *
     * @return 照片文件的 Uri
     */
    public static Uri taskCameraPhoto2(Activity activity, int size) {
        // getExternalCacheDir returns null when shared storage is not available, so the internal
        // cache directory is used instead.
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // The millisecond timestamp gives each shot its own file, named like camera_<millis>.jpg,
        // so an earlier photo is not overwritten.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image into that file, so the photo is read
        // from the returned Uri rather than from the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return uri;
    }

    /**
     * 调用系统裁剪，结果以 REQUEST_CROP 返回
     *
     * @param bundle outputX、outputY、aspectX、aspectY
     */
    public static void doCropPhotoSystem(Uri uri, Activity activity, Bundle bundle) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Bundle.getInt returns 0 for any key the caller left out, and that 0 is passed on to the
        // crop screen as it is.
        intent.putExtra("outputX", bundle.getInt("outputX"));
        intent.putExtra("outputY", bundle.getInt("outputY"));
        intent.putExtra("aspectX", bundle.getInt("aspectX"));
        intent.putExtra("aspectY", bundle.getInt("aspectY"));
        // return-data asks the crop screen to put the cropped bitmap into the result Intent's
        // extras, where the REQUEST_CROP handler finds it.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Reads the whole stream into memory in 4096-byte chunks until read returns -1. The stream is
     * closed in every case, even when a read throws, so the caller must not use it afterwards.
     */
    public static byte[] streamToByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public static Bitmap bytesToBitmap(byte[] b) {
        // Null and empty arrays return null before the decoder is called; decodeByteArray itself
        // also returns null for bytes it cannot decode, so callers must handle null either way.
        if (b == null || b.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * 以 PNG 保存到应用缓存目录
     *
     * @return 文件绝对路径，失败返回 null
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        // The .png suffix is added here, so a name of "avatar" gives <cache>/avatar.png, and an
        // existing file with that name is replaced.
        File file = new File(MainApp.getContext().getCacheDir(), name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect; when compress reports
            // failure the path is not returned.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "save bitmap failed", e);
            return null;
        } finally {
            // The stream is closed on every path, including the early returns; by this point the
            // result is already fixed, so an error on close does not change it.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
