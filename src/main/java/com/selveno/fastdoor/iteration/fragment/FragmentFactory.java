/*
 * Builds fragments from an Intent extra that holds a fully qualified class name. create checks the
 * intent and the name, createByName loads the class by reflection once and keeps it in a static
 * map for later calls, and createByClass makes the instance with the no-argument constructor.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.iteration.base.BaseFragment;

public final class FragmentFactory {
    public static final String FRAGMENT_NAME = "fragmentName";
    /**
     * Cache from class name to loaded class, shared by all calls for the life of the process.
     */
    private static final SimpleArrayMap<String, Class<BaseFragment>> sClassMap = new SimpleArrayMap<>();

    private FragmentFactory() {
    }

    public static BaseFragment create(Intent intent) {
        if (intent == null) {
            // A null intent or an empty name fails with a RuntimeException instead of returning
            // null.
            throw new RuntimeException("the intent cannot be null");
        }
        final String clsName = intent.getStringExtra(FRAGMENT_NAME);
        if (TextUtils.isEmpty(clsName)) {
            throw new RuntimeException("must put a existing String classname in the intent with key:" + FRAGMENT_NAME);
        }
        return createByName(clsName);
    }

    private static BaseFragment createByName(String clsName) {
        try {
            Class<BaseFragment> fragmentClass = sClassMap.get(clsName);

            if (fragmentClass == null) {
                // Only classes that load are cached; a missing class throws before put, so nothing
                // is stored for it.
                fragmentClass = (Class<BaseFragment>) Class.forName(clsName);
                Logger.d("FragmentFactory create Class: " + clsName);
                sClassMap.put(clsName, fragmentClass);
            } else {
                Logger.d("FragmentFactory get cache Class: " + clsName);
            }

            return createByClass(fragmentClass);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(clsName + ": ClassNotFound");
        } catch (ClassCastException e) {
            throw new RuntimeException("the fragment must be a subclass of BaseFragment");
        }
    }

    private static <T extends BaseFragment> BaseFragment createByClass(Class<T> fragmentClass) {
        BaseFragment fragment = null;
        try {
            // Needs an accessible no-argument constructor; any failure is printed and null is
            // returned to the caller.
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }
}
