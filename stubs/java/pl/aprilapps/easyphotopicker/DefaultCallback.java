// Stand-in for the EasyImage library's DefaultCallback (pl.aprilapps.easyphotopicker), which is
// not served here. Written from this app's calls.
package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * What EasyImage.handleActivityResult reports. A picked picture must be handled; an error or a
 * cancel does nothing unless overridden.
 */
public abstract class DefaultCallback {

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
