/*
 * Stores sales settings through SharePreferencesUtils. The ldap id is kept under Salesldap, and
 * the power value is saved and read with that id plus _sale as an extra argument. Changing the id
 * through saveLadip therefore changes which power value getPower returns.
 */
package com.britevel.cre.crv.portal.salesreport.util;

import android.content.Context;

import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;

public class SPManger {

    public static void saveLadip(Context context, String ladip){
        SharePreferencesUtils.getInstance().save(context, "Salesldap",  ladip);
    }

    public static String getLadip(Context context){
        return SharePreferencesUtils.getInstance().getStringValue(context, "Salesldap");
    }

    public static void savePower(Context context, String power){
        SharePreferencesUtils.getInstance().save(context, getLadip(context) + "_sale","salepower", power);
    }

    public static String getPower(Context context){
        return SharePreferencesUtils.getInstance().getStringValue(context, getLadip(context) + "_sale","salepower");
    }
}
