package com.selveno.fastdoor.iteration.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selveno.fastdoor.iteration.fragment.login.AccountLoginFragment;
import com.selveno.fastdoor.iteration.fragment.login.PhoneVerifyFragment;

/**
 * The two pages of the login screen: password login and SMS code login. The titles name the tabs
 * of LoginActivity.
 */
public class LoginAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"密码登录", "验证码登录"};

    public LoginAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new AccountLoginFragment();
        }
        return new PhoneVerifyFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
