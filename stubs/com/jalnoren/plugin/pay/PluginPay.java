// Stand-in for the app-store billing SDK behind "Pay": no store is reachable, so nothing is ever bought (unpaid).
package com.jalnoren.plugin.pay;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.Versioned;

public class PluginPay extends BasePlugin implements Versioned {
    private boolean connected;

    /** PayProxy.getPayOrderId: "" as nothing is ever bought. */
    @Override
    public String getVersion() {
        return "";
    }

    /** PayProxy.isPayReady: billing counts as ready once a query or restore has connected. */
    @Override
    public boolean isSupported() {
        return connected;
    }

    /** PayProxy.queryPurchases. */
    @Override
    public void reset() {
        syncOrders();
    }

    /** PayProxy.restorePurchases. */
    @Override
    public void release() {
        syncOrders();
    }

    private void syncOrders() {
        connected = true;
    }
}
