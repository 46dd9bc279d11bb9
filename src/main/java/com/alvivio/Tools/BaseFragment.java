/*
 * Base class for fragments. A subclass names its layout with id() and does its setup in init().
 * onCreateView inflates that layout and scales it with AdaptUtil, and onActivityCreated calls init
 * once the host activity exists.
 */
package com.alvivio.Tools;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础Fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 布局文件的id
     *
     * @return
     */
    public abstract int id();

    /**
     * 初始化，一些方法和监听器
     */
    public abstract void init();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is the layout's root, which must be a
        // ViewGroup or the cast below throws.
        View view = inflater.inflate(id(), container, false);
        // 屏幕适配
        AdaptUtil.adapt(getContext(), (ViewGroup) view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs after super.onActivityCreated, when the view returned by onCreateView is
        // already in place.
        init();
    }
}
