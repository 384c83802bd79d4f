package com.mitemex;

/**
 * 显示Toast的监听接口
 */
public interface LifecycleCallback {
    /**
     * onDisplayed 当toast显示于界面的时候
     */
    void onDisplayed();

    /**
     * onRemoved 当toast关闭的时候
     */
    void onRemoved();
}
