/*
 * Shows one employee's contact card built from intent extras, and lets the user dial, text, copy
 * the email address, or save the person into the device contacts. onCreate binds the views, then
 * initialData reads the extras, turns a missing office phone, email or workplace into 无, and greys
 * out the actions whose value is unavailable. Saving runs from the confirm dialog through a
 * READ_CONTACTS request and a name lookup to a WRITE_CONTACTS insert. Each outcome is posted to
 * mHandler, which shows a toast and resets the two flags that decide what the next confirm does.
 */
package com.britevel.cre.crv.portal.addressbook.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.ui.scrollview.PersonalScrollView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PersonalInfoActivity extends VanguardActivity {

	private ImageButton back, addToAddressBook;
	private TextView userName, department, mobile_tv, officePhone_tv, mail_tv, address_tv;
	private ImageView headImg, mobile, sms, officePhone, mail, iv_personal_bg;
	private PersonalScrollView personalScrollView;
	private String employeeChnName, employeeTopTeptDescr, jobJobcodeDescr, employeeMobilePhone, employeeSex,
			employeeOfficePhone, employeeEmailAddr, jobWorkplaceDescr;
	/**
	 * True while a save is in progress: it is set on confirm and cleared by each of the three
	 * handler cases, so a second confirm in the meantime only repeats the saving toast.
	 */
	private boolean isAddedPersonInfo = false;
	/**
	 * Becomes false once the person is found to exist or has been saved, after which confirm only
	 * shows the already-added toast; a failure sets it back to true so the user can retry.
	 */
	private boolean isNeedAdding = true;

	/**
	 * Message codes the save path posts to mHandler, one for each possible outcome.
	 */
	private static final int MSG_PERSON_EXIST = 0;
	private static final int MSG_PERSON_ADDED_SUCCESS = 1;
	private static final int MSG_PERSON_ADDED_FAILED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById searches it.
		setContentView(R.layout.address_book_people_info);
		initView();
		// Runs after initView because it writes the extras into the views bound there.
		initialData();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.setting_back);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();

			}
		});
		personalScrollView = (PersonalScrollView) findViewById(R.id.personalScrollView);
		iv_personal_bg = (ImageView) findViewById(R.id.iv_personal_bg);
		mobile = (ImageView) findViewById(R.id.address_book_mobile_img);
		mobile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onMobileClick();
			}
		});
		sms = (ImageView) findViewById(R.id.address_book_sms_img);
		sms.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onSMSClick();
			}
		});
		officePhone = (ImageView) findViewById(R.id.address_book_office_phone_img);
		officePhone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onOfficePhoneClick();
			}
		});
		addToAddressBook = (ImageButton) findViewById(R.id.addToAddressBook);
		addToAddressBook.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				addToAddressBook();
			}
		});
		mail = (ImageView) findViewById(R.id.address_book_mail_img);
		mail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onMailClick();
			}
		});
		headImg = (ImageView) findViewById(R.id.image_header);
		userName = (TextView) findViewById(R.id.user_name_tv);
		department = (TextView) findViewById(R.id.user_department_tv);
		mobile_tv = (TextView) findViewById(R.id.address_book_mobile);
		officePhone_tv = (TextView) findViewById(R.id.address_book_office_phone);
		mail_tv = (TextView) findViewById(R.id.address_book_mail);
		address_tv = (TextView) findViewById(R.id.address_book_address);
	}

	private void initialData() {
		personalScrollView.setImageView(iv_personal_bg);

		employeeChnName = getIntent().getStringExtra("employeeChnName");
		employeeTopTeptDescr = getIntent().getStringExtra("employeeTopTeptDescr");
		jobJobcodeDescr = getIntent().getStringExtra("jobJobcodeDescr");
		employeeMobilePhone = getIntent().getStringExtra("employeeMobilePhone");
		employeeOfficePhone = getIntent().getStringExtra("employeeOfficePhone");
		employeeEmailAddr = getIntent().getStringExtra("employeeEmailAddr");
		jobWorkplaceDescr = getIntent().getStringExtra("jobWorkplaceDescr");
		employeeSex = getIntent().getStringExtra("employeeSex");// F为女性，M为男性
		userName.setText(employeeChnName);
		department.setText(employeeTopTeptDescr + "  " + jobJobcodeDescr);
		mobile_tv.setText(employeeMobilePhone);
		// A missing office phone is one that is empty or null, "-" or already 无, and it is
		// rewritten to 无. Later checks then only compare against 无: onOfficePhoneClick, the
		// add-button test below and the insert step. Example: "-" is shown as 无 and greys out the
		// dial icon.
		if (TextUtils.isEmpty(employeeOfficePhone) || employeeOfficePhone.equals("-") || employeeOfficePhone.equals("无")) {
			employeeOfficePhone = "无";
			officePhone.setClickable(false);
			officePhone.setBackgroundResource(R.drawable.dial_grey_img);
		}
		officePhone_tv.setText(employeeOfficePhone);
		// The add button is disabled only when both numbers are unusable. Example: mobile 不公开 and
		// office "-" disables it, while mobile 不公开 and office 1234 leaves it enabled. An email
		// address alone does not keep it enabled.
		if ((employeeMobilePhone.equals("不公开") || employeeMobilePhone.equals("无")) && employeeOfficePhone.equals("无")) {
			addToAddressBook.setClickable(false);
			addToAddressBook.setBackgroundResource(R.drawable.add_personal_grey_img);
		}
		// The mobile number is not normalized, so both of its markers are tested here to grey out
		// the dial and SMS icons.
		if (employeeMobilePhone.equals("不公开") || employeeMobilePhone.equals("无")) {
			mobile.setBackgroundResource(R.drawable.dial_grey_img);
			mobile.setClickable(false);
			sms.setBackgroundResource(R.drawable.sms_grey_img);
			sms.setClickable(false);
		}
		// Only an empty or null email becomes 无; onMailClick and the insert step treat 无 as no
		// address.
		if (TextUtils.isEmpty(employeeEmailAddr)) {
			employeeEmailAddr = "无";
			mail.setClickable(false);
			mail.setBackgroundResource(R.drawable.mail_grey_img);
		}
		mail_tv.setText(employeeEmailAddr);
		// The workplace is only displayed, so normalizing it changes just the text shown.
		if (TextUtils.isEmpty(jobWorkplaceDescr)) {
			jobWorkplaceDescr = "无";
		}
		address_tv.setText(jobWorkplaceDescr);
		// A case-insensitive "F" picks the female image; any other value picks the male one.
		int defaultImgId = employeeSex.equalsIgnoreCase("F") ? R.drawable.female_img : R.drawable.male_img;
		headImg.setBackgroundResource(defaultImgId);
	}
	
	// 拨打手机
	public void onMobileClick() {
		// The number is checked again at click time. Only 不公开 and empty are rejected here;
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		if (!employeeMobilePhone.equalsIgnoreCase("不公开") && !TextUtils.isEmpty(employeeMobilePhone)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + employeeMobilePhone));
			startActivity(intent);
		}
	}

	// 发送短信
	public void onSMSClick() {
		if (!employeeMobilePhone.equalsIgnoreCase("不公开") && !TextUtils.isEmpty(employeeMobilePhone)) {
			// The smsto: URI opens a messaging app for this number, and the sms_body extra
			// prefills a greeting that uses the person's name.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + employeeMobilePhone));
			intent.putExtra("sms_body", "Hi，" + employeeChnName + "，你好啊。");
			startActivity(intent);
		}
	}

	// 拨打办公电话
	public void onOfficePhoneClick() {
		// 无 is the marker initialData stores for a missing office phone, so it is the only value
		// rejected here.
		if (employeeOfficePhone.equalsIgnoreCase("无")) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + employeeOfficePhone));
		startActivity(intent);
	}

	// 复制邮箱地址
	public void onMailClick() {
		if (employeeEmailAddr.equalsIgnoreCase("无")) {
			return;
		}
		// Below Honeycomb, the older android.text.ClipboardManager with setText is used. From
		// Honeycomb on, the android.content version takes a ClipData whose label is null.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(employeeEmailAddr);
		} else {
			android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText(null, employeeEmailAddr);
			clip.setPrimaryClip(clipData);
		}
		Toast.makeText(this, "邮箱地址已经复制到粘贴板", Toast.LENGTH_SHORT).show();
	}

	// 将联系人添加到手机通讯录
	public void addToAddressBook() {
		// Only the positive button starts a save; the negative button has a null listener and just
		// dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示").setMessage(employeeChnName + "将会添加到手机通讯录中").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The already-added check comes before the in-progress check, so a
						// finished save is reported even while a new tap arrives.
						if(!isNeedAdding) {
							Toast.makeText(PersonalInfoActivity.this, "你已经添加过该联系人啦！", Toast.LENGTH_SHORT).show();
							return;
						}
						if (!isAddedPersonInfo) {
							Toast.makeText(PersonalInfoActivity.this, "正在保存联系人...", Toast.LENGTH_SHORT).show();
							// The flag is set before the permission request, whose result can
							// arrive later. Taps made before the result therefore land in the else
							// branch instead of starting a second save.
							isAddedPersonInfo = true;

							try {
								// READ_CONTACTS is needed for the isUserExist query. If it is
								// denied, a failure message is sent, so a later confirm can try
								// the save again.
								new RxPermissions(PersonalInfoActivity.this).requestEach(Manifest.permission.READ_CONTACTS).subscribe(new Consumer<Permission>() {
									@Override
									public void accept(Permission permission) throws Exception {
										if (permission.granted) {
											// The lookup matches on display name alone, so a
											// contact with the same name counts as existing even
											// if its numbers differ.
											if (isUserExist(employeeChnName)) {
												mHandler.sendEmptyMessage(MSG_PERSON_EXIST);
											} else {
												try {
													// This starts a second permission request, and the
													// success or failure message comes from that
													// request's callbacks; the catch here covers only
													// exceptions thrown while making the call.
													addPersonToAddressBook(employeeChnName, employeeMobilePhone, employeeOfficePhone, employeeEmailAddr);
												} catch (Exception e) {
													mHandler.sendEmptyMessage(MSG_PERSON_ADDED_FAILED);
												}
											}
										} else {
											mHandler.sendEmptyMessage(MSG_PERSON_ADDED_FAILED);
										}
									}
								});
							}catch (Exception e) {

							}
						} else {
							Toast.makeText(PersonalInfoActivity.this, "正在保存联系人...", Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so toasts and
	 * flag changes run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PERSON_EXIST:
				Toast.makeText(PersonalInfoActivity.this, "联系人已经存在！", Toast.LENGTH_SHORT).show();
				isNeedAdding = false;
				isAddedPersonInfo = false;
				break;
			case MSG_PERSON_ADDED_SUCCESS:
				Toast.makeText(PersonalInfoActivity.this, "联系人已经保存！", Toast.LENGTH_SHORT).show();
				isNeedAdding = false;
				isAddedPersonInfo = false;
				break;
			case MSG_PERSON_ADDED_FAILED:
				Toast.makeText(PersonalInfoActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
				isAddedPersonInfo = false;
				isNeedAdding = true;
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Inserts one empty raw contact and then data rows linked to it by its id: always a name, then
	 * a mobile number, work phone and work email when present. The same ContentValues is cleared
	 * before each row, so columns from one row never carry into the next.
	 */
	private void addPersonToAddressBook(final String name, final String mobile, final String officePhone, final String mail) {
		new RxPermissions(this).requestEach(Manifest.permission.WRITE_CONTACTS).subscribe(new Consumer<Permission>() {
			@Override
			public void accept(Permission permission) throws Exception {
				if (permission.granted) {

					// An empty name fails before any insert, so no empty raw contact is created.
					if (TextUtils.isEmpty(name)) {
						mHandler.sendEmptyMessage(MSG_PERSON_ADDED_FAILED);
						return;
					}
					ContentValues values = new ContentValues();
					// The returned URI ends with the new raw contact's row id, which parseId reads
					// so the data rows can point to it.
					Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
					long rawContactId = ContentUris.parseId(rawContactUri);
					values.clear();

					values.put(Data.RAW_CONTACT_ID, rawContactId);
					values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
					// The name is stored only as GIVEN_NAME, as one string.
					values.put(StructuredName.GIVEN_NAME, name);
					getContentResolver().insert(Data.CONTENT_URI, values);

					// The mobile row is skipped for the values 不公开 and 无. The office phone and email
					// rows are skipped for 无, the value initialData normalizes them to.
					if (!mobile.equalsIgnoreCase("不公开") && !mobile.equalsIgnoreCase("无")) {
						values.clear();
						values.put(Data.RAW_CONTACT_ID, rawContactId);
						values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
						values.put(Phone.NUMBER, mobile);
						values.put(Phone.TYPE, Phone.TYPE_MOBILE);
						getContentResolver().insert(Data.CONTENT_URI, values);
					}

					if (!officePhone.equalsIgnoreCase("无")) {
						values.clear();
						values.put(Data.RAW_CONTACT_ID, rawContactId);
						values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
						values.put(Phone.NUMBER, officePhone);
						// TYPE_WORK separates this row from the mobile row, which has the same
						// MIME type.
						values.put(Phone.TYPE, Phone.TYPE_WORK);
						getContentResolver().insert(Data.CONTENT_URI, values);
					}

					if (!mail.equalsIgnoreCase("无")) {
						values.clear();
						values.put(Data.RAW_CONTACT_ID, rawContactId);
						values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
						values.put(Email.DATA, mail);
						values.put(Email.TYPE, Email.TYPE_WORK);
						getContentResolver().insert(Data.CONTENT_URI, values);
					}
					// Success is reported only after every insert returns. If an insert throws,
					// RxJava passes the exception to the error consumer below, and rows already
					// written stay in place.
					mHandler.sendEmptyMessage(MSG_PERSON_ADDED_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_PERSON_ADDED_FAILED);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				mHandler.sendEmptyMessage(MSG_PERSON_ADDED_FAILED);
			}
		});

	}

	/**
	 * Counts the contacts whose DISPLAY_NAME equals the name exactly; a null name is passed as the
	 * text "null" by String.valueOf. One or more matches gives true, and the cursor is closed
	 * before returning.
	 */
	private boolean isUserExist(String name) {
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.DISPLAY_NAME + "=?",
				new String[] { String.valueOf(name) }, null);
		boolean isExist = cursor.getCount() > 0;
		cursor.close();
		return isExist;
	}

	public void changeHeadImg(View view) {
		// Takes a View so it can act as a click handler, but it only writes a debug log.
		Log.d("changeHeadImg", "click");
	}

}
