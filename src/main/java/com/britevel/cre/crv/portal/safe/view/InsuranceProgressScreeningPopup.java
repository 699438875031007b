/*
 * A full-width drop-down filter panel. It lets the user pick insurance types and BUs from tag
 * grids, choose a legal-entity company and type a project name, then hands all the choices to a
 * listener. The tag views built by showData toggle their items in two lists, and selectItemMap
 * holds those same list objects, so each tap updates the map in place. Tapping the company field
 * sends the selected BU values as one comma-joined request and, on success, opens
 * InsuranceSafeReportChooseDialog; the pick is stored under "company". Confirm adds the project
 * name as "proName" and passes the map on, while reset empties every choice and rebuilds the
 * grids.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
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
 * 弹出的下拉菜单
 */
public class InsuranceProgressScreeningPopup extends PopupWindow {
    private OnConfirmListener onConfirmListener;//确定接口
    private Activity mContext;//上下文环境
    private ScrollView insurance_progress_screening_content_scroll;//滑动窗口
    private FixGridLayout insurance_progress_screening_tblx_layout;//投保类型布局
    private FixGridLayout insurance_progress_screening_bu_layout;//bu布局
    private EditText insurance_progress_screening_project_name_edit;//项目名称输入框

    /**
     * Screen rectangle of the last anchor given to show, filled from mLocation there.
     */
    private Rect mRect = new Rect();
    /**
     * Created lazily by showProgressDialog and set back to null by disssProgressDialog, so each
     * show after a dismiss builds a new dialog carrying the new message.
     */
    ProgressDialog progressDialog;
    private final int[] mLocation = new int[2];

    /**
     * Once the first type is tapped, this is the same list object as the "handleType" value in
     * selectItemMap; a reset only clears it, so the object stays allocated.
     */
    private List<InsuranceSpinnerItemData> tblxSelectDataList;// 投保险类型选择项

    private List<InsuranceSpinnerItemData> buSelectDataList;// bu选择项

    /**
     * Replaced by a new list object in parseJsonData on each successful company request, and
     * handed to the chooser dialog.
     */
    private List<InsuranceSpinnerItemData> companyDataList;// 法人公司选择项

    /**
     * Keys in use: "handleType" and "bu" map to the live selection lists, "company" to one
     * InsuranceSpinnerItemData, and "proName" to the project-name string.
     */
    private Map<String, Object> selectItemMap = new HashMap<String, Object>();//选项存储map

    private EditText insurance_progress_screening_frgs_et;// 保法人公司选择
    /**
     * 构造函数
     *
     * @param context 上下文
     */
    @SuppressLint("InflateParams")
    public InsuranceProgressScreeningPopup(Activity context) {
        this.mContext = context;
        // Focusable so the project-name EditText can take keyboard input; with outside-touchable
        // and the background drawable set below, a tap outside the panel dismisses it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        // Inflated with a null parent, so the popup's own width and height set above decide its
        // size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.insurance_progress_screening_layout, null);
        setContentView(view);
        setAnimationStyle(R.style.ers_popup_AnimationPreview);
        // initUI reads views through getContentView, so it must run after setContentView.
        initUI();
    }

    /**
     * UI初始化,并添加对应的事件
     */
    private void initUI() {
        //基础界面
        View view = getContentView();
        //中心的可滑动控件
        insurance_progress_screening_content_scroll = $(view, R.id.insurance_progress_screening_content_scroll);
        //投保类型布局视图
        insurance_progress_screening_tblx_layout = $(view, R.id.insurance_progress_screening_tblx_layout);
        //bu布局视图
        insurance_progress_screening_bu_layout = $(view, R.id.insurance_progress_screening_bu_layout);
        //保险法人公司输入框
        insurance_progress_screening_frgs_et = $(view, R.id.insurance_progress_screening_frgs_et);
        // Tapping the company field starts the company lookup for the BUs selected at that moment;
        // with no BU chosen it does nothing.
        insurance_progress_screening_frgs_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCompanyView();
            }
        });
        insurance_progress_screening_project_name_edit = $(view, R.id.insurance_progress_screening_project_name_edit);
        //确定按钮
        View insurance_progress_screening_confirm_btn = $(view, R.id.insurance_progress_screening_confirm_btn);
        insurance_progress_screening_confirm_btn.setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The popup closes before the listener runs. The listener receives this
                        // popup's own map instance, so a later reset or tap also changes what the
                        // receiver holds.
                        dismiss();
                        selectItemMap.put("proName", insurance_progress_screening_project_name_edit.getText().toString());
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm(selectItemMap);
                        }
                    }
                });

        //重置按钮
        View insurance_progress_screening_reset_btn = $(view, R.id.insurance_progress_screening_reset_btn);
        insurance_progress_screening_reset_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectItemMap != null) {
                    // The lists are cleared in place rather than nulled, so the next tap finds the
                    // key missing from the map, adds to the same list and stores it again.
                    selectItemMap.clear();

                    if (tblxSelectDataList != null) {
                        tblxSelectDataList.clear();
                    }

                    if (buSelectDataList != null) {
                        buSelectDataList.clear();
                    }
                    // Old tag views must go before showData adds fresh, unselected ones; otherwise
                    // each reset would append a second copy of every tag.
                    insurance_progress_screening_tblx_layout.removeAllViews();
                    insurance_progress_screening_bu_layout.removeAllViews();
                    insurance_progress_screening_frgs_et.setText("");
                    insurance_progress_screening_project_name_edit.setText("");

                    showData("handleType", Constants.handleTypeList);

                    if (Constants.buList != null && Constants.buList.size() > 0) {
                        showData("bu", Constants.buList);
                    }
                    // buSelectDataList was just emptied, so this returns without a network
                    // request.
                    showCompanyView();
                }
            }
        });
        // Type tags are drawn every time; BU tags only when Constants.buList holds items.
        showData("handleType", Constants.handleTypeList);

        if (Constants.buList != null && Constants.buList.size() > 0) {
            showData("bu", Constants.buList);
        }
        // At construction no BU is selected yet, so this sends no request.
        showCompanyView();
        insurance_progress_screening_content_scroll.scrollBy(0, 0);
    }

    /**
     * 显示数据
     */
    private void showData(final String key, final List<InsuranceSpinnerItemData> list) {
        // One white, centered tag per list item, added to the type grid or the BU grid according
        // to the key.
        for (int i = 0; i < list.size(); i++) {
            final TextView textview = new TextView(mContext);
            textview.setText(list.get(i).getText());
            textview.setGravity(Gravity.CENTER);
            textview.setTextColor(Color.parseColor("#ffffff"));
            textview.setBackgroundResource(R.drawable.safe_screening_item_bg_selector);
            // index is captured so the click handler can read list.get(index) after the loop has
            // moved on.
            final int index = i;
            textview.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The map lacks the key until the first tap in that group, so that first tap
                    // always selects. After that, the map value is the same list as
                    // tblxSelectDataList or buSelectDataList, and whether the item is already in
                    // it decides between deselecting and selecting.
                    if (selectItemMap.containsKey(key)) {
                        if (TextUtils.equals(key, "handleType")) {
                            if (((List<Object>) selectItemMap.get(key)).contains(list.get(index))) {
                                textview.setSelected(false);
                                tblxSelectDataList.remove(list.get(index));
                            } else {
                                textview.setSelected(true);
                                tblxSelectDataList.add(list.get(index));
                            }
                        } else if (TextUtils.equals(key, "bu")) {
                            // Any change to the BU selection drops the chosen company and clears
                            // its field, because the companies are fetched for a specific BU set.
                            selectItemMap.remove("company");
                            insurance_progress_screening_frgs_et.setText("");
                            if (((List<Object>) selectItemMap.get(key)).contains(list.get(index))) {
                                textview.setSelected(false);
                                buSelectDataList.remove(list.get(index));
                            } else {
                                textview.setSelected(true);
                                buSelectDataList.add(list.get(index));
                            }
                        }
                    } else {
                        if (TextUtils.equals(key, "handleType")) {
                            if (tblxSelectDataList == null) {
                                tblxSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
                            }
                            tblxSelectDataList.add(list.get(index));
                            selectItemMap.put(key, tblxSelectDataList);
                        } else if (TextUtils.equals(key, "bu")) {
                            if (buSelectDataList == null) {
                                buSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
                            }
                            buSelectDataList.add(list.get(index));
                            selectItemMap.put(key, buSelectDataList);
                        }
                        textview.setSelected(true);
                    }
                }
            });
            if (TextUtils.equals(key, "handleType")) {
                insurance_progress_screening_tblx_layout.addView(textview);
            } else if (TextUtils.equals(key, "bu")) {
                insurance_progress_screening_bu_layout.addView(textview);
            }
        }
    }

    /**
     * 显示法人公司
     */
    private void showCompanyView() {
        if (buSelectDataList != null && buSelectDataList.size() > 0) {
            if (companyDataList != null) {
                companyDataList.clear();
            }
            getCompanyData(getSelectItemString(buSelectDataList));
        }
    }

    /**
     * 获取选中的数据
     *
     * @param list
     * @return
     */
    private String getSelectItemString(List<InsuranceSpinnerItemData> list) {
        // Joins getValue of each item with commas and no spaces; for example, values 3 and 7 give
        // "3,7". A null or empty list gives "".
        if (list != null && list.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    sb.append(list.get(i).getValue());
                } else {
                    sb.append(",");
                    sb.append(list.get(i).getValue());
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * 获取法人公司
     */
    private void getCompanyData(String companyId) {
        // An empty id string, which means no BU is selected, sends no request.
        if (TextUtils.isEmpty(companyId)) {
            return;
        }
        try {
            // buId carries the comma-joined BU values, and the token is appended directly after
            // the base URL constant.
            SafeNetRequest.netRequest(mContext, Constants.GET_MOBILE_SAFE_COMPANY_LIST_URL + Constants.token + "&buId=" + companyId, new SafeNetResponseListener() {

                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("获取法人公司响应数据：" + result);
                    disssProgressDialog();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // Only the string "true" in isSucc counts as success; any other value
                        // shows the server's msg as a toast.
                        if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
                            parseJsonData(jsonObject);
                            // The chooser gets the freshly parsed list; picking a row stores the
                            // whole item under "company" and shows its text in the company field.
                            new InsuranceSafeReportChooseDialog(mContext, companyDataList, new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                @Override
                                public void onReportDialogItemClick(int position, String name) {
                                    LogUtils.i("onReportDialogItemClick");
                                    selectItemMap.put("company", companyDataList.get(position));
                                    insurance_progress_screening_frgs_et.setText(companyDataList.get(position).getText());
                                }
                            }).show();
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), mContext);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", mContext);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", mContext);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 解析公司数据
     *
     * @param jsonObject
     */
    @SuppressWarnings("unchecked")
    private void parseJsonData(JSONObject jsonObject) {
        LogUtils.i("筛选法人公司数据：" + jsonObject.toString());
        JSONArray obj = jsonObject.optJSONArray("obj");
        Gson gson = new Gson();
        Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
        }.getType();
        // Gson maps each element of obj onto InsuranceSpinnerItemData through the TypeToken's
        // generic List type, replacing the previous list object.
        companyDataList = (List<InsuranceSpinnerItemData>) gson.fromJson(obj.toString(), type);
    }

    /**
     * 确定按钮点击接口
     *
     * @param listener
     */
    public void setOnClickTypeItemListener(
            OnConfirmListener listener) {
        // Sets the listener the confirm button calls with the selection map; with a null listener,
        // confirm only dismisses the popup.
        this.onConfirmListener = listener;
    }

    /**
     * 查找控件
     *
     * @param view
     * @param id
     * @return 返回View或者继承View的对象
     */
    private <T extends View> T $(View view, int id) {
        // Unchecked cast to the caller's target type, so a mismatch surfaces as a
        // ClassCastException where the result is assigned.
        return (T) view.findViewById(id);
    }

    /**
     * 隐藏输入法。
     */
    private void hideSoftInput() {
        // peekDecorView returns null before the window's decor exists; in that case there is no
        // window token and nothing is hidden.
        View v = mContext.getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 在指定的View下面显示这个PopupWindow
     *
     * @param anchor
     */
    public void show(View anchor) {
        // getLocationOnScreen fills mLocation with the anchor's top-left corner in screen pixels.
        // For example, an anchor at (0,120) sized 1080x96 gives mRect (0,120,1080,216).
        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(),
                mLocation[1] + anchor.getHeight());
        // showAsDropDown places the popup just below the anchor's bottom-left corner.
        this.showAsDropDown(anchor);
    }

    /**
     * 显示获取数据进度的进度条
     */
    public void showProgressDialog(String progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, R.style.Dialog, progress);
        }
        progressDialog.show();
    }

    /**
     * 隐藏获取数据进度的进度
     */
    public void disssProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //确定点击事件接口
    public interface OnConfirmListener {
        /**
         * Receives the live selection map whose keys are listed at selectItemMap.
         */
        public void onConfirm(Map<String, Object> selectItems);
    }
}
