/*
 * Parcelable list row for one document. It holds the sheet id, type name and type code, applicant,
 * owning department, status, creation date, an amount and an int flag. Private fields go through
 * getters and setters, except bool, which is public and has neither. The private Parcel
 * constructor and writeToParcel must move the same fields in the same order. CREATOR is what
 * Android uses to rebuild instances from a Parcel.
 */
package com.britevel.cre.crv.portal.ers.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ERSListItemData implements Parcelable  {
    private String sheetId; //单据编号
    private String sheetType; //单据类型名称(显示)
    private String sheetTypeCode; //单据类型
    /**
     * Defaults to 0; it travels last in the Parcel, after applySum, not in declaration order.
     */
    public  int bool  = 0;
    private String applyName; //申请人
    private String applyType; //费用归属部门
    private String sheetStatus;// 单据状态(显示)
    private String applyDate; //单据创建日期
    private float applySum;

    public ERSListItemData() {
    }

    /**
     * Reads seven strings, then the float, then the int, mirroring writeToParcel; moving any read
     * shifts every later field into the wrong slot.
     */
    private ERSListItemData(Parcel in) {
        this.sheetId = in.readString();
        this.sheetType = in.readString();
        this.sheetTypeCode = in.readString();
        this.applyName = in.readString();
        this.applyType = in.readString();
        this.sheetStatus = in.readString();
        this.applyDate = in.readString();
        this.applySum = in.readFloat();
        this.bool = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero reports that the written contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sheetId);
        dest.writeString(this.sheetType);
        dest.writeString(this.sheetTypeCode);
        dest.writeString(this.applyName);
        dest.writeString(this.applyType);
        dest.writeString(this.sheetStatus);
        dest.writeString(this.applyDate);
        dest.writeFloat(this.applySum);
        // Must stay the final write to match the constructor's last readInt.
        dest.writeInt(this.bool);
    }

    public String getSheetId() {
        return sheetId;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public String getSheetType() {
        return sheetType;
    }

    public void setSheetType(String sheetType) {
        this.sheetType = sheetType;
    }

    public String getSheetTypeCode() {
        return sheetTypeCode;
    }

    public void setSheetTypeCode(String sheetTypeCode) {
        this.sheetTypeCode = sheetTypeCode;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public float getApplySum() {
        return applySum;
    }

    public void setApplySum(float applySum) {
        this.applySum = applySum;
    }

    public String getSheetStatus() {
        return sheetStatus;
    }

    public void setSheetStatus(String sheetStatus) {
        this.sheetStatus = sheetStatus;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public static final Creator<ERSListItemData> CREATOR = new Creator<ERSListItemData>() {
        @Override
        public ERSListItemData createFromParcel(Parcel source) {
            return new ERSListItemData(source);
        }

        @Override
        public ERSListItemData[] newArray(int size) {
            // Returns an array of the requested size whose elements start as null.
            return new ERSListItemData[size];
        }
    };
}
