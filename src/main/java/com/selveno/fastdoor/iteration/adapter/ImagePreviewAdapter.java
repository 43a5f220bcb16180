/*
 * Pages through a list of image addresses, giving each page a zoomable PhotoView loaded through
 * Glider, and lets a tap on a page close the hosting activity.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewAdapter extends PagerAdapter implements PhotoViewAttacher.OnViewTapListener {
    private Context context;
    private List<String> photoUri;
    public  ImagePreviewAdapter(Context context, List<String> photosUri){
        this.context = context;
        this.photoUri = photosUri;
    }

    @Override
    public int getCount() {
        return photoUri==null?0:photoUri.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the page key, so an identity
        // comparison is enough to match a key to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.adapter_image_preview,null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_photo);
        photoView.setOnViewTapListener(this);// 除了图片外的黑色区域单击关闭Activity，Fragment不要
        Glider.load(photoView, photoUri.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View){
            // Keys are always the page views, so the check only guards the cast before the page is
            // removed from the pager.
            container.removeView((View)object);
        }
    }

    /**
     * 退出当前activity，Fragment不要
     */
    private void finishActivity(){
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            activity.finish();
            // Called after finish so the closing activity fades and scales out with these
            // animations instead of the default transition; a context that is not an Activity
            // makes the tap do nothing.
            activity.overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_scale_out);
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        //点击背景区域回调
        finishActivity();
    }
}
