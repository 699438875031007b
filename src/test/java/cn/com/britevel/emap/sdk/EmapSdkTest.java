/*
 * Drives the EMAP client against the gateway from TestSupport.server() and waits on one shared
 * StringCallBack that stores either the response text or the failure. Responses are JSON envelopes
 * whose returnCode gives success (MS000A000) or an error code, and whose returnData is Base64 of
 * UTF-8 JSON, decoded by data(). An LDAP sign-in saves the user token and id in the CR_EMAP_CONFIG
 * preferences, with keys and values in Base64, and stored() reads them back. Before each test, two
 * static fields of CRLDAPIdentify are reset.
 */
package cn.com.britevel.emap.sdk;

import android.content.Context;
import android.util.Base64;

import com.britevel.cre.crv.portal.TestSupport;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.britevel.emap.sdk.appinfodetail.CRAPPInfoDetail;
import cn.com.britevel.emap.sdk.ldapidentify.CRLDAPIdentify;
import cn.com.britevel.emap.sdk.sslsocketpost.callback.StringCallBack;
import cn.com.britevel.emap.sdk.sslsocketpost.request.GetRequest;
import cn.com.britevel.emap.sdk.utils.CRAPIAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The EMAP gateway client against the replacement gateway: LDAP sign-in and its token, app info. */
@RunWith(RobolectricTestRunner.class)
public class EmapSdkTest {
    /**
     * Credentials and app identity these tests expect to be accepted; PASS + "x" serves as the
     * wrong password.
     */
    static final String USER = "zhangsan", PASS = "Zs@2026&ok", APPCODE = "CRVPORTAL", APP_TOKEN = "crvportal-app-token";

    private Context ctx;
    /**
     * Written by the callback and polled by await(); await clears answer, so each await waits for
     * a new response, but it never clears failure.
     */
    private String answer;
    private Exception failure;

    private final StringCallBack callback = new StringCallBack() {
        @Override
        public void onResponse(Request request, String response) {
            answer = response;
        }

        @Override
        public void onFailure(Request request, Exception e) {
            failure = e;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
        for (String f : new String[]{"sp", "refreshRunnable"}) { // kept from an earlier test's app
            // set(null, null) clears a static field, and setAccessible lets it be written whatever
            // its access.
            java.lang.reflect.Field field = CRLDAPIdentify.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private JSONObject await() throws Exception {
        // Polls for up to 15 seconds; a stored failure is rethrown, so the test fails with the
        // client's own exception, and text that is not JSON fails in the JSONObject constructor.
        TestSupport.waitFor(() -> answer != null || failure != null, 15000);
        if (failure != null) throw failure;
        JSONObject r = new JSONObject(answer);
        answer = null;
        return r;
    }

    private static JSONObject data(JSONObject envelope) throws Exception {
        // returnData is unwrapped Base64 of UTF-8 JSON text.
        return new JSONObject(new String(Base64.decode(envelope.getString("returnData"), Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    private String stored(String key) throws Exception {
        // The key is Base64 too, so "usertoken" is looked up under its encoded form; null means it
        // was never stored.
        String v = ctx.getSharedPreferences("CR_EMAP_CONFIG", Context.MODE_PRIVATE)
                .getString(Base64.encodeToString(key.getBytes("UTF-8"), Base64.NO_WRAP), null);
        return v == null ? null : new String(Base64.decode(v, Base64.NO_WRAP), "UTF-8");
    }

    private void checkLDAP(String pass) {
        CRLDAPIdentify.CRLDAPIdentifyParam p = new CRLDAPIdentify.CRLDAPIdentifyParam();
        p.setAppcode(APPCODE);
        p.setToken(APP_TOKEN);
        p.setApiversion("1.0");
        p.setTarget("ldap");
        p.setUserName(USER);
        p.setUserPass(pass);
        // Ten-second timeout; the outcome arrives through the shared callback.
        CRLDAPIdentify.checkLDAP(ctx, p, 10, TimeUnit.SECONDS, callback);
    }

    @Test
    public void ldapCheckStoresTheUserTokenThatLaterCallsCarry() throws Exception {
        checkLDAP(PASS);
        JSONObject r = await();
        assertEquals("MS000A000", r.getString("returnCode"));
        String token = stored("usertoken");
        // The token in the response body must equal the stored one, and the stored id must be the
        // name signed in with.
        assertEquals(data(r).getString("userToken"), token);
        assertEquals(USER, stored("userid"));

        // a call without a token of its own goes out with the stored user token and is accepted
        CRAPIAgent.getInstance(ctx).postEMAPString().setSysAppcode(APPCODE).setSysApicode("M0029000008")
                .setSysApiversion("1.0").addBizParam("title", Base64.encodeToString("t".getBytes(), Base64.NO_WRAP))
                .addBizParam("feedbackType", "advice").execute(callback);
        // The userId in the reply must be the signed-in name, which ties the call to the stored
        // sign-in.
        r = await();
        assertEquals("MS000A000", r.getString("returnCode"));
        assertEquals(USER, data(r).getString("userId"));

        // the scheduled refresh signs in again and replaces the token
        CRAPIAgent.getInstance(ctx).userTokenRefreshSchedule(true, 500);
        // Waits up to 15 seconds for the stored token to differ from the first; a failed read
        // counts as not yet changed.
        TestSupport.waitFor(() -> {
            try {
                return !token.equals(stored("usertoken"));
            } catch (Exception e) {
                return false;
            }
        }, 15000);
        // Turns the schedule off so that it does not keep running into later tests.
        CRAPIAgent.getInstance(ctx).userTokenRefreshSchedule(false, 0);
    }

    @Test
    public void wrongPasswordIsRefusedAndUnknownTokensAreTurnedAway() throws Exception {
        checkLDAP(PASS + "x");
        JSONObject r = await();
        // Refused credentials come back as ME000FB01, and no token is stored.
        assertEquals("ME000FB01", r.getString("returnCode"));
        assertNull(stored("usertoken"));

        CRAPPInfoDetail.getAPPInfo(ctx, ctx.getPackageName(), APPCODE, "no-such-token", "1.0", callback);
        // An app token the gateway does not know is turned away with ME000A002.
        assertEquals("ME000A002", await().getString("returnCode"));
    }

    @Test
    public void appInfoIsFetchedForThisPackage() throws Exception {
        CRAPPInfoDetail.getAPPInfo(ctx, ctx.getPackageName(), APPCODE, APP_TOKEN, "1.0", callback);
        JSONObject r = await();
        assertEquals("MS000A000", r.getString("returnCode"));
        JSONObject app = data(r);
        assertEquals(ctx.getPackageName(), app.getString("packageName"));
        // Only the scheme is checked, not the rest of the link.
        assertTrue(app.getString("downloadUrl").startsWith("https://"));
        assertNotEquals("", app.getString("appName"));
    }

    @Test
    public void getParamsArriveAsGivenAndARepeatedCallSendsTheSameUrl() throws Exception {
        // onBefore records each outgoing request before it is sent, so the exact URLs can be
        // compared afterwards.
        List<Request> sent = new ArrayList<>();
        StringCallBack record = new StringCallBack() {
            @Override
            public void onBefore(Request request) {
                sent.add(request);
            }

            @Override
            public void onResponse(Request request, String response) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }
        };
        GetRequest.GetRequestBuilder get = new GetRequest.GetRequestBuilder()
                .url("https://staff.example/portal/emp/empInfoPage").addParam("start", "0").addParam("wd", "R&D");
        for (int i = 0; i < 2; i++) { // the second is a retry through the same builder
            Response r = get.executeSync(record);
            assertEquals(200, r.code());
            // Closing the body releases the connection before the next call.
            r.body().close();
        }
        // "R&D" must arrive as one value, with its & encoded inside the value; a query size of 2
        // shows it was not split into a third parameter.
        assertEquals("R&D", sent.get(0).httpUrl().queryParameter("wd"));
        assertEquals(2, sent.get(0).httpUrl().querySize());
        // Reusing the builder must not add its parameters a second time, so both URLs are
        // identical.
        assertEquals(sent.get(0).urlString(), sent.get(1).urlString());
    }
}
