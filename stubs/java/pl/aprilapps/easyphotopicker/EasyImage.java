// Stand-in for the EasyImage library (pl.aprilapps.easyphotopicker), which is not served here.
// Written from this app's calls: it starts the real camera and gallery intents and hands back real
// files. Only the members the app calls.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the camera or the gallery for a picture and turns the result into a file.
 *
 * <p>Its requests use their own request codes: a base per source with the caller's {@code type}
 * (0..255) in the low byte, so results of the app's own requests (small codes) are left alone by
 * {@link #handleActivityResult}.
 */
public class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 0x7A00;
    private static final int REQ_TAKE_PICTURE = 0x7B00;
    private static final int SOURCE_MASK = 0xFF00;
    private static final int TYPE_MASK = 0x00FF;

    private static final String AUTHORITY_SUFFIX = ".fileprovider";
    private static final String FOLDER = "EasyImage";
    private static final String PREFS = "pl.aprilapps.easyphotopicker";
    private static final String KEY_LAST_CAMERA_PHOTO = "last_camera_photo";

    /**
     * Starts the camera app, which writes the photo into a new file in the app's cache folder,
     * shared through the app's FileProvider. The file's path is remembered until a photo is
     * delivered, so a cancelled capture can be found with {@link #lastlyTakenButCanceledPhoto}.
     */
    public static void openCamera(Activity activity, int type) {
        try {
            File photoFile = createImageFile(activity, "jpg");
            Uri outputUri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + AUTHORITY_SUFFIX, photoFile);
            rememberCameraPhoto(activity, photoFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode(REQ_TAKE_PICTURE, type));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create a file for the camera", e);
        }
    }

    /**
     * Starts the gallery (any app that gives out images); the picked content is copied into a file
     * of the app's own when the result comes back.
     */
    public static void openGallery(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode(REQ_PICK_PICTURE_FROM_GALLERY, type));
    }

    /**
     * Answers the results of this class's own requests through the callbacks and ignores any
     * other: RESULT_OK gives the picture's file, any other result code a cancel, and a result that
     * gives no readable picture an error.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, DefaultCallback callbacks) {
        int source = requestCode & SOURCE_MASK;
        int type = requestCode & TYPE_MASK;
        if ((requestCode & ~(SOURCE_MASK | TYPE_MASK)) != 0) {
            return;
        }
        if (source == REQ_PICK_PICTURE_FROM_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                onPictureReturnedFromGallery(data, activity, callbacks, type);
            } else {
                callbacks.onCanceled(ImageSource.GALLERY, type);
            }
        } else if (source == REQ_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                onPictureReturnedFromCamera(activity, callbacks, type);
            } else {
                callbacks.onCanceled(ImageSource.CAMERA, type);
            }
        }
    }

    /**
     * The file last prepared for the camera, or null when there is none (or it is gone). After a
     * cancelled capture it is the file the camera never filled.
     */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_LAST_CAMERA_PHOTO, null);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    private static void onPictureReturnedFromGallery(Intent data, Activity activity,
                                                     DefaultCallback callbacks, int type) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            callbacks.onImagePickerError(new IllegalStateException("The gallery returned no picture"),
                    ImageSource.GALLERY, type);
            return;
        }
        try {
            File file = copyToFile(activity, uri);
            callbacks.onImagePicked(file, ImageSource.GALLERY, type);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
        }
    }

    private static void onPictureReturnedFromCamera(Activity activity, DefaultCallback callbacks, int type) {
        File photoFile = lastlyTakenButCanceledPhoto(activity);
        if (photoFile == null || photoFile.length() == 0) {
            callbacks.onImagePickerError(new IllegalStateException("The camera wrote no picture"),
                    ImageSource.CAMERA, type);
            return;
        }
        // The photo is delivered, so it is no longer a cancelled one.
        prefs(activity).edit().remove(KEY_LAST_CAMERA_PHOTO).commit();
        callbacks.onImagePicked(photoFile, ImageSource.CAMERA, type);
    }

    private static File copyToFile(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = createImageFile(context, extension != null ? extension : "jpg");
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            file.delete();
            throw new IOException("Cannot read " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private static File createImageFile(Context context, String extension) throws IOException {
        File folder = new File(context.getCacheDir(), FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", "." + extension, folder);
    }

    private static void rememberCameraPhoto(Context context, File file) {
        prefs(context).edit().putString(KEY_LAST_CAMERA_PHOTO, file.getAbsolutePath()).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int requestCode(int source, int type) {
        if ((type & ~TYPE_MASK) != 0) {
            throw new IllegalArgumentException("type must be within 0..255: " + type);
        }
        return source | type;
    }
}
