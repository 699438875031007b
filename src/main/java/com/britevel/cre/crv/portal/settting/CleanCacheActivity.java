/*
 * Shows the size of the app's cache folder on external storage and clears it on request.
 * initialData builds the folder path and, if the folder exists, measures it on a worker thread.
 * Cleaning runs on a second thread that calls AppUtils.deleteFolderFile on that folder and clears
 * the news data cache. Both threads report back through mHandler, which updates the label on the
 * main thread, and onDestroy interrupts any thread still running. initialData must run before a
 * clean, because the delete thread uses the file it sets.
 */
package com.britevel.cre.crv.portal.settting;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.news.common.utils.CacheDataUtil;

import java.io.File;

/**
 * 清理缓存
 */
public class CleanCacheActivity extends VanguardActivity {
	private TextView cache_number;// 当前缓存显示
	private ImageButton clean_back;
	private Button btn_clean;

	private String tempPath = "";// 缓存路径
	private File file = null;

	/**
	 * The what codes tell mHandler whether a size result or a finished delete has arrived.
	 */
	private static final int MSG_GET_FLODER_SIZE = 0;
	private static final int MSG_DEL_FINISH = 1;
	/** 后台线程 **/
	private Thread tDeleteFolder, tGetFolderSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initialData();
	}

	public void initView() {
		setContentView(R.layout.clean_cache_layout);
		clean_back = (ImageButton) findViewById(R.id.clean_back);
		clean_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick(v);
			}
		});
		btn_clean = (Button) findViewById(R.id.btn_clean);
		btn_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCleanClick(v);
			}
		});
		cache_number = (TextView) findViewById(R.id.setting_cache_current_number);
	}

	/**
	 * 当前缓存的大小的获取
	 */
	private void initialData() {
		// 获得缓存的目录路径
		tempPath = Environment.getExternalStorageDirectory() + "/" + this.getPackageName() + "/" + "cache";
		// file is set even when the folder is absent, so onCleanClick can still use its path.
		file = new File(tempPath);
		// 如果 路径存在 则获取其 文件大小
		if (file.exists()) {

			tGetFolderSize = new Thread() {
				@Override
				public void run() {
					super.run();
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_GET_FLODER_SIZE;
					// The folder is measured and formatted off the main thread; the formatted text
					// travels to the handler in msg.obj.
					msg.obj = AppUtils.getFormatSize(AppUtils.getFolderSize(file));
					msg.sendToTarget();
				}
			};

			tGetFolderSize.start();
		} else {
			// No thread is started when the folder is missing; the label is set directly.
			cache_number.setText("当前缓存：0M");

		}
	}

	public void onCleanClick(View v) {
		Toast.makeText(this, "正在清理内存，请稍后！", Toast.LENGTH_SHORT).show();

		// 清理缓存的目录
		tDeleteFolder = new Thread() {
			public void run() {
				super.run();
				// Both deletions run in order on this thread, and the finish message is sent only
				// after both return.
				AppUtils.deleteFolderFile(file.getAbsolutePath(), true);
				//删除资讯数据缓存
				CacheDataUtil.getInstance().clearAllData(CleanCacheActivity.this);
				mHandler.sendEmptyMessage(MSG_DEL_FINISH);
			};
		};
		tDeleteFolder.start();
	}

	public void onBackClick(View v) {
		this.finish();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_FLODER_SIZE:
				cache_number.setText("缓存大小:" + msg.obj.toString());
				break;
			case MSG_DEL_FINISH:
				// Shows 0M directly instead of measuring the folder again.
				cache_number.setText("缓存大小:0M");
				Toast.makeText(CleanCacheActivity.this, "清理完毕", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// interrupt only sets the thread's interrupt flag; the work stops only where the code it
		// calls checks that flag.
		if (tGetFolderSize != null && tGetFolderSize.isAlive()) {
			tGetFolderSize.interrupt();
		}
		if (tDeleteFolder != null && tDeleteFolder.isAlive()) {
			tDeleteFolder.interrupt();
		}
	}
}
