/*
 * Binds each menu service item to a list row, loading the icon, optional sub-icon, title, start
 * price and description into views that are looked up once and cached in the row's tag. getView
 * inflates a row only when none is recycled, gets the holder through getHolder, then writes every
 * field so a reused row keeps nothing from its previous item.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.GetUserMenuBean.UserMenuService;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;

import java.util.List;

public class UserMenuAdapter extends FdBaseAdapter<UserMenuService> {

	public UserMenuAdapter(Context context, List<UserMenuService> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.adapter_user_menu, null);
		}

		// The first call for a newly inflated row builds the holder, so findViewById runs once per
		// view.
		ViewHolder holder = ViewHolder.getHolder(convertView);
		UserMenuService data = getItem(position);

		Glider.load(holder.iv_icon, data.getIcon());

		holder.tv_title.setText(data.getTitle());

		// A recycled row may still show an old sub-icon, so it is hidden explicitly when absent.
		if (!TextUtils.isEmpty(data.getIcon_sub())) {
			holder.iv_sub.setVisibility(View.VISIBLE);
			Glider.load(holder.iv_sub, data.getIcon_sub());
		} else {
			holder.iv_sub.setVisibility(View.GONE);
		}

		String priceInfo = data.getStart_price();
		String price = data.getStart_price();
		if (!TextUtils.isEmpty(priceInfo)) {
			// 设置元之前数字的字体大小和颜色
			if (price.contains("元")) {
				// Only the text before 元 is styled: for "30元起", indexOf gives 2, so "30" gets 18dp
				// (true means dip units) and the orange colour.
				SpannableString spanStr = SpannableString.valueOf(priceInfo);// 需要设置的价格
				spanStr.setSpan(new AbsoluteSizeSpan(18, true), 0, priceInfo.indexOf("元"),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字号
				spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.qf_orange_menu)), 0,
						priceInfo.indexOf("元"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
				holder.tv_price.setText(spanStr);
			}else{
				holder.tv_price.setText(data.getStart_price());
			}
		} else {
			// Clears any price left from the item this recycled row showed before.
			holder.tv_price.setText("");
		}
		holder.tv_desc.setText(data.getDesc());

		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_icon, iv_sub;
		TextView tv_title, tv_price, tv_desc;

		public ViewHolder(View convertView) {
			iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
		}

		public static ViewHolder getHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (null == holder) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

}
