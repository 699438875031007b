/*
 * Exercises the RABSSDP token SDK under Robolectric against the test server started by
 * TestSupport.server. setUp clears the SDK's static singletons and the app access token by
 * reflection, configures the SDK for the PRO environment and waits until an app token is held, so
 * each test starts signed out with an app token. Calls are asynchronous: call clears ok, runs the
 * request and waits until the answer callback sets ok after storing result, error and uuid, which
 * the assertions then read. Some tests reach the private httpDispatch to start app token fetches
 * after changing the config, and one tampers with a user token through SdkApi.SSDP_TOKENS.
 */
package com.britevel.ssdp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.ssdp.apptoken.AccessTokenManager;
import com.britevel.ssdp.apptoken.AppTokenTask;
import com.britevel.ssdp.back.ErrorInfo;
import com.britevel.ssdp.bean.ResultBean;
import com.britevel.ssdp.common.HttpDispatch;
import com.britevel.ssdp.common.IProcessCallback;
import com.britevel.ssdp.usertoken.FetchUserTokenParam;
import com.britevel.ssdp.usertoken.UserTokenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.SdkApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The SSDP token SDK against the replacement token gateway: app token, user sign-in, signed requests. */
@RunWith(RobolectricTestRunner.class)
public class RABSSDPTest {
    /**
     * PASS is the good password; wrongPasswordIsRefused appends "x" to get a refused one.
     */
    static final String USER = "zhangsan", PASS = "Zs@2026&ok";
    /**
     * Echo API with MD5 signing and user-token auth; its replies carry the caller's User_ID and
     * the sent REQUEST_DATA.
     */
    static final ROAApiInfo ECHO = new ROAApiInfo().setApiId("crc.portal.echo").setApiVersion("1.0")
            .setSignType(ROASignType.ROASingType_MD5).setApiAuthType(ROAApiAuthType.ROAApiAuthType_UserToken);

    private RABSSDP sdk;
    private SSDPAPIConfig config;
    /**
     * Null means no answer yet; call waits for it to become non-null.
     */
    private Boolean ok;
    private ResultBean result;
    private ErrorInfo error;
    private String uuid;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // the SDK's singletons keep an earlier test's app
        reset(RABSSDP.class, "openAPI", null);
        reset(RABSSDP.class, "mContext", null);
        reset(UserTokenManager.class, "userTokenManager", null);
        // appAccessToken is an instance field of the singleton, so it is cleared on getInstance()
        // rather than through reset, which only sets static fields.
        Field f = AccessTokenManager.class.getDeclaredField("appAccessToken");
        f.setAccessible(true);
        f.set(AccessTokenManager.getInstance(), null);

        Context ctx = RuntimeEnvironment.getApplication();
        config = new SSDPAPIConfig();
        config.serverUrl = RABSSDP.PRT_SERVER_URL;
        config.partnerId = "CRV";
        config.appSubId = "crvportal";
        config.appToken = "crvportal-ssdp-app-token";
        config.signToken = "crvportal-ssdp-sign-token";
        config.businessEncryptKey = "crvportal-business-key-0001";
        sdk = RABSSDP.getInstance(ctx);
        sdk.initConfig(config, RABSSDP.SSDPEnv.PRO);
        // Each test starts only after the app token fetch started by initConfig has filled the
        // token, waiting up to 15000.
        TestSupport.waitFor(() -> !AccessTokenManager.getInstance().getToken().isEmpty(), 15000);
    }

    /**
     * Sets a static field, whatever its visibility, by passing null as the target.
     */
    private static void reset(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private void call(Runnable r) {
        // Cleared first so an answer left over from an earlier call cannot end the wait.
        ok = null;
        r.run();
        TestSupport.waitFor(() -> ok != null, 15000);
    }

    private void answer(boolean success, ResultBean resultBean, ErrorInfo errorInfo, String id) {
        result = resultBean;
        error = errorInfo;
        uuid = id;
        // ok is set last because call waits on it; result, error and uuid are already in place
        // when the wait ends.
        ok = success;
    }

    private void login(String pass) {
        FetchUserTokenParam p = new FetchUserTokenParam();
        p.User_ID = USER;
        p.User_key = pass;
        call(() -> sdk.loginWithUserInfo(p, 3600, this::answer));
    }

    @Test
    public void signedInUserMakesSignedRequests() throws Exception {
        login(PASS);
        assertTrue(ok);
        assertTrue(sdk.isLogin());
        // The token the SDK keeps for the signed-in uuid equals the User_Token in the login reply.
        assertEquals(sdk.getUserTokenInfo(uuid).getString("userToken"), JSON.parseObject(result.RESPONSE.RETURN_DATA).getString("User_Token"));

        // The parameters include a slash and Chinese text; the echo returns them under
        // REQUEST_DATA.
        call(() -> sdk.postRequest(ECHO, "{\"path\":\"a/b\",\"n\":\"中文\"}", this::answer));
        assertTrue(ok);
        JSONObject echo = JSON.parseObject(result.RESPONSE.RETURN_DATA);
        assertEquals(USER, echo.getString("User_ID"));
        assertEquals("a/b", echo.getJSONObject("REQUEST_DATA").getString("path"));

        // 3DES-encrypted business data: the gateway reads it and answers encrypted, the SDK decrypts
        ROAApiInfo secret = new ROAApiInfo().setApiId("crc.portal.echo").setApiVersion("1.0").setShouldEncryptParam(true)
                .setSignType(ROASignType.ROASingType_MD5).setApiAuthType(ROAApiAuthType.ROAApiAuthType_UserToken);
        call(() -> sdk.postRequest(secret, "{\"salary\":\"1\"}", this::answer));
        assertTrue(ok);
        // Here REQUEST_DATA comes back as a string holding JSON, so it is parsed a second time.
        assertEquals("1", JSON.parseObject(JSON.parseObject(result.RESPONSE.RETURN_DATA).getString("REQUEST_DATA")).getString("salary"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        login(PASS + "x");
        assertFalse(ok);
        // E0MI0010 is the gateway code this test expects for a wrong password.
        assertEquals("E0MI0010", error.SSDPCode);
        assertFalse(sdk.isLogin());
    }

    @Test
    public void expiredUserTokenIsRefreshedAndTheRequestRetried() throws Exception {
        login(PASS);
        String token = sdk.getUserTokenInfo(uuid).getString("userToken");
        // Marks the server's record of this token as expired, so the next signed request meets an
        // expired token.
        SdkApi.SSDP_TOKENS.get(token).put("expires", 0L);

        call(() -> sdk.postRequest(ECHO, "{\"q\":\"1\"}", this::answer));
        assertTrue(ok);
        assertEquals(USER, JSON.parseObject(result.RESPONSE.RETURN_DATA).getString("User_ID"));
        // The request succeeds and the SDK now holds a different user token than the expired one.
        assertNotEquals(token, UserTokenManager.getInstance().getUserToken());
    }

    private HttpDispatch dispatch() throws Exception {
        Field f = RABSSDP.class.getDeclaredField("httpDispatch");
        f.setAccessible(true);
        return (HttpDispatch) f.get(sdk);
    }

    @Test
    public void failedAppTokenFetchIsReportedToAWaitingLogin() throws Exception {
        // Changes the config object already handed to initConfig, then starts a fresh app token
        // fetch with it.
        config.appToken = "revoked-app-token";
        dispatch().fetchToken(null);
        login(PASS);
        assertFalse(ok);
    }

    @Test
    public void loginWaitingOnAFailedFirstAppTokenFetchIsToldOnceAndNotReplayed() throws Exception {
        config.appToken = "revoked-app-token";
        // Clearing the stored token makes the login wait on a fetch that then fails.
        AccessTokenManager.getInstance().clearAccessToken(RuntimeEnvironment.getApplication());
        dispatch().fetchToken(null);
        int[] told = {0};
        FetchUserTokenParam p = new FetchUserTokenParam();
        p.User_ID = USER;
        p.User_key = PASS;
        // Counts how many times the login callback runs.
        call(() -> sdk.loginWithUserInfo(p, 3600, (s, r, e, id) -> {
            told[0]++;
            answer(s, r, e, id);
        }));
        assertFalse(ok);

        config.appToken = "crvportal-ssdp-app-token";
        // Restores the good app token and fetches again; a later login succeeds.
        dispatch().fetchToken(null);
        TestSupport.waitFor(() -> !AccessTokenManager.getInstance().getToken().isEmpty(), 15000);
        login(PASS);
        assertTrue(ok);
        // The earlier failed login was answered exactly once and not run again when the token
        // later arrived.
        assertEquals(1, told[0]);
    }

    @Test
    public void malformedAppTokenReplyDoesNotBlockLaterFetches() {
        int[] sent = {0};
        // The sender is faked: it counts requests and answers HTTP 200 with an HTML body instead
        // of JSON.
        AppTokenTask task = new AppTokenTask(RuntimeEnvironment.getApplication(), (request, cb) -> {
            sent[0]++;
            cb.onResult(request, 200, "<html>proxy error</html>", null);
        });
        IProcessCallback answer = new IProcessCallback() {
            @Override public void onFail(ResultBean resultBean, ErrorInfo errorInfo) {
                ok = false;
            }

            @Override public void onSuccess(ResultBean resultBean) {
                ok = true;
            }
        };
        task.getAppToken(null, answer);
        task.getAppToken(null, answer);
        // Both calls reach the sender, so the bad reply did not block the second fetch; the
        // callback is checked without waiting, as it runs within getAppToken here.
        assertEquals(2, sent[0]);
        assertFalse(ok);
    }

    @Test
    public void requestWithoutParamsIsSentAndAnswered() {
        login(PASS);
        // Null params are still sent and answered by the echo API.
        call(() -> sdk.postRequest(ECHO, null, this::answer));
        assertTrue(ok);
        assertEquals(USER, JSON.parseObject(result.RESPONSE.RETURN_DATA).getString("User_ID"));
    }
}
