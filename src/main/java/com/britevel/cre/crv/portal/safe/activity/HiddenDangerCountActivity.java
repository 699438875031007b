/*
 * Shows a hidden-danger statistics table: the first row the server returns is the header, and the
 * remaining rows feed a list adapter. init wires the views and the type popup, then makes the
 * first request. getNetData builds a query from the chosen statistic type and the filter map, and
 * a successful response flows through parseJsonData into showListData. The filter popup is built
 * lazily: the first tap loads the bu list, then the nf list, then adds months and creates the
 * popup, which later taps reuse. isPullDownReresh, set by a type change or a filter confirm, makes
 * the next result replace rather than append rows, and isChangeType is handed once to the next
 * filter popup show.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.adapter.DangerousSourceStatisticalListAdapter;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.view.HDStatisticalScreeningPopup;
import com.britevel.cre.crv.portal.safe.view.HiddenDangerStatisticalTypePopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 安全管理模块-隐患榜-隐患统计分析
 *
 */
public class HiddenDangerCountActivity extends SafeBaseActivity implements View.OnClickListener {

    /**
     * 内容区外层布局
     */
    private LinearLayout safe_statistical_content_layout;
    /**
     * listView的表头
     */
    private LinearLayout safe_statistical_list_head;
    /**
     * listView
     */
    private ListView listView;
    /**
     * 类型文本
     */
    private TextView safe_statistical_type_text;
    /**
     * 筛选文本
     */
    private TextView safe_statistical_screening_text;
    /**
     * 类型小箭头
     */
    private ImageView safe_statistical_type_ic;
    /**
     * 筛选小箭头
     */
    private ImageView safe_statistical_screening_ic;
    /**
     * 统计分析列表adapter
     */
    private DangerousSourceStatisticalListAdapter adapter;
    /**
     * 下拉刷新标志
     */
    private boolean isPullDownReresh=false;
    /**
     * 切换统计类型标志
     */
    private boolean isChangeType=false;
    /**
     * 类型
     */
    private String statisticType="bu";
    /**
     * 类型选择
     */
    private HiddenDangerStatisticalTypePopup typePopup;
    /**
     * 筛选选择
     */
    private HDStatisticalScreeningPopup screeningPopup;
    /**
     * 统计分析列表数据
     */
    private List<List<String>> datas;
    /**
     * 筛选数据集合
     */
    private Map<String, List<InsuranceSpinnerItemData>> filterDataMap;
    /**
     * 筛选选择的条件集合
     */
    private Map<String, Object> selectItemMap;

    @Override
    protected void initView() {
        // init reads its views by id from this layout, so the layout has to be set before init
        // runs.
        setContentView(R.layout.dangerous_source_count_layout);
        init();
    }


    private void init() {
        initTitleBar();
        setMidTxt("隐患统计分析");
        safe_statistical_list_head = (LinearLayout) $(R.id.safe_statistical_list_head);
        // The header and the list use the same touch listener class, so a drag on either one is
        // also fed to the header's horizontal scroll view.
        safe_statistical_list_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        safe_statistical_content_layout = (LinearLayout) $(R.id.safe_statistical_content_layout);
        listView = (ListView) $(R.id.safe_statistical_list);
        listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        safe_statistical_type_text = (TextView) $(R.id.safe_statistical_type_text);
        safe_statistical_screening_text = (TextView) $(R.id.safe_statistical_screening_text);
        safe_statistical_type_text.setOnClickListener(this);
        safe_statistical_screening_text.setOnClickListener(this);
        safe_statistical_type_ic = (ImageView) $(R.id.safe_statistical_type_ic);
        safe_statistical_screening_ic=(ImageView) $(R.id.safe_statistical_screening_ic);
        typePopup = new HiddenDangerStatisticalTypePopup(this);
        typePopup.setOnClickTypeItemListener(new HiddenDangerStatisticalTypePopup.OnClickTypeItemListener() {

            // Choosing a type stores its code in statisticType, which getNetData sends as flag. It
            // also sets isPullDownReresh, so the new rows replace the old ones, and isChangeType,
            // so the next filter popup show is told that the type changed.
            @Override
            public void onClickTypeItem(int position, String typeName, String type) {
                statisticType=type;
                safe_statistical_type_text.setText(typeName);
                isPullDownReresh=true;
                isChangeType=true;
                // The filters are cleared rather than set to null, so getNetData takes the
                // non-null branch and, finding no nf entry, still adds the current year for yql
                // and tbl.
                if(selectItemMap!=null){
                    selectItemMap.clear();
                }
                getNetData();
            }
        });
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Resets the arrow that onClick turned up when the type popup opened.
            @Override
            public void onDismiss() {
                safe_statistical_type_ic.setImageResource(R.drawable.safe_detail_down_ic);
            }
        });
        // The first load uses the default type bu and no filter map.
        getNetData();
    }

    /**
     * 统计分析列表数据
     */
    private void getNetData() {
        // Building and sending the URL share one try, so a bad cast or an encoding failure only
        // logs and dismisses the dialog, and no request is sent.
        try {
            // The token follows the base URL directly, then every parameter is appended with a
            // leading &. Map values are appended as they are, except jcmc.
            StringBuffer url = new StringBuffer(Constants.GET_MOBILE_DANGER_YH_TJ_URL);
            url.append(Constants.token);
            url.append("&flag=" + statisticType);
            if(selectItemMap!=null){
                // Most filters hold a single InsuranceSpinnerItemData and send its dictValue.
                // csgs, wy and a single nf send getValue instead, while bu, yf and a list-valued
                // nf are joined by getSelectItemString.
                if(selectItemMap.containsKey("wxycs_1")){
                    url.append("&wxycsBs=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("wxycs_1")).getDictValue());
                }
                if(selectItemMap.containsKey("wxycs_2")){
                    url.append("&wxycsBs1=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("wxycs_2")).getDictValue());
                }
                if(selectItemMap.containsKey("wxycs_3")){
                    url.append("&wxycsBs2=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("wxycs_3")).getDictValue());
                }
                if(selectItemMap.containsKey("wxys_1")){
                    url.append("&wxysBs=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("wxys_1")).getDictValue());
                }
                if(selectItemMap.containsKey("wxys_2")){
                    url.append("&wxysBs1=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("wxys_2")).getDictValue());
                }
                if(selectItemMap.containsKey("sglx")){
                    url.append("&knzcdsglxBs=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("sglx")).getDictValue());
                }
                if(selectItemMap.containsKey("bu")){
                    url.append("&buId=");
                    url.append(getSelectItemString((List<InsuranceSpinnerItemData>) selectItemMap.get("bu")));
                }
                if(selectItemMap.containsKey("csgs")){
                    url.append("&cityId=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("csgs")).getValue());
                }
                if(selectItemMap.containsKey("wy")){
                    url.append("&propertyId=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("wy")).getValue());
                }
                // nf may be stored either as one item or as a list, so its type is checked before
                // the cast.
                if(selectItemMap.containsKey("nf")){
                    url.append("&yearInt=");
                    if(selectItemMap.get("nf") instanceof InsuranceSpinnerItemData){
                        url.append(((InsuranceSpinnerItemData)selectItemMap.get("nf")).getValue());
                    }else{
                        url.append(getSelectItemString((List<InsuranceSpinnerItemData>) selectItemMap.get("nf")));
                    }
                }else{
                    // yql and tbl always send a year; when the user picked none, the year from the
                    // device's Calendar is used.
                    if(TextUtils.equals("yql", statisticType)||TextUtils.equals("tbl", statisticType)){
                        url.append("&yearInt="+Calendar.getInstance().get(Calendar.YEAR));
                    }
                }
                if(selectItemMap.containsKey("yf")){
                    url.append("&monthInt=");
                    url.append(getSelectItemString((List<InsuranceSpinnerItemData>) selectItemMap.get("yf")));
                }
                if(selectItemMap.containsKey("wxyjb")){
                    url.append("&wxyLevel=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("wxyjb")).getDictValue());
                }
                if(selectItemMap.containsKey("fqdw")){
                    url.append("&checkUnit=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("fqdw")).getDictValue());
                }
                if(selectItemMap.containsKey("jcbm")){
                    url.append("&checkPerson=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("jcbm")).getDictValue());
                }
                if(selectItemMap.containsKey("jclx")){
                    url.append("&checkType=");
                    url.append(((InsuranceSpinnerItemData)selectItemMap.get("jclx")).getDictValue());
                }
                if(selectItemMap.containsKey("jcmc")){
                    url.append("&checkName=");
                    // jcmc is free text stored as a String, so it is percent-encoded as UTF-8; for
                    // example, a space becomes +.
                    url.append(URLEncoder.encode((String)selectItemMap.get("jcmc"), "UTF-8"));
                }
            }else{
                // Same year default as above, for when no filter map exists yet, such as on the
                // first load or before any confirm.
                if(TextUtils.equals("yql", statisticType)||TextUtils.equals("tbl", statisticType)){
                    url.append("&yearInt="+Calendar.getInstance().get(Calendar.YEAR));
                }
            }
            // Every path in the listener below dismisses this dialog: success, an isSucc failure,
            // a parse exception or a request error.
            showProgressDialog("正在加载...");
            SafeNetRequest.netRequest(this, url.toString(), new SafeNetResponseListener() {

                @Override
                public void onRequestSuccess(String data) {
                    LogUtils.i("获取事故跟进列表响应数据："+data);
                    try {
                        JSONObject json=new JSONObject(data);
                        // optString turns a JSON boolean true into the string "true", so both a
                        // boolean and a string value pass this check.
                        if(TextUtils.equals("true", json.optString("isSucc"))){
                            parseJsonData(json);
                            disssProgressDialog();
                        }else{
                            // When isSucc is not true, the server msg is shown and the table keeps
                            // its current rows.
                            ToastUtils.showOnBottom(json.optString("msg"), HiddenDangerCountActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", HiddenDangerCountActivity.this);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String msg) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", HiddenDangerCountActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取筛选列表拼接字符串
     */
    private String getSelectItemString(List<InsuranceSpinnerItemData> selectItems) {
        // Joins the items with commas, taking dictValue and falling back to value when dictValue
        // is null or empty. For example, an item with dictValue A followed by an item with only
        // value 7 gives A,7. A null or empty list gives an empty string, so the parameter is sent
        // with no value.
        if(selectItems!=null&&selectItems.size()>0){
            StringBuffer result=new StringBuffer();
            for(int i=0;i<selectItems.size();i++){
                if(i!=0){
                    result.append(",");
                }
                result.append(TextUtils.isEmpty(selectItems.get(i).getDictValue())?selectItems.get(i).getValue():selectItems.get(i).getDictValue());
            }
            return result.toString();
        }
        return "";
    }

    /**
     * 解析列表数据
     */
    private void parseJsonData(JSONObject data){
        // obj holds a JSON array of string arrays. When obj is missing, optString gives an empty
        // string, Gson turns that into null, and showListData then takes its no-data branch.
        LogUtils.i("统计分析列表数据："+data.toString());
        Type type = new TypeToken<List<List<String>>>(){}.getType(); 
        Gson gson = new Gson();
        List<List<String>> result=gson.fromJson(data.optString("obj"), type);
        showListData(result);
    }

    /**
     * 显示列表数据，第一行为表头
     */
    private void showListData(List<List<String>> rows){
        // Row 0 is the header and is consumed here; the rest are data rows. Any exception, such as
        // one from a header with fewer than two entries, is only logged and leaves the views as
        // they were.
        try {
            if(rows!=null&&rows.size()>0){
                $(R.id.safe_statistical_list_head_item1).setVisibility(View.VISIBLE);
            ((TextView)$(R.id.safe_statistical_list_head_item1)).setText(rows.get(0).get(0));
            $(R.id.safe_statistical_list_head_item2).setVisibility(View.VISIBLE);
            ((TextView)$(R.id.safe_statistical_list_head_item2)).setText(rows.get(0).get(1));
            // Header cells 3 to 9 are hidden first and then shown again only for the indexes the
            // header has. A header of 5 entries leaves cells 1 to 5 visible and 6 to 9 gone;
            // entries past the ninth are never shown.
            $(R.id.safe_statistical_list_head_item3).setVisibility(View.GONE);
            $(R.id.safe_statistical_list_head_item4).setVisibility(View.GONE);
            $(R.id.safe_statistical_list_head_item5).setVisibility(View.GONE);
            $(R.id.safe_statistical_list_head_item6).setVisibility(View.GONE);
            $(R.id.safe_statistical_list_head_item7).setVisibility(View.GONE);
            $(R.id.safe_statistical_list_head_item8).setVisibility(View.GONE);
            $(R.id.safe_statistical_list_head_item9).setVisibility(View.GONE);
            for(int i=0;i<rows.get(0).size();i++){
                if(i==2){
                    $(R.id.safe_statistical_list_head_item3).setVisibility(View.VISIBLE);
                    ((TextView)$(R.id.safe_statistical_list_head_item3)).setText(rows.get(0).get(2));
                }else if(i==3){
                    $(R.id.safe_statistical_list_head_item4).setVisibility(View.VISIBLE);
                    ((TextView)$(R.id.safe_statistical_list_head_item4)).setText(rows.get(0).get(3));
                }else if(i==4){
                    $(R.id.safe_statistical_list_head_item5).setVisibility(View.VISIBLE);
                    ((TextView)$(R.id.safe_statistical_list_head_item5)).setText(rows.get(0).get(4));
                }else if(i==5){
                    $(R.id.safe_statistical_list_head_item6).setVisibility(View.VISIBLE);
                    ((TextView)$(R.id.safe_statistical_list_head_item6)).setText(rows.get(0).get(5));
                }else if(i==6){
                    $(R.id.safe_statistical_list_head_item7).setVisibility(View.VISIBLE);
                    ((TextView)$(R.id.safe_statistical_list_head_item7)).setText(rows.get(0).get(6));
                }else if(i==7){
                    $(R.id.safe_statistical_list_head_item8).setVisibility(View.VISIBLE);
                    ((TextView)$(R.id.safe_statistical_list_head_item8)).setText(rows.get(0).get(7));
                }else if(i==8){
                    $(R.id.safe_statistical_list_head_item9).setVisibility(View.VISIBLE);
                    ((TextView)$(R.id.safe_statistical_list_head_item9)).setText(rows.get(0).get(8));
                }
            }
            
            // Removing the header leaves only data rows, which is what datas and the adapter
            // receive.
            rows.remove(0);
                if(datas!=null&&adapter!=null){
                    // After a type change or a filter confirm the previous rows are dropped and
                    // the flag is reset; otherwise the new rows are appended to what datas already
                    // holds.
                    if(isPullDownReresh){
                        datas.clear();
                        isPullDownReresh=false;
                    }
                    datas.addAll(rows);
                    // The adapter gets datas and the current type on every update, so a type
                    // change reaches it even on the append path.
                    adapter.setList(datas,statisticType);
                    adapter.notifyDataSetChanged(statisticType);
                }else{
                    // On the first load, datas gets its own copy of the rows, while the adapter is
                    // built with rows itself.
                    datas = new ArrayList<List<String>>();
                    datas.addAll(rows);
                    adapter = new DangerousSourceStatisticalListAdapter(this, rows,safe_statistical_list_head,statisticType);
                    listView.setAdapter(adapter);
                }
            }else{
                // An empty or missing result clears the shown rows but keeps the header texts from
                // the last non-empty load. isPullDownReresh is not reset on this path, so it is
                // still set for the next load.
                ToastUtils.showOnBottom("无数据", this);
                if(adapter!=null&&datas!=null){
                    datas.clear();
                    adapter.setList(datas,statisticType);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取弹出筛选选择的数据
     * @param key 筛选数据类型
     */
    private void getScreeningData(final String key) {
        // Filter lists are fetched only while the popup does not exist yet; after that, each tap
        // reuses the same popup and lists.
        if(screeningPopup==null){
            LogUtils.i("获取"+key+"筛选数据");
            try {
                showProgressDialog("正在加载...");
                String url="";
                // bu is requested first, and its success handler requests nf, so the popup opens
                // only after both lists have loaded.
                if(TextUtils.equals(key, "bu")){
                    url = Constants.GET_MOBILE_DANGER_BU_LIST_URL + Constants.token;
                }else if(TextUtils.equals(key, "nf")){
                    url = Constants.GET_MOBILE_YEAR_LIST_URL + Constants.token;
                }
                SafeNetRequest.netRequest(this, url, new SafeNetResponseListener() {

                    @Override
                    public void onRequestSuccess(String data) {
                        try {
                            JSONObject json=new JSONObject(data);
                            if(TextUtils.equals("true", json.optString("isSucc"))){
                                // On success the dialog stays up, because parseScreeningJsonData
                                // either chains the nf request or dismisses the dialog before
                                // opening the popup.
                                parseScreeningJsonData(key,json);
                            }else{
                                ToastUtils.showOnBottom(json.optString("msg"), HiddenDangerCountActivity.this);
                                disssProgressDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showOnBottom("获取数据出错", HiddenDangerCountActivity.this);
                            disssProgressDialog();
                        }
                    }

                    @Override
                    public void onRequestError(String msg) {
                        // A failure at either step leaves screeningPopup null, so the next tap
                        // starts again from bu.
                        disssProgressDialog();
                        ToastUtils.showOnBottom("获取数据出错", HiddenDangerCountActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                disssProgressDialog();
            }
        }else{
            // The second argument is true for yql and tbl, and the third for yql, hgl and tbl.
            // isChangeType is passed and then reset, so only the first show after a type change
            // receives true.
            screeningPopup.show($(R.id.safe_statistical_screening_layout),TextUtils.equals("yql", statisticType)||TextUtils.equals("tbl", statisticType) ,TextUtils.equals("yql", statisticType)||TextUtils.equals("hgl", statisticType)||TextUtils.equals("tbl", statisticType),isChangeType);
            isChangeType=false;
        }
    }

    /**
     * 解析获取的筛选数据
     * @param key 筛选数据类型
     * @param data 响应数据
     */
    private void parseScreeningJsonData(String key,JSONObject data) {
        // A failure while parsing obj is only logged by the catch below; the dialog is not
        // dismissed on that path.
        try {
            LogUtils.i("获取筛选数据："+data.toString());
            // Created once and kept; showScreeningPopup later adds the yf months and hands the
            // whole map to the popup.
            if(filterDataMap==null){
                filterDataMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
            }
            // The bu and nf branches parse obj the same way, as a list of items stored under their
            // own key.
            if(TextUtils.equals(key, "bu")){
                Type type = new TypeToken<List<InsuranceSpinnerItemData>>(){}.getType(); 
                Gson gson = new Gson();
                filterDataMap.put(key, gson.<List<InsuranceSpinnerItemData>>fromJson(data.optString("obj"), type));
            }else if(TextUtils.equals(key, "nf")){
                Type type = new TypeToken<List<InsuranceSpinnerItemData>>(){}.getType(); 
                Gson gson = new Gson();
                filterDataMap.put(key, gson.<List<InsuranceSpinnerItemData>>fromJson(data.optString("obj"), type));
            }
            // bu triggers the nf request, and only nf ends the chain by dismissing the dialog and
            // building the popup.
            if(TextUtils.equals(key, "nf")){
                disssProgressDialog();
                showScreeningPopup();
            }else if(TextUtils.equals(key, "bu")){
                getScreeningData("nf");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 显示筛选弹出框
     */
    private void showScreeningPopup() {
        // Months are built here rather than fetched: twelve items, each with text i月 and value i,
        // so month 3 gets text 3月 and value 3. A chosen set of months is later joined into
        // monthInt.
        List<InsuranceSpinnerItemData> screenings=new ArrayList<InsuranceSpinnerItemData>();
        for(int i=1;i<13;i++){
            InsuranceSpinnerItemData temp=new InsuranceSpinnerItemData();
            temp.setText(i+"月");
            temp.setValue(String.valueOf(i));
            screenings.add(temp);
        }
        filterDataMap.put("yf", screenings);
        // The popup is built once with the bu, nf and yf lists; later taps reach it through the
        // else branch of getScreeningData.
        screeningPopup = new HDStatisticalScreeningPopup(this, filterDataMap);
        screeningPopup.setOnClickConfirmListener(new HDStatisticalScreeningPopup.OnConfirmListener() {
            
            @Override
            public void onConfirm(Map<String, Object> selectItems) {
                // The popup's selection map replaces the current filters, and isPullDownReresh
                // makes the result replace the table instead of being appended.
                selectItemMap=selectItems;
                isPullDownReresh=true;
                showProgressDialog("正在加载...");
                getNetData();
            }
        });
        screeningPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                safe_statistical_screening_ic.setImageResource(R.drawable.safe_detail_down_ic);
            }
        });
        // Matches the show call in getScreeningData, so this first show also uses and resets
        // isChangeType.
        screeningPopup.show($(R.id.safe_statistical_screening_layout),TextUtils.equals("yql", statisticType)||TextUtils.equals("tbl", statisticType) ,TextUtils.equals("yql", statisticType)||TextUtils.equals("hgl", statisticType)||TextUtils.equals("tbl", statisticType),isChangeType);
        isChangeType=false;
    }

    /**
     * Keeps the header scrolling with the table: each touch on the header or the list is also fed
     * to the header's scroll view. Returning false lets the touched view handle the event as well.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The scroll view is looked up inside the header layout on every event.
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) safe_statistical_list_head.findViewById(R.id.horizontalScrollView1);
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Both popups are anchored to the screening layout. The filter tap always starts with bu,
        // which either fetches the lists or reuses the built popup.
        switch (v.getId()) {
        case R.id.safe_statistical_type_text:
            typePopup.show($(R.id.safe_statistical_screening_layout));
            // The arrows turn up when a popup opens, and each popup's dismiss listener turns them
            // back down.
            safe_statistical_type_ic.setImageResource(R.drawable.safe_detail_up_ic);
            break;
        case R.id.safe_statistical_screening_text:
            getScreeningData("bu");
            safe_statistical_screening_ic.setImageResource(R.drawable.safe_detail_up_ic);
            break;
        }
    }

}
