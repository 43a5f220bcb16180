/*
 * Shows, read-only, the comment already left for an order. After the order id is read and the
 * views are bound, one request returns the courier and the sender's entry. The courier fills the
 * avatar and name. The sender's score sets the rating bar and a label, the sender's tag string
 * becomes tag chips, and the sender's text fills the comment area. Parts of the response that are
 * null are skipped.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.CommentOneResponse;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.util.BusinessUtil;
import com.selveno.fastdoor.views.MyRatingBar;
import com.selveno.fastdoor.views.tagview.TagContainerLayout;

import java.util.List;

public class CommentAlreadyActivity extends BaseActivity {

	public static final String ORDER_ID = "order_id";
	private ImageView mIvBack;
	private ImageView mImgHead;
	private TextView mTvName;
	private MyRatingBar mRatingBar;
	private TextView mTvDesc;
	private TagContainerLayout mTagLayout;
	private ImageView mImgBottomLine;
	private TextView mTvCommentInfo;


	private String order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_already);
		getIntentData();
		initView();
		initData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if(intent !=null){
			order_id = intent.getStringExtra(ORDER_ID);
		}
	}

	@Override
	protected void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mImgHead = (ImageView) findViewById(R.id.img_head);
		mTvName = (TextView) findViewById(R.id.tv_courier_name);
		mRatingBar = (MyRatingBar) findViewById(R.id.ratingBar);
		mTvDesc = (TextView) findViewById(R.id.tv_desc);
		mTagLayout = (TagContainerLayout) findViewById(R.id.tag_layout);
		mImgBottomLine = (ImageView) findViewById(R.id.img_bottom_line);
		mTvCommentInfo = (TextView) findViewById(R.id.tv_comment_info);

		// Back clicks go to this class's onClick, which finishes the screen.
		mIvBack.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		NetApi.getCommentOne(order_id, new BaseFDHandler<CommentOneResponse>(this) {
			@Override
			protected void onSuccess(CommentOneResponse response, String responseJson) {
				// Any null level of the nested response leaves the screen as laid out.
				if(response !=null && response.getData() !=null && response.getData().getData() !=null){
					CommentOneResponse.DataBeanX.DataBean data = response.getData().getData();
					if(data.getCourier() !=null){
						setCourierInfo(data.getCourier());
					}
					if(data.getSender()!=null){
						setCommentInfo(data.getSender());
					}
				}
			}
		});
	}

	/**
	 * Tags and text each hide their views when empty. For tags, a null result from
	 * BusinessUtil.getTagList leaves the layout's visibility as it was.
	 */
	private void setCommentInfo(CommentOneResponse.DataBeanX.DataBean.SenderBean sender) {
       mRatingBar.setRating(sender.getScore());
       setRatingDesc(sender.getScore());
       if(!TextUtils.isEmpty(sender.getTags())){
		   List<String> tagList = BusinessUtil.getTagList(sender.getTags());
		   if(tagList !=null){
			   mTagLayout.setTags(tagList);
			   mTagLayout.setVisibility(View.VISIBLE);
		   }
	   }else{
           mTagLayout.setVisibility(View.GONE);
	   }

	   if(!TextUtils.isEmpty(sender.getContent())){
		   mImgBottomLine.setVisibility(View.VISIBLE);
		   mTvCommentInfo.setVisibility(View.VISIBLE);
		   mTvCommentInfo.setText(sender.getContent());
	   }else{
		   mTvCommentInfo.setVisibility(View.GONE);
		   mImgBottomLine.setVisibility(View.GONE);
	   }

	}

	/**
	 * Buckets the score into ranges that are open below and closed above, so fractional scores
	 * still get a label. E.g. 4.5 gets the top label, while 3.5 and exactly 4 both get the second.
	 * A score of 0 or below sets nothing.
	 */
	private void setRatingDesc(float score) {

		if(score>4){
			mTvDesc.setText("非常满意");
		}else if(score>3 && score<=4){
			mTvDesc.setText("满意");
		}else if(score>2 && score<=3){
			mTvDesc.setText("一般");
		}else if(score>1 && score <=2){
			mTvDesc.setText("不满意");
		}else if(score>0&& score<=1){
			mTvDesc.setText("非常不满意");
		}

	}

	private void setCourierInfo(CommentOneResponse.DataBeanX.DataBean.CourierBean courier) {
		Glider.loadCircle(mImgHead, courier.getAvator(), R.drawable.head_men);
		mTvName.setText(courier.getName());
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_back){
			finish();
		}
	}
}
