/*
 * Creates the app's dialogs. Each build method makes a fresh DialogBuilder from the given context
 * with a theme, a cancelable flag and a gravity, stores it in the builder field, and passes it to
 * the matching dialog's constructor. Center dialogs use the center_dialog style with center
 * gravity, and bottom sheets use bottom_dialog with bottom gravity. The returned dialog is not
 * shown here, so the caller sets its options and shows it.
 */
package com.selveno.fastdoor.dialog;

import android.content.Context;
import android.view.Gravity;

import com.selveno.fastdoor.R;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;

public class DialogManager {
    /**
     * Overwritten by every call below, so it always holds the builder from the most recent call.
     */
    private DialogBuilder builder;

    /**
     * Only fills the builder field with the center style and returns this manager. It creates no
     * dialog.
     */
    public DialogManager builder(Context context) {
        builder = new DialogBuilder(context)
                .setThemResId(R.style.center_dialog)
                .setCancelable(false)
                .setGravity(Gravity.CENTER);
        return this;
    }

    /**
     * Bottom sheet that cannot be cancelled; the same settings are used for the weight-category
     * and tips dialogs below.
     */
    public WeightDialog buildWeightDialog(Context context) {
        builder = new DialogBuilder(context)
                .setThemResId(R.style.bottom_dialog)
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM);
        WeightDialog weightDialog = new WeightDialog(builder);
        return weightDialog;
    }

    public WeightCategoryDialog buildWeightCategoryDialog(Context context) {
        builder = new DialogBuilder(context)
                .setThemResId(R.style.bottom_dialog)
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM);
        WeightCategoryDialog weightDialog = new WeightCategoryDialog(builder);
        return weightDialog;
    }

    public TipsAddDialog buildTisAddDialog(Context context) {
        builder = new DialogBuilder(context)
                .setThemResId(R.style.bottom_dialog)
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM);
        TipsAddDialog weightDialog = new TipsAddDialog(builder);
        return weightDialog;
    }

    /**
     * 取消订单弹窗
     *
     * @param context context
     * @return 取消订单弹窗
     */
    public CancelOrderDialog buildCancelDialog(Context context) {
        // Centered and not cancelable, so it closes only through its own buttons or code that
        // calls dismiss.
        builder = new DialogBuilder(context)
                .setThemResId(R.style.center_dialog)
                .setCancelable(false)
                .setGravity(Gravity.CENTER);
        CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(builder);
        return cancelOrderDialog;
    }

    /**
     * 提示弹窗
     *
     * @param context context
     * @return 提示弹窗
     */
    public WarningDialog buildWarningDialog(Context context) {
        // Same center settings as the cancel dialog.
        builder = new DialogBuilder(context)
                .setThemResId(R.style.center_dialog)
                .setCancelable(false)
                .setGravity(Gravity.CENTER);
        WarningDialog warningDialog = new WarningDialog(builder);
        return warningDialog;
    }

    /**
     * The address, smart-parser and privacy dialogs below all share the non-cancelable center
     * settings.
     */
    public AddressInfoConfirmDialog buildAddressConfirmDialog(Context context) {
        builder = new DialogBuilder(context)
                .setThemResId(R.style.center_dialog)
                .setCancelable(false)
                .setGravity(Gravity.CENTER);
        AddressInfoConfirmDialog dialog = new AddressInfoConfirmDialog(builder);
        return dialog;
    }

    public SmartAddrParserDialog buildSmartAddrParserDialog(Context context) {
        builder = new DialogBuilder(context)
                .setThemResId(R.style.center_dialog)
                .setCancelable(false)
                .setGravity(Gravity.CENTER);
        SmartAddrParserDialog dialog = new SmartAddrParserDialog(builder);
        return dialog;
    }

    public SmartAddrParserDialogV20 buildSmartAddrParserDialogV20(Context context) {
        builder = new DialogBuilder(context)
                .setThemResId(R.style.center_dialog)
                .setCancelable(false)
                .setGravity(Gravity.CENTER);
        SmartAddrParserDialogV20 dialog = new SmartAddrParserDialogV20(builder);
        return dialog;
    }

    public BarCodeDialog buildBarCodeDialog(Context context) {
        // The only builder here that pairs the center theme with bottom gravity; it is also
        // cancelable.
        builder = new DialogBuilder(context)
                .setThemResId(R.style.center_dialog)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM);
        BarCodeDialog dialog = new BarCodeDialog(builder);
        return dialog;
    }

    public GoodsInfoDialog buildGoodsInfoDialog(Context context) {
        // Bottom sheet that cannot be cancelled, used for the goods category grid.
        builder = new DialogBuilder(context)
                .setThemResId(R.style.bottom_dialog)
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM);
        GoodsInfoDialog dialog = new GoodsInfoDialog(builder);
        return dialog;
    }

    public PrivacyPolicyDialog buildPrivacyPolicyDialog(Context context) {
        builder = new DialogBuilder(context)
                .setThemResId(R.style.center_dialog)
                .setCancelable(false)
                .setGravity(Gravity.CENTER);
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(builder);
        return dialog;
    }

    public SmartAddressDialog buildSmartAddressDialog(Context context) {
        builder = new DialogBuilder(context)
                .setThemResId(R.style.center_dialog)
                .setCancelable(false)
                .setGravity(Gravity.CENTER);
        SmartAddressDialog dialog = new SmartAddressDialog(builder);
        return dialog;
    }

    public OrderOptionDialog buildOrderOptionDialog(Context context) {
        // Cancelable bottom sheet, unlike the other bottom dialogs; the photo dialog below uses
        // the same settings.
        builder = new DialogBuilder(context)
                .setThemResId(R.style.bottom_dialog)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM);
        OrderOptionDialog dialog = new OrderOptionDialog(builder);
        return dialog;
    }

    public PhotoForOrderDialog buildPhotoForOrderDialog(Context context) {
        builder = new DialogBuilder(context)
                .setThemResId(R.style.bottom_dialog)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM);
        PhotoForOrderDialog dialog = new PhotoForOrderDialog(builder);
        return dialog;
    }


}
