/*
 * Shows the host's photo list in a ViewPager, with pages built by ImagePreviewAdapter, and opens
 * at key_index, or at 0 when that is absent.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.adapter.ImagePreviewAdapter;
import com.selveno.fastdoor.iteration.base.BaseFragment;

import java.util.ArrayList;

/**
 * Full-screen photos (FdUtils.startImagePreviewActivity): the host's key_photo_data list, opened at
 * key_index. A tap beside the photo closes the host.
 */
public class ImagePreviewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview, container, false);
        // The list comes from the host's intent and is null when the host passed none.
        ArrayList<String> photos = mActivity.getIntent().getStringArrayListExtra("key_photo_data");
        int index = mActivity.getIntent().getIntExtra("key_index", 0);
        ViewPager viewPager = view.findViewById(R.id.vp_photos);
        viewPager.setAdapter(new ImagePreviewAdapter(mActivity, photos));
        // This is called after setAdapter so the index refers to the adapter's pages. ViewPager
        // clamps an index past the end to the last page.
        viewPager.setCurrentItem(index);
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
