/*
 * Runs one Android runtime-permission request at a time and reports the outcome through a
 * PermissionResultHandler. Each public getter passes a permission, a display label and a fixed
 * request code to requestCommonPermission. That method wraps the caller's handler with generated
 * hint messages and hands it to requestPerssion. requestPerssion stores the handler and activity
 * in static fields, then approves at once, shows a rationale dialog, or asks the system. The
 * activity must route onRequestPermissionsResult here, as BasePermissionActivity does, so the
 * stored handler learns the result and the state is cleared.
 */
package cn.com.britevel.commonlib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class PermissionUtils {
    private static final String TAG = "PermissionRequest";


    /**
     * 拨打电话权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_CALL_PHONT = 17;
    /**
     * 读取手机状态权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_READ_PHONE_STATE = 18;
    /**
     * 读联系人权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_READ_CONTACTS = 19;
    /**
     * 写联系人权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_WRITE_CONTACTS = 20;
    /**
     * 发送短信权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_SEND_SMS = 21;
    /**
     * 读短信权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_READ_SMS = 22;
    /**
     * 接收短信权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_RECEIVE_SMS = 23;
    /**
     * 读取SD卡权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_READ_EXTERNAL_STORAGE = 24;
    /**
     * 写SD卡权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_WRITE_EXTERNAL_STORAGE = 25;
    /**
     * 录音授权
     */
    public static final int PERMISSION_REQUEST_CODE_OF_RECORD_AUDIO = 32;

    /**
     * 传感器权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_BODY_SENSORS = 33;

    /**
     * 位置权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_ACCESS_COARSE_LOCATION = 34;

    /**
     * 读取日历权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_READ_CALENDAR = 35;

    /**
     * 写入日历权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_WRITE_CALENDAR = 36;

    /**
     * 摄像头权限
     */
    public static final int PERMISSION_REQUEST_CODE_OF_CAMERA = 37;
    /**
     * Handler of the request in progress: set by requestPerssion, read when the result arrives,
     * and set to null by reset. A new request replaces it, so only the latest request can get a
     * callback.
     */
    private static PermissionRequestHandler permissionRuquestHandler;
    /**
     * Activity of the request in progress, used for permission checks, dialogs and the settings
     * screen. Null means no request is pending, which makes onRequestPermissionsResult ignore
     * results.
     */
    private static Activity mActivity;


    /**
     * Requests CALL_PHONE with code 17; each getter below follows the same pattern and differs
     * only in permission, label and code.
     */
    public static void getCallPhonePermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, android.Manifest.permission.CALL_PHONE, "电话", PERMISSION_REQUEST_CODE_OF_CALL_PHONT);
    }


    public static void getReadPhoneStatePermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, android.Manifest.permission.READ_PHONE_STATE, "手机", PERMISSION_REQUEST_CODE_OF_READ_PHONE_STATE);
    }


    public static void getWriteContactsPermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, android.Manifest.permission.WRITE_CONTACTS, "通讯录", PERMISSION_REQUEST_CODE_OF_WRITE_CONTACTS);
    }


    public static void getReadContactsPermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, android.Manifest.permission.READ_CONTACTS, "通讯录", PERMISSION_REQUEST_CODE_OF_READ_CONTACTS);
    }

    public static void getSendSMSPermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, Manifest.permission.SEND_SMS, "短信", PERMISSION_REQUEST_CODE_OF_SEND_SMS);
    }

    public static void getReadSMSPermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, Manifest.permission.READ_SMS, "短信", PERMISSION_REQUEST_CODE_OF_READ_SMS);
    }

    public static void getReceiveSMSPermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, Manifest.permission.RECEIVE_SMS, "短信", PERMISSION_REQUEST_CODE_OF_RECEIVE_SMS);
    }

    /**
     * Camera uses code 37, so a system result with code 37 and a granted first entry ends in
     * handler.permissionApproved.
     */
    public static void getCameraPermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, Manifest.permission.CAMERA, "相机", PERMISSION_REQUEST_CODE_OF_CAMERA);
    }

    public static void getWriteExternalStoragePermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", PERMISSION_REQUEST_CODE_OF_WRITE_EXTERNAL_STORAGE);
    }

    public static void getReadExternalStoragePermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, Manifest.permission.READ_EXTERNAL_STORAGE, "存储", PERMISSION_REQUEST_CODE_OF_READ_EXTERNAL_STORAGE);
    }

    public static void getRecordAudioPermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, Manifest.permission.RECORD_AUDIO, "麦克风", PERMISSION_REQUEST_CODE_OF_RECORD_AUDIO);
    }

    public static void getBodySensorsPermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, Manifest.permission.BODY_SENSORS, "传感器", PERMISSION_REQUEST_CODE_OF_BODY_SENSORS);
    }


    public static void getAccessCoarseLocationPermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, Manifest.permission.ACCESS_COARSE_LOCATION, "位置", PERMISSION_REQUEST_CODE_OF_ACCESS_COARSE_LOCATION);
    }

    public static void getWriteCalendarPermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, Manifest.permission.WRITE_CALENDAR, "日历", PERMISSION_REQUEST_CODE_OF_WRITE_CALENDAR);
    }

    public static void getReadCalendarPermission(Activity activity, final PermissionResultHandler handler) {
        requestCommonPermission(activity, handler, Manifest.permission.READ_CALENDAR, "日历", PERMISSION_REQUEST_CODE_OF_READ_CALENDAR);
    }


    /**
     * Outcome callbacks for one request. Declining the rationale dialog in requestPerssion calls
     * neither of them.
     */
    public interface PermissionResultHandler {
        void permissionApproved();

        void permissionRefuse();
    }

    /**
     * Full description of one request. requestPerssion reads the permission, code and refuse hint.
     * onRequestPermissionsResult reads the no-permission hint and falls back to default text when
     * it is empty.
     */
    public interface PermissionRequestHandler extends PermissionResultHandler {
        /**
         * @return 权限名
         */
        String getPermission();

        /**
         * @return 权限申请拒绝后的提示
         */
        String getRefuseHintMessage();

        /**
         * @return 当权限申请被拒绝，且不再被授权申请的提示信息
         */
        String getNoPermissionHintMessage();

        /**
         * @return 当前申请权限的请求码
         */
        int getRequestCode();

    }


    /**
     * Builds a PermissionRequestHandler from fixed values, with the label put in front of both
     * hint messages, and passes both outcomes on to the caller's handler.
     */
    private static void requestCommonPermission(Activity activity, final PermissionResultHandler handler, final String permission, final String message, final int requestCode) {
        requestPerssion(activity, new PermissionRequestHandler() {
            @Override
            public int getRequestCode() {
                return requestCode;
            }

            @Override
            public String getPermission() {
                return permission;
            }

            @Override
            public String getNoPermissionHintMessage() {
                return (message + "权限被禁用，并不再被授权申请，若要使用相关功能，请前往系统设置页面手动开启该权限！");
            }

            @Override
            public String getRefuseHintMessage() {
                return (message + "权限被禁用，是否申请授权?");
            }

            @Override
            public void permissionApproved() {
                handler.permissionApproved();
            }

            @Override
            public void permissionRefuse() {
                handler.permissionRefuse();
            }
        });


    }


    /**
     * 权限申请
     */
    public static void requestPerssion(final Activity mActivity, PermissionRequestHandler permissionRuquestHandler) {
        // Overwriting these fields drops any earlier pending request, so its handler will not be
        // called.
        PermissionUtils.permissionRuquestHandler = permissionRuquestHandler;
        PermissionUtils.mActivity = mActivity;
        final int requestCode = permissionRuquestHandler.getRequestCode();
        final String permission = permissionRuquestHandler.getPermission();
        String refuseHintMessage = permissionRuquestHandler.getRefuseHintMessage();
        // A null or empty refuse hint falls back to a generic prompt.
        if (TextUtils.isEmpty(refuseHintMessage)) {
            refuseHintMessage = "相关权限被禁止，是否申请授权?";
        }

        // Only an ungranted permission goes through the rationale or system dialog. An already
        // granted one is approved synchronously in the else branch.
        if (ContextCompat.checkSelfPermission(PermissionUtils.mActivity, permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(PermissionUtils.mActivity,
                    permission)) {
                // 点击一次拒绝权限，需要弹框提示用户改权限的重要性，并再次申请权限
                showMessageOKCancel(refuseHintMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons share this listener, so which tells them apart.
                        // Declining clears the pending state without calling permissionRefuse.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            reset();
                            return;
                        }
                        // Asks the system for the permission. The answer comes back through the
                        // activity's onRequestPermissionsResult with this requestCode.
                        ActivityCompat.requestPermissions(PermissionUtils.mActivity,
                                new String[]{permission},
                                requestCode);
                    }
                });
            } else {

                // No rationale is due, either on a first request or after the user chose not to be
                // asked again, so the system request is made directly. In the second case the
                // system reports a denial without showing a dialog.
                ActivityCompat.requestPermissions(PermissionUtils.mActivity, new String[]{permission},
                        requestCode);
            }


        } else {
            // The pending state is cleared before approval is reported, so a request started from
            // the callback keeps its own state.
            reset();
            permissionRuquestHandler.permissionApproved();
        }

    }


    /**
     * Yes/no dialog on the stored activity, with both buttons wired to the same listener.
     * requestPerssion calls it only after mActivity has been set.
     */
    private static void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {

        new AlertDialog.Builder(PermissionUtils.mActivity)
                .setMessage(message)
                .setPositiveButton("是", okListener)
                .setNegativeButton("否", okListener)
                .create()
                .show();
    }

    /**
     * Entry point for the system result. With no pending request (mActivity null) it does nothing.
     * Otherwise it takes the stored handler's permission and hint and passes them on.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mActivity == null) {
            return;
        }
        if (PermissionUtils.permissionRuquestHandler != null) {
            String noPermissionHintMessage = PermissionUtils.permissionRuquestHandler.getNoPermissionHintMessage();
            if (TextUtils.isEmpty(noPermissionHintMessage)) {
                // Used when the handler supplies no hint of its own.
                noPermissionHintMessage = "相关权限被禁用，并不再被授权申请，若要使用相关功能，请前往系统设置页面手动开启该权限！";
            }
            onPermissionResult(requestCode, permissions, grantResults, PermissionUtils.permissionRuquestHandler.getPermission(), noPermissionHintMessage);
        }
    }

    /**
     * Decides the outcome from the first array entries only, since each request asks for a single
     * permission.
     */
    private static void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, String permission, String hintMessage) {
        if (PermissionUtils.permissionRuquestHandler == null || mActivity == null) {
            throw new IllegalArgumentException("参数为null,无法继续权限申请");
        }

        // Counts as granted only when both arrays are non-empty, the first permission matches the
        // stored one and it was granted. An empty result, which the system gives for an
        // interrupted request, counts as a denial.
        if (permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(permission) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "onRequestPermissionsResult :用户同意权限");
            // The handler is kept in a local before reset clears the field, so it can still be
            // called afterwards.
            PermissionRequestHandler approvedHandler = PermissionUtils.permissionRuquestHandler;
            reset();
            // Approval is reported only when the result's code matches the stored handler's code.
            // The state has already been cleared either way.
            if (approvedHandler.getRequestCode() == requestCode) {
                approvedHandler.permissionApproved();
            }
        } else {
            // After a denial, a false rationale flag means the user asked not to be prompted
            // again. The only way left is the app's page in system settings.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    permission)) {
                // Both buttons on this dialog report the denial through permissionRefuse.
                final PermissionRequestHandler refusedHandler = PermissionUtils.permissionRuquestHandler;
                new AlertDialog.Builder(mActivity)
                        .setMessage(hintMessage)
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // Builds a package URI for this app so the settings action opens
                                // this app's details page.
                                Uri uri = Uri.fromParts("package",
                                        PermissionUtils.mActivity.getPackageName(), null);
                                intent.setData(uri);
                                PermissionUtils.mActivity.startActivity(intent);

                                // Opening settings does not grant the permission, so this path
                                // still reports a refusal.
                                reset();
                                refusedHandler.permissionRefuse();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reset();
                        refusedHandler.permissionRefuse();
                    }
                }).create().show();
            } else {
                // A plain denial that may be asked again gets a short toast, then the refusal
                // callback, and then the state is cleared.
                Toast.makeText(mActivity, "权限被拒绝", Toast.LENGTH_SHORT).show();
                PermissionUtils.permissionRuquestHandler.permissionRefuse();
                reset();
            }
        }

    }

    /**
     * Clears the pending request. Results that arrive after this are ignored by
     * onRequestPermissionsResult.
     */
    private static void reset() {
        permissionRuquestHandler = null;
        mActivity = null;
    }
}
