/*
 * Returns RESULT_OK to its caller only when storage permission is actually held after the system
 * prompt. "Allow" starts the request, and any other button simply finishes. A result preset in
 * onCreate covers back and Cancel.
 */
package com.dalrira.filebrowser.dlgcopmovactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.util.PermissionUtil;

/**
 * Explains why the app needs storage access; "Allow" asks the system, "Cancel" closes. The
 * result is RESULT_OK once the permission is granted.
 */
public class NeedPermissionDialog extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.need_permission_dialog);
        findViewById(R.id.permission_allow).setOnClickListener(this);
        findViewById(R.id.permission_cancel).setOnClickListener(this);
        // Set up front so that leaving by Cancel or back reports a cancel.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.permission_allow) {
            PermissionUtil.requestWriteStoragePermission(this);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again instead of reading grantResults, so the result matches
        // the real state whatever the request code; the activity closes either way.
        setResult(PermissionUtil.hasStoragePermission(this) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
