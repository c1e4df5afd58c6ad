/*
 * Loads the image from the given content URI and shows it. When the button is pressed, the screen
 * cuts the largest centred square, saves it as a JPEG, stores the file in a static field, posts
 * its path on the default EventBus and closes. If the image can't be read, the screen shows a
 * toast and closes at once.
 */
package com.lordario.aide.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.bean.MessageEventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the picked picture ("SOURCE_URI") and, on confirm, keeps its centre square as a JPEG among
 * the app's files, then tells the screen that asked ("ImageSelect" comes back as the event type).
 */
public class PhotoCropActivity extends BaseActivity {
    @BindView(R.id.actionBarRoot)
    ActionBarView actionBarRoot;
    /**
     * Because the field is static, the last saved crop outlives this screen and other code can
     * read it through getImageFile; it stays null until a save succeeds.
     */
    private static File imageFile;
    private Bitmap bitmap;

    public static File getImageFile() {
        return imageFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        ButterKnife.bind(this);
        actionBarRoot.setTitle("裁剪图片");
        Uri uri = getIntent().getParcelableExtra("SOURCE_URI");
        // Any failure, including a URI that can't be opened, leaves bitmap null and takes the
        // branch below.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            ToastUtils.show("图片读取失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
        Button button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    private void crop() {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square: a 400×300 bitmap gives side 300, x 50 and y 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // The timestamp in the name gives each crop its own file.
        File file = new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // If the save fails, the screen stays open and nothing is posted, so the user can try
            // again.
            ToastUtils.show("图片保存失败");
            return;
        }
        imageFile = file;
        EventBus.getDefault().post(new MessageEventBus(getIntent().getStringExtra("ImageSelect"), file.getPath()));
        finish();
    }
}
