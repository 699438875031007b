/*
 * Lets the user type a user name, prefilled with a test value, and on a button press stores the
 * trimmed text in Constants.editUserName and opens ERSHomeActivity.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.ers.util.Constants;

/**
 * 报账主页
 * ERSMainActivity
 */

public class ERSMainActivity extends ERSBaseActivity {
    EditText editText;


    /**
     * 初始化View和数据
     */
    @Override
    protected void initView() {
        setContentView(R.layout.ers_main_activity_layout);
        initTitleBar();
        initValue();

    }

    private void initValue() {
        setMidTxt("输入用户名");
        editText = (EditText) $(R.id.ers_user_name_et);
        editText.setText("testuser01");
        $(R.id.ers_user_name_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Trimmed so surrounding spaces never reach the request URLs;
                // ERSHomeActivity.initView later reassigns this field from the saved user name.
                Constants.editUserName = editText.getText().toString().trim();
                startActivity(new Intent(ERSMainActivity.this, ERSHomeActivity.class));
            }
        });
    }

}
