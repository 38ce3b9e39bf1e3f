/*
 * Checks the bridge between Unity and the SDK agent. InitAgent installs a handler that receives
 * each call as a function name and JSON args. SendResult reports back to Unity through
 * ReceiveFunctionResult. A handler that returns false makes the bridge answer Unity itself.
 */
package com.taltanor.qynlib.sdk;

import static com.taltanor.qynlib.UnityLog.received;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKInterfaceTest {
    @Test
    public void agentReportsAppOpenAndGetsParsedCallsAndResultsReachUnity() {
        List<String> calls = new ArrayList<>();
        // InitAgent itself sends SubmmitData with event_type 12, which is why that is the first
        // recorded call.
        SDKInterface.InitAgent((function, args) -> calls.add(function + " " + args));
        // The leading byte-order mark is stripped before the args reach the agent.
        SDKInterface.SendCall(Def.SDKFunctions.Login, "\ufeff{\"server_id\":\"s1\"}");
        SDKInterface.SendResult(Def.SDKFunctions.Pay, Def.E_OK, "order o-1");

        assertEquals(Arrays.asList("SubmmitData {\"event_type\":12}", "Login {\"server_id\":\"s1\"}"), calls);
        assertEquals(Arrays.asList("SDKCallbackManager.ReceiveFunctionResult: "
                + "{\"function\":\"Pay\",\"result\":\"order o-1\",\"error_code\":0}"), received());
    }

    @Test
    public void aCallTheAgentDoesNotHandleAnswersNotImplementedAndNullArgsAreEmpty() {
        List<String> calls = new ArrayList<>();
        // Records the call and then returns false, so every call, the initial SubmmitData one
        // included, counts as not handled and gets error_code 4.
        SDKInterface.InitAgent((function, args) -> calls.add(function + " " + args) && false);
        SDKInterface.SendCall(Def.SDKFunctions.ShowPrivacy, null);
        // E_FAILED arrives as error_code 1, and a null result arrives as an empty string.
        SDKInterface.SendResult(Def.SDKFunctions.Logout, Def.E_FAILED, null);

        assertEquals("ShowPrivacy {}", calls.get(1));
        String notImplemented = ",\"result\":\"{\\\"msg\\\":\\\"interface is not implement\\\"}\",\"error_code\":4}";
        assertEquals(Arrays.asList(
                "SDKCallbackManager.ReceiveFunctionResult: {\"function\":\"SubmmitData\"" + notImplemented,
                "SDKCallbackManager.ReceiveFunctionResult: {\"function\":\"ShowPrivacy\"" + notImplemented,
                "SDKCallbackManager.ReceiveFunctionResult: {\"function\":\"Logout\",\"result\":\"\",\"error_code\":1}"),
                received());
    }
}
