/*
 * Receives named SDK calls; returning false makes SDKInterface report E_NOT_IMPLEMENT.
 */
package com.taltanor.qynlib.sdk;

import org.json.JSONObject;

public interface SDKAgent 
{
    boolean OnCall(String function, JSONObject args);
}
