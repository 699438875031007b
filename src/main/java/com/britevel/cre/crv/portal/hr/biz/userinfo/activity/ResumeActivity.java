/*
 * Loads one employee's resume from ten HR requests and shows it as a basic-info block plus seven
 * collapsible lists. initView reads the oprid and emplid extras, binds each list view to a
 * ResumeAdapter over its own list, shows a progress dialog and starts all ten requests. Each
 * request callback decodes returnData with DTTBase64, parses it with Gson into a model field, and
 * posts a message whose what is that request's code, or a no-data or error code. mHandler turns
 * each model into CommonModel rows and counts every message it receives. When the count reaches
 * 10, it merges the three work-history lists into one and closes the dialog.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.base.widget.ListViewForScrollView;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.adapter.ResumeAdapter;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.CommonModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoBasicInfoModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoConractModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoEducationModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoHonorsAndAwardsModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoLanguageSkillModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoQualificationTitleModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoTrainingModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoWorkExperienceNonCRVModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoWorkExperienceV1Model;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoWorkExperienceV2Model;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 简历
 *
 */

public class ResumeActivity extends HRBaseActivity implements View.OnClickListener {
    private static final String TAG = ResumeActivity.class.getSimpleName();
    /**
     * 获取基本信息
     */
    private static final int MSG_GET_BASIC = 1;
    /**
     * 获取教育经历
     */
    private static final int MSG_GET_EDUCATION = 2;
    /**
     * 获取培训经历
     */
    private static final int MSG_GET_TRAINING = 3;
    /**
     * 获取语言技能经历
     */
    private static final int MSG_GET_LANGUAGE_SKILLS = 4;
    /**
     * 获取任职信息数据1
     */
    private static final int MSG_GET_WORK_EXPERIENCEV1 = 5;
    /**
     * 获取任职信息数据2
     */
    private static final int MSG_GET_WORK_EXPERIENCEV2 = 6;
    /**
     * 获取任职信息在CRV集团以外经验
     */
    private static final int MSG_GET_WORK_EXPERIENCE_NON_CRV = 7;
    /**
     * 获取合同信息
     */
    private static final int MSG_GET_CONTRACT = 8;
    /**
     * 获取荣誉奖项信息
     */
    private static final int MSG_GET_HONORS_AND_AWARDS= 9;
    /**
     * 资质或职称信息
     */
    private static final int MSG_GET_QUALIFICATION_TITLE= 10;
    /**
     * 没有数据
     */
    private static final int MSG_NO_DATA = -2;
    /**
     * Posted for a null response, an unrecognised return code, or onFail. Like MSG_NO_DATA, it
     * matches no case in mHandler's switch, so it only advances counter.
     */
    private static final int MSG_ERROR = -1;
    /**
     * Row lists handed to the adapters in setVaule. The handler edits these same instances in
     * place before calling notifyDataSetChanged on the adapter built from each one.
     */
    private List<CommonModel> mEduList = new ArrayList<CommonModel>();
    private List<CommonModel> mTraningList = new ArrayList<CommonModel>();
    private List<CommonModel> mLanguageSkilsList = new ArrayList<CommonModel>();
    /**
     * Filled only when counter reaches 10, from mListExp1, mListExp2 and mListNonCrv in that
     * order. Until then the work-experience list view has no rows.
     */
    private List<CommonModel> mWorkExperiencesList = new ArrayList<CommonModel>();
    private List<CommonModel> mContactsList = new ArrayList<CommonModel>();
    private List<CommonModel> mHonorsAndAwards = new ArrayList<CommonModel>();
    private List<CommonModel> mQualificationTitleList = new ArrayList<CommonModel>();

    /**
     * Each adapter is created in setVaule before any request is sent. This order matters because
     * the handler calls notifyDataSetChanged on them without a null check.
     */
    private ResumeAdapter mEduResumeAdapter;
    private ResumeAdapter mTraningAdapter;
    private ResumeAdapter mLanguageSkillsAdapter;
    private ResumeAdapter mWorkexperienceAdapter;
    private ResumeAdapter mContactAdapter;
    private ResumeAdapter mHonorAndAwardsAdapter;
    private ResumeAdapter mQualificationTitleAdapter;
    private ListViewForScrollView mEduListview;
    private ListViewForScrollView traing_listview;
    private ListViewForScrollView language_listview;
    private ListViewForScrollView experience_listview;
    private ListViewForScrollView contact_listview;
    private ListViewForScrollView honor_listview;
    private ListViewForScrollView quali_listview;
    /**
     * Basic-info text views, looked up in initViews and written only by the MSG_GET_BASIC case.
     */
    private TextView name;
    private TextView sex;
    private TextView political;
    private TextView telphone;
    private TextView phone;
    private TextView mail;

    private RelativeLayout mInfoLayout;
    private RelativeLayout mEduRelayout;
    private RelativeLayout mTraingRelayout;
    private RelativeLayout mLanguageSkillsRelayout;
    private RelativeLayout mWorkExperienceRelayout;
    private RelativeLayout mContactRelayout;
    private RelativeLayout mHonorAndAwardsRelayout;
    private RelativeLayout mQualificationTitleRelayout;

    private LinearLayout info_layout;

    /**
     * Number of handler messages so far, of any kind. Ten requests are sent, and the merge and
     * dialog dismissal wait for the count to reach 10. If fewer messages arrive, the dialog stays
     * open.
     */
    private int counter = 0;
    /**
     * 存储Exp1数据
     */
    private List<CommonModel> mListExp1 = new ArrayList<CommonModel>();
    /**
     * 存储Exp2数据
     */
    private List<CommonModel> mListExp2 = new ArrayList<CommonModel>();
    /**
     * 存储NoneCrv数据
     */
    private List<CommonModel> mListNonCrv = new ArrayList<CommonModel>();
    /**
     * Latest parsed response for each request, written in its onSuccess just before the matching
     * message is posted. A field stays null when its request ends in no-data or error, which the
     * handler's null checks allow for.
     */
    private UserInfoBasicInfoModel mUserInfoBasicInfoModel;
    private UserInfoEducationModel mUserInfoEducationModel;
    private UserInfoTrainingModel mUserInfoTrainingModel;
    private UserInfoLanguageSkillModel mUserInfoLanguageSkillModel;
    private UserInfoWorkExperienceV1Model mUserInfoWorkExperienceV1Model;
    private UserInfoWorkExperienceV2Model mUserInfoWorkExperienceV2Model;
    private UserInfoWorkExperienceNonCRVModel mUserInfoWorkExperienceNonCRCModel;
    private UserInfoConractModel mUserInfoConractModel;
    private UserInfoHonorsAndAwardsModel mUserInfoHonorsAndAwardsModel;
    private UserInfoQualificationTitleModel mUserInfoQualificationTitleModel;

    /**
     * Taken from the launching intent and passed unchanged to every HrRequestApi call. initView
     * finishes the activity if either one is empty.
     */
    private String mCurrentOprid;
    private String mCurrentEmplid;
    /**
     * Set on the first onResume, so the visibility flip there runs only once per activity
     * instance.
     */
    private boolean mSectionsToggled = false;
    /**
     * Built with the no-argument Handler constructor during field initialisation. It is therefore
     * bound to the looper of the thread that constructs the activity, which is the main thread.
     * All view and adapter updates happen here rather than in the request callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case turns one model into display rows. MSG_NO_DATA and MSG_ERROR match no case
            // and drop straight to the counter below.
            switch (msg.what){
                case MSG_GET_BASIC:
                    // Only the first person record is shown. A null or empty record list leaves
                    // every basic-info view with its layout text.
                    if(mUserInfoBasicInfoModel!=null&&mUserInfoBasicInfoModel.CRC_MOB_PERS_VW!=null&&!mUserInfoBasicInfoModel.CRC_MOB_PERS_VW.isEmpty()){
                        UserInfoBasicInfoModel.Pers_Entity pers_entity = mUserInfoBasicInfoModel.CRC_MOB_PERS_VW.get(0);
                        name.setText(pers_entity.NAME);
                        // Each non-empty field is appended followed by a pipe, and the final pipe
                        // is cut off afterwards. For example, SEX A and BIRTHDATE B with all other
                        // fields empty give A|B|, which becomes A|B.
                        StringBuffer sbSex= new StringBuffer();
                        if(!TextUtils.isEmpty(pers_entity.SEX)){
                            sbSex.append(pers_entity.SEX);
                            sbSex.append("|");
                        }
                        if(!TextUtils.isEmpty(pers_entity.BIRTHDATE)){
                            sbSex.append(pers_entity.BIRTHDATE);
                            sbSex.append("|");
                        }
                        if(!TextUtils.isEmpty(pers_entity.CRC_COUNTRY_DESCR)){
                            sbSex.append(pers_entity.CRC_COUNTRY_DESCR);
                            sbSex.append("|");
                        }
                        if(!TextUtils.isEmpty(pers_entity.CRC_ETHNIC_GRP_CD)){
                            sbSex.append(pers_entity.CRC_ETHNIC_GRP_CD);
                            sbSex.append("|");
                        }
                        if(!TextUtils.isEmpty(pers_entity.BIRTHPLACE)){
                            sbSex.append(pers_entity.BIRTHPLACE);
                            sbSex.append("|");
                        }
                        if(!TextUtils.isEmpty(pers_entity.MAR_STATUS)){

                            // Keeps only the text after the first hyphen, so A-B shows as B. With
                            // no hyphen, indexOf returns -1 and substring(0) keeps the whole
                            // value.
                            sbSex.append(pers_entity.MAR_STATUS.substring(pers_entity.MAR_STATUS.indexOf("-")+1));
                            sbSex.append("|");
                        }
                        String sexContent = sbSex.toString();
                        // The empty check avoids substring(0, -1), which would throw when none of
                        // the six fields was present.
                        sex.setText(sexContent.isEmpty()?"":sexContent.substring(0,sexContent.length()-1));
                        // Same pipe join and trim as above, applied to political status and its
                        // entry date.
                        StringBuffer sbPoliticalContent= new StringBuffer();
                        if(!TextUtils.isEmpty(pers_entity.CRC_POLITIC_STATUS)){
                            sbPoliticalContent.append(pers_entity.CRC_POLITIC_STATUS);
                            sbPoliticalContent.append("|");
                        }
                        if(!TextUtils.isEmpty(pers_entity.CRC_POL_ENTERED_DT)){
                            sbPoliticalContent.append(pers_entity.CRC_POL_ENTERED_DT);
                            sbPoliticalContent.append("|");
                        }
                        String politicalContent = sbPoliticalContent.toString();
                        political.setText(politicalContent.isEmpty()?"":politicalContent.substring(0,politicalContent.length()-1));
                        String phoneContent="";
                        String officePhone="";

                        // Scans every phone entry without breaking, so when several share a type
                        // the last one wins. A type with no entry shows its label followed by
                        // nothing.
                        if(pers_entity.CRC_MOB_PHO_VW!=null&&!pers_entity.CRC_MOB_PHO_VW.isEmpty()){
                            int size = pers_entity.CRC_MOB_PHO_VW.size();
                            for(int i =0;i<size;i++){
                                if("1-办公电话".equals(pers_entity.CRC_MOB_PHO_VW.get(i).PHONE_TYPE)){
                                    officePhone= pers_entity.CRC_MOB_PHO_VW.get(i).PHONE;
                                }else if("4-移动电话".equals(pers_entity.CRC_MOB_PHO_VW.get(i).PHONE_TYPE)){
                                    phoneContent = pers_entity.CRC_MOB_PHO_VW.get(i).PHONE;
                                }
                            }
                        }
                        telphone.setText("办公电话:"+officePhone);
                        phone.setText("移动电话:"+phoneContent);
                        String mailContent="";
                        // The first mail flagged 是 is taken and ends the loop; until one is found,
                        // each entry overwrites the previous one. Entries x, y (flagged), z give
                        // y, while x, z with no flag give z.
                        if(pers_entity.CRC_MOB_MAIL_VW!=null&&!pers_entity.CRC_MOB_MAIL_VW.isEmpty()){
                            int size = pers_entity.CRC_MOB_MAIL_VW.size();
                            for(int i =0;i<size;i++){
                                if("是".equals(pers_entity.CRC_MOB_MAIL_VW.get(i).PREF_EMAIL_FLAG)){
                                      mailContent =  pers_entity.CRC_MOB_MAIL_VW.get(i).EMAIL_ADDR;
                                      break;
                                }else{
                                    mailContent = pers_entity.CRC_MOB_MAIL_VW.get(i).EMAIL_ADDR;
                                }
                            }
                        }
                        mail.setText("邮箱:"+mailContent);
                    }
                    break;
                case MSG_GET_EDUCATION:
                    if(mUserInfoEducationModel!=null&&mUserInfoEducationModel.CRC_MOB_EDU_VW!=null){
                        // Clearing first means a repeated education message rebuilds the list
                        // instead of adding duplicate rows.
                        mEduList.clear();
                        int size = mUserInfoEducationModel.CRC_MOB_EDU_VW.size();
                        for(int i =0;i<size;i++){
                            UserInfoEducationModel.Edu_Entity edu_entity = mUserInfoEducationModel.CRC_MOB_EDU_VW.get(i);
                            StringBuffer eduContent= new StringBuffer();
                            if(!TextUtils.isEmpty(edu_entity.SCHOOL_DESCR)){
                                eduContent.append(edu_entity.SCHOOL_DESCR);
                                eduContent.append("|");
                            }
                            if(!TextUtils.isEmpty(edu_entity.CRC_EDU_BAKGRD_DES)){
                                eduContent.append(edu_entity.CRC_EDU_BAKGRD_DES);
                                eduContent.append("|");
                            }
                            if(!TextUtils.isEmpty(edu_entity.MAJOR_DESCR)){
                                eduContent.append(edu_entity.MAJOR_DESCR);
                                eduContent.append("|");
                            }
                            // An empty buffer means school, background and major were all empty,
                            // so the second column becomes an empty string rather than calling
                            // substring(0, -1). Otherwise the trailing pipe is removed. The first
                            // column is begin~end in both branches.
                            if(eduContent.length()==0){
                                CommonModel commonModel = new CommonModel(edu_entity.CRC_BEGIN_DT+"~"+edu_entity.CRC_END_DT,
                                        "",
                                        "");
                                mEduList.add(commonModel);
                            }else{
                                CommonModel commonModel = new CommonModel(edu_entity.CRC_BEGIN_DT+"~"+edu_entity.CRC_END_DT,
                                        eduContent.substring(0, eduContent.length() - 1),
                                        "");
                                mEduList.add(commonModel);
                            }
                        }
                        mEduResumeAdapter.notifyDataSetChanged();
                    }
                    break;
                // One row per training entry: begin~end, course description and an empty third
                // column. The list is cleared before it is rebuilt.
                case MSG_GET_TRAINING:
                    if(mUserInfoTrainingModel!=null&&mUserInfoTrainingModel.CRC_MOB_TRN_VW!=null){
                        mTraningList.clear();
                        int size = mUserInfoTrainingModel.CRC_MOB_TRN_VW.size();
                        for(int i =0;i<size;i++){
                            CommonModel commonModel = new CommonModel(mUserInfoTrainingModel.CRC_MOB_TRN_VW.get(i).COURSE_START_DT+"~"+mUserInfoTrainingModel.CRC_MOB_TRN_VW.get(i).COURSE_END_DT,
                                    mUserInfoTrainingModel.CRC_MOB_TRN_VW.get(i).CRC_COURSE_DESCR,
                                    "");
                            mTraningList.add(commonModel);
                        }
                        mTraningAdapter.notifyDataSetChanged();
                    }
                    break;
                // Unlike education and training, this case appends to mLanguageSkilsList without
                // clearing it first.
                case MSG_GET_LANGUAGE_SKILLS:
                    if(mUserInfoLanguageSkillModel!=null&&mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW!=null){

                        int size = mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW.size();
                        for(int i =0;i<size;i++){
                            StringBuilder loanguageSkillFirstRow = new StringBuilder();
                            if(!TextUtils.isEmpty(mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW.get(i).CRC_LANCERT_CODE)){
                                // Keeps the part of the certificate code after the first hyphen,
                                // or the whole code when it has no hyphen.
                                String languageSkill = mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW.get(i).CRC_LANCERT_CODE.substring(mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW.get(i).CRC_LANCERT_CODE.indexOf("-")+1);
                                loanguageSkillFirstRow.append(languageSkill);
                                loanguageSkillFirstRow.append("|");
                            }
                            if(!TextUtils.isEmpty(mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW.get(i).CRC_CERTF_NAME)){
                                loanguageSkillFirstRow.append(mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW.get(i).CRC_CERTF_NAME);
                                loanguageSkillFirstRow.append("|");
                            }
                            if(!TextUtils.isEmpty(mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW.get(i).CRC_EXAM_SCORE)){
                                loanguageSkillFirstRow.append(mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW.get(i).CRC_EXAM_SCORE);
                                loanguageSkillFirstRow.append("|");
                            }


                            // The first column is the pipe-joined code, certificate name and
                            // score, or empty when all three are empty. The second column prefixes
                            // EFFDT with the 生效日期: label.
                            CommonModel commonModel = new CommonModel(loanguageSkillFirstRow.length()==0?"":loanguageSkillFirstRow.toString().substring(0,loanguageSkillFirstRow.length()-1),
                                    "生效日期:"+mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW.get(i).EFFDT,
                                    "");
                            mLanguageSkilsList.add(commonModel);
                        }
                        mLanguageSkillsAdapter.notifyDataSetChanged();
                    }
                    break;
                // Rows from the non-CRV response go into mListNonCrv, which no adapter holds, so
                // they appear only through the merge at counter 10. Each row has start~end, ending
                // title and employer.
                case MSG_GET_WORK_EXPERIENCE_NON_CRV:
                    if(mUserInfoWorkExperienceNonCRCModel!=null&&mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW!=null){
                        int size = mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW.size();
                        for(int i =0;i<size;i++){
                            CommonModel commonModel = new CommonModel(mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW.get(i).START_DT+"~"+mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW.get(i).END_DT,
                                    mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW.get(i).ENDING_TITLE,
                                    mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW.get(i).EMPLOYER);
                            // data4 carries the city as a fourth value beside the three
                            // constructor arguments.
                            commonModel.data4=mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW.get(i).CITY;
                            mListNonCrv.add(commonModel);
                        }
                    }
                    break;
                case MSG_GET_WORK_EXPERIENCEV1:
                    // Requires a non-empty org list and reads only the first org's job list, so
                    // jobs under any later org are not turned into rows.
                    if(mUserInfoWorkExperienceV1Model!=null&&mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW!=null
                            &&!mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.isEmpty()
                            &&mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW!=null){
                        int size = mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.size();
                        for(int i =0;i<size;i++){
                            // Columns are the job's EFFDT, JOBCODE_DESCR and BUSINESS_DESCR. They
                            // are held in mListExp1 with no adapter notified here.
                            CommonModel commonModel = new CommonModel(mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.get(i).EFFDT,
                                    mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.get(i).JOBCODE_DESCR,
                                    mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.get(i).BUSINESS_DESCR);
                            mListExp1.add(commonModel);
                        }
                    }
                    break;
                case MSG_GET_WORK_EXPERIENCEV2:
                    if(mUserInfoWorkExperienceV2Model!=null&&mUserInfoWorkExperienceV2Model.CRC_MOB_JOB_H_V!=null){
                        int size = mUserInfoWorkExperienceV2Model.CRC_MOB_JOB_H_V.size();
                        for(int i =0;i<size;i++){
                            // Columns are JOB_EFFDT, CRC_POSN_DESCR and COMPANY_DESCR. They are
                            // held in mListExp2 until the merge.
                            CommonModel commonModel = new CommonModel(mUserInfoWorkExperienceV2Model.CRC_MOB_JOB_H_V.get(i).JOB_EFFDT,
                                    mUserInfoWorkExperienceV2Model.CRC_MOB_JOB_H_V.get(i).CRC_POSN_DESCR,
                                    mUserInfoWorkExperienceV2Model.CRC_MOB_JOB_H_V.get(i).COMPANY_DESCR);
                            mListExp2.add(commonModel);
                        }
                    }
                    break;
                case MSG_GET_CONTRACT:
                    if(mUserInfoConractModel!=null&&mUserInfoConractModel.CRC_MOB_CNCT_VW!=null){
                        int size = mUserInfoConractModel.CRC_MOB_CNCT_VW.size();
                        for(int i =0;i<size;i++){
                            UserInfoConractModel.Cnct_Entity cnct_entity = mUserInfoConractModel.CRC_MOB_CNCT_VW.get(i);
                            // Joins contract type, term and status with pipes. The second column
                            // strips the trailing pipe, or is empty when all three are empty.
                            StringBuilder sb = new StringBuilder();
                            if(!TextUtils.isEmpty(cnct_entity.CRC_CNCT_TYP_DESCR)){
                                sb.append(cnct_entity.CRC_CNCT_TYP_DESCR);
                                sb.append("|");
                            }
                            if(!TextUtils.isEmpty(cnct_entity.CRC_CONTRACT_TERM)){
                                sb.append(cnct_entity.CRC_CONTRACT_TERM);
                                sb.append("|");
                            }
                            if(!TextUtils.isEmpty(cnct_entity.CONTRACT_STATUS)){
                                sb.append(cnct_entity.CONTRACT_STATUS);
                                sb.append("|");
                            }
                            // A null or empty end date becomes the empty string, so a contract
                            // without one shows as its begin date followed by a bare tilde.
                            String endDate  = TextUtils.isEmpty(mUserInfoConractModel.CRC_MOB_CNCT_VW.get(i).CONTRACT_END_DT)?"":mUserInfoConractModel.CRC_MOB_CNCT_VW.get(i).CONTRACT_END_DT;
                            CommonModel commonModel = new CommonModel(mUserInfoConractModel.CRC_MOB_CNCT_VW.get(i).CONTRACT_BEGIN_DT+"~"+endDate,
                                    sb.length()==0?"":sb.toString().substring(0,sb.length()-1),
                                    mUserInfoConractModel.CRC_MOB_CNCT_VW.get(i).COMPANY_DESCR);
                            mContactsList.add(commonModel);
                        }
                        mContactAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_GET_HONORS_AND_AWARDS:
                    if(mUserInfoHonorsAndAwardsModel!=null&&mUserInfoHonorsAndAwardsModel.CRC_MOB_HON_VW!=null){
                        int size = mUserInfoHonorsAndAwardsModel.CRC_MOB_HON_VW.size();
                        for(int i =0;i<size;i++){
                            // Each honor becomes a row with CRC_BEGIN_DT, CRC_HONER_DESCR and
                            // COMPANY_DESCR, in response order.
                            CommonModel commonModel = new CommonModel(mUserInfoHonorsAndAwardsModel.CRC_MOB_HON_VW.get(i).CRC_BEGIN_DT,
                                    mUserInfoHonorsAndAwardsModel.CRC_MOB_HON_VW.get(i).CRC_HONER_DESCR,
                                    mUserInfoHonorsAndAwardsModel.CRC_MOB_HON_VW.get(i).COMPANY_DESCR);
                            mHonorsAndAwards.add(commonModel);
                        }
                        mHonorAndAwardsAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_GET_QUALIFICATION_TITLE:
                    if(mUserInfoQualificationTitleModel!=null&&mUserInfoQualificationTitleModel.CRC_MOB_TIT_VW!=null){
                        int size = mUserInfoQualificationTitleModel.CRC_MOB_TIT_VW.size();
                        for(int i =0;i<size;i++){
                            // Only the title name is shown; the other two columns are empty
                            // strings.
                            CommonModel commonModel = new CommonModel(mUserInfoQualificationTitleModel.CRC_MOB_TIT_VW.get(i).CRC_POSTITNAME,
                                    "",
                                    "");
                            mQualificationTitleList.add(commonModel);
                        }
                        mQualificationTitleAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            // every request answers exactly once; after all ten, merge work history and close the dialog
            counter++;
            // Runs after every message, including no-data and error ones, so a section that failed
            // still counts toward the ten.
            if(counter>=10){
                // The merge order sets the display order: all Exp1 rows, then Exp2, then NonCrv,
                // each in the order its response listed them.
                mWorkExperiencesList.addAll(mListExp1);
                mWorkExperiencesList.addAll(mListExp2);
                mWorkExperiencesList.addAll(mListNonCrv);
                mWorkexperienceAdapter.notifyDataSetChanged();
                disssProgressDialog();
            }

        }
    };

    /**
     * Sets up the screen and starts loading. The list views must be found before setVaule binds
     * adapters to them. The text views and adapters must exist before any request can post a
     * message that the handler applies to them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.resume_activity);
        initTitleBar();
        setMidTxt(R.string.resume_activity);

        mCurrentOprid = getIntent().getStringExtra("oprid");
        mCurrentEmplid = getIntent().getStringExtra("emplid");
        // Both extras are required. If either is null or empty, the activity finishes and returns
        // before any view lookup or request.
        if(TextUtils.isEmpty(mCurrentOprid)||TextUtils.isEmpty(mCurrentEmplid)){
            finish();
            return;
        }
        mEduListview = (ListViewForScrollView) findViewById(R.id.edu_listview);
        traing_listview = (ListViewForScrollView) findViewById(R.id.traing_listview);
        language_listview = (ListViewForScrollView) findViewById(R.id.language_listview);
        experience_listview = (ListViewForScrollView) findViewById(R.id.experience_listview);
        contact_listview = (ListViewForScrollView) findViewById(R.id.contact_listview);
        honor_listview = (ListViewForScrollView) findViewById(R.id.honor_listview);
        quali_listview = (ListViewForScrollView) findViewById(R.id.quali_listview);
        mInfoLayout= (RelativeLayout) findViewById(R.id.time_layout);
        info_layout= (LinearLayout) findViewById(R.id.info_layout);
        mInfoLayout.setOnClickListener(this);
        mEduRelayout = (RelativeLayout) findViewById(R.id.edu_layout);
        mEduRelayout.setOnClickListener(this);
        mTraingRelayout = (RelativeLayout) findViewById(R.id.training_layout);
        mTraingRelayout.setOnClickListener(this);
        mLanguageSkillsRelayout = (RelativeLayout) findViewById(R.id.language_layout);
        mLanguageSkillsRelayout.setOnClickListener(this);
        mWorkExperienceRelayout = (RelativeLayout) findViewById(R.id.experience_layout);
        mWorkExperienceRelayout.setOnClickListener(this);
        mContactRelayout = (RelativeLayout) findViewById(R.id.contact_layout);
        mContactRelayout.setOnClickListener(this);
        mHonorAndAwardsRelayout = (RelativeLayout) findViewById(R.id.honor_layout);
        mHonorAndAwardsRelayout.setOnClickListener(this);
        mQualificationTitleRelayout = (RelativeLayout) findViewById(R.id.quali_layout);
        mQualificationTitleRelayout.setOnClickListener(this);

        // setVaule dereferences the list-view fields found above, and initViews fills the
        // text-view fields that the MSG_GET_BASIC case writes to.
        setVaule();
        initViews();
        // Shown before the ten requests and dismissed only by the handler once counter reaches 10.
        showProgressDialog("加载数据...");
        // Each fetch receives its own message code as pos. On success its callback posts that
        // code, so the handler runs the matching case.
        getBasicInfo(MSG_GET_BASIC);
        getEducationData(MSG_GET_EDUCATION);
        getTraning(MSG_GET_TRAINING);
        getLanguageSkills(MSG_GET_LANGUAGE_SKILLS);
        getWorkExperienceV1(MSG_GET_WORK_EXPERIENCEV1);
        getWorkExperienceV2(MSG_GET_WORK_EXPERIENCEV2);
        getWorkExperienceNonCRC(MSG_GET_WORK_EXPERIENCE_NON_CRV);
        getContract(MSG_GET_CONTRACT);
        getHonorsAndAwards(MSG_GET_HONORS_AND_AWARDS);
        getQualificationTitle(MSG_GET_QUALIFICATION_TITLE);
    }
    private void initViews() {
        name = (TextView) findViewById(R.id.name);
        sex = (TextView) findViewById(R.id.sex);
        political = (TextView) findViewById(R.id.political);
        telphone = (TextView) findViewById(R.id.telphone);
        phone = (TextView) findViewById(R.id.phone);
        mail = (TextView) findViewById(R.id.mail);
    }

    /**
     * Wraps each section list in its own ResumeAdapter and attaches it to the matching list view.
     * It must run after those list views are looked up.
     */
    private void setVaule(){
        mEduResumeAdapter = new ResumeAdapter(this,mEduList);
        mEduListview.setAdapter(mEduResumeAdapter);

        mTraningAdapter = new ResumeAdapter(this,mTraningList);
        traing_listview.setAdapter(mTraningAdapter);

        mLanguageSkillsAdapter = new ResumeAdapter(this,mLanguageSkilsList);
        language_listview.setAdapter(mLanguageSkillsAdapter);

        mWorkexperienceAdapter = new ResumeAdapter(this,mWorkExperiencesList);
        experience_listview.setAdapter(mWorkexperienceAdapter);

        mContactAdapter = new ResumeAdapter(this,mContactsList);
        contact_listview.setAdapter(mContactAdapter);

        mHonorAndAwardsAdapter = new ResumeAdapter(this,mHonorsAndAwards);
        honor_listview.setAdapter(mHonorAndAwardsAdapter);

        mQualificationTitleAdapter = new ResumeAdapter(this,mQualificationTitleList);
        quali_listview.setAdapter(mQualificationTitleAdapter);
    }


    /**
     * The first call flips the visibility of every section list from the layout's starting state.
     * Later resumes leave the sections as the user set them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!mSectionsToggled){
            mSectionsToggled = true;
            // info_layout is not part of this flip; only clicks on time_layout toggle it.
            setvisbale(mEduListview);
            setvisbale(traing_listview);
            setvisbale(experience_listview);
            setvisbale(language_listview);
            setvisbale(contact_listview);
            setvisbale(honor_listview);
            setvisbale(quali_listview);
        }
    }

    /**
     * Maps each header layout to the view it toggles. Every header except time_layout toggles a
     * list view; time_layout toggles the basic-info block info_layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.contact_layout:
                setvisbale(contact_listview);
                break;
            case R.id.edu_layout:
                setvisbale(mEduListview);
                break;
            case R.id.experience_layout:
                setvisbale(experience_listview);
                 break;
            case R.id.honor_layout:
                setvisbale(honor_listview);
                 break;
            case R.id.language_layout:
                setvisbale(language_listview);
                 break;
            case R.id.quali_layout:
                setvisbale(quali_listview);
                 break;
            case R.id.time_layout:
                setvisbale(info_layout);
                 break;
            case R.id.training_layout:
                setvisbale(traing_listview);
                 break;

        }

    }

    private void setvisbale(View view){
        // Any state other than GONE, including INVISIBLE, becomes GONE. Two calls therefore return
        // a GONE or VISIBLE view to where it started.
        if(view.getVisibility()==View.GONE){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }
    private void getBasicInfo(final int pos){
        // On return code MS000A000 the callback stores the decoded, parsed returnData and posts
        // pos. On ME0001M29 it posts MSG_NO_DATA with returnDesc in obj. Any other code, a null
        // model, or onFail posts MSG_ERROR. The nine fetchers below follow the same flow.
        HrRequestApi.fetchUserDetailInfo(this, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>(){
            @Override
            public void onSuccess(BaseModel baseModel) {
                if(baseModel != null) {
                    if("MS000A000".equals(baseModel.returnCode)) {
                        // The model field is assigned before the message is posted, so the handler
                        // reads the new value. An exception thrown while decoding or parsing skips
                        // sendEmptyMessage, and no message for this request reaches the counter.
                        mUserInfoBasicInfoModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData),UserInfoBasicInfoModel.class);
                        mHandler.sendEmptyMessage(pos);
                    } else if("ME0001M29".equals(baseModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = baseModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String exception) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // finish and onCancel post nothing. Only onSuccess and onFail produce the message that
            // the counter waits for.
            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * 获取教育经历
     */
    private void getEducationData(final int pos){
        // Same flow as getBasicInfo. On success the education model is replaced, and the message
        // rebuilds mEduList from scratch.
        HrRequestApi.fetchUserEducation(this, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>(){
            @Override
            public void onSuccess(BaseModel baseModel) {
                if(baseModel != null) {
                    if("MS000A000".equals(baseModel.returnCode)) {
                        mUserInfoEducationModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData),UserInfoEducationModel.class);
                        mHandler.sendEmptyMessage(pos);
                    } else if("ME0001M29".equals(baseModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = baseModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String exception) {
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
    /**
     * 获取培训经历
     */
    private void getTraning(final int pos){
        // Same flow as getBasicInfo. The training model it stores is read by the MSG_GET_TRAINING
        // case, which clears and rebuilds mTraningList.
        HrRequestApi.fetchUserTraining(this, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>(){
            @Override
            public void onSuccess(BaseModel baseModel) {
                if(baseModel != null) {
                    if("MS000A000".equals(baseModel.returnCode)) {
                        mUserInfoTrainingModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData),UserInfoTrainingModel.class);
                        mHandler.sendEmptyMessage(pos);
                    } else if("ME0001M29".equals(baseModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = baseModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String exception) {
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
    /**
     * 获取语言技能
     */
    private void getLanguageSkills(final int pos){
        // Same flow as getBasicInfo. The language model it stores produces rows that are appended
        // to mLanguageSkilsList.
        HrRequestApi.fetchUserLanguage(this, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>(){
            @Override
            public void onSuccess(BaseModel baseModel) {
                if(baseModel != null) {
                    if("MS000A000".equals(baseModel.returnCode)) {
                        mUserInfoLanguageSkillModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData),UserInfoLanguageSkillModel.class);
                        mHandler.sendEmptyMessage(pos);
                    } else if("ME0001M29".equals(baseModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = baseModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String exception) {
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
    /**
     * 获取任职经历1
     */
    private void getWorkExperienceV1(final int pos){
        // Same flow as getBasicInfo. Its model nests job entries inside org entries, and the
        // handler reads jobs only from the first org.
        HrRequestApi.fetchUserWorkHistory1(this, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>(){
            @Override
            public void onSuccess(BaseModel baseModel) {
                if(baseModel != null) {
                    if("MS000A000".equals(baseModel.returnCode)) {
                        mUserInfoWorkExperienceV1Model = new Gson().fromJson(DTTBase64.decode(baseModel.returnData),UserInfoWorkExperienceV1Model.class);
                        mHandler.sendEmptyMessage(pos);
                    } else if("ME0001M29".equals(baseModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = baseModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String exception) {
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
    /**
     * 获取任职经历2
     */
    private void getWorkExperienceV2(final int pos){
        // Same flow as getBasicInfo. Its rows wait in mListExp2 and reach the screen only through
        // the merge at counter 10.
        HrRequestApi.fetchUserWorkHistory2(this, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>(){
            @Override
            public void onSuccess(BaseModel baseModel) {
                if(baseModel != null) {
                    if("MS000A000".equals(baseModel.returnCode)) {
                        mUserInfoWorkExperienceV2Model = new Gson().fromJson(DTTBase64.decode(baseModel.returnData),UserInfoWorkExperienceV2Model.class);
                        mHandler.sendEmptyMessage(pos);
                    } else if("ME0001M29".equals(baseModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = baseModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String exception) {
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

    /**
     * 获取任职经历CRC集团以外信息
     */
    private void getWorkExperienceNonCRC(final int pos){
        // Same flow as getBasicInfo. The parsed model is stored in
        // mUserInfoWorkExperienceNonCRCModel, whose rows wait in mListNonCrv until the merge.
        HrRequestApi.fetchUserWorkNoCRCHistory(this, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>(){
            @Override
            public void onSuccess(BaseModel baseModel) {
                if(baseModel != null) {
                    if("MS000A000".equals(baseModel.returnCode)) {
                        mUserInfoWorkExperienceNonCRCModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData),UserInfoWorkExperienceNonCRVModel.class);
                        mHandler.sendEmptyMessage(pos);
                    } else if("ME0001M29".equals(baseModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = baseModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String exception) {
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
    /**
     * 获取合同信息
     */
    private void getContract(final int pos){
        // Same flow as getBasicInfo. The contract model feeds mContactsList, which the handler
        // notifies as soon as the rows are added.
        HrRequestApi.fetchUserContractInfo(this, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>(){
            @Override
            public void onSuccess(BaseModel baseModel) {
                if(baseModel != null) {
                    if("MS000A000".equals(baseModel.returnCode)) {
                        mUserInfoConractModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData),UserInfoConractModel.class);
                        mHandler.sendEmptyMessage(pos);
                    } else if("ME0001M29".equals(baseModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = baseModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String exception) {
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

    /**
     * 获取荣誉奖项信息
     */
    private void getHonorsAndAwards(final int pos){
        // Same flow as getBasicInfo. Its honor rows are appended to mHonorsAndAwards and shown
        // right away through mHonorAndAwardsAdapter.
        HrRequestApi.fetchUserHonor(this, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>(){
            @Override
            public void onSuccess(BaseModel baseModel) {
                if(baseModel != null) {
                    if("MS000A000".equals(baseModel.returnCode)) {
                        mUserInfoHonorsAndAwardsModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData),UserInfoHonorsAndAwardsModel.class);
                        mHandler.sendEmptyMessage(pos);
                    } else if("ME0001M29".equals(baseModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = baseModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String exception) {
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

    /**
     * 获取资质或职称信息
     */
    private void getQualificationTitle(final int pos){
        // Same flow as getBasicInfo. The title model becomes one single-column row per entry in
        // mQualificationTitleList.
        HrRequestApi.fetchUserCertificate(this, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>(){
            @Override
            public void onSuccess(BaseModel baseModel) {
                if(baseModel != null) {
                    if("MS000A000".equals(baseModel.returnCode)) {
                        mUserInfoQualificationTitleModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData),UserInfoQualificationTitleModel.class);
                        mHandler.sendEmptyMessage(pos);
                    } else if("ME0001M29".equals(baseModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = baseModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String exception) {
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
