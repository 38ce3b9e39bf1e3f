/*
 * Checks the JSON that the result objects send to Unity and the defaults that the request objects
 * fall back to. received() gives each message as "object.method: json", in the order it was sent.
 */
package com.taltanor.qynlib.data;

import static com.taltanor.qynlib.UnityLog.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taltanor.qynlib.unity.UnityGame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    @Test
    public void loginAndPayResultsReachUnity() {
        GameLoginResData login = new GameLoginResData("u1", "t1");
        login.SendToUnity();
        // Extend data is sent as a JSON object serialised into the extend string, hence the double
        // escaping; before any is set, extend is an empty string.
        login.SetExtendData("server", "s1");
        login.SendToUnity();
        GamePayResData pay = new GamePayResData();
        pay.Code = 2;
        pay.SendToUnity();
        UnityGame.sendCallback(UnityGame.CALLBACK_OnLogoutAccountResult, null);

        assertEquals(Arrays.asList(
                "SDKCallbackManager.OnLoginResult: {\"uid\":\"u1\",\"token\":\"t1\",\"extend\":\"\"}",
                "SDKCallbackManager.OnLoginResult: {\"uid\":\"u1\",\"token\":\"t1\",\"extend\":\"{\\\"server\\\":\\\"s1\\\"}\"}",
                "SDKCallbackManager.OnPayResult: {\"Code\":2}",
                "SDKCallbackManager.OnLogoutAccountResult: "), received());
    }

    @Test
    public void missingOrMistypedFieldsAndBadJsonGiveDefaults() {
        // "enter" is not a number, so dataType stays 0; the number 7 becomes the string "7";
        // PayIsSuccess 2 gives false, while 1 gives true in MainActivityBaseTest.
        GameSubmitReqData submit = new GameSubmitReqData("{\"dataType\":\"enter\",\"roleName\":7,\"PayIsSuccess\":2}");
        assertEquals(0, submit.dataType);
        assertEquals("7", submit.roleName);
        assertEquals("", submit.serverName);
        assertEquals(0L, submit.createRoleTime);
        assertFalse(submit.PayIsSuccess);

        GamePayReqData pay = new GamePayReqData("not json");
        assertEquals("", pay.product_Id);
        // Text that is not JSON, or a JSON array instead of an object, leaves every field at its
        // default.
        assertEquals(0, new GameLoginReqData("[1]").LoginType);
    }
}
