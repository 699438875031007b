/*
 * Contract for turning an input stream, with an encoding and an Android context, into a list.
 */
package com.britevel.cre.crv.portal.common.util.appinfo;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

public interface IGetPackageInfoList {
    List<?> getData(InputStream inputStream, String encoding, Context context);
}
