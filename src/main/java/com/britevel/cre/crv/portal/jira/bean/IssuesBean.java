package com.britevel.cre.crv.portal.jira.bean;

import java.util.List;

/**
 * An issue; also a sub-task, a linked issue and a parent (only key and fields are sent for those).
 */
public class IssuesBean {
    private String id;
    private String key;
    private FieldsBean fields;
    private RenderedFieldsBean renderedFields;
    private NamesBean names;
    private List<ScreenBean> screen;
    private PermissionsBean permissions;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public FieldsBean getFields() {
        return fields;
    }

    public RenderedFieldsBean getRenderedFields() {
        return renderedFields;
    }

    public NamesBean getNames() {
        return names;
    }

    public List<ScreenBean> getScreen() {
        return screen;
    }

    public PermissionsBean getPermissions() {
        return permissions;
    }
}
