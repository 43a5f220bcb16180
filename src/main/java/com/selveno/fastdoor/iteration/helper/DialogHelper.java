package com.selveno.fastdoor.iteration.helper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selveno.common.utils.DipUtils;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.CityBean;
import com.selveno.fastdoor.iteration.bean.CityInfoBean;
import com.selveno.fastdoor.iteration.bean.ProvinceBean;
import com.selveno.fastdoor.iteration.interf.OnCityPickedListener;
import com.selveno.fastdoor.iteration.interf.OnInputHostListener;
import com.selveno.fastdoor.iteration.interf.OnItemPickedListener;
import com.selveno.fastdoor.iteration.interf.OnMonthPickedListener;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.iteration.util.XmlUtil;
import com.selveno.fastdoor.iteration.view.MyNumberPicker;

import java.util.Calendar;
import java.util.List;

/**
 * Description: dialog帮助类 <br/>
 */
public class DialogHelper {

	/**Dialog上的取消按钮ID*/
	public static final int wDialogCancelId = R.id.tv_dialog_cancel;
	/**Dialog上的确定按钮ID*/
	public static final int wDialogSureId = R.id.tv_dialog_sure;

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private DialogHelper() {
		// no instance
	}

	/**
	 * 显示任何Dialog
	 */
	public static void show(Dialog dialog) {
		// Null is ignored, and a dialog that is already showing is not shown a second time.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 消除任何Dialog
	 */
	public static void dismiss(Dialog dialog) {
		// A no-op for null, hidden or windowless dialogs, so callers can dismiss without checking
		// state first.
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示加载dialog
	 * 
	 * @param progressDialog 不为null则更新已存在的dialog
	 * @param context    若progressDialog为null，则需要传入context
	 * @param msg the content of the dialog
	 * @return the showing progress dialog
	 */
	public static ProgressDialog showProgressDialog(ProgressDialog progressDialog, Context context, String msg) {
		// Only a new dialog gets these settings. A dialog passed back in keeps the settings it was
		// created with and only its message is replaced.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context, getDefaultTheme());
			progressDialog.setTitle(null);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(false);
			// The progress dialog cannot be closed with back, so the caller must dismiss it.
			progressDialog.setCancelable(false);
			progressDialog.setOnCancelListener(null);
			progressDialog.show();
		} else {
			progressDialog.setMessage(msg);
			show(progressDialog);
		}
		return progressDialog;
	}

	/**
	 * 显示加载dialog
	 * 
	 * @param progressDialog 不为null则更新已存在的dialog
	 * @param context    若progressDialog为null，则需要传入context
	 * @return the showing progress dialog
	 */
	public static ProgressDialog showProgressDialog(ProgressDialog progressDialog, Context context) {
		return showProgressDialog(progressDialog, context, "请稍后...");
	}

	/**
	 * 显示加载dialog
	 * 
	 * @param context cannot be null
	 * @param msg the content of the dialog
	 * @return the showing progress dialog
	 */
	public static ProgressDialog showProgressDialog(Context context, String msg) {
		return showProgressDialog(null, context, msg);
	}

	/**
	 * 显示加载dialog
	 * 
	 * @param context cannot be null
	 * @return the showing progress dialog
	 */
	public static ProgressDialog showProgressDialog(Context context) {
		return showProgressDialog(context, "请稍后...");
	}

	/**
	 * 显示底部Dialog的AlertDialog 默认可取消 <br/>
	 * 
	 * @param context
	 * @param contentView
	 * @return the alert dialog to show
	 */
	public static AlertDialog showBottomAlertDialog(Context context, View contentView) {
		// Bottom-aligned, slides with AnimBottom, and has zero margins so it can span the window
		// width.
		return showCustomAlertDialog(context, contentView, true, Gravity.BOTTOM, R.style.AnimBottom, 0, 0, 0, 0);
	}
	
	/**
	 * 显示一个自定义view的dialog,默认可以取消
	 * 
	 * @param context cannot be null
	 * @return the alert dialog to show
	 */
	public static AlertDialog showCustomAlertDialog(Context context, View contentView) {
		return showCustomAlertDialog(context, contentView, true);
	}

	/**
	 * 显示一个自定义view的dialog
	 * 
	 * @param context cannot be null
	 * @param contentView the content of the dialog
	 * @param canCancel 是否可取消
	 * @return the alert dialog to show
	 */
	public static AlertDialog showCustomAlertDialog(Context context, View contentView, boolean canCancel) {
		// Centered with no custom animation (0) and 15dip left and right margins.
		return showCustomAlertDialog(context, contentView, canCancel, Gravity.CENTER, 0, 15, 0, 15, 0);
	}

	/**
	 * 显示一个自定义view的dialog
	 * 
	 * @param context 传入的activity不能为null且activity不能被finished
	 * @param contentView the content of the dialog 不能为null
	 * @param canCancel 是否可取消
	 * @param gravity the gravity of the dialog. <br/>
	 *            eg: Gravity.BOTTOM/Gravity.TOP/Gravity.CENTER...
	 * @param windowAnimations the animations res id of the dialog
	 * @param leftSpaceInDip the dialog view's left space in dip
	 * @param topSpaceInDip the dialog view's top space in dip
	 * @param rightSpaceInDip the dialog view's right space in dip
	 * @param bottomSpaceInDip the dialog view's bottom space in dip
	 * @return the alert dialog to show
	 */
	public static AlertDialog showCustomAlertDialog(Context context, View contentView, boolean canCancel, int gravity, int windowAnimations,
			int leftSpaceInDip, int topSpaceInDip, int rightSpaceInDip, int bottomSpaceInDip) {
		if (context == null) {
			Logger.e("the context to create dialog is null");
			return null;
		}

		// Zero or negative spacing becomes 0 px without calling dip2px, so a negative margin never
		// reaches the builder.
		int leftSpaceInPx = leftSpaceInDip <= 0 ? 0 : DipUtils.dip2px(context, leftSpaceInDip);
		int topSpaceInPx = topSpaceInDip <= 0 ? 0 : DipUtils.dip2px(context, topSpaceInDip);
		int rightSpaceInPx = rightSpaceInDip <= 0 ? 0 : DipUtils.dip2px(context, rightSpaceInDip);
		int bottomSpaceInPx = bottomSpaceInDip <= 0 ? 0 : DipUtils.dip2px(context, bottomSpaceInDip);
		
		AlertDialog alertDialog = new AlertDialog.Builder(context).setView(contentView, leftSpaceInPx, topSpaceInPx, rightSpaceInPx, bottomSpaceInPx)
				.setCancelable(canCancel).create();
		Window window = alertDialog.getWindow();
		if (window != null) {
			// A fully transparent window background, so only the content view's own background is
			// drawn.
			window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
			window.setGravity(gravity);
			// 0 means no animation resource; the window keeps its default animation.
			if (windowAnimations != 0) {
				window.setWindowAnimations(windowAnimations);
			}
		}

		// The dialog is already built here but is not shown for a finishing activity. Callers get
		// null and must allow for it.
		if (context instanceof Activity && ((Activity)context).isFinishing()) {
			Logger.e("the activity to show the dialog is finished , will not show it.");
			return null;
		}
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * 显示全屏的dialog，不可取消
	 * 
	 * @param context 传入的activity不能为null且activity不能被finished
	 * @param contentView the content of the dialog 不能为null
	 * @return the showing dialog
	 */
	public static Dialog showFullScreenDialog(Context context, View contentView) {
		return showFullScreenDialog(context, contentView, R.style.Dialog_Fullscreen);
	}

	/**
	 * 显示全屏的dialog，不可取消
	 * 
	 * @param context 传入的activity不能为null且activity不能被finished
	 * @param contentView the content of the dialog
	 * @param styleId 不能为0
	 * @return the showing dialog
	 */
	public static Dialog showFullScreenDialog(Context context, View contentView, int styleId) {
		// The style must not be 0. The dialog is non-cancelable by both back and outside touch, so
		// the content view must offer its own way to dismiss it.
		final Dialog dialog = new Dialog(context, styleId);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		if (window != null) {
			// FLAG_FORCE_NOT_FULLSCREEN keeps screen decorations such as the status bar visible
			// even if the style asks for fullscreen.
			window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		dialog.show();
		return dialog;
	}

	/**
	 * 显示警告框
	 * 
	 * @param context 传入的activity不能为null且activity不能被finished
	 * @param title the title
	 * @param msg the message of the dialog
	 * @param canCancel 是否可取消
	 * @param cancelText 左边取消按钮文字
	 * @param cancelListener 左边取消按钮点击事件
	 * @param sureText 右边确定按钮文字
	 * @param sureListener 右边确定按钮点击事件
	 * @param sureTag 右边按钮的tag, if null donot set the tag
	 * @param leftAndRightSpacingInDip the left and right space of the dialog
	 * @return the showing dialog
	 */
	public static AlertDialog showWarningDialog(Context context, final CharSequence title, final CharSequence msg, boolean canCancel,
			final CharSequence cancelText, final View.OnClickListener cancelListener, final CharSequence sureText,
			final View.OnClickListener sureListener, Object sureTag, int leftAndRightSpacingInDip) {
		if (context == null) {
			Logger.e("the context to create dialog is null");
			return null;
		}
		
		final AlertDialog alertDialog = new AlertDialog.Builder(context).setCancelable(canCancel).create();
		View view = View.inflate(context, R.layout.dialog_warning, null);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_dialog_msg)).setText(msg);
		TextView cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		cancel.setText(cancelText);
		// The caller's listener runs first, and the dialog is then dismissed whether or not a
		// listener was given.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				dismiss(alertDialog);
			}
		});
		TextView sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		sure.setText(sureText);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(v);
				}
				dismiss(alertDialog);
			}
		});

		// Stored as the plain view tag of the sure button, so sureListener can read it back with
		// v.getTag().
		if (sureTag != null) {
			sure.setTag(sureTag);
		}

		// Converted directly, without the zero-or-negative clamp used in showCustomAlertDialog.
		int leftAndRightSpacing = DipUtils.dip2px(context, leftAndRightSpacingInDip);
		alertDialog.setView(view, leftAndRightSpacing, 0, leftAndRightSpacing, 0);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));

		// Same finishing check as showCustomAlertDialog; a null return means nothing was shown.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			Logger.e("the activity to show the dialog is finished , will not show it.");
			return null;
		}
		alertDialog.show();
		return alertDialog;
	}

    /**
     * 显示账户登录框，输入的账号、密码、验证码通过确定按钮的tag传出
     */
	public static AlertDialog showOutAccountDialog(Context context, final CharSequence title, final int pid, final String cookie, boolean canCancel,
                                          final CharSequence cancelText, final View.OnClickListener cancelListener, final CharSequence sureText,
                                          final View.OnClickListener sureListener, Object sureTag, int leftAndRightSpacingInDip) {
        if (context == null) {
            Logger.e("the context to create dialog is null");
            return null;
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(context).setCancelable(canCancel).create();
        View view = View.inflate(context, R.layout.dialog_out_account, null);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        // The three inputs are read only when the sure button is clicked, not when the dialog is
        // built.
        final EditText et_name= (EditText) view.findViewById(R.id.et_name);
        final EditText et_psd= (EditText) view.findViewById(R.id.et_psd);
        final EditText et_code= (EditText) view.findViewById(R.id.et_code);
        ImageView iv_code= (ImageView) view.findViewById(R.id.iv_code);

        TextView cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss(alertDialog);
            }
        });
        TextView sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        sure.setText(sureText);
        // The typed account, password and code are stored as keyed tags on the clicked view, under
        // R.id.out_name, R.id.out_psd and R.id.out_code. This happens just before sureListener
        // runs and only when it is non-null. The keyed tags do not overwrite the plain sureTag.
        // The values are raw text, untrimmed and possibly empty.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener != null) {
                    v.setTag(R.id.out_name, et_name.getText().toString());
                    v.setTag(R.id.out_psd, et_psd.getText().toString());
                    v.setTag(R.id.out_code, et_code.getText().toString());
                    sureListener.onClick(v);
                }
                dismiss(alertDialog);
            }
        });

        if (sureTag != null) {
            sure.setTag(sureTag);
        }

        int leftAndRightSpacing = DipUtils.dip2px(context, leftAndRightSpacingInDip);
        alertDialog.setView(view, leftAndRightSpacing, 0, leftAndRightSpacing, 0);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            Logger.e("the activity to show the dialog is finished , will not show it.");
            return null;
        }
        alertDialog.show();
        return alertDialog;
    }

	/**
	 * 显示警告框
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param canCancel
	 *            是否可取消
	 * @param cancelText
	 *            左边取消按钮文本
	 * @param cancelListener
	 * @param sureText
	 *            右边确定按钮文本
	 * @param sureListener
	 * @return the alert dialog to show
	 */
	public static AlertDialog showWarningDialog(Context context, CharSequence title, CharSequence msg, boolean canCancel, CharSequence cancelText,
			View.OnClickListener cancelListener, CharSequence sureText, View.OnClickListener sureListener) {
		// Defaults to no sure tag and 10dip side spacing.
		return showWarningDialog(context, title, msg, canCancel, cancelText, cancelListener, sureText, sureListener, null, 10);
	}

    /**
     * 显示账户登录框
     */
	public static AlertDialog showOutAccountDialog(Context context, CharSequence title, int pid, final String cookie, boolean canCancel, CharSequence cancelText,
                                          View.OnClickListener cancelListener, CharSequence sureText, View.OnClickListener sureListener) {
        // Defaults to no sure tag and 40dip side spacing.
        return showOutAccountDialog(context, title, pid, cookie, canCancel, cancelText, cancelListener, sureText, sureListener, null, 40);
    }

	/**
	 * 显示警告框
	 * 
	 * @param context
	 * @param msg
	 * @param sureListener
	 *            确定按钮的点击事件
	 * @return the alert dialog to show
	 */
	public static AlertDialog showWarningDialog(Context context, String msg, View.OnClickListener sureListener) {
		return showWarningDialog(context, "提示", msg, sureListener);
	}

	/**
	 * 显示警告框
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param sureListener
	 *            确定按钮的点击事件 有取消按钮
	 * @return the alert dialog to show
	 */
	public static AlertDialog showWarningDialog(Context context, CharSequence title, CharSequence msg, View.OnClickListener sureListener) {
		return showWarningDialog(context, title, msg, true, "取消", null, "确定", sureListener);
	}

	/**
	 * 显示警告框
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param cancelText
	 *            左边取消按钮的文字
	 * @param sureText
	 *            右边确定按钮的文字
	 * @param sureListener
	 *            右边确定按钮的监听
	 * @return the alert dialog to show
	 */
	public static AlertDialog showWarningDialog(Context context, CharSequence title, CharSequence msg, CharSequence cancelText, CharSequence sureText,
			View.OnClickListener sureListener) {
		return showWarningDialog(context, title, msg, true, cancelText, null, sureText, sureListener);
	}

	/**
	 * 显示警告框
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param cancelText
	 * @param cancleListener
	 * @param sureText
	 * @param sureListener
	 * @return the alert dialog to show
	 */
	public static AlertDialog showWarningDialog(Context context, CharSequence title, CharSequence msg, CharSequence cancelText,
			View.OnClickListener cancleListener, CharSequence sureText, View.OnClickListener sureListener) {
		return showWarningDialog(context, title, msg, true, cancelText, cancleListener, sureText, sureListener);
	}

	/**
	 * 显示警告框
	 * 
	 * @param context
	 * @param msg
	 * @param cancelText
	 * @param sureText
	 * @param sureListener
	 * @return the alert dialog to show
	 */
	public static AlertDialog showWarningDialog(Context context, CharSequence msg, CharSequence cancelText, CharSequence sureText,
			View.OnClickListener sureListener) {
		return showWarningDialog(context, "提示", msg, true, cancelText, null, sureText, sureListener);
	}

	/**
	 * 显示警告框
	 * 
	 * @param context
	 * @param cancleListener
	 *            取消按钮的点击事件
	 * @param sureListener
	 *            确定按钮的点击事件
	 * @return the alert dialog to show
	 */
	public static AlertDialog showWarningDialog(Context context, View.OnClickListener cancleListener, View.OnClickListener sureListener) {
		// A fixed text asking whether to recalculate the price. The confirm button reads "确认"
		// here, not "确定".
		return showWarningDialog(context, "提示", "计价异常,是否重新计价?", true, "取消", cancleListener, "确认", sureListener);
	}

	/**
	 * 显示警告框
	 * 
	 * @param context
	 * @param msg
	 * @param sureListener
	 *            确定按钮的点击事件
	 * @param sureTag
	 *            确定按钮的tag
	 * @return the alert dialog to show
	 */
	public static AlertDialog showWarningDialog(Context context, CharSequence msg, View.OnClickListener sureListener, Object sureTag) {
		// Same defaults as the four-argument overload, plus a tag on the sure button.
		return showWarningDialog(context, "提示", msg, true, "取消", null, "确定", sureListener, sureTag, 10);
	}

	/**
	 * 显示一个按钮的弹框
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param btnText
	 * @param canCancel
	 *            是否可取消
	 * @return the alert dialog to show
	 */
	public static AlertDialog showSingleButtonDialog(Context context, CharSequence title, CharSequence msg, CharSequence btnText, boolean canCancel) {
		if (context == null) {
			Logger.e("the context to create dialog is null");
			return null;
		}

		// Reuses the warning layout. Hiding the cancel button and the center divider leaves a
		// single button.
		View view = View.inflate(context, R.layout.dialog_warning, null);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_dialog_msg)).setText(msg);
		view.findViewById(R.id.tv_dialog_cancel).setVisibility(View.GONE);
		view.findViewById(R.id.view_bottom_center_line).setVisibility(View.GONE);
		TextView sureBtn = (TextView) view.findViewById(R.id.tv_dialog_sure);
		sureBtn.setText(btnText);
		
		// These 15 values are passed to setView as pixels, not converted from dip like the other
		// builders.
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(view, 15, 0, 15, 0).setCancelable(canCancel).create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		dialog.getWindow().setGravity(Gravity.CENTER);
		// The button only dismisses; this overload takes no click listener.
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.dismiss(dialog);
			}
		});
		
		if (context instanceof Activity && ((Activity)context).isFinishing()) {
			Logger.e("the activity to show the dialog is finished , will not show it.");
			return null;
		}
		dialog.show();
		return dialog;
	}

	/**
	 * 显示一个按钮的弹框
	 * 
	 * @param context cannot be null
	 * @param title
	 * @param msg
	 * @param btnText
	 * @param canCancel 是否可取消
	 * @param listener 监听
	 * @return the alert dialog to show
	 */
	public static AlertDialog showSingleButtonDialog(Context context, CharSequence title, CharSequence msg, CharSequence btnText, boolean canCancel,
			final View.OnClickListener listener) {
		if (context == null) {
			Logger.e("the context to create dialog is null");
			return null;
		}

		View view = View.inflate(context, R.layout.dialog_warning, null);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_dialog_msg)).setText(msg);
		view.findViewById(R.id.tv_dialog_cancel).setVisibility(View.GONE);
		view.findViewById(R.id.view_bottom_center_line).setVisibility(View.GONE);
		TextView sureBtn = (TextView) view.findViewById(R.id.tv_dialog_sure);
		sureBtn.setText(btnText);
		
		// Uses the alert_dialog style and no spacing, unlike the overload above.
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.alert_dialog).setView(view).setCancelable(canCancel).create();
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
			window.setGravity(Gravity.CENTER);
		}
		sureBtn.setOnClickListener(new View.OnClickListener() {

			// The dialog is dismissed before the listener runs, the reverse of the order in
			// showWarningDialog.
			@Override
			public void onClick(View v) {
				DialogHelper.dismiss(dialog);
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		
		if (context instanceof Activity && ((Activity)context).isFinishing()) {
			Logger.e("the activity to show the dialog is finished , will not show it.");
			return null;
		}
		dialog.show();
		return dialog;
	}
	
	/**
	 * 显示一个按钮的弹框 默认可取消
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @return the alert dialog to show
	 */
	public static AlertDialog showSingleButtonDialog(Context context, String title, String msg) {
		// Cancelable, with "我知道了" as the only button text.
		return showSingleButtonDialog(context, title, msg, "我知道了", true);
	}

	/**
	 * 显示日期选择的dialog
	 * 
	 * @param context
	 * @param onDateSetListener
	 */
	public static void showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener onDateSetListener) {
		// A minDate of 0 is at or below the 1000 threshold, so no minimum date is set.
		showDatePickerDialog(context, 0L, onDateSetListener);
	}

	/**
	 * 显示日期选择的窗口
	 * 
	 * @param context
	 * @param minDate
	 * @param onDateSetListener
	 */
	public static void showDatePickerDialog(Context context, long minDate, DatePickerDialog.OnDateSetListener onDateSetListener) {
		// A year of 0 makes the picker open on today's date.
		showDatePickerDialog(context, minDate, 0, 0, 0, onDateSetListener);
	}

	/**
	 * show the date picker dialog
	 * 
	 * @param context cannot be null
	 * @param year the year on the showing , if <= 0 chosen the current date
	 * @param monthOfYear the monthOfYear on the showing , start with 0 , if out of 0~11 chosen 0
	 * @param dayOfMonth the dayOfMonth on the showing , start with 1 , if out of 1~31 chosen 1
	 * @param onDateSetListener cannot be null
	 */
	public static void showDatePickerDialog(Context context, int year, int monthOfYear, int dayOfMonth, DatePickerDialog.OnDateSetListener onDateSetListener) {
		showDatePickerDialog(context, 0L, year, monthOfYear, dayOfMonth, onDateSetListener);
	}

	/**
	 *  显示日期选择的窗口
	 * 
	 * @param context
	 * @param minDate 最小时间，毫秒 <= 1000 表示没有最小值
	 * @param year the year on the showing , if <= 0 chosen the current date
	 * @param monthOfYear the monthOfYear on the showing , start with 0 , if out of 0~11 chosen 0
	 * @param dayOfMonth the dayOfMonth on the showing , start with 1 , if out of 1~31 chosen 1
	 * @param onDateSetListener cannot be null
	 */
	public static void showDatePickerDialog(Context context, long minDate, int year, int monthOfYear, int dayOfMonth,
			DatePickerDialog.OnDateSetListener onDateSetListener) {
		// When the year is not positive, all three fields are replaced with today's date and the
		// given month and day are ignored.
		if (year <= 0) {
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			monthOfYear = calendar.get(Calendar.MONTH);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		}

		// An out-of-range month falls back to 0 rather than to the nearest bound, so 12 becomes
		// January, not December.
		if (monthOfYear < 0 || monthOfYear > 11) {
			monthOfYear = 0;
		}

		// Only the 1..31 range is checked here, not the length of the chosen month.
		if (dayOfMonth < 1 || dayOfMonth > 31) {
			dayOfMonth = 1;
		}

		DatePickerDialog datePicker = new DatePickerDialog(context, getDefaultTheme(), onDateSetListener, year, monthOfYear, dayOfMonth);
		datePicker.setCanceledOnTouchOutside(true);
		// The minimum is set one second before minDate. The 1000 ms threshold keeps that result
		// above zero. For example, 1000 sets no minimum and 5000 sets 4000.
		if (minDate > 1000) {
			datePicker.getDatePicker().setMinDate(minDate - 1000);
		}
		show(datePicker);
	}
	
	/**
	 * From Lollipop on, the app's progress_dialog style is used; older versions use the Holo light
	 * alert theme.
	 */
	private static int getDefaultTheme() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.style.progress_dialog : android.app.AlertDialog.THEME_HOLO_LIGHT;
	}

	/**
	 * show month picker dialog
	 * 
	 * @param context
	 * @param maxDate
	 *            最大时间，单位毫秒，年份从 min(2015, 该时间的年份) 开始
	 * @param year
	 *            number picker on the showing , if <= 0 chosen current year and month
	 * @param month
	 *            number picker on the showing, start from 0 , if < 0 chosen 0
	 * @param onMonthPickedListener
	 */
	public static void showMonthPickerDialog(Context context, long maxDate, int year, int month, final OnMonthPickedListener onMonthPickedListener) {
		View view = View.inflate(context, R.layout.dialog_month_picker, null);
		TextView btnCancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView btnSubmit = (TextView) view.findViewById(R.id.tv_submit);
		final MyNumberPicker numberPickerYear = (MyNumberPicker) view.findViewById(R.id.number_picker_year);
		final MyNumberPicker numberPickerMonth = (MyNumberPicker) view.findViewById(R.id.number_picker_month);

		// The same green divider, 0.5dip thick, is used on both pickers.
		int color = ResUtil.getColor(R.color.qf_green);
		int height = DipUtils.dip2px(context, 0.5f);
		numberPickerYear.setDividerColorAndHeight(color, height);
		numberPickerMonth.setDividerColorAndHeight(color, height);

		Calendar calendar = Calendar.getInstance();
		int currentYear, currentMonth;
		// A non-positive year selects the current year and month, ignoring the month argument.
		if (year <= 0) {
			currentYear = calendar.get(Calendar.YEAR);
			currentMonth = calendar.get(Calendar.MONTH);
		} else {
			currentYear = year;
			currentMonth = month;
		}

		// Only negative months are clamped. A month above 11 matches no index below and leaves the
		// month picker on January.
		if (currentMonth < 0) {
			currentMonth = 0;
		}

		int yearStartVal;
		int yearEndVal;
		int yearCurrentIndex = 0;

		// The same Calendar is reused, so from here on it holds maxDate, not the current time.
		calendar.setTimeInMillis(maxDate);
		int maxYear = calendar.get(Calendar.YEAR);
		// The year range runs from min(2015, maxYear) to maxYear. For example, a maxDate in 2018
		// gives "2015" to "2018" (4 entries), and a maxDate in 2012 gives only "2012".
		int minYear = Math.min(2015, maxYear);
		yearStartVal = 0;
		yearEndVal = maxYear - minYear;

		final String[] yearValues = new String[yearEndVal - yearStartVal + 1];
		// A year outside this range matches no entry, so the index stays 0 and the first year is
		// preselected.
		for (int k = yearStartVal; k <= yearEndVal; k++) {
			int current = k + minYear;
			yearValues[k] = String.valueOf(current);
			if (current == currentYear) {
				yearCurrentIndex = k;
			}
		}
		// The picker values are indices into yearValues; the actual year is recovered from the
		// displayed string when the submit button is clicked.
		numberPickerYear.setDisplayedValues(yearValues);
		numberPickerYear.setMinValue(0);
		numberPickerYear.setMaxValue(yearValues.length - 1);
		numberPickerYear.setValue(yearCurrentIndex);

		String[] monthValues = new String[12];
		int monthCurrentIndex = 0;
		for (int k = 0; k < 12; k++) {
			int current = k + 1;
			// Shown 1-based ("1".."12"), but the picker value and the reported month are 0-based.
			monthValues[k] = String.valueOf(current);
			if (k == currentMonth) {
				monthCurrentIndex = k;
			}
		}
		numberPickerMonth.setDisplayedValues(monthValues);
		numberPickerMonth.setMinValue(0);
		numberPickerMonth.setMaxValue(monthValues.length - 1);
		numberPickerMonth.setValue(monthCurrentIndex);

		// showCustomAlertDialog may return null for a finishing activity; dismiss(null) below is
		// then a no-op.
		final AlertDialog dialog = showCustomAlertDialog(context, view, true);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons dismiss the dialog. Only the submit button, and only with a
				// listener, reports a result.
				dismiss(dialog);
				int id = v.getId();
				if (id != R.id.tv_submit) {
					return;
				}

				if (onMonthPickedListener == null) {
					return;
				}

				int numberPickerYearValueIndex = numberPickerYear.getValue();
				int numberPickerMonthValueIndex = numberPickerMonth.getValue();
				// Reports the real year number and the 0-based month, for example 2017 and 0 for
				// January 2017.
				onMonthPickedListener.onMonthPicked(Integer.valueOf(yearValues[numberPickerYearValueIndex]), numberPickerMonthValueIndex);
			}
		};
		btnCancel.setOnClickListener(listener);
		btnSubmit.setOnClickListener(listener);
	}

	/**
	 * show item picker dialog
	 * 
	 * @param context
	 * @param itemValues picker 所显示的选项
	 * @param currentIndex 选值框所默认显示的item下标
	 * @param onItemPickedListener 点击确定的监听
	 * @param onCancelClickListener 点击取消的监听
	 */
	public static void showItemPickerDialog(Context context, final String[] itemValues, int currentIndex,
			final OnItemPickedListener onItemPickedListener, final View.OnClickListener onCancelClickListener) {
		View view = View.inflate(context, R.layout.dialog_item_picker, null);
		final MyNumberPicker numberPicker = (MyNumberPicker) view.findViewById(R.id.number_picker);
		numberPicker.setDividerColorAndHeight(ResUtil.getColor(R.color.qf_green), DipUtils.dip2px(context, 0.5f));

		// itemValues must hold at least one item, since the picker range is 0..length-1.
		numberPicker.setDisplayedValues(itemValues);
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(itemValues.length - 1);
		// The starting index is clamped into range. For example, 5 with three items selects index
		// 2, and -1 selects index 0.
		if (currentIndex < 0) {
			currentIndex = 0;
		} else if (currentIndex >= itemValues.length) {
			currentIndex = itemValues.length - 1;
		}
		numberPicker.setValue(currentIndex);

		final Dialog dialog = showBottomAlertDialog(context, view);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first. Submit reports the index and its text; cancel
				// calls its own listener, if any.
				dismiss(dialog);
				int id = v.getId();
				if (id == R.id.tv_submit && onItemPickedListener != null) {
					int value = numberPicker.getValue();
					String show = itemValues[value];
					onItemPickedListener.onItemPicked(value, show);
				} else if (id == R.id.tv_cancel && onCancelClickListener != null) {
					onCancelClickListener.onClick(v);
				}
			}
		};
		view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
		view.findViewById(R.id.tv_submit).setOnClickListener(listener);
	}

	/**
	 * show item picker dialog
	 * 
	 * @param context
	 * @param itemValues picker 所显示的选项
	 * @param centerIndex numberPicker所默认显示的item下标
	 * @param onItemPickedListener 点击确定的监听
	 */
	public static void showItemPickerDialog(Context context, final String[] itemValues, int centerIndex, final OnItemPickedListener onItemPickedListener) {
		showItemPickerDialog(context, itemValues, centerIndex, onItemPickedListener, null);
	}

	/**
	 * show item picker dialog
	 * 
	 * @param context
	 * @param itemList picker 所显示的选项
	 * @param centerIndex number picker所默认显示的item下标
	 * @param onItemPickedListener 点击确定的监听
	 */
	public static void showItemPickerDialog(Context context, List<String> itemList, int centerIndex, OnItemPickedListener onItemPickedListener) {
		// Copies the list into an array; later changes to the list do not reach the picker.
		showItemPickerDialog(context, itemList.toArray(new String[itemList.size()]), centerIndex, onItemPickedListener);
	}

	/**
	 * show city choose dialog
	 *
	 * @param context
	 * @param provincePickedIndex 省number picker所默认显示的item下标
	 * @param cityPickedIndex 市number picker所默认显示的item下标
	 * @param areaPickedIndex 区number picker所默认显示的item下标
	 * @param callBack 点击确定的监听
	 */
	public static void showCityChooseDialog(final Context context, final int provincePickedIndex, final int cityPickedIndex, final int areaPickedIndex, final OnCityPickedListener callBack) {
		// The dialog is shown asynchronously through the main handler, so this method returns
		// before the dialog appears and gives the caller no reference to it.
		final Handler handler = FdCommon.getMainHandler();
		final Runnable taskRunnable = new Runnable() {
			@Override
			public void run() {
				// Reads the shared city data when the task runs, so it sees the result of the
				// parse started below.
				CityInfoBean cityInfoBean = FdCommon.getCityInfoBean();
				showCityChooseDialog(context, cityInfoBean, provincePickedIndex, cityPickedIndex, areaPickedIndex, callBack);
			}
		};
		
		// the city data is parsed once on a worker thread, the dialog is always shown on the main thread
		if (FdCommon.getCityInfoBean() == null) {
			Logger.d("city info is null , start parse it ... ");
			FdCommon.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					FdCommon.setCityInfoBean(XmlUtil.parseCityInfo(context));
					Logger.d("parse city info success, show dialog ...");
					handler.post(taskRunnable);
				}
			});
		} else {
			Logger.d("city info is not null , show dialog ... ");
			handler.post(taskRunnable);
		}
	}

	/**
	 * cityInfoBean must be non-null. The provinces and their cities are looked up by index, so
	 * both lists must be non-empty.
	 */
	private static void showCityChooseDialog(final Context context, final CityInfoBean cityInfoBean, final int provincePickedIndex, final int cityPickedIndex, final int areaPickedIndex, final OnCityPickedListener callBack) {
		View view = View.inflate(context, R.layout.dialog_city_picker, null);
		final MyNumberPicker pickerProvince = (MyNumberPicker) view.findViewById(R.id.number_picker_province);
		final MyNumberPicker pickerCity = (MyNumberPicker) view.findViewById(R.id.number_picker_city);
		final MyNumberPicker pickerArea = (MyNumberPicker) view.findViewById(R.id.number_picker_area);

		int color = ResUtil.getColor(R.color.qf_green);
		int height = DipUtils.dip2px(context, 0.5f);
		pickerProvince.setDividerColorAndHeight(color, height);
		pickerCity.setDividerColorAndHeight(color, height);
		pickerArea.setDividerColorAndHeight(color, height);

		String[] provinceNames = cityInfoBean.getProvinceNames();
		pickerProvince.setDisplayedValues(provinceNames);
		pickerProvince.setMinValue(0);
		pickerProvince.setMaxValue(pickerProvince.getDisplayedValues().length - 1);
		// Each starting index is clamped into the range of its own names array, as in
		// showItemPickerDialog.
		int provincePicked = provincePickedIndex;
		if (provincePickedIndex < 0) {
			provincePicked = 0;
		} else if (provincePickedIndex >= provinceNames.length) {
			provincePicked = provinceNames.length - 1;
		}
		pickerProvince.setValue(provincePicked);

		// The clamped picker value is used, not the raw argument, so the province matches what is
		// displayed.
		ProvinceBean provinceBean = cityInfoBean.getProvinces().get(pickerProvince.getValue());
		String[] cityNames = provinceBean.getCityNames();
		pickerCity.setDisplayedValues(cityNames);
		pickerCity.setMinValue(0);
		pickerCity.setMaxValue(pickerCity.getDisplayedValues().length - 1);
		int cityPicked = cityPickedIndex;
		if (cityPickedIndex < 0) {
			cityPicked = 0;
		} else if (cityPickedIndex >= cityNames.length) {
			cityPicked = cityNames.length - 1;
		}
		pickerCity.setValue(cityPicked);

		CityBean cityBean = cityInfoBean.getProvinces().get(pickerProvince.getValue()).getCities().get(pickerCity.getValue());
		String[] areaNames = cityBean.getAreaNames();
		if (areaNames != null && areaNames.length > 0) {
			pickerArea.setVisibility(View.VISIBLE);
			// The min value is set before the new displayed values, and the max value after them.
			pickerArea.setMinValue(0);
			pickerArea.setDisplayedValues(areaNames);
			pickerArea.setMaxValue(pickerArea.getDisplayedValues().length - 1);
			int areaPicked = areaPickedIndex;
			if (areaPickedIndex < 0) {
				areaPicked = 0;
			} else if (areaPickedIndex >= areaNames.length) {
				areaPicked = areaNames.length - 1;
			}
			pickerArea.setValue(areaPicked);
		} else {
			// INVISIBLE rather than GONE, so the area column keeps its space in the layout.
			pickerArea.setVisibility(View.INVISIBLE);
		}

		// Keeps the lower columns consistent. A province change resets the city to its first entry
		// and loads that city's areas; a city change reloads the areas for the new city. The area
		// picker has no listener because nothing depends on it.
		NumberPicker.OnValueChangeListener onValueChangedListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				ProvinceBean currentProvinceBean = cityInfoBean.getProvinces().get(pickerProvince.getValue());
				if (picker == pickerProvince) {
					String[] cityNames = currentProvinceBean.getCityNames();
					// Any exception while replacing the displayed values is ignored, and the range
					// is still updated below.
					try {
						pickerCity.setDisplayedValues(cityNames);
					} catch (Exception e) {
					}
					// An empty city list leaves the city picker's range unchanged.
					int k1 = cityNames.length - 1;
					if (k1 >= 0) {
						pickerCity.setMaxValue(k1);
						pickerCity.setValue(0);
					}
					// This assumes every province has at least one city.
					String[] areaNames = currentProvinceBean.getCities().get(0).getAreaNames();
					try {
						pickerArea.setDisplayedValues(areaNames);
					} catch (Exception e) {
					}
					int k2 = areaNames.length;
					if (areaNames.length > 0) {
						pickerArea.setVisibility(View.VISIBLE);
						pickerArea.setMaxValue(areaNames.length - 1);
						pickerArea.setMinValue(0);
						pickerArea.setValue(0);
					} else {
						pickerArea.setVisibility(View.INVISIBLE);
					}
				} else if (picker == pickerCity) {
					try {
						CityBean cityBean = currentProvinceBean.getCities().get(newVal);
						pickerArea.setDisplayedValues(cityBean.getAreaNames());
					} catch (Exception e) {
					}

					// Visibility is decided by the area values now displayed. Null or empty values
					// hide the column, and the submit handler then reports no area.
					if (pickerArea.getDisplayedValues() != null && pickerArea.getDisplayedValues().length > 0) {
						int k1 = pickerArea.getDisplayedValues().length - 1;
						if (k1 >= 0) {
							pickerArea.setVisibility(View.VISIBLE);
							pickerArea.setMaxValue(k1);
							pickerArea.setMinValue(0);
							pickerArea.setValue(0);
						}
					} else {
						pickerArea.setVisibility(View.INVISIBLE);
					}
				}
			}
		};
		pickerProvince.setOnValueChangedListener(onValueChangedListener);
		pickerCity.setOnValueChangedListener(onValueChangedListener);

		final Dialog dialog = showBottomAlertDialog(context, view);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss(dialog);
				int id = v.getId();
				if (id == R.id.tv_submit && callBack != null) {
					int provinceValue = pickerProvince.getValue();
					int cityValue = pickerCity.getValue();
					// Texts come from the pickers' current displayed values, so they match the
					// indices reported alongside them.
					String provinceValueText = pickerProvince.getDisplayedValues()[provinceValue];
					String cityValueText = pickerCity.getDisplayedValues()[cityValue];

					// Without areas, the callback receives index -1 and an empty text.
					String areaDisplayText = "";
					int areaValue = -1;
					String[] displayedValues = pickerArea.getDisplayedValues();
					if (displayedValues != null && displayedValues.length > 0) {
						areaValue = pickerArea.getValue();
						areaDisplayText = displayedValues[areaValue];
					}
					callBack.onCityPicked(provinceValue, cityValue, areaValue, provinceValueText, cityValueText, areaDisplayText);
				}
			}
		};
		view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
		view.findViewById(R.id.tv_submit).setOnClickListener(listener);
	}

	public static AlertDialog showCanceledPayDialog(Context context, View.OnClickListener sureClickListener) {
		// Non-cancelable, so the user must choose one of the two buttons. "支付未完成" only dismisses
		// the dialog; sureClickListener handles "支付已完成".
		return showWarningDialog(context, "支付确定", "我们检测到您取消了支付，但是不太确定，请选择操作", false, "支付未完成", null, "支付已完成", sureClickListener);
	}

	/**
	 * 显示列表dialog
	 */
	public static AlertDialog showListDialog(Context context, CharSequence title, final List<String> itemList, final OnItemPickedListener itemPickedListener,
			final OnInputHostListener onInputHostListener) {
		View view = View.inflate(context, R.layout.dialog_list, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		final EditText etHost = (EditText) view.findViewById(R.id.et_host);
		ListView listView = (ListView) view.findViewById(R.id.lv_item_list);
		View btnSumbit = view.findViewById(R.id.tv_submit);

		tvTitle.setText(title);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.adapter_dialog_text, itemList));
		
		final AlertDialog dialog = showBottomAlertDialog(context, view);
		// Picking an item dismisses the dialog and reports its position and text from itemList.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss(dialog);

				if (itemPickedListener != null) {
					itemPickedListener.onItemPicked(position, itemList.get(position));
				}
			}
		});
		
		btnSumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String trim = etHost.getText().toString().trim();
				// Blank input keeps the dialog open and shows a hint instead.
				if (TextUtils.isEmpty(trim)) {
					Tips.tipShort("请输入地址");
					return;
				}
				dismiss(dialog);
				// The trimmed input is always prefixed with the http scheme, so input that already
				// contains a scheme would carry it twice.
				String url = String.format("http://%s", trim);
				if (onInputHostListener != null) {
					onInputHostListener.onInputUrl(url);
				}
				// The confirmation toast is shown even when no listener is set.
				Tips.tipShort("成功切换到：" + url);
			}
		});
		return dialog;
	}

	/**
	 * 显示列表窗口
	 */
	public static void showCommonListDialog(Context context, CharSequence title, final List<String> items, final OnItemPickedListener itemPickedListener) {
		View view = View.inflate(context, R.layout.dialog_common_list, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		ListView listView = (ListView) view.findViewById(R.id.lv_item_list);

		tvTitle.setText(title);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.adapter_dialog_text, items));

		final Dialog dialog = showBottomAlertDialog(context, view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss(dialog);

				if (itemPickedListener != null) {
					itemPickedListener.onItemPicked(position, items.get(position));
				}
			}
		});
		
		show(dialog);
	}
}
