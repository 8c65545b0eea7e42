// Stand-in for the app-store billing SDK behind "Pay": no store is reachable, so nothing is ever bought (unpaid).
package com.jalnoren.plugin.pay;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.Versioned;

import java.util.ArrayList;
import java.util.List;

public class PluginPay extends BasePlugin implements Versioned {
    /** Order ids of completed purchases; only a purchase through a real store would add one. */
    private final List<String> orders = new ArrayList<>();
    private boolean connected;
    private String lastOrderId = "";

    /** PayProxy.getPayOrderId: the order id the last query or restore found, "" when unpaid. */
    @Override
    public String getVersion() {
        return lastOrderId;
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
        lastOrderId = orders.isEmpty() ? "" : orders.get(orders.size() - 1);
    }
}
