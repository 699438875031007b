/*
 * Shows one person's basic details and contact data in two ListViews. initView inflates the
 * layout, loads the label arrays from resources, shows a progress dialog and calls getData. The
 * network callback parses the reply into mUserInfoBasicInfoModel and posts a message to mHandler.
 * handleMessage fills the name, sex and avatar text, builds value arrays in a fixed field order
 * next to the key arrays, and sets new adapters, or shows a toast for the no-data and error cases.
 * Every message it handles closes the progress dialog.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BasicCommonAdapter;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoBasicInfoModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.thinkcool.circletextimageview.CircleTextImageView;

public class BasicInfoActivity extends HRBaseActivity {


    private static final String TAG = BasicInfoActivity.class.getSimpleName();

    /**
     * Message codes that getData posts. MSG_GET means a model was parsed, MSG_NO_DATA carries the
     * server's description in obj, and MSG_ERROR covers a null reply, any other return code, and
     * onFail.
     */
    private static final int MSG_GET = 1;
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_ERROR = -1;
    private ListView content, contact;
    private CircleTextImageView mAvatar;
    private TextView name;
    private TextView sex;
    private TextView staffCode;
    private BasicCommonAdapter mBasicCommonAdapter, mBasicCommonAdapter2;
    private ScrollView msv;

    /**
     * Labels and values for the first list. value is first read from a resource array, then
     * replaced in handleMessage by ten fields taken from the entity in a fixed order and handed to
     * the adapter together with key.
     */
    private String[] key;
    private String[] value;

    /**
     * Labels and values for the contact list; value2 is rebuilt as mobile, office phone and mail,
     * in that order.
     */
    private String[] key2;
    private String[] value2;

    private UserInfoBasicInfoModel mUserInfoBasicInfoModel;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.basic_info_activity);

        content = (ListView) findViewById(R.id.listview);
        contact = (ListView) findViewById(R.id.listview_contact);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);

        mAvatar = (CircleTextImageView) findViewById(R.id.avatar);

        initViews();
        initTitleBar();
        setMidTxt(R.string.person_info);
        setCloseViable();

        key = getResources().getStringArray(R.array.person_info_one);
        value = getResources().getStringArray(R.array.person_info_vaule);

        key2 = getResources().getStringArray(R.array.person_info_contact);
        value2 = getResources().getStringArray(R.array.person_info_contact_vaule);

        // Starts the ScrollView at its top edge.
        msv.smoothScrollTo(0, 0);

        // The dialog is dismissed at the end of handleMessage, whichever message arrives.
        showProgressDialog("加载数据...");
        getData(MSG_GET);
    }

    private void initViews() {
        name = (TextView) findViewById(R.id.name);
        staffCode = (TextView) findViewById(R.id.staff_code);
        // The staff code comes from HRGlobalData, so it is shown before the network reply arrives.
        staffCode.setText("工号:" + HRGlobalData.emplid);
        sex = (TextView) findViewById(R.id.sex);
    }

    /**
     * Created during field initialisation of the activity, so the handler is bound to the main
     * thread and may touch the views. The callback in getData hands results over to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET:
                    if (mUserInfoBasicInfoModel != null && mUserInfoBasicInfoModel.CRC_MOB_PERS_VW != null
                            && !mUserInfoBasicInfoModel.CRC_MOB_PERS_VW.isEmpty()) {
                        // Only the first person record is shown; an empty list is reported as no
                        // data.
                        UserInfoBasicInfoModel.Pers_Entity entity = mUserInfoBasicInfoModel.CRC_MOB_PERS_VW.get(0);
                        name.setText("姓名:" + entity.NAME);
                        mAvatar.setText(entity.NAME);
                        sex.setText("性别:" + entity.SEX);

                        // For marital status, only the text after the first "-" is kept: "A-B"
                        // becomes "B". With no "-", indexOf gives -1, +1 gives 0, and the whole
                        // string is kept.
                        value = new String[]{entity.CRC_COUNTRY_DESCR, entity.CRC_NATIVE_PLACE,
                                entity.CRC_ETHNIC_GRP_CD, entity.BIRTHPLACE,
                                entity.BIRTHDATE, entity.CRC_POLITIC_STATUS,
                                entity.CRC_POL_ENTERED_DT, entity.MAR_STATUS.substring(entity.MAR_STATUS.indexOf("-") + 1),
                                entity.CRC_HUKOUTYPE_DESC, entity.CONTRIB_AREA_CHN,
                        };

                        // A new adapter is built on each MSG_GET rather than updating the old one.
                        mBasicCommonAdapter = new BasicCommonAdapter(BasicInfoActivity.this, key, value);
                        content.setAdapter(mBasicCommonAdapter);

                        // Any of these that finds no matching record stays null and is passed on
                        // as such in value2.
                        String mobile = null;
                        String officePhone = null;
                        String officeMail = null;
                        if (entity.CRC_MOB_PHO_VW != null && !entity.CRC_MOB_PHO_VW.isEmpty()) {
                            int size = entity.CRC_MOB_PHO_VW.size();
                            // Only the two listed phone types are used; other types are ignored.
                            // If a type appears twice, the later entry overwrites the earlier one,
                            // so two mobile entries show the second number.
                            for (int i = 0; i < size; i++) {
                                if ("1-办公电话".equals(entity.CRC_MOB_PHO_VW.get(i).PHONE_TYPE)) {
                                    officePhone = entity.CRC_MOB_PHO_VW.get(i).PHONE;
                                } else if ("4-移动电话".equals(entity.CRC_MOB_PHO_VW.get(i).PHONE_TYPE)) {
                                    mobile = entity.CRC_MOB_PHO_VW.get(i).PHONE;
                                }
                            }
                        }
                        if (entity.CRC_MOB_MAIL_VW != null && !entity.CRC_MOB_MAIL_VW.isEmpty()) {
                            int size = entity.CRC_MOB_MAIL_VW.size();
                            // the preferred address is shown, else the last listed one
                            for (int i = 0; i < size; i++) {
                                // A preferred address ends the search; otherwise the later
                                // entry wins.
                                if ("是".equals(entity.CRC_MOB_MAIL_VW.get(i).PREF_EMAIL_FLAG)) {
                                    officeMail = entity.CRC_MOB_MAIL_VW.get(i).EMAIL_ADDR;
                                    break;
                                } else {
                                    officeMail = entity.CRC_MOB_MAIL_VW.get(i).EMAIL_ADDR;
                                }
                            }
                        }
                        value2 = new String[]{mobile, officePhone, officeMail};

                        mBasicCommonAdapter2 = new BasicCommonAdapter(BasicInfoActivity.this, key2, value2);
                        contact.setAdapter(mBasicCommonAdapter2);

                        mBasicCommonAdapter.notifyDataSetChanged();
                    } else {
                        // Reached when the model, its person list, or that list is null or empty.
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The server's "no data" code shows the returnDesc carried in obj.
                case MSG_NO_DATA:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ERROR:
                    Toast.makeText(getApplicationContext(), "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs after every case and also for an unknown what, so the dialog never outlives a
            // handled message.
            disssProgressDialog();
        }
    };

    /**
     * flag is the what posted on success. Return code "MS000A000" leads to decoding and parsing,
     * "ME0001M29" posts MSG_NO_DATA with returnDesc, and anything else posts MSG_ERROR. finish and
     * onCancel post no message, so only onSuccess and onFail reach the handler.
     */
    private void getData(final int flag) {
        HrRequestApi.fetchUserDetailInfo(this, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result != null) {
                    if ("MS000A000".equals(result.returnCode)) {
                        // The field is assigned before the message is sent, so handleMessage reads
                        // the freshly parsed model. The payload is decoded with DTTBase64 before
                        // Gson maps it onto UserInfoBasicInfoModel.
                        mUserInfoBasicInfoModel = new Gson().fromJson(DTTBase64.decode(result.returnData), UserInfoBasicInfoModel.class);
                        mHandler.sendEmptyMessage(flag);
                    } else if ("ME0001M29".equals(result.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = result.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }

            }

            @Override
            public void onFail(String reason) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
