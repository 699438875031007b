/*
 * Shows a filterable list of danger-source follow-up records from the server, ten rows per page,
 * and opens a detail screen when a row is tapped. Pull-to-refresh, load-more, filter confirmation
 * and an EventBus edit event each set pageNum and isPullDownReresh, then call getData. getData
 * posts the page and any current filters. showListData either creates the adapter or replaces or
 * appends rows, depending on that flag. The filter popup is built only after the shared
 * Constants.buList has been filled by getBUData. A failed request or an unparsable answer shows a
 * toast and closes the activity.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.view.XListView;
import com.britevel.cre.crv.portal.safe.adapter.DangerSourceProgressListAdapter;
import com.britevel.cre.crv.portal.safe.data.DangerSourceDraftData;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.view.DangerousSourceProgressScreeningPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DangerousSourceProgressListActivity extends SafeBaseActivity {

    private XListView progressListView;

    private DangerousSourceProgressScreeningPopup screeningPopup;

    /**
     * Filters chosen in the screening popup, null until the first confirm. getData reads "bu" and
     * "wxyjb" as lists of spinner items, and "batchId" and "propertyId" as strings.
     */
    private Map<String, Object> selectFilterMap;

    /**
     * True when the next answer should replace the rows instead of extending them. Refresh, filter
     * confirm and the edit event set it, and load-more clears it. showListData clears it only
     * after it has replaced rows with a non-empty page; an empty answer leaves it as it was.
     */
    private boolean isPullDownReresh = false;
    /**
     * Page number sent as "page", starting at 1. It is incremented before a load-more request and
     * reset to 1 for every full reload.
     */
    private int pageNum = 1;
    /**
     * The same list object is handed to the adapter, so it is changed in place and
     * notifyDataSetChanged is called instead of creating a new adapter.
     */
    private List<DangerSourceDraftData> progressDatas;
    private DangerSourceProgressListAdapter progressAdapter;

    private Context context;
    private ImageButton title_tv_more_btn;
    private View titleView;

    @Override
    protected void initView() {
        // Registered before any request so that edit results can arrive while the list is open.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.dangerous_source_progress_list_layout);
        initTitleBar();
        setMidTxt("危险源清单跟进");
        titleView = $(R.id.safe_detail_title_layout);
        context = this;
        title_tv_more_btn = (ImageButton) $(R.id.title_tv_more_btn);
        title_tv_more_btn.setVisibility(View.VISIBLE);
        title_tv_more_btn.setBackgroundResource(R.drawable.safe_screening_btn);
        title_tv_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScreeningData();
            }
        });

        progressListView = (XListView) $(R.id.dangerSource_progrss_listView);
        progressListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Load-more and the list itself are turned off while a refresh is in flight, so a
                // second request cannot overlap it. showListData turns the list back on when an
                // answer arrives, and load-more only when rows come back.
                isPullDownReresh = true;
                progressListView.setPullLoadEnable(false);
                progressListView.setEnabled(false);
                pageNum = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                isPullDownReresh = false;
                // Pull-to-refresh is turned off while a page is loading. It is turned back on when
                // the page arrives.
                progressListView.setPullRefreshEnable(false);
                pageNum++;
                getData();
            }
        });

        progressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // List positions are one ahead of progressDatas: position 0 is ignored, and
                // position 3 opens progressDatas.get(2).
                if (position != 0) {
                    // 跳转详情
                    startActivity(new Intent(context, DangerousSourceDetailActivity.class).putExtra("objectId", progressDatas.get(position - 1).getObjectId()));
                }
            }
        });
        progressListView.setPullLoadEnable(true);
        progressListView.setPullRefreshEnable(true);
        // The first load runs with pageNum 1 and isPullDownReresh false. A non-empty answer goes
        // down showListData's adapter-creation branch.
        showProgressDialog("正在加载...");
        getData();
    }

    /**
     * 获取列表数据
     */
    private void getData() {
        try {
            Map<String, String> map = new HashMap<String, String>();

            map.put("token", Constants.token);
            map.put("page", pageNum + "");
            // This page size must match the threshold of 10 in showListData, which decides whether
            // load-more stays enabled.
            map.put("rows", "10"); // 每页展示
            map.put("isDraft", "2");

            // Only filters present in the map are sent. Keys the popup did not return are left out
            // of the request entirely.
            if (selectFilterMap != null) {
                if (selectFilterMap.containsKey("bu")) {
                    map.put("buId", getSelectItemString((List<InsuranceSpinnerItemData>) selectFilterMap.get("bu")));
                }

                if (selectFilterMap.containsKey("wxyjb")) {
                    map.put("wxyLevel", getSelectItemString((List<InsuranceSpinnerItemData>) selectFilterMap.get("wxyjb")));
                }

                if (selectFilterMap.containsKey("batchId")) {// 批次Id
                    map.put("batchId", (String) selectFilterMap.get("batchId"));
                }

                if (selectFilterMap.containsKey("propertyId")) {
                    map.put("propertyId", (String) selectFilterMap.get("propertyId"));
                }

            }

            // Both stopRefresh and stopLoadMore are called on every outcome because the listener
            // does not know which gesture started the request.
            SafeNetRequest.netRequestByPost(this, Constants.QUERY_MOBILE_DANGER_WXY_LIST_URL, map, new SafeNetResponseListener() {

                @Override
                public void onRequestSuccess(String json) {
                    progressListView.stopRefresh();
                    progressListView.stopLoadMore();
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        if (jsonObj.optBoolean("isSucc")) {
                            parseJsonData(jsonObj);
                            disssProgressDialog();
                        } else {
                            ToastUtils.showOnBottom(jsonObj.optString("msg"), DangerousSourceProgressListActivity.this);
                            disssProgressDialog();
                            // A failed answer closes the whole screen, including during load-more
                            // when rows are already shown.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", DangerousSourceProgressListActivity.this);
                        disssProgressDialog();
                        finish();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    progressListView.stopRefresh();
                    progressListView.stopLoadMore();
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourceProgressListActivity.this);
                    finish();
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Joins the items with commas. Each item contributes getValue, or getDictValue when getValue
     * is null or empty. For example, items with value "A" and with an empty value but dictValue
     * "B" give "A,B". A null or empty list gives "", and getData still sends that as the
     * parameter.
     */
    private String getSelectItemString(List<InsuranceSpinnerItemData> lists) {
        if (lists != null && lists.size() > 0) {
            StringBuffer sbufer = new StringBuffer();
            for (int i = 0; i < lists.size(); i++) {
                if (i == 0) {
                    sbufer.append(TextUtils.isEmpty(lists.get(i).getValue()) ? lists.get(i).getDictValue() : lists.get(i).getValue());
                } else {
                    sbufer.append(",");
                    sbufer.append(TextUtils.isEmpty(lists.get(i).getValue()) ? lists.get(i).getDictValue() : lists.get(i).getValue());
                }
            }
            return sbufer.toString();
        }
        return "";
    }

    private void parseJsonData(JSONObject obj) {
        LogUtils.i("危险源进度列表数据：" + obj.toString());

        Type type = new TypeToken<List<DangerSourceDraftData>>() {
        }.getType();
        // If "obj" is missing, optJSONArray returns null and toString throws here. The catch in
        // onRequestSuccess then shows a toast and finishes the activity.
        List<DangerSourceDraftData> data = new Gson().fromJson(obj.optJSONArray("obj").toString(), type);
        showListData(data);
    }

    private void showListData(List<DangerSourceDraftData> data) {

        // When the server returns an empty page, the list is cleared only on a refresh or a new
        // filter, where an empty answer means nothing matches. On load-more the rows already shown
        // are kept. pageNum is rolled back, so the next load-more asks for the empty page again.
        if (data == null || data.size() == 0) {
            ToastUtils.showOnBottom("无数据", this);
            // This only applies to load-more. For example, loading more from page 3 asks for page
            // 4; if that page is empty, pageNum goes back to 3, so the next pull asks for page 4
            // again.
            if (!isPullDownReresh && pageNum > 1)
                pageNum--;
            // If the very first load is empty, the adapter is still null. Nothing is cleared and
            // no adapter is set, so the next non-empty answer creates it.
            if (isPullDownReresh && progressAdapter != null) {
                if (progressDatas != null) {
                    progressDatas.clear();
                    progressAdapter.notifyDataSetChanged();
                    progressListView.setPullLoadEnable(false);
                }
            }
            progressListView.setEnabled(true);
            progressListView.setPullRefreshEnable(true);
            return;
        }

        // The first non-empty answer creates the backing list and the adapter. Later answers reuse
        // both.
        if (progressDatas == null || progressAdapter == null) {
            progressDatas = new ArrayList<DangerSourceDraftData>();
            progressDatas.addAll(data);
            progressAdapter = new DangerSourceProgressListAdapter(this, progressDatas);
            progressListView.setAdapter(progressAdapter);
        } else {
            if (isPullDownReresh) {
                LogUtils.i("清空原始数据");
                progressDatas.clear();
                isPullDownReresh = false;
            }
            progressDatas.addAll(data);
            progressAdapter.notifyDataSetChanged();
        }
        progressListView.setEnabled(true);
        // A full page of 10 means another page may exist; for example, 10 rows keep load-more on
        // and 7 turn it off. When the total is an exact multiple of 10, this costs one extra
        // request that comes back empty, which the empty branch above handles.
        if (data.size() >= 10) {
            progressListView.setPullLoadEnable(true);
        } else {
            progressListView.setPullLoadEnable(false);
        }
        progressListView.setPullRefreshEnable(true);

        progressListView.setRefreshTime(DateTimePicker.formatDate(System.currentTimeMillis()));
    }

    private void getBUData() {
        // Every path through the callback and the outer catch dismisses this dialog.
        showProgressDialog("正在加载...");
        try {
            // The token goes in the URL of this request, whereas getData sends it as a POST field.
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_SAFE_BU_LIST_URL + Constants.token, new SafeNetResponseListener() {

                @Override
                public void onRequestSuccess(String json) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        // The success flag is compared as the text "true", whereas getData reads
                        // the same field with optBoolean.
                        if (TextUtils.equals("true", obj.optString("isSucc"))) {
                            disssProgressDialog();
                            parseJsonDataBU(obj);
                            // The popup is built only after buList has been filled. If the request
                            // fails, no popup is created, and the next tap tries again.
                            showScreeningPopup();
                        } else {
                            ToastUtils.showOnBottom(obj.optString("msg"), DangerousSourceProgressListActivity.this);
                            disssProgressDialog();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", DangerousSourceProgressListActivity.this);
                        disssProgressDialog();
                        finish();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourceProgressListActivity.this);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    private void parseJsonDataBU(JSONObject obj) {
        LogUtils.i("获取BU数据：" + obj.toString());
        JSONArray jsonArray = obj.optJSONArray("obj");
        Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
        }.getType();
        List<InsuranceSpinnerItemData> datas = new Gson().fromJson(jsonArray.toString(), type);
        // buList is static and shared, and addAll appends to it. getScreeningData calls getBUData
        // only when the list is null or empty, so entries are not added twice from this screen.
        if (Constants.buList == null) {
            Constants.buList = new ArrayList<InsuranceSpinnerItemData>();
        }
        Constants.buList.addAll(datas);
    }

    /**
     * 获取筛选数据
     */
    private void getScreeningData() {
        // The popup is built once and the same instance is shown on later taps, so buList is only
        // checked before the first display.
        if (screeningPopup == null) {
            try {
                if (Constants.buList == null || Constants.buList.size() == 0) {
                    getBUData();
                } else {
                    showScreeningPopup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                disssProgressDialog();
            }

        } else {
            screeningPopup.show(titleView);
        }
    }

    private void showScreeningPopup() {
        try {
            screeningPopup = new DangerousSourceProgressScreeningPopup(this, false);
            screeningPopup.setOnClickTypeItemListener(new DangerousSourceProgressScreeningPopup.OnConfirmListener() {

                @Override
                public void onConfirm(Map<String, Object> selectDatas) {
                    // The new filters apply from page 1. The flag makes the filtered answer
                    // replace the current rows instead of being appended to them.
                    selectFilterMap = selectDatas;
                    pageNum = 1;
                    isPullDownReresh = true;

                    showProgressDialog("正在加载...");
                    getData();

                }
            });

            screeningPopup.show(titleView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SafeDetailEditResult safeDetailEditResult) {
        LogUtils.i("DangerousSourceProgressListActivity --->> onEventMainThread");
        if (safeDetailEditResult != null) {
            // Only a successful edit carrying tag 3 reloads page 1. Other edit results are
            // ignored.
            if (safeDetailEditResult.isResult() && safeDetailEditResult.getEditTag() == 3) {
                pageNum = 1;
                isPullDownReresh = true;
                showProgressDialog("正在加载...");
                getData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the register in initView, so events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
