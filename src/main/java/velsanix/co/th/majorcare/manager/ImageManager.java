package velsanix.co.th.majorcare.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares a picked or taken picture for sending: scaled down and written as a JPEG in the app's
 * own storage.
 */
public class ImageManager {

    /**
     * The longest side of an image sent to the server, in pixels.
     */
    private static final int MAX_IMAGE_SIZE = 1024;
    private static final int JPEG_QUALITY = 80;
    private static final String FOLDER_SEND = "image_send";

    /**
     * Decodes the image at path scaled so its longest side is at most MAX_IMAGE_SIZE, writes it as a
     * JPEG named after fileName (with a .jpg extension) in the app's cache folder and returns the
     * new file's path. Does file work, so callers run it off the main thread. If the image cannot
     * be decoded or written, the original path is returned.
     */
    public static String resizeAndCompressImageBeforeSend(Context context, String path, String fileName) {
        // First pass reads only the size, so a large picture is never decoded at full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return path;
        }

        // inSampleSize halves both sides per step while the result stays at least MAX_IMAGE_SIZE
        // on its longest side; the exact scale is applied after decoding.
        int longest = Math.max(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        while (longest / (inSampleSize * 2) >= MAX_IMAGE_SIZE) {
            inSampleSize *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return path;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > MAX_IMAGE_SIZE) {
            float scale = (float) MAX_IMAGE_SIZE / Math.max(width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        File folder = new File(context.getCacheDir(), FOLDER_SEND);
        folder.mkdirs();
        File newFile = new File(folder, jpegName(fileName));

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } catch (IOException e) {
            return path;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return newFile.getAbsolutePath();
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String jpegName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        return base + ".jpg";
    }
}
