package com.britevel.cre.crv.portal.newhome.net;

import com.britevel.cre.crv.portal.addressbook.data.entity.AddressBookDepartmentItem;
import com.britevel.cre.crv.portal.common.data.entity.AccountPwdBean;
import com.britevel.cre.crv.portal.common.net.douwnload.DownLoadCallback;
import com.britevel.cre.crv.portal.common.util.HttpUtil;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.bean.AppVersionBean;
import com.britevel.cre.crv.portal.newhome.bean.DepartMentResultBean;
import com.britevel.cre.crv.portal.newhome.bean.UserInfoBaseBean;
import com.britevel.cre.crv.portal.news.common.data.entity.NewsBean;
import com.britevel.cre.crv.portal.news.common.data.entity.NewsResultBean;
import com.britevel.cre.crv.portal.ruitravel.bean.RunBaseBean;
import com.britevel.cre.crv.portal.salesreport.bean.SalesBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceApi {

    private static ServiceApi instance;
    private String userLoginId = "";

    public static synchronized ServiceApi getInstace() {
        if (null == instance) {
            instance = new ServiceApi();
        }

        return instance;
    }

    /**
     * 身份验证
     *
     * @param account  账号
     * @param pwd      密码
     * @param callback 回调
     */
    public void checkUserAndPasswd(String account, String pwd, final RequestCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        try {
            params.put("pwd", URLEncoder.encode(pwd, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil.checkAccountPwdPost("https://portal.example/v/api/login", params, true,
                new Gson().toJson(params), new RequestCallback<AccountPwdBean>() {
                    @Override
                    public void onSuccess(AccountPwdBean result) {
                        if (result != null && result.code == 200) {
                            LogUtils.i("验证用户结果是:" + result.toString());
                            callback.onSuccess("登录成功");
                        } else {
                            callback.onFail("登录失败");

                        }
                    }

                    @Override
                    public void onFail(final String error) {
                        LogUtils.i("验证用户失败是:" + error);
                        callback.onFail("" + error);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void finish() {

                    }
                });

    }

    /**
     * 根据用户id获取用户信息
     *
     * @param userId   用户id
     * @param callback 回调
     */

    public void fetchUserInfoAndToken(String userId, String accountPwd, final RequestCallback<UserInfoBaseBean> callback) {
        String userInfoUrl = "https://portal.example/portal/emp/queryEmpByOprId?oprId=" + userId.toUpperCase();
        HttpUtil.get(userInfoUrl, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("获取用户的信息是:" + result);
                UserInfoBaseBean userInfoBaseBean = new Gson().fromJson(result, UserInfoBaseBean.class);
                if (null != userInfoBaseBean && null != userInfoBaseBean.data) {
                    callback.onSuccess(userInfoBaseBean);
                } else {
                    callback.onFail("获取用户信息失败");
                }
            }

            @Override
            public void onFail(final String error) {
                callback.onFail("获取用户信息失败" + error);
                LogUtils.i("获取用户信息失败:" + error);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * 获取应用的版本信息
     *
     * @param callback 回调接口
     */

    public void fetchUpdateVersion(final RequestCallback<AppVersionBean> callback) {

        String url = "https://appstore.example/MDM_SERVICE/appInfoDetail/getAppInfo?appPackageName=com.britevel.cre.crv.portal&devicefamily=a";
        HttpUtil.get(url, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("获取到的版本信息是:" + result);
                AppVersionBean appVersionBean = new Gson().fromJson(result, AppVersionBean.class);
                if (null != appVersionBean && "SUCCEED".equals(appVersionBean.returnCode)) {
                    callback.onSuccess(appVersionBean);
                } else {
                    callback.onFail("获取版本信息失败");
                }
            }

            @Override
            public void onFail(final String error) {
                callback.onFail("获取版本信息失败:" + error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }


    /**
     * 请求该用户是否有授权
     *
     * @param userId  用户id
     * @param sysCode 系统码
     */

    public void fetchUserAuthorInfo(String userId, String sysCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("sysid", sysCode);
        HttpUtil.get("", params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("用户授权结果是:" + result);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i("用户授权结果是:" + error);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * 保存用户的授权信息
     *
     * @param userId   用户id
     * @param sysCode  系统码
     * @param userName 用户信息
     */
    public void saveUserAuthorInfo(String userId, String sysCode, String userName) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("sysid", sysCode);
        params.put("info", userName);
        HttpUtil.post("", params, new Gson().toJson(params), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("保存用户授权结果是:" + result);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i("保存用户授权结果是:" + error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * 获取邮箱的未读数量
     *
     * @param callback 回调接口
     */

    public void fetchMailUnReadCount(String url, final RequestCallback<String> callback) {
        HttpUtil.get(url, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("邮箱未读数量是:" + result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i("邮箱未读数量请求失败:" + error);
                callback.onFail(error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * 获取KCOOL的未读信息
     *
     * @param callback 回调
     */

    public void fetchKcoolUnReadCount(String url, final RequestCallback<String> callback) {

        HttpUtil.get(url, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * 请求OA的相关的通知
     *
     * @param url      请求网址
     * @param callback 回调
     */
    public void fetchOaUnReadCount(String url, final RequestCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "0");
        params.put("personname", SharePreferencesUtils.getInstance().getStringValue("userName"));
        params.put("start", "0");
        params.put("docnum", "0");

        HttpUtil.get(url, params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("oa未读结果是" + result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i("oa未读请求失败" + error);
                callback.onFail(error);

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * 获取销售快报的数据
     *
     * @param url      请求的网址
     * @param params   参数
     * @param callback 回调接口
     */
    public void fetchSaleData(String url, Map<String, Object> params, final RequestCallback<List<SalesBean>> callback) {
        LogUtils.i("销售快报的url是:" + url);
        HttpUtil.get(url, params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("销售快报请求结果是:" + result);

                try {
                    JSONObject object = new JSONObject(result);
                    String dataStr = object.getString("MessageData");
                    JSONArray array = new JSONArray(dataStr);
                    List<SalesBean> salesList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String datas = array.getString(i);
                        SalesBean sales = new Gson().fromJson(datas, SalesBean.class);
                        salesList.add(sales);
                    }

                    callback.onSuccess(salesList);
                } catch (Exception e) {
                    LogUtils.i("json转换异常");
                    callback.onFail("请求失败" + e.getMessage());
                }


            }

            @Override
            public void onFail(String error) {
                callback.onFail("销售快报请求失败" + error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * 获取邮箱的token值
     *
     * @param url      请求网址
     * @param params   参数
     * @param callback 回调
     */
    public void fetchEmailToken(String url, Map<String, Object> params, final RequestCallback<String> callback) {
        HttpUtil.post(url, params, null, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtils.i("获取邮箱token结果已返回");
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (0 == code) {
                        // 成功
                        String email = object.getString("result");
                        callback.onSuccess(email);
                    } else {
                        // 失败
                        String message = object.getString("message");
                        callback.onFail(message);
                    }

                } catch (Exception e) {
                    callback.onFail("获取邮箱token失败");

                }
            }

            @Override
            public void onFail(String error) {
                LogUtils.i("获取邮箱token失败" + error);
                callback.onFail("" + error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }


    /**
     * 判断是否有权限
     *
     * @param userId   用户id
     * @param callback 回调
     */

    public void fetchRunAuthor(String userId, String apicode, final RequestCallback<RunBaseBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("apicode", apicode);
        params.put("userid", userId);
        params.put("moduleid", "travel");
        String jsonStr = new Gson().toJson(params);
        // 对传递的参数加密处理
        String biz = DTTBase64.encode(jsonStr.getBytes());

        LogUtils.i("加密前的参数是" + new Gson().toJson(params));
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("biz", biz);

        LogUtils.i("加密后的字段是" + biz);
        HttpUtil.post("https://portal.example/v/app/api/v1/travel/checkUserModuleVerify", bodyParams, null, new Gson().toJson(bodyParams), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("获取润工作的授权结果是:" + result);
                RunBaseBean baseBean = new Gson().fromJson(result, RunBaseBean.class);
                if (null != baseBean && "0".equals(baseBean.code)) {
                    callback.onSuccess(baseBean);
                } else {

                    callback.onFail("获取授权失败");
                }
            }

            @Override
            public void onFail(String error) {
                LogUtils.i("获取润工作的授权失败：" + error);
                callback.onFail("" + error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });


    }

    /**
     * 保存用户的润工作权限
     *
     * @param userId   用户id
     * @param apiCode  api
     * @param callback 回调
     */

    public void saveRunAuthor(String userId, String apiCode, final RequestCallback<RunBaseBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("apicode", apiCode);
        params.put("userid", userId);
        params.put("moduleid", "travel");
        params.put("checked", "1");

        LogUtils.i("参数是:" + params.toString());
        String jsonStr = new Gson().toJson(params);
        // 对传递的参数加密处理
        String biz = DTTBase64.encode(jsonStr.getBytes());
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("biz", biz);
        LogUtils.i("加密后的字段是" + biz);
        HttpUtil.post("https://portal.example/v/app/api/v1/travel/checkUserModuleVerify", bodyParams, null, new Gson().toJson(bodyParams), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("保存用户润工作权限:" + result);
                RunBaseBean baseBean = new Gson().fromJson(result, RunBaseBean.class);
                if (null != baseBean) {
                    callback.onSuccess(baseBean);
                } else {
                    callback.onFail("保存用户润工作权限失败");
                }
            }

            @Override
            public void onFail(String error) {
                LogUtils.i("保存用户润工作权限失败：" + error);
                callback.onFail("" + error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * 获取用户所在的部门
     *
     * @param userAccount      账号
     * @param departMentResult 回调
     */
    public void fetchDepartMent(String userAccount, final RequestCallback<DepartMentResultBean> departMentResult) {
        String url = "https://portal.example/v/app/api/v1/user?userAccount=" + userAccount;
        HttpUtil.get(url, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("获取部门的结果是:" + result);
                DepartMentResultBean resultBean = new Gson().fromJson(result, DepartMentResultBean.class);
                if (null != resultBean) {
                    departMentResult.onSuccess(resultBean);
                } else {
                    departMentResult.onFail("获取部门信息失败");
                }
            }

            @Override
            public void onFail(String error) {
                departMentResult.onFail("" + error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * 获取通讯录部门的数据
     *
     * @param url      部门请求地址
     * @param callback 接口
     */

    public void fetchAddressDepartMentList(String url, final RequestCallback<List<AddressBookDepartmentItem>> callback) {
        HttpUtil.get(url, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<AddressBookDepartmentItem> departmentItemList = new Gson().fromJson(result, new TypeToken<List<AddressBookDepartmentItem>>() {
                }.getType());
                callback.onSuccess(departmentItemList);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * 获取新闻中心的数据
     *
     * @param category 栏目id
     * @param pageNo   第几页
     * @param callback 回调
     */

    public void fetchNewsList(String category, int pageNo, int pageSize, final RequestCallback<List<NewsBean>> callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("category", category);
        params.put("columnType", "001");
        params.put("imageType", "002");
        params.put("pageno", "" + pageNo);
        params.put("pagesize", "" + pageSize);
        params.put("ldap", SharePreferencesUtils.getInstance().getStringValue("userName"));
        LogUtils.i("请求参数是:"+params.toString());

        HttpUtil.get("https://portal.example/v/app/api/v1/trs/getNewsList", params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("获取新闻结果是:"+result);
                NewsResultBean newResult = new Gson().fromJson(result, NewsResultBean.class);
                if (null != newResult && "0".equals(newResult.code)) {
                    if (null != newResult.data) {
                        callback.onSuccess(newResult.data.items);
                    } else {
                        callback.onSuccess(null);
                    }

                } else {
                    if (null != newResult) {
                        callback.onFail("请求失败:" + newResult.message);
                    } else {
                        callback.onFail("请求失败:");
                    }
                }
            }

            @Override
            public void onFail(String error) {
                LogUtils.i("获取新闻失败;"+error);
                callback.onFail("请求失败:" + error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * 获取人事新闻中心的数据
     *
     * @param category 栏目id
     * @param pageNo   第几页
     * @param callback 回调
     */

    public void fetchNewsPersonInfoList(String category, int pageNo, int pageSize, final RequestCallback<List<NewsBean>> callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("category", category);
        params.put("columnType", "001");
        params.put("imageType", "002");
        params.put("deptCode", "-1");
        params.put("pageNum", "" + pageNo);
        params.put("pageSize", "" + pageSize);
        params.put("userAccount", SharePreferencesUtils.getInstance().getStringValue("userName"));
        LogUtils.i("请求参数是:"+params.toString());

        HttpUtil.get("https://portal.example/v/app/api/v1/news/personInfo", params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("获取人事新闻结果是:"+result);
                NewsResultBean newResult = new Gson().fromJson(result, NewsResultBean.class);
                if (null != newResult && "0".equals(newResult.code)) {
                    if (null != newResult.data) {
                        callback.onSuccess(newResult.data.items);
                    } else {
                        callback.onSuccess(null);
                    }

                } else {
                    if (null != newResult) {
                        callback.onFail("请求失败:" + newResult.message);
                    } else {
                        callback.onFail("请求失败:");
                    }
                }
            }

            @Override
            public void onFail(String error) {
                LogUtils.i("获取新闻失败;"+error);
                callback.onFail("请求失败:" + error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * 是否有网络安全应用权限
     *
     * @param userId   用户账号
     * @param callback 回调
     */

    public void fetchNetSafeAuthor(String userId, final RequestCallback<RunBaseBean> callback) {

        Map<String, Object> map = new HashMap<>();
        map.put("apicode", "25");
        map.put("userid", userId);
        map.put("moduleid", "netsecurity");
        String jsonStr = new Gson().toJson(map);
        String biz = DTTBase64.encode(jsonStr.getBytes());
        LogUtils.i("加密前的参数是" + new Gson().toJson(map));
        Map<String, Object> params = new HashMap<>();
        params.put("biz", biz);
        LogUtils.i("加密后的字段是" + biz);
        HttpUtil.post("https://portal.example/v/app/api/v1/travel/checkUserModuleVerify", params, null, new Gson().toJson(params), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("获取网络安全授权结果是:" + result);
                RunBaseBean baseBean = new Gson().fromJson(result, RunBaseBean.class);
                if (null != baseBean && "0".equals(baseBean.code)) {
                    callback.onSuccess(baseBean);
                } else {

                    callback.onFail("获取网络安全授权失败");
                }
            }

            @Override
            public void onFail(String error) {
                LogUtils.i("获取网络安全授权失败：" + error);
                callback.onFail("" + error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });

    }



    /**
     * 下载指定文件
     */
    public void downLoadFile(String fileUrl, File destDir, DownLoadCallback callback) {
        HttpUtil.downFile(fileUrl, destDir, callback);
    }

    public void downLoadFile(String downUrl, String fileName, File destDir, DownLoadCallback callback) {
        HttpUtil.downFile(downUrl, fileName, destDir, callback);
    }



}
