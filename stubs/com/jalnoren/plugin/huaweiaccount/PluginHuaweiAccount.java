// Stand-in for the Huawei (HMS) account SDK behind "HuaweiAccount": signed out until signed in.
package com.jalnoren.plugin.huaweiaccount;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.Scheduler;

import java.util.UUID;

public class PluginHuaweiAccount extends BasePlugin implements Scheduler {
    private String accountId;

    /** HuaweiAccountProxy.signIn. */
    @Override
    public void start() {
        if (accountId == null) {
            accountId = UUID.randomUUID().toString();
        }
    }

    /** HuaweiAccountProxy.signOut. */
    @Override
    public void stop() {
        accountId = null;
    }

    /** HuaweiAccountProxy.getAccountId: "" while signed out. */
    @Override
    public String getName() {
        return accountId == null ? "" : accountId;
    }
}
