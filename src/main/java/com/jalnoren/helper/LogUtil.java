/*
 * Formats a component name, sub-component name and key/value map into one multi-line log string,
 * and printLog writes that string to standard error. The first line reads "[comp]subComp(..)", and
 * each map entry is added as a tab-indented "key = value" line.
 */
package com.jalnoren.helper;

import java.util.Iterator;
import java.util.Map;

/**
 * 日志格式化输出工具.
 */
public class LogUtil {

    public static void printLog(String comp, String subComp, Map<String, String> params) {
        System.err.println(formatLog(comp, subComp, params));
    }

    /**
     * Example: comp "net", subComp "send", params {id=3} gives "[net]send(..)\n\tid = 3\n".
     */
    public static String formatLog(String comp, String subComp, Map<String, String> params) {
        StringBuilder sbd = new StringBuilder();
        sbd.append("[").append(comp).append("]");
        sbd.append(subComp).append("(..)");

        Iterator iter = null;
        String key = null;
        String val = null;
        // params must not be null. An empty map leaves only the header line, with no trailing
        // newline.
        if (!params.isEmpty()) {
            sbd.append("\n");
            // Entries come out in the map's own iteration order.
            for (iter = params.keySet().iterator(); iter.hasNext(); ) {
                key = (String) iter.next();
                val = params.get(key);
                sbd.append("\t").append(key).append(" = ").append(val).append("\n");
            }
        }
        return sbd.toString();
    }


}
