/*
 * Holds an issue's raw field values, each a private field with a getter and no setter, so values
 * arrive only through deserialization. Nested objects reuse the other beans, and IssuesBean itself
 * appears again for the parent and the sub-tasks.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.util.List;

/**
 * An issue's fields. The detail screen reads a row's value through the getter named after the screen id
 * (ReflectionUtils.invokeGetter), so a field shown on the screen needs its getter here.
 */
public class FieldsBean {
    private String summary;
    private IssuetypeBean issuetype;
    private StatusBean status;
    private PriorityBean priority;
    private ResolutionBean resolution;
    private UserBean assignee;
    private UserBean reporter;
    private String description;
    /**
     * created, updated and duedate are kept as strings and are not parsed here.
     */
    private String created;
    private String updated;
    private String duedate;
    private String environment;
    /**
     * A parent or sub-task is a nested IssuesBean whose own data may be sparse, so its getters can
     * return null.
     */
    private IssuesBean parent;
    private List<IssuesBean> subtasks;
    private List<IssueLinkBean> issuelinks;
    private CommentBean comment;
    private WatchesBean watches;
    private VotesBean votes;
    private List<ComponentBean> components;
    private List<VersionBean> versions;
    private List<VersionBean> fixVersions;
    /**
     * Labels are plain strings, so a row that shows them gets a List<String> rather than beans.
     */
    private List<String> labels;
    /**
     * Getter names copy the field names exactly, underscore and digits included, because the
     * reflective lookup by screen id depends on that match.
     */
    private List<String> customfield_10101;
    /**
     * Unlike the list above, this custom field is a single OptionBean object.
     */
    private OptionBean customfield_10604;

    public String getSummary() {
        return summary;
    }

    public IssuetypeBean getIssuetype() {
        return issuetype;
    }

    public StatusBean getStatus() {
        return status;
    }

    public PriorityBean getPriority() {
        return priority;
    }

    public ResolutionBean getResolution() {
        return resolution;
    }

    public UserBean getAssignee() {
        return assignee;
    }

    public UserBean getReporter() {
        return reporter;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }

    public String getDuedate() {
        return duedate;
    }

    public String getEnvironment() {
        return environment;
    }

    public IssuesBean getParent() {
        return parent;
    }

    public List<IssuesBean> getSubtasks() {
        return subtasks;
    }

    public List<IssueLinkBean> getIssuelinks() {
        return issuelinks;
    }

    public CommentBean getComment() {
        return comment;
    }

    public WatchesBean getWatches() {
        return watches;
    }

    public VotesBean getVotes() {
        return votes;
    }

    public List<ComponentBean> getComponents() {
        return components;
    }

    public List<VersionBean> getVersions() {
        return versions;
    }

    public List<VersionBean> getFixVersions() {
        return fixVersions;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<String> getCustomfield_10101() {
        return customfield_10101;
    }

    public OptionBean getCustomfield_10604() {
        return customfield_10604;
    }
}
