// Stand-in for the maker's verifier SDK behind "Verify": it keeps each verification it is handed.
package com.jalnoren.plugin.verify;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.StatsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each verification result as a slash-joined line and logs it with the running count.
 */
public class PluginVerify extends BasePlugin implements StatsListener {
    private final List<String> verifications = new ArrayList<>();

    /** VerifyProxy.verifyWithFlag. */
    @Override
    public void onResult(int issue, int errorCode, boolean result, String response) {
        keep(issue + "/" + errorCode + "/" + result + "/" + response);
    }

    /** VerifyProxy.verifyCode. */
    @Override
    public void onEvent(int id, int errorCode, String errorMessage) {
        keep(id + "/" + errorCode + "/" + errorMessage);
    }

    private void keep(String verification) {
        verifications.add(verification);
        AppLog.testLog("Verify stand-in: " + verification + " (" + verifications.size() + " kept)");
    }
}
