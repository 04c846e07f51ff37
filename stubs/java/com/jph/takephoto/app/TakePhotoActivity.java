/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), which no registry serves. The base
 * activity starts the gallery or the camera, reads the photo it returns, scales it so that its
 * longer side is at most CompressConfig's maxPixel, re-encodes it as JPEG with falling quality
 * until it is at most maxSize bytes, writes it to the cache folder and calls takeSuccess with
 * that file; takeFail when the photo can't be read, takeCancel when the pick was cancelled.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TakePhotoActivity extends Activity implements TakePhoto.TakeResultListener {
    private static final int REQUEST_GALLERY = 1001;
    private static final int REQUEST_CAPTURE = 1002;
    private TakePhoto takePhoto;
    private CompressConfig compressConfig;
    private Uri captureUri;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto() {
                @Override
                public void onPickFromGallery() {
                    startActivityForResult(new Intent(Intent.ACTION_PICK)
                            .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_GALLERY);
                }

                @Override
                public void onPickFromCapture(Uri outPutUri) {
                    captureUri = outPutUri;
                    // From Android 7.0 the camera is given the file through the app's FileProvider.
                    Uri output = outPutUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(outPutUri.getScheme())) {
                        output = FileProvider.getUriForFile(TakePhotoActivity.this,
                                getPackageName() + ".fileprovider", new File(outPutUri.getPath()));
                    }
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, output), REQUEST_CAPTURE);
                }

                @Override
                public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
                    compressConfig = config;
                }
            };
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            takeCancel();
            return;
        }
        Uri source = requestCode == REQUEST_GALLERY ? data.getData() : captureUri;
        File compressed;
        try {
            compressed = compress(source);
        } catch (IOException e) {
            takeFail(new TResult(), e.getMessage());
            return;
        }
        // Only the camera's photo is this app's own file; a gallery photo is never deleted.
        if (requestCode == REQUEST_CAPTURE && !compressConfig.isEnableReserveRaw()
                && "file".equals(source.getScheme())) {
            new File(source.getPath()).delete();
        }
        takeSuccess(new TResult(new TImage(compressed.getPath())));
    }

    private File compress(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("不是图片: " + source);
        }
        // Sampling halves the size while it stays at or above maxPixel; scaling then does the rest.
        int maxPixel = compressConfig.getMaxPixel();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("不是图片: " + source);
        }
        float scale = (float) maxPixel / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fileOut = new FileOutputStream(file);
        try {
            out.writeTo(fileOut);
        } finally {
            fileOut.close();
        }
        return file;
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
