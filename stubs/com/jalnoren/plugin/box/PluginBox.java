// Stand-in for the maker's "box" content SDK behind "Box": a box session opens and closes; no box content is installed.
package com.jalnoren.plugin.box;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.Session;

import java.util.ArrayList;
import java.util.List;

public class PluginBox extends BasePlugin implements Session {
    private int opened;
    private boolean active;
    private final List<String> items = new ArrayList<>();

    /** BoxProxy.openBox. */
    @Override
    public void start() {
        opened++;
        active = true;
    }

    /** BoxProxy.closeBox. */
    @Override
    public void close() {
        active = false;
    }

    /** BoxProxy.getBoxInfo: the open session's id, "" when closed. */
    @Override
    public String getId() {
        return active ? "box-" + opened : "";
    }

    /** BoxProxy.isBoxReady. */
    @Override
    public boolean isActive() {
        return active;
    }

    /** BoxProxy.getBoxItems: a copy the caller may change. */
    @Override
    public List<String> getTags() {
        return new ArrayList<>(items);
    }
}
