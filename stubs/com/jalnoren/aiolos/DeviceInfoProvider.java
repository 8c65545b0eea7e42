// Stand-in for the maker's "aiolos" event-upload SDK: keeps every event it is given, in order, instead of uploading it.
package com.jalnoren.aiolos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoProvider {

    private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    /** One line per event: "kind|id|values...". */
    private final List<String> events = new ArrayList<>();
    /** Start times of the timed events that are still open. */
    private final Map<String, Long> openEvents = new HashMap<>();

    public static DeviceInfoProvider getInstance() {
        return INSTANCE;
    }

    private synchronized void keep(String kind, String id, Object... values) {
        StringBuilder sb = new StringBuilder(kind).append('|').append(id);
        for (Object value : values) {
            sb.append('|').append(value);
        }
        events.add(sb.toString());
    }

    /** The events kept so far, oldest first. */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public void reportEvent(String eventId) {
        keep("event", eventId);
    }

    public void reportEventValue(String eventId, String value) {
        keep("value", eventId, value);
    }

    public void reportEventWithLabel(String eventId, String value, String label) {
        keep("label", eventId, value, label);
    }

    public void reportEventMap(String eventId, Map<String, String> map) {
        keep("map", eventId, new HashMap<>(map));
    }

    public void reportEventMapWithLabel(String eventId, String label, Map<String, String> map) {
        keep("mapLabel", eventId, label, new HashMap<>(map));
    }

    public void dispatchPage(String pageId) {
        keep("page", pageId);
    }

    public void recordEvent(String eventId, String value, String label) {
        keep("record", eventId, value, label);
    }

    public void recordNamedEvent(String eventId, String name, String value) {
        keep("named", eventId, name, value);
    }

    public void setVisible(String eventId, String value) {
        keep("visible", eventId, value);
    }

    public synchronized void startEvent(String eventId) {
        openEvents.put(eventId, System.currentTimeMillis());
        keep("start", eventId);
    }

    /** Closes a timed event; the kept line carries its length in ms (-1 when it was never started). */
    public synchronized void endEvent(String eventId) {
        Long start = openEvents.remove(eventId);
        keep("end", eventId, start == null ? -1 : System.currentTimeMillis() - start);
    }
}
