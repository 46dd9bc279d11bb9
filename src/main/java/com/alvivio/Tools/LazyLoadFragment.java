package com.alvivio.Tools;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Each instance reports first visibility once per view lifetime and each visible/invisible
 * transition; the three entry points below cover every order in which view creation, the
 * visibility hint and resume can arrive.
 */
public abstract class LazyLoadFragment extends Fragment {

    private boolean isFirst = true;
    private boolean isScreenVisible;

    /**
     * 根据 Fragment 是否对用户可见，回调 onScreenFirstVisible 与 onScreenVisibleChange。
     * View 尚未创建或 Fragment 尚未附着时不做处理。
     *
     * @param isVisibleToUser 当前是否对用户可见
     */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //view还没有创建，不用做处理
        if (rootView == null) {
            return;
        }
        //Fragment还没有附着到Context上，不用做处理
        if (getContext() == null) {
            return;
        }
        //首次可见时，回调 onScreenFirstVisible 方法
        if (isFirst && isVisibleToUser){
            //客户化处理自己的事情
            onScreenFirstVisible();
            //需要改变获取第一次可见的状态
            isFirst = false;
        }
        //回调 onScreenVisibleChange 方法，其中参数就是是否可见
        if (isVisibleToUser) {
            // Set before the callback so an override calling isScreenVisible() sees the new state.
            isScreenVisible = true;

            //客户化处理自己的事情
            onScreenVisibleChange(true);
        } else {
            //只有之前可见时才通知变为不可见
            if (isScreenVisible) {
                //将变换标识改为不可见
                isScreenVisible = false;

                //客户化处理根据可见状态想做的事情
                onScreenVisibleChange(false);
            }
        }
    }

    private View rootView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // rootView is cleared in onDestroyView, so a view from recreation is recorded here too and
        // gets this catch-up block.
        if (rootView == null) {
            rootView = view;
            //setUserVisibleHint()可能比onViewCreated()先执行，此时rootView为空未做处理，
            //所以View创建完成后若当前可见，在这里补做一次可见处理
            if (getUserVisibleHint()) {
                if (isFirst) {
                    //客户化处理自己的事情
                    onScreenFirstVisible();
                    //需要改变获取第一次可见的状态
                    isFirst = false;
                }
                //客户化处理根据可见状态想做的事情
                onScreenVisibleChange(true);
                isScreenVisible = true;
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * View 已创建、当前可见且尚未做过首次可见处理时，回调 onScreenFirstVisible。
     */
    @Override
    public void onResume() {
        super.onResume();
        // Covers a hint that was already true before the view existed, in case onViewCreated did
        // not handle it; the isFirst check keeps it from firing twice.
        if (null != rootView) {
            if (getUserVisibleHint() && isFirst){
                //客户化处理自己的事情
                onScreenFirstVisible();
                //第一次可见刷新
                isFirst = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Resetting here makes a recreated view get onScreenFirstVisible again, so loading tied to
        // that callback reruns for the new view.
        isFirst = true;
        // Without a view, setUserVisibleHint does nothing until onViewCreated records the next one.
        rootView = null;

        super.onDestroyView();
    }

    protected boolean isScreenVisible() {
        return isScreenVisible;
    }


    /**
     * 当前页面第一次可见时会走这个方法
     * First time when current fragment is visible.
     */
    protected void onScreenFirstVisible() {

    }

    /**
     * 页面可见状态变化时走此方法
     *
     * @param isVisible true is visible now;
     *                  false is invisible now.
     */
    protected void onScreenVisibleChange(boolean isVisible) {

    }

}
