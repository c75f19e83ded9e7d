/*
 * Static bitmap helpers. saveBitmap writes a full-quality JPEG under rumi/vip/ on external
 * storage, or in the app files dir when external storage is not mounted. It then inserts the image
 * into MediaStore, asks the media scanner to index it, and returns the absolute path, or null if
 * any step throws. loadBitmap decodes a raw resource as RGB_565, and captureView draws a view into
 * a new ARGB_8888 bitmap of its current size.
 */
package com.evmedor.raha.activity.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.evmedor.raha.utils.MyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageSaver {
    
    public static String saveBitmap(Context context, Bitmap bitmap, String bitName) {
    String photoUrl = "";
    String file_path = "";
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        file_path = Environment.getExternalStorageDirectory().getPath() + "/rumi/vip/";
    } else {
        file_path = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/rumi/vip/";
    }
    // Example: bitName "card" with storage mounted gives <external root>/rumi/vip/card.jpg, and an
    // existing file with that name is overwritten.
    String fileName = file_path + bitName + ".jpg";
    File file = new File(fileName);
    FileOutputStream fileOutputStream = null;
    // 文件夹不存在，则创建它
    try {
        if (!file.exists()) {
            // The mkdirs result is not checked; a failure surfaces as an exception from
            // createNewFile or the stream, which leads to a null return.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        fileOutputStream = new FileOutputStream(file);
        // Quality 100 is the highest JPEG setting; the stream is flushed before the path is read
        // back.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.flush();
        // 保存的路径
        photoUrl = file.getAbsolutePath();
        // insertImage returns a content URI string, which MyUtils maps back to a file path for the
        // scan broadcast. If either step throws, the catch returns null even though the JPEG is
        // already on disk.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), photoUrl, bitName, null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(getPathFromUri(
                context, Uri.parse(url))))));
    } catch (Exception e) {
        e.printStackTrace();
        photoUrl = null;
    } finally {
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    return photoUrl;
}

    
    public static Bitmap loadBitmap(Context context, int id) {
      BitmapFactory.Options opt = new BitmapFactory.Options();
      // RGB_565 stores 2 bytes per pixel with no alpha, so a 100x100 image takes 20,000 bytes
      // instead of 40,000.
      opt.inPreferredConfig = Bitmap.Config.RGB_565;
      opt.inPurgeable = true;
      opt.inInputShareable = true;
      Bitmap bmp = null;
      InputStream is =null;
      try {
    	  is = context.getResources().openRawResource(id);
    	  bmp = BitmapFactory.decodeStream(is, null, opt);
    	  bmp.getByteCount();
    } finally{
    	try {
			// A close failure is printed and ignored, and the decoded bitmap is still returned.
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
      return bmp;
    }
    
    public static Bitmap captureView(View v) {
    	// Uses the view's current size; a view that has not been laid out has zero width or
    	// height, and createBitmap then throws IllegalArgumentException.
    	Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(b);
    	// Draws the view and its children in their current state onto the bitmap.
    	v.draw(canvas);
    	return b;
    }
    
    /**
     * Delegates to MyUtils to turn a content URI into a file-system path.
     */
    private static String getPathFromUri(Context context, Uri uri) {
        return MyUtils.getPathFromUri(context, uri);
    }
}
