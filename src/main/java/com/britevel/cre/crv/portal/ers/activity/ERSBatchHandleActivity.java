/*
 * Lets the user pick several pending expense sheets from a list and approve or reject them all in
 * one network request. initView filters the incoming list and wires the select-all label, the row
 * taps, the checkbox callbacks and the agree/reject title buttons. Each title button opens
 * showMessageDialog only when chooseCount is above zero. The dialog's confirm button calls
 * agreeOrRejectExe, which builds a query-string URL that includes the comma-joined ids from
 * getSheetIdString. chooseCount, isAllChoose and each item's bool flag are shared state, and every
 * selection path must keep them in step.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.adapter.ERSListAdapter;
import com.britevel.cre.crv.portal.ers.data.ERSListItemData;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * ERS单据批量审批
 * 
 */
public class ERSBatchHandleActivity extends ERSBaseActivity{
	
	private TextView title_tv_more_btn,title_tv_more_btn1,ers_back_txt;
	/**
	 * Besides choosing the dialog's behaviour, this value is sent unchanged as the handleResult
	 * parameter.
	 */
	private int agreeOrReject = 0; //0:驳回; 1：同意
	/**
	 * 审批意见对话框
	 */
	private AlertDialog.Builder builder;
	private AlertDialog submitDialog;
	private View submitView;
	/**
	 * Holds only the items that are displayed; each item's bool field (0 or 1) is its selection
	 * flag.
	 */
	private ArrayList<ERSListItemData> itemList = new ArrayList<ERSListItemData>();
	private ListView mListView;
	private ERSListAdapter adapter;
	/**
	 * Counts the items whose bool is 1; when it equals itemList.size(), the list is treated as all
	 * selected.
	 */
	private int chooseCount = 0;
	/**
	 * dialogAgreeChoose mirrors the agree image in the dialog; when it is true, the advice sent is
	 * "同意" whatever the text field holds.
	 */
	private boolean dialogAgreeChoose = false,isAllChoose = false;
	
	/**
	 * 初始化界面
	 * 
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.ers_batch_handle_activity_layout);
		initTitleBar();
		setMidTxt("我的待办");
		
		ers_back_txt = (TextView) $(R.id.ers_back_txt);
		ers_back_txt.setText("全选");
		ers_back_txt.setVisibility(View.VISIBLE);
		ers_back_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isAllChoose){//全选时
					// The count is assigned directly rather than recounted, which stays correct
					// only because the loop below overwrites every item's flag.
					chooseCount = 0;
					isAllChoose = false;
					ers_back_txt.setText("全选");
					LogUtils.i("chooseCount:"+chooseCount+",itemList.size():"+itemList.size());
					for(int i = 0;i<itemList.size();i++){
						itemList.get(i).bool=0;
					}
				} else {//未全选时
					chooseCount = itemList.size();
					LogUtils.i("chooseCount:"+chooseCount+",itemList.size():"+itemList.size());
					isAllChoose = true;
					ers_back_txt.setText("全不选");
					for(int i = 0;i<itemList.size();i++){
						itemList.get(i).bool=1;
					}
				}
				// Pushing the list and notifying the adapter redraws every checkbox to match the
				// new flags.
				adapter.setList(itemList);
				adapter.notifyDataSetChanged();
			}
		});
		
		title_tv_more_btn = (TextView) $(R.id.title_tv_more_btn);
		title_tv_more_btn.setText("同意");
		title_tv_more_btn.setVisibility(View.VISIBLE);
		title_tv_more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getSheetIdString needs at least one selected item, so the dialog is reachable
				// only when something is chosen.
				if(chooseCount>0){
					agreeOrReject = 1;
					// Highlights the button while its dialog is open; the dialog's cancel listener
					// sets it back to white.
					title_tv_more_btn.setTextColor(getResources().getColor(R.color.search_color));
					showMessageDialog();
				} else {
					Toast.makeText(ERSBatchHandleActivity.this, "至少选择一条待办", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		title_tv_more_btn1 = (TextView) $(R.id.title_tv_more_btn1);
		title_tv_more_btn1.setText("驳回");
		title_tv_more_btn1.setVisibility(View.VISIBLE);
		title_tv_more_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chooseCount>0){
					agreeOrReject = 0;
					title_tv_more_btn1.setTextColor(getResources().getColor(R.color.search_color));
					showMessageDialog();
				} else {
					Toast.makeText(ERSBatchHandleActivity.this, "至少选择一条待办", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The adapter and every position index refer to the filtered itemList, not to this
		// incoming list.
		ArrayList<ERSListItemData> todoList_tt = getIntent().getParcelableArrayListExtra("todo_list");
		for(ERSListItemData item : todoList_tt){
			//状态为退回起草的单据不显示
			if(itemList == null){
				itemList = new ArrayList<ERSListItemData>();
			}
			if(!TextUtils.equals("退回起草", item.getSheetStatus())){
				itemList.add(item);
			}
		}
		mListView = (ListView) $(R.id.ers_todo_list);
		adapter = new ERSListAdapter(this,itemList,new ERSListAdapter.OnItemCheckBoxCheckedChangeListener() {
			
			@Override
			public void onItemCheckBoxSelected(int position,boolean isChecked) {
				// Acts only when the flag actually changes, so a repeated callback for the same
				// row does not count it twice.
				if(itemList.get(position).bool==0){
					itemList.get(position).bool=1;
					chooseCount++;
					LogUtils.i("chooseCount:"+chooseCount+",itemList.size():"+itemList.size());
					// Example: with 3 items and 2 already checked, checking the third makes
					// chooseCount 3, which equals the size, so the label switches to "全不选".
					if(chooseCount==itemList.size()){
						isAllChoose = true;
						ers_back_txt.setText("全不选");
					}
				}
			}
			
			@Override
			public void onItemCheckBoxCancel(int position,boolean isChecked) {
				// Any single uncheck leaves the list no longer fully selected, so the all-selected
				// state is dropped.
				if(itemList.get(position).bool==1){
					itemList.get(position).bool=0;
					chooseCount--;
					LogUtils.i("chooseCount:"+chooseCount+",itemList.size():"+itemList.size());
					if(isAllChoose){
						isAllChoose = false;
						ers_back_txt.setText("全选");
					}
				}
			}
		},true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//更改选中相反状态
				chooseItemEx(position);
			}
		});
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 选中点击反选
	 * @param position
	 */
	private void chooseItemEx(int position) {
		// Unlike the checkbox callbacks, this path also refreshes the adapter, because a tap on
		// the row does not redraw the checkbox itself.
		if(itemList.get(position).bool==1){
			itemList.get(position).bool=0;
			chooseCount--;
			LogUtils.i("chooseCount:"+chooseCount+",itemList.size():"+itemList.size());
			if(isAllChoose){
				isAllChoose = false;
				ers_back_txt.setText("全选");
			}
		} else {
			itemList.get(position).bool=1;
			chooseCount++;
			LogUtils.i("chooseCount:"+chooseCount+",itemList.size():"+itemList.size());
			if(chooseCount==itemList.size()){
				isAllChoose = true;
				ers_back_txt.setText("全不选");
			}
		}
		adapter.setList(itemList);
		adapter.notifyDataSetChanged();
	}

	private void showMessageDialog() {
		//新对话框中同意框为未选状态
		dialogAgreeChoose = false;
		// A new builder and a new inflated view are made on each call, so the listeners below bind
		// to fresh widgets.
		builder = new AlertDialog.Builder(this);
		submitView = View.inflate(this, R.layout.ers_submit_dialog, null);
		builder.setView(submitView);
		
		final Button ok_btn = (Button)submitView.findViewById(R.id.submit_bt);
		final EditText et = (EditText) submitView.findViewById(R.id.attitude);//审批意见
		
		// The OK button is enabled only for non-blank trimmed text, except in agree mode when the
		// agree image is checked, which enables it regardless.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (agreeOrReject == 1) {
					if(dialogAgreeChoose) {//已选同意
						ok_btn.setEnabled(true);
						//确定按钮颜色
						ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
					} else {
						if(s.toString().trim().length()>0){
							ok_btn.setEnabled(true);
							ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
						}else {
							ok_btn.setEnabled(false);
							ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_color));
						}
					}
				} else {
					if (s.toString().trim().length() > 0) {
						ok_btn.setEnabled(true);
						ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
					} else {
						ok_btn.setEnabled(false);
						ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_color));
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				return ;
			}
		});
		
		
		
		//如果是拒绝则默认为拒绝，光标在最后，并且按钮为可点状态和颜色
		if(agreeOrReject==0){
			// The watcher is already attached, so this setText runs it and enables OK; the
			// explicit lines below set the same state.
			et.setText("拒绝");
			et.setSelection(et.getText().length());
			ok_btn.setEnabled(true);
			ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
		}else{//如果是说同意
			// In agree mode OK starts disabled until text is typed or the agree image is checked.
			et.setText("");
			ok_btn.setEnabled(false);
			ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_color));
		}
		
		// Calling findViewById on the button returns the button itself, so the listener is set on
		// ok_btn.
		ok_btn.findViewById(R.id.submit_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is read again from the view and trimmed, so whitespace-only advice
				// counts as empty.
				String attitude =  ((EditText) submitView.findViewById(R.id.attitude)).getText().toString().trim();
				//如果没选同意，则意见必须输入
				if(!dialogAgreeChoose&&TextUtils.isEmpty(attitude)){
					Toast.makeText(ERSBatchHandleActivity.this, "意见不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Cancelling also fires the cancel listener, which restores the title button
					// colour before the request starts.
					submitDialog.cancel();
					agreeOrRejectExe(agreeOrReject,dialogAgreeChoose?"同意":attitude);
				}
			}
		});
		submitView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitDialog.cancel();
			}
		});
		
		//选择按钮
		if(agreeOrReject==1){//同意时
			//处理同意框事件
			final ImageButton ers_dialog_agree_img = (ImageButton) $(submitView, R.id.ers_dialog_agree_img);
			// The agree image exists only in agree mode; in reject mode dialogAgreeChoose stays
			// false, so typed advice is required.
			ers_dialog_agree_img.setVisibility(View.VISIBLE);
			ers_dialog_agree_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set before setText, so the watcher sees the new value: checking
					// fills in "同意", keeps OK enabled and locks the field, while unchecking clears
					// the text and the watcher disables OK.
					if (dialogAgreeChoose) {
						dialogAgreeChoose = false;
						ers_dialog_agree_img.setImageResource(R.drawable.ers_dialog_agree_img);
						et.setText("");
						et.setEnabled(true);
					} else {
						dialogAgreeChoose = true;
						ers_dialog_agree_img.setImageResource(R.drawable.ers_dialog_agree_img_sel);
						et.setText("同意");
						et.setEnabled(false);
					}
				}
			});
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(agreeOrReject==1){
					title_tv_more_btn.setTextColor(getResources().getColor(R.color.white));
				}else{
					title_tv_more_btn1.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		// The shown dialog is kept so that the OK and cancel handlers can close it.
		submitDialog = builder.show();
		
	}
	
	/**
	 * 批量审批
	 * @param agreeOrReject
	 * @param str
	 */
	private void agreeOrRejectExe(int agreeOrReject,String str){
		StringBuffer url = null;
		try {
			// The progress dialog is dismissed in both the success and the error callback.
			showProgressDialog("审批中...");
			url = new StringBuffer();
			// handleResult is 0 or 1, handleAdvice is UTF-8 URL-encoded, handleDate is epoch
			// milliseconds, and the token comes from the "ers_token" preference; the other values
			// are appended as they are.
			url.append(Constants.GET_UPDATE_APPROVE_URL).append("?")
				.append("handleName=").append(Constants.editUserName).append("&")
				.append("sheetId=").append(getSheetIdString()).append("&")
				.append("handleResult=").append(agreeOrReject).append("&")
				.append("handleAdvice=").append(URLEncoder.encode(str,"utf-8")).append("&")
				.append("handleDate=").append(new Date().getTime()).append("&")
				.append("token=").append(SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(), "ers_token"));
			
			ERSNetRequest.netRequest(this, url.toString(), new ERSNetResponseListener() {
				
				@Override
				public void onRequestSuccess(String result) {
					disssProgressDialog();
					//审批结果返回
					try {
						LogUtils.i("ers批量审批返回结果："+result);
						JSONObject obj = new JSONObject(result);
						// Code "0000" closes the screen, "0002" drops the stored token so the next
						// entry logs in again, and any other code shows the server's msg.
						if(TextUtils.equals("0000",obj.optString("code"))){
							ToastUtils.showOnBottom("审批成功", ERSBatchHandleActivity.this);
							ERSBatchHandleActivity.this.finish();
						} else if(TextUtils.equals("0002", obj.optString("code"))){
							//清除token，让他重新登录
							SharePreferencesUtils.getInstance().remove(ERSBatchHandleActivity.this, "ers_token");
							ToastUtils.showOnBottom("token失效，请重新进入ERS", ERSBatchHandleActivity.this);
						} else {
							ToastUtils.showOnBottom(obj.optString("msg"), ERSBatchHandleActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onRequestError(String msg) {
					disssProgressDialog();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getSheetIdString(){
		StringBuffer sb = new StringBuffer();
		for(ERSListItemData item : itemList){
			if(item.bool==1){
				sb.append(item.getSheetId());
				sb.append(",");
			}
		}
		// Ids are joined in list order and the trailing comma is cut, for example selected ids A
		// and C give "A,C," and then "A,C".
		return sb.substring(0, sb.length()-1);
	}
}
