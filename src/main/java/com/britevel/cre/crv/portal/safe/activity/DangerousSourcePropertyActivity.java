/*
 * Lets the user look up emergency plans for one property, mark one in a list, and return its id
 * and name to the calling screen as the activity result. Tapping the type field loads dropdown
 * categories from the server once, caches them in spinnerMap by category name, and opens a shared
 * choice dialog whose pick fills the field and chooseMap. The query button sends propertyId and
 * the chosen type's dictionary value, and the response refills propertyList, which backs the
 * ListView adapter. Clicking a row makes it the only checked entry and copies its values into the
 * sel* fields that the confirm button returns. Each request opens a progress dialog that every
 * callback path dismisses, with a toast on failure.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.adapter.DangerSourceYAInfoAdapter;
import com.britevel.cre.crv.portal.safe.data.DangerSourceYAInfoData;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.view.InsuranceSafeReportChooseDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles the type field, name field, query, clear and confirm views by switching on
 * the view id.
 */
public class DangerousSourcePropertyActivity extends SafeBaseActivity implements View.OnClickListener{
    private Context context;

    private EditText dangerSource_property_type_et;
    private EditText dangerSource_property_name_et;

    private TextView dangerSource_property_query_Tv;
    private TextView dangerSource_property_clear_Tv;

    private ListView dangerSource_property_listView;
    private TextView dangerSource_property_confirm_Tv;

    private DangerSourceYAInfoAdapter propertyAdapter;
    /**
     * Cleared and refilled in place rather than reassigned, and each change is followed by
     * notifyDataSetChanged on the adapter built from it.
     */
    private List<DangerSourceYAInfoData> propertyList = new ArrayList<>();

    private static final int YALX = 0;  // 预案类型
    private static final int YAMC = 1;  // 预案名称
    /**
     * Records which field was tapped last; the dialog listener reads it when an item is picked,
     * and only YALX leads to a write, so picks made while it is YAMC change nothing.
     */
    private int status;   // 控制选择状态


    private String propertyId;
    /**
     * The sel* fields hold the checked row's values; they are null until a row is clicked or after
     * clear, and confirm sends only the id and name.
     */
    private String selYaId;
    private String selYaName;
    private String selYaType;
    private String selYaLevel;

    /**
     * Maps a field key to the picked dropdown item; it is created on the first pick and only the
     * "yalx" key is written.
     */
    private Map<String, InsuranceSpinnerItemData> chooseMap;
    /**
     * Caches option lists by the server's cateName, so the type field needs the network only on
     * its first tap.
     */
    private Map<String, List<InsuranceSpinnerItemData>> spinnerMap;

    /**
     * Built on first use and then reused; its item listener is fixed at creation and later calls
     * only swap the list.
     */
    private InsuranceSafeReportChooseDialog chooseDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.dangerous_source_property_layout);

        initTitleBar();
        setMidTxt("预案信息");
        
        // Assigned before the adapter is built, because the adapter takes it.
        context = this;

        propertyId = "45";

        dangerSource_property_type_et = (EditText) $(R.id.dangerSource_property_type_et);
        dangerSource_property_name_et = (EditText) $(R.id.dangerSource_property_name_et);
        dangerSource_property_query_Tv = (TextView) $(R.id.dangerSource_property_query_Tv);
        dangerSource_property_clear_Tv = (TextView) $(R.id.dangerSource_property_clear_Tv);
        dangerSource_property_confirm_Tv = (TextView) $(R.id.dangerSource_property_confirm_Tv);
        dangerSource_property_listView = (ListView) $(R.id.dangerSource_property_listView);

        // 初始化ListView
        propertyAdapter = new DangerSourceYAInfoAdapter(context, propertyList);
        dangerSource_property_listView.setAdapter(propertyAdapter);

        dangerSource_property_type_et.setOnClickListener(this);
        dangerSource_property_name_et.setOnClickListener(this);

        dangerSource_property_query_Tv.setOnClickListener(this);
        dangerSource_property_clear_Tv.setOnClickListener(this);
        dangerSource_property_confirm_Tv.setOnClickListener(this);

        dangerSource_property_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row is unchecked before the clicked one is checked, so at most one row is
                // checked: with three rows and position 2 clicked, rows 0 and 1 end false and row
                // 2 true.
                for(int i = 0; i < propertyList.size(); i++){
                    propertyList.get(i).setChecked(false);
                }
                propertyList.get(position).setChecked(true);
                propertyAdapter.notifyDataSetChanged();
                selYaId = propertyList.get(position).getYaId();
                selYaName = propertyList.get(position).getYaName();
                selYaType = propertyList.get(position).getYaType();
                selYaLevel = propertyList.get(position).getYaLevel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dangerSource_property_type_et:  // 预案类型
                status = YALX;
                // With the list cached the dialog opens at once; otherwise the dialog opens from
                // the request callback after the lists arrive.
                if (spinnerMap != null && spinnerMap.containsKey("yalx")) {
                    showSpinnerDialog( spinnerMap.get("yalx"));
                } else {
                    getMobileDangerBaseData("yalx");
                }
                break;
            case R.id.dangerSource_property_name_et: // 预案名称
                // Only the state changes here; no dialog or request follows a tap on the name
                // field.
                status = YAMC;
                break;
            case R.id.dangerSource_property_query_Tv: // 查询
                // An empty type field means no type filter: "" is passed, and
                // queryMobileSelYjyaList then leaves the yaType parameter out of the URL.
                if (TextUtils.isEmpty(dangerSource_property_type_et.getText().toString())) {
                    queryMobileSelYjyaList(propertyId, "");  // 根据预案单位ID和预案类型查询应急预案
                } else {
                    // Reads the "yalx" entry of chooseMap, which the dialog pick writes in the
                    // same step that fills this field.
                    queryMobileSelYjyaList(propertyId, chooseMap.get("yalx").getDictValue());  // 根据预案单位ID和预案类型查询应急预案
                }
                break;
            case R.id.dangerSource_property_clear_Tv: // 清除按钮
                dangerSource_property_type_et.setText("");
                dangerSource_property_name_et.setText("");

                // The field text, the list and the sel* fields are reset. chooseMap keeps its last
                // value, but it is only read while the type field is non-empty.
                selYaId = null;
                selYaName = null;
                selYaType = null;
                selYaLevel = null;
                propertyList.clear();
                propertyAdapter.notifyDataSetChanged();
                break;
            case R.id.dangerSource_property_confirm_Tv: // 确认按钮
                // If no row has been clicked since the last clear, both extras are null.
                setResult(RESULT_OK, new Intent().putExtra("yaId", selYaId).putExtra("yaName", selYaName));
                finish();
                break;
        }
    }


    /**
     * 根据预案单位ID和预案类型查询应急预案
     * @param propertyId 预案单位ID
     * @param yaType 预案类型，为空时不按类型过滤
     */
    private void queryMobileSelYjyaList(final String propertyId, String yaType){
        // An empty id returns before the progress dialog is shown, so nothing is left to dismiss.
        if (TextUtils.isEmpty(propertyId)) {
            return;
        }

        // For example, propertyId "45" and yaType "T" give the base URL plus token plus
        // "&propertyId=45&yaType=T"; with an empty yaType the URL ends at the propertyId.
        String url = Constants.QUERY_MOBILE_SELYJYA_LIST_URL + Constants.token + "&propertyId=" + propertyId;
        if (!TextUtils.isEmpty(yaType)) {
            url += "&yaType=" + yaType;
        }
        showProgressDialog("正在加载...");
        try{
            SafeNetRequest.netRequest(this, url, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    LogUtils.i("应急预案："+ response);

                    // The old rows are dropped on every successful response, even when isSucc is
                    // not "true", so stale results never stay on screen.
                    propertyList.clear();
                    propertyAdapter.notifyDataSetChanged();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString turns a boolean true or the string "true" into "true"; any
                        // other value shows the server's msg as a toast.
                        if(TextUtils.equals("true", jsonObject.optString("isSucc"))){
                            disssProgressDialog();

                            JSONArray array = jsonObject.optJSONArray("obj");
                            if(array.length() > 0) {
                                JSONObject o;
                                for(int i = 0; i < array.length(); i++) {
                                    o = array.getJSONObject(i);
                                    // New rows start unchecked, so a new query shows no check,
                                    // while the sel* fields keep their old values until another
                                    // row is clicked.
                                    DangerSourceYAInfoData yaInfo = new DangerSourceYAInfoData(o.optString("yaId"), o.optString("yaName"),
                                            o.optString("yaType"), o.optString("yaLevel"), false);
                                    propertyList.add(yaInfo);
                                    propertyAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourcePropertyActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        // A parse failure shows the error toast and dismisses the progress dialog,
                        // which may already have been dismissed in the success branch.
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", DangerousSourcePropertyActivity.this);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String msg) {
                    // Transport failures get the same toast as parse failures.
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourcePropertyActivity.this);
                }
            });
        } catch (Exception e){
            // Covers a failure while starting the request, dismissing the progress dialog opened
            // just above.
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取危险源页面所有下拉选项
     * @param cateName 下拉数据ID
     */
    private void getMobileDangerBaseData(final String cateName) {
        showProgressDialog("正在加载...");
        try{
            // The requested category name is sent as dataId, and the same name selects which
            // cached list opens afterwards.
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token + "&dataId=" + cateName, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    LogUtils.i("获取危险源页面所有下拉选项: "+ response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if(TextUtils.equals("true", jsonObject.optString("isSucc"))){
                            disssProgressDialog();

                            JSONArray array = jsonObject.optJSONArray("obj");
                            if(array.length() > 0) {
                                if (spinnerMap == null) {
                                    spinnerMap = new HashMap<>();
                                }
                                JSONObject o;
                                // The TypeToken keeps the generic element type, so Gson builds
                                // InsuranceSpinnerItemData objects instead of plain maps.
                                Type type = new TypeToken<List<InsuranceSpinnerItemData>>(){}.getType();
                                for(int i = 0; i < array.length(); i++) {
                                    o = array.getJSONObject(i);
                                    // Each entry is keyed by its own cateName, so a response with
                                    // several categories caches all of them, and a repeated name
                                    // keeps the last list.
                                    spinnerMap.put(o.optString("cateName"), (List<InsuranceSpinnerItemData>) new Gson().fromJson(o.optJSONArray("list").toString(), type));
                                }
                            }
                            if (!TextUtils.isEmpty(cateName)) {
                                // Opens the requested category just cached; if the response lacked
                                // it, the null list makes showSpinnerDialog show a toast instead.
                                showSpinnerDialog(spinnerMap.get(cateName));
                            }
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourcePropertyActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", DangerousSourcePropertyActivity.this);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String msg) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourcePropertyActivity.this);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            disssProgressDialog();
        }
    }


    private void showSpinnerDialog(List<InsuranceSpinnerItemData> list) {
        // A null or empty list shows a toast and opens no dialog.
        if (list == null || list.size() == 0) {
            ToastUtils.showOnBottom("未获取到数据", DangerousSourcePropertyActivity.this);
        } else {
            if (chooseDialog == null) {
                // The listener is bound only here, at creation, so later shows reuse it and decide
                // what to write from status at click time.
                chooseDialog = new InsuranceSafeReportChooseDialog(this, list, new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                    @Override
                    public void onReportDialogItemClick(int position, String content) {
                        if (chooseMap == null) {
                            chooseMap = new HashMap<>();
                        }
                        switch (status){
                            case YALX:  // 预案类型
                                dangerSource_property_type_et.setText(content);
                                // The position indexes the cached "yalx" list, which matches the
                                // dialog rows only because that same list was passed in to be
                                // shown.
                                chooseMap.put("yalx", spinnerMap.get("yalx").get(position));
                                break;
                        }
                    }
                });
            }
            // The reused dialog gets the current list before each show, so it never shows a
            // previous category's options.
            chooseDialog.setStringList(list);
            chooseDialog.show();
        }
    }
}
