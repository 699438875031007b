/*
 * Shows the detail of one HR record entry as label and value rows. initView reads the "FLAG_KEY"
 * int from the intent extras and calls one fill method, which loads the labels from a string-array
 * resource into Key and builds value in the same order. Both arrays then go to a
 * BasicCommonAdapter. Every section except work casts the "entity" Serializable extra to its own
 * entity type, so the caller must supply the entity type that matches the flag; the work section
 * reads plain string extras instead.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BasicCommonAdapter;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.userinfo.UserInfoConst;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoConractModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoEducationModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoQualificationTitleModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoTrainingModel;

/**
 * 个人信息
 * 1---教育背景
 * 2---培训经历
 * 4---工作经历
 * 5---合同信息
 * 7---资格证书
 */
public class UserInfoItemActivity extends HRBaseActivity {
    private ListView content;
    private int flag = UserInfoConst.FLAG_EDUCATION;
    private BasicCommonAdapter mBasicCommonAdapter;
    /**
     * BasicCommonAdapter receives Key and value together, so entry i of value must match label i
     * of the chosen array resource.
     */
    private String[] Key;
    private String[] value;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.info_item_activity);
        content = (ListView) this.findViewById(R.id.listview);
        initTitleBar();
        setCloseViable();
        Bundle ext = getIntent().getExtras();
        // With no extras there is no flag or entity, so the screen closes before any adapter is
        // made.
        if (ext == null) {
            this.finish();
            return;
        }
        flag = ext.getInt("FLAG_KEY", UserInfoConst.FLAG_EDUCATION);

        // There is no honor case here; any unmatched flag leaves Key and value unset when the
        // adapter is built below.
        switch (flag) {
            case UserInfoConst.FLAG_EDUCATION:
                educationInfo();
                break;
            case UserInfoConst.FLAG_Train:
                trainInfo();
                break;
            case UserInfoConst.FLAG_WORK:
                workInfo();
                break;
            case UserInfoConst.FLAG_Contract:
                contractInfo();
                break;
            case UserInfoConst.FLAG_Qualifications:
                QualificationsInfo();
                break;
        }
        // Built after the switch so the adapter gets the arrays that the chosen fill method has
        // just set.
        mBasicCommonAdapter = new BasicCommonAdapter(this, Key, value);
        content.setAdapter(mBasicCommonAdapter);
    }

    /**
     * 教育背景
     *
     **/
    private void educationInfo() {
        setMidTxt("教育背景详情");

        Key = getResources().getStringArray(R.array.education_info_key);
        Bundle bundle = getIntent().getExtras();
        UserInfoEducationModel.Edu_Entity entity = (UserInfoEducationModel.Edu_Entity) bundle.getSerializable("entity");
        // The grade keeps only the text after the first "-": for "2-X", indexOf gives 1, so
        // substring(2) yields "X". With no "-", indexOf is -1 and the whole string is kept. Begin
        // and end dates share one row, joined by "~".
        value = new String[]{entity.SCHOOL_DESCR, entity.MAJOR_DESCR, entity.CRC_EDU_BAKGRD_DES, entity.CRC_EDU_GRADE.substring(entity.CRC_EDU_GRADE.indexOf("-") + 1),
                entity.CRC_BEGIN_DT + "~" + entity.CRC_END_DT, entity.CRC_EDU_TYPE_DESC, entity.COUNTRY_DESCR};
    }

    /**
     * 培训经历
     *
     **/
    private void trainInfo() {
        setMidTxt("培训经历详情");

        Key = getResources().getStringArray(R.array.train_info_key);
        Bundle bundle = getIntent().getExtras();
        UserInfoTrainingModel.Train_Entity entity = (UserInfoTrainingModel.Train_Entity) bundle.getSerializable("entity");
        value = new String[]{entity.CRC_COURSE_DESCR, entity.COURSE_START_DT + "~" + entity.COURSE_END_DT, entity.CRC_TRAN_TIME, entity.CRC_TRAN_COACH, entity.DESCR100_2,

                "是".equals(entity.CRC_TRN_IS_SIGN) ? "已签署培训协议" : "未签署培训协议"};
    }

    /**
     * 工作经历
     *
     **/
    private void workInfo() {
        setMidTxt("工作经历详情");

        Key = getResources().getStringArray(R.array.workInfo_key);
        Bundle bundle = getIntent().getExtras();
        // The work detail comes from three plain string extras rather than an entity, so a missing
        // key gives a null value in its row.
        value = new String[]{bundle.getString("company"), bundle.getString("position"), bundle.getString("job_level")};
    }

    /**
     * 合同信息
     *
     **/
    private void contractInfo() {
        setMidTxt("合同信息详情");

        Key = getResources().getStringArray(R.array.contractInfo_key);
        Bundle bundle = getIntent().getExtras();
        UserInfoConractModel.Cnct_Entity entity = (UserInfoConractModel.Cnct_Entity) bundle.getSerializable("entity");
        // An empty or null actual end date becomes "" rather than null, while the expected end
        // date CONTRCT_EXP_END_DT is passed on unchanged.
        String date = TextUtils.isEmpty(entity.CONTRACT_END_DT) ? "" : entity.CONTRACT_END_DT;
        value = new String[]{entity.COMPANY_DESCR, entity.CONTRACT_BEGIN_DT, entity.CONTRCT_EXP_END_DT, date,
                entity.CRC_CONTRACT_TERM, entity.CRC_CNCT_TYP_DESCR, entity.CONTRACT_STATUS};
    }

    /**
     * 资格证书
     *
     **/
    private void QualificationsInfo() {
        setMidTxt("资格职称详情");

        Key = getResources().getStringArray(R.array.QualificationsInfo_key);
        Bundle bundle = getIntent().getExtras();
        UserInfoQualificationTitleModel.Tit_Entity entity = (UserInfoQualificationTitleModel.Tit_Entity) bundle.getSerializable("entity");
        String date = TextUtils.isEmpty(entity.CRC_STOP_DT) ? "" : entity.CRC_STOP_DT;
        value = new String[]{entity.CRC_POSTITNAME, entity.CRC_EFFDT, date, //开始时间和结束时间
                entity.CRC_POSTITRAT_DES.substring(entity.CRC_POSTITRAT_DES.indexOf("-") + 1),//级别
                entity.DESCR_MAJOR, entity.CRC_PTCERT_CODE, entity.CRC_CERTIFI_ORGAN};
    }

}
