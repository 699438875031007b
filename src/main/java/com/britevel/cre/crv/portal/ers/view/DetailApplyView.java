/*
 * Edits a list of travel-application detail items in one shared form, showing one item at a time:
 * a row of numbered titles picks which ApplyDetailBean in mlist the form displays. Values move
 * from a bean into the form through updateDetailItem and back into the bean through
 * checkDetailItemData, which also validates the item before another title can be selected or a new
 * one added. The host Activity supplies city picker results (updateFromCity, updateToCity,
 * updateCityStandardInfo) and the transport options (updateTravleInfo), while fetchCityTrasPort
 * caches which transport types serve a city pair. Chosen travel levels and the hotel price are
 * checked against the destination's standard; items over the standard turn red and must carry a
 * remark. The selected title's number, parsed from its text, is the index that the pickers,
 * validation and city updates use, so titles, title_ll children and mlist must stay in the same
 * order.
 */
package com.britevel.cre.crv.portal.ers.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.BottomAlertView;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.activity.ERSBaseActivity;
import com.britevel.cre.crv.portal.ers.activity.ERSSelectCityActivity;
import com.britevel.cre.crv.portal.ers.callback.BottomDialogCallback;
import com.britevel.cre.crv.portal.ers.data.ApplyClaimDetailBean;
import com.britevel.cre.crv.portal.ers.data.ApplyDetailBean;
import com.britevel.cre.crv.portal.ers.data.CityBean;
import com.britevel.cre.crv.portal.ers.data.CityStandardBean;
import com.britevel.cre.crv.portal.ers.data.CityTrasportDataBean;
import com.britevel.cre.crv.portal.ers.data.CityTrasportResultBean;
import com.britevel.cre.crv.portal.ers.data.SelectItemBean;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailApplyView extends LinearLayout {

    /**
     * Holds one inflated title view per detail item; child i carries the title numbered i+1 and
     * stands for mlist.get(i), which is why addItem, removeItem and updateView add or remove title
     * children and beans at matching positions.
     */
    @BindView(R.id.title_ll)
    public LinearLayout title_ll;

    @BindView(R.id.adddetail_tv)
    public TextView adddetail_tv;

    @BindView(R.id.removedetail_tv)
    public TextView removedetail_tv;

    @BindView(R.id.fromcity_et)
    public EditText fromcity_et;

    @BindView(R.id.tocity_et)
    public EditText tocity_et;

    @BindView(R.id.govehicle_et)
    public EditText govehicle_et;

    @BindView(R.id.govehiclelevel_et)
    public EditText govehiclelevel_et;

    @BindView(R.id.backvehicle_et)
    public EditText backvehicle_et;

    @BindView(R.id.backvehiclelevel_et)
    public EditText backvehiclelevel_et;

    @BindView(R.id.hotelstandard_tv)
    public TextView hotelstandard_tv;

    @BindView(R.id.moneytype_tv)
    public TextView moneytype_tv;

    @BindView(R.id.hotelmoney_et)
    public EditText hotelmoney_et;

    @BindView(R.id.exceptiondec_et)
    public EditText exceptiondec_et;

    @BindView(R.id.head_ll)
    public LinearLayout head_ll;
    @BindView(R.id.ers_applydetail_ib)
    public ImageButton ers_applydetail_ib;
    @BindView(R.id.serial_tv)
    public TextView serial_tv;
    /**
     * Body of the form below head_ll; a click on head_ll hides or shows it and swaps the arrow
     * icon to match.
     */
    @BindView(R.id.applydetailcontent_ll)
    LinearLayout applydetailcontent_ll;

    /**
     * The constructor context cast to Activity; it parents the pickers and toasts, starts the city
     * pickers for a result, and is cast again to ERSBaseActivity for the progress dialog in
     * fetchCityTrasPort.
     */
    Activity mActivity;

    /**
     * Number of detail items. initView sets it to 1, the add button increments it before addItem
     * so the new title's number equals the count, the remove button decrements it, and updateView
     * sets it to the number of loaded stations.
     */
    int currentCount = 0;
    /**
     * Upper bound for the add button: once currentCount reaches 10, a further add is refused with
     * a toast.
     */
    int maxCount = 10;


    /**
     * One bean per title, in title order; the form always shows the bean whose index matches the
     * selected title, and checkDetailItemData writes the form back into that bean.
     */
    public List<ApplyDetailBean> mlist = new ArrayList<>();

    /**
     * Transport availability per city pair, keyed by the plain concatenation of departure and
     * destination names (departure "A" and destination "B" give key "AB"); filled only by a
     * successful fetchCityTrasPort and read by both vehicle pickers.
     */
    public Map<String, CityTrasportDataBean> cityTrasports = new HashMap<>();

    /**
     * Destination standards keyed by destination city name, filled by updateCityStandardInfo;
     * items that share a destination share one entry, and the hotel watcher, level pickers and
     * updateDetailItem all read from it.
     */
    public Map<String, CityStandardBean> cityStandardBeans = new HashMap<>();

    /**
     * The context must be an Activity, since it is cast directly and the cast throws otherwise.
     */
    public DetailApplyView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView(context);
    }

    public DetailApplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated into this view itself before ButterKnife binds, so every
        // @BindView field is set before the watcher and the first item are created below.
        LayoutInflater.from(context).inflate(R.layout.applydetail_view, this, true);
        ButterKnife.bind(this);
        // Set before addItem so the first title reads as number 1, which parses back to index 0
        // and matches the bean addItem appends.
        currentCount = 1;
        // The watcher only recolors the hotel amount while it is typed; the hotelException flag on
        // the bean is set later by updateDetailItem and checkDetailItemData.
        hotelmoney_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String cityname = tocity_et.getText().toString();
                // Both the destination and the amount must be non-empty; without a standard cached
                // for the destination the text color is left as it was.
                if (cityStandardBeans != null && !TextUtils.isEmpty(cityname) && !TextUtils.isEmpty(hotelmoney_et.getText().toString())) {
                    CityStandardBean bean = cityStandardBeans.get(cityname);
                    if (bean != null) {
                        // Example: a standard of "450" and a typed "500" give 500 > 450, so the
                        // amount turns red; "450" or less turns it black. Input that does not
                        // parse, such as a lone ".", or a standard that is null, falls into the
                        // catch and shows a toast.
                        try {
                            float standard = Float.valueOf(bean.quarterStandard);
                            float actulMoney = Float.valueOf(hotelmoney_et.getText().toString().trim());
                            if (actulMoney > standard) {
                                hotelmoney_et.setTextColor(getResources().getColor(R.color.red_inno));
                            } else {
                                hotelmoney_et.setTextColor(getResources().getColor(R.color.black));
                            }
                        } catch (Exception e) {
                            ToastUtils.showOnBetween("输入的金额有误", mActivity);
                        }
                    }

                }

            }
        });
        // Creates the first empty bean and its title and selects it, so the form is bound to index
        // 0 from the start.
        addItem();
    }

    /**
     * One handler for every clickable part of the form; the switch dispatches on the view id, and
     * the early returns in the vehicle branches leave the method without reaching a break.
     */
    @OnClick({R.id.head_ll, R.id.adddetail_tv, R.id.removedetail_tv, R.id.fromcity_et, R.id.tocity_et,
            R.id.govehicle_et, R.id.govehiclelevel_et, R.id.backvehicle_et, R.id.backvehiclelevel_et})
    public void onClick(View view) {
        Intent cityintent = null;
        switch (view.getId()) {
            case R.id.head_ll:
                // Toggles the body: visible becomes gone with the down arrow, anything else
                // becomes visible with the up arrow.
                if (applydetailcontent_ll.getVisibility() == View.VISIBLE) {
                    applydetailcontent_ll.setVisibility(View.GONE);
                    ers_applydetail_ib.setBackgroundResource(R.drawable.ers_detail_down_ic);
                } else {
                    applydetailcontent_ll.setVisibility(View.VISIBLE);
                    ers_applydetail_ib.setBackgroundResource(R.drawable.ers_detail_up_ic);
                }
                break;
            case R.id.adddetail_tv:
                // Adding is allowed below the cap; at currentCount 10 the else branch toasts
                // instead.
                if (currentCount < maxCount) {
                    // The last bean in use (index currentCount - 1) is read here only for the log
                    // line after validation.
                    ApplyDetailBean applyDetailBean = mlist.get(currentCount - 1);

                    // Validation also copies the form into the current bean, which has to happen
                    // before addItem reloads the form with the new empty bean, or the typed values
                    // would be lost.
                    if (checkDetailItemData()) {
                        LogUtils.i("明细项是:" + applyDetailBean.toString());
                        currentCount++;
                        addItem();
                    }
                } else {
                    ToastUtils.showOnBetween("移动端最多只能添加10个明细项!", mActivity);
                }
                break;
            case R.id.removedetail_tv:
                // At least one item must remain; with a single item the else branch toasts and
                // nothing is removed.
                if (currentCount > 1) {
                    currentCount--;

                    // Focus is taken off the two typed fields before removeItem refills the form
                    // with another item's values.
                    hotelmoney_et.clearFocus();
                    exceptiondec_et.clearFocus();
                    removeItem();
                } else {
                    ToastUtils.showOnBetween("最少有一个明细项！", mActivity);
                }

                break;
            case R.id.fromcity_et:
                // Only starts the city picker; the chosen city comes back through the host
                // Activity's result handling under this request code, not through this view.
                cityintent = new Intent(mActivity, ERSSelectCityActivity.class);
                cityintent.putExtra("selectcity", "出发地");
                mActivity.startActivityForResult(cityintent, Constants.SELECTFROMCITY);
                break;
            case R.id.tocity_et:
                cityintent = new Intent(mActivity, ERSSelectCityActivity.class);
                cityintent.putExtra("selectcity", "目的地");
                mActivity.startActivityForResult(cityintent, Constants.SELECTOCITY);
                break;
            case R.id.govehicle_et:
                // The departure and destination must be chosen first, because the offered
                // transport types depend on the city pair.
                final String fromCityStr = fromcity_et.getText().toString().trim();
                final String toCityStr = tocity_et.getText().toString().trim();
                if (TextUtils.isEmpty(fromCityStr)) {
                    ToastUtils.showOnBetween("请先选择出发城市", mActivity);
                    return;
                }
                if (TextUtils.isEmpty(toCityStr)) {
                    ToastUtils.showOnBetween("请先选择目的城市", mActivity);
                    return;
                }
                // mTransportList comes from updateTravleInfo; without it there is nothing to offer
                // and a toast is shown.
                if (mTransportList != null && mTransportList.size() > 0) {
                    List<SelectItemBean> needShowList = new ArrayList<>();
                    // Looks up availability cached by fetchCityTrasPort for this pair, using the
                    // same concatenated key.
                    CityTrasportDataBean cityTrasportDataBean = cityTrasports.get(fromCityStr + toCityStr);

                    if (cityTrasportDataBean != null) {
                        // Filters the options: "火车" and "高铁/动车" are both gated by haveTrain, "飞机"
                        // by haveAirport, and any other option, such as "轮船", stays in because
                        // check starts true. Example: with haveTrain false and haveAirport true,
                        // both rail options are dropped and the plane and ship remain.
                        for (int i = 0; i < mTransportList.size(); i++) {
                            boolean check = true;
                            SelectItemBean selectItemBean = mTransportList.get(i);
                            if (selectItemBean.text.equals("火车")) {
                                check = cityTrasportDataBean.haveTrain;

                            } else if (selectItemBean.text.equals("高铁/动车")) {
                                check = cityTrasportDataBean.haveTrain;
                            } else if (selectItemBean.text.equals("飞机")) {
                                check = cityTrasportDataBean.haveAirport;
                            }
                            if (check) {
                                needShowList.add(selectItemBean);
                            }
                        }
                    } else {
                        // With no cached entry for the pair, because the query has not returned or
                        // failed, the full unfiltered list is offered.
                        needShowList = mTransportList;
                    }
                    // If filtering removed everything there is nothing to pick, so a toast is
                    // shown instead of an empty sheet.
                    if (needShowList.size() > 0) {
                        BottomAlertView bottomAlertView = new BottomAlertView(mActivity, R.style.ActionSheetDialogStyle, needShowList, new BottomDialogCallback() {
                            @Override
                            public void confirm(SelectItemBean selectItemBean) {
                                if (selectItemBean != null) {
                                    LogUtils.i("去程交通工具是" + selectItemBean.text);
                                    govehicle_et.setText(String.valueOf(selectItemBean.text));
                                    // The level choices follow the chosen vehicle, so the level
                                    // picker offers this vehicle's items from now on.
                                    mGovehiclelevelList = selectItemBean.items;
                                    if (mlist != null && mlist.size() > 0) {
                                        // The index comes from the selected title's number, e.g.
                                        // "申请明细2" gives "2" and index 1.
                                        int index = Integer.valueOf(seletTextView.getText().toString().substring(4)) - 1;
                                        mlist.get(index).goVehicleType = selectItemBean.key;
                                        mlist.get(index).goVehicle = selectItemBean.text;
                                        // A new vehicle voids the previous level, so the level
                                        // fields and the over-standard flag are reset in the bean
                                        // and in the form.
                                        mlist.get(index).goVehicleLevel = "";
                                        mlist.get(index).goVehicleLevelType = "";
                                        mlist.get(index).goVehicleException = false;
                                    }
                                    govehiclelevel_et.setText("");
                                }

                            }
                        });

                        bottomAlertView.show();
                    } else {
                        ToastUtils.showOnBetween("基础数据异常", mActivity);
                    }


                } else {
                    ToastUtils.showOnBetween("基础数据异常", mActivity);
                }

                break;
            case R.id.govehiclelevel_et:
                // Captured at click time; the confirm callback below checks against the standard
                // of this destination.
                final String fromCityStr3 = fromcity_et.getText().toString().trim();
                final String toCityStr3 = tocity_et.getText().toString().trim();
                if (TextUtils.isEmpty(fromCityStr3)) {
                    ToastUtils.showOnBetween("请先选择出发城市", mActivity);
                    return;
                }
                if (TextUtils.isEmpty(toCityStr3)) {
                    ToastUtils.showOnBetween("请先选择目的城市", mActivity);
                    return;
                }
                // mGovehiclelevelList is null until a vehicle is picked or restored from a bean,
                // so the toast asks for a vehicle first.
                if (mGovehiclelevelList != null) {
                    BottomAlertView bottomAlertView = new BottomAlertView(mActivity, R.style.ActionSheetDialogStyle, mGovehiclelevelList, new BottomDialogCallback() {
                        @Override
                        public void confirm(SelectItemBean selectItemBean) {
                            if (selectItemBean != null) {
                                govehiclelevel_et.setText(String.valueOf(selectItemBean.text));
                                int index = Integer.valueOf(seletTextView.getText().toString().substring(4)) - 1;
                                mlist.get(index).goVehicleLevelType = selectItemBean.key;
                                mlist.get(index).goVehicleLevel = selectItemBean.text;
                                //判断去程交通工具等级是否超标
                                if (cityStandardBeans != null) {
                                    CityStandardBean cityStandardBean = cityStandardBeans.get(toCityStr3);
                                    if (cityStandardBean != null) {
                                        String vet = govehicle_et.getText().toString();
                                        if ("火车".equals(vet)) {
                                            if (selectItemBean.key.compareTo(cityStandardBean.trainCode) < 0) {
                                                govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                                                mlist.get(index).goVehicleException = true;
                                            } else {
                                                govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                                                mlist.get(index).goVehicleException = false;
                                            }

                                        }
                                        if ("飞机".equals(vet)) {
                                            if (selectItemBean.key.compareTo(cityStandardBean.airCode) < 0) {
                                                govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                                                mlist.get(index).goVehicleException = true;
                                            } else {
                                                mlist.get(index).goVehicleException = false;
                                                govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                                            }

                                        }
                                        if ("高铁/动车".equals(vet)) {
                                            if (selectItemBean.key.compareTo(cityStandardBean.highSpeedCode) < 0) {
                                                govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                                                mlist.get(index).goVehicleException = true;
                                            } else {
                                                mlist.get(index).goVehicleException = false;
                                                govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                                            }

                                        }
                                        if ("轮船".equals(vet)) {
                                            if (selectItemBean.key.compareTo(cityStandardBean.shipCode) < 0) {
                                                govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                                                mlist.get(index).goVehicleException = true;
                                            } else {
                                                mlist.get(index).goVehicleException = false;
                                                govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                                            }

                                        }
                                    }

                                }


                            }

                        }
                    });
                    bottomAlertView.show();
                } else {
                    ToastUtils.showOnBetween("请先选择去程交通工具", mActivity);
                }
                break;
            case R.id.backvehicle_et:
                // Same flow as the outbound vehicle branch, but it fills the return fields and
                // mBackvehiclelevelList.
                final String fromCityStr2 = fromcity_et.getText().toString().trim();
                final String toCityStr2 = tocity_et.getText().toString().trim();
                if (TextUtils.isEmpty(fromCityStr2)) {
                    ToastUtils.showOnBetween("请先选择出发城市", mActivity);
                    return;
                }
                if (TextUtils.isEmpty(toCityStr2)) {
                    ToastUtils.showOnBetween("请先选择目的城市", mActivity);
                    return;
                }

                if (mTransportList != null && mTransportList.size() > 0) {
                    List<SelectItemBean> needShowList = new ArrayList<>();
                    // Same pair key as the outbound branch, so both directions use one cached
                    // availability entry.
                    CityTrasportDataBean cityTrasportDataBean = cityTrasports.get(fromCityStr2 + toCityStr2);

                    if (cityTrasportDataBean != null) {
                        for (int i = 0; i < mTransportList.size(); i++) {
                            boolean check = true;
                            SelectItemBean selectItemBean = mTransportList.get(i);
                            if (selectItemBean.text.equals("火车")) {
                                check = cityTrasportDataBean.haveTrain;

                            } else if (selectItemBean.text.equals("高铁/动车")) {
                                check = cityTrasportDataBean.haveTrain;
                            } else if (selectItemBean.text.equals("飞机")) {
                                check = cityTrasportDataBean.haveAirport;
                            }
                            if (check) {
                                needShowList.add(selectItemBean);
                            }
                        }
                    } else {
                        needShowList = mTransportList;
                    }
                    if (needShowList.size() > 0) {
                        BottomAlertView bottomAlertView = new BottomAlertView(mActivity, R.style.ActionSheetDialogStyle, needShowList, new BottomDialogCallback() {
                            @Override
                            public void confirm(SelectItemBean selectItemBean) {
                                if (selectItemBean != null) {
                                    backvehicle_et.setText(String.valueOf(selectItemBean.text));
                                    // The return level choices follow the chosen return vehicle.
                                    mBackvehiclelevelList = selectItemBean.items;
                                    // Index of the selected title, as in the outbound branch.
                                    int index = Integer.valueOf(seletTextView.getText().toString().substring(4)) - 1;
                                    //关联和明细
                                    mlist.get(index).backhicleType = selectItemBean.key;
                                    mlist.get(index).backVehicle = selectItemBean.text;
                                    // The previous return level belonged to the old vehicle, so it
                                    // is cleared together with the exception flag.
                                    mlist.get(index).backVehicleLevel = "";
                                    mlist.get(index).backVehicleLevelType = "";
                                    mlist.get(index).backVehicleException = false;
                                    backvehiclelevel_et.setText("");
                                }

                            }
                        });
                        bottomAlertView.show();
                    } else {
                        ToastUtils.showOnBetween("基础数据异常", mActivity);
                    }

                } else {
                    ToastUtils.showOnBetween("基础数据异常", mActivity);
                }

                break;
            case R.id.backvehiclelevel_et:
                final String fromCityStr4 = fromcity_et.getText().toString().trim();
                final String toCityStr4 = tocity_et.getText().toString().trim();
                if (TextUtils.isEmpty(fromCityStr4)) {
                    ToastUtils.showOnBetween("请先选择出发城市", mActivity);
                    return;
                }
                if (TextUtils.isEmpty(toCityStr4)) {
                    ToastUtils.showOnBetween("请先选择目的城市", mActivity);
                    return;
                }
                // mBackvehiclelevelList is null until a return vehicle is picked or restored, so
                // the toast asks for the return vehicle first.
                if (mBackvehiclelevelList != null) {
                    BottomAlertView bottomAlertView = new BottomAlertView(mActivity, R.style.ActionSheetDialogStyle, mBackvehiclelevelList, new BottomDialogCallback() {
                        @Override
                        public void confirm(SelectItemBean selectItemBean) {
                            if (selectItemBean != null) {
                                backvehiclelevel_et.setText(String.valueOf(selectItemBean.text));
                                //明细关联
                                int index = Integer.valueOf(seletTextView.getText().toString().substring(4)) - 1;
                                mlist.get(index).backVehicleLevelType = selectItemBean.key;
                                mlist.get(index).backVehicleLevel = selectItemBean.text;
                                // Re-reads the destination when the choice is confirmed, rather
                                // than using the value captured at click time.
                                String toCityStr4 = tocity_et.getText().toString().trim();
                                //判断返程交通工具等级是否超标
                                if (cityStandardBeans != null) {
                                    CityStandardBean cityStandardBean = cityStandardBeans.get(toCityStr4);
                                    if (cityStandardBean != null) {
                                        String vet = backvehicle_et.getText().toString();
                                        if ("火车".equals(vet)) {
                                            if (selectItemBean.key.compareTo(cityStandardBean.trainCode) < 0) {
                                                backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                                                mlist.get(index).backVehicleException = true;
                                            } else {
                                                mlist.get(index).backVehicleException = false;
                                                backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                                            }

                                        }
                                        if ("飞机".equals(vet)) {
                                            if (selectItemBean.key.compareTo(cityStandardBean.airCode) < 0) {
                                                backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                                                mlist.get(index).backVehicleException = true;
                                            } else {
                                                mlist.get(index).backVehicleException = false;
                                                backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                                            }

                                        }
                                        if ("高铁/动车".equals(vet)) {
                                            if (selectItemBean.key.compareTo(cityStandardBean.highSpeedCode) < 0) {
                                                backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                                                mlist.get(index).backVehicleException = true;
                                            } else {
                                                mlist.get(index).backVehicleException = false;
                                                backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                                            }

                                        }
                                        if ("轮船".equals(vet)) {
                                            if (selectItemBean.key.compareTo(cityStandardBean.shipCode) < 0) {
                                                backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                                                mlist.get(index).backVehicleException = true;
                                            } else {
                                                mlist.get(index).backVehicleException = false;
                                                backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                                            }

                                        }
                                    }

                                }
                            }

                        }
                    });
                    bottomAlertView.show();
                } else {
                    ToastUtils.showOnBetween("请先选择返程交通工具", mActivity);
                }

                break;

        }

    }

    private void addItem() {
        // Each item gets its own title view; the view is only added to title_ll further down.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.ersapplydetail_item, null);
        final TextView applytitle = (TextView) view.findViewById(R.id.applytitle);
        applytitle.setText("申请明细" + currentCount);
        // Clicking an unselected title first validates and saves the current item; only if that
        // passes does the selection move and the form reload with the clicked item. Clicking the
        // selected title does nothing but log.
        applytitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (applytitle.isSelected()) {
                    LogUtils.i("返回");
                } else {
                    try {

                        // Parsing the title text can throw, so the whole switch sits in a try
                        // whose catch only logs.
                        LogUtils.i("之前的索引是" + (Integer.valueOf(seletTextView.getText().toString().substring(4)) - 1));
                        if (checkDetailItemData()) {
                            hotelmoney_et.clearFocus();
                            exceptiondec_et.clearFocus();
                            applytitle.setSelected(true);
                            applytitle.setTextColor(getResources().getColor(R.color.red_inno));
                            seletTextView.setSelected(false);
                            seletTextView.setTextColor(getResources().getColor(R.color.black));
                            seletTextView = applytitle;
                            LogUtils.i("点击了:" + applytitle.getText().toString());
                            // The title is a four-character prefix followed by the number, so
                            // substring(4) leaves the number: "申请明细3" gives "3" and index 2.
                            int updatePosition = Integer.valueOf(applytitle.getText().toString().substring(4)) - 1;
                            LogUtils.i("现在的索引是" + updatePosition);
                            updateDetailItem(updatePosition);
                        }

                    } catch (Exception e) {
                        LogUtils.i("转换失败:" + e.getMessage());
                    }

                }

            }
        });

        // The title is appended here and the bean is appended below, keeping title_ll child i and
        // mlist index i in step.
        title_ll.addView(view);
        applytitle.setTextColor(getResources().getColor(R.color.red_inno));
        applytitle.setSelected(true);
        // On the first call there is no previous selection, so seletTextView is still null.
        if (seletTextView != null) {
            seletTextView.setSelected(false);
            seletTextView.setTextColor(getResources().getColor(R.color.black));
        }

        seletTextView = applytitle;
        ApplyDetailBean detailBean = new ApplyDetailBean();
        mlist.add(detailBean);
        // The new bean is empty, so the form is cleared and shows this item's number.
        updateDetailItem(mlist.size() - 1);
    }

    private void removeItem() {
        // The removed title is the selected one; its number gives the index removed from both
        // title_ll and mlist.
        seletTextView.setSelected(false);
        seletTextView.setTextColor(getResources().getColor(R.color.black));
        int index = Integer.valueOf(seletTextView.getText().toString().substring(4)) - 1;
        title_ll.removeViewAt(index);
        mlist.remove(index);
        LogUtils.i("删除的是" + index);

        // Renumbers the remaining titles so each title again matches its index, then selects the
        // last one and loads it. Example: removing item 2 of 3 leaves titles "1" and "3", which
        // become "1" and "2", and item 2 is shown.
        for (int i = 0; i < title_ll.getChildCount(); i++) {
            View view = title_ll.getChildAt(i);
            TextView textView = (TextView) view.findViewById(R.id.applytitle);
            textView.setText("申请明细" + (i + 1));
            if (i == title_ll.getChildCount() - 1) {
                seletTextView = textView;
                seletTextView.setSelected(true);
                seletTextView.setTextColor(getResources().getColor(R.color.red_inno));
                updateDetailItem(i);
            }

        }
    }

    private void updateDetailItem(int position) {
        // Loads bean position into the form; the order matters because later steps read back
        // fields set earlier, such as the destination used for standards and the vehicle text used
        // for level checks.
        ApplyDetailBean bean = mlist.get(position);
        LogUtils.i("来更新了:" + bean.toString());
        serial_tv.setText(String.valueOf(position + 1));
        // Level choices are rebuilt from the stored vehicle names, so the level pickers work for a
        // restored item without the vehicle being picked again; they become null when no vehicle
        // is stored.
        mGovehiclelevelList = findLevelList(bean.goVehicle);
        mBackvehiclelevelList = findLevelList(bean.backVehicle);
        if (!TextUtils.isEmpty(bean.fromCity)) {
            fromcity_et.setText(bean.fromCity);
            fromcity_et.setSelection(fromcity_et.getText().toString().length());
        } else {
            fromcity_et.setText("");
        }
        // The destination is filled before the hotel amount, so the hotel watcher triggered by
        // setting the amount looks up the new item's destination.
        if (!TextUtils.isEmpty(bean.toCity)) {
            tocity_et.setText(bean.toCity);
            tocity_et.setSelection(tocity_et.getText().toString().length());
        } else {
            tocity_et.setText("");
        }
        if (!TextUtils.isEmpty(bean.goVehicle)) {
            govehicle_et.setText(bean.goVehicle);
            govehicle_et.setSelection(govehicle_et.getText().toString().length());
        } else {
            govehicle_et.setText("");
        }
        // First level check, against the cached standard of the destination; it runs only when a
        // standard and a level key are both present and otherwise leaves the flag as the bean has
        // it.
        if (!TextUtils.isEmpty(bean.goVehicleLevel)) {
            govehiclelevel_et.setText(bean.goVehicleLevel);
            if (cityStandardBeans != null && !TextUtils.isEmpty(tocity_et.getText().toString())) {
                CityStandardBean cityStandardBean = cityStandardBeans.get(tocity_et.getText().toString());
                if (cityStandardBean != null && !TextUtils.isEmpty(bean.goVehicleLevelType)) {
                    String vet = govehicle_et.getText().toString();
                    if ("火车".equals(vet)) {
                        if (bean.goVehicleLevelType.compareTo(cityStandardBean.trainCode) < 0) {
                            govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                            bean.goVehicleException = true;
                        } else {
                            bean.goVehicleException = false;
                            govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                        }
                    } else if ("飞机".equals(vet)) {
                        if (bean.goVehicleLevelType.compareTo(cityStandardBean.airCode) < 0) {
                            govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                            bean.goVehicleException = true;
                        } else {
                            bean.goVehicleException = false;
                            govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));

                        }

                    } else if ("高铁/动车".equals(vet)) {
                        if (bean.goVehicleLevelType.compareTo(cityStandardBean.highSpeedCode) < 0) {
                            govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                            bean.goVehicleException = true;
                        } else {
                            bean.goVehicleException = false;
                            govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));

                        }

                    } else if ("轮船".equals(vet)) {
                        if (bean.goVehicleLevelType.compareTo(cityStandardBean.shipCode) < 0) {

                            govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                            bean.goVehicleException = true;
                        } else {
                            bean.goVehicleException = false;
                            govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));

                        }
                    }
                }

            } else {
                govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
            }

        } else {
            // No outbound level means nothing can exceed a standard, so the flag is cleared.
            bean.goVehicleException = false;
            govehiclelevel_et.setText("");
        }
        // Second level check, against the codes stored on the bean itself, which updateView fills
        // from loaded data; when a code is present this result replaces the one from the first
        // check.
        if (!TextUtils.isEmpty(bean.goVehicleLevel)) {
            if ("火车".equals(bean.goVehicle)) {
                if (!TextUtils.isEmpty(bean.trainCode)) {
                    if (bean.goVehicleLevelType.compareTo(bean.trainCode) < 0) {
                        govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                        bean.goVehicleException = true;
                    } else {
                        bean.goVehicleException = false;
                        govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            } else if ("高铁/动车".equals(bean.goVehicle)) {
                if (!TextUtils.isEmpty(bean.highSpeedCode)) {
                    if (bean.goVehicleLevelType.compareTo(bean.highSpeedCode) < 0) {
                        govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                        bean.goVehicleException = true;
                    } else {
                        bean.goVehicleException = false;
                        govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                    }
                }

            } else if ("飞机".equals(bean.goVehicle)) {
                if (!TextUtils.isEmpty(bean.airCode)) {
                    if (bean.goVehicleLevelType.compareTo(bean.airCode) < 0) {
                        govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                        bean.goVehicleException = true;
                    } else {
                        bean.goVehicleException = false;
                        govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                    }
                }

            } else if ("轮船".equals(bean.goVehicle)) {
                if (!TextUtils.isEmpty(bean.shipCode)) {
                    if (bean.goVehicleLevelType.compareTo(bean.shipCode) < 0) {
                        govehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                        bean.goVehicleException = true;
                    } else {
                        bean.goVehicleException = false;
                        govehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(bean.backVehicle)) {
            backvehicle_et.setText(bean.backVehicle);
        } else {
            backvehicle_et.setText("");
        }
        // Same two checks as the outbound level, applied to the return level and
        // backVehicleException.
        if (!TextUtils.isEmpty(bean.backVehicleLevel)) {
            backvehiclelevel_et.setText(bean.backVehicleLevel);
            if (cityStandardBeans != null && !TextUtils.isEmpty(tocity_et.getText().toString())) {
                CityStandardBean cityStandardBean = cityStandardBeans.get(tocity_et.getText().toString());
                if (cityStandardBean != null && !TextUtils.isEmpty(bean.backVehicleLevelType)) {
                    String vet = backvehicle_et.getText().toString();
                    if ("火车".equals(vet)) {
                        if (bean.backVehicleLevelType.compareTo(cityStandardBean.trainCode) < 0) {
                            backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                            bean.backVehicleException = true;
                        } else {
                            bean.backVehicleException = false;
                            backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                        }
                    } else if ("飞机".equals(vet)) {
                        if (bean.backVehicleLevelType.compareTo(cityStandardBean.airCode) < 0) {
                            backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                            bean.backVehicleException = true;
                        } else {
                            bean.backVehicleException = false;
                            backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));

                        }

                    } else if ("高铁/动车".equals(vet)) {
                        if (bean.backVehicleLevelType.compareTo(cityStandardBean.highSpeedCode) < 0) {
                            bean.backVehicleException = true;
                            backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                        } else {
                            bean.backVehicleException = false;
                            backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));

                        }

                    } else if ("轮船".equals(vet)) {
                        if (bean.backVehicleLevelType.compareTo(cityStandardBean.shipCode) < 0) {
                            bean.backVehicleException = true;
                            backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                        } else {
                            bean.backVehicleException = false;
                            backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));

                        }
                    }
                }
            } else {
                // For the return level, a missing standard or destination also clears the flag.
                bean.backVehicleException = false;
                backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            backvehiclelevel_et.setText("");
        }
        if (!TextUtils.isEmpty(bean.backVehicleLevel)) {
            if ("火车".equals(bean.backVehicle)) {
                if (!TextUtils.isEmpty(bean.trainCode)) {
                    if (bean.backVehicleLevelType.compareTo(bean.trainCode) < 0) {
                        backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                        bean.backVehicleException = true;
                    } else {
                        bean.backVehicleException = false;
                        backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            } else if ("高铁/动车".equals(bean.backVehicle)) {
                if (!TextUtils.isEmpty(bean.highSpeedCode)) {
                    if (bean.backVehicleLevelType.compareTo(bean.highSpeedCode) < 0) {
                        backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                        bean.backVehicleException = true;
                    } else {
                        bean.backVehicleException = false;
                        backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                    }
                }

            } else if ("飞机".equals(bean.backVehicle)) {
                if (!TextUtils.isEmpty(bean.airCode)) {
                    if (bean.backVehicleLevelType.compareTo(bean.airCode) < 0) {
                        backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                        bean.backVehicleException = true;
                    } else {
                        bean.backVehicleException = false;
                        backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                    }
                }

            } else if ("轮船".equals(bean.backVehicle)) {
                if (!TextUtils.isEmpty(bean.shipCode)) {
                    if (bean.backVehicleLevelType.compareTo(bean.shipCode) < 0) {
                        backvehiclelevel_et.setTextColor(getResources().getColor(R.color.red_inno));
                        bean.backVehicleException = true;
                    } else {
                        bean.backVehicleException = false;
                        backvehiclelevel_et.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            }
        }


        // The hotel standard and the currency text are refreshed from the bean.
        moneytype_tv.setText(bean.currency != null ? String.valueOf(bean.currency) : "");
        // The standard is shown as stored on the bean; an item without one shows an empty
        // standard.
        if (!TextUtils.isEmpty(bean.quarterStandard)) {
            hotelstandard_tv.setText(bean.quarterStandard);
        } else {
            hotelstandard_tv.setText("");
        }
        if (!TextUtils.isEmpty(bean.hotelMoney)) {
            // Setting the text triggers the hotel watcher, which can recolor the amount from the
            // cached standard before the check below sets the color and flag again.
            hotelmoney_et.setText(bean.hotelMoney);
            hotelmoney_et.setSelection(hotelmoney_et.getText().toString().length());
            // Example: hotelMoney "500" with quarterStandard "450" sets hotelException and red; an
            // amount that does not parse is only logged and leaves color and flag unchanged.
            if (!TextUtils.isEmpty(bean.quarterStandard)) {
                try {
                    float actul = Float.valueOf(bean.hotelMoney);
                    float standard = Float.valueOf(bean.quarterStandard);
                    if (actul > standard) {
                        hotelmoney_et.setTextColor(getResources().getColor(R.color.red_inno));
                        bean.hotelException = true;
                    } else {
                        bean.hotelException = false;
                        hotelmoney_et.setTextColor(getResources().getColor(R.color.black));
                    }

                } catch (Exception e) {
                    LogUtils.i("异常:" + e.getMessage());
                }

            }
        } else {
            hotelmoney_et.setText("");
        }
        if (!TextUtils.isEmpty(bean.exceptionDec)) {
            exceptiondec_et.setText(bean.exceptionDec);
            exceptiondec_et.setSelection(exceptiondec_et.getText().toString().length());
        } else {
            exceptiondec_et.setText("");
        }

        final String fromCityStr = fromcity_et.getText().toString().trim();
        final String toCityStr = tocity_et.getText().toString().trim();
        // With both cities present the availability for the pair is queried again, so the vehicle
        // pickers of the loaded item can filter.
        if (TextUtils.isEmpty(fromCityStr) || TextUtils.isEmpty(toCityStr)) {

        } else {
            fetchCityTrasPort(fromCityStr, toCityStr);
        }
    }

    /**
     * Validates the selected item field by field in form order and saves the form into its bean;
     * the first missing value shows a toast and returns false, so the fields checked later are not
     * saved on that call.
     */
    public boolean checkDetailItemData() {
        int index = Integer.valueOf(seletTextView.getText().toString().substring(4)) - 1;
        ApplyDetailBean bean = mlist.get(index);
        // For each field, a value already on the bean is written back into the form, then the form
        // value is required and copied back into the bean, so a stored value takes precedence over
        // the field text.
        if (!TextUtils.isEmpty(bean.fromCity)) {
            fromcity_et.setText(String.valueOf(bean.fromCity));
        }
        if (TextUtils.isEmpty(fromcity_et.getText().toString().trim())) {
            ToastUtils.showOnBetween("请先选择当前明细的出发城市", mActivity);
            return false;
        } else {
            bean.fromCity = fromcity_et.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(bean.toCity)) {
            tocity_et.setText(String.valueOf(bean.toCity));
        }
        if (TextUtils.isEmpty(tocity_et.getText().toString().trim())) {
            ToastUtils.showOnBetween("请先选择当前明细的目的城市", mActivity);
            return false;
        } else {
            bean.toCity = tocity_et.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(bean.goVehicle)) {
            govehicle_et.setText(bean.goVehicle);
        }
        if (TextUtils.isEmpty(govehicle_et.getText().toString().trim())) {
            ToastUtils.showOnBetween("请先选择当前明细的去程交通", mActivity);
            return false;
        } else {
            bean.goVehicle = govehicle_et.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(bean.goVehicleLevel)) {
            govehiclelevel_et.setText(bean.goVehicleLevel);
        }
        if (TextUtils.isEmpty(govehiclelevel_et.getText().toString().trim())) {
            ToastUtils.showOnBetween("请先选择当前明细的去程交通等级", mActivity);
            return false;
        } else {
            bean.goVehicleLevel = govehiclelevel_et.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(bean.backVehicle)) {
            backvehicle_et.setText(bean.backVehicle);
        }
        if (TextUtils.isEmpty(backvehicle_et.getText().toString().trim())) {
            ToastUtils.showOnBetween("请先选择当前明细的返程交通工具", mActivity);
            return false;
        } else {
            bean.backVehicle = backvehicle_et.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(bean.backVehicleLevel)) {
            backvehiclelevel_et.setText(bean.backVehicleLevel);
        }
        if (TextUtils.isEmpty(backvehiclelevel_et.getText().toString().trim())) {

            ToastUtils.showOnBetween("请先选择当前明细的返程交通等级", mActivity);
            return false;
        } else {
            bean.backVehicleLevel = backvehiclelevel_et.getText().toString().trim();
        }

        // The hotel amount runs the other way: typed text overwrites the bean first, and the bean
        // fills the field only when the field was empty.
        if (!TextUtils.isEmpty(hotelmoney_et.getText().toString().trim())) {
            bean.hotelMoney = hotelmoney_et.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(bean.hotelMoney)) {
            hotelmoney_et.setText(bean.hotelMoney);
            hotelmoney_et.setSelection(hotelmoney_et.getText().length());
        }
        if (TextUtils.isEmpty(hotelmoney_et.getText().toString().trim())) {
            ToastUtils.showOnBetween("请填写酒店每晚金额", mActivity);
            return false;
        } else {
            bean.hotelMoney = hotelmoney_et.getText().toString().trim();
        }
        // The standard is read from the bean or, failing that, from the displayed standard; it
        // must not be empty because the over-standard check below subtracts it.
        if (!TextUtils.isEmpty(bean.quarterStandard)) {
            hotelstandard_tv.setText(bean.quarterStandard);
        }
        if (TextUtils.isEmpty(hotelstandard_tv.getText().toString().trim())) {
            ToastUtils.showOnBetween("酒店标准金额异常请检查", mActivity);
            return false;
        } else {
            bean.quarterStandard = hotelstandard_tv.getText().toString().trim();
        }

        // The remark is optional here: typed text updates the bean, a stored remark refills an
        // empty field, and the field is then saved as is, possibly empty.
        if (!TextUtils.isEmpty(exceptiondec_et.getText().toString().trim())) {
            bean.exceptionDec = exceptiondec_et.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(bean.exceptionDec)) {
            exceptiondec_et.setText(bean.exceptionDec);
            exceptiondec_et.setSelection(exceptiondec_et.getText().length());
        }
        bean.exceptionDec = exceptiondec_et.getText().toString().trim();
        try {
            // Example: hotelMoney "500" and quarterStandard "450" give 50 > 0, so hotelException
            // is true; "450" and "450" give 0 and false. Either value failing to parse returns
            // false with a toast.
            bean.hotelException = Float.valueOf(bean.hotelMoney) - Float.valueOf(bean.quarterStandard) > 0f;
        } catch (Exception e) {
            ToastUtils.showOnBetween("金额转换异常", mActivity);
            return false;
        }
        // Any of the three over-standard flags requires a remark, so an item over its standard
        // cannot be saved without one.
        if ((bean.goVehicleException || bean.backVehicleException || bean.hotelException) && TextUtils.isEmpty(bean.exceptionDec)) {
            ToastUtils.showOnBetween("请填写异常说明", mActivity);
            return false;
        }
        return true;
    }

    /**
     * Transport options with their level lists, set by updateTravleInfo; the vehicle pickers and
     * findLevelList read from it.
     */
    private List<SelectItemBean> mTransportList;

    /**
     * Level options for the vehicles of the item currently shown, null when no vehicle is chosen;
     * they are replaced by the pickers, updateDetailItem and the city updates.
     */
    public List<SelectItemBean> mGovehiclelevelList;
    public List<SelectItemBean> mBackvehiclelevelList;
    /**
     * The selected title; its number, parsed from its text, gives the index of the item the form
     * is editing.
     */
    TextView seletTextView;


    /**
     * Applies a destination standard to the selected item and the form; a null bean is ignored.
     */
    public void updateCityStandardInfo(CityStandardBean bean) {
        if (bean != null) {
            LogUtils.i("更新目的城市标准数据" + bean.toString());
            hotelstandard_tv.setText(String.valueOf(bean.quarterStandard));
            moneytype_tv.setText(String.valueOf(bean.currency));
            int updatePosition = Integer.valueOf(seletTextView.getText().toString().substring(4)) - 1;
            mlist.get(updatePosition).quarterStandard = bean.quarterStandard;
            mlist.get(updatePosition).currency = bean.currency;
            mlist.get(updatePosition).moneyType = bean.currencyCode;
            // The standard is cached under the selected item's destination, so the destination
            // must be saved in the bean first (updateToCity does this); otherwise the entry is
            // stored under a stale or null key.
            cityStandardBeans.put(mlist.get(updatePosition).toCity, bean);

        }
    }

    /**
     * Stores the reference as given; the vehicle pickers and findLevelList use it until the next
     * call.
     */
    public void updateTravleInfo(List<SelectItemBean> mTransportString) {
        mTransportList = mTransportString;
    }

    /**
     * Returns the level list of the first option whose text equals vehicle, or null when there are
     * no options, the name is empty or nothing matches.
     */
    private List<SelectItemBean> findLevelList(String vehicle) {
        if (mTransportList != null && !TextUtils.isEmpty(vehicle)) {
            for (SelectItemBean item : mTransportList) {
                if (vehicle.equals(item.text)) {
                    return item.items;
                }
            }
        }
        return null;
    }

    /**
     * Applies a picked departure city to the selected item and, since available transport depends
     * on the city pair, clears both vehicles and levels in the bean, the form and the level lists.
     */
    public void updateFromCity(CityBean bean) {
        LogUtils.i("更新出发城市bean");
        int index = Integer.valueOf(seletTextView.getText().toString().substring(4)) - 1;
        fromcity_et.setText(String.valueOf(bean.cityname));
        // The bean is touched only if the selected index exists in mlist; the form field is set
        // either way.
        if (mlist != null && mlist.size() > index) {
            mlist.get(index).fromC = bean;
            mlist.get(index).fromCity = bean.cityname;
            mGovehiclelevelList = null;
            mBackvehiclelevelList = null;
            mlist.get(index).goVehicle = "";
            mlist.get(index).goVehicleType = "";
            mlist.get(index).goVehicleLevel = "";
            mlist.get(index).goVehicleLevelType = "";
            mlist.get(index).backVehicle = "";
            mlist.get(index).backhicleType = "";
            mlist.get(index).backVehicleLevel = "";
            mlist.get(index).backVehicleLevelType = "";
            backvehicle_et.setText("");
            backvehiclelevel_et.setText("");
            govehiclelevel_et.setText("");
            govehicle_et.setText("");

        }
        // When both cities are known, the pair's transport availability is queried for the vehicle
        // pickers.
        final String fromCityStr = fromcity_et.getText().toString().trim();
        final String toCityStr = tocity_et.getText().toString().trim();
        if (TextUtils.isEmpty(fromCityStr) || TextUtils.isEmpty(toCityStr)) {

        } else {

            fetchCityTrasPort(fromCityStr, toCityStr);

        }
    }

    /**
     * Same as updateFromCity for the destination, with the same resets and the same query once
     * both cities are known.
     */
    public void updateToCity(CityBean bean) {
        LogUtils.i("更新目的城市bean");
        int index = Integer.valueOf(seletTextView.getText().toString().substring(4)) - 1;
        tocity_et.setText(String.valueOf(bean.cityname));

        if (mlist != null && mlist.size() > index) {
            mlist.get(index).toC = bean;
            mlist.get(index).toCity = bean.cityname;
            mGovehiclelevelList = null;
            mBackvehiclelevelList = null;
            mlist.get(index).goVehicle = "";
            mlist.get(index).goVehicleType = "";
            mlist.get(index).goVehicleLevel = "";
            mlist.get(index).goVehicleLevelType = "";
            mlist.get(index).backVehicle = "";
            mlist.get(index).backhicleType = "";
            mlist.get(index).backVehicleLevel = "";
            mlist.get(index).backVehicleLevelType = "";
            backvehicle_et.setText("");
            backvehiclelevel_et.setText("");
            govehiclelevel_et.setText("");
            govehicle_et.setText("");
        }
        final String fromCityStr = fromcity_et.getText().toString().trim();
        final String toCityStr = tocity_et.getText().toString().trim();
        if (TextUtils.isEmpty(fromCityStr) || TextUtils.isEmpty(toCityStr)) {

        } else {
            fetchCityTrasPort(fromCityStr, toCityStr);
        }
    }

    /**
     * Clears the form and the city, vehicle and level fields of every bean; hotel amounts,
     * standards and remarks stored on the beans are left as they are.
     */
    public void clearSelectCitys() {
        fromcity_et.setText("");
        tocity_et.setText("");
        govehicle_et.setText("");
        govehiclelevel_et.setText("");
        backvehicle_et.setText("");
        backvehiclelevel_et.setText("");
        hotelmoney_et.setText("");
        hotelstandard_tv.setText("");
        moneytype_tv.setText("");
        if (mlist != null) {
            for (int i = 0; i < mlist.size(); i++) {
                mlist.get(i).toCity = "";
                mlist.get(i).toC = null;
                mlist.get(i).fromCity = "";
                mlist.get(i).fromC = null;
                mlist.get(i).goVehicle = "";
                mlist.get(i).goVehicleLevel = "";
                mlist.get(i).goVehicleType = "";
                mlist.get(i).goVehicleLevelType = "";
                mlist.get(i).backVehicle = "";
                mlist.get(i).backhicleType = "";
                mlist.get(i).backVehicleLevel = "";
                mlist.get(i).backVehicleLevelType = "";
            }
        }
    }

    /**
     * The selected item is validated first, which also saves the form into its bean, so the loop
     * below sees the latest input for it.
     */
    public boolean checkAllDetailApplyBeans() {
        if (!checkDetailItemData()) {
            return false;
        }
        // Checks every item in order for city objects and vehicle and level names and stops at the
        // first gap with a toast; fromC and toC are set by updateFromCity, updateToCity or
        // updateView, not by typing a name.
        for (int i = 0; i < mlist.size(); i++) {
            ApplyDetailBean applyDetailBean = mlist.get(i);
            if (applyDetailBean.fromC == null) {
                ToastUtils.showOnBetween("请选择出发城市", mActivity);
                return false;
            }
            if (applyDetailBean.toC == null) {
                ToastUtils.showOnBetween("请选择目的城市", mActivity);
                return false;
            }
            if (TextUtils.isEmpty(applyDetailBean.goVehicle)) {
                ToastUtils.showOnBetween("请选择去城交通工具", mActivity);
                return false;
            }

            if (TextUtils.isEmpty(applyDetailBean.goVehicleLevel)) {
                ToastUtils.showOnBetween("请选择去城交通等级", mActivity);
                return false;
            }

            if (TextUtils.isEmpty(applyDetailBean.backVehicle)) {
                ToastUtils.showOnBetween("请选择返程交通工具", mActivity);
                return false;
            }
            if (TextUtils.isEmpty(applyDetailBean.backVehicleLevel)) {
                ToastUtils.showOnBetween("请选择返程交通等级", mActivity);
                return false;
            }

        }
        return true;
    }

    public void updateView(ApplyClaimDetailBean info) {
        if (info == null) {
            return;
        }
        // Rebuilds mlist from parallel lists in info, one bean per departure station, so the
        // departure list decides how many items there are.
        List<ApplyDetailBean> data = new ArrayList<>();

        for (int i = 0; i < info.fromStation.size(); i++) {
            ApplyDetailBean bean = new ApplyDetailBean();
            bean.fromCity = info.fromStation.get(i);
            bean.fromC = new CityBean();
            bean.fromC.cityname = bean.fromCity;
            // The count follows the loaded data so the add and remove limits work on the loaded
            // items.
            currentCount = info.fromStation.size();
            // Each group of fields sits in its own try, so a list that is shorter or missing only
            // leaves those fields unset on the bean and is logged. Example: with three stations
            // and two remarks, the third bean gets no remark while its other fields still load.
            try {
                bean.toCity = info.toStation.get(i);
                bean.toC = new CityBean();
                bean.toC.cityname = info.toStation.get(i);
                bean.toC.citytype = info.travelAreas.get(i);
            } catch (Exception e) {
                LogUtils.i("" + e.getMessage());
            }

            try {
                bean.goVehicle = info.goTransport.get(i);
                bean.goVehicleType = info.goTransportCode.get(i);
            } catch (Exception e) {
                LogUtils.i("" + e.getMessage());
            }
            try {
                bean.goVehicleLevel = info.goApplyLevel.get(i);
                bean.goVehicleLevelType = info.goApplyLevelCode.get(i);
            } catch (Exception e) {
                LogUtils.i("" + e.getMessage());
            }
            try {
                bean.backVehicle = info.backTransport.get(i);
                bean.backhicleType = info.backTransportCode.get(i);
            } catch (Exception e) {
                LogUtils.i("" + e.getMessage());
            }
            try {
                bean.backVehicleLevel = info.backApplyLevel.get(i);
                bean.backVehicleLevelType = info.backApplyLevelCode.get(i);
            } catch (Exception e) {
                LogUtils.i("" + e.getMessage());
            }
            try {
                bean.quarterStandard = info.quarterStandard.get(i);
            } catch (Exception e) {
                LogUtils.i("" + e.getMessage());
            }
            try {
                bean.hotelMoney = info.applyQuarterStandard.get(i);
            } catch (Exception e) {
                LogUtils.i("" + e.getMessage());
            }
            try {
                bean.currency = info.currency.get(i);
                bean.moneyType = info.currencyCode.get(i);
            } catch (Exception e) {
                LogUtils.i("" + e.getMessage());
            }
            try {
                bean.exceptionDec = info.remark.get(i);
            } catch (Exception e) {
                LogUtils.i("" + e.getMessage());
            }
            try {
                bean.id = info.lineId.get(i);
            } catch (Exception e) {
                LogUtils.i("" + e.getMessage());
            }

            // The four codes share one try, so if trainCode is short, airCode is already set and
            // the later codes stay unset.
            try {
                bean.airCode = info.airCode.get(i);
                bean.trainCode = info.trainCode.get(i);
                bean.highSpeedCode = info.highSpeedCode.get(i);
                bean.shipCode = info.shipCode.get(i);
            } catch (Exception e) {
                LogUtils.i("异常:" + e.getMessage());
            }

            data.add(bean);
        }
        mlist = data;
        LogUtils.i("数量是:" + mlist.size());
        if (mlist != null && mlist.size() > 1) {
            // Only the titles beyond those already present are added, numbered from 2 on. Example:
            // three beans and one existing title give moreItem 2 and the titles "申请明细2" and
            // "申请明细3".
            int moreItem = mlist.size() - title_ll.getChildCount();
            for (int i = 0; i < moreItem; i++) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.ersapplydetail_item, null);
                final TextView applytitle = (TextView) view.findViewById(R.id.applytitle);
                applytitle.setText("申请明细" + (i + 2));
                // Same click behaviour as the titles created by addItem: validate the current
                // item, then move the selection and load the clicked one.
                applytitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (applytitle.isSelected()) {
                            LogUtils.i("返回");
                        } else {
                            try {

                                LogUtils.i("之前的索引是" + (Integer.valueOf(seletTextView.getText().toString().substring(4)) - 1));
                                if (checkDetailItemData()) {
                                    hotelmoney_et.clearFocus();
                                    exceptiondec_et.clearFocus();
                                    applytitle.setSelected(true);
                                    applytitle.setTextColor(getResources().getColor(R.color.red_inno));
                                    seletTextView.setSelected(false);
                                    seletTextView.setTextColor(getResources().getColor(R.color.black));
                                    seletTextView = applytitle;
                                    LogUtils.i("点击了:" + applytitle.getText().toString());
                                    int updatePosition = Integer.valueOf(applytitle.getText().toString().substring(4)) - 1;
                                    LogUtils.i("现在的索引是" + updatePosition);
                                    updateDetailItem(updatePosition);
                                }

                            } catch (Exception e) {
                                LogUtils.i("转换失败:" + e.getMessage());
                            }

                        }
                    }
                });
                title_ll.addView(view);

            }
        }
        if (mlist != null && mlist.size() > 0) {

            // The first item is loaded into the form; this call also queries transport
            // availability when both cities are known.
            updateDetailItem(0);
        }

        final String fromCityStr = fromcity_et.getText().toString().trim();
        final String toCityStr = tocity_et.getText().toString().trim();
        if (TextUtils.isEmpty(fromCityStr) || TextUtils.isEmpty(toCityStr)) {

        } else {

            fetchCityTrasPort(fromCityStr, toCityStr);

        }

    }

    public void fetchCityTrasPort(final String fromCityStr, final String toCityStr) {
        // The request body carries the departure name, the destination name, the user name and the
        // stored token.
        Map map = new HashMap<>();
        map.put("fromCityName", fromCityStr);
        map.put("cityName", toCityStr);
        map.put("userName", Constants.editUserName);
        // logged before the token is added so it never reaches the log
        LogUtils.i("查询城市交通类型限制:" + new Gson().toJson(map));
        map.put("token", SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        ((ERSBaseActivity) mActivity).showProgressDialog("查询目的城市交通类型...");
        ERSNetRequest.netPostRequest(Constants.POST_QUERY_HAVETRAFFICSTATION, map, new ERSNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                ((ERSBaseActivity) mActivity).disssProgressDialog();
                try {
                    LogUtils.i("查询城市交通类型结果是:" + result);
                    CityTrasportResultBean bean = new Gson().fromJson(result, CityTrasportResultBean.class);
                    if (bean != null) {
                        // Only a "0000" code caches the result, under the same concatenated pair
                        // key that the vehicle pickers look up; other codes show the server
                        // message and leave the cache unchanged.
                        if ("0000".equals(bean.code)) {
                            cityTrasports.put(fromCityStr + toCityStr, bean.result.data);
                        } else {
                            ToastUtils.showOnBetween("获取目的城市交通类型失败" + bean.msg, mActivity);
                        }
                    } else {
                        ToastUtils.showOnBetween("获取目的城市交通类型失败", mActivity);

                    }
                } catch (Exception e) {
                    // A response that cannot be parsed, or whose result is missing, lands here and
                    // the raw response text is shown as the toast.
                    ToastUtils.showOnBetween(result, mActivity);
                }

            }

            @Override
            public void onRequestError(String errMsg) {
                // A failed request leaves no cache entry for the pair, so the vehicle pickers
                // offer the unfiltered list.
                LogUtils.i("提交失败:" + errMsg);
                ((ERSBaseActivity) mActivity).disssProgressDialog();
                ToastUtils.showOnBetween("" + errMsg, mActivity);
            }
        });
    }
}
