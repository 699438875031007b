/*
 * Plugs into xUtils requests as a ResponseParser. On a 200 response it copies a session cookie
 * from the response headers into the static cookie field of the OA network Constants, where other
 * requests can read it. It turns the body text into an AccountPwdBean with Gson.
 */
package com.britevel.cre.crv.portal.newhome.utils;

import com.britevel.cre.crv.portal.common.data.entity.AccountPwdBean;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class AccountPwdResponseParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
        if (request.getResponseCode() == 200) {
            Map<String, List<String>> heads = request.getResponseHeaders();// 获取响应相应头
            Set<String> keys = heads.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                // Header names are compared without regard to case. When several Set-Cookie values
                // arrive, only the last one is kept; for example, [a=1, b=2] stores "b=2".
                if ("Set-Cookie".equalsIgnoreCase(key)) {// 获取cookie
                    List<String> value = heads.get(key);
                    if(value.size() > 0) {
                        com.britevel.cre.crv.portal.oa.net.Constants.cookie = value.get(value.size() - 1);
                        LogUtils.i("oa cookie已更新");
                    }
                }
            }
        }
    }

    @Override
    public Object parse(Type type, Class<?> aClass, String s) throws Throwable {

        Gson gson = new Gson();
        AccountPwdBean accountPwdBean = null;
        // The result is an AccountPwdBean whatever type and class the caller passes in.
        accountPwdBean = gson.fromJson(s,AccountPwdBean.class);

        return accountPwdBean;
    }



}
