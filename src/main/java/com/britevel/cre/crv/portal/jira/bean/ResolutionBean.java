package com.britevel.cre.crv.portal.jira.bean;

import java.util.List;
import java.io.Serializable;

/**
 * An issue's resolution, and the resolution field of a transition (with its allowed values).
 */
public class ResolutionBean implements Serializable {
    private String id;
    private String name;
    private List<AllowedValueBean> allowedValues;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AllowedValueBean> getAllowedValues() {
        return allowedValues;
    }
}
