// Stand-in for the newer voice-recording SDK behind "RecordNew": the same take timer as the "Record" stand-in.
package com.jalnoren.plugin.recordnew;

import com.jalnoren.plugin.record.PluginRecord;

public class PluginRecordNew extends PluginRecord {
}
