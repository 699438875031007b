/*
 * Turns each public method into one request. It builds a fresh JSON parameter object with oprid
 * and emplid (from the caller or the HRGlobalData session defaults) plus the keys for that call,
 * and send posts it with a fixed app code, version, token and the method's API code. post parses
 * the body into BaseModel with Gson, and postRaw passes the body on unparsed. checkLdap goes
 * through the LDAP SDK, and fetchRevertList through a plain GET. Each path ends in onSuccess or
 * onFail and then finish; if the session fields are unset, empty strings are sent for them.
 */
package com.britevel.cre.crv.portal.hr.net;

import android.content.Context;

import cn.com.britevel.emap.sdk.ldapidentify.CRLDAPIdentify;
import cn.com.britevel.emap.sdk.sslsocketpost.callback.StringCallBack;
import cn.com.britevel.emap.sdk.sslsocketpost.request.GetRequest;
import cn.com.britevel.emap.sdk.utils.CRAPIAgent;

import com.britevel.cre.crv.portal.hr.biz.attendance.model.OvertimeWorkModel;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.TheNormalWorkModel;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.AgentBaseBean;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动HR接口：经 EMAP 网关（CRAPIAgent.postEMAPString）调用 HRMS 服务，每个接口一个 API 代码，
 * 业务参数为 JSON（oprid、emplid 及各接口参数）。返回 {returnCode, returnDesc, returnData(BASE64)}，
 * 回调在主线程：成功 onSuccess，失败 onFail，之后 finish。
 */
public class HrRequestApi {

    /**
     * Used both as the gateway app code in send and as the LDAP app code in checkLdap.
     */
    private static final String APPCODE = "CRVPORTAL";
    /** 应用级 token：LDAP 校验前后均可调用 HR 接口 */
    private static final String APP_TOKEN = "crvportal-app-token";
    private static final String APIVERSION = "1.0";
    private static final String TAG = "HrRequestApi";
    /**
     * 30 seconds in milliseconds, used as the gateway connect timeout and as the LDAP timeout with
     * TimeUnit.MILLISECONDS.
     */
    private static final long TIMEOUT = 30 * 1000L;

    // API 代码
    private static final String CHECK_USER = "MHR0001";
    private static final String USER_TYPE = "MHR0002";
    private static final String PROFILE = "MHR0003";
    private static final String PAYMENT = "MHR0004";
    private static final String JOBS = "MHR0005";
    private static final String TEAM = "MHR0006";
    private static final String ANNUAL_LEAVE = "MHR0007";
    private static final String REST_HOLIDAY = "MHR0008";
    private static final String ATT_EXCEPTION = "MHR0009";
    private static final String ATT_CONFIRM = "MHR0010";
    private static final String LEAVE_TYPES = "MHR0011";
    private static final String SCHEDULE = "MHR0012";
    /**
     * Used by fetchTodo, fetchPendingDataWithoutnotify and fetchHrUnread; the first two send the
     * same request.
     */
    private static final String TODO = "MHR0020";
    private static final String DONE = "MHR0021";
    private static final String LAUNCHED = "MHR0022";
    /**
     * Shared by saveLeave and saveOverTime. FLOW_NEXT is likewise shared by fetchLeaveNext and
     * fetchOvertimeNext, which send identical parameters.
     */
    private static final String FLOW_SAVE = "MHR0023";
    private static final String FLOW_NEXT = "MHR0024";
    private static final String FLOW_DETAIL = "MHR0025";
    private static final String FLOW_COMMIT = "MHR0026";
    private static final String FLOW_APPROVE = "MHR0027";
    private static final String FLOW_TRANSFER = "MHR0028";
    private static final String REVOKE_SAVE = "MHR0029";
    private static final String REVOKE_COMMIT = "MHR0030";
    private static final String FLOW_SALARY = "MHR0031";
    private static final String FLOW_RESUME = "MHR0032";
    private static final String FLOW_FILE = "MHR0033";

    // ---------------------------------------------------------------- 用户

    /** 验证用户业务单元，返回原始报文（CRC_MOB_JOBS_VW）。 */
    public static void checkUser(Context ctx, RequestCallback<String> cb) {
        // Raw variant: the body reaches onSuccess without parsing, so onFail is called only for
        // transport failures.
        postRaw(ctx, CHECK_USER, biz(), cb);
    }

    /** LDAP 身份校验。 */
    public static void checkLdap(Context ctx, final RequestCallback<BaseModel> cb) {
        // Credentials come from HRGlobalData, so oprid and password must be set before this call.
        // The app code, version and token are the same constants that send uses.
        CRLDAPIdentify.CRLDAPIdentifyParam param = new CRLDAPIdentify.CRLDAPIdentifyParam();
        param.setAppcode(APPCODE);
        param.setApiversion(APIVERSION);
        param.setToken(APP_TOKEN);
        param.setTarget("HRMS");
        param.setUserName(HRGlobalData.oprid);
        param.setUserPass(HRGlobalData.password);
        try {
            // Response handling is shared with post through callback, so the LDAP result also
            // arrives as a BaseModel.
            CRLDAPIdentify.checkLDAP(ctx, param, TIMEOUT, TimeUnit.MILLISECONDS, callback(cb));
        } catch (IllegalArgumentException e) {
            // An invalid parameter makes checkLDAP throw at once. Reporting that through onFail
            // and then finish keeps the same callback contract as a network failure; a null
            // message becomes "null".
            cb.onFail(String.valueOf(e.getMessage()));
            cb.finish();
        }
    }

    /** 个人信息（CRC_MOB_PERS_VW）。 */
    public static void fetchUserInfo(Context ctx, RequestCallback<BaseModel> cb) {
        // Sends the same request as the no-argument fetchUserDetailInfo.
        profile(ctx, "CRC_MOB_PERS_VW", cb);
    }

    /** 员工属性（CRC_MOB_JOB_OTH：FS-职能/NFS-非职能）。 */
    public static void fetchUserType(Context ctx, RequestCallback<BaseModel> cb) {
        // Plain post with only the session oprid and emplid.
        post(ctx, USER_TYPE, biz(), cb);
    }

    public static void fetchUserDetailInfo(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_PERS_VW", cb);
    }

    /** 某员工（简历）的同一信息。 */
    public static void fetchUserDetailInfo(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        // A null oprid or emplid falls back to the session values inside biz, as in every overload
        // with these parameters.
        profile(ctx, oprid, emplid, "CRC_MOB_PERS_VW", cb);
    }

    public static void fetchUserPhone(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_PHO_VW", cb);
    }

    public static void fetchUserEmail(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_MAIL_VW", cb);
    }

    public static void fetchUserWorkHistory(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_ORG_VW", cb);
    }

    /**
     * Same request as fetchUserWorkHistory.
     */
    public static void fetchUserWorkHistory1(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_ORG_VW", cb);
    }

    /** 某员工（简历）的同一信息。 */
    public static void fetchUserWorkHistory1(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        profile(ctx, oprid, emplid, "CRC_MOB_ORG_VW", cb);
    }

    public static void fetchUserWorkHistory2(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_JOB_H_V", cb);
    }

    /** 某员工（简历）的同一信息。 */
    public static void fetchUserWorkHistory2(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        profile(ctx, oprid, emplid, "CRC_MOB_JOB_H_V", cb);
    }

    public static void fetchUserWorkNoCRCHistory(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_PWRK_VW", cb);
    }

    /** 某员工（简历）的同一信息。 */
    public static void fetchUserWorkNoCRCHistory(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        profile(ctx, oprid, emplid, "CRC_MOB_PWRK_VW", cb);
    }

    public static void fetchUserEducation(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_EDU_VW", cb);
    }

    /** 某员工（简历）的同一信息。 */
    public static void fetchUserEducation(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        profile(ctx, oprid, emplid, "CRC_MOB_EDU_VW", cb);
    }

    public static void fetchUserTraining(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_TRN_VW", cb);
    }

    /** 某员工（简历）的同一信息。 */
    public static void fetchUserTraining(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        profile(ctx, oprid, emplid, "CRC_MOB_TRN_VW", cb);
    }

    public static void fetchUserLanguage(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_LAN_VW", cb);
    }

    /** 某员工（简历）的同一信息。 */
    public static void fetchUserLanguage(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        profile(ctx, oprid, emplid, "CRC_MOB_LAN_VW", cb);
    }

    public static void fetchUserContractInfo(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_CNCT_VW", cb);
    }

    /** 某员工（简历）的同一信息。 */
    public static void fetchUserContractInfo(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        profile(ctx, oprid, emplid, "CRC_MOB_CNCT_VW", cb);
    }

    public static void fetchUserHonor(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_HON_VW", cb);
    }

    /** 某员工（简历）的同一信息。 */
    public static void fetchUserHonor(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        profile(ctx, oprid, emplid, "CRC_MOB_HON_VW", cb);
    }

    public static void fetchUserCertificate(Context ctx, RequestCallback<BaseModel> cb) {
        profile(ctx, "CRC_MOB_TIT_VW", cb);
    }

    /** 某员工（简历）的同一信息。 */
    public static void fetchUserCertificate(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        profile(ctx, oprid, emplid, "CRC_MOB_TIT_VW", cb);
    }

    /** 工资单（returnData 为 3DES 密文），需登录密码。 */
    public static void fetchUserPayment(Context ctx, Calendar month, RequestCallback<BaseModel> cb) {
        // Unlike the profile calls, this adds the session password and a period key to the default
        // parameters.
        JSONObject biz = biz();
        put(biz, "password", HRGlobalData.password);
        // Keeps only the year and month, zero-padded: any day in March of year Y is sent as
        // "Y-03".
        put(biz, "period", new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime()));
        post(ctx, PAYMENT, biz, cb);
    }

    // ---------------------------------------------------------------- 团队

    /** 员工的任职记录（CRC_MOB_JOBS_VW），oprid/emplid 为空时为当前用户。 */
    public static void fetchEmlopyeeRecordId(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        // A null oprid or emplid falls back to the session values. An empty string is sent as is,
        // since biz checks only for null.
        post(ctx, JOBS, biz(oprid, emplid), cb);
    }

    /** 某任职记录下的下属（CRC_MOB_SUP_VW）。 */
    public static void fetchTeamInfo(Context ctx, String suplrcd, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz(oprid, emplid);
        // suplrcd is the only extra key; a null value is sent as an empty string by put.
        put(biz, "suplrcd", suplrcd);
        post(ctx, TEAM, biz, cb);
    }

    // ---------------------------------------------------------------- 考勤

    public static void fetchUserYearHoliday(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        // Same parameters as fetchUserRestHoliday; only the API code differs.
        post(ctx, ANNUAL_LEAVE, biz(oprid, emplid), cb);
    }

    public static void fetchUserRestHoliday(Context ctx, String oprid, String emplid, RequestCallback<BaseModel> cb) {
        post(ctx, REST_HOLIDAY, biz(oprid, emplid), cb);
    }

    /** 月度考勤异常：type "01" 正常班次（CRC_MOB_NM_ABS），"02" 加班（CRC_MOB_OT_ABS）。 */
    public static void fetchUserAttendanceException(Context ctx, String oprid, String emplid, Calendar month,
                                                    String type, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz(oprid, emplid);
        // Same year-month formatting as fetchUserPayment; type is sent unchanged.
        put(biz, "period", new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime()));
        put(biz, "type", type);
        post(ctx, ATT_EXCEPTION, biz, cb);
    }

    /** 确认正常班次异常。 */
    public static void confirmUserAttendanceException(Context ctx, TheNormalWorkModel.Normal_Entity entity,
                                                      String comment, RequestCallback<BaseModel> cb) {
        // oprid comes from the session, while emplid is taken from the entity being confirmed.
        JSONObject biz = biz(null, entity.EMPLID);
        // Type "01" here matches the normal-shift type used by fetchUserAttendanceException.
        put(biz, "type", "01");
        put(biz, "shiftdate", entity.CRC_SHIFT_DATE);
        put(biz, "shiftid", entity.CRC_SHIFT_ID);
        put(biz, "punchtype", entity.CRC_PUNCH_TYPE);
        put(biz, "comment", comment);
        // Both confirm methods post to ATT_CONFIRM; the type key tells them apart.
        post(ctx, ATT_CONFIRM, biz, cb);
    }

    /** 确认加班异常。 */
    public static void confirmUserAddAttendanceException(Context ctx, OvertimeWorkModel.Ot_Entity entity,
                                                         String comment, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz(null, entity.EMPLID);
        // Overtime records are identified by SEQNO instead of the shift date and id used for
        // normal shifts.
        put(biz, "type", "02");
        put(biz, "seqno", entity.SEQNO);
        put(biz, "punchtype", entity.CRC_PUNCH_TYPE);
        put(biz, "comment", comment);
        post(ctx, ATT_CONFIRM, biz, cb);
    }

    /** 班次表（CRC_MOB_ATT_VW），日期 yyyy-MM-dd。 */
    public static void fetchScheduleDetail(Context ctx, String begin, String end, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz();
        // The begin and end strings are sent unchanged; nothing here checks their format or order.
        put(biz, "begindt", begin);
        put(biz, "enddt", end);
        post(ctx, SCHEDULE, biz, cb);
    }

    // ---------------------------------------------------------------- 请假、加班

    /** 假期类型（CRC_MOB_VOC_VW）。 */
    public static void fetchLeaveTypeList(Context ctx, RequestCallback<BaseModel> cb) {
        post(ctx, LEAVE_TYPES, biz(), cb);
    }

    /** 保存请假单（草稿），返回 CRC_MOB_WF_RTN（含 CRC_EOAW_ID）。 */
    public static void saveLeave(Context ctx, JSONObject content, RequestCallback<BaseModel> cb) {
        // content is sent as given. biz() is not applied, so no oprid or emplid are added here.
        post(ctx, FLOW_SAVE, content, cb);
    }

    /** 保存加班单（草稿）。 */
    public static void saveOverTime(Context ctx, JSONObject content, RequestCallback<BaseModel> cb) {
        // Same endpoint and handling as saveLeave; only the content tells the two apart.
        post(ctx, FLOW_SAVE, content, cb);
    }

    /** 已保存请假单的内容与审批人（CRC_MOB_WF_LEV）。 */
    public static void fetchLeaveNext(Context ctx, String eoawid, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz();
        put(biz, "eoawid", eoawid);
        // eoawid identifies the saved form; the commit, approve, transfer and revoke calls use the
        // same key.
        post(ctx, FLOW_NEXT, biz, cb);
    }

    /** 已保存加班单的内容与审批人（CRC_MOB_WF_OT）。 */
    public static void fetchOvertimeNext(Context ctx, String eoawid, RequestCallback<BaseModel> cb) {
        // Sends exactly what fetchLeaveNext sends.
        JSONObject biz = biz();
        put(biz, "eoawid", eoawid);
        post(ctx, FLOW_NEXT, biz, cb);
    }

    /** 提交已保存的单据。 */
    public static void commitOrder(Context ctx, String eoawid, String inftype, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz();
        put(biz, "eoawid", eoawid);
        // inftype names the flow type; HRGlobalData.inftype2 holds the overtime code.
        put(biz, "inftype", inftype);
        post(ctx, FLOW_COMMIT, biz, cb);
    }

    /** 流程详情（按流程类型返回：请假 CRC_MOB_WF_DTL，加班 CRC_MOB_WF_OT）。 */
    public static void fetchDetailLeaveType(Context ctx, ExaminationAndApprovalModel.Entity entity, RequestCallback<BaseModel> cb) {
        // Delegates with a null type, which put sends as "". The flow id comes from the list
        // entity.
        fetchDetailDimission(ctx, entity.CRC_EOAW_ID, null, entity.CRC_FLOWID, cb);
    }

    public static void fetchOvertimeDetail(Context ctx, ExaminationAndApprovalModel.Entity entity, RequestCallback<BaseModel> cb) {
        // Same call as fetchDetailLeaveType.
        fetchDetailDimission(ctx, entity.CRC_EOAW_ID, null, entity.CRC_FLOWID, cb);
    }

    /**
     * 审批操作：01 同意，03 退回，04 拒绝，07 转办，08 撤回，11 催办。
     */
    public static void approveOrder(Context ctx, String eoawid, String action, String notes, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz();
        put(biz, "eoawid", eoawid);
        // action is sent without checking, and null notes become "".
        put(biz, "action", action);
        put(biz, "notes", notes);
        post(ctx, FLOW_APPROVE, biz, cb);
    }

    /** 转办给他人。 */
    public static void approveRevert(Context ctx, String eoawid, String empId, String notes, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz();
        put(biz, "eoawid", eoawid);
        // The target employee id is sent under the key "agent".
        put(biz, "agent", empId);
        put(biz, "notes", notes);
        post(ctx, FLOW_TRANSFER, biz, cb);
    }

    /** 销假：type "01" 保存撤销申请（返回新的 CRC_EOAW_ID），"02" 提交。 */
    public static void cancleLeaveSave(Context ctx, String eoawid, String reason, String type, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz();
        put(biz, "eoawid", eoawid);
        put(biz, "reason", reason);
        put(biz, "type", type);
        // REVOKE_SAVE is used for both type values; only the type key differs.
        post(ctx, REVOKE_SAVE, biz, cb);
    }

    /** 提交已保存的撤销申请。 */
    public static void cancleLeaveCommit(Context ctx, String eoawid, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz();
        put(biz, "eoawid", eoawid);
        post(ctx, REVOKE_COMMIT, biz, cb);
    }

    public static void cancleLeaveSave1(Context ctx, String eoawid, RequestCallback<BaseModel> cb) {
        // Sends the REVOKE_COMMIT request, exactly as cancleLeaveCommit does.
        cancleLeaveCommit(ctx, eoawid, cb);
    }

    // ---------------------------------------------------------------- 审批

    /** 待我审批（CRC_MOB_WF_HIS）。 */
    public static void fetchTodo(Context ctx, RequestCallback<BaseModel> cb) {
        post(ctx, TODO, biz(), cb);
    }

    public static void fetchPendingDataWithoutnotify(Context ctx, RequestCallback<BaseModel> cb) {
        // Same request as fetchTodo.
        post(ctx, TODO, biz(), cb);
    }

    /** 首页待办数量，返回原始报文。 */
    public static void fetchHrUnread(Context ctx, RequestCallback<String> cb) {
        // Same request as fetchTodo, but the raw body is returned, so the caller parses the count
        // itself.
        postRaw(ctx, TODO, biz(), cb);
    }

    /** 我已审批。 */
    public static void fetchFinishDo(Context ctx, RequestCallback<BaseModel> cb) {
        post(ctx, DONE, biz(), cb);
    }

    /** 我发起的流程，flowIds 以逗号分隔。 */
    public static void fetchApprove(Context ctx, String flowIds, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz();
        // flowIds is sent as one string; it is not split or checked here.
        put(biz, "flowids", flowIds);
        post(ctx, LAUNCHED, biz, cb);
    }

    /** 流程详情，type 为 istodo/isdone/ismine 或空。 */
    public static void fetchDetailDimission(Context ctx, String eoawid, String type, String flowId, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz();
        put(biz, "eoawid", eoawid);
        // A null type or flowId is sent as "" because put replaces null values.
        put(biz, "type", type);
        put(biz, "flowid", flowId);
        post(ctx, FLOW_DETAIL, biz, cb);
    }

    /** 流程中的薪资明细。 */
    public static void fetchWorkDetailSalary(Context ctx, String eoawid, String type, String flowId, RequestCallback<BaseModel> cb) {
        // Same parameters as fetchDetailDimission, under the FLOW_SALARY code.
        JSONObject biz = biz();
        put(biz, "eoawid", eoawid);
        put(biz, "type", type);
        put(biz, "flowid", flowId);
        post(ctx, FLOW_SALARY, biz, cb);
    }

    /** 招聘需求流程详情（简历）。 */
    public static void fetchDetailJianli(Context ctx, String eoawid, String type, RequestCallback<BaseModel> cb) {
        // Sends no flowid key, unlike the detail and file calls.
        JSONObject biz = biz();
        put(biz, "eoawid", eoawid);
        put(biz, "type", type);
        post(ctx, FLOW_RESUME, biz, cb);
    }

    /** 流程附件（returnData 为文件内容）。 */
    public static void fetchDetailFile(Context ctx, String eoawid, String fileName, String flowId, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz();
        put(biz, "eoawid", eoawid);
        put(biz, "filename", fileName);
        put(biz, "flowid", flowId);
        post(ctx, FLOW_FILE, biz, cb);
    }

    public static void fetchDetailJianLiFile(Context ctx, String eoawid, String fileName, RequestCallback<BaseModel> cb) {
        // Passes a null flow id, which put sends as "".
        fetchDetailFile(ctx, eoawid, fileName, null, cb);
    }

    /** 转办人查询（员工信息页，GET 完整地址）。 */
    public static void fetchRevertList(String url, final RequestCallback<AgentBaseBean> cb) {
        // Does not go through send: the URL is used as given, with no gateway system fields, no
        // JSON parameters and no timeout set here.
        new GetRequest.GetRequestBuilder().url(url).tag(TAG).build().execute(new StringCallBack() {
            @Override
            public void onResponse(Request request, String response) {
                AgentBaseBean bean = null;
                // Parse errors are swallowed here and show up as the fixed failure message below.
                // Gson also returns null for an empty body, which takes the same path.
                try {
                    bean = new Gson().fromJson(response, AgentBaseBean.class);
                } catch (Exception e) {
                    // handled below
                }
                if (bean != null) {
                    cb.onSuccess(bean);
                } else {
                    cb.onFail("返回数据错误");
                }
                // finish follows both onSuccess and onFail.
                cb.finish();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                cb.onFail(String.valueOf(e));
                cb.finish();
            }
        });
    }

    // ---------------------------------------------------------------- 内部

    private static void profile(Context ctx, String view, RequestCallback<BaseModel> cb) {
        // All profile requests share the PROFILE code and differ only in the view key.
        profile(ctx, null, null, view, cb);
    }

    private static void profile(Context ctx, String oprid, String emplid, String view, RequestCallback<BaseModel> cb) {
        JSONObject biz = biz(oprid, emplid);
        put(biz, "view", view);
        post(ctx, PROFILE, biz, cb);
    }

    private static JSONObject biz() {
        // Parameters for the session user.
        return biz(null, null);
    }

    /** 业务参数：oprid、emplid（为空时取当前用户）。 */
    private static JSONObject biz(String oprid, String emplid) {
        // A new object on each call, so two requests never share one parameter object.
        JSONObject biz = new JSONObject();
        put(biz, "oprid", oprid != null ? oprid : HRGlobalData.oprid);
        // Only null triggers the fallback. An emplid of "" is sent as "", while null becomes
        // HRGlobalData.emplid, which in turn becomes "" if it is unset.
        put(biz, "emplid", emplid != null ? emplid : HRGlobalData.emplid);
        return biz;
    }

    private static void put(JSONObject biz, String key, String value) {
        try {
            // Null values become "", so each key is present in the request. A JSONException is
            // printed and that key is left out instead of failing the call.
            biz.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void post(Context ctx, String apicode, JSONObject biz, RequestCallback<BaseModel> cb) {
        // Wraps the caller's callback so the body is parsed into BaseModel.
        send(ctx, apicode, biz, callback(cb));
    }

    private static void postRaw(Context ctx, String apicode, JSONObject biz, final RequestCallback<String> cb) {
        send(ctx, apicode, biz, new StringCallBack() {
            @Override
            public void onResponse(Request request, String response) {
                // Any body, including one that describes a business error, goes to onSuccess, so
                // the caller must inspect it.
                cb.onSuccess(response);
                cb.finish();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                cb.onFail(String.valueOf(e));
                cb.finish();
            }
        });
    }

    private static void send(Context ctx, String apicode, JSONObject biz, StringCallBack callBack) {
        // Every gateway call uses the same app code, version, token, tag and timeout and sets the
        // encryption flag; only the API code and the parameters change.
        CRAPIAgent.getInstance(ctx).postEMAPString()
                .setSysAppcode(APPCODE)
                .setSysApiversion(APIVERSION)
                .setSysToken(APP_TOKEN)
                .setSysApicode(apicode)
                .setSysIsencrypt(true)
                .addBizReqJSONData(biz)
                .tag(TAG)
                .build()
                .connTimeOut(TIMEOUT)
                .execute(callBack);
    }

    /** 报文转 BaseModel。 */
    private static StringCallBack callback(final RequestCallback<BaseModel> cb) {
        return new StringCallBack() {
            @Override
            public void onResponse(Request request, String response) {
                BaseModel model = null;
                try {
                    // Parse failures are caught and, like a null result from an empty body,
                    // reported as "返回数据错误".
                    model = new Gson().fromJson(response, BaseModel.class);
                } catch (Exception e) {
                    // handled below
                }
                if (model != null) {
                    cb.onSuccess(model);
                } else {
                    cb.onFail("返回数据错误");
                }
                cb.finish();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // String.valueOf(e) gives the exception's toString, which is its class name plus
                // its message.
                cb.onFail(String.valueOf(e));
                cb.finish();
            }
        };
    }
}
