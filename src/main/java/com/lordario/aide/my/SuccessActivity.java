/*
 * Final step of the password change: one button returns the user to the personal data screen and
 * then closes this screen.
 */
package com.lordario.aide.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordario.aide.R;
import com.lordario.aide.base.BaseActivity;

/**
 * Password changed: the button goes back to the personal data screen, closing the password form
 * above it.
 */
public class SuccessActivity extends BaseActivity {
    @BindView(R.id.button)
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        ButterKnife.bind(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP closes any screens above an existing PersonalDataActivity, and
                // SINGLE_TOP passes the intent to that screen instead of creating a second copy.
                startActivity(new Intent(SuccessActivity.this, PersonalDataActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });
    }
}
