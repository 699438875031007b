/*
 * Serializable bean holding four avatar image URL strings, one per pixel size, which Gson binds to
 * and from JSON.
 */
package com.britevel.cre.crv.portal.jira.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AvatarUrlsBean implements Serializable {

    @SerializedName("16x16")
    private String _$16x16;
    @SerializedName("24x24")
    private String _$24x24;
    @SerializedName("32x32")
    private String _$32x32;
    @SerializedName("48x48")
    private String _$48x48;

    public String get_$48x48() {
        return _$48x48;
    }

    public void set_$48x48(String _$48x48) {
        this._$48x48 = _$48x48;
    }

    public String get_$24x24() {
        return _$24x24;
    }

    public void set_$24x24(String _$24x24) {
        this._$24x24 = _$24x24;
    }

    public String get_$16x16() {
        return _$16x16;
    }

    public void set_$16x16(String _$16x16) {
        this._$16x16 = _$16x16;
    }

    public String get_$32x32() {
        return _$32x32;
    }

    public void set_$32x32(String _$32x32) {
        this._$32x32 = _$32x32;
    }
}
