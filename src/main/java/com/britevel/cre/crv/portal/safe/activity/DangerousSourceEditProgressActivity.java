/*
 * Builds a progress-edit form from the SafeDetailData in extra detailData. initView sends each
 * known section of the detail map to its layout, and showItems adds one row per visible item:
 * plain text when the item is not editable, an EditText when it is. editDataMap is the shared form
 * state. It is seeded with the hidden id and batchId and the current value of each editable item,
 * then updated by typing, the date dialog, the base-data chooser and the emergency plan screen's
 * result. onClick asks for confirmation, and save posts a copy of the map, then posts
 * SafeDetailEditResult and closes when the server reports success.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.ui.dialog.SubmitDialog;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.data.SafeDetailData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeDetailItemData;
import com.britevel.cre.crv.portal.safe.data.SafeFileData;
import com.britevel.cre.crv.portal.safe.data.SafeReportChooseItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.view.DatePickerDialog;
import com.britevel.cre.crv.portal.safe.view.SafeReportChooseDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Progress edit of a dangerous source on the list whose base data may no longer be edited (its
 * buId item is not editable): the detail is shown read-only and only the items the server marks
 * editable (the control measures and their rectification progress) can be changed. Submits with
 * flag "qdUpdate" and tells the detail/list screens through EventBus tag 3.
 */
public class DangerousSourceEditProgressActivity extends SafeBaseActivity implements View.OnClickListener {

    /**
     * Keyed by item id. Values are what the server expects, so a choice stores its dictValue, not
     * the text shown to the user.
     */
    private final Map<String, String> editDataMap = new HashMap<>();
    /**
     * Base-data lists keyed by cateName, filled by the first chooser request and reused for every
     * later pick.
     */
    private final Map<String, List<SafeReportChooseItemData>> spinnerMap = new HashMap<>();
    /**
     * The emergency plan field, filled in when DangerousSourcePropertyActivity returns.
     */
    private EditText yaEt;
    /**
     * Taken from the item whose id is propertyId and passed to the plan screen.
     */
    private String propertyId;
    /**
     * True while a save request runs, so further submit taps are ignored.
     */
    private boolean saving;

    @Override
    protected void initView() {
        setContentView(R.layout.dangerous_source_detail_layout);
        initTitleBar();
        setMidTxt("危险源进度修改");
        SafeDetailData detailData = (SafeDetailData) getIntent().getSerializableExtra("detailData");
        // Without data the screen toasts and closes; the return skips every view lookup below.
        if (detailData == null || detailData.getDetailDataMap() == null) {
            ToastUtils.showOnBottom("未获取到数据", this);
            finish();
            return;
        }
        // Reuses the detail layout, turning its update button into the submit button.
        Button updateBtn = $(R.id.dangerSource_detail_update_btn);
        updateBtn.setText("提交");
        updateBtn.setOnClickListener(this);
        // Each row holds the layout that receives the items and a wrapper to make visible; 0 means
        // that section has no wrapper. names[i] pairs with sections[i] by index, so both arrays
        // must keep the same order.
        int[][] sections = {
                {R.id.dangerSource_detail_area_layout, 0},
                {R.id.dangerSource_detail_danger_layout, R.id.dangerSource_detail_danger_content_layout},
                {R.id.dangerSource_detail_riskRating_layout, R.id.dangerSource_detail_riskRating_content_layout},
                {R.id.dangerSource_detail_riskRating_fsdknx_layout, R.id.dangerSource_detail_riskRating_fsdknx_content_layout},
                {R.id.dangerSource_detail_riskRating_fxz_layout, R.id.dangerSource_detail_riskRating_fxz_content_layout},
                {R.id.dangerSource_detail_control_layout, R.id.dangerSource_detail_control_content_layout}};
        String[] names = {"所属地区", "危险源辨识", "风险评估-后果",
                "风险评估-发生的可能性", "风险评估-风险值", "控制措施"};
        // Keys that are neither 附件 nor in names are not shown.
        for (String key : detailData.getDetailDataMap().keySet()) {
            Object value = detailData.getDetailDataMap().get(key);
            // Attachments are only listed by file name.
            if (TextUtils.equals("附件", key)) {
                $(R.id.dangerSource_detail_file_content_layout).setVisibility(View.VISIBLE);
                LinearLayout fileLayout = $(R.id.dangerSource_detail_file_layout);
                for (SafeFileData file : (List<SafeFileData>) value) {
                    TextView tv = new TextView(this);
                    tv.setText(file.getFileName());
                    fileLayout.addView(tv);
                }
                continue;
            }
            for (int i = 0; i < names.length; i++) {
                if (TextUtils.equals(names[i], key)) {
                    if (sections[i][1] != 0) {
                        $(sections[i][1]).setVisibility(View.VISIBLE);
                    }
                    showItems((List<SafeDetailItemData>) value, (LinearLayout) $(sections[i][0]));
                }
            }
        }
    }

    private void showItems(List<SafeDetailItemData> items, LinearLayout target) {
        for (final SafeDetailItemData item : items) {
            final String id = item.getId();
            // A null value becomes "", so these map entries are never null.
            final String value = item.getValue() != null ? item.getValue() : "";
            if (TextUtils.equals("propertyId", id)) {
                propertyId = value;
            }
            // Hidden items are not shown; of these, only id and batchId go into the submitted
            // params.
            if (TextUtils.equals("hidden", item.getType())) {
                if (TextUtils.equals("id", id) || TextUtils.equals("batchId", id)) {
                    editDataMap.put(id, value);
                }
                continue;
            }
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) getResources().getDimension(R.dimen.w_h_5);
            row.setPadding(padding, padding, padding, padding);
            TextView name = new TextView(this);
            name.setText(item.getName());
            name.setTextColor(getResources().getColor(R.color.color_313131));
            row.addView(name, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_150),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Read-only rows show the item's display text, not its value.
            if (!item.isCanEdit()) {
                TextView text = new TextView(this);
                text.setText(item.getText());
                row.addView(text);
            } else {
                // Seeding with the current value means an untouched field is still submitted
                // unchanged.
                editDataMap.put(id, value);
                final EditText et = new EditText(this);
                et.setTag(id);
                // These types and these two ids open a chooser instead of the keyboard.
                boolean picker = TextUtils.equals("select", item.getType()) || TextUtils.equals("ddSelect", item.getType())
                        || TextUtils.equals("date", item.getType()) || TextUtils.equals("zgwcDate", id)
                        || TextUtils.equals("yjyaId", id);
                // Picker fields show the display text of the chosen value, except zgwcDate, which
                // shows its raw value like a free-text field.
                et.setText(TextUtils.equals("zgwcDate", id) || !picker ? value : item.getText());
                if (picker) {
                    // Not focusable, so no keyboard opens and a tap goes to pick instead.
                    et.setFocusable(false);
                    et.setHint("请选择");
                    et.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pick(et, id);
                        }
                    });
                    if (TextUtils.equals("yjyaId", id)) {
                        yaEt = et;
                    }
                } else {
                    et.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        // Each edit is stored at once, so the map always holds the field's current
                        // text.
                        public void afterTextChanged(Editable s) {
                            editDataMap.put(id, s.toString());
                        }
                    });
                }
                // Zero width with weight 1 fills the row after the fixed-width label.
                row.addView(et, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            target.addView(row);
        }
    }

    /** Date (between today and 90 days on), emergency plan, or a base-data choice. */
    private void pick(final EditText et, final String id) {
        // Routes by id, not by type: yjyaId opens the plan screen with request code 4, ids ending
        // in Date open the date dialog, and every other id goes to the base-data chooser.
        if (TextUtils.equals("yjyaId", id)) {
            startActivityForResult(new Intent(this, DangerousSourcePropertyActivity.class)
                    .putExtra("propertyId", propertyId), 4);
        } else if (TextUtils.equals("zgwcDate", id) || id.endsWith("Date")) {
            final long now = System.currentTimeMillis();
            // 90 days in milliseconds, 7,776,000,000; the L makes the final multiplication long,
            // since this is larger than an int can hold.
            final long window = 90 * 24 * 60 * 60 * 1000L;
            DatePickerDialog dialog = new DatePickerDialog(this, now);
            dialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
                @Override
                public void OnDateTimeSet(AlertDialog d, long date) {
                    // Accepts only dates from now to now plus the window: a date 100 days ahead,
                    // or any earlier time, gets the toast and leaves the field unchanged.
                    if (date - now > window || date - now < 0) {
                        ToastUtils.showOnBottom("日期须大于今天且不能晚于"
                                + DateTimePicker.formatDate2(now + window), DangerousSourceEditProgressActivity.this);
                        return;
                    }
                    et.setText(DateTimePicker.formatDate2(date));
                    // The formatted date text is stored, not the milliseconds.
                    editDataMap.put(id, et.getText().toString());
                }
            });
            dialog.show(0);
        } else {
            // Strips a trailing Cs, Pj, Knx or Bs, so related ids share one list: an id such as
            // xyzPj looks up category xyz.
            final String cate = id.replaceAll("(Cs|Pj|Knx|Bs)$", "");
            // Once cached, the list is shown without a request.
            if (spinnerMap.containsKey(cate)) {
                choose(et, id, spinnerMap.get(cate));
                return;
            }
            showProgressDialog("正在加载...");
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String result) {
                            disssProgressDialog();
                            try {
                                // Each element of obj is one category with a cateName and a list;
                                // every category in the reply is cached, not only the one asked
                                // for.
                                JSONArray arr = new JSONObject(result).optJSONArray("obj");
                                for (int i = 0; arr != null && i < arr.length(); i++) {
                                    JSONObject o = arr.getJSONObject(i);
                                    spinnerMap.put(o.optString("cateName"), new Gson().<List<SafeReportChooseItemData>>fromJson(
                                            o.optJSONArray("list").toString(),
                                            new TypeToken<List<SafeReportChooseItemData>>() {
                                            }.getType()));
                                }
                            } catch (Exception e) {
                                // After a parse error the lookup below finds nothing for a
                                // category that was not cached, and choose shows 暂无数据.
                                e.printStackTrace();
                            }
                            choose(et, id, spinnerMap.get(cate));
                        }

                        @Override
                        public void onRequestError(String errorMsg) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditProgressActivity.this);
                        }
                    });
        }
    }

    private void choose(final EditText et, final String id, final List<SafeReportChooseItemData> list) {
        // A null or empty list gives a toast instead of a dialog.
        if (list == null || list.isEmpty()) {
            ToastUtils.showOnBottom("暂无数据", this);
            return;
        }
        new SafeReportChooseDialog(this, list, new SafeReportChooseDialog.OnReportDialogItemClickListener() {
            @Override
            public void onReportDialogItemClick(int position, String itemTxt) {
                et.setText(itemTxt);
                // The field shows itemTxt, while the map gets the dictValue at the same position.
                editDataMap.put(id, list.get(position).getDictValue());
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only to request 4 with a result, a non-empty yaId and an existing plan field; a
        // cancelled pick leaves the field as it was.
        if (requestCode == 4 && resultCode == RESULT_OK && data != null && yaEt != null
                && !TextUtils.isEmpty(data.getStringExtra("yaId"))) {
            yaEt.setText(data.getStringExtra("yaName"));
            editDataMap.put("yjyaId", data.getStringExtra("yaId"));
        }
    }

    @Override
    public void onClick(View v) {
        if (saving) {
            return;
        }
        new SubmitDialog(this, "温馨提示", "请确认是否进行提交?",
                "确定", "取消") {
            @Override
            public void onOkClick() {
                // save runs only after confirmation; it is save, not this click, that sets saving.
                save();
            }
        }.showSubmitDialog();
    }

    private void save() {
        saving = true;
        showProgressDialog("正在加载...");
        // A copy, so token and flag never end up in editDataMap and a retry starts from the form
        // values alone.
        Map<String, String> params = new HashMap<>(editDataMap);
        params.put("token", Constants.token);
        params.put("flag", "qdUpdate");
        SafeNetRequest.netRequestByPost(this, Constants.SAVE_MOBILE_DANGER_WXY_URL, params, new SafeNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                saving = false;
                try {
                    JSONObject json = new JSONObject(result);
                    // isSucc is compared as text, and optString turns a JSON boolean true into
                    // "true" as well.
                    if (TextUtils.equals("true", json.optString("isSucc"))) {
                        ToastUtils.showOnBottom("修改成功", DangerousSourceEditProgressActivity.this);
                        EventBus.getDefault().post(new SafeDetailEditResult(true, 3));
                        finish();
                    } else {
                        // On refusal the server's msg is shown and the screen stays open for
                        // another try.
                        ToastUtils.showOnBottom(json.optString("msg"), DangerousSourceEditProgressActivity.this);
                    }
                } catch (Exception e) {
                    // saving was already cleared above, so the user can submit again after a parse
                    // error.
                    ToastUtils.showOnBottom("解析数据出错", DangerousSourceEditProgressActivity.this);
                }
            }

            @Override
            public void onRequestError(String errorMsg) {
                disssProgressDialog();
                // Clearing saving lets the user retry after a network error.
                saving = false;
                ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditProgressActivity.this);
            }
        });
    }
}
