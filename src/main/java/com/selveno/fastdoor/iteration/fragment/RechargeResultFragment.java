/*
 * Shows the recharge result layout, whose submit button closes the host activity. It sends no
 * request: setResponseClass returns null and onSuccess does nothing.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.view.View;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;

/**
 * 充值结果Fragment
 */
public class RechargeResultFragment extends BaseV5Fragment
{
    public static final String TITLE = "充值结果";


    @Override protected int getContentLayoutID()
    {
        return R.layout.fragment_recharge_result;
    }


    @Override protected void onInitView(View rootView)
    {
        rootView.findViewById(R.id.tv_submit).setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_submit:
                // Finishing here leaves the result page; the recharge form's activity was already
                // finished on success.
                getActivity().finish();
                break;
        }
    }


    @Override protected void onSuccess(BaseResponse response, String rawJsonResponse)
    {

    }


    @Override protected Class setResponseClass()
    {
        return null;
    }
}
