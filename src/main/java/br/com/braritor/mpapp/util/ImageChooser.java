package br.com.braritor.mpapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import br.com.braritor.mpapp.application.AppContext;

import java.io.File;
import java.util.List;

/**
 * Offers the gallery and the camera for a new photo. The result comes back to the activity's
 * onActivityResult with REQUEST_CODE.
 */
public class ImageChooser {

    public static final int REQUEST_CODE = 8585;

    /**
     * The camera writes to a new file, added to cameraImageFiles. It is offered only once the
     * CAMERA permission is granted; until then it is asked for.
     */
    public void popImageChooser(Context context, List<File> cameraImageFiles) {
        Activity activity = (Activity) context;
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Escolha uma foto");

        if (AppContext.getInstance(context).isCameraPermissionGranted()) {
            File dir = new File(context.getCacheDir(), "camera");
            dir.mkdirs();
            File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
            cameraImageFiles.add(file);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
        }

        activity.startActivityForResult(chooser, REQUEST_CODE);
    }
}
