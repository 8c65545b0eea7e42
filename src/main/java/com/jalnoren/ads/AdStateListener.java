package com.jalnoren.ads;

/**
 * 描述：广告状态监听器接口
 */

public interface AdStateListener {

    /**
     * 广告就绪
     */
    void onReady();

    /**
     * 广告关闭
     */
    void onClosed();

    /**
     * 广告奖励回调
     */
    void onRewarded();

    /**
     * 广告加载失败
     */
    void onFailed();
}
