/*
 * Contract for turning an input stream, read with a given encoding and a Context, into a list.
 */
package com.britevel.cre.crv.portal.hr.biz.home.iteminfo;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

public interface IGetPackageInfoList {
    public List<?> getData(InputStream in, String encoding, Context context);
}
