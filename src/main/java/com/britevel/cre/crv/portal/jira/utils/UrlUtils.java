package com.britevel.cre.crv.portal.jira.utils;

import com.britevel.cre.crv.portal.jira.net.JiraConstants;

import java.net.URI;

/**
 * Jira answers with links on the host it knows itself by; the app reaches Jira only through
 * JiraConstants.JIRA_BASE_URL. jiraUrlReplace puts such a link on the base URL's scheme and host.
 */
public class UrlUtils {

    public static String jiraUrlReplace(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        try {
            URI base = URI.create(JiraConstants.JIRA_BASE_URL);
            URI uri = URI.create(url);
            if (!uri.isAbsolute()) {
                return base.resolve(uri).toString();
            }
            if (base.getRawAuthority().equals(uri.getRawAuthority()) && base.getScheme().equals(uri.getScheme())) {
                return url;
            }
            return new URI(base.getScheme(), base.getRawAuthority(), uri.getRawPath(), uri.getRawQuery(), null).toString();
        } catch (Exception e) {
            return url;
        }
    }
}
