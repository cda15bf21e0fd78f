/*
 * Lets the user crop an image that arrives as the launching intent's data Uri, and hands the
 * cropped result back as a file path. onCreate inflates the layout, then looks up the views, loads
 * the image into the clip layout and wires the buttons. That order matters because each step uses
 * the views found before it. Submit writes the clipped bitmap as a JPEG into the public Pictures
 * directory and returns its path with RESULT_OK. Cancel closes without setting a result, so the
 * caller gets the default canceled result.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.clipimage.ClipImageLayout;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipPicActivity extends Activity {

    private Button btnSubmit, btnCancel;
    private ClipImageLayout clipImageLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        initView();
        initData();
        setListener();
    }


    private void initView() {
        clipImageLayout = (ClipImageLayout) findViewById(R.id.clip) ;
        btnSubmit = (Button) findViewById(R.id.submit) ;
        btnCancel = (Button) findViewById(R.id.cancel) ;
    }
    /**
     * The image comes only from the intent's data field; extras are not read.
     */
    private void initData() {
        Intent intent = getIntent() ;
        Uri imageUri = intent.getData() ;
        clipImageLayout.setPic(imageUri);

    }

    private void setListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IxdeviaLog.d("onClick: 1");
                // Each submit click clips again and writes a new file named by the current time in
                // milliseconds.
                Bitmap bitmap = clipImageLayout.clip() ;
                long time = System.currentTimeMillis();
                // A time of 1000 gives "<pictures dir path>/1000.jpg".
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/"+time+".jpg";
                File myCaptureFile = new File(path);
                IxdeviaLog.d("onClick: 2" + Environment. getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                try {
                    IxdeviaLog.d("onClick: 3");
                    // FileOutputStream throws FileNotFoundException when the file cannot be
                    // created, for example when the directory is missing or not writable; the
                    // catch below only logs it.
                    FileOutputStream fos = new FileOutputStream(myCaptureFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    // JPEG at quality 100. The path is returned only when this reports true
                    // and the stream closes cleanly.
                    boolean flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    // flush the buffered image data to the file
                    try {
                        // Closing the buffered stream also closes the underlying file stream.
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        flag = false;
                    }
                    IxdeviaLog.d("flag = "+flag);
                    // The result must be set before finish() for the caller to receive it. On
                    // FileNotFoundException or a failed write no result is set and the activity stays open.
                    if (flag) {
                        setResultValue(path) ;
                        finish();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    IxdeviaLog.d("FileNotFoundException e = " + e.toString());
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    /**
     * Callers read the saved file path from the "path" extra of the result intent.
     */
    private void setResultValue(String path) {
        Intent intent = new Intent() ;
        intent.putExtra("path", path) ;
        this.setResult(RESULT_OK, intent);
    }

}
