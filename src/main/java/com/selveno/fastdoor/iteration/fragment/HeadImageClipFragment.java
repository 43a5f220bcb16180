/*
 * Shows a picture in ClipImageLayout for cropping a head image; on confirm it crops, writes the
 * result as a PNG under the external storage folder fastdoor/pic, and hands the file path to the
 * first CustomerFragment in the activity's fragment manager. The host must be a NewPageActivity:
 * its bar is hidden while this fragment is resumed and shown again when the view is destroyed, and
 * both buttons pop the back stack. setImg_path has to be called before initView, which loads the
 * image from that path. A progress dialog covers the save and is dismissed after the file is
 * written or when an IOException occurs.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.view.ClipImageLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * clip head image
 */

public class HeadImageClipFragment extends BaseFragment {

    ClipImageLayout clipLayout;
    TextView tvOk;
    TextView tvCancel;
    private String img_path;
    private ProgressDialog progressDialog;
    /**
     * When true, both buttons show a please-wait tip and return early.
     */
    private boolean flag_saving=false;  //是否已点击保存

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView= View.inflate(mActivity, R.layout.fragment_head_img_clip,null);
        clipLayout=(ClipImageLayout)rootView.findViewById(R.id.clip_layout);
        tvCancel=(TextView)rootView.findViewById(R.id.tv_cancel);
        tvOk=(TextView)rootView.findViewById(R.id.tv_ok);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((NewPageActivity) mActivity).bar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((NewPageActivity) mActivity).bar.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before onActivityCreated, because initView reads img_path at that point.
     */
    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    @Override
    protected void initView() {
        clipLayout.setHorizontalPadding(20);
        clipLayout.setImage(img_path);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (flag_saving){
                    Tips.tipLong("正在保存头像，请稍后...");
                    return;
                }
                ((NewPageActivity) mActivity).getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_ok:
                if (flag_saving){
                    Tips.tipLong("正在保存头像，请稍后...");
                    return;
                }
                ((NewPageActivity) mActivity).getSupportFragmentManager().popBackStack();
                // The dialog is built once and reused, and it cannot be cancelled, so the user
                // cannot dismiss it mid-save.
                if (progressDialog==null){
                    progressDialog=new ProgressDialog(mActivity);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("正在保存头像");
                }
                progressDialog.show();
                Bitmap bitmap = null;
                try {
                    bitmap = clipLayout.clip();
                    // The folder is created when absent; the mkdirs result is not checked, so a
                    // failure shows up as an IOException when the file is created.
                    String sd_path= Environment.getExternalStorageDirectory().getAbsolutePath().concat("/fastdoor/pic");
                    File pic_dir=new File(sd_path);
                    if (!pic_dir.exists()){
                        pic_dir.mkdirs();
                    }
                    // The millisecond timestamp gives each save its own file name, for example
                    // user_head_1234.png for time 1234.
                    String path=sd_path.concat("/user_head"+"_"+System.currentTimeMillis()+".png");
                    Logger.d("path = " + path);
                    saveMyBitmap(path,bitmap);
                    // The new path is passed to the first CustomerFragment found in the activity's
                    // fragment manager.
                    List<Fragment> fragments = ((NewPageActivity) mActivity).getSupportFragmentManager()
                            .getFragments();
                    if (fragments != null) {
                        // only the first CustomerFragment is updated
                        for (Fragment subFragment : fragments) {
                            if (subFragment instanceof CustomerFragment) {
                                ((CustomerFragment) subFragment).modifyHead(path);
                                break;
                            }
                        }
                    }
                } catch (IOException e) {
                    // Only IOException is caught; this path dismisses the dialog because
                    // saveMyBitmap did not reach its own dismiss.
                    Tips.tipLong("头像保存失败");
                    e.printStackTrace();
                    if (progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                break;
        }
    }
    /**
     * Creates the file, writes the bitmap as PNG, flushes and closes the stream, then dismisses
     * the progress dialog; it throws IOException if the file cannot be created or opened.
     */
    public void saveMyBitmap( String path,Bitmap mBitmap) throws IOException {
        File f=new File(path);
        f.createNewFile();
        FileOutputStream fOut=null;
        try {
            fOut=new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        // PNG is lossless, so Bitmap.compress ignores the quality value 60.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 60, fOut);
        if (fOut!=null){
            try {
                fOut.flush();
            } catch (IOException e) {
                // Flush and close errors are only printed; the method still reaches the dismiss
                // step.
                e.printStackTrace();
            }
        }
        if (fOut!=null){
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

}
