/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), which no registry serves: picks a photo
 * from the gallery or the camera and hands on its compressed copy. TakePhotoActivity implements it.
 */
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    void onPickFromGallery();

    /**
     * @param outPutUri where the camera writes the photo
     */
    void onPickFromCapture(Uri outPutUri);

    /**
     * Sets the limits the picked photo is compressed to. No progress dialog is shown, whatever
     * showCompressDialog says.
     */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
