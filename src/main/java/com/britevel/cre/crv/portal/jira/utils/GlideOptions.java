package com.britevel.cre.crv.portal.jira.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of the app's generated Glide API (GlideRequests wraps default options in it).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
