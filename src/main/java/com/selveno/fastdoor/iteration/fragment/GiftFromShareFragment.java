/*
 * Shows the user's invite code and the reward rule, and shares an invite link. onCreateView shows
 * the code stored at login at once, then onActivityCreated asks the server through
 * NetApi.inviteCode. A non-empty code in the answer replaces both the field and the shown text,
 * and the rule text is set from the answer. The share button reads inviteCode, so a share made
 * before the answer arrives uses the stored code.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.helper.ShareDialogHelper;
import com.selveno.fastdoor.iteration.net.ApiConstant;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.PrefUtil;

/**
 * 邀请有礼: the user's invite code and the reward rule, and a share of the invite page. The host's
 * key_from is the app type sent to the server (1 from the "my" page).
 */
public class GiftFromShareFragment extends BaseFragment {

    private TextView tvInviteCode;
    private TextView tvInviteRule;
    /**
     * Starts as the code stored at login and is replaced only by a non-empty code from the server.
     */
    private String inviteCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_from_share, container, false);
        tvInviteCode = view.findViewById(R.id.tv_invite_code);
        tvInviteRule = view.findViewById(R.id.tv_invite_rule);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        // The code of the logged-in user is known from login, before the page answers.
        inviteCode = PrefUtil.getString("invite_code");
        tvInviteCode.setText(inviteCode);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    protected void initData() {
        // Defaults to 1 when the host passed no key_from.
        int from = mActivity.getIntent().getIntExtra("key_from", 1);
        NetApi.inviteCode(from, new BaseFDHandler<InviteCodeResponse>(mActivity) {
            @Override
            protected void onSuccess(InviteCodeResponse response, String rawJsonResponse) {
                // A reply without data leaves the stored code and the rule view as they were.
                if (response.data == null) {
                    return;
                }
                if (!TextUtils.isEmpty(response.data.invite_code)) {
                    inviteCode = response.data.invite_code;
                    tvInviteCode.setText(inviteCode);
                }
                // The rule is set even when it is empty or null, which clears any earlier text.
                tvInviteRule.setText(response.data.rule);
            }

            @Override
            protected String setHttpTaskName() {
                return "邀请有礼";
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            // With no code from either login or the server there is nothing to share, so only a
            // tip is shown.
            if (TextUtils.isEmpty(inviteCode)) {
                Tips.tipShort("暂无邀请码");
                return;
            }
            // The link is the invite page URL with the code appended, and the message text carries
            // the same code.
            ShareDialogHelper.showShareDialog(mActivity, "邀请有礼", "填写我的邀请码 " + inviteCode + "，注册即得奖励",
                    ApiConstant.c_invite_url + inviteCode, null, R.drawable.icon);
        }
    }

    /**
     * Answer of NetApi.inviteCode: data.{invite_code, rule}.
     */
    public static class InviteCodeResponse extends BaseResponse {
        public DataEntity data;

        public static class DataEntity {
            public String invite_code;
            public String rule;
        }
    }
}
