/*
 * Activity base that forwards every runtime-permission result to PermissionUtils after the
 * framework's own handling, so a pending request can complete.
 */
package cn.com.britevel.commonlib;

import android.support.v7.app.AppCompatActivity;

public class BasePermissionActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
