/*
 * Lets the user keep or withdraw consent for data collection and ask to delete personal data or
 * the user account. The checkbox starts from PrivacyUtils.privacyGranted. A change to it takes
 * effect only when the back icon is clicked. There onClick compares the box with the flag and
 * either saves consent, asks for confirmation before withdrawing it, or just closes. All three
 * confirmations reuse one dialog layout. The two deletion dialogs swap in their own message text
 * and pass a different flag to AcPrivacyDelete.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.PrivacyUtils;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;

public class PrivacyManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each dialog is built on first use and kept for the activity's lifetime, so later taps reuse
     * the same instance.
     */
    private AlertDialog collectDialog;
    private AlertDialog deleteDataDialog;
    private AlertDialog deleteUserDialog;

    private CheckBox privacy_cb;
    private RelativeLayout privacy_delete_data;
    private RelativeLayout user_account_delete;
    private RelativeLayout privacy_disclaimer;
    private ImageView privacy_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_privacy_manage);
        initView();
    }

    private void initView() {
        privacy_cb = findViewById(R.id.privacy_cb);
        privacy_delete_data = findViewById(R.id.privacy_delete_data);
        user_account_delete = findViewById(R.id.user_account_delete);
        privacy_disclaimer = findViewById(R.id.privacy_disclaimer);
        privacy_back = findViewById(R.id.privacy_back);
        
        privacy_delete_data.setOnClickListener(this);
        privacy_disclaimer.setOnClickListener(this);
        user_account_delete.setOnClickListener(this);
        privacy_back.setOnClickListener(this);
        // The box is seeded from the in-memory flag. SharedPreferences is written only when the
        // flag changes on exit.
        privacy_cb.setChecked(PrivacyUtils.privacyGranted);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_delete_data:
                showDeleteDataDialog();
                break;
            case R.id.user_account_delete:
                showDeleteAccountDialog();
                break;
            case R.id.privacy_disclaimer:
                gotoDisclaimer();
                break;
            // Four cases. Unchecked and granted opens the withdrawal confirmation and the screen
            // stays open. Unchecked and not granted just closes. Checked and not granted grants,
            // saves true and closes. Checked and granted closes with nothing written.
            case R.id.privacy_back:
                if(!privacy_cb.isChecked()) {
                    if(PrivacyUtils.privacyGranted) {
                        showCollectDialog();
                    } else {
                        finish();
                    }
                } else {
                    if(!PrivacyUtils.privacyGranted) {
                        // The flag and the stored preference are updated together, so the next
                        // visit, which reads the flag, shows the box checked.
                        PrivacyUtils.privacyGranted = true;
                        SharePreferencesUtil.getSharedPreferences(this).setDataCollect(true);
                    }
                    finish();
                }
                break;
        }
    }

    private void showCollectDialog() {
        if(collectDialog == null) {
            // Touching outside cannot dismiss it, so only its buttons or the back key close it.
            collectDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            collectDialog.setCanceledOnTouchOutside(false);
        }
        // Guards against a second tap while the dialog is open; without it the layout would be
        // inflated again and the listeners rebound.
        if (!collectDialog.isShowing()) {
            collectDialog.show();
            // A fresh view is inflated on every show. It is installed after show() because
            // AlertDialog sets up its own content while showing and would otherwise overwrite it.
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_collect_data, null);
            Window collectDialogWindow = collectDialog.getWindow();
            if (collectDialogWindow != null) {
                collectDialogWindow.setContentView(inflate);
            }
            RelativeLayout collect_cancel = inflate.findViewById(R.id.collect_cancel);
            RelativeLayout collect_done = inflate.findViewById(R.id.collect_done);
            collect_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectDialog.dismiss();
                }
            });
            collect_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming withdrawal clears both the flag and the stored setting, then
                    // closes the screen and the dialog.
                    PrivacyUtils.privacyGranted = false;
                    SharePreferencesUtil.getSharedPreferences(PrivacyManageActivity.this).setDataCollect(false);
                    finish();
                    collectDialog.dismiss();
                }
            });
        }
    }

    private void showDeleteDataDialog() {
        if(deleteDataDialog == null) {
            deleteDataDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            deleteDataDialog.setCanceledOnTouchOutside(false);
        }
        if (!deleteDataDialog.isShowing()) {
            deleteDataDialog.show();
            // Uses the same layout as the collect dialog. Only the message text is replaced; the
            // title keeps whatever the layout defines.
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_collect_data, null);
            Window collectDialogWindow = deleteDataDialog.getWindow();
            if (collectDialogWindow != null) {
                collectDialogWindow.setContentView(inflate);
            }

            TextView privacy_dialog_title = inflate.findViewById(R.id.privacy_dialog_title);
            TextView privacy_dialog_content = inflate.findViewById(R.id.privacy_dialog_content);
            privacy_dialog_content.setText(getString(R.string.delete_personal_data_hint));
            RelativeLayout collect_cancel = inflate.findViewById(R.id.collect_cancel);
            RelativeLayout collect_done = inflate.findViewById(R.id.collect_done);
            collect_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDataDialog.dismiss();
                }
            });
            collect_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data dialog passes 601 and the account dialog passes 602 through
                    // gotoDelete.
                    gotoDelete(601);
                    deleteDataDialog.dismiss();
                }
            });
        }
    }

    /**
     * Both deletion dialogs go through here; the flag is the only thing that differs between them.
     */
    private void gotoDelete(int flag) {
        AcPrivacyDelete.gotoAcPrivacyDeleteActivity(PrivacyManageActivity.this, flag);
    }

    private void showDeleteAccountDialog() {
        if(deleteUserDialog == null) {
            deleteUserDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            deleteUserDialog.setCanceledOnTouchOutside(false);
        }
        if (!deleteUserDialog.isShowing()) {
            deleteUserDialog.show();
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_collect_data, null);
            Window collectDialogWindow = deleteUserDialog.getWindow();
            if (collectDialogWindow != null) {
                collectDialogWindow.setContentView(inflate);
            }

            TextView privacy_dialog_title = inflate.findViewById(R.id.privacy_dialog_title);
            TextView privacy_dialog_content = inflate.findViewById(R.id.privacy_dialog_content);
            // Same dialog shape as the data-deletion one, with the account-deletion message
            // instead.
            privacy_dialog_content.setText(getString(R.string.delete_user_account_hint));
            RelativeLayout collect_cancel = inflate.findViewById(R.id.collect_cancel);
            RelativeLayout collect_done = inflate.findViewById(R.id.collect_done);
            collect_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteUserDialog.dismiss();
                }
            });
            collect_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDelete(602);
                    deleteUserDialog.dismiss();
                }
            });
        }
    }

    /**
     * Opens the disclaimer screen on top, leaving this activity underneath.
     */
    private void gotoDisclaimer() {
        startActivity(new Intent(this, AcPrivacyDisClaimer.class));
    }
}
