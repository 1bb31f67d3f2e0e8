/*
 * Stand-in for the launcher's crop screen. It crops the picked image ("data") to the
 * aspectX:aspectY ratio about its centre, scales it to outputX x outputY, writes a PNG to the
 * "output" file Uri and returns RESULT_OK with that Uri.
 */
package com.go.launcher.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = (Uri) intent.getParcelableExtra("output");
        try (InputStream in = getContentResolver().openInputStream(intent.getData());
                FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int aspectX = intent.getIntExtra("aspectX", source.getWidth());
            int aspectY = intent.getIntExtra("aspectY", source.getHeight());
            int width = source.getWidth();
            int height = width * aspectY / aspectX;
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = height * aspectX / aspectY;
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, intent.getIntExtra("outputX", width),
                    intent.getIntExtra("outputY", height), true);
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
