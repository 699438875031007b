/*
 * Stores a SparseArray of department lists as two parallel lists, so the whole structure can be
 * written with Java serialization. toSparseArray turns it back into an array, pairing mKeys.get(i)
 * with mValues.get(i).
 */
package com.britevel.cre.crv.portal.addressbook.data.entity;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.List;

/**
 * 缓存部门列表的javabean，方便缓存文件序列化缓存
 */
public class DepartmentListCacheItem implements Serializable {

    //部门级别列表
    private List<List<AddressBookDepartmentItem>> mValues;
    //部门级别列表keys，由于SparseArray不能直接序列化，所以使用List进行存放
    //并且按照keys和values进行对应
    private List<Integer> mKeys;

    public DepartmentListCacheItem() {}

    public DepartmentListCacheItem(List<List<AddressBookDepartmentItem>> levels, List<Integer> keys) {
        this.mValues = levels;
        this.mKeys = keys;
    }

    public List<List<AddressBookDepartmentItem>> getmValues() {
        return mValues;
    }

    public DepartmentListCacheItem setmValues(List<List<AddressBookDepartmentItem>> mValues) {
        this.mValues = mValues;
        return this;
    }

    public List<Integer> getmKeys() {
        return mKeys;
    }

    public DepartmentListCacheItem setmKeys(List<Integer> mKeys) {
        this.mKeys = mKeys;
        return this;
    }

    /**
     * Returns null when mValues is null. Otherwise it appends each pair in index order, so mKeys
     * must be at least as long as mValues. Example: keys [0, 1] with two lists map 0 and 1 to
     * those lists. append is fastest when the keys ascend.
     */
    public SparseArray<List<AddressBookDepartmentItem>> toSparseArray() {
        if (this.mValues == null) {
            return null;
        }
        SparseArray<List<AddressBookDepartmentItem>> temp = new SparseArray<List<AddressBookDepartmentItem>>();
        int length = this.mValues.size();
        for (int i = 0; i < length; i++) {
            temp.append(this.mKeys.get(i), this.mValues.get(i));
        }
        return temp;
    }
}
