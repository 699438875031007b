/*
 * Serializable holder of String-valued properties, each reached through a getter and setter that
 * store or return the value unchanged. No @SerializedName is present, so a name-driven mapper such
 * as Gson would bind each JSON key to the field spelled exactly the same, including the numbered
 * customfield_ entries and the all-lower-case compound names. Renaming a field, even only its
 * letter case, changes which key fills it. Every value is held as text, even where the name
 * suggests a time, date, count, list or nested record. Nothing here parses, validates or defaults
 * a value, so an unset field reads back as null.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class NamesBean implements Serializable {

    /**
     * Every field starts as null, and Java serialization writes all of them because none is static
     * or transient.
     */
    private String aggregateprogress;
    private String progress;
    private String worklog;
    private String comment;
    private String watches;
    private String votes;
    /**
     * The customfield_ fields are not in numeric order, and their accessors are scattered through
     * the class, so look one up by its full name rather than by position.
     */
    private String customfield_10513;
    private String customfield_10514;
    private String issuelinks;
    private String customfield_10517;
    private String timetracking;
    private String customfield_10521;
    private String attachment;
    private String summary;
    private String creator;
    private String subtasks;
    private String reporter;
    /**
     * The estimate and time-spent fields, here and further down, hold text only: summing or
     * comparing them needs parsing in the caller, and an unset one is null rather than zero.
     */
    private String aggregatetimeoriginalestimate;
    private String duedate;
    /**
     * fixVersions, like labels, components, versions, subtasks and issuelinks, is a single String.
     * If Gson fills this bean, a JSON number or boolean under that key becomes its text form, but
     * a JSON array or object fails to parse into it.
     */
    private String fixVersions;
    private String aggregatetimeestimate;
    /**
     * created and updated are plain text, and String.compareTo orders them character by character.
     * That order matches time order only when every value shares one fixed-width format.
     */
    private String created;
    private String updated;
    private String project;
    private String customfield_10532;
    private String customfield_10533;
    private String customfield_10534;
    private String customfield_10535;
    private String priority;
    private String customfield_10536;
    private String customfield_10537;
    private String customfield_10538;
    private String labels;
    private String environment;
    private String customfield_10539;
    private String timeoriginalestimate;
    private String customfield_10540;
    private String customfield_10541;
    private String customfield_10542;
    private String description;
    private String security;
    private String customfield_10543;
    private String versions;
    private String timespent;
    private String status;
    private String resolution;
    private String aggregatetimespent;
    private String customfield_10603;
    private String customfield_10604;
    private String resolutiondate;
    /**
     * Gson would read a numeric workratio such as 25 as the text "25". Any arithmetic needs
     * Integer.parseInt or similar in the caller, which throws on null or non-numeric text.
     */
    private String workratio;
    private String timeestimate;
    private String issuetype;
    private String assignee;
    private String components;
    private String lastViewed;
    private String customfield_10000;
    private String customfield_10100;
    private String customfield_10101;
    private String customfield_10102;
    private String customfield_10402;
    private String customfield_10404;
    private String customfield_10406;
    private String customfield_10407;
    private String customfield_10408;
    private String customfield_10409;
    private String customfield_10410;
    private String customfield_10411;
    private String customfield_10415;
    private String customfield_10417;
    private String customfield_10422;
    private String customfield_10423;
    private String customfield_10424;
    private String customfield_10426;
    private String customfield_10427;
    private String customfield_10433;
    private String customfield_10434;
    private String customfield_10435;
    private String customfield_10500;
    private String customfield_10501;
    private String customfield_10502;
    private String customfield_10503;
    private String customfield_10504;
    private String customfield_10505;
    private String customfield_10506;
    private String customfield_10507;
    private String customfield_10508;
    private String customfield_10509;
    private String customfield_10510;
    private String customfield_10511;
    private String customfield_10512;
    private String customfield_10516;

    /**
     * Java resolves a field name inside a method wherever the field is declared, so this getter
     * compiles above its field, as do the accessors for customfield_10103 and parent.
     */
    public String getCustomfield_10104() {
        return customfield_10104;
    }

    /**
     * The setters keep the given reference as is: passing null clears the field, and no trimming
     * or format check is applied.
     */
    public void setCustomfield_10104(String customfield_10104) {
        this.customfield_10104 = customfield_10104;
    }

    private String customfield_10104;
    private String customfield_10105;

    public String getCustomfield_10105() {
        return customfield_10105;
    }

    public void setCustomfield_10105(String customfield_10105) {
        this.customfield_10105 = customfield_10105;
    }

    public String getCustomfield_10103() {
        return customfield_10103;
    }

    public void setCustomfield_10103(String customfield_10103) {
        this.customfield_10103 = customfield_10103;
    }

    private String customfield_10103;

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getCustomfield_10521() {
        return customfield_10521;
    }

    public void setCustomfield_10521(String customfield_10521) {
        this.customfield_10521 = customfield_10521;
    }

    public String getCustomfield_10542() {
        return customfield_10542;
    }

    public void setCustomfield_10542(String customfield_10542) {
        this.customfield_10542 = customfield_10542;
    }

    public String getCustomfield_10541() {
        return customfield_10541;
    }

    public void setCustomfield_10541(String customfield_10541) {
        this.customfield_10541 = customfield_10541;
    }

    public String getCustomfield_10540() {
        return customfield_10540;
    }

    public void setCustomfield_10540(String customfield_10540) {
        this.customfield_10540 = customfield_10540;
    }

    public String getCustomfield_10543() {
        return customfield_10543;
    }

    public void setCustomfield_10543(String customfield_10543) {
        this.customfield_10543 = customfield_10543;
    }

    public String getCustomfield_10532() {
        return customfield_10532;
    }

    public void setCustomfield_10532(String customfield_10532) {
        this.customfield_10532 = customfield_10532;
    }

    public String getCustomfield_10533() {
        return customfield_10533;
    }

    public void setCustomfield_10533(String customfield_10533) {
        this.customfield_10533 = customfield_10533;
    }

    public String getCustomfield_10534() {
        return customfield_10534;
    }

    public void setCustomfield_10534(String customfield_10534) {
        this.customfield_10534 = customfield_10534;
    }

    public String getCustomfield_10535() {
        return customfield_10535;
    }

    public void setCustomfield_10535(String customfield_10535) {
        this.customfield_10535 = customfield_10535;
    }

    public String getCustomfield_10536() {
        return customfield_10536;
    }

    public void setCustomfield_10536(String customfield_10536) {
        this.customfield_10536 = customfield_10536;
    }

    public String getCustomfield_10537() {
        return customfield_10537;
    }

    public void setCustomfield_10537(String customfield_10537) {
        this.customfield_10537 = customfield_10537;
    }

    public String getCustomfield_10538() {
        return customfield_10538;
    }

    public void setCustomfield_10538(String customfield_10538) {
        this.customfield_10538 = customfield_10538;
    }

    public String getCustomfield_10539() {
        return customfield_10539;
    }

    public void setCustomfield_10539(String customfield_10539) {
        this.customfield_10539 = customfield_10539;
    }

    public String getIssuetype() {
        return issuetype;
    }

    public void setIssuetype(String issuetype) {
        this.issuetype = issuetype;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getTimespent() {
        return timespent;
    }

    public void setTimespent(String timespent) {
        this.timespent = timespent;
    }

    private String parent;//父任务

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getFixVersions() {
        return fixVersions;
    }

    public void setFixVersions(String fixVersions) {
        this.fixVersions = fixVersions;
    }

    public String getAggregatetimespent() {
        return aggregatetimespent;
    }

    public void setAggregatetimespent(String aggregatetimespent) {
        this.aggregatetimespent = aggregatetimespent;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getCustomfield_10433() {
        return customfield_10433;
    }

    public void setCustomfield_10433(String customfield_10433) {
        this.customfield_10433 = customfield_10433;
    }

    public String getCustomfield_10510() {
        return customfield_10510;
    }

    public void setCustomfield_10510(String customfield_10510) {
        this.customfield_10510 = customfield_10510;
    }

    public String getCustomfield_10423() {
        return customfield_10423;
    }

    public void setCustomfield_10423(String customfield_10423) {
        this.customfield_10423 = customfield_10423;
    }

    public String getCustomfield_10500() {
        return customfield_10500;
    }

    public void setCustomfield_10500(String customfield_10500) {
        this.customfield_10500 = customfield_10500;
    }

    public String getCustomfield_10424() {
        return customfield_10424;
    }

    public void setCustomfield_10424(String customfield_10424) {
        this.customfield_10424 = customfield_10424;
    }

    public String getCustomfield_10501() {
        return customfield_10501;
    }

    public void setCustomfield_10501(String customfield_10501) {
        this.customfield_10501 = customfield_10501;
    }

    public String getCustomfield_10502() {
        return customfield_10502;
    }

    public void setCustomfield_10502(String customfield_10502) {
        this.customfield_10502 = customfield_10502;
    }

    public String getCustomfield_10426() {
        return customfield_10426;
    }

    public void setCustomfield_10426(String customfield_10426) {
        this.customfield_10426 = customfield_10426;
    }

    public String getCustomfield_10503() {
        return customfield_10503;
    }

    public void setCustomfield_10503(String customfield_10503) {
        this.customfield_10503 = customfield_10503;
    }

    public String getCustomfield_10427() {
        return customfield_10427;
    }

    public void setCustomfield_10427(String customfield_10427) {
        this.customfield_10427 = customfield_10427;
    }

    public String getCustomfield_10504() {
        return customfield_10504;
    }

    public void setCustomfield_10504(String customfield_10504) {
        this.customfield_10504 = customfield_10504;
    }

    public String getCustomfield_10505() {
        return customfield_10505;
    }

    public void setCustomfield_10505(String customfield_10505) {
        this.customfield_10505 = customfield_10505;
    }

    public String getCustomfield_10506() {
        return customfield_10506;
    }

    public void setCustomfield_10506(String customfield_10506) {
        this.customfield_10506 = customfield_10506;
    }

    public String getResolutiondate() {
        return resolutiondate;
    }

    public void setResolutiondate(String resolutiondate) {
        this.resolutiondate = resolutiondate;
    }

    public String getCustomfield_10507() {
        return customfield_10507;
    }

    public void setCustomfield_10507(String customfield_10507) {
        this.customfield_10507 = customfield_10507;
    }

    public String getCustomfield_10508() {
        return customfield_10508;
    }

    public void setCustomfield_10508(String customfield_10508) {
        this.customfield_10508 = customfield_10508;
    }

    public String getCustomfield_10509() {
        return customfield_10509;
    }

    public void setCustomfield_10509(String customfield_10509) {
        this.customfield_10509 = customfield_10509;
    }

    public String getWorkratio() {
        return workratio;
    }

    public void setWorkratio(String workratio) {
        this.workratio = workratio;
    }

    public String getLastViewed() {
        return lastViewed;
    }

    public void setLastViewed(String lastViewed) {
        this.lastViewed = lastViewed;
    }

    public String getWatches() {
        return watches;
    }

    public void setWatches(String watches) {
        this.watches = watches;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getCustomfield_10100() {
        return customfield_10100;
    }

    public void setCustomfield_10100(String customfield_10100) {
        this.customfield_10100 = customfield_10100;
    }

    public String getCustomfield_10101() {
        return customfield_10101;
    }

    public void setCustomfield_10101(String customfield_10101) {
        this.customfield_10101 = customfield_10101;
    }

    public String getCustomfield_10102() {
        return customfield_10102;
    }

    public void setCustomfield_10102(String customfield_10102) {
        this.customfield_10102 = customfield_10102;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getCustomfield_10422() {
        return customfield_10422;
    }

    public void setCustomfield_10422(String customfield_10422) {
        this.customfield_10422 = customfield_10422;
    }

    public String getCustomfield_10415() {
        return customfield_10415;
    }

    public void setCustomfield_10415(String customfield_10415) {
        this.customfield_10415 = customfield_10415;
    }

    public String getTimeestimate() {
        return timeestimate;
    }

    public void setTimeestimate(String timeestimate) {
        this.timeestimate = timeestimate;
    }

    public String getAggregatetimeoriginalestimate() {
        return aggregatetimeoriginalestimate;
    }

    public void setAggregatetimeoriginalestimate(String aggregatetimeoriginalestimate) {
        this.aggregatetimeoriginalestimate = aggregatetimeoriginalestimate;
    }

    public String getVersions() {
        return versions;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }

    public String getCustomfield_10417() {
        return customfield_10417;
    }

    public void setCustomfield_10417(String customfield_10417) {
        this.customfield_10417 = customfield_10417;
    }

    public String getIssuelinks() {
        return issuelinks;
    }

    public void setIssuelinks(String issuelinks) {
        this.issuelinks = issuelinks;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComponents() {
        return components;
    }

    public void setComponents(String components) {
        this.components = components;
    }

    public String getTimeoriginalestimate() {
        return timeoriginalestimate;
    }

    public void setTimeoriginalestimate(String timeoriginalestimate) {
        this.timeoriginalestimate = timeoriginalestimate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCustomfield_10410() {
        return customfield_10410;
    }

    public void setCustomfield_10410(String customfield_10410) {
        this.customfield_10410 = customfield_10410;
    }

    public String getTimetracking() {
        return timetracking;
    }

    public void setTimetracking(String timetracking) {
        this.timetracking = timetracking;
    }

    public String getCustomfield_10411() {
        return customfield_10411;
    }

    public void setCustomfield_10411(String customfield_10411) {
        this.customfield_10411 = customfield_10411;
    }

    public String getCustomfield_10402() {
        return customfield_10402;
    }

    public void setCustomfield_10402(String customfield_10402) {
        this.customfield_10402 = customfield_10402;
    }

    public String getCustomfield_10404() {
        return customfield_10404;
    }

    public void setCustomfield_10404(String customfield_10404) {
        this.customfield_10404 = customfield_10404;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getCustomfield_10603() {
        return customfield_10603;
    }

    public void setCustomfield_10603(String customfield_10603) {
        this.customfield_10603 = customfield_10603;
    }

    public String getAggregatetimeestimate() {
        return aggregatetimeestimate;
    }

    public void setAggregatetimeestimate(String aggregatetimeestimate) {
        this.aggregatetimeestimate = aggregatetimeestimate;
    }

    public String getCustomfield_10406() {
        return customfield_10406;
    }

    public void setCustomfield_10406(String customfield_10406) {
        this.customfield_10406 = customfield_10406;
    }

    public String getCustomfield_10604() {
        return customfield_10604;
    }

    public void setCustomfield_10604(String customfield_10604) {
        this.customfield_10604 = customfield_10604;
    }

    public String getCustomfield_10407() {
        return customfield_10407;
    }

    public void setCustomfield_10407(String customfield_10407) {
        this.customfield_10407 = customfield_10407;
    }

    public String getCustomfield_10408() {
        return customfield_10408;
    }

    public void setCustomfield_10408(String customfield_10408) {
        this.customfield_10408 = customfield_10408;
    }

    public String getCustomfield_10409() {
        return customfield_10409;
    }

    public void setCustomfield_10409(String customfield_10409) {
        this.customfield_10409 = customfield_10409;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getSubtasks() {
        return subtasks;
    }

    public void setSubtasks(String subtasks) {
        this.subtasks = subtasks;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getCustomfield_10000() {
        return customfield_10000;
    }

    public void setCustomfield_10000(String customfield_10000) {
        this.customfield_10000 = customfield_10000;
    }

    public String getAggregateprogress() {
        return aggregateprogress;
    }

    public void setAggregateprogress(String aggregateprogress) {
        this.aggregateprogress = aggregateprogress;
    }

    public String getCustomfield_10434() {
        return customfield_10434;
    }

    public void setCustomfield_10434(String customfield_10434) {
        this.customfield_10434 = customfield_10434;
    }

    public String getCustomfield_10511() {
        return customfield_10511;
    }

    public void setCustomfield_10511(String customfield_10511) {
        this.customfield_10511 = customfield_10511;
    }

    public String getCustomfield_10435() {
        return customfield_10435;
    }

    public void setCustomfield_10435(String customfield_10435) {
        this.customfield_10435 = customfield_10435;
    }

    public String getCustomfield_10512() {
        return customfield_10512;
    }

    public void setCustomfield_10512(String customfield_10512) {
        this.customfield_10512 = customfield_10512;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getCustomfield_10513() {
        return customfield_10513;
    }

    public void setCustomfield_10513(String customfield_10513) {
        this.customfield_10513 = customfield_10513;
    }

    public String getCustomfield_10514() {
        return customfield_10514;
    }

    public void setCustomfield_10514(String customfield_10514) {
        this.customfield_10514 = customfield_10514;
    }

    public String getCustomfield_10516() {
        return customfield_10516;
    }

    public void setCustomfield_10516(String customfield_10516) {
        this.customfield_10516 = customfield_10516;
    }

    public String getDuedate() {
        return duedate;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public String getCustomfield_10517() {
        return customfield_10517;
    }

    public void setCustomfield_10517(String customfield_10517) {
        this.customfield_10517 = customfield_10517;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getWorklog() {
        return worklog;
    }

    public void setWorklog(String worklog) {
        this.worklog = worklog;
    }
}
