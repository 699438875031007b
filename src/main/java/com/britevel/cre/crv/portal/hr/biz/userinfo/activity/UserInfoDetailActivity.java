/*
 * Shows one section of a person's HR record as a list. The int extra under "FLAG_KEY" chooses the
 * section, and the matching method sets the title, fills the shared row list with fixed
 * CommonModel entries and attaches a CommonAdapter. The flag read in initView is kept in a field
 * so that onItemClick can later forward it to InfoItemActivity. When the intent carries no extras,
 * the screen closes before any list or click listener is set up.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.userinfo.UserInfoConst;
import com.britevel.cre.crv.portal.hr.biz.userinfo.adapter.CommonAdapter;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.CommonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息
 * 1---教育背景
 * 2---培训经历
 * 4---工作经历
 * 5---合同信息
 * 6---荣誉
 * 7---资格证书
 */
public class UserInfoDetailActivity extends HRBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Every fill method calls setAdapter on this view, so initView looks it up before the switch
     * runs.
     */
    private ListView content;
    /**
     * Only one fill method runs per initView, so the list holds just that section's entries, two
     * or three of them.
     */
    private List<CommonModel> cLists = new ArrayList<CommonModel>();
    /**
     * Set from the intent in initView and read again in onItemClick; if the extra is absent it
     * keeps the education value.
     */
    private int flag = UserInfoConst.FLAG_EDUCATION;
    CommonAdapter commonAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.education_activity);
        Bundle ext = getIntent().getExtras();
        // Without extras there is no flag to act on, so the activity finishes. Returning here also
        // skips registering the item click listener.
        if (ext == null) {
            this.finish();
            return;
        }
        // If the "FLAG_KEY" key is missing, the flag falls back to education, so extras holding
        // only other keys still show the education list.
        flag = ext.getInt("FLAG_KEY", UserInfoConst.FLAG_EDUCATION);
        content = (ListView) findViewById(R.id.listview);
        initTitleBar();

        // A flag that matches no case leaves the list without an adapter and the title unset,
        // though the click listener is still attached.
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
            case UserInfoConst.FLAG_Honor:
                honorInfo();
                break;
            case UserInfoConst.FLAG_Qualifications:
                QualificationsInfo();
                break;
        }

        content.setOnItemClickListener(this);
    }


    // 教育背景
    private void educationInfo() {
        setMidTxt(R.string.education_info);


        CommonModel d1 = new CommonModel("北京大学", "硕士研究生", "2005/09~2009/07");
        cLists.add(d1);

        CommonModel d2 = new CommonModel("复旦大学", "硕士研究生", "2005/09~2009/07");
        cLists.add(d2);

        // The adapter is made after both rows are added, so it sees the full list when it is first
        // shown.
        commonAdapter = new CommonAdapter(this, cLists);
        content.setAdapter(commonAdapter);
    }

    // 培训经历
    private void trainInfo() {
        setMidTxt(R.string.train_info);

        CommonModel d1 = new CommonModel("It培训", "已签署协议", "2005/09~2009/07");
        cLists.add(d1);

        CommonModel d2 = new CommonModel("office培训", "未签署协议", "2005/09~2009/07");
        cLists.add(d2);

        commonAdapter = new CommonAdapter(this, cLists);
        content.setAdapter(commonAdapter);
    }

    // 工作经历
    private void workInfo() {
        setMidTxt(R.string.workInfo);

        CommonModel d1 = new CommonModel("晨光饮品", "销售总监", "2005/09~2009/07");
        cLists.add(d1);

        CommonModel d2 = new CommonModel("晨光超市", "销售经理", "2005/09~2009/07");
        cLists.add(d2);

        commonAdapter = new CommonAdapter(this, cLists);
        content.setAdapter(commonAdapter);
    }

    // 合同信息
    private void contractInfo() {
        setMidTxt(R.string.contractInfo);

        CommonModel d1 = new CommonModel("A合同", "全职合同", "2005/09~2009/07");
        cLists.add(d1);

        CommonModel d2 = new CommonModel("B合同", "全职合同", "2005/09~2009/07");
        cLists.add(d2);

        CommonModel d3 = new CommonModel("C合同", "全职合同", "2005/09~2009/07");
        cLists.add(d3);

        commonAdapter = new CommonAdapter(this, cLists);
        content.setAdapter(commonAdapter);
    }

    // 精益荣誉
    private void honorInfo() {
        setMidTxt(R.string.honorInfo);

        CommonModel d1 = new CommonModel("精益黄带", "晨光实业", "2005/09~2009/07");
        cLists.add(d1);

        CommonModel d2 = new CommonModel("创业之星", "晨光实业", "2005/09~2009/07");
        cLists.add(d2);

        CommonModel d3 = new CommonModel("改善之星", "晨光实业", "2005/09~2009/07");
        cLists.add(d3);

        // Only the honor section passes true as a third argument to CommonAdapter.
        commonAdapter = new CommonAdapter(this, cLists, true);
        content.setAdapter(commonAdapter);
    }

    // 资格证书
    private void QualificationsInfo() {
        setMidTxt(R.string.Qualifications);

        CommonModel d1 = new CommonModel("CPA", "资格证书", "2005/09~2009/07");
        cLists.add(d1);

        CommonModel d2 = new CommonModel("律师资格", "资格证书", "2005/09~2009/07");
        cLists.add(d2);

        commonAdapter = new CommonAdapter(this, cLists);
        content.setAdapter(commonAdapter);
    }

    /**
     * Only the current section flag goes into the bundle; position and id are ignored, so every
     * row of a section sends the same request. There is no honor case, so tapping an honor row
     * starts nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The intent and bundle are built before the switch, but only the matched cases attach and
        // send them.
        Intent intent = new Intent(this, InfoItemActivity.class);
        Bundle bundle = new Bundle();
        switch (flag) {
            case UserInfoConst.FLAG_EDUCATION:

                bundle.putInt("FLAG_KEY", UserInfoConst.FLAG_EDUCATION);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case UserInfoConst.FLAG_Train:
                bundle.putInt("FLAG_KEY", UserInfoConst.FLAG_Train);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case UserInfoConst.FLAG_WORK:
                bundle.putInt("FLAG_KEY", UserInfoConst.FLAG_WORK);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case UserInfoConst.FLAG_Contract:
                bundle.putInt("FLAG_KEY", UserInfoConst.FLAG_Contract);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case UserInfoConst.FLAG_Qualifications:
                bundle.putInt("FLAG_KEY", UserInfoConst.FLAG_Qualifications);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

}
