/*
 * Lets the user rate an order's courier, pick tags, write a remark and submit. onCreate reads the
 * order id and binds the views, then sends two requests. One fills the courier's avatar, name and
 * courier_id. The other loads the positive and negative tag lists, and only then makes the rating
 * bar report changes. Each rating change decides which tag set, hint and blacklist checkbox are
 * shown, and enables submit once the rating is above 0. Submitting sends the score, the remark and
 * the comma-joined ids of the selected tags in the set that matches the score. On success it
 * either blacklists the courier first or shows the success panel directly.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.CommentOneResponse;
import com.selveno.fastdoor.bean.CommentTagResponse;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.views.MyRatingBar;
import com.selveno.fastdoor.views.tagview.TagContainerLayout;
import com.selveno.fastdoor.views.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener, MyRatingBar.OnRatingChangedListener {

	private MyRatingBar mRatingBar;
	private ImageView mIvBack;
	private RelativeLayout mRlTitle;
	private TextView mTvKnightName;
	private TextView mTvDesc;
	private TagContainerLayout mTagLayoutPositive;
	private TagContainerLayout mTagLayoutNegative;
	private EditText mEtInputRemark;
	private CheckBox mCbAddBlack;
	private Button mBtnSubmit;
	private TextView mTvTextLenth;
	private ImageView mImgHead;
	private RelativeLayout mRlComment;
	private ImageView mImgBottomLine;
	private LinearLayout mLlConent;
	private RelativeLayout mRlCommentSuc;
	private Button mBtnCommentSuc;

	/**
	 * Intent extra keys; of these, only ORDER_ID is read by this class.
	 */
	public static final String ORDER_ID ="order_id";
	public static final String HEAD_URL ="head_url";
	public static final String COURIER_ID ="courier_id";
	public static final String COURIER_NAME ="courier_name";

	/**
	 * Order being rated. It is null if the launching intent lacks the extra, and it is passed
	 * unchanged to the courier request and the submit request.
	 */
	private String order_id;
	/**
	 * Set from the courier response and 0 until then; addToBlackList sends no request unless it is
	 * above 0.
	 */
	private int courier_id;
	/**
	 * Beans from the tag response whose select flags are toggled by tag clicks and read back by
	 * getTags; level 0 feeds the positive layout and level 1 the negative one.
	 */
	private List<CommentTagResponse.DataBeanX.DataBean.Level0Bean> tagsPositiveList;
	private List<CommentTagResponse.DataBeanX.DataBean.Level1Bean> tagsNegativeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		// Order matters: the id must be read before initData sends requests with it, and the views
		// must be bound before the response callbacks write to them.
		getIntentData();
		initView();
		initData();
		setEditTextListener();

	}


	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			order_id = intent.getStringExtra(ORDER_ID);
		}
	}

	@Override
	protected void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		mImgHead = (ImageView) findViewById(R.id.img_head);
		mLlConent = (LinearLayout) findViewById(R.id.ll_content);
		mTvKnightName = (TextView) findViewById(R.id.tv_knight_name);
		mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);
		mImgBottomLine = (ImageView) findViewById(R.id.img_bottom_line);
		mRatingBar = (MyRatingBar) findViewById(R.id.ratingBar);
		mTvDesc = (TextView) findViewById(R.id.tv_desc);
		mTagLayoutPositive = (TagContainerLayout) findViewById(R.id.tag_layout_positive);
		mTagLayoutNegative = (TagContainerLayout) findViewById(R.id.tag_layout_negative);
		mEtInputRemark = (EditText) findViewById(R.id.et_input_remark);
		mTvTextLenth = (TextView) findViewById(R.id.tv_text_lenth);
		mCbAddBlack = (CheckBox) findViewById(R.id.cb_add_black);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mRlCommentSuc = (RelativeLayout) findViewById(R.id.rl_comment_succeed);
		mBtnCommentSuc = (Button) findViewById(R.id.btn_comment_suc);

		mBtnSubmit.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		// Submit stays disabled until onRatingChanging sees a rating above 0.
		mBtnSubmit.setEnabled(false);

	}


	@Override
	protected void initData() {
		getCourierInfo();
		getTagList();
	}

	private void getCourierInfo() {
		NetApi.getCommentOne(order_id, new BaseFDHandler<CommentOneResponse>(this) {
			@Override
			protected void onSuccess(CommentOneResponse response, String responseJson) {
					// Each level of the nested response may be null; if any is, nothing is shown
					// and courier_id stays 0.
					if(response !=null && response.getData() !=null && response.getData().getData() !=null){
                        CommentOneResponse.DataBeanX.DataBean data = response.getData().getData();
                        if(data.getCourier() !=null){
							setCourierInfo(data.getCourier());
							courier_id = data.getCourier().getCourier_id();
						}
					}
			}
		});
	}

	private void setCourierInfo(CommentOneResponse.DataBeanX.DataBean.CourierBean courier) {
		Glider.loadCircle(mImgHead, courier.getAvator(), R.drawable.head_men);
		mTvKnightName.setText(courier.getName());
	}

	private void setEditTextListener() {

		mEtInputRemark.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the count against 200, e.g. 57 characters gives "57/200". The color
				// changes only from 200 characters up; the length itself is not limited here.
				mTvTextLenth.setText(s.length()+"/200");
				if(s.length()>=200){
					mTvTextLenth.setTextColor(Color.parseColor("#FF7C37"));
				}else{
					mTvTextLenth.setTextColor(Color.parseColor("#bcbcbc"));
				}
			}
		});
	}


	private void getTagList() {
		NetApi.getCommentTags(new BaseFDHandler<CommentTagResponse>(this) {

			@Override
			protected void onSuccess(CommentTagResponse response, String responseJson) {
				 if(response !=null && response.getData() !=null && response.getData().getData()!=null){
                      tagsPositiveList = response.getData().getData().getLevel_0();
                      tagsNegativeList = response.getData().getData().getLevel_1();

					 setPositiveTagList(tagsPositiveList);
					 setNegativeTagList(tagsNegativeList);

					 // The rating listener is attached only after the tags arrive, so rating
					 // changes, and with them the enabling of submit, are handled only once the
					 // tag sets exist.
					 mRatingBar.setIndicator(false);
					 mRatingBar.setOnRatingChangedListener(CommentActivity.this);
				 }
			}
		});
	}



	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		} else if (v.getId() == R.id.btn_submit) {
			commentSubmit();
		} else if(v.getId() == R.id.btn_comment_suc){
			finish();
		}
	}

	private void commentSubmit() {
		float score = mRatingBar.getRating();
		String comment = mEtInputRemark.getText().toString();
		// The score chooses which tag set is read, using the same threshold of 3 that
		// onRatingChanging uses to choose the visible set.
		String tags = getTags(score);
		NetApi.doComment(order_id, comment, tags, score, new BaseFDHandler<BaseResponse>(this) {
			@Override
			protected void onSuccess(BaseResponse response, String responseJson) {
				// The visibility check matters because the box can stay checked after a higher
				// rating hides it. E.g. rate 1, check the box, then rate 4: the comment is sent
				// but no blacklisting happens.
				if(mCbAddBlack.isChecked() && mCbAddBlack.getVisibility() == View.VISIBLE){ // 将加入黑名单
					 addToBlackList();
				}else{
					showCommentSuc();
				}
			}
		});
	}

	/**
	 * Called only after the comment request succeeded. If courier_id is not above 0 it returns
	 * without a request; otherwise the blacklist call's success shows the panel.
	 */
	private void addToBlackList() {
		if(courier_id<=0) return;
		NetApi.addToBlackList(courier_id,new BaseFDHandler<BaseResponse>(this) {

			@Override
			protected void onSuccess(BaseResponse response, String responseJson) {
				showCommentSuc();
			}
		});
	}

	private void showCommentSuc() {
		mRlCommentSuc.setVisibility(View.VISIBLE);
		// The close button gets its listener here, so it reacts only once the panel is shown.
		mBtnCommentSuc.setOnClickListener(this);
	}

	/**
	 * Joins the tag_id of each selected bean with commas. A score above 3 reads the positive list;
	 * anything else reads the negative list. E.g. score 2 with negative ids 3 and 7 selected gives
	 * "3,7". No selection or a null list gives an empty string.
	 */
	private String getTags(float score){

		StringBuilder builder = new StringBuilder();
		if(score>3){
			if (tagsPositiveList != null)
			for (CommentTagResponse.DataBeanX.DataBean.Level0Bean bean : tagsPositiveList) {
				// The first selected id goes in without a comma, detected by the builder still
				// being empty; unselected beans add nothing.
				builder.append(bean.isSelect() ? (TextUtils.isEmpty(builder.toString()) ? String.valueOf(bean.getTag_id()) : ","+bean.getTag_id()):"");
			}
		}else if (tagsNegativeList != null) {
			for (CommentTagResponse.DataBeanX.DataBean.Level1Bean bean : tagsNegativeList) {
				builder.append(bean.isSelect() ? (TextUtils.isEmpty(builder.toString()) ? String.valueOf(bean.getTag_id()) : ","+bean.getTag_id()):"");
			}
		}
		return builder.toString();
	}


	@Override
	public void onRatingChanged(float rating) {
		onRatingChanging(rating);
	}


	/**
	 * Ratings up to 3, including 0, show the negative tags and hint; above 3 shows the positive
	 * ones. This matches the set that getTags reads at submit.
	 */
	private synchronized void onRatingChanging(float rating) {
		mTvDesc.setVisibility(rating > 0 ? View.VISIBLE : View.GONE);

		if (rating <= 3) {
			mEtInputRemark.setHint("说说哪里不满意，让我们更好地改进");
			mTagLayoutNegative.setVisibility(View.VISIBLE);
			mTagLayoutPositive.setVisibility(View.GONE);
		} else {
			mTagLayoutPositive.setVisibility(View.VISIBLE);
			mTagLayoutNegative.setVisibility(View.GONE);
			mEtInputRemark.setHint("说说哪里满意，让骑士更好地服务");
		}

		// The blacklist option is offered only for ratings above 0 and up to 2.
		mCbAddBlack.setVisibility(rating<=2&& rating>0?View.VISIBLE:View.GONE);

		mBtnSubmit.setEnabled(rating>0?true:false);

		setRatingDesc(rating);

	}


	/**
	 * Maps the whole ratings 1 to 5 to labels; any other value leaves the previous text. At 0 the
	 * label is hidden anyway by onRatingChanging.
	 */
	private void setRatingDesc(float rating) {
		if (rating == 5) {
			mTvDesc.setText("非常满意");
		} else if (rating == 4) {
			mTvDesc.setText("满意");
		} else if (rating == 3) {
			mTvDesc.setText("一般");
		} else if (rating == 2) {
			mTvDesc.setText("不满意");
		} else if (rating == 1) {
			mTvDesc.setText("非常不满意");
		}

	}

	/**
	 * Styles the positive layout and fills it with bean names in list order. Each tag click keeps
	 * the matching bean's select flag in step with its view. A null or empty list leaves the
	 * layout untouched.
	 */
	private void setPositiveTagList(final List<CommentTagResponse.DataBeanX.DataBean.Level0Bean> tagsPositiveList) {
		if (tagsPositiveList != null && tagsPositiveList.size() > 0) {
			// 设置tag 属性
			mTagLayoutPositive.setSelectedTagBackgroundColor(parseColor("#FFEDF9F5"));
			mTagLayoutPositive.setSelectedBorderColor(parseColor("#00000000"));
			mTagLayoutPositive.setSelectedTagTextColor(parseColor("#4EB97B"));

			mTagLayoutPositive.setBackgroundColor(parseColor("#00000000"));
			mTagLayoutPositive.setBorderColor(parseColor("#efefef"));
			mTagLayoutPositive.setTagTextColor(parseColor("#82888c"));


			List<String> tagListPositive = new ArrayList<>();
			for (CommentTagResponse.DataBeanX.DataBean.Level0Bean bean : tagsPositiveList) {
				tagListPositive.add(bean.getName());
			}
			mTagLayoutPositive.setTags(tagListPositive);
			mTagLayoutPositive.setOnTagClickListener(new TagView.OnTagClickListener() {
				@Override
				public void onTagClick(int position, String text) {

					mTagLayoutPositive.toggleSelectTagView(position);
					// The tag position indexes the bean list directly because the names were added
					// in the same order.
					tagsPositiveList.get(position).setSelect(mTagLayoutPositive.getTagView(position).getIsViewSelected());
				}

				@Override
				public void onTagLongClick(int position, String text) {

				}

				@Override
				public void onSelectedTagDrag(int position, String text) {

				}

				@Override
				public void onTagCrossClick(int position) {

				}
			});
		}
	}


	private int parseColor(String s) {
		return Color.parseColor(s);
	}

	/**
	 * Same steps as setPositiveTagList, applied to the negative layout and the level 1 beans.
	 */
	private void setNegativeTagList(final List<CommentTagResponse.DataBeanX.DataBean.Level1Bean> tagsNegativeList) {
		if (tagsNegativeList != null && tagsNegativeList.size() > 0) {
			// 设置tag 属性
			mTagLayoutNegative.setSelectedTagBackgroundColor(parseColor("#FFEDF9F5"));
			mTagLayoutNegative.setSelectedBorderColor(parseColor("#00000000"));
			mTagLayoutNegative.setSelectedTagTextColor(parseColor("#4EB97B"));

			mTagLayoutNegative.setBackgroundColor(parseColor("#00000000"));
			mTagLayoutNegative.setBorderColor(parseColor("#efefef"));
			mTagLayoutNegative.setTagTextColor(parseColor("#82888c"));


			List<String> tagListPositive = new ArrayList<>();
			for (CommentTagResponse.DataBeanX.DataBean.Level1Bean bean : tagsNegativeList) {
				tagListPositive.add(bean.getName());
			}
			mTagLayoutNegative.setTags(tagListPositive);

			mTagLayoutNegative.setOnTagClickListener(new TagView.OnTagClickListener() {
				@Override
				public void onTagClick(int position, String text) {

					mTagLayoutNegative.toggleSelectTagView(position);
					tagsNegativeList.get(position).setSelect(mTagLayoutNegative.getTagView(position).getIsViewSelected());
				}

				@Override
				public void onTagLongClick(int position, String text) {

				}

				@Override
				public void onSelectedTagDrag(int position, String text) {

				}

				@Override
				public void onTagCrossClick(int position) {

				}
			});
		}

	}
}
