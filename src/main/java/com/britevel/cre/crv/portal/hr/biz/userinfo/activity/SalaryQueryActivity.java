/*
 * Fetches a user's payslip for a chosen month and shows it as summary totals plus three expandable
 * lists: income items, deductions and income-tax items. initView defaults the month to the
 * previous one and starts a request. getData's callback decrypts and parses the reply into
 * mUserInfoSalaryQueryModel, then posts a message that mHandler maps to updateView, to empty() or
 * to a toast. Picking another month through TimeSelectDayDialog calls select(), which repeats the
 * request. The handler dismisses the progress dialog shown before each request after any message
 * it handles.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BasicCommonAdapter;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.dialog.TimeSelectDayDialog;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoSalaryQueryModel;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DES3;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 薪资查询
 */
public class SalaryQueryActivity extends HRBaseActivity implements View.OnClickListener,
        TimeSelectDayDialog.SelectListener {

    /**
     * Handler message codes; the reply codes for a disabled user and a wrong password are posted
     * as the literal values 12 and 22 instead.
     */
    private static final int MSG_GET = 1;
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;

    private RelativeLayout mLayout1;
    private RelativeLayout mLayout2;
    private RelativeLayout mLayout3;

    private TextView mTimeView;
    private TextView mMainJob;
    private TextView mIncomeTotal;
    private TextView mDeductionsTotal;
    private TextView mTheActualSalary;

    private ListView mIncomeTotalListView;
    private ListView mDeductionsTotalListView;
    private ListView mIncomeTaxInfoListView;

    private BasicCommonAdapter mIncomeTotalAdapter;
    private BasicCommonAdapter mDeductionsTotalAdapter;
    private BasicCommonAdapter mIncomeTaxAdapter;

    /**
     * Month currently queried; it is read when the month dialog opens and replaced by select().
     */
    private Calendar mCalendar;
    private TimeSelectDayDialog mTimeDialog;

    /**
     * Parallel label and amount arrays for the income list, where index i of each describes the
     * same item; the deduction arrays below follow the same pairing.
     */
    private String[] income_total_key;
    private String[] income_total_value;

    private String[] deductions_total_key;
    private String[] deductions_total_value;

    /**
     * Last parsed reply, written in the request callback and read by updateView from the handler.
     */
    private UserInfoSalaryQueryModel mUserInfoSalaryQueryModel;

    /**
     * Sets up views and click toggles, then issues the first query for the previous month under a
     * progress dialog.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.pay_activity);
        mIncomeTotalListView = (ListView)this.findViewById(R.id.listview);
        mDeductionsTotalListView = (ListView)this.findViewById(R.id.listview2);
        mIncomeTaxInfoListView = (ListView)this.findViewById(R.id.income_tax_info_listview);
        mLayout1 = (RelativeLayout)this.findViewById(R.id.total_layout);
        mLayout2 = (RelativeLayout)this.findViewById(R.id.total_layout2);
        mTimeView = (TextView)findViewById(R.id.date);
        mMainJob = (TextView)findViewById(R.id.main_job);
        mIncomeTotal = (TextView)findViewById(R.id.income_total);
        mDeductionsTotal = (TextView)findViewById(R.id.deductions_total);
        mTheActualSalary = (TextView)findViewById(R.id.the_actual_salary);
        findViewById(R.id.income_tax_info_container).setOnClickListener(this);

        mLayout3 = (RelativeLayout) this.findViewById(R.id.time_layout);
        initTitleBar();
        setMidTxt(R.string.pay);

        mLayout1.setOnClickListener(this);
        mLayout2.setOnClickListener(this);
        mLayout3.setOnClickListener(this);

        //默认是上个月
        mCalendar = Calendar.getInstance();
        // Copy of the current time moved back one month; Calendar clamps the day, so day 31 of a
        // month whose predecessor has 30 days becomes day 30. mCalendar then takes the same
        // instant.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.setTimeInMillis(mCalendar.getTimeInMillis());
        lastMonth.add(Calendar.MONTH, -1);
        mCalendar.setTimeInMillis(lastMonth.getTimeInMillis());

        mTimeView.setText(DateUtils.date2String(lastMonth.getTime(),"yyyy年MM月"));
        // Built once and reused for every month pick; this activity receives the chosen month
        // through select().
        mTimeDialog = new TimeSelectDayDialog(this, "%s年%s月", this);
        showProgressDialog("加载数据...");
        getData(MSG_GET, lastMonth);
    }

    /**
     * The two total rows and the tax container each flip their own list between GONE and VISIBLE;
     * any state other than GONE counts as shown and is hidden on the next tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.total_layout:
            {
                if (mIncomeTotalListView.getVisibility() == View.GONE) {
                    mIncomeTotalListView.setVisibility(View.VISIBLE);
                } else {
                    mIncomeTotalListView.setVisibility(View.GONE);
                }
                return;
            }
            case R.id.total_layout2: {
                if (mDeductionsTotalListView.getVisibility() == View.GONE) {
                    mDeductionsTotalListView.setVisibility(View.VISIBLE);
                } else {
                    mDeductionsTotalListView.setVisibility(View.GONE);
                }
                return;
            }
            // Hands the dialog a fresh Calendar holding mCalendar's time, so the dialog works on
            // its own instance rather than on mCalendar.
            case R.id.time_layout:{
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mCalendar.getTimeInMillis());
                mTimeDialog.showMessage(mTimeView, calendar);
                return;
            }
            case R.id.income_tax_info_container:
                if (mIncomeTaxInfoListView.getVisibility() == View.GONE) {
                    mIncomeTaxInfoListView.setVisibility(View.VISIBLE);
                } else {
                    mIncomeTaxInfoListView.setVisibility(View.GONE);
                }
                return;
        }
    }

    /**
     * Requests the payslip for cal and turns the reply into a handler message, with what as the
     * code posted on success; the handler, not this callback, touches the views.
     */
    private void getData(final int what, Calendar cal) {

        HrRequestApi.fetchUserPayment(this, cal, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel returnModel) {
                if(returnModel != null) {
                    // Only this success code carries a payload: returnData is 3DES-decrypted (CBC
                    // mode, PKCS7 padding) and the plaintext is parsed as JSON.
                    if ("MS000A000".equals(returnModel.returnCode)) {

                        String returnBdata = DES3.decrypt3DES(
                                "DESede/CBC/PKCS7Padding",
                                "YOUR_3DES_IV",
                                "YOUR_3DES_KEY",
                                returnModel.returnData);

                        Gson gson = new Gson();
                        mUserInfoSalaryQueryModel = gson.fromJson(returnBdata,
                                UserInfoSalaryQueryModel.class);
                        mHandler.sendEmptyMessage(what);

                    } else if ("ME0001M29".equals(returnModel.returnCode)) {
                        // Known error codes forward the server's returnDesc in msg.obj, although
                        // the handler shows fixed texts for them.
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = returnModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M22".equals(returnModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 22;
                        msg.obj = returnModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M12".equals(returnModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 12;
                        msg.obj = returnModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        // Any other code, a null reply and onFail all become MSG_ERROR, which
                        // clears the screen.
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                }else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onCancel() { }

            @Override
            public void finish() { }

        });

    }

    /**
     * Fills views from the first entry of CRC_MOB_PAY_SUM only; a null model or an empty list
     * shows a no-data toast and leaves the previous values on screen.
     */
    private void updateView() {
        if (mUserInfoSalaryQueryModel != null
                && mUserInfoSalaryQueryModel.CRC_MOB_PAY_SUM != null
                && !mUserInfoSalaryQueryModel.CRC_MOB_PAY_SUM.isEmpty()) {
            UserInfoSalaryQueryModel.Pay_Entity mEntity = mUserInfoSalaryQueryModel.CRC_MOB_PAY_SUM.get(0);
            mMainJob.setText(mEntity.CRC_RCD_DESCR);
            // Totals come from the summary amounts: 001 is income, 002 is deductions and 003 is
            // actual pay, each prefixed with ￥.
            mIncomeTotal.setText("￥" + mEntity.CRC_AMT001);
            mDeductionsTotal.setText("￥" + mEntity.CRC_AMT002);
            mTheActualSalary.setText("￥" + mEntity.CRC_AMT003);

            // Income rows pair each CRC_MOB_PAY_ER item's description with its AMT1.
            int length = mEntity.CRC_MOB_PAY_ER.size();
            List<String> incomeTitles = new ArrayList<String>();
            List<String> incomeContents = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                incomeTitles.add(mEntity.CRC_MOB_PAY_ER.get(i).CRC_PIN_DESCR);
                incomeContents.add(mEntity.CRC_MOB_PAY_ER.get(i).AMT1);
            }
            // The arrays are sized to the list size because toArray's return value is ignored;
            // with an exact fit the list fills these arrays in place, while a smaller array would
            // leave them all null.
            income_total_key = new String[length];
            income_total_value = new String[length];
            incomeTitles.toArray(income_total_key);
            incomeContents.toArray(income_total_value);

            mIncomeTotalAdapter = new BasicCommonAdapter(this,
                    income_total_key, income_total_value);
            mIncomeTotalListView.setAdapter(mIncomeTotalAdapter);
            mIncomeTotalAdapter.notifyDataSetChanged();

            // Deduction rows are the CRC_MOB_PAY_DD items followed by the CRC_MOB_PAY_HS items;
            // with 3 and 2 items the list holds 5 rows with DD first, and lengthSum is 3 + 2 = 5.
            int length2 = mEntity.CRC_MOB_PAY_DD.size();
            int lengthSum = length2;
            List<String> deductionsTitles = new ArrayList<String>();
            List<String> deductionsContents = new ArrayList<String>();
            for (int i = 0; i < length2; i++) {
                deductionsTitles.add(mEntity.CRC_MOB_PAY_DD.get(i).CRC_PIN_DESCR);
                deductionsContents.add(mEntity.CRC_MOB_PAY_DD.get(i).AMT1);
            }

            int length3 = mEntity.CRC_MOB_PAY_HS.size();

            for (int i = 0; i < length3; i++) {
                deductionsTitles.add(mEntity.CRC_MOB_PAY_HS.get(i).CRC_PIN_DESCR);
                deductionsContents.add(mEntity.CRC_MOB_PAY_HS.get(i).AMT1);
            }

            lengthSum += length3;
            deductions_total_key = new String[lengthSum];
            deductions_total_value = new String[lengthSum];
            deductionsTitles.toArray(deductions_total_key);
            deductionsContents.toArray(deductions_total_value);
            mDeductionsTotalAdapter = new BasicCommonAdapter(this,
                    deductions_total_key, deductions_total_value);
            mDeductionsTotalListView.setAdapter(mDeductionsTotalAdapter);
            mDeductionsTotalAdapter.notifyDataSetChanged();

            // The tax list always starts with the personal income tax row from CRC_AMT005, then
            // adds one row per CRC_MOB_PAY_SP item, so two SP items give 3 rows; unlike the other
            // two lists, these amounts carry the ￥ prefix.
            List<String> taxItemTitles = new ArrayList<String>();
            List<String> taxItemContents = new ArrayList<String>();
            taxItemTitles.add("个人所得税");
            taxItemContents.add("￥" + mEntity.CRC_AMT005);
            // SP items are optional; a null or empty list adds nothing after the fixed first row.
            if (mEntity.CRC_MOB_PAY_SP != null
                    && mEntity.CRC_MOB_PAY_SP.size() > 0) {
                for (UserInfoSalaryQueryModel.Pay_SP_Entity spEntity : mEntity.CRC_MOB_PAY_SP) {
                    taxItemTitles.add(spEntity.CRC_PIN_DESCR+ "");
                    taxItemContents.add("￥" + spEntity.AMT1);
                }
            }
            mIncomeTaxAdapter = new BasicCommonAdapter(this,
                    taxItemTitles, taxItemContents);
            mIncomeTaxInfoListView.setAdapter(mIncomeTaxAdapter);
            mIncomeTaxAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(SalaryQueryActivity.this.getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the activity, which is where the views are updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET:
                    updateView();
                    break;
                // A failed request and the no-data code both show the payslip-not-generated toast
                // and clear the totals and lists, so figures from an earlier query are not left on
                // screen.
                case MSG_ERROR:
                    Toast.makeText(SalaryQueryActivity.this.getApplicationContext(), "该月工资单未生成", Toast.LENGTH_SHORT)
                            .show();
                    empty();
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(SalaryQueryActivity.this.getApplicationContext(), "该月工资单未生成", Toast.LENGTH_SHORT)
                            .show();
                    empty();
                    break;
                // The account codes only show a toast; the current figures stay on screen.
                case 12:
                    Toast.makeText(SalaryQueryActivity.this.getApplicationContext(), "用户不存在或者被禁用，请检查", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 22:
                    Toast.makeText(SalaryQueryActivity.this.getApplicationContext(), "用户密码错误", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
            // Runs for every message code, so each request ends with the progress dialog dismissed
            // once its callback has posted a message.
            disssProgressDialog();
        }

    };

    /**
     * Callback from the month dialog: stores cal as the month offered the next time the dialog
     * opens, then queries it, and the old figures stay until the reply arrives.
     */
    @Override
    public void select(Calendar cal) {
        showProgressDialog("加载数据...");
        this.mCalendar = cal;
        mCalendar.setTimeInMillis(mCalendar.getTimeInMillis());
        getData(MSG_GET, cal);
    }

    /**
     * Blanks the job to empty text and the totals to a bare ￥, then swaps all three lists to
     * zero-row adapters.
     */
    private void empty(){
        mMainJob.setText("");
        mIncomeTotal.setText("￥");
        mDeductionsTotal.setText("￥");
        mTheActualSalary.setText("￥");
        income_total_key = new String[0];
        income_total_value = new String[0];
        mIncomeTotalAdapter = new BasicCommonAdapter(this,
                income_total_key, income_total_value);
        mIncomeTotalListView.setAdapter(mIncomeTotalAdapter);

        deductions_total_key = new String[0];
        deductions_total_value = new String[0];
        mDeductionsTotalAdapter = new BasicCommonAdapter(this,
                deductions_total_key, deductions_total_value);
        mDeductionsTotalListView.setAdapter(mDeductionsTotalAdapter);

        mIncomeTotalAdapter.notifyDataSetChanged();
        mDeductionsTotalAdapter.notifyDataSetChanged();

        List<String> taxItemTitles = new ArrayList<String>();
        List<String> taxItemContents = new ArrayList<String>();
        String[] un_income_tax_key = new String[0];
        String[] un_income_tax_value = new String[0];
        mIncomeTaxAdapter = new BasicCommonAdapter(this,
                un_income_tax_key, un_income_tax_value);
        mIncomeTaxInfoListView.setAdapter(mIncomeTaxAdapter);
        mIncomeTaxAdapter.notifyDataSetChanged();
    }
}
