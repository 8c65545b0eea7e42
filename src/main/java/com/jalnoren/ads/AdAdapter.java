package com.jalnoren.ads;

/**
 * 描述：广告提供商适配器接口。
 */
public interface AdAdapter {

    boolean check();

    /**
     * 初始化广告SDK
     */
    void init(AdCallback callback, String appId, String slotId, String adJson);

    /**
     * 显示指定placement的广告
     *
     * @param placement 广告位ID
     */
    void show(String placement);

    /**
     * 检查广告是否已就绪
     *
     * @return true 表示广告已加载完成可展示
     */
    boolean isLoaded();
}
