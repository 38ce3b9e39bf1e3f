/*
 * Reads the messages captured under the Unity tag, in logging order; ShadowLog.clear empties this
 * list.
 */
package com.taltanor.qynlib;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;

/**
 * What Unity received, as the stand-in player logged it: "object.method: message".
 */
public final class UnityLog {
    public static List<String> received() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
