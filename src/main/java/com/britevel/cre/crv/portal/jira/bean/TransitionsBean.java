/*
 * Wraps a list of transitions; getTransitions returns null if the field was never set.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.util.List;

public class TransitionsBean {
    private List<TransitionBean> transitions;

    public List<TransitionBean> getTransitions() {
        return transitions;
    }
}
