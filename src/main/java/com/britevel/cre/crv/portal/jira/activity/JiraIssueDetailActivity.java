/*
 * Shows one Jira issue, identified by the key passed in the launching Intent. It fetches the issue
 * JSON, parses it with Gson into IssuesBean and fills a fixed header plus rows that are inflated
 * in the order of the issue's screen list. The "动作" button loads the issue's transitions, adds
 * local watch and assign entries, and shows them in a bottom popup. A chosen entry either posts a
 * transition, adds or removes a watcher, or opens JiraWorkflowDispatcherActivity. Each successful
 * change posts a refresh event on EventBus, and that event triggers a full refetch. Attachments
 * are downloaded once storage permission is granted and then opened in JiraFilePreviewActivity.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.net.douwnload.DownLoadCallback;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.hr.biz.team.view.BottomPopWindow;
import com.britevel.cre.crv.portal.jira.bean.AttachmentBean;
import com.britevel.cre.crv.portal.jira.bean.CommentBean;
import com.britevel.cre.crv.portal.jira.bean.CommentsBean;
import com.britevel.cre.crv.portal.jira.bean.ComponentBean;
import com.britevel.cre.crv.portal.jira.bean.FieldsBean;
import com.britevel.cre.crv.portal.jira.bean.IssueLinkBean;
import com.britevel.cre.crv.portal.jira.bean.IssuesBean;
import com.britevel.cre.crv.portal.jira.bean.IssuetypeBean;
import com.britevel.cre.crv.portal.jira.bean.NamesBean;
import com.britevel.cre.crv.portal.jira.bean.OptionBean;
import com.britevel.cre.crv.portal.jira.bean.RenderedFieldsBean;
import com.britevel.cre.crv.portal.jira.bean.ScreenBean;
import com.britevel.cre.crv.portal.jira.bean.TransitionBean;
import com.britevel.cre.crv.portal.jira.bean.TransitionFieldsBean;
import com.britevel.cre.crv.portal.jira.bean.TransitionsBean;
import com.britevel.cre.crv.portal.jira.bean.UserBean;
import com.britevel.cre.crv.portal.jira.bean.VersionBean;
import com.britevel.cre.crv.portal.jira.net.JiraConstants;
import com.britevel.cre.crv.portal.jira.net.JiraNetRequest;
import com.britevel.cre.crv.portal.jira.net.JiraNetResponseListener;
import com.britevel.cre.crv.portal.jira.utils.ReflectionUtils;
import com.britevel.cre.crv.portal.jira.utils.SvgSoftwareLayerSetter;
import com.britevel.cre.crv.portal.jira.utils.UrlUtils;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the bottom popup can report item clicks back to onClick. Each
 * item's tag is the id of the chosen action, while the toolbar and comment buttons go through
 * onViewClicked instead.
 */
public class JiraIssueDetailActivity extends VanguardActivity implements View.OnClickListener {
    /**
     * These tags are used only by the entries seeded into popViewDatas below. Entries built in
     * getTransitions use transition ids as their tags instead.
     */
    public static final String TAG_REMARK = "tag_remark";
    public static final String TAG_ALLOCATION = "tag_allocation";
    public static final String TAG_START = "tag_start";
    public static final String TAG_RESOLVE = "tag_resolve";
    public static final String TAG_CLOSE = "tag_close";
    public static final String TAG_MORE = "tag_more";
    public static final String TAG_EDIT = "tag_edit";
    /**
     * Static, so every open instance of this activity shares one list. getTransitions clears and
     * rebuilds it before each call to showAction, which is the only place the popup is built from
     * it.
     */
    private static List<BottomPopWindow.PopViewData> popViewDatas = new ArrayList<>();

    static {
        // Each entry pairs a popup label with the tag that onClick receives.
        popViewDatas.add(new BottomPopWindow.PopViewData("备注", TAG_REMARK));
        popViewDatas.add(new BottomPopWindow.PopViewData("分配", TAG_ALLOCATION));
        popViewDatas.add(new BottomPopWindow.PopViewData("开始进行", TAG_START));
        popViewDatas.add(new BottomPopWindow.PopViewData("解决问题", TAG_RESOLVE));
        popViewDatas.add(new BottomPopWindow.PopViewData("关闭问题", TAG_CLOSE));
        popViewDatas.add(new BottomPopWindow.PopViewData("管理", TAG_CLOSE));
        popViewDatas.add(new BottomPopWindow.PopViewData("编辑", TAG_EDIT));
        popViewDatas.add(new BottomPopWindow.PopViewData("更多", TAG_MORE));
    }

    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.tv_pick_up)
    TextView tvPickUp;
    @BindView(R.id.sv_content)
    ScrollView svContent;
    @BindView(R.id.tv_issue_key)
    TextView tvIssueKey;
    @BindView(R.id.tv_summary)
    TextView tvSummary;
    @BindView(R.id.tv_status_name)
    TextView tvStatusName;
    @BindView(R.id.tv_assignee_display_name)
    TextView tvAssigneeDisplayName;
    @BindView(R.id.tv_priority_name)
    TextView tvPriorityName;
    @BindView(R.id.tv_resolution_name)
    TextView tvResolutionName;
    @BindView(R.id.title_tv_title)
    TextView titleTvTitle;
    @BindView(R.id.ll_schema_container)
    LinearLayout llSchemaContainer;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.iv_priority_icon)
    ImageView ivPriorityIcon;
    @BindView(R.id.iv_assignee_avatar)
    ImageView ivAssigneeAvatar;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.ll_description_container)
    LinearLayout llDescriptionContainer;
    @BindView(R.id.tv_inward_issue)
    TextView tvInwardIssue;
    @BindView(R.id.ll_inward_issue)
    LinearLayout llInwardIssue;
    @BindView(R.id.tv_outward_issue)
    TextView tvOutwardIssue;
    @BindView(R.id.ll_outward_issue)
    LinearLayout llOutwardIssue;
    @BindView(R.id.ll_issue_link_container)
    LinearLayout llIssueLinkContainer;
    @BindView(R.id.ll_sub_task)
    LinearLayout llSubTask;
    @BindView(R.id.ll_sub_tasks_container)
    LinearLayout llSubTasksContainer;
    @BindView(R.id.tv_votes_count)
    TextView tvVotesCount;
    @BindView(R.id.tv_watches_count)
    TextView tvWatchesCount;
    @BindView(R.id.more_tv)
    TextView moreTv;
    @BindView(R.id.ll_comment_container)
    LinearLayout llCommentContainer;
    /**
     * Read once from the launching Intent. It is appended to every request URL, so a missing extra
     * becomes the text "null" inside those URLs.
     */
    private String issueKey;
    /**
     * Stays null until the first successful fetch, and refreshView does nothing while it is null.
     * Each refresh event replaces it with a freshly parsed object.
     */
    private IssuesBean mIssuesBean;
    /**
     * Created anew on every showAction call. onClick dismisses it before acting on the chosen
     * entry.
     */
    private BottomPopWindow mPopWindow;
    /**
     * Maps an action id to its TransitionBean so onClick can resolve a popup tag. The keys include
     * the local ids "-1", "-2" and "-3" as well as the server's transition ids.
     */
    private Map<String, TransitionBean> cacheActionData;
    @BindView(R.id.ll_attachment_container)
    LinearLayout llAttachmentContainer;
    @BindView(R.id.ll_attachment)
    LinearLayout llAttachment;
    @BindView(R.id.et_comment_body)
    EditText etCommentBody;

    /**
     * A shortcut to mIssuesBean.getFields(), set only when a fetch succeeds. Most renderers read
     * it directly, so they assume a fetch has already completed.
     */
    private FieldsBean fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.c_02366B);
        setContentView(R.layout.activity_jira_issue_detail);
        // Binding must come before initViews, because every @BindView field is null until this
        // call.
        ButterKnife.bind(this);
        // Registers before fetchData, so refresh events posted by this or any other instance reach
        // onEventMainThread. onDestroy pairs this with unregister.
        EventBus.getDefault().register(this);
        initVariables();
        initViews();
        // Runs last because its callback touches bound views and relies on issueKey, which
        // initVariables has just set.
        fetchData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep this finished activity and keep delivering
        // refresh events to it.
        EventBus.getDefault().unregister(this);
    }

    private void initVariables() {
        issueKey = getIntent().getStringExtra(JiraConstants.EXTRA_ISSUE_KEY);
        cacheActionData = new HashMap<>();
    }


    private void initViews() {
        // The content stays hidden until a fetch succeeds. If the first fetch fails, the screen
        // keeps showing only the title bar.
        svContent.setVisibility(View.GONE);
        titleTvTitle.setText("问题");
        moreTv.setText("动作");
        moreTv.setVisibility(View.VISIBLE);
        // At creation mIssuesBean is still null, so this call draws nothing. The real fill happens
        // from the fetchData callback.
        refreshView();
    }

    /**
     * Each section clears its own container before adding rows, so repeated refreshes replace rows
     * rather than duplicating them. The description only has its text set and its container shown,
     * never cleared.
     */
    private void refreshView() {
        if (mIssuesBean != null) {
            showIssueBasicInfo();
            showIssueMoreInfo();
            showSubTasks();
            showRenderedFields();
            showAttachment();
        }
    }

    /**
     * 屏幕展示字段
     */
    private void showIssueMoreInfo() {
        // The screen list, requested via the "screen" expand, decides which fields appear and in
        // what order. Each rendered field becomes one row appended to llSchemaContainer.
        List<ScreenBean> list = mIssuesBean.getScreen();
        if (list != null) {
            // The container is cleared only when a screen list is present. Without one, rows from
            // an earlier refresh stay on screen.
            llSchemaContainer.removeAllViews();
            for (ScreenBean screenBean : list) {
                // Ids with an empty case are not drawn here. Summary and priority already appear
                // in the header, and attachments are drawn by showAttachment. Any id not listed
                // falls to the generic renderer, and "issuelinks" is the only path that draws
                // links.
                switch (screenBean.getId()) {
                    case "description":
                        showIssueDescription();
                        break;
                    case "attachment":
                        break;
                    case "issuetype":
                        showIssueType(screenBean);
                        break;
                    case "components":
                        showComponents(screenBean);
                        break;
                    case "versions":
                        showVersion(screenBean);
                        break;
                    case "fixVersions":
                        showFixVersions(screenBean);
                        break;
                    case "customfield_10101":
                        showSpring(screenBean);
                        break;
                    case "reporter":
                        showReporter(screenBean);
                        break;
                    case "labels":
                        showLabels(screenBean);
                        break;
                    case "issuelinks":
                        showIssueLinks();
                        break;
                    case "summary":
                        break;
                    case "priority":
                        break;
                    case "customfield_10000":
                        break;
                    case "customfield_10604":
                        showCustomfield10604(screenBean);
                        break;
                    case "timetracking":
                        break;
                    case "worklog":
                        break;
                    default:
                        showIssueInfoDefaultItem(screenBean);
                        break;
                }
            }
        }
        // This runs even when the screen list is null. Appending "" turns each count into a
        // String, so the text overload of setText is used.
        tvWatchesCount.setText(fields.getWatches().getWatchCount() + "");
        tvVotesCount.setText(fields.getVotes().getVotes() + "");
    }

    /**
     * Spring
     */
    private void showSpring(ScreenBean screenBean) {
        // Shared row pattern: inflate item_jira_schema, take the label from NamesBean by
        // reflection using the screen id as the field name, and take the value by invoking the
        // matching getter on fields. In this method and showReporter, showCustomfield10604,
        // showIssueInfoDefaultItem and showIssueType, addView sits inside the try, so a failure
        // drops the row.
        NamesBean names = mIssuesBean.getNames();
        View view = View.inflate(this, R.layout.item_jira_schema, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        LinearLayout llTask = (LinearLayout) view.findViewById(R.id.ll_task);
        ImageView ivIssueTypeIcon = (ImageView) view.findViewById(R.id.iv_issue_type_icon);
        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
        String id = screenBean.getId();
        String name = (String) ReflectionUtils.getFieldValue(names, screenBean.getId());
        try {
            tvName.setText(name + "：");
            // The getter is chosen by the screen id through reflection, so a FieldsBean lacking a
            // matching getter ends in the catch below.
            Object value = ReflectionUtils.invokeGetter(fields, screenBean.getId());

            if (value instanceof List) {
                List list = (List) value;
                // 从形如 "...name=xxx,..." 的文本中截取 name 的值
                String str = (String) list.get(0);
                // Only the first list element is read. Trace for "a,name=S1,b": i = 2,
                // substring(7) is "S1,b", j = 2, giving substring(7, 9) = "S1". If no comma
                // follows the name, j is -1, substring throws, and the row is not added.
                int i = str.indexOf("name=");
                int j = str.substring(i + 5).indexOf(",");
                tvValue.setText(str.substring(i + 5, i + j + 5));
            }
            llSchemaContainer.addView(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reporter
     */
    private void showReporter(ScreenBean screenBean) {
        NamesBean names = mIssuesBean.getNames();
        View view = View.inflate(this, R.layout.item_jira_schema, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        LinearLayout llTask = (LinearLayout) view.findViewById(R.id.ll_task);
        ImageView ivIssueTypeIcon = (ImageView) view.findViewById(R.id.iv_issue_type_icon);
        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
        String id = screenBean.getId();
        String name = (String) ReflectionUtils.getFieldValue(names, screenBean.getId());
        try {
            tvName.setText(name + "：");
            Object value = ReflectionUtils.invokeGetter(fields, screenBean.getId());
            // Only a UserBean value shows its display name. Any other value leaves the value blank
            // but still adds the row.
            if (value instanceof UserBean) {
                UserBean fieldValue = (UserBean) value;
                tvValue.setText(fieldValue.getDisplayName());
            }
            llSchemaContainer.addView(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义字段10604
     *
     * @param screenBean
     */
    private void showCustomfield10604(ScreenBean screenBean) {
        NamesBean names = mIssuesBean.getNames();
        View view = View.inflate(this, R.layout.item_jira_schema, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        LinearLayout llTask = (LinearLayout) view.findViewById(R.id.ll_task);
        ImageView ivIssueTypeIcon = (ImageView) view.findViewById(R.id.iv_issue_type_icon);
        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
        String id = screenBean.getId();
        String name = (String) ReflectionUtils.getFieldValue(names, screenBean.getId());
        try {
            tvName.setText(name + "：");
            Object value = ReflectionUtils.invokeGetter(fields, screenBean.getId());
            // Only an OptionBean contributes text, namely its value. Anything else leaves the
            // value blank but still adds the row.
            if (value instanceof OptionBean) {
                OptionBean optionBean = (OptionBean) value;
                tvValue.setText(optionBean.getValue());
            }
            llSchemaContainer.addView(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 除了以上字段以外的剩余字段统一处理
     *
     * @param screenBean
     */
    private void showIssueInfoDefaultItem(ScreenBean screenBean) {
        NamesBean names = mIssuesBean.getNames();
        View view = View.inflate(this, R.layout.item_jira_schema, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        LinearLayout llTask = (LinearLayout) view.findViewById(R.id.ll_task);
        ImageView ivIssueTypeIcon = (ImageView) view.findViewById(R.id.iv_issue_type_icon);
        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
        String id = screenBean.getId();
        String name = (String) ReflectionUtils.getFieldValue(names, screenBean.getId());
        try {
            tvName.setText(name + "：");
            Object value = ReflectionUtils.invokeGetter(fields, screenBean.getId());
            // The pattern "\\r\\n" is the literal four characters backslash, r, backslash, n, not
            // a line break. The replace collapses that escaped pair when it appears twice in a row
            // into one occurrence.
            if (value instanceof String) {
                String fieldValue = (String) value;
                tvValue.setText(fieldValue.trim().replace("\\r\\n\\r\\n", "\\r\\n"));
            } else if (value instanceof OptionBean) {
                OptionBean optionBean = (OptionBean) value;
                tvValue.setText(optionBean.getValue());
            }
            llSchemaContainer.addView(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修复版本
     *
     * @param screenBean
     */
    private void showFixVersions(ScreenBean screenBean) {
        NamesBean names = mIssuesBean.getNames();
        View view = View.inflate(this, R.layout.item_jira_schema, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        LinearLayout llTask = (LinearLayout) view.findViewById(R.id.ll_task);
        ImageView ivIssueTypeIcon = (ImageView) view.findViewById(R.id.iv_issue_type_icon);
        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
        String id = screenBean.getId();
        String name = (String) ReflectionUtils.getFieldValue(names, screenBean.getId());
        // The label is set outside the try and addView comes after the catch. A failing getter or
        // an empty list, where get(0) throws, therefore still adds the row, with an empty value.
        tvName.setText(name + "：");
        try {
            Object value = ReflectionUtils.invokeGetter(fields, screenBean.getId());
            if (value instanceof List) {
                List<VersionBean> versionBeans = (List<VersionBean>) value;
                // Only the first fix version's name is shown, even when the list holds several.
                tvValue.setText(versionBeans.get(0).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        llSchemaContainer.addView(view);

    }

    /**
     * 组件
     *
     * @param screenBean
     */
    private void showComponents(ScreenBean screenBean) {
        NamesBean names = mIssuesBean.getNames();
        View view = View.inflate(this, R.layout.item_jira_schema, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        LinearLayout llTask = (LinearLayout) view.findViewById(R.id.ll_task);
        ImageView ivIssueTypeIcon = (ImageView) view.findViewById(R.id.iv_issue_type_icon);
        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
        String id = screenBean.getId();
        String name = (String) ReflectionUtils.getFieldValue(names, screenBean.getId());
        try {
            tvName.setText(name + "：");
            // This is an unchecked cast; a value of another type throws and is caught. Only the
            // first component is shown, and a null or empty list leaves the value blank.
            List<ComponentBean> componentBeans = (List<ComponentBean>) ReflectionUtils.invokeGetter(fields, screenBean.getId());
            if (componentBeans != null && componentBeans.size() > 0) {
                tvValue.setText(componentBeans.get(0).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        llSchemaContainer.addView(view);
    }

    /**
     * 标签
     *
     * @param screenBean
     */
    private void showLabels(ScreenBean screenBean) {
        NamesBean names = mIssuesBean.getNames();
        View view = View.inflate(this, R.layout.item_jira_schema, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        LinearLayout llTask = (LinearLayout) view.findViewById(R.id.ll_task);
        ImageView ivIssueTypeIcon = (ImageView) view.findViewById(R.id.iv_issue_type_icon);
        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
        String id = screenBean.getId();
        String name = (String) ReflectionUtils.getFieldValue(names, screenBean.getId());
        tvName.setText(name + "：");
        try {
            // This overwrites the label set just above, so the labels row ends up without the
            // trailing "：".
            tvName.setText(name);
            List list = (List) ReflectionUtils.invokeGetter(fields, screenBean.getId());
            if (list != null && list.size() > 0) {
                // Only the first label is shown, converted to text by string concatenation.
                tvValue.setText(list.get(0) + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        llSchemaContainer.addView(view);

    }

    /**
     * Jira显示版本信息
     */
    private void showVersion(ScreenBean screenBean) {
        NamesBean names = mIssuesBean.getNames();
        View view = View.inflate(this, R.layout.item_jira_schema, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        LinearLayout llTask = (LinearLayout) view.findViewById(R.id.ll_task);
        ImageView ivIssueTypeIcon = (ImageView) view.findViewById(R.id.iv_issue_type_icon);
        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
        String id = screenBean.getId();
        String name = (String) ReflectionUtils.getFieldValue(names, screenBean.getId());
        try {
            // Unlike most rows, the label is set without the trailing "：".
            tvName.setText(name);
            List list = (List) ReflectionUtils.invokeGetter(fields, screenBean.getId());
            if (list != null && list.size() > 0) {
                // The first element is cast to VersionBean. A list holding another type throws and
                // is caught, and the row is still added after the catch.
                tvValue.setText("" + ((VersionBean) list.get(0)).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        llSchemaContainer.addView(view);

    }

    /**
     * Jira问题类型
     *
     * @param screenBean
     */
    private void showIssueType(ScreenBean screenBean) {
        NamesBean names = mIssuesBean.getNames();
        View view = View.inflate(this, R.layout.item_jira_schema, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        LinearLayout llTask = (LinearLayout) view.findViewById(R.id.ll_task);
        ImageView ivIssueTypeIcon = (ImageView) view.findViewById(R.id.iv_issue_type_icon);
        TextView tvTaskName = (TextView) view.findViewById(R.id.tv_task_name);
        String name = (String) ReflectionUtils.getFieldValue(names, screenBean.getId());
        try {
            tvName.setText(name + "：");
            // This row swaps the plain value text for the ll_task block, which holds an icon and a
            // name. The issue type comes from fields directly rather than through reflection.
            tvValue.setVisibility(View.GONE);
            IssuetypeBean issuetype = fields.getIssuetype();
            if (issuetype != null) {
                llTask.setVisibility(View.VISIBLE);
                tvTaskName.setText(issuetype.getName());

                // The icon is an SVG decoded into a PictureDrawable, with SvgSoftwareLayerSetter
                // attached as the request listener. The URL passes through UrlUtils.jiraUrlReplace
                // before loading.
                Glide.with(mContext)
                        .as(PictureDrawable.class)
                        .listener(new SvgSoftwareLayerSetter())
                        .load(UrlUtils.jiraUrlReplace(issuetype.getIconUrl()))
                        .into(ivIssueTypeIcon);
            }
            llSchemaContainer.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 问题描述
     */
    private void showIssueDescription() {
        // An empty or null description leaves the container in whatever state it already had. It
        // is never hidden again here.
        if (!TextUtils.isEmpty(fields.getDescription())) {
            llDescriptionContainer.setVisibility(View.VISIBLE);
            tvDescription.setText(fields.getDescription());
        }
    }

    /**
     * 显示问题基本信息
     */
    private void showIssueBasicInfo() {
        // This assumes issuetype, status and priority are present on every issue. Only the
        // assignee and the resolution are null-checked in this method.
        Glide.with(mContext)
                .as(PictureDrawable.class)
                .listener(new SvgSoftwareLayerSetter())
                .load(UrlUtils.jiraUrlReplace(mIssuesBean.getFields().getIssuetype().getIconUrl()))
                .into(ivCheck);

        tvIssueKey.setText(mIssuesBean.getKey());
        tvSummary.setText(mIssuesBean.getFields().getSummary());
        tvStatusName.setText(mIssuesBean.getFields().getStatus().getName());
        // With no assignee, the text becomes "未分配" and no avatar load starts, so the image view
        // keeps its previous content.
        if (mIssuesBean.getFields().getAssignee() != null) {
            Glide.with(mContext)
                    .load(UrlUtils.jiraUrlReplace(mIssuesBean.getFields().getAssignee().getAvatarUrls().get_$24x24()))
                    .circleCrop()
                    .into(ivAssigneeAvatar);
            tvAssigneeDisplayName.setText(mIssuesBean.getFields().getAssignee().getDisplayName());
        } else {
            tvAssigneeDisplayName.setText("未分配");
        }

        // Unlike the other icons, the priority icon URL is loaded without passing through
        // UrlUtils.jiraUrlReplace.
        Glide.with(mContext)
                .as(PictureDrawable.class)
                .listener(new SvgSoftwareLayerSetter())
                .load(mIssuesBean.getFields().getPriority().getIconUrl())
                .into(ivPriorityIcon);
        tvPriorityName.setText(mIssuesBean.getFields().getPriority().getName());
        // Without a resolution, the view keeps its existing text.
        if (mIssuesBean.getFields().getResolution() != null) {
            tvResolutionName.setText(mIssuesBean.getFields().getResolution().getName());
        }
    }

    /**
     * 显示附件
     */
    private void showAttachment() {
        // Attachments are read from renderedFields, not fields, so the size and created values are
        // the server's display strings.
        List<AttachmentBean> attachmentBeanList = mIssuesBean.getRenderedFields().getAttachment();
        if (attachmentBeanList != null && attachmentBeanList.size() > 0) {
            llAttachmentContainer.setVisibility(View.VISIBLE);
            llAttachment.removeAllViews();
            for (AttachmentBean attachmentBean : attachmentBeanList) {
                View view = View.inflate(this, R.layout.item_jira_attachment, null);
                TextView tvAttachmentFilename = (TextView) view.findViewById(R.id.tv_attachment_filename);
                TextView tvAttachmentSize = (TextView) view.findViewById(R.id.tv_attachment_size);
                TextView tvAttachmentCreated = (TextView) view.findViewById(R.id.tv_attachment_created);
                tvAttachmentFilename.setText(attachmentBean.getFilename());
                tvAttachmentSize.setText(attachmentBean.getSize());
                tvAttachmentCreated.setText(attachmentBean.getCreated());
                llAttachment.addView(view);
                // The listener captures this loop's attachment, so each row downloads its own
                // file. The content URL is rewritten by jiraUrlReplace before the download starts.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewFile(attachmentBean.getFilename(), UrlUtils.jiraUrlReplace(attachmentBean.getContent()));
                    }
                });
            }
        } else {
            llAttachmentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 子任务显示
     */
    private void showSubTasks() {
        // Each subtask row shows its key, its summary prefixed with "-", its status and its type
        // icon. A null or empty list hides the whole section.
        List<IssuesBean> subtasks = fields.getSubtasks();
        if (subtasks != null && subtasks.size() > 0) {
            llSubTasksContainer.setVisibility(View.VISIBLE);
            llSubTask.removeAllViews();
            for (IssuesBean issue : subtasks) {
                View view = View.inflate(this, R.layout.item_jira_task, null);
                TextView tvTaskKey = (TextView) view.findViewById(R.id.tv_task_key);
                TextView tvTaskSummary = (TextView) view.findViewById(R.id.tv_task_summary);
                TextView tvStatusName = (TextView) view.findViewById(R.id.tv_status_name);
                ImageView ivIssueType = (ImageView) view.findViewById(R.id.iv_issue_type);
                tvTaskKey.setText(issue.getKey());
                tvTaskSummary.setText("-" + issue.getFields().getSummary());
                tvStatusName.setText(issue.getFields().getStatus().getName() + "");
                Glide.with(mContext)
                        .as(PictureDrawable.class)
                        .listener(new SvgSoftwareLayerSetter())
                        .load(UrlUtils.jiraUrlReplace(issue.getFields().getIssuetype().getIconUrl()))
                        .into(ivIssueType);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a new instance of this same activity for the subtask's key. The
                        // current screen stays on the back stack, and the new one fetches its own
                        // data.
                        Intent intent = new Intent(JiraIssueDetailActivity.this, JiraIssueDetailActivity.class);
                        intent.putExtra(JiraConstants.EXTRA_ISSUE_KEY, issue.getKey());
                        startActivity(intent);
                    }
                });
                llSubTask.addView(view);
            }
        } else {
            llSubTasksContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 评论显示
     */
    private void showRenderedFields() {
        RenderedFieldsBean renderedFields = mIssuesBean.getRenderedFields();
        // With no comments in the response, the container is not cleared, so rows drawn earlier
        // stay on screen.
        if (renderedFields != null && renderedFields.getComment() != null && renderedFields.getComment().getComments() != null) {
            llCommentContainer.removeAllViews();
            for (CommentsBean commentsBean : renderedFields.getComment().getComments()) {
                View view = View.inflate(this, R.layout.item_jira_comment, null);
                TextView tvAuthorDisplayName = (TextView) view.findViewById(R.id.tv_author_display_name);
                TextView tvCommentCreateTime = (TextView) view.findViewById(R.id.tv_comment_create_time);
                TextView tvCommentBody = (TextView) view.findViewById(R.id.tv_comment_body);
                ImageView ivAuthorAvatar = (ImageView) view.findViewById(R.id.iv_author_avatar);
                // The author avatar uses the 48x48 URL as given, without jiraUrlReplace.
                Glide.with(mContext)
                        .load(commentsBean.getAuthor().getAvatarUrls().get_$48x48())
                        .circleCrop()
                        .into(ivAuthorAvatar);
                tvAuthorDisplayName.setText(commentsBean.getAuthor().getDisplayName());
                tvCommentCreateTime.setText(commentsBean.getCreated());
                // Rendered comment bodies are HTML, so Html.fromHtml turns the markup into styled
                // text.
                tvCommentBody.setText(Html.fromHtml(commentsBean.getBody()));
                llCommentContainer.addView(view);
            }
        }
    }

    /**
     * 显示关联
     */
    private void showIssueLinks() {
        // Each link can carry an inward issue, an outward issue, or both. Each side gets its own
        // list, and its heading is made visible once that side receives its first row.
        List<IssueLinkBean> issueLinkBeanList = mIssuesBean.getFields().getIssuelinks();
        if (issueLinkBeanList != null && issueLinkBeanList.size() > 0) {
            llIssueLinkContainer.setVisibility(View.VISIBLE);
            llInwardIssue.removeAllViews();
            llOutwardIssue.removeAllViews();
            for (IssueLinkBean issueLinksBean : issueLinkBeanList) {
                //入线
                if (issueLinksBean.getInwardIssue() != null) {
                    tvInwardIssue.setVisibility(View.VISIBLE);
                    IssuesBean issueLinkBean = issueLinksBean.getInwardIssue();
                    // Link rows reuse the subtask layout. A click opens this activity again for
                    // the linked key, just as subtask rows do.
                    View view = View.inflate(mContext, R.layout.item_jira_task, null);
                    TextView tvTaskKey = (TextView) view.findViewById(R.id.tv_task_key);
                    TextView tvTaskSummary = (TextView) view.findViewById(R.id.tv_task_summary);
                    ImageView ivIssueType = (ImageView) view.findViewById(R.id.iv_issue_type);
                    TextView tvStatusName = (TextView) view.findViewById(R.id.tv_status_name);
                    tvStatusName.setText(issueLinkBean.getFields().getStatus().getName());
                    tvTaskKey.setText(issueLinkBean.getKey());
                    tvTaskSummary.setText("-" + issueLinkBean.getFields().getSummary());

                    Glide.with(mContext)
                            .as(PictureDrawable.class)
                            .listener(new SvgSoftwareLayerSetter())
                            .load(UrlUtils.jiraUrlReplace(issueLinkBean.getFields().getIssuetype().getIconUrl()))
                            .into(ivIssueType);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(JiraIssueDetailActivity.this, JiraIssueDetailActivity.class);
                            intent.putExtra(JiraConstants.EXTRA_ISSUE_KEY, issueLinkBean.getKey());
                            startActivity(intent);
                        }
                    });
                    llInwardIssue.addView(view);
                }
                //出线
                if (issueLinksBean.getOutwardIssue() != null) {
                    tvOutwardIssue.setVisibility(View.VISIBLE);
                    IssuesBean issueLinkBean = issueLinksBean.getOutwardIssue();
                    View view = View.inflate(mContext, R.layout.item_jira_task, null);
                    TextView tvTaskKey = (TextView) view.findViewById(R.id.tv_task_key);
                    TextView tvTaskSummary = (TextView) view.findViewById(R.id.tv_task_summary);
                    ImageView ivIssueType = (ImageView) view.findViewById(R.id.iv_issue_type);
                    tvTaskKey.setText(issueLinkBean.getKey());
                    TextView tvStatusName = (TextView) view.findViewById(R.id.tv_status_name);
                    tvStatusName.setText(issueLinkBean.getFields().getStatus().getName());
                    tvTaskSummary.setText("-" + issueLinkBean.getFields().getSummary());

                    Glide.with(mContext)
                            .as(PictureDrawable.class)
                            .listener(new SvgSoftwareLayerSetter())
                            .load(UrlUtils.jiraUrlReplace(issueLinkBean.getFields().getIssuetype().getIconUrl()))
                            .into(ivIssueType);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(JiraIssueDetailActivity.this, JiraIssueDetailActivity.class);
                            intent.putExtra(JiraConstants.EXTRA_ISSUE_KEY, issueLinkBean.getKey());
                            startActivity(intent);
                        }
                    });
                    llOutwardIssue.addView(view);
                }
            }

        }
    }

    /**
     * Toolbar and comment buttons are bound here through ButterKnife, while popup entries reach
     * onClick instead.
     */
    @OnClick({R.id.title_ib_back, R.id.tv_pick_up, R.id.more_tv, R.id.tv_comment_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_ib_back:
                finish();
                break;
            case R.id.tv_pick_up:
                // Toggles the collapsible block, and the button label switches between "展开" and
                // "收起" to match.
                if (llContainer.getVisibility() == View.VISIBLE) {
                    llContainer.setVisibility(View.GONE);
                    tvPickUp.setText("展开");
                } else {
                    llContainer.setVisibility(View.VISIBLE);
                    tvPickUp.setText("收起");
                }
                break;
            case R.id.more_tv:
                getTransitions();
                break;
            case R.id.tv_comment_add:
                // The input is trimmed first, so whitespace-only input counts as empty and only
                // shows the toast.
                String body = etCommentBody.getText().toString().trim();
                if (!TextUtils.isEmpty(body)) {
                    issueComment(body);
                } else {
                    ToastUtils.showOnBottom("请输入内容！", JiraIssueDetailActivity.this);
                }
                break;
        }
    }

    /**
     * The popup tag is an action id. "-1" and "-2" are the local unwatch and watch entries. Every
     * other id, including the local assign entry "-3", goes through the default branch, which
     * looks the action up in cacheActionData.
     */
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        mPopWindow.dissmis();
        TransitionBean actionsBean = cacheActionData.get(tag);
        switch (tag) {
            case "-1":
                deleteWatcher();
                break;
            case "-2":
                addWatcher();
                break;
            default:
                // When every transition field is null, no input is needed and the transition is
                // posted directly. Otherwise JiraWorkflowDispatcherActivity receives the action
                // and the issue key, so the missing values can be collected there.
                boolean allFieldNull = ReflectionUtils.isAllFieldNull(actionsBean.getFields());
                //表示不需要分配人查资料个通知
                if (allFieldNull) {
                    transitionsIssue(actionsBean);
                } else {
                    Intent intent = new Intent(this, JiraWorkflowDispatcherActivity.class);
                    intent.putExtra(JiraConstants.EXTRA_WORKFLOW_ACTION, actionsBean);
                    intent.putExtra(JiraConstants.EXTRA_ISSUE_KEY, issueKey);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 获取问题详情
     */
    private void fetchData() {
        // The expand list brings back rendered HTML fields, the field names that fill NamesBean,
        // and the screen list that drives showIssueMoreInfo.
        JiraNetRequest.netRequest(JiraConstants.GET_ISSUE_DETAIL + issueKey + "?expand=renderedFields,names,schema,editmeta,screen", new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String jsonText) {
                svContent.setVisibility(View.VISIBLE);
                Gson gson = new GsonBuilder().create();
                // Each successful call replaces the whole model, and refreshView then redraws
                // every section from it.
                mIssuesBean = gson.fromJson(jsonText, IssuesBean.class);
                if (mIssuesBean != null) {
                    fields = mIssuesBean.getFields();
                }
                refreshView();
            }

            @Override
            public void onRequestError(String jsonText) {
                // Errors are only logged. On the first load, the content stays hidden and no
                // message is shown.
                LogUtils.i(jsonText);
            }
        });
    }

    private void issueComment(String body) {
        // Both callbacks dismiss this dialog, so it closes whether the post succeeds or fails.
        showProgressDialog("加载中...");
        String url = JiraConstants.JIRA_ISSUE_COMMENT + issueKey;
        JSONObject parameter = new JSONObject();
        try {
            // Request body: {"body": "<trimmed text>"}.
            parameter.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JiraNetRequest.netRequestByPostForJson(url, parameter, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String jsonText) {
                disssProgressDialog();
                if (etCommentBody != null) {
                    etCommentBody.setText("");
                }
                Gson gson = new GsonBuilder().create();
                // The created comment from the response is appended to the local model, and only
                // the comment section is redrawn. No full refetch takes place.
                CommentsBean commentsBean = gson.fromJson(jsonText, CommentsBean.class);
                if (mIssuesBean != null) {
                    CommentBean fieldsBean = mIssuesBean.getRenderedFields().getComment();
                    // An issue with no comments yet gets an empty holder here, so the new comment
                    // has a list to join.
                    if (fieldsBean == null) {
                        fieldsBean = new CommentBean();
                        fieldsBean.setComments(new ArrayList<CommentsBean>());
                        mIssuesBean.getRenderedFields().setComment(fieldsBean);
                    }
                    if (fieldsBean.getComments() != null) {
                        fieldsBean.getComments().add(commentsBean);
                        showRenderedFields();
                    }
                }
            }

            @Override
            public void onRequestError(String jsonText) {
                disssProgressDialog();
            }
        });
    }

    /**
     * 获取可执行的动作
     */
    private void getTransitions() {
        // Expanding transitions.fields makes each transition carry the field set that onClick
        // checks with isAllFieldNull.
        JiraNetRequest.netRequest(JiraConstants.GET_ISSUE_DETAIL_2 + issueKey + "/transitions?expand=transitions.fields", new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String jsonText) {
                if (mIssuesBean == null) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                TransitionsBean transitionsBean = gson.fromJson(jsonText, TransitionsBean.class);
                List<TransitionBean> transitionBeanList;
                // A missing response list becomes an empty list, so the local watch and assign
                // entries are still offered.
                if (transitionsBean != null && transitionsBean.getTransitions() != null) {
                    transitionBeanList = transitionsBean.getTransitions();
                } else {
                    transitionBeanList = new ArrayList<>();
                }

                // The assign entry is added only when the issue permissions allow assigning. Its
                // negative id, like the watcher ids, is how onClick tells local entries apart from
                // server transitions.
                if (mIssuesBean.getPermissions().isCanAssign()) {
                    TransitionBean assigneeAction = new TransitionBean();
                    TransitionFieldsBean fieldsBean = new TransitionFieldsBean();
                    fieldsBean.setAssignee(mIssuesBean.getFields().getAssignee() != null ? mIssuesBean.getFields().getAssignee() : new UserBean());
                    assigneeAction.setId("-3");
                    assigneeAction.setName("分配");
                    assigneeAction.setFields(fieldsBean);
                    transitionBeanList.add(assigneeAction);
                }

                // Exactly one watcher entry is always added: "-1" to stop watching when the user
                // already watches, "-2" to start otherwise.
                if (mIssuesBean.getPermissions().getWatcherInfo().isIsWatching()) {
                    TransitionBean assigneeAction = new TransitionBean();
                    TransitionFieldsBean fieldsBean = new TransitionFieldsBean();
                    fieldsBean.setAssignee(mIssuesBean.getFields().getAssignee());
                    assigneeAction.setId("-1");
                    assigneeAction.setName("停止关注");
                    assigneeAction.setFields(fieldsBean);
                    transitionBeanList.add(assigneeAction);
                } else {
                    TransitionBean assigneeAction = new TransitionBean();
                    TransitionFieldsBean fieldsBean = new TransitionFieldsBean();
                    fieldsBean.setAssignee(mIssuesBean.getFields().getAssignee());
                    assigneeAction.setId("-2");
                    assigneeAction.setName("关注");
                    assigneeAction.setFields(fieldsBean);
                    transitionBeanList.add(assigneeAction);
                }
                // Both collections are rebuilt from scratch, so ids from an earlier fetch cannot
                // answer a click. Because popViewDatas is static, this also replaces what any
                // other instance would show.
                cacheActionData.clear();
                popViewDatas.clear();
                for (TransitionBean actionsBean : transitionBeanList) {
                    // Any action whose fields already hold an assignee gets the issue's current
                    // assignee in its place.
                    if (actionsBean.getFields().getAssignee() != null && mIssuesBean.getFields().getAssignee() != null) {
                        actionsBean.getFields().setAssignee(mIssuesBean.getFields().getAssignee());
                    }
                    // A repeated id overwrites the earlier entry in the map, while the popup list
                    // still holds both entries.
                    cacheActionData.put(actionsBean.getId(), actionsBean);
                    popViewDatas.add(new BottomPopWindow.PopViewData(actionsBean.getName(), actionsBean.getId()));
                }
                showAction();
            }

            @Override
            public void onRequestError(String jsonText) {
                // The application context is used for the toast, so it does not depend on this
                // activity still being shown.
                ToastUtils.showOnBottom("服务器异常，请稍后再试！", VanguardApplication.getInstance());
                LogUtils.i(jsonText);
            }
        });
    }

    private void addWatcher() {
        String url = JiraConstants.GET_ISSUE_DETAIL_2 + issueKey + "/watchers";
        // The POST carries no body. On success, the local watching flag is flipped, and the
        // refresh event makes every registered instance refetch.
        JiraNetRequest.netRequestByPostForJson(url, null, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String jsonText) {
                mIssuesBean.getPermissions().getWatcherInfo().setIsWatching(true);
                EventBus.getDefault().post(JiraConstants.EVENT_JIRA_REFRESH);
            }

            @Override
            public void onRequestError(String jsonText) {
                LogUtils.i(jsonText);
            }
        });
    }

    private void deleteWatcher() {
        // The watcher to remove is the user name stored under "userName" in shared preferences,
        // sent as a query parameter.
        String userName = SharePreferencesUtils.getInstance().getStringValue("userName");
        String url = JiraConstants.GET_ISSUE_DETAIL_2 + issueKey + "/watchers?username=" + userName;
        JiraNetRequest.deleteRequest(url, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String jsonText) {
                mIssuesBean.getPermissions().getWatcherInfo().setIsWatching(false);
                EventBus.getDefault().post(JiraConstants.EVENT_JIRA_REFRESH);
            }

            @Override
            public void onRequestError(String jsonText) {
                LogUtils.i(jsonText);
            }
        });
    }

    private void showAction() {
        // Passing this as the listener routes item clicks to onClick, with each entry's tag set to
        // its action id.
        mPopWindow = new BottomPopWindow(this, popViewDatas, this, 3.0F);
        mPopWindow.show();
    }


    private void transitionsIssue(TransitionBean actionsBean) {
        String url = JiraConstants.GET_ISSUE_DETAIL_2 + issueKey + "/transitions";
        JSONObject parameter = new JSONObject();
        JSONObject transition = new JSONObject();
        try {
            // The body is {"transition": {"id": n}}. Integer.parseInt needs a numeric id; a
            // non-numeric id throws NumberFormatException, which the JSONException handler does
            // not catch.
            transition.put("id", Integer.parseInt(actionsBean.getId()));
            parameter.put("transition", transition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JiraNetRequest.netRequestByPostForJson(url, parameter, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String jsonText) {
                // A successful transition triggers a refetch in every registered instance, which
                // picks up the new status and the new set of actions.
                EventBus.getDefault().post(JiraConstants.EVENT_JIRA_REFRESH);
            }

            @Override
            public void onRequestError(String jsonText) {
                // The raw error body is shown to the user in the toast and written to the log.
                ToastUtils.showOnBottom("提交失败：" + jsonText, VanguardApplication.getInstance());
                LogUtils.i(jsonText);
            }
        });
    }

    /**
     * 用于通知界面刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Only the refresh event string triggers a refetch; other String events are ignored. The
        // MAIN thread mode delivers the event on the UI thread.
        if (JiraConstants.EVENT_JIRA_REFRESH.equals(event)) {
            fetchData();
        }
    }

    /**
     * 文件预览
     *
     * @param fileName 文件名
     * @param fileUrl  文件地址
     */
    public void previewFile(String fileName, final String fileUrl) {
        LogUtils.i("文件地址是:" + fileUrl);
        LogUtils.i("文件名是:" + fileName);
        // The permission request starts on the UI thread. Nothing happens if the user denies the
        // permission.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions permission = new RxPermissions(mContext);
                // requestEach emits one result per requested permission. The download begins only
                // for a granted result.
                permission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            File downFilePath;
                            // With external storage mounted, files go to a
                            // "com.britevel.cre.crv.portal" folder under the external storage root.
                            // Otherwise they go to the app's internal files directory.
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                downFilePath = new File(Environment.getExternalStorageDirectory(), "com.britevel.cre.crv.portal");
                            } else {
                                downFilePath = mContext.getApplication().getFilesDir();
                            }
                            File downFile = new File(downFilePath.getPath(), fileName);
                            // The file name comes from attachment metadata. A name such as "../x"
                            // resolves outside downFilePath, so the download is refused with a
                            // toast.
                            if (!isInsideFolder(downFilePath, downFile)) {
                                LogUtils.i("文件名无效:" + fileName);
                                ToastUtils.showOnBetween("文件下载失败", mContext);
                                return;
                            }
                            // Download callbacks may arrive off the main thread. onSuccess, onFail
                            // and finish therefore switch to the UI thread before touching the
                            // dialog or starting an activity.
                            ServiceApi.getInstace().downLoadFile(fileUrl, downFile, new DownLoadCallback() {
                                @Override
                                public void onStarted() {
                                    LogUtils.i("文件下载开始");
                                    showProgressDialog("文件下载中...");
                                }

                                @Override
                                public void onLoading(long total, long current, boolean percent) {
                                    LogUtils.i("文件下载中total=" + total + ",current=" + current);
                                }

                                @Override
                                public void onSuccess(final File file) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtils.i("文件下载完成");
                                            disssProgressDialog();
                                            // The preview screen receives the saved path under
                                            // "FILE" and the display name under "fileName".
                                            Intent intent = new Intent(mContext, JiraFilePreviewActivity.class);
                                            intent.putExtra("FILE", downFile.getPath());
                                            intent.putExtra("fileName", fileName);
                                            mContext.startActivity(intent);
                                        }
                                    });

                                }


                                @Override
                                public void onFail(final String msg) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            disssProgressDialog();
                                            LogUtils.i("文件下载失败:" + msg);
                                            ToastUtils.showOnBetween("文件下载失败" + msg, mContext);
                                        }
                                    });
                                }

                                @Override
                                public void finish() {
                                    // finish also dismisses the dialog, so it closes on every
                                    // outcome that reaches this callback.
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            disssProgressDialog();
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                }
                            });


                        }
                    }
                });
            }
        });
    }

    /**
     * Canonical paths resolve "." and ".." segments. Requiring the folder path plus a separator as
     * the prefix means folder "/a/b" does not match "/a/bc/f", and the folder itself does not
     * count as inside. Errors while resolving paths are thrown as IOException to the caller.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
    }

}
