package com.evmedor.raha.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.evmedor.raha.callback.CompressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Photo helpers: turning a camera picture upright by its EXIF orientation, saving a bitmap as a
 * JPEG, and compressing a picture before it is sent or uploaded.
 */
public class ImageUtils {

    /** Longest side, in pixels, of a compressed picture. */
    private static final int MAX_SIDE = 1280;

    /** The rotation, in degrees, the picture's EXIF orientation asks for. */
    public static int getExifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int readPictureDegree(String path) {
        return getExifRotation(path);
    }

    /** Decodes the picture and turns it by the given degrees. */
    public static Bitmap decodeRotatedBitmap(Context context, String path, int degrees) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static Bitmap rotateBitmap(Context context, String path, int degrees) {
        return decodeRotatedBitmap(context, path, degrees);
    }

    /** Writes the bitmap to the path as a JPEG and returns the file. */
    public static File saveBitmapAsJpeg(Bitmap bitmap, String path) {
        File file = new File(path);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static File saveBitmap(Bitmap bitmap, String path) {
        return saveBitmapAsJpeg(bitmap, path);
    }

    /**
     * Scales the picture down to at most 1280 pixels on its longest side, upright, as a JPEG in
     * the cache folder, and reports that file's path.
     */
    public static void compressImage(Context context, String path, CompressCallback callback) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + path);
            }
            int degrees = getExifRotation(path);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
            saveBitmapAsJpeg(bitmap, out.getAbsolutePath());
            bitmap.recycle();
            callback.compressSuccess(out.getAbsolutePath());
        } catch (Exception e) {
            callback.compressFailed(e);
        }
    }
}
