/*
 * Shows one workflow form loaded from the OA server and lets the user act on it. onCreate calls
 * init, which reads the FormBean and list type from the Intent, wires the collapsible sections and
 * action buttons, and calls getDataList. That response goes to onSuccess, which fills the form
 * fields, attachments, oversized attachments, related documents and approval history. It also
 * stores the btnInfo and checkItems JSON that showSubmitDialog, submitAction and submitRequest
 * read later. Each action posts the form's flowunid and flowurl and finishes the activity when the
 * server answers code "200". unlock posts the same pair at the end of init and when the user
 * leaves.
 */
package com.britevel.cre.crv.portal.oa.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.net.douwnload.FujianDownloadTask;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.news.common.utils.Util;
import com.britevel.cre.crv.portal.oa.bean.FormBean;
import com.britevel.cre.crv.portal.oa.bean.FujianBean;
import com.britevel.cre.crv.portal.oa.fragment.OfficeFragment;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.britevel.cre.crv.portal.oa.net.Constants;
import com.britevel.cre.crv.portal.oa.net.OANetRequest;
import com.britevel.cre.crv.portal.oa.net.OANetResponseListener;
import com.britevel.cre.crv.portal.oa.widget.OnWheelChangedListener;
import com.britevel.cre.crv.portal.oa.widget.WheelView;
import com.britevel.cre.crv.portal.oa.widget.adapters.ArrayWheelAdapter;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单明细
 */
public class FormDetailActivity extends VanguardActivity {
	private ImageButton back;
	/**
	 * The form being shown, read from the "form" extra in init. Its flowunid and flowurl identify
	 * the form in every request below, so the request methods need it to be non-null.
	 */
	FormBean formBean;
	/**
	 * Section containers. formdetail starts visible and all the others start GONE, and openOrClose
	 * toggles them; all six share one LayoutTransition set up in init.
	 */
	private LinearLayout formdetail, zwList, fujianmulu, relateList,
			relateThisList, flowLayout,big_file;
	private Button submit, withdraw, reject;
	/**
	 * Ordinary attachments parsed from "idxfiles". An entry whose catnum is "-1" goes to contentZW
	 * instead of this list.
	 */
	private List<FujianBean> fujianList;
	/**
	 * relateFormList is filled from "assFiles" and relateThisFormList from "passFiles". A row in
	 * either list reopens this activity for the chosen form.
	 */
	private List<FormBean> relateFormList, relateThisFormList;
	/**
	 * The body document, taken from the idxfiles entry with catnum "-1". If several entries have
	 * that catnum, the last one wins; null means the body section shows a tip instead of opening.
	 */
	private FujianBean contentZW;
	/**
	 * True when this screen was opened from a related-document row. In that case onSuccess skips
	 * rejectExist, so the action buttons keep their layout defaults.
	 */
	private boolean isRelation = false;
	/**
	 * List type from the "type" extra (default 0), sent as a query parameter by getDataList.
	 * Related-document rows always pass 9.
	 */
	private int type;
	/**
	 * submitDialog is built once and then reused. ad holds the most recently shown tips dialog.
	 */
	private AlertDialog submitDialog,ad;
	private Dialog rejectDialog;
	private String curDealer;
	/**
	 * These flags mirror the starting visibility of formdetail (shown) and flowLayout (hidden),
	 * and openOrClose keeps them in step with the views.
	 */
	private boolean isFormOpen = true, isYjOpen = false;
	private FujianDownloadTask fujianTask;
	/**
	 * checkItemJson is the "checkItems" object from the detail response, and checkItems is its
	 * inner "checkItems" array. The submit dialog writes a "value" into each entry of that array
	 * before submitRequest sends the object.
	 */
	private JSONObject submitBtnJson,checkItemJson;
	/**
	 * Parsed from "btnInfo": one entry per selectable next step, each carrying btnName, btnStatus,
	 * message, type and a "submit" payload.
	 */
	private JSONArray submitBtnInfoJson,checkItems;
	/**
	 * Number of "ftpfiles" entries. While it stays 0, openOrClose shows a tip instead of expanding
	 * big_file.
	 */
	private int largeFujianSize =0;
	private boolean isCheckAgree;
	/**
	 * -1 means no step is selected. It is set only when a step whose btnStatus is true is clicked,
	 * or when the single enabled step is auto-checked.
	 */
	private int checkRadioButtonId=-1;//记录意见的radiobutton状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_detail);
		// relateFormList is created here before init, while relateThisFormList is created lazily
		// in initRelateThisForm.
		relateFormList = new ArrayList<FormBean>();
		init();
	}

	/**
	 * Reads the extras, configures the section animations and buttons, then loads data. The click
	 * listeners read formBean only when tapped, so reading the extra after creating them is fine.
	 */
	private void init() {
		// Read before any data arrives because onSuccess consults it to decide whether to call
		// rejectExist.
		isRelation = this.getIntent().getBooleanExtra("is_relation", false);
		type = getIntent().getIntExtra("type", 0);
		fujianList = new ArrayList<FujianBean>();
		back = (ImageButton) findViewById(R.id.title_ib_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Releases the form on the server before closing, the same as onBackPressed does.
				unlock();
				finish();
			}
		});
		// One LayoutTransition is shared by every section container. Rows that appear grow from
		// scaleY 0 to 1, and rows that disappear shrink from 1 to 0.
		LayoutTransition l = new LayoutTransition();
		// The animator has a null target; LayoutTransition assigns each added or removed child as
		// the target when it runs the animation.
		ObjectAnimator anim = ObjectAnimator
				.ofFloat(null, "scaleY", 0f, 1f)
				.setDuration(l.getDuration(LayoutTransition.APPEARING));
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The target is restored to full height at the end, so a row whose animation is
				// cut short is not left partly scaled.
				ObjectAnimator objectAnim = (ObjectAnimator) animation;
				View target = (View) objectAnim.getTarget();
				target.setScaleY(1f);
			}
		});
		// The disappearing animator below takes the APPEARING duration, so growing and shrinking
		// last the same time.
		l.setAnimator(LayoutTransition.APPEARING, anim);
		ObjectAnimator anim0 = ObjectAnimator
				.ofFloat(null, "scaleY", 1f, 0f)
				.setDuration(l.getDuration(LayoutTransition.APPEARING));
		anim0.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ObjectAnimator objectAnim = (ObjectAnimator) animation;
				View target = (View) objectAnim.getTarget();
				// This resets scaleY after a row disappears.
				target.setScaleY(1f);
			}
		});
		l.setAnimator(LayoutTransition.DISAPPEARING, anim0);

		formdetail = (LinearLayout) findViewById(R.id.sdf);
		// The form section starts open with the "up" arrow, which matches isFormOpen = true.
		formdetail.setVisibility(View.VISIBLE);
		findViewById(R.id.form_img)
				.setBackgroundResource(R.drawable.shang);
		formdetail.setLayoutTransition(l);
		fujianmulu = (LinearLayout) findViewById(R.id.fujianmulu);
		// The remaining sections start collapsed and are opened only through openOrClose.
		fujianmulu.setVisibility(View.GONE);
		fujianmulu.setLayoutTransition(l);
		big_file = (LinearLayout) findViewById(R.id.big_file);
		big_file.setVisibility(View.GONE);
		big_file.setLayoutTransition(l);
		relateList = (LinearLayout) findViewById(R.id.relatelist);
		relateList.setVisibility(View.GONE);
		relateList.setLayoutTransition(l);
		relateThisList = (LinearLayout) findViewById(R.id.relate_this_list);
		relateThisList.setVisibility(View.GONE);
		relateThisList.setLayoutTransition(l);
		zwList = (LinearLayout) findViewById(R.id.zw_list);
		zwList.setVisibility(View.GONE);
		zwList.setLayoutTransition(l);
		flowLayout = (LinearLayout) findViewById(R.id.flow);
		flowLayout.setVisibility(View.GONE);
		flowLayout.setLayoutTransition(l);

		formBean = (FormBean) getIntent().getSerializableExtra("form");
		submit = (Button) findViewById(R.id.submit);
		// The button's current label chooses the action. rejectExist may relabel it "终止沟通", which
		// fetches dealers and stops communication; any other label opens the submit dialog, and
		// that dialog then tells submit apart from feedback.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.equals("终止沟通", submit.getText().toString())) {
					getStopCommunicationPerson();
				} else {
					showSubmitDialog();
				}
			}
		};
		submit.setOnClickListener(listener);
		withdraw = (Button) findViewById(R.id.withdraw);
		withdraw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				withdrawRequest();
			}
		});

		reject = (Button) findViewById(R.id.reject);
		reject.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getRejectMessage();
			}
		});

		// The title prefers getTITLE and falls back to getTitle when that is empty. Forms built
		// from related-document rows set only the title.
		if (formBean != null) {
			((TextView) findViewById(R.id.title_tv_title))
					.setText(TextUtils.isEmpty(formBean.getTITLE()) ? formBean
							.getTitle() : formBean.getTITLE());
			// Data is requested only when a form was passed; otherwise the screen keeps its empty
			// layout.
			getDataList();
		}
		// Sends an unlock request as soon as setup finishes, independently of the detail request
		// started just above.
		unlock();
	}

	/**
	 * Builds the dialog once and later only re-shows it, so check-item rows and step buttons are
	 * not added twice. Its contents therefore reflect the data at first open. If submitBtnInfoJson
	 * is null at that point, the method returns before showing anything and submitDialog stays
	 * null, so the next click rebuilds it.
	 */
	private void showSubmitDialog() {
		if (submitDialog == null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			View dialog = View.inflate(FormDetailActivity.this,
					R.layout.submit_dialog, null);
			dialogBuilder.setView(dialog);

			final RadioGroup rg = (RadioGroup) dialog
					.findViewById(R.id.oa_submit_dialog_rg);
			final EditText remark = (EditText) dialog
					.findViewById(R.id.attitude);

			final LinearLayout layout = (LinearLayout) dialog
							.findViewById(R.id.oa_submit_dialog_hint_ll);
			final LinearLayout layout1 = (LinearLayout) dialog
					.findViewById(R.id.oa_submit_contactitemtip_ll);
			final LinearLayout contract_ll = (LinearLayout) dialog
					.findViewById(R.id.contract_ll);
			// Empties the check-item container before the rows for this build are added.
			contract_ll.removeAllViews();
			// The label is captured once. "提交" (submit) means a normal submit; any other label
			// means the feedback path.
			final String submitTx=submit.getText().toString();
			// Check-item rows appear only for a submit that has a non-null checkItemJson with a
			// non-empty checkItems array; every other case hides both the hint and the container.
			if("提交".equals(submitTx)){
				if(checkItemJson!=null){
					if(checkItems!=null&&checkItems.length()>0){
						contract_ll.setVisibility(View.VISIBLE);
						layout1.setVisibility(View.VISIBLE);
						// Each row shows the entry's "text" and two toggles, one for yes and one
						// for no.
						for (int i=0;i<checkItems.length();i++){
							try {
								final View itemView = View.inflate(this, R.layout.oa_contract_item, null);
								((TextView)itemView.findViewById(R.id.item_tv)).setText(checkItems.getJSONObject(i).get("text")+"");
								contract_ll.addView(itemView);
								// This is the same element held in checkItems, so the puts made by
								// the toggles change the array that submitRequest later sends.
								final JSONObject jsonObject=checkItems.getJSONObject(i);
								final TextView itemTv1 = (TextView)itemView.findViewById(R.id.item1_tv);
								final TextView itemTv2 = (TextView)itemView.findViewById(R.id.item2_tv);
								

									// The yes toggle switches itself. When it turns on, it clears
									// no and stores "是". When both are off, the value becomes ""
									// and the row is unselected. A selected row counts as answered
									// in the submit check.
									itemTv1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											itemTv1.setSelected(!itemTv1.isSelected());
											if(itemTv1.isSelected()){
												itemTv1.setBackground(getResources().getDrawable(R.drawable.btn_yes_pressed));
											}else{
												itemTv1.setBackground(getResources().getDrawable(R.drawable.btn_yes_normal));
											}
											try {
												if(itemTv1.isSelected()){
													itemTv2.setSelected(false);
													itemTv2.setBackground(getResources().getDrawable(R.drawable.btn_no_normal));
													jsonObject.put("value","是");
												}
												if(itemTv1.isSelected()||itemTv2.isSelected()){
													itemView.setSelected(true);
												}else{
													itemView.setSelected(false);
													jsonObject.put("value","");
												}
											} catch (Exception e) {
											}
										}
									});

								// Mirrors the yes toggle and stores "否". For example: tap yes
								// gives "是"; then tap no gives "否" and clears yes; tap no again
								// gives "" and leaves the row unanswered.
								itemTv2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										itemTv2.setSelected(!itemTv2.isSelected());

										if(itemTv2.isSelected()){
											itemTv2.setBackground(getResources().getDrawable(R.drawable.btn_no_pressed));
										}else{
											itemTv2.setBackground(getResources().getDrawable(R.drawable.btn_no_normal));
										}


										try{
											if(itemTv2.isSelected()){
												itemTv1.setSelected(false);
												itemTv1.setBackground(getResources().getDrawable(R.drawable.btn_yes_normal));
												jsonObject.put("value","否");
											}
											if(itemTv1.isSelected()||itemTv2.isSelected()){
												itemView.setSelected(true);
											}else{
												itemView.setSelected(false);
												jsonObject.put("value","");
											}
										}catch (Exception e){
										}
									}
								});
							}catch (Exception e){
								// A JSON error on one entry stops adding further rows, but rows
								// already added stay in the dialog.
								break;
							}
						}


					}else {
						layout1.setVisibility(View.GONE);
						contract_ll.setVisibility(View.GONE);
					}

				}else {
					layout1.setVisibility(View.GONE);
					contract_ll.setVisibility(View.GONE);
				}

			}else{
				layout1.setVisibility(View.GONE);
				contract_ll.setVisibility(View.GONE);
			}

			// Without btnInfo the dialog cannot offer steps, so the user gets a format-error toast
			// and no dialog.
			if(submitBtnInfoJson==null){
				ToastUtils.showOnBetween("单据格式有误",FormDetailActivity.this);
				return;
			}

			// 提交
			if (TextUtils.equals(submit.getText().toString(), "提交")) {
				layout.setVisibility(View.VISIBLE);
				for (int i = 0; i < submitBtnInfoJson.length(); i++) {
					final JSONObject jsonObject = submitBtnInfoJson
							.optJSONObject(i);
					RadioButton button = new RadioButton(this);
					// The id is the number of children already in the group, so the ids follow the
					// order the buttons are added. checkRadioButtonId stores one of these ids.
					button.setId(rg.getChildCount());
					button.setSingleLine(true);
					button.setText(jsonObject.optString("btnName"));
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// An enabled step records its id. A disabled step shows the server's
							// message, unchecks itself and re-checks the last enabled choice; if
							// there was none (-1), nothing stays checked.
							if(jsonObject.optBoolean("btnStatus")){
								checkRadioButtonId = v.getId();
							}else{
								showTipsDialog(jsonObject.optString("message"));
								((RadioButton)v).setChecked(false);
								if(checkRadioButtonId!=-1){
									((RadioButton)rg.findViewById(checkRadioButtonId)).setChecked(true);
								}
							}
						}
					});

					// When there is exactly one step and it is enabled, it is pre-selected so the
					// user only has to enter an opinion.
					if(submitBtnInfoJson.length()==1&&rg.getCheckedRadioButtonId()==-1&&jsonObject.optBoolean("btnStatus")){
						button.setChecked(true);
						checkRadioButtonId = button.getId();
					}

					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
							RadioGroup.LayoutParams.MATCH_PARENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					// Rows after the first get a top margin.
					if (i != 0)
						params.topMargin = 10;
					rg.addView(button, params);
				}
			}else{
				layout.setVisibility(View.GONE);
			}
			// Validation runs in this order: the opinion must not be empty; a step must be chosen
			// whenever step buttons exist; every visible check-item row must be answered. Only
			// then does it submit or send feedback.
			dialog.findViewById(R.id.submit_bt).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							final String remark1 = remark.getText().toString().trim();
							boolean allChecked = true;
							if (TextUtils.isEmpty(remark1)) {
								Toast.makeText(FormDetailActivity.this, "意见不能为空",
										Toast.LENGTH_SHORT).show();
								return;
							}
							if (rg.getChildCount()>0&&rg.getCheckedRadioButtonId() == -1) {
								Toast.makeText(FormDetailActivity.this,
										"请选择提交的环节", Toast.LENGTH_SHORT).show();
								return;
							}

							if(contract_ll.getVisibility()==View.VISIBLE){
								LogUtils.i("子控件的数量是:"+contract_ll.getChildCount());
								// Stops at the first unanswered row. For example, with three rows
								// where the second is unanswered, allChecked becomes false at i =
								// 1.
								for(int i = 0;i<contract_ll.getChildCount();i++){
									if(!contract_ll.getChildAt(i).isSelected()){
										allChecked = false;
										break;
									}else {
										allChecked = true;
									}
								}
							}else {
								allChecked = true;
							}
							// Unanswered check items block only a submit; the feedback path
							// ignores them.
							if("提交".equals(submitTx)){
								if(!allChecked){
									ToastUtils.showOnBetween("请选择所有检查项",FormDetailActivity.this);
									return;
								}

							}

							if("提交".equals(submitTx)){
								// Finds the checked step by scanning the children, then sends that
								// button's text so submitAction can match it back to its btnInfo
								// entry. The dialog is dismissed only on this path.
								for (int i = 0; i < rg.getChildCount(); i++) {
									if (((RadioButton) rg.getChildAt(i))
											.isChecked()) {

										submitAction(((RadioButton) rg
														.getChildAt(i)).getText()
														.toString(), remark1);
										submitDialog.dismiss();
										return;
									} else {
										LogUtils.i("rg没有选");
									}
								}
							}else {//沟通反馈
								// On the feedback path the dialog stays up while gtfkRequest runs,
								// and that request finishes the activity on success.
								gtfkRequest(remark1);
							}
						}
					});
			dialog.findViewById(R.id.cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							submitDialog.dismiss();
						}
					});
			// show() returns the created dialog, which is kept so later clicks reuse it.
			submitDialog = dialogBuilder.show();
		} else
			submitDialog.show();
	}

	/**
	 * Finds the first btnInfo entry whose btnName equals the chosen label and sends its "submit"
	 * object together with its "type". clientType is set to "Android", and flow.strAttitude is set
	 * to the entered opinion, each only when that key is already present. If no entry matches,
	 * nothing is sent. A missing "submit" or "flow" object throws, and the exception is only
	 * logged.
	 */
	private void submitAction(String btnName, String attitude) {
		LogUtils.i("提交");
		JSONObject object;
		try {
			if (submitBtnInfoJson == null || TextUtils.isEmpty(btnName)) {
				return;
			}
			for (int i = 0; i < submitBtnInfoJson.length(); i++) {
				object = submitBtnInfoJson.optJSONObject(i);
				if (TextUtils.equals(object.optString("btnName"), btnName)) {

					JSONObject submitObj = object.optJSONObject("submit");

					if (submitObj.has("clientType")) {
						submitObj.remove("clientType");
						submitObj.put("clientType", "Android");
					}
					if (submitObj.optJSONObject("flow")
							.has("strAttitude")) {
						submitObj.optJSONObject("flow").remove(
								"strAttitude");
						submitObj.optJSONObject("flow").put(
								"strAttitude", attitude);
					}
					// Stops at the first match, so later entries with the same name are never
					// used.
					submitRequest(submitObj, object.optString("type"));
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("提交异常:" + e.getMessage());
		}
	}

	/**
	 * 提交网络请求
	 * 
	 * @param submitObj
	 */
	private void submitRequest(JSONObject submitObj, String type) {
        // Wraps the commit payload with flowunid, flowurl and the step type. On code "200" it
        // shows a toast and finishes; any other code shows the server's message and keeps the
        // screen.
        showProgressDialog("提交中...");
		try {
			JSONObject object = new JSONObject();
			object.put("flowunid", formBean.getFlowunid());
			object.put("flowurl", formBean.getFlowurl());
			object.put("type", type);
			object.put("commit", submitObj);
			// When check items exist, the checkItems array (the one whose entries the dialog rows
			// edited) is put back into its object, and that object is sent under "checkItems".
			if(checkItemJson!=null){
				checkItemJson.put("checkItems",checkItems);
				object.put("checkItems", checkItemJson);
			}

			LogUtils.i("提交的信息是:" + object.toString());
			OANetRequest.netRequestByPostForJson(FormDetailActivity.this,
					"https://oa-server.example/v/oa/api/v2/flow?", object, new OANetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							// The progress dialog is dismissed before parsing, so it covers only
							// the network wait.
							disssProgressDialog();
							try {
								LogUtils.i("提交响应数据:" + result);
								JSONObject resultObj = new JSONObject(result);
								if (TextUtils.equals("200",
										resultObj.optString("code"))) {
									ToastUtils.showOnBottom("处理成功",FormDetailActivity.this);
									finish();
								} else {
									ToastUtils.showOnBottom(resultObj
											.optString("message"), FormDetailActivity.this);

								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
							}

						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 获取驳回相关数据
	 */
	private void getRejectMessage() {
        // Fetches the reject targets with flowunid and flowurl as query parameters. On code "200"
        // it passes data.denyInfors to showRejectDialog; any other code closes the progress dialog
        // without a message.
        showProgressDialog("加载中...");
		try {
			OANetRequest.netRequest(
					FormDetailActivity.this,
					Constants.GET_REJECT_MESSAGE_URL + "?flowunid="
							+ formBean.getFlowunid() + "&flowurl="
							+ formBean.getFlowurl(),
					new OANetResponseListener() {

						@Override
						public void onRequestSuccess(String result) {
							disssProgressDialog();
							try {
								LogUtils.i("获取驳回相关数据:" + result);
								JSONObject object = new JSONObject(result);
								if (TextUtils.equals("200",
										object.optString("code"))) {
									showRejectDialog(object.optJSONObject(
											"data").optJSONArray("denyInfors"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错",FormDetailActivity.this);
							}

						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",FormDetailActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * A null or empty target list shows nothing. The dialog is built once, and its submit handler
	 * keeps the array captured on that first build, so later calls re-show the old targets.
	 */
	private void showRejectDialog(final JSONArray array) {
		if (array == null || array.length() == 0)
			return;
		if (rejectDialog == null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			View dialog = View.inflate(this, R.layout.reject_dialog, null);
			final RadioButton type1 = (RadioButton) dialog
					.findViewById(R.id.type1);
			final RadioButton type2 = (RadioButton) dialog
					.findViewById(R.id.type2);
			final EditText attitude = (EditText) dialog
					.findViewById(R.id.attitude);
			final WheelView bohui_flow = (WheelView) dialog
					.findViewById(R.id.bohui_flow);
			// The wheel lists each entry's "name". The selected index then picks "node" and
			// "strSpgz" from the same entry.
			String[] flowStrings = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				flowStrings[i] = array.optJSONObject(i).optString("name");
			}
			ArrayWheelAdapter<String> flowAdapter = new ArrayWheelAdapter<String>(
					FormDetailActivity.this, flowStrings);
			flowAdapter
					.setEmptyItemResource(R.layout.textview);
			flowAdapter.setItemResource(R.layout.textview);
			flowAdapter.setItemTextResource(R.id.content);
			bohui_flow.setViewAdapter(flowAdapter);
			bohui_flow.setCurrentItem(0);
			bohui_flow.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
				}
			});
			dialog.findViewById(R.id.submit).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (TextUtils.isEmpty(attitude.getText().toString()
									.trim())) {
								Toast.makeText(FormDetailActivity.this, "意见不能为空",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// The first type sends denySubmit 0 and the second sends 1. If neither
							// is checked, the click does nothing.
							if (type1.isChecked()) {
								rejectRequest(0, attitude.getText().toString()
										.trim(), array.optJSONObject(
										bohui_flow.getCurrentItem()).optString(
										"node"), array.optJSONObject(
										bohui_flow.getCurrentItem()).optString(
										"strSpgz"));
							} else if (type2.isChecked()) {
								rejectRequest(1, attitude.getText().toString()
										.trim(), array.optJSONObject(
										bohui_flow.getCurrentItem()).optString(
										"node"), array.optJSONObject(
										bohui_flow.getCurrentItem()).optString(
										"strSpgz"));
							}
						}
					});
			dialog.findViewById(R.id.cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							rejectDialog.dismiss();
						}
					});
			dialogBuilder.setView(dialog);
			rejectDialog = dialogBuilder.show();
		} else
			rejectDialog.show();
	}

	/**
	 * Posts the reject choice to the same URL that getRejectMessage reads from, this time as a
	 * JSON POST. On code "200" it dismisses the reject dialog and finishes; other codes give no
	 * message.
	 */
	private void rejectRequest(int submitType, String attitude, String node,
			String strSpgz) {
        showProgressDialog("加载中...");
		try {
			JSONObject object = new JSONObject();
			object.put("flowunid", formBean.getFlowunid());
			object.put("flowurl", formBean.getFlowurl());
			object.put("clientType", "Android");
			object.put("denySubmit", submitType);
			object.put("strAttitude", attitude);
			object.put("node", node);
			object.put("strSpgz", strSpgz);

			OANetRequest.netRequestByPostForJson(FormDetailActivity.this,
					Constants.GET_REJECT_MESSAGE_URL, object, new OANetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							try {
								// The progress dialog is closed before parsing; if parsing fails,
								// the catch closes it again.
								disssProgressDialog();
								LogUtils.i("获取提交驳回响应数据:" + result);
								JSONObject resultObj = new JSONObject(result);
								if (TextUtils.equals("200",
										resultObj.optString("code"))) {
									ToastUtils.showOnBottom("处理成功",FormDetailActivity.this);
									rejectDialog.dismiss();
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
								disssProgressDialog();
							}

						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 反馈
	 */
	private void gtfkRequest(String attitude) {
        // Sends the entered opinion as feedback ("沟通反馈"). Success finishes the activity, and
        // failures show the server message or an error toast.
        showProgressDialog("加载中...");
		try {
			JSONObject object = new JSONObject();
			object.put("flowunid", formBean.getFlowunid());
			object.put("flowurl", formBean.getFlowurl());
			object.put("clientType", "Android");
			object.put("strAttitude", attitude);
			OANetRequest.netRequestByPostForJson(FormDetailActivity.this,
					Constants.FEED_BACK_URL, object, new OANetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
                            disssProgressDialog();
							try {
								LogUtils.i("沟通反馈响应数据:" + result);
								JSONObject resultObj = new JSONObject(result);
								if (TextUtils.equals("200",
										resultObj.optString("code"))) {
									ToastUtils.showOnBottom("处理成功",FormDetailActivity.this);
									finish();
								} else {
									ToastUtils.showOnBottom(resultObj
											.optString("message"), FormDetailActivity.this);

								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
							}

						}

						@Override
						public void onRequestError(String error) {
						    disssProgressDialog();
							ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 撤回
	 */
	private void withdrawRequest() {
        // Withdraws the form as soon as the button is tapped, with no confirmation. The body
        // carries only the form identity and the client type.
        showProgressDialog("加载中...");
		try {
			JSONObject object = new JSONObject();
			object.put("flowunid", formBean.getFlowunid());
			object.put("flowurl", formBean.getFlowurl());
			object.put("clientType", "Android");
			OANetRequest.netRequestByPostForJson(FormDetailActivity.this,
					Constants.WITH_DRAW_URL, object, new OANetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
                            disssProgressDialog();
							try {
								LogUtils.i("撤回响应数据:" + result);
								JSONObject resultObj = new JSONObject(result);
								if (TextUtils.equals("200",
										resultObj.optString("code"))) {
									ToastUtils.showOnBottom("处理成功",FormDetailActivity.this);
									finish();
								} else {
									ToastUtils.showOnBottom(resultObj
											.optString("message"), FormDetailActivity.this);

								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtils.i("撤回报错:" + e.getMessage());
								ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
							}

						}

						@Override
						public void onRequestError(String error) {
						    disssProgressDialog();
							ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 获取需要停止沟通的人员
	 */
	private void getStopCommunicationPerson() {
        // The query string is appended straight after the constant starting with "flowunid=", so
        // the constant itself must supply the "?" separator. On code "200" the returned
        // data.dealers array is passed to stopCommunicationRequest.
        showProgressDialog("加载中...");
		try {
			OANetRequest.netRequest(FormDetailActivity.this,
					Constants.GET_COMMUNICATIOIN_STOP_PERSON_URL + "flowunid="
							+ formBean.getFlowunid() + "&flowurl="
							+ formBean.getFlowurl(), new OANetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
                            disssProgressDialog();
							try {
								LogUtils.i("获取沟通人员列表响应数据:" + result);
								JSONObject resultObj = new JSONObject(result);
								if (TextUtils.equals("200",
										resultObj.optString("code"))) {
									stopCommunicationRequest(resultObj
											.optJSONObject("data").optJSONArray(
													"dealers"));
								} else {
									ToastUtils.showOnBottom(resultObj
											.optString("message"),FormDetailActivity.this);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
							}

						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 停止沟通
	 * 
	 * @param dealers
	 */
	private void stopCommunicationRequest(JSONArray dealers) {
		// Sends the dealers array as returned under "strDealer". This second request shows no
		// progress dialog of its own, because the caller already dismissed it.
		try {
			JSONObject object = new JSONObject();
			object.put("flowunid", formBean.getFlowunid());
			object.put("flowurl", formBean.getFlowurl());
			object.put("clientType", "Android");

			object.put("strDealer", dealers);
			OANetRequest.netRequestByPostForJson(FormDetailActivity.this,
					Constants.STOP_COMMUNICATIOIN_URL, object,
					new OANetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
                            disssProgressDialog();
							try {
								LogUtils.i("停止沟通响应数据:" + result);
								JSONObject resultObj = new JSONObject(result);
								if (TextUtils.equals("200",
										resultObj.optString("code"))) {
									ToastUtils.showOnBottom("处理成功",FormDetailActivity.this);
									finish();
								} else {
									ToastUtils.showOnBottom(resultObj
											.optString("message"), FormDetailActivity.this);

								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
							}

						}

						@Override
						public void onRequestError(String error) {
                            disssProgressDialog();
							ToastUtils.showOnBottom("提交数据出错",FormDetailActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Loads the detail with type, flowunid and flowurl as query parameters. url0 is built only for
	 * the log; the request builds the same string again.
	 */
	private void getDataList() {
		showProgressDialog("加载中...");
		try {
			String url0 = "https://oa-server.example/v/oa/api/v2/flow?type=" + type + "&flowunid="
					+ formBean.getFlowunid() + "&flowurl="
					+ formBean.getFlowurl();
			LogUtils.i("获取oa详情的url：" + url0);
			OANetRequest.netRequest(
					FormDetailActivity.this,
					"https://oa-server.example/v/oa/api/v2/flow?type=" + type + "&flowunid="
							+ formBean.getFlowunid() + "&flowurl="
							+ formBean.getFlowurl(), new OANetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							disssProgressDialog();
							try {
								LogUtils.i("获取oa表达详情结果是:" + result);
								JSONObject object = new JSONObject(result);
								if (TextUtils.equals("200",
										object.optString("code"))) {
									// "data" is passed on as a string and parsed again in
									// onSuccess.
									onSuccess(object.optString("data"));
								} else {
									ToastUtils.showOnBottom(object
											.optString("message"), FormDetailActivity.this);
								}
							} catch (Exception e) {
									e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错",FormDetailActivity.this);
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",FormDetailActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Fills the screen from the detail data. rejectExist runs first (unless isRelation), then the
	 * related lists, attachments, oversized attachments and form fields. Each of these throws on a
	 * missing key, which skips every later step; for example, a missing "assFiles" leaves the form
	 * fields empty. The flow view and the body row come next, and the button JSON is stored last.
	 */
	public void onSuccess(String result) {
		disssProgressDialog();
		Gson gson = new Gson();
		try {
			JSONObject object = new JSONObject(result);
			JSONObject form = null;
			if (object.has("form")) {
				// "form" is re-parsed from its string form, so either a nested object or a JSON
				// string works here.
				form = new JSONObject(object.optString("form"));
			}
			if (!isRelation)
				rejectExist(object);
			if (form != null) {
				initRelateForm(form);
				initRelateThisForm(form);
				initFujianView(gson, form);
				initLargeFujian(form);
				initFormDetailView(form);
			}
			// Uses optJSONObject("flow") without a null check, so a response without "flow"
			// throws; the catch below then skips storing the button JSON.
			initFlowView(object);
			// contentZW is set during initFujianView, so this check has to come after that call.
			// The title reads 1 because only one body entry is kept.
			if (contentZW != null) {
				((TextView) findViewById(R.id.zw_title)).setText("正文（1）");
				dealGongWen(contentZW,zwList);
			} else {
				((TextView) findViewById(R.id.zw_title)).setTextColor(Color.GRAY);
			}
			if(object.has("submitbtn"))
				submitBtnJson = object.optJSONObject("submitbtn");
			// btnInfo is stored before checkItems is read; a missing "checkItems" throws and is
			// logged, but the steps are already saved.
			submitBtnInfoJson = object.optJSONArray("btnInfo");


			checkItemJson = object.getJSONObject("checkItems");
			if(checkItemJson!=null){
				checkItems = checkItemJson.getJSONArray("checkItems");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("oajsonjiexibaocuo:" + e.getMessage());
		}
	}

	/**
	 * Adds one row for the body document. A click looks for "/download/<last path segment of
	 * downUrl>" on external storage. If the file exists, it opens FilePreviewActivity for office,
	 * text and PDF files, or FujianDetailActivity for images; otherwise it asks for write
	 * permission and starts a download.
	 */
	private void dealGongWen(FujianBean fb, ViewGroup list) {
		View v = View.inflate(this, R.layout.fujian_item, null);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String fileName = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/download"
						+ "/"
						+ fb.downUrl.substring(fb.downUrl.lastIndexOf("/") + 1);
				File file = new File(fileName);
				Class target = null;
				// The type is the text after the last '.', lower-cased. For example,
				// ".../Report.PDF" gives "pdf"; a name without a '.' gives the whole path.
				String type = fileName.substring(fileName.lastIndexOf('.') + 1)
						.toLowerCase(Locale.US);
				if (file.exists()) {
					if (type.endsWith("doc") || type.endsWith("docx"))
						target = FilePreviewActivity.class;
					else if (type.endsWith("xls") || type.endsWith("xlsx"))
						target = FilePreviewActivity.class;
					else if (type.endsWith("ppt") || type.endsWith("pptx"))
						target = FilePreviewActivity.class;
					else if (type.endsWith("txt"))
						target = FilePreviewActivity.class;
					else if (type.endsWith("png") || type.endsWith("jpg")
							|| type.endsWith("jpeg") || (type.endsWith("bmp")))
						target = FujianDetailActivity.class;
					else if (type.endsWith("pdf"))
						target = FilePreviewActivity.class;
					else {
						Toast.makeText(FormDetailActivity.this,
								"格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(FormDetailActivity.this, target);
					intent.putExtra("FILE", fileName);
					intent.putExtra("fileName", fb.name);
					startActivity(intent);
				} else {
					// Passes when the extension occurs anywhere inside the concatenated list, for
					// example "pptx" or "jpeg". Anything else gets the unsupported-format toast.
					if ("docdocxpptpptxxlsxlsxtxtpngjpgjpegbmppdf"
							.contains(type)) {
						try {
							// Permission is requested on each click of a missing file. The
							// download task receives the URL and the display name and starts only
							// when the permission is granted.
							new RxPermissions(FormDetailActivity.this)
									.requestEach(
											Manifest.permission.WRITE_EXTERNAL_STORAGE)
									.subscribe(new Consumer<Permission>() {
										@Override
										public void accept(Permission
																   permission) throws Exception {
											if (permission.granted) {
												fujianTask = new FujianDownloadTask(
														FormDetailActivity.this);
												fujianTask
														.execute(new String[] {
																fb.downUrl,
																fb.name });
											} else {
												ToastUtils
														.showOnBetween(
																"权限禁用后不能查看附件",
																FormDetailActivity.this);
											}
										}
									});
						} catch (Exception e) {

						}

					} else {
						Toast.makeText(FormDetailActivity.this,
								"格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		ImageView type_img = (ImageView) v.findViewById(R.id.type_img);
		type_img.setVisibility(View.VISIBLE);
		// The icon comes from the suffix of downUrl as written (case-sensitive). Image types fall
		// through to the generic icon.
		if (fb.downUrl.endsWith("docx") || fb.downUrl.endsWith("doc"))
			type_img.setBackgroundResource(R.drawable.word_01);
		else if (fb.downUrl.endsWith("xlsx") || fb.downUrl.endsWith("xls"))
			type_img.setBackgroundResource(R.drawable.excel_02);
		else if (fb.downUrl.endsWith("pptx") || fb.downUrl.endsWith("ppt"))
			type_img.setBackgroundResource(R.drawable.ppt_03);
		else if (fb.downUrl.endsWith("pdf"))
			type_img.setBackgroundResource(R.drawable.pdf_05);
		else if (fb.downUrl.endsWith("txt"))
			type_img.setBackgroundResource(R.drawable.txt_06);
		else
			type_img.setBackgroundResource(R.drawable.other);
		TextView name = (TextView) v.findViewById(R.id.title);
		name.setText(fb.name);
		TextView author = (TextView) v.findViewById(R.id.author);
		author.setVisibility(View.VISIBLE);
		author.setText("上传人:" + fb.createuser);
		TextView time = (TextView) v.findViewById(R.id.time);
		time.setVisibility(View.VISIBLE);
		time.setText(fb.createtime);
		list.addView(v);
	}

	/**
	 * Lists the "ftpfiles" entries. Their rows only tell the user to use a PC. A missing key is
	 * caught here, so this section does not stop onSuccess's later steps.
	 */
	private void initLargeFujian(JSONObject object){
		try {
			JSONArray array =object.getJSONArray("ftpfiles");
			TextView title = (TextView) findViewById(R.id.large_fujian_title);
			if (array != null && array.length()>0) {
				largeFujianSize = array.length();
				// The count is shown in red when any entries exist; otherwise the title turns gray
				// and largeFujianSize stays 0.
				title.setText("超大附件（" + largeFujianSize + "）");
				title.setTextColor(Color.RED);
				for (int i = 0; i < array.length(); i++) {
					final JSONObject fj = array.optJSONObject(i);
					final View v = View.inflate(this, R.layout.fujian_item,
							null);
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showTipsDialog("请到pc端查看");
						}
					});
					ImageView type_img = (ImageView) v
							.findViewById(R.id.type_img);
					type_img.setVisibility(View.VISIBLE);
					String name1 = fj.optString("name");
					if (name1.endsWith("docx") || name1.endsWith("doc"))
						type_img.setBackgroundResource(R.drawable.word_01);
					else if (name1.endsWith("xlsx") || name1.endsWith("xls"))
						type_img.setBackgroundResource(R.drawable.excel_02);
					else if (name1.endsWith("pptx") || name1.endsWith("ppt"))
						type_img.setBackgroundResource(R.drawable.ppt_03);
					else if (name1.endsWith("pdf"))
						type_img.setBackgroundResource(R.drawable.pdf_05);
					else if (name1.endsWith("txt"))
						type_img.setBackgroundResource(R.drawable.txt_06);
					else
						type_img.setBackgroundResource(R.drawable.other);
					TextView name = (TextView) v.findViewById(R.id.title);
					name.setText(name1);
					TextView author = (TextView) v.findViewById(R.id.author);
					// Author and time are filled in but hidden on these rows.
					author.setVisibility(View.GONE);
					// Strips the "CN=" prefix and the fixed organisation suffix, so
					// "CN=User/O=..." shows as "User".
					String createUser = fj.optString("createuser").replace(
							"CN=", "").replace("/O=crv", "");
					author.setText(TextUtils.isEmpty(createUser) ? ""
							: "上传人:" + createUser);
					TextView time = (TextView) v.findViewById(R.id.time);
					time.setVisibility(View.GONE);
					time.setText(fj.optString("createtime"));
					big_file.addView(v);
				}
			}else{
				title.setTextColor(Color.GRAY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one approval-history row per entry of flow.spyj, showing user, status, opinion and
	 * time. A missing "spyj" array adds nothing.
	 */
	private void initFlowView(JSONObject object) {
		JSONArray array = object.optJSONObject("flow").optJSONArray("spyj");
		JSONObject jsonObject;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				jsonObject = array.optJSONObject(i);
				View v = View.inflate(this, R.layout.sp_item, null);
				// A fixed suffix is removed from the user name, and a literal "null" string is
				// shown as blank, the same as for the opinion below.
				String userName = jsonObject.optString("user").replace("/crv",
						"");
				TextView user = (TextView) v.findViewById(R.id.user);
				user.setText(TextUtils.isEmpty(userName)
						|| TextUtils.equals("null", userName) ? "" : userName);
				TextView stat = (TextView) v.findViewById(R.id.stat);
				stat.setText(jsonObject.optString("stat"));
				String yj = jsonObject.optString("yj");
				TextView yjView = (TextView) v.findViewById(R.id.yj);
				yjView.setText(TextUtils.isEmpty(yj) || TextUtils.equals("null", yj) ? "" : yj);
				TextView time = (TextView) v.findViewById(R.id.deal_time);
				time.setText(jsonObject.optString("time"));
				flowLayout.addView(v);
			}
		}
	}

	/**
	 * Adds one key/value row per "formdetail" entry. The value is the first element of that
	 * entry's "value" array, and entries whose value is empty get no row at all.
	 */
	private void initFormDetailView(JSONObject object) throws JSONException {
		JSONArray array = object.getJSONArray("formdetail");
		for (int i = 0; i < array.length(); i++) {
			View v = View.inflate(this, R.layout.form_detail_item, null);
			TextView keyView = (TextView) v.findViewById(R.id.item_key);
			JSONObject jsonObject = array.getJSONObject(i);
			String key = jsonObject.getString("name");
			keyView.setText(key);

			TextView valueView = (TextView) v.findViewById(R.id.item_value);
			JSONArray array0 = array.optJSONObject(i).optJSONArray("value");
			String value = array0.optString(0);
			String id = array.getJSONObject(i).getString("id");
			// The id is matched as a substring of the two listed ids. For those fields a value
			// longer than 20 characters keeps only its first 19; for example, a 21-character value
			// shows 19 characters.
			if ("fldQiCaoRQ fldEndTime".contains(id) && value.length() > 20)
				value = value.substring(0, 19);
			if (TextUtils.isEmpty(value))
				continue;
			else {
				if ("fldHgr".equals(id)) {
					// Multi-person entries look like "CN=A\x,B\y". The first part takes the text
					// between '=' and '\', the others take the text before '\', all joined with
					// spaces: "A B". A part with no backslash keeps its text to the end.
					String[] str = value.split(",");
					StringBuffer sb = new StringBuffer();
					if (str.length > 1) {
						for (int j = 0; j < str.length; j++) {
							int end = str[j].indexOf("\\") < 0 ? str[j].length()
									: str[j].indexOf("\\");
							if (j == 0) {
								sb.append(str[j].substring(
										str[j].indexOf("=") + 1,
										end));
							} else {
								sb.append(" ");
								sb.append(str[j].substring(0,
										end));
							}
						}
						valueView.setText(sb.toString());
					} else {
						// A single-part value goes through Util.guolv instead of the
						// name-splitting above.
						valueView.setText(Util.guolv(value));
					}
				} else
					valueView.setText(Util.guolv(value));
				formdetail.addView(v);
			}
		}
	}

	/**
	 * Maps each "idxfiles" entry to a FujianBean with Gson and splits the body (catnum "-1") from
	 * the attachments. It then adds one row per attachment to fujianmulu, or grays the title when
	 * there are none.
	 */
	private void initFujianView(Gson gson, JSONObject object)
			throws JSONException {
		JSONArray array = object.getJSONArray("idxfiles");
		JSONObject jsonObject;
		FujianBean fujianBean;
		for (int i = 0; i < array.length(); i++) {
			jsonObject = array.getJSONObject(i);
			fujianBean = gson.fromJson(jsonObject.toString(), FujianBean.class);
			if ("-1".equals(fujianBean.catnum)) {
				contentZW = fujianBean;
			} else {
				fujianList.add(fujianBean);
			}
		}

		if (fujianList != null && fujianList.size() > 0) {
			((TextView) findViewById(R.id.fujian_title)).setText("附件（"
					+ fujianList.size() + "）");
			for (int j = 0; j < fujianList.size(); j++) {
				// A final copy of the index is needed so each row's listener opens its own
				// attachment.
				final int i = j;
				final View v = View.inflate(this, R.layout.fujian_item, null);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Attachments are looked up in a subdirectory of "download", which differs
						// from the folder dealGongWen uses for the body document. Opening and
						// downloading otherwise follow the same rules as dealGongWen.
						String fileName = Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/download/crv"
								+ "/"
								+ fujianList.get(i).downUrl
								.substring(fujianList.get(i).downUrl
										.lastIndexOf("/") + 1);
						String type = fileName.substring(
								fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
						Class target = null;
						File file = new File(fileName);
						if (file.exists()) {
							if (type.endsWith("doc") || type.endsWith("docx"))
								target = FilePreviewActivity.class;
							else if (type.endsWith("xls")
									|| type.endsWith("xlsx"))
								target = FilePreviewActivity.class;
							else if (type.endsWith("pdf"))
								target = FilePreviewActivity.class;
							else if (type.endsWith("ppt")
									|| type.endsWith("pptx"))
								target = FilePreviewActivity.class;
							else if (type.endsWith("txt"))
								target = FilePreviewActivity.class;
							else if (type.endsWith("png") || type.endsWith("jpg")
									|| type.endsWith("jpeg")
									|| (type.endsWith("bmp")))
								target = FujianDetailActivity.class;
							else {
								Toast.makeText(FormDetailActivity.this,
										"格式不支持，请到PC端查看", Toast.LENGTH_SHORT)
										.show();
								return;
							}
							Intent intent = new Intent(
									FormDetailActivity.this, target);
							intent.putExtra("FILE", fileName);
							intent.putExtra("fileName", fujianList.get(i).name);
							startActivity(intent);
						} else {
							if ("docdocxpptpptxxlsxlsxpdftxtpngjpgjpegbmp"
									.contains(type)) {

								new RxPermissions(FormDetailActivity.this)
										.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE) // WRITE_SETTINGS can't be granted at run time: asking for it only ever reported a denial
										.subscribe(new Consumer<Permission>() {
											@Override
											public void accept(Permission
																	   permission) throws Exception {
												if (permission.granted) {
													fujianTask = new FujianDownloadTask(
															FormDetailActivity.this);
													fujianTask
															.execute(new String[] {
																	fujianList
																			.get(i).downUrl,
																	fujianList
																			.get(i).name });
												} else {
													ToastUtils
															.showOnBetween(
																	"权限禁用后不能查看附件",
																	FormDetailActivity.this);
												}
											}
										});
							} else {
								Toast.makeText(FormDetailActivity.this,
										"格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

				ImageView type_img = (ImageView) v.findViewById(R.id.type_img);
				type_img.setVisibility(View.VISIBLE);
				if (fujianList.get(j).downUrl.endsWith("docx")
						|| fujianList.get(j).downUrl.endsWith("doc"))
					type_img.setBackgroundResource(R.drawable.word_01);
				else if (fujianList.get(j).downUrl.endsWith("xlsx")
						|| fujianList.get(j).downUrl.endsWith("xls"))
					type_img.setBackgroundResource(R.drawable.excel_02);
				else if (fujianList.get(j).downUrl.endsWith("pptx")
						|| fujianList.get(j).downUrl.endsWith("ppt"))
					type_img.setBackgroundResource(R.drawable.ppt_03);
				else if (fujianList.get(j).downUrl.endsWith("pdf"))
					type_img.setBackgroundResource(R.drawable.pdf_05);
				else if (fujianList.get(j).downUrl.endsWith("txt"))
					type_img.setBackgroundResource(R.drawable.txt_06);
				else
					type_img.setBackgroundResource(R.drawable.other);
				TextView name = (TextView) v.findViewById(R.id.title);
				name.setText(fujianList.get(j).name);
				TextView author = (TextView) v.findViewById(R.id.author);
				// As for oversized attachments, author and time are filled in but hidden.
				author.setVisibility(View.GONE);
				author.setText(TextUtils.isEmpty(fujianList.get(j).createuser) ? ""
						: "上传人:"
						+ fujianList.get(j).createuser.replace("CN=", "")
						.replace("/O=crv", ""));
				TextView time = (TextView) v.findViewById(R.id.time);
				time.setVisibility(View.GONE);
				time.setText(fujianList.get(j).createtime);
				fujianmulu.addView(v);
			}
		} else {
			TextView title = (TextView) findViewById(R.id.fujian_title);
			title.setTextColor(Color.GRAY);
			title.setText("附件");
		}
	}

	/**
	 * Turns each "assFiles" entry into a FormBean (unid, name, flowurl) and adds a plain text row
	 * with a 1-pixel black divider below it. Tapping a row opens this activity for that form with
	 * type 9 and is_relation set.
	 */
	private void initRelateForm(JSONObject object) throws JSONException {
		JSONArray array = object.getJSONArray("assFiles");
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			if (relateFormList == null) {
				relateFormList = new ArrayList<FormBean>();
			}
			FormBean formBean = new FormBean();
			// Prefixing "" makes sure each field is stored as a String.
			formBean.setFlowunid("" + jsonObject.getString("unid"));
			formBean.setTitle("" + jsonObject.getString("name"));
			formBean.setFlowurl("" + jsonObject.getString("flowurl"));
			relateFormList.add(formBean);
		}
		if (relateFormList != null & relateFormList.size() > 0) {
			((TextView) findViewById(R.id.relate_title)).setText("关联文档（"
					+ relateFormList.size() + "）");
			for (int i = 0; i < relateFormList.size(); i++) {
				TextView v = new TextView(FormDetailActivity.this);
				final int j = i;
				v.setText(relateFormList.get(i).getTitle());
				v.setTextColor(Color.BLACK);
				v.setBackgroundColor(Color.WHITE);
				v.setPadding(40, 40, 0, 40);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FormDetailActivity.this,
								FormDetailActivity.class);
						intent.putExtra("form", relateFormList.get(j));
						intent.putExtra("type", 9);
						intent.putExtra("is_relation", true);
						startActivity(intent);
					}
				});
				View view = new View(FormDetailActivity.this);
				view.setBackgroundColor(Color.BLACK);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				relateList.addView(v);
				relateList.addView(view, params);
			}
		} else {
			TextView title = (TextView) findViewById(R.id.relate_title);
			title.setTextColor(Color.GRAY);
			title.setText("关联文档");
		}
	}

	/**
	 * Builds the list of documents that link to this one from "passFiles", with the same row
	 * layout and click behaviour as initRelateForm.
	 */
	private void initRelateThisForm(JSONObject object) throws JSONException {
		JSONArray array = object.getJSONArray("passFiles");
		if (relateThisFormList == null) {
			relateThisFormList = new ArrayList<FormBean>();
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			FormBean formBean = new FormBean();
			formBean.setFlowunid("" + jsonObject.getString("unid"));
			formBean.setTitle("" + jsonObject.getString("name"));
			formBean.setFlowurl("" + jsonObject.getString("flowurl"));
			relateThisFormList.add(formBean);
		}
		if (relateThisFormList != null & relateThisFormList.size() > 0) {
			((TextView) findViewById(R.id.relate_this_title)).setText("关联到此文档的文档（"
					+ relateThisFormList.size() + "）");
			for (int i = 0; i < relateThisFormList.size(); i++) {
				TextView v = new TextView(FormDetailActivity.this);
				final int j = i;
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FormDetailActivity.this,
								FormDetailActivity.class);
						intent.putExtra("form", relateThisFormList.get(j));
						intent.putExtra("type", 9);
						intent.putExtra("is_relation", true);
						startActivity(intent);
					}
				});
				v.setText(relateThisFormList.get(i).getTitle());
				v.setTextColor(Color.BLACK);
				v.setBackgroundColor(Color.WHITE);
				v.setPadding(40, 40, 0, 40);
				View view = new View(FormDetailActivity.this);
				view.setBackgroundColor(Color.BLACK);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				relateThisList.addView(v);
				relateThisList.addView(view, params);
			}
		} else {
			TextView title = (TextView) findViewById(R.id.relate_this_title);
			title.setTextColor(Color.GRAY);
			title.setText("关联到此文档的文档");
		}
	}

	/**
	 * Toggles the section that was clicked, chosen by view id. The form and flow sections animate
	 * scaleY and keep their flags in step; the other sections switch visibility by its current
	 * value and show a tip instead when they have no data.
	 */
	public void openOrClose(View v) {
		if (v.getId() == R.id.form_open) {
			if (isFormOpen) {
				// Visibility changes right away, without waiting for the 500 ms shrink animation
				// to finish.
				ObjectAnimator.ofFloat(
						formdetail,
						"scaleY",
						new float[] { 1.0f, 0 })
						.setDuration(500).start();
				formdetail.setVisibility(View.GONE);
				findViewById(R.id.form_img)
						.setBackgroundResource(R.drawable.xia);
				isFormOpen = false;
			} else {
				// The opening animation keeps the animator's default duration, unlike the 500 ms
				// used for closing.
				ObjectAnimator.ofFloat(formdetail, "scaleY", 0, 1).start();
				formdetail.setVisibility(View.VISIBLE);
				findViewById(R.id.form_img)
						.setBackgroundResource(R.drawable.shang);
				isFormOpen = true;
			}
		} else if (v.getId() == R.id.flow_open) {
			if (isYjOpen) {
				ObjectAnimator.ofFloat(flowLayout, "scaleY", 1f, 0)
						.setDuration(500).start();
				findViewById(R.id.flow_img)
						.setBackgroundResource(R.drawable.xia);
				flowLayout.setVisibility(View.GONE);
				isYjOpen = false;
			} else {
				findViewById(R.id.flow_img)
						.setBackgroundResource(R.drawable.shang);
				ObjectAnimator.ofFloat(flowLayout, "scaleY", 0, 1).start();
				flowLayout.setVisibility(View.VISIBLE);
				isYjOpen = true;
			}
		} else if (v.getId() == R.id.zw) {
			// The body section opens only when initFujianView found a catnum "-1" entry.
			if (contentZW == null) {
				showTipsDialog("没有相关正文");
				return;
			}

			if (zwList.getVisibility() == View.VISIBLE) {
				zwList.setVisibility(View.GONE);
				findViewById(R.id.zw_img)
						.setBackgroundResource(R.drawable.xia);
			} else {
				zwList.setVisibility(View.VISIBLE);
				findViewById(R.id.zw_img)
						.setBackgroundResource(R.drawable.shang);
			}

		} else if (v.getId() == R.id.fujian) {
			if (fujianList == null || fujianList.size() == 0) {
				showTipsDialog("没有相关附件");
				return;
			}

			if (fujianmulu.getVisibility() == View.VISIBLE) {
				fujianmulu.setVisibility(View.GONE);
				findViewById(R.id.fujian_img)
						.setBackgroundResource(R.drawable.xia);
			} else {
				fujianmulu.setVisibility(View.VISIBLE);
				findViewById(R.id.fujian_img)
						.setBackgroundResource(R.drawable.shang);
			}

		} else if (v.getId() == R.id.relate) {
			if (relateFormList == null || relateFormList.size() == 0) {
				showTipsDialog("没有相关关联文档");
				return;
			}

			if (relateList.getVisibility() == View.VISIBLE) {
				findViewById(R.id.relate_img)
						.setBackgroundResource(R.drawable.xia);
				relateList.setVisibility(View.GONE);
			} else {
				relateList.setVisibility(View.VISIBLE);
				findViewById(R.id.relate_img)
						.setBackgroundResource(R.drawable.shang);
			}
		} else if (v.getId() == R.id.relate_this) {
			if (relateThisFormList == null || relateThisFormList.size() == 0) {
				showTipsDialog("没有相关关联文档");
				return;
			}

			if (relateThisList.getVisibility() == View.VISIBLE) {
				findViewById(R.id.relate_this_img)
						.setBackgroundResource(R.drawable.xia);
				relateThisList.setVisibility(View.GONE);
			} else {
				relateThisList.setVisibility(View.VISIBLE);
				findViewById(R.id.relate_this_img)
						.setBackgroundResource(R.drawable.shang);
			}

		}else if(v.getId()==R.id.large_fujian){
			// Relies on the count from initLargeFujian, because big_file has no list field to
			// check.
			if (largeFujianSize < 1) {
				showTipsDialog("此文档没有超大附件");
				return;
			}
			if (big_file.getVisibility() == View.VISIBLE) {
				big_file.setVisibility(View.GONE);
				findViewById(R.id.large_fujian_img)
						.setBackgroundResource(R.drawable.xia);
			} else {
				big_file.setVisibility(View.VISIBLE);
				findViewById(R.id.large_fujian_img)
						.setBackgroundResource(R.drawable.shang);
			}
		}
	}
	/**
	 * Builds a new dialog on every call and stores it in ad. The OK handler reads ad when clicked,
	 * so it dismisses whichever tips dialog was shown last.
	 */
	public void showTipsDialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View content = View.inflate(this, R.layout.hint_view_dialog, null);
		((TextView)content.findViewById(R.id.content)).setText(msg);
		content.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ad.isShowing())
					ad.dismiss();
			}
		});
		builder.setView(content);
		ad = builder.show();
	}
	/**
	 * Decides which action buttons appear by substring checks on the "functionbtn" string. A
	 * missing key throws, and onSuccess then skips all rendering. It reads the list type from the
	 * Intent again, which gives the same value as the type field.
	 */
	private void rejectExist(JSONObject object) throws JSONException {
		String btns = object.getString("functionbtn");

		// For to-do forms the operation bar and submit button are shown. Reject and withdraw
		// appear when listed, and "沟通反馈" relabels submit so its click leads to feedback.
		if (getIntent().getIntExtra("type", 0) == OfficeFragment.TODO) {
			findViewById(R.id.operation).setVisibility(View.VISIBLE);
			findViewById(R.id.submit_layout).setVisibility(View.VISIBLE);
			if (btns.contains("驳回")) {
				findViewById(R.id.reject_layout).setVisibility(View.VISIBLE);
			}
			if (btns.contains("撤回"))
				findViewById(R.id.withdraw_layout).setVisibility(View.VISIBLE);
			if (btns.contains("沟通反馈")) {
				submit.setText("沟通反馈");
				submit.setTag("沟通反馈");
			}

		} else if (getIntent().getIntExtra("type", 0) == OfficeFragment.DONE) {
			// For done forms, "终止沟通" shows submit with that label. Reject and withdraw are shown
			// or hidden explicitly depending on whether they are listed.
			if (btns.contains("终止沟通")) {
				findViewById(R.id.operation).setVisibility(View.VISIBLE);
				findViewById(R.id.submit_layout).setVisibility(View.VISIBLE);
				submit.setText("终止沟通");
				submit.setTag("终止沟通");
			}
			if (btns.contains("驳回")) {
				findViewById(R.id.operation).setVisibility(View.VISIBLE);
				findViewById(R.id.reject_layout).setVisibility(View.VISIBLE);
				reject.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.reject_layout).setVisibility(View.GONE);
				reject.setVisibility(View.GONE);
			}

			if (btns.contains("撤回")) {
				findViewById(R.id.operation).setVisibility(View.VISIBLE);
				findViewById(R.id.withdraw_layout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.withdraw_layout).setVisibility(View.GONE);
			}
		} else {
			// For any other type only the submit label may change; no layout visibility is touched
			// here.
			if (btns.contains("终止沟通")) {
				submit.setText("终止沟通");
				submit.setTag("终止沟通");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The form is unlocked before the default back handling closes the screen.
		unlock();
		super.onBackPressed();
	}
	/**
	 * Asks the server to release the form. The result is only logged, failures are ignored, and
	 * nothing waits for the reply.
	 */
	private void unlock() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("flowunid", formBean.getFlowunid());
			obj.put("flowurl", formBean.getFlowurl());
			OANetRequest.netRequestByPostForJson(FormDetailActivity.this,
					Constants.UNLOCK_URL, obj, new OANetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							LogUtils.w("解锁响应数据：" + result);
						}

						@Override
						public void onRequestError(String error) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
