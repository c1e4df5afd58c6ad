/*
 * Tests the personal data screen and the password form. Before each test, the test instance
 * registers on the default EventBus, so the type of every MessageEventBus it receives is recorded
 * in events. picture writes a small PNG into the public Pictures folder. pickAndCrop takes the
 * picker intent the screen started, selects that picture in BGAPhotoPickerActivity, returns the
 * result to the screen, and confirms the crop. The tests then wait for the "mordName" and
 * "pictailoring" events and check toasts, started activities and stored values.
 */
package com.lordario.aide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.lordario.aide.bean.MessageEventBus;
import com.lordario.aide.my.MofilyActivity;
import com.lordario.aide.my.PersonalDataActivity;
import com.lordario.aide.my.SuccessActivity;
import com.lordario.aide.util.SharePreUtil;
import com.lordario.aide.view.PhotoCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Jobs 10 and 11: the personal data and the password. */
public class ProfileTest extends AppTestBase {
    /**
     * The message types received since listen registered this instance, in order of arrival.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEventBus event) {
        events.add(event.getMessageType());
    }

    @Before
    public void listen() {
        // EventBus.register throws when the class has no @Subscribe method, so onEvent above is
        // what makes this call succeed.
        EventBus.getDefault().register(this);
    }

    /** A picture in the shared Pictures folder, where the photo picker looks. */
    static File picture() throws Exception {
        // mkdirs creates the folder if needed. Its result is ignored because it is false when the
        // folder already exists.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 80 by 60 bitmap written as a PNG at quality 100 gives the picker a real,
            // decodable image.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks the picture in the photo picker the screen started and crops it. */
    static void pickAndCrop(Activity screen) throws Exception {
        File photo = picture();
        // The screen must already have started the picker for a result. The same intent builds the
        // picker and later routes its result back to the screen.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        BGAPhotoPickerActivity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, pick).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the last item of the picker's list, and the assertion checks that the selected
        // path is the picture just written.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        assertEquals(photo.getPath(), BGAPhotoPickerActivity.getSelectedPhotos(shadowOf(picker).getResultIntent()).get(0));
        // Returning RESULT_OK with the picker's result makes the screen start the crop activity,
        // which is the next started intent.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent crop = nextStarted();
        PhotoCropActivity cropper = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup().get();
        // Confirming the crop must leave the crop file in place.
        cropper.findViewById(R.id.button).performClick();
        assertTrue(PhotoCropActivity.getImageFile().exists());
    }

    @Test
    public void nicknameAndAvatarAreSavedAndAnnounced() throws Exception {
        login("13800000004", "222222");
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        await("profile", () -> text(data.getWindow().getDecorView(), R.id.nick_name).equals("待审商家"));
        assertEquals("13800000004", text(data.getWindow().getDecorView(), R.id.mobile));
        data.findViewById(R.id.nickname_linear).performClick();
        ((EditText) data.findViewById(R.id.nick_edit)).setText(" ");
        data.findViewById(R.id.confirm).performClick();
        awaitToast("请输入昵称");
        ((EditText) data.findViewById(R.id.nick_edit)).setText("新名字");
        data.findViewById(R.id.confirm).performClick();
        await("nickname saved", () -> events.contains("mordName"));
        await("nickname shown", () -> text(data.getWindow().getDecorView(), R.id.nick_name).equals("新名字"));
        // Storage permission is granted before the avatar row is clicked, so that the click goes
        // on to the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        data.findViewById(R.id.avatar_linear).performClick();
        pickAndCrop(data);
        await("avatar saved", () -> events.contains("pictailoring"));
        data.findViewById(R.id.mobile_linear).performClick();
        assertEquals("com.lordario.aide.my.BindingPhoneOneActivity", nextStarted().getComponent().getClassName());
        data.findViewById(R.id.password_linear).performClick();
        assertEquals(MofilyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Types the current password, the new password and its repeat, submits the form, and waits for
     * the given toast.
     */
    private static void change(MofilyActivity form, String old, String password, String again, String toast) {
        type(form, R.id.input_passward, old);
        type(form, R.id.longin_input_passward, password);
        type(form, R.id.longin_input_agess_passward, again);
        form.findViewById(R.id.login_button).performClick();
        awaitToast(toast);
    }

    @Test
    public void passwordFormChecksItsFieldsAndTheCurrentPassword() {
        login("13800000005", "333333");
        MofilyActivity form = Robolectric.buildActivity(MofilyActivity.class).setup().get();
        // The checks run in field order: current, new, repeat, then whether the two new values
        // match, then the current password against the server. Only the last call actually changes
        // the password.
        change(form, "", "a", "a", "请输入当前密码");
        change(form, "333333", "", "a", "请输入新密码");
        change(form, "333333", "a", "", "请再次输入新密码");
        change(form, "333333", "a", "b", "请输入一样新密码");
        change(form, "000000", "a", "a", "当前密码错误");
        change(form, "333333", "444444", "444444", "密码修改成功");
        Intent done = awaitStarted(SuccessActivity.class);
        // The value stored as "passward" must not be the new password as typed.
        assertNotEquals("444444", SharePreUtil.getString(app(), "passward", ""));
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, done).setup().get();
        success.findViewById(R.id.button).performClick();
        Intent back = nextStarted();
        assertEquals(PersonalDataActivity.class.getName(), back.getComponent().getClassName());
        // Finishing returns to PersonalDataActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Logging in with the new password shows the change took effect on the server.
        login("13800000005", "444444");
    }
}
