/*
 * Drives the merchant certification screen for logged-in accounts, each of which stands for one
 * review state on the backend. The first test fills the form from empty, checks that every submit
 * names the first missing field, and uploads six pictures. It also shows that a failed upload or
 * submit leaves the form open. The other tests cover failed, pending and passed reviews, and an
 * answer that arrives after the screen has closed.
 */
package com.lordario.aide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lordario.aide.my.BindingPhoneActivity;
import com.lordario.aide.my.BusinessCertificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: the merchant certification. */
public class CertificationTest extends AppTestBase {

    /**
     * The screen shows a dialog while it loads the merchant, so waiting for that dialog to close
     * means the answer has already filled the form.
     */
    private static BusinessCertificationActivity open() {
        BusinessCertificationActivity form = Robolectric.buildActivity(BusinessCertificationActivity.class).setup().get();
        await("merchant loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    private static void submit(BusinessCertificationActivity form, String toast) {
        // Each failed check appears only as a toast, so the helper waits for that exact text.
        form.findViewById(R.id.button).performClick();
        awaitToast(toast);
    }

    @Test
    public void formIsCheckedInOrderAndSubmittedForReview() throws Exception {
        login("13800000001", "123456");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BusinessCertificationActivity form = open();
        View screen = form.getWindow().getDecorView();
        assertEquals("请选择", text(screen, R.id.show_address));
        submit(form, "请输入公司名称");
        type(form, R.id.input_compayname, "演示建材有限公司");
        // Typing a name shows the clear button, which empties the field again, so the name check
        // fails once more.
        assertEquals(View.VISIBLE, form.findViewById(R.id.cn_dete).getVisibility());
        form.findViewById(R.id.cn_dete).performClick();
        submit(form, "请输入公司名称");
        type(form, R.id.input_compayname, "演示建材有限公司");
        submit(form, "请输入公司联系电话");
        type(form, R.id.input_compayphone, "025-12345678");
        submit(form, "请选择公司地址");
        form.findViewById(R.id.show_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's content is a LinearLayout whose first child is the button bar; its second
        // button confirms the entries as they stand, which the form shows joined.
        ViewGroup bar = (ViewGroup) ((LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ((Button) bar.getChildAt(1)).performClick();
        assertEquals("北京市北京市东城区", text(screen, R.id.show_address));
        submit(form, "请输入详细地址");
        type(form, R.id.adress, "长安街1号");
        submit(form, "请输入公司法人姓名");
        type(form, R.id.input_faname, "张三");
        int[] slots = {R.id.bc_image1, R.id.bc_image2, R.id.bc_image3, R.id.bc_image4, R.id.bc_image5, R.id.bc_image6};
        int[] deletes = {R.id.bc_delete1, R.id.bc_delete2, R.id.bc_delete3, R.id.bc_delete4, R.id.bc_delete5, R.id.bc_delete6};
        String[] missing = {"请拍摄公司营业执照", "请拍摄公司授权书", "请拍摄公司税务登记证", "请拍摄开户行许可证", "请拍摄完税证明", "请拍摄法人身份证"};
        // The six slots are required in order: each submit names the next missing picture, then a
        // pick, a crop and an upload fill it, and the delete button appears once the upload is
        // done.
        for (int i = 0; i < slots.length; i++) {
            submit(form, missing[i]);
            form.findViewById(slots[i]).performClick();
            ProfileTest.pickAndCrop(form);
            View delete = form.findViewById(deletes[i]);
            await("upload " + (i + 1), () -> delete.getVisibility() == View.VISIBLE);
        }
        // Tapping a filled slot opens BindingPhoneActivity with the uploaded picture's URL under
        // avatar_url, and the test builds that screen from the same intent.
        form.findViewById(R.id.bc_image1).performClick();
        Intent view = nextStarted();
        assertEquals(BindingPhoneActivity.class.getName(), view.getComponent().getClassName());
        assertTrue(view.getStringExtra("avatar_url").startsWith("https://api.merchant.example/uploads/"));
        Robolectric.buildActivity(BindingPhoneActivity.class, view).setup();
        form.findViewById(R.id.bc_delete1).performClick();
        submit(form, "请拍摄公司营业执照");
        // An upload that fails leaves the slot empty and the form open.
        offline();
        form.findViewById(R.id.bc_image1).performClick();
        ProfileTest.pickAndCrop(form);
        // The failed upload shows a toast, and the delete button staying gone proves the slot
        // stayed empty.
        awaitToast("网络出错");
        awaitAnswered();
        assertFalse(form.isFinishing());
        assertEquals(View.GONE, form.findViewById(R.id.bc_delete1).getVisibility());
        online();
        form.findViewById(R.id.bc_image1).performClick();
        ProfileTest.pickAndCrop(form);
        await("upload again", () -> form.findViewById(R.id.bc_delete1).getVisibility() == View.VISIBLE);
        // So does a submit that fails.
        offline();
        submit(form, "网络出错");
        awaitAnswered();
        assertFalse(form.isFinishing());
        online();
        // A submit that succeeds closes the form; reopening it shows the review as pending, with
        // the region and the detail address joined in one field.
        submit(form, "提交成功，请等待审核");
        await("closed", form::isFinishing);
        BusinessCertificationActivity again = open();
        assertEquals("认证中", text(again.getWindow().getDecorView(), R.id.button));
        assertEquals("北京市北京市东城区长安街1号", text(again.getWindow().getDecorView(), R.id.show_address));
    }

    @Test
    public void aFailedReviewKeepsTheDetailAddressWithoutItsRegion() {
        login("13800000003", "111111");
        BusinessCertificationActivity form = open();
        View screen = form.getWindow().getDecorView();
        assertEquals("认证失败", text(screen, R.id.cer_status));
        assertEquals("请选择", text(screen, R.id.show_address));
        assertEquals("中山路8号", text(screen, R.id.adress));
        assertTrue(form.findViewById(R.id.button).isEnabled());
    }

    @Test
    public void theMerchantAnswerAfterTheUserLeftIsDropped() throws Exception {
        login("13800000004", "222222");
        ActivityController<BusinessCertificationActivity> left = Robolectric.buildActivity(BusinessCertificationActivity.class).create();
        left.destroy();
        awaitAnswered();
        assertNull(left.get().getWindow().getDecorView().findViewById(R.id.cer_status));
    }

    /**
     * A locked form shows its state on the disabled button, blocks editing, hides the detail
     * address row and shows the given status text.
     */
    private static void assertLocked(String mobile, String password, String button, String popup) {
        login(mobile, password);
        BusinessCertificationActivity form = open();
        View screen = form.getWindow().getDecorView();
        assertEquals(button, text(screen, R.id.button));
        assertFalse(form.findViewById(R.id.button).isEnabled());
        assertFalse(form.findViewById(R.id.input_compayname).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.adress_linear).getVisibility());
        assertEquals(popup, text(screen, R.id.cer_status));
    }

    @Test
    public void formIsLockedWhileUnderReviewAndOncePassed() {
        // A pending review shows 认证中 on both the button and the status; a passed review shows 认证成功
        // on the button but 认证通过 in the status.
        assertLocked("13800000004", "222222", "认证中", "认证中");
        assertLocked("13800000002", "654321", "认证成功", "认证通过");
    }
}
