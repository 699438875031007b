/*
 * Holds the Jira REST endpoint URLs, the extra keys used to pass issue data between screens, the
 * filter type codes and a refresh event name, all as public static fields that are not final. Each
 * URL is built by appending a REST path to JIRA_BASE_URL.
 */
package com.britevel.cre.crv.portal.jira.net;

public class JiraConstants {

    /**
     * The URL fields below are concatenated with this value once, when the class initializes, so
     * reassigning it later leaves them on the old base.
     */
    public static String JIRA_BASE_URL ="https://portal.example/jira/";

    //latest接口
    public static String JIRA_LATEST_SEARCH = JIRA_BASE_URL+"rest/api/latest/search";

    //获取jiraIssue详情
    public static String GET_ISSUE_DETAIL = JIRA_BASE_URL+"rest/mobile/1.0/issue/";
    public static String JIRA_ISSUE_ASSIGNEE = JIRA_BASE_URL + "rest/mobile/1.0/assignee/";

    public static String GET_ISSUE_DETAIL_2 = JIRA_BASE_URL+"rest/api/2/issue/";

    //发表留言
    public static String JIRA_ISSUE_COMMENT = JIRA_BASE_URL+"rest/mobile/1.0/comment/";

    //查询可分配的用户
    public static String JIRA_USER_SEARCH = JIRA_BASE_URL+"rest/api/latest/user/assignable/search";

    //项目、问题类型、状态列表
    public static String GET_ALL_PROJECTS = JIRA_BASE_URL+"rest/api/2/project";
    public static String GET_ALL_ISSUE_TYPES = JIRA_BASE_URL+"rest/api/2/issuetype";
    public static String GET_ALL_STATUS = JIRA_BASE_URL+"rest/api/2/status";

    //存储跳转详情的extra
    public static  String EXTRA_ISSUE_BEAN = "extra_issue_bean";
    public static String EXTRA_WORKFLOW_ACTION = "extra_workflow_action";
    public static String EXTRA_ISSUE_KEY = "extra_issue_key";

    /**
     * The three filter codes 0, 1 and 2 are distinct, so a caller can compare against them to tell
     * the filter kinds apart.
     */
    public static int FILTRATE_TYPE_PROJECT = 0;
    public static int FILTRATE_TYPE_ISSUE = 1;
    public static int FILTRATE_TYPE_STATUS = 2;

    public static String EVENT_JIRA_REFRESH = "jira_refresh";
}
