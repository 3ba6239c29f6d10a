/*
 * Shows a policy dialog on first launch, then requests phone-state and storage permissions and
 * opens the main screen after a two-second delay. A preferences flag under config_look_clause
 * records that the user agreed, so later launches skip the dialog and go straight to the
 * permission request. Declining in the dialog exits the app.
 */
package com.android.xstone.chengyuv3.ui.activity;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;

import com.android.xstone.chengyuv3.R;
import com.android.xstone.chengyuv3.base.BaseActivity;
import com.android.xstone.chengyuv3.ui.dialog.LaunchPolicyDialog;
import com.android.xstone.chengyuv3.utils.ActivityUtil;
import com.android.xstone.chengyuv3.utils.SharedPreferencesUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class SplashActivity extends BaseActivity {

    private LaunchPolicyDialog mPolicyDialog;
    private SharedPreferencesUtil mSpUtil;

    @Override
    protected void initWidget() {
        super.initWidget();
        mSpUtil = SharedPreferencesUtil.getInstance();
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // Relies on mSpUtil from initWidget. The value is false on first launch because the key is
        // only written in checkPermissions.
        boolean alreadyLookClause = mSpUtil.getBoolean("config_look_clause", false);
        if (!alreadyLookClause) {
            getPolicyDialog().show();
        } else {
            checkPermissions();
        }
    }

    private void toMainActivity(){
        MainActivity.intentTo(SplashActivity.this);
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    private LaunchPolicyDialog getPolicyDialog() {
        // The dialog is built once and reused, so the listener is attached only one time.
        if (mPolicyDialog == null) {
            mPolicyDialog = new LaunchPolicyDialog(this);
            mPolicyDialog.setListener(new LaunchPolicyDialog.OnClickListener() {
                @Override
                public void isAgree(boolean agree) {
                    if (agree) {
                        checkPermissions();
                    } else {
                        mPolicyDialog.dismiss();
                        ActivityUtil.exit();
                    }
                }
            });
        }
        return mPolicyDialog;
    }

    private void checkPermissions() {
        // Written before the request, so the dialog stays hidden on later launches even if the
        // permission prompt is declined.
        mSpUtil.putBoolean("config_look_clause", true);
        RxPermissions rxPermissions = new RxPermissions(this);
        // The granted value is not checked. The main screen opens 2000 ms after the prompt
        // answers, whatever the user chose.
        rxPermissions.request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> new Handler(Looper.getMainLooper()).postDelayed(() -> toMainActivity(), 2000));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
