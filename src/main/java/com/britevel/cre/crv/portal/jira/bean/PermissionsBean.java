/*
 * Serializable set of permission flags plus nested watcher and voter info objects. The booleans
 * read false until set, and the two nested objects stay null until assigned.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class PermissionsBean implements Serializable {

    private boolean hasActions;
    private boolean isSelfAssignable;
    private boolean unassignedEnabled;
    private boolean canAssign;
    private boolean canAddComment;
    /**
     * Java serialization of this bean also writes watcherInfo and voterInfo, so both classes must
     * implement Serializable, or writing a non-null one throws NotSerializableException.
     */
    private WatcherInfoBean watcherInfo;
    private VoterInfoBean voterInfo;

    public boolean isCanAddComment() {
        return canAddComment;
    }

    public void setCanAddComment(boolean canAddComment) {
        this.canAddComment = canAddComment;
    }

    public WatcherInfoBean getWatcherInfo() {
        return watcherInfo;
    }

    public void setWatcherInfo(WatcherInfoBean watcherInfo) {
        this.watcherInfo = watcherInfo;
    }

    public VoterInfoBean getVoterInfo() {
        return voterInfo;
    }

    public void setVoterInfo(VoterInfoBean voterInfo) {
        this.voterInfo = voterInfo;
    }

    public boolean isHasActions() {
        return hasActions;
    }

    public void setHasActions(boolean hasActions) {
        this.hasActions = hasActions;
    }

    /**
     * JavaBeans introspection strips the leading "is" from a boolean getter, so isIsSelfAssignable
     * yields the bean property isSelfAssignable, which matches the field name.
     */
    public boolean isIsSelfAssignable() {
        return isSelfAssignable;
    }

    public void setIsSelfAssignable(boolean isSelfAssignable) {
        this.isSelfAssignable = isSelfAssignable;
    }

    public boolean isCanAssign() {
        return canAssign;
    }

    public void setCanAssign(boolean canAssign) {
        this.canAssign = canAssign;
    }

    public boolean isUnassignedEnabled() {
        return unassignedEnabled;
    }

    public void setUnassignedEnabled(boolean unassignedEnabled) {
        this.unassignedEnabled = unassignedEnabled;
    }
}
