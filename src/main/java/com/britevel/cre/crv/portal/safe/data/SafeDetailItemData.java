/*
 * Holds one detail field with its id, name, text, value, type and edit flag. It is Serializable so
 * it can be passed in an Intent or Bundle.
 */
package com.britevel.cre.crv.portal.safe.data;

import java.io.Serializable;

/** Gson target; field names are the JSON names. */
public class SafeDetailItemData implements Serializable {
    private String id;
    private String name;
    private String text;
    private String value;
    private String type;
    /**
     * False when the JSON omits it, so an item counts as not editable unless the data says
     * otherwise.
     */
    private boolean canEdit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }
}
