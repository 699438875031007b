/*
 * Runs the commonlib pieces under Robolectric and checks what their callers see. PermissionUtils
 * must ask the activity for a permission and call the handler only once a result reports the
 * grant, including a request started from inside an earlier grant callback. CommonBridge routes JS
 * and native calls by registered name and reports unknown names as failures. CustomWaterMarkView
 * must move a drawn bitmap behind the page content.
 */
package cn.com.britevel.commonlib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.com.britevel.commonlib.common.CommonBridge;
import cn.com.britevel.commonlib.common.ICallJsRequest;
import cn.com.britevel.commonlib.common.ICallJsResult;
import cn.com.britevel.commonlib.common.ICallNativeRequest;
import cn.com.britevel.commonlib.common.ICallNativeResult;
import cn.com.britevel.commonlib.view.CustomWaterMarkView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The commonlib jobs: a permission request, the JS/native bridge, the watermark. */
@RunWith(RobolectricTestRunner.class)
public class CommonLibTest {

    @Test
    public void permissionIsAskedAndTheGrantIsReported() {
        // setup() takes the activity through create, start and resume, so it is able to request
        // permissions.
        BasePermissionActivity activity = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        PermissionUtils.getCameraPermission(activity, new PermissionUtils.PermissionResultHandler() {
            public void permissionApproved() {
                answers.add("approved");
            }

            public void permissionRefuse() {
                answers.add("refused");
            }
        });
        // Robolectric records the request instead of showing a dialog, and the handler must stay
        // silent until an answer arrives.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertTrue(answers.isEmpty());

        // The grant is applied in two steps: the application's permission state is changed, then
        // the activity receives the result for the recorded request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one approval and no refusal.
        assertEquals("[approved]", answers.toString());
    }

    @Test
    public void aPermissionAskedWhenAnotherIsGrantedIsReportedToo() {
        final BasePermissionActivity activity = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        PermissionUtils.getCameraPermission(activity, new PermissionUtils.PermissionResultHandler() {
            public void permissionApproved() {
                // The audio request starts while the camera result is still being delivered, which
                // is the case this test covers.
                PermissionUtils.getRecordAudioPermission(activity, new PermissionUtils.PermissionResultHandler() {
                    public void permissionApproved() {
                        answers.add("audio approved");
                    }

                    public void permissionRefuse() {
                        answers.add("audio refused");
                    }
                });
            }

            public void permissionRefuse() {
                answers.add("camera refused");
            }
        });
        // Each round takes the latest recorded request, checks that it asks for camera and then
        // audio, in that order, and answers it with a grant; the audio request exists only if the
        // camera approval ran.
        for (String p : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertEquals(p, asked.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Only the inner handler records an approval, so this single entry shows that both grants
        // came through and nothing was refused.
        assertEquals("[audio approved]", answers.toString());
    }

    @Test
    public void bridgeRoutesCallsByName() {
        final List<String> seen = new ArrayList<>();
        ICallJsResult jsResult = new ICallJsResult() {
            public void onSuccess(String data) {
                seen.add("ok " + data);
            }

            public void onFailure(String msg) {
                seen.add("fail " + msg);
            }
        };
        // The echo handler succeeds with its input in upper case, so "hi" comes back as "HI".
        CommonBridge.getInstace().callJsRegister("echo", new ICallJsRequest() {
            public void callJsResquest(String data, ICallJsResult result) {
                result.onSuccess(data.toUpperCase());
            }
        });
        CommonBridge.getInstace().callJsHandle("echo", "hi", jsResult);
        // No handler is registered under this name, so the result callback is expected to fail
        // with "entry is not found!".
        CommonBridge.getInstace().callJsHandle("nothing", "hi", jsResult);

        CommonBridge.getInstace().callNativeRegister("scan", new ICallNativeRequest() {
            public void callNativeRequest(Activity activity, String params, ICallNativeResult result) {
                JSONObject o = new JSONObject();
                o.put("code", params);
                result.onSuccess(o);
            }

            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                seen.add("result " + requestCode + "/" + resultCode);
            }
        });
        ICallNativeResult nativeResult = new ICallNativeResult() {
            public void onSuccess(JSONObject result) {
                seen.add("native " + result.getString("code"));
            }

            public void onFailure(String msg) {
                seen.add("native fail " + msg);
            }
        };
        // A null activity is acceptable here only because the registered handler never uses it.
        CommonBridge.getInstace().callNativeHandle(null, "scan", "42", nativeResult);
        // For an unknown native name, the failure message begins with that name.
        CommonBridge.getInstace().callNativeHandle(null, "pay", "1", nativeResult);
        // The activity result is routed by name to the registered request; RESULT_OK is -1, so the
        // entry reads "result 7/-1".
        CommonBridge.getInstace().onActivityResult("scan", 7, Activity.RESULT_OK, null);

        // The entries follow the call order, which shows that every callback ran synchronously
        // inside its handle or result call.
        assertEquals("[ok HI, fail entry is not found!, native 42, native fail pay entry is not found!, result 7/-1]",
                seen.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkIsDrawnBehindThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        TextView text = new TextView(activity);
        text.setBackgroundColor(Color.BLUE);
        page.addView(text);
        activity.setContentView(page);
        // Constructing the view with the activity is all the test does; no further call attaches
        // it.
        new CustomWaterMarkView(activity, new String[]{"张三 12345"});
        // Runs the posted main-thread work, so the watermark is in place before the checks.
        ShadowLooper.idleMainLooper();

        // The page's own blue background is cleared to transparent, leaving the watermark behind
        // it visible.
        assertEquals(Color.TRANSPARENT, ((android.graphics.drawable.ColorDrawable) text.getBackground()).getColor());
        Bitmap mark = ((BitmapDrawable) page.getBackground()).getBitmap();
        int marked = 0;
        // Samples every second pixel in each direction and counts a pixel only if it is fully
        // opaque and not white, so a plain white fill alone gives zero.
        for (int y = 0; y < mark.getHeight(); y += 2) {
            for (int x = 0; x < mark.getWidth(); x += 2) {
                int c = mark.getPixel(x, y);
                if (Color.alpha(c) == 255 && c != Color.WHITE) marked++;
            }
        }
        assertTrue("no watermark text drawn", marked > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkStandsBehindAPageOfASingleView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        activity.setContentView(text);
        new CustomWaterMarkView(activity, new String[]{"张三 12345"});
        ShadowLooper.idleMainLooper();
        // When the content is a single view rather than a group, the watermark bitmap becomes that
        // view's own background.
        assertTrue(text.getBackground() instanceof BitmapDrawable);
    }
}
