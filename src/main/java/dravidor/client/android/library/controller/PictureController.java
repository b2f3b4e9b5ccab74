/*
 * Provides picture work done on the device: decoding a base64 image into a Bitmap asynchronously
 * through the BaseControllers listener path, and writing a Bitmap to a JPEG file synchronously.
 * The async call returns its Controller at once. The listener then gets onStart, then either
 * onNext and onComplete or a single onError, each only while the controller is not cancelled.
 */
package dravidor.client.android.library.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import fanying.client.android.exception.ClientException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.controller.core.BaseControllers;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;

/**
 * Pictures made on the device: the graphic verify code sent as base64, images saved for upload.
 */
public class PictureController extends BaseControllers {

    public static PictureController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PictureController() {
    }

    /**
     * Decodes a base64 image (with or without a "data:image/..;base64," prefix) off the main
     * thread; onNext gets the bitmap.
     */
    public Controller base64ToBitmap(Account account, final String base64, Listener<Bitmap> listener) {
        // onStart is posted here, before the decode is handed to the background thread.
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = base64;
                    // Strips everything up to and including the marker, so
                    // "data:image/png;base64,XYZ" becomes "XYZ"; text without the marker is
                    // decoded as it is.
                    int comma = data.indexOf("base64,");
                    if (comma >= 0) {
                        data = data.substring(comma + "base64,".length());
                    }
                    byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                    // Returns null for bytes that are not a supported image; that case and any
                    // decode error both end in onError with the same message.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        throw new ClientException("图片解析失败");
                    }
                    callNext(controller, bitmap);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("图片解析失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Saves the bitmap as JPEG (quality 0-100) in the account's image dir, on the calling thread.
     *
     * @return the file, or null if it could not be written
     */
    public File savePicToTmpDirSync(Account account, Bitmap bitmap, int quality) {
        // The name joins the current time and the bitmap's hash code, so two different bitmaps
        // saved in the same millisecond usually still get different files.
        File file = new File(account.getFileStoreManager().getImageProcessCacheDir(), "tmp_" + System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when the bitmap cannot be encoded; then, as after an
            // IOException, the partial file is deleted and null is returned.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, including the successful return above, because
            // finally runs before the method returns.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        file.delete();
        return null;
    }

    private static class SingletonHolder {
        public static final PictureController INSTANCE = new PictureController();
    }
}
