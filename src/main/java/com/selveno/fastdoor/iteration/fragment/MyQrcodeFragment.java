/*
 * Shows the signed-in courier's card: a completed-task count and a QR code image, with buttons to
 * save the card to the gallery or share it. Count and QR link come from the launching Intent, or
 * from a courier-status request when either is missing, and both routes end in initData. Saving
 * snapshots the ll_photo view on the UI thread, writes it as a JPEG on a pool thread, and reports
 * back through a main-looper Handler. Sharing fetches courier info once, caches it in courierInfo,
 * and builds the share text from it.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.common.utils.MD5Util;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.AppConfig;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseV5HaveBarFragment;
import com.selveno.fastdoor.iteration.bean.CourierInfoBean;
import com.selveno.fastdoor.iteration.bean.CourierSkillBean;
import com.selveno.fastdoor.iteration.bean.CourierStatusBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.helper.ShareDialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.iteration.util.imageglider.GliderListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 我的二维码 Fragment
 */
public class MyQrcodeFragment extends BaseV5HaveBarFragment<CourierStatusBean> {

	public static final String TITLE = "我的名片";
	public static final String KEY_TASK_COUNT = "key_task_count";
	public static final String KEY_QRCODE = "KEY_QRCODE";

	public static final int MSG_SAVE_FAILED = 17;
	public static final int MSG_SAVE_SUCCESS = 18;

	/**
	 * -1 means "not supplied"; it is the same default used when reading the Intent extra, so
	 * onActivityCreated can tell it apart from a real count of 0.
	 */
	private int task_count = -1;
	private String qrcode;

	private ImageView ivQrcode;

	private TextView tvTaskCount;
	private TextView tvSave;

	private View ll_photo;

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			// Both extras are optional; a missing count stays -1 and a missing link stays null,
			// which sends onActivityCreated down the network path.
			task_count = intent.getIntExtra(KEY_TASK_COUNT, -1);
			qrcode = intent.getStringExtra(KEY_QRCODE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If either value is absent, both are fetched again, so a passed-in count is replaced by
		// the server's one in onSuccess.
		if (task_count == -1 || TextUtils.isEmpty(qrcode)) {
			NetApi.getCourierStatus(mJsonHandler);
		} else {
			initData();
		}
	}

	@Override
	protected void initData() {

		// The count is shown as given, for example 12 gives "...已成交12单".
		tvTaskCount.setText(String.format("飞鸟APP开店，已成交%s单", task_count + ""));

		Glider.load(ivQrcode, qrcode, new GliderListener() {

			@Override
			public void onReady() {
				//显示二维码 给保存按钮添加点击事件
				Logger.d("load the qrcode image completed ... ");
				// The save button is shown and wired only after the image has loaded, and only for
				// a non-empty link, so a save cannot snapshot an empty view.
				if (TextUtils.isEmpty(qrcode)) {
					tvSave.setVisibility(View.GONE);
					tvSave.setOnClickListener(null);
				} else {
					tvSave.setVisibility(View.VISIBLE);
					tvSave.setOnClickListener(MyQrcodeFragment.this);
				}
			}

			@Override
			public void onFailed() {

			}
		});

	}

	@Override
	protected View onInitBarView() {

		View view = View.inflate(getActivity(), R.layout.bar_my_qrcoe, null);
		view.findViewById(R.id.tv_back).setOnClickListener(this);
		view.findViewById(R.id.iv_share).setOnClickListener(this);
		return view;
	}

	@Override
	protected View onInitContentView() {

		View view = View.inflate(getActivity(), R.layout.fragment_my_qrcode, null);
		ivQrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
		tvTaskCount = (TextView) view.findViewById(R.id.tv_task_count);
		tvSave = (TextView) view.findViewById(R.id.tv_save);
		ll_photo = view.findViewById(R.id.ll_photo);

		return view;
	}

	@Override
	protected Class<CourierStatusBean> setResponseClass() {
		return CourierStatusBean.class;
	}

	@Override
	protected void onSuccess(CourierStatusBean response, String rawJsonResponse) {

		CourierStatusBean.CourierStatus data = response.getData();
		if (data == null) {
			return;
		}
		// The four status flags are cached in preferences as a side effect of this request, before
		// the card fields are updated.
		PrefUtil.editor()
				.putInt("courier_status", data.getCourier_status())
					.putInt("audit_status", data.getAudit_status())
					.putInt("guarantee_status", data.getGuarantee_status())
					.putInt("train_status", data.getTrain_status())
					.apply();

		task_count = data.getTask_count();
		qrcode = data.getQrcode();
		// initData is called only after both fields are set, so the text and image always come
		// from the same response.
		initData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_back:
				getActivity().finish();
				break;

			case R.id.iv_share:
				showShareDialogByCourierInfo();
				break;

			// A second check on qrcode here, since the button can only be clicked after a
			// successful load with a non-empty link.
			case R.id.tv_save: {
				if (TextUtils.isEmpty(qrcode)) {
					Tips.tipLong("暂不能保存，请稍后");
				} else {
					saveImage();
				}
			}
			break;
		}

	}

	/**
	 * Filled by the first successful courier-info request and reused for later shares; it stays
	 * null if the response carries no data.
	 */
	private CourierInfoBean.DataEntity courierInfo;

	private void showShareDialogByCourierInfo() {

		if (courierInfo == null) {
			NetApi.getCourierInfo(new BaseFDHandler<CourierInfoBean>(getActivity()) {
				@Override
				protected Class<CourierInfoBean> setResponseClass() {
					return CourierInfoBean.class;
				}

				@Override
				protected void onSuccess(CourierInfoBean response, String rawJsonResponse) {

					courierInfo = response.getData();
					// With no data nothing is cached and no dialog appears, so the next share tap
					// requests again.
					if (courierInfo == null) {
						return;
					}
					showShareDialog();
				}

				@Override
				protected String setHttpTaskName() {
					return "分享 - 获取骑士信息";
				}
			});
		} else {
			showShareDialog();
		}

	}

	private void showShareDialog() {

		String about = courierInfo.getAbout();
		// With no "about" text the summary is built from skill titles joined by commas, e.g.
		// titles A and B give "...提供A,B服务..."; with no skills a fixed errand-service sentence is
		// used.
		if (TextUtils.isEmpty(about)) {
			List<CourierSkillBean> skills = courierInfo.getSkills();
			if (skills != null && skills.size() > 0) {
				StringBuilder builder = new StringBuilder();
				int size = skills.size();
				for (int i = 0; i < size; i++) {
					builder.append(skills.get(i).getTitle());
					if (i != size - 1) {
						builder.append(",");
					}
				}
				about = "我加入飞鸟骑士团啦，我可以为大家提供" + builder.toString() + "服务，欢迎大家选我！";
			} else {
				about = "我加入飞鸟骑士团啦，我可以为大家提供跑腿服务，欢迎大家选我！";
			}
		}

		String name = courierInfo.getName();
		// The display name falls back from the server value to the cached "name" preference, then
		// to "user_nickname".
		if (TextUtils.isEmpty(name)) {
			name = PrefUtil.getString("name");
			if (TextUtils.isEmpty(name)) {
				name = PrefUtil.getString("user_nickname");
			}
		}

		ShareDialogHelper.showShareDialog(
				getActivity(),
				"骑士" + name + "的微名片，请惠存",
				about,
				NetHelper.getHostUrl() + "/flow/view/courier_home?courier_id=" + PrefUtil.getInt("user_id", 0),
				courierInfo.getHead_portrait_url(),
				R.drawable.morentouxiang
		);

	}

	private void saveImage() {
		progressDialog = DialogHelper.showProgressDialog(getActivity(), "正在保存...");
		ll_photo.setDrawingCacheEnabled(true);
		// The file name is the MD5 of the QR link, so the same link always maps to the same file
		// and a repeat save skips writing.
		final String fileName = MD5Util.encryptToMD5(qrcode) + ".jpg";
		final File myCaptureFile = new File(AppConfig.getDownloadDirPath(), fileName);
		if (!myCaptureFile.exists()) {
			// The drawing cache is read here on the UI thread; only the resulting Bitmap is handed
			// to the pool thread.
			final Bitmap drawingCache = ll_photo.getDrawingCache();
			FdCommon.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						// JPEG at quality 60; the stream is closed and nulled on success so the
						// finally block only closes it after a failure.
						drawingCache.compress(Bitmap.CompressFormat.JPEG, 60, bos);
						bos.flush();
						bos.close();
						bos = null;
						// Runs on the pool thread; it only posts to the main-looper handler for UI
						// work.
						notifySaveSuccess(fileName, myCaptureFile);
					} catch (Exception e) {
						e.printStackTrace();
						Message.obtain(handler, MSG_SAVE_FAILED).sendToTarget();
					} finally {
						if (bos != null) {
							try {
								bos.close();
							} catch (IOException ignored) {
							}
						}
					}
				}
			});
		} else {
			Logger.d("图片已存在...");
			// An existing file is still inserted into the gallery again, and the progress dialog
			// is dismissed here as well as in the handler.
			notifySaveSuccess(fileName, myCaptureFile);
			DialogHelper.dismiss(progressDialog);
		}
	}

	private void notifySaveSuccess(String fileName, File myCaptureFile) {

		try {
			String absolutePath = myCaptureFile.getAbsolutePath();
			// insertImage adds the file to the media store under fileName; its
			// FileNotFoundException is the only failure caught here and is turned into
			// MSG_SAVE_FAILED.
			MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), absolutePath, fileName, "");
			// 最后通知图库更新
			getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + absolutePath )));
			Logger.d("absolutePath = " + absolutePath);
			Message.obtain(handler, MSG_SAVE_SUCCESS).sendToTarget();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Message.obtain(handler, MSG_SAVE_FAILED).sendToTarget();
		}
	}

	/**
	 * Bound to the main looper, so messages from the pool thread run their toasts and view changes
	 * on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
				case MSG_SAVE_FAILED: {
					Tips.tipLong("保存失败");
					// Both outcomes turn the drawing cache off again, which saveImage turned on,
					// and close the progress dialog.
					ll_photo.setDrawingCacheEnabled(false);
					DialogHelper.dismiss(progressDialog);
					break;
				}
				case MSG_SAVE_SUCCESS: {
					Tips.tipLong("保存成功，请查看相册");
					ll_photo.setDrawingCacheEnabled(false);
					DialogHelper.dismiss(progressDialog);
					break;
				}
			}
		}
	};

	@Override
	protected String setHttpTaskName() {
		return "获取骑士状态";
	}

}
