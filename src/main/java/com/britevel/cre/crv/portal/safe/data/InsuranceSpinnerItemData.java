/*
 * Holds one dropdown entry: dictionary name and value, drop value, display text and value. A
 * nested list of entries of the same type makes the data a tree.
 */
package com.britevel.cre.crv.portal.safe.data;

import java.util.List;

/** Gson target; field names are the JSON names. */
public class InsuranceSpinnerItemData {
    /**
     * These fields are public and also have accessors; both ways read the same storage.
     */
    public String dictName;
    public String dictValue;
    public String dropValue;
    public String text;
    public String value;
    /**
     * Child entries; this is null when the JSON has no list, so iterating needs a null check at
     * each level.
     */
    public List<InsuranceSpinnerItemData> list;

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public String getDropValue() {
        return dropValue;
    }

    public void setDropValue(String dropValue) {
        this.dropValue = dropValue;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<InsuranceSpinnerItemData> getList() {
        return list;
    }

    public void setList(List<InsuranceSpinnerItemData> list) {
        this.list = list;
    }
}
