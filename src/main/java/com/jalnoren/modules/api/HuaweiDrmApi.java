/*
 * A one-method contract that starts the licence check.
 */
package com.jalnoren.modules.api;

/**
 * Huawei DRM licence check, started instead of the game view when IS_HUAWEI_DRM is set.
 */
public interface HuaweiDrmApi {
    void initDrm();
}
