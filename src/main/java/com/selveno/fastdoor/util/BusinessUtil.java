/*
 * Static helpers for the app's forms: bank card grouping, money and percentage formatting, phone
 * checks that show a toast on failure, option lists read from a properties asset, and CODE_128
 * barcode bitmaps. creatBarcode chains three steps: encodeAsBitmap draws the ZXing bit matrix,
 * creatCodeBitmap renders the text through an off-screen TextView, and mixtureBitmap stacks the
 * two on one canvas. The five option getters all go through getPropertise, which reopens the same
 * asset on every call.
 */
package com.selveno.fastdoor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.common.utils.RegexUtils;
import com.selveno.common.utils.Tips;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusinessUtil {

    /**
     * Asset file holding comma-separated option lists keyed by name; read by getPropertise.
     */
    private final static String APPLYSTEPTHREECONFIG = "ApplyStepThreeConfig.properties";

    /**
     * 格式化银行卡号，每隔四位加一个空格
     */
    public static String intervalCardNo(String cardNo) {
        if (cardNo == null || "".equals(cardNo))
            return "";

        // The value is trimmed before its length is measured, so surrounding spaces do not change
        // the grouping.
        cardNo = cardNo.trim();
        int len = cardNo.length();
        if (len < 4)
            return cardNo;

        StringBuffer cardNoSb = new StringBuffer();

        // The remainder decides where the odd-sized group goes: 0 gives plain groups of four, 1 or
        // 2 widen the first group, and 3 leaves a three-character tail.
        int mod = len % 4;

        if (mod == 0) {
            // Example: "1234567890123456" becomes "1234 5678 9012 3456".
            cardNoSb = getRemainCardNo(cardNoSb, len, cardNo);
        }else if (mod == 1 || mod == 2) {
            // For 17 digits beginLen is 5, giving "12345 6789 0123 4567"; for 18 it is 6, followed
            // by three groups of four.
            int beginLen = 4+mod;
            cardNoSb.append(cardNo.substring(0,beginLen)).append(" ");
            int remainLen = len - beginLen;
            cardNoSb = getRemainCardNo(cardNoSb, remainLen, cardNo.substring(beginLen));
        }else{
            // Remainder 3: the first len-3 characters are grouped in fours and the last three
            // follow, so 19 digits give "1234 5678 9012 3456 789".
            int splitLen = len - mod;
            int beginLen = len - 3;
            cardNoSb = getRemainCardNo(cardNoSb, splitLen, cardNo.substring(0,beginLen));
            cardNoSb.append(cardNo.substring(beginLen));
        }

        // The trim removes the space getRemainCardNo appends after its last group.
        return cardNoSb.toString().trim();
    }

    /**
     * Appends remainLenth/4 groups of four from the start of strRemain, each followed by a space,
     * and returns the buffer it was given; characters past the last full group are not appended.
     */
    private static StringBuffer getRemainCardNo(StringBuffer cardNoSb, int remainLenth, String strRemain) {
        for (int k = 0; k < remainLenth / 4; k++) {
            int start = k * 4;
            cardNoSb.append(strRemain.substring(start, start + 4));
            cardNoSb.append(" ");
        }
        return cardNoSb;
    }

    /**
     * Only checks that the text is non-empty; length and format are not validated.
     */
    public static boolean isValidSmsCode(String code) {
        return !TextUtils.isEmpty(code);
    }


    /**
     * 格式化显示金额
     */
    public static String moneyFormat(double datadouble) {
        // The double is turned into text by concatenation, so very large or small values arrive in
        // exponent form such as "1.0E10", which Double.parseDouble still accepts.
        return moneyFormat(datadouble + "", 2);
    }

    /**
     * 格式化显示金额
     */
    public static String moneyFormat(String data) {
        return moneyFormat(data, 2);
    }

    /**
     * 格式化显示金额
     *
     * @param decimalPlaces 小数位的位数（例如：1，两位数则为2）
     */
    public static String moneyFormat(String data, int decimalPlaces) {


        if (null == data || data.length() < 1) {
            return "";
        }

        // Any parse failure, such as "12a", is caught and gives an empty string; with two places
        // the pattern is "0.00", so "3.14159" becomes "3.14" and "5" becomes "5.00".
        try {
            double datadouble = Double.parseDouble(data);
            NumberFormat df = null;
            // Zero places uses "##", which prints no decimal point, so 1234.56 becomes "1235";
            // DecimalFormat uses the default locale's symbols.
            if (decimalPlaces == 0) {
                df = new DecimalFormat("##");
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("0.");
                for (int re = 0; re < decimalPlaces; re++) {
                    sb.append("0");
                }
                df = new DecimalFormat(sb.toString());
            }
            String res = "";
            res = df.format(datadouble);
            return res;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 格式化显示利率（百分比）
     */
    public static String interestFormat(double datadouble) {
        return interestFormat(datadouble + "", 2);
    }

    /**
     * 格式化显示利率（百分比）
     */
    public static String interestFormat(String data) {
        return interestFormat(data, 2);
    }

    /**
     * 格式化显示利率（百分比）
     *
     * @param decimalPlaces 小数位数
     */
    public static String interestFormat(String data, int decimalPlaces) {


        if (null == data || data.length() < 1) {
            return "";
        }

        try {
            double datadouble = Double.parseDouble(data);
            NumberFormat df = null;
            if (decimalPlaces == 0) {
                // The % suffix makes DecimalFormat multiply by 100, so the input is a fraction:
                // 0.0525 with two places gives "5.25%".
                df = new DecimalFormat("##%");
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("0.");
                for (int re = 0; re < decimalPlaces; re++) {
                    sb.append("0");
                }
                sb.append("%");
                df = new DecimalFormat(sb.toString());
            }
            String res = "";
            res = df.format(datadouble);
            return res;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
    /**
     * 分割字符串
     */
    public static String[] splitString(String data, String splitBy) {

        // splitBy is a regular expression, so "." or "|" must be escaped, and trailing empty
        // strings are dropped.
        return data.split(splitBy);
    }

    /**
     * 获取职业列表
     */
    public static String[] getProfession(Context context) {

        // Like the four getters below, this returns whatever getPropertise gives for its key,
        // including null when the asset cannot be read.
        String[] dataArr = getPropertise(context, "profession");
        return dataArr;
    }

    /**
     * 获取学历列表
     */
    public static String[] getEducation(Context context) {

        String[] dataArr = getPropertise(context, "education");
        return dataArr;
    }

    /**
     * 获取婚姻状态列表
     */
    public static String[] getMaritalStatus(Context context) {

        String[] dataArr = getPropertise(context, "maritalStatus");
        return dataArr;
    }

    /**
     * 获取住房情况列表
     */
    public static String[] getHouseHold(Context context) {

        String[] dataArr = getPropertise(context, "houseHold");
        return dataArr;
    }


    /**
     * 获取紧急联系人信息
     */
    public static String[] getEmergencyContact(Context context) {

        String[] dataArr = getPropertise(context, "emergencyContact");
        return dataArr;
    }

    /**
     * 设置EditText输入框数字输入
     */

    public static void setInputTypeNumberFirst(EditText editText) {

        if (null == editText) {
            return;

        }

        // setRawInputType asks the soft keyboard for digits without replacing the field's key
        // listener, which setInputType would do.
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 校验手机号码的合法性
     */
    public static boolean isValidePhone(String phoneNumber) {
        // Each failing check shows a short toast before returning false.
        if (phoneNumber == null || "".equals(phoneNumber)) {
            Tips.tipShort("请输入手机号");
            return false;
        }

        if (!RegexUtils.isMobileSimple(phoneNumber)) {
            Tips.tipShort("您输入的手机号格式不正确");
            return false;
        }

        return true;
    }

    /**
     * 校验电话号码的合法性
     *
     * @param flag        标识，用于提示的
     */
    public static boolean isValidePhone(String phoneNumber, String flag) {

        // flag is put into the toast text to name which phone is missing.
        if (phoneNumber == null || "".equals(phoneNumber)) {
            Tips.tipShort("请填写" + flag + "电话");
            return false;
        }

        // Only the length is checked: any string of seven or more characters passes.
        if (phoneNumber.length() < 7) {
            Tips.tipShort("电话号码不合法：" + phoneNumber);
            return false;
        }

        return true;
    }

    /**
     * 校验手机号码的合法性
     *
     * @param flag        标识，用于提示的
     */
    public static boolean isValideMobile(String phoneNumber, String flag) {

        // Same toasts as the variant above, but the format is checked with
        // RegexUtils.isMobileSimple instead of by length.
        if (phoneNumber == null || "".equals(phoneNumber)) {
            Tips.tipShort("请填写" + flag + "电话");
            return false;
        }

        if (!RegexUtils.isMobileSimple(phoneNumber)) {
            Tips.tipShort("电话号码不合法：" + phoneNumber);
            return false;
        }

        return true;
    }

    /**
     * 从 assets 中的配置文件读取指定键对应的逗号分隔列表
     */
    public static String[] getPropertise(Context context, String key) {
        // Opens the asset again on every call; an IOException gives null.
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(APPLYSTEPTHREECONFIG);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            properties.load(bf);
            properties.load(inputStream);
            // The value is split on commas, so "a,b,c" gives three entries, and spaces around
            // commas are kept.
            String[] meta = properties.getProperty(key).split(",");
            inputStream.close();
            bf.close();
            return meta;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing again here covers the paths where the try block did not reach its own close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取标签列表
     */
    public static List<String> getTagList(String tagContent){
        // Null or empty text returns null, not an empty list.
        if(TextUtils.isEmpty(tagContent)){
            return null;
        }
        try {
            // Arrays.asList returns a fixed-size list backed by the split array, so add or remove
            // on it throws UnsupportedOperationException.
            List<String> tagList = Arrays.asList(tagContent.split(","));
            return tagList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成条形码
     */
    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight,
                                      boolean displayCode) {
        BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
        if (displayCode) {
            Bitmap barcodeBitmap = encodeAsBitmap(contents, barcodeFormat, desiredWidth, desiredHeight);

            // The text bitmap is 40 px wider than the requested barcode width and is placed at y =
            // desiredHeight, under the barcode.
            Bitmap codeBitmap = creatCodeBitmap(contents, desiredWidth + 40, desiredHeight, context);
            // mixtureBitmap returns null when the barcode could not be encoded, so both branches
            // can return null.
            Bitmap mixedBitmap = mixtureBitmap(barcodeBitmap, codeBitmap, new PointF(0, desiredHeight));
            return mixedBitmap;
        } else {
            return encodeAsBitmap(contents, barcodeFormat, desiredWidth, desiredHeight);
        }
    }

    /**
     * Returns null when ZXing cannot encode contents; otherwise the bitmap takes the matrix's own
     * width and height, which can differ from the requested ones.
     */
    protected static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) {
        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            result = writer.encode(contents, format, desiredWidth, desiredHeight, null);

        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];

        // Row-major fill: module (x, y) goes to index y*width + x, opaque black when set and
        // opaque white otherwise.
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * 用于生成条形码对应的数字码
     */
    protected static Bitmap creatCodeBitmap(String text, int width, int height, Context context) {
        // The view is never attached to a window, so it is measured and laid out by hand before
        // its drawing cache is read.
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);

        tv.setText(text);
        // setHeight and setWidth fix the view at exactly height by width pixels, so the
        // unspecified measure below yields those sizes.
        tv.setHeight(height);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setWidth(width);
        tv.setDrawingCacheEnabled(true);
        tv.setTextColor(Color.BLACK);
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());

        tv.buildDrawingCache();
        Bitmap bitmapCode = tv.getDrawingCache();
        return bitmapCode;
    }

    /**
     * 用于将条形码和下面的数字码合并
     */
    protected static Bitmap mixtureBitmap(Bitmap barcodeBitmap, Bitmap codeBitmap, PointF fromPoint) {
        if (barcodeBitmap == null || codeBitmap == null || fromPoint == null) {
            return null;
        }

        // The width covers the barcode shifted 20 px right and the text bitmap at fromPoint.x; for
        // desiredWidth 400, desiredHeight 100 and a 400 px matrix that is max(420, 440) = 440 wide
        // and 200 tall.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(barcodeBitmap.getWidth() + 20, (int) fromPoint.x + codeBitmap.getWidth()),
                barcodeBitmap.getHeight() + codeBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(barcodeBitmap, 20, 0, null);
        canvas.drawBitmap(codeBitmap, fromPoint.x, fromPoint.y, null);
        canvas.save();
        canvas.restore();
        return bitmap;

    }

    /**
     * 将换行符和回车符替换为空格
     */
    public static String replaceBlank(String str) {
        // Null gives an empty string; "\n" and "\r" are replaced separately, so "a\r\nb" becomes
        // "a  b" with two spaces.
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll(" ");

            p = Pattern.compile("\r");
            m = p.matcher(dest);
            dest = m.replaceAll(" ");
        }
        return dest;
    }
}
