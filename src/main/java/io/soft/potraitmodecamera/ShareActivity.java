/*
 * Shows ColorContrast.Finalimg. On btnShare, it turns the path held in ColorContrast.screenshotUri
 * into a content URI through the app's FileProvider and offers it to a share chooser.
 * screenshotUri is used as a file path, not parsed as a URI.
 */
package io.soft.potraitmodecamera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

/**
 * Shows the finished picture (ColorContrast.Finalimg) and shares the file it was saved to
 * (ColorContrast.screenshotUri).
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.imgFinal)).setImageDrawable(ColorContrast.Finalimg);
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // screenshotUri is "" when saving failed.
                if (TextUtils.isEmpty(ColorContrast.screenshotUri)) {
                    Toast.makeText(ShareActivity.this, "The picture was not saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The authority must match the provider that the app declares, and the file must
                // lie under one of that provider's configured paths. Otherwise getUriForFile
                // throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".fileprovider",
                        new File(ColorContrast.screenshotUri));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the content URI without holding storage permission
                // itself.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
    }
}
