/*
 * Checks how HaiQuYouSDK drives the BRSdkApi channel and reports each outcome to Unity as a JSON
 * line sent to SDKCallbackManager.ReceiveFunctionResult. The channel records the last role and pay
 * request it got and answers the next call with the code given to setNextAnswer; with nothing
 * queued, login succeeds while pay and exit do not. Both objects are singletons shared across
 * tests, so setup re-inits, logs out and clears the log, and results() then holds only what each
 * test caused.
 */
package com.selvovia.sdk;

import static com.taltanor.qynlib.UnityLog.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brsdk.android.bean.BRSdkPay;
import com.brsdk.android.bean.BRSdkRole;
import com.brsdk.android.bean.BRSdkState;
import com.brsdk.android.core.BRSdkApi;
import com.selvovia.sdk.entity.PayParams;
import com.selvovia.sdk.entity.SDKParams;
import com.selvovia.sdk.entity.UserExtraData;
import com.selvovia.sdk.verify.QCProxy;
import com.taltanor.qynlib.ProcessExit;
import com.taltanor.qynlib.base.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HaiQuYouSDKTest {
    private final HaiQuYouSDK sdk = HaiQuYouSDK.getInstance();
    private final BRSdkApi channel = BRSdkApi.getInstance();
    private Activity game;

    @Before
    public void initializedAndLoggedOut() {
        UnityPlayer.currentActivity = null;
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        sdk.initSDK(new SDKParams());
        sdk.logout();
        ShadowLog.clear();
    }

    /**
     * The exact logged line for a result: function and message as strings, error_code as a bare
     * number, keys in this order. E.g. ("Pay", 2, "pay cancel") gives
     * {"function":"Pay","result":"pay cancel","error_code":2}; 0, 1 and 2 are success, fail and
     * cancel.
     */
    private static String result(String function, int errorCode, String result) {
        return "SDKCallbackManager.ReceiveFunctionResult: {\"function\":\"" + function + "\",\"result\":\""
                + result + "\",\"error_code\":" + errorCode + "}";
    }

    /**
     * Only callback results, in the order sent; other Unity messages are left out.
     */
    private static List<String> results() {
        return received().stream().filter(msg -> msg.startsWith("SDKCallbackManager.ReceiveFunctionResult: "))
                .collect(Collectors.toList());
    }

    /**
     * One item at the given price in currency units; the order id comes back as the channel's ext
     * info.
     */
    private static PayParams order(float price) {
        PayParams order = new PayParams();
        order.setPrice(price);
        order.setOrderID("order-7");
        order.setBuyNum(1);
        return order;
    }

    @Test
    public void initAsksForTheProtocolThenInitsAndTellsUnity() {
        // A second init after setup; since the log was cleared, the protocol line and the single
        // Init result come from this call alone.
        sdk.initSDK(new SDKParams());
        assertTrue(ShadowLog.getLogsForTag("QCSDK").stream().anyMatch(log -> log.msg.equals("agree protocol. begin init!")));
        assertEquals(Arrays.asList(result("Init", 0, "init success")), results());

        // Triggering the channel's init step directly with fail queued gives a second Init result
        // with error_code 1.
        channel.setNextAnswer(BRSdkState.Code.fail);
        channel.onInit();
        assertEquals(result("Init", 1, "init failed"), results().get(1));
    }

    @Test
    public void aRefusedProtocolStopsInit() {
        // Cancelling the protocol step ends init before anything is reported, so Unity gets no
        // result at all.
        channel.setNextAnswer(BRSdkState.Code.cancel);
        sdk.initSDK(new SDKParams());
        assertEquals(Arrays.asList(), results());
    }

    @Test
    public void loginSendsTheUserOrTheChannelsFailure() throws Exception {
        sdk.login();
        String json = results().get(0);
        assertTrue(json, json.startsWith("SDKCallbackManager.ReceiveFunctionResult: {\"function\":\"Login\""));
        // The result field is itself a JSON string, so the user is parsed twice: once from the
        // text after the prefix, then from result.
        JSONObject user = new JSONObject(new JSONObject(json.substring(json.indexOf('{'))).getString("result"));
        assertTrue(user.getString("userId").startsWith("user"));
        assertFalse(user.getString("token").isEmpty());

        channel.setNextAnswer(BRSdkState.Code.fail);
        sdk.login();
        assertEquals(result("Login", 1, "channel fail"), results().get(1));
    }

    @Test
    public void roleDataReachesTheChannelOnlyAfterLoginWithItsEventAndGender() {
        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setRoleGender(1);
        role.setRoleID("r-1");
        role.setServerID(12);
        BRSdkRole before = channel.getLastRole();
        sdk.submitExtraData(role);
        // Before login the role is not passed on, so the channel still holds the very same object.
        assertSame(before, channel.getLastRole());

        sdk.login();
        sdk.submitExtraData(role);
        assertEquals(BRSdkRole.Event.levelUp, channel.getLastRole().getRoleEvent());
        assertEquals(BRSdkRole.Gender.female, channel.getLastRole().getGender());
        assertEquals("r-1", channel.getLastRole().getRoleId());
        // Data types map by index: 0 unknown, 1 create, 2 online, 3 levelUp, 4 offline, and 5
        // unknown again; genders 0, 1 and 2 map to male, female and unknown. E.g. type 4 with
        // gender 4 % 3 = 1 gives offline and female.
        BRSdkRole.Event[] events = {BRSdkRole.Event.unknown, BRSdkRole.Event.create, BRSdkRole.Event.online,
                BRSdkRole.Event.levelUp, BRSdkRole.Event.offline, BRSdkRole.Event.unknown};
        BRSdkRole.Gender[] genders = {BRSdkRole.Gender.male, BRSdkRole.Gender.female, BRSdkRole.Gender.unknown};
        for (int type = 0; type < events.length; type++) {
            role.setDataType(type);
            role.setRoleGender(type % 3);
            sdk.submitExtraData(role);
            assertEquals(events[type], channel.getLastRole().getRoleEvent());
            assertEquals(genders[type % 3], channel.getLastRole().getGender());
        }
    }

    @Test
    public void payGoesOutOnlyAfterLoginInCentsAndEachAnswerReachesUnity() {
        BRSdkPay before = channel.getLastPay();
        sdk.pay(order(6f));
        // Without login the pay neither reaches the channel nor sends any result.
        assertSame(before, channel.getLastPay());
        assertEquals(Arrays.asList(), results());

        sdk.login();
        sdk.pay(order(0.29f));
        // The price reaches the channel in cents through QCProxy.mul: 0.29 becomes 29 and 6
        // becomes 600.
        assertEquals(29, channel.getLastPay().getProductPrice());
        assertEquals("order-7", channel.getLastPay().getExtInfo());
        channel.setNextAnswer(BRSdkState.Code.success);
        sdk.pay(order(6f));
        assertEquals(600, channel.getLastPay().getProductPrice());
        channel.setNextAnswer(BRSdkState.Code.cancel);
        sdk.pay(order(6f));
        // Index 0 is the login result; the first pay, sent with nothing queued, comes back as
        // fail.
        assertEquals(Arrays.asList(result("Pay", 1, "pay fail"), result("Pay", 0, "pay success"), result("Pay", 2, "pay cancel")),
                results().subList(1, 4));
    }

    @Test
    public void logoutClearsTheLoginAndAFailedOneKeepsIt() {
        // A failed logout keeps the login, so the next pay still goes out and is answered fail;
        // after the successful logout the last pay is dropped, which leaves exactly four results
        // counting login.
        sdk.login();
        channel.setNextAnswer(BRSdkState.Code.fail);
        sdk.logout();
        sdk.pay(order(1f));
        sdk.logout();
        sdk.pay(order(1f));
        assertEquals(Arrays.asList(result("Logout", 1, "logout fail"), result("Pay", 1, "pay fail"), result("Logout", 0, "")),
                results().subList(1, 4));
        assertEquals(4, results().size());
    }

    @Test
    public void exitEndsTheGameOnlyOnSuccess() {
        // A null status means the code returned without System.exit, so with no answer or with
        // fail the game keeps running.
        assertNull(ProcessExit.statusOf(sdk::exit));
        channel.setNextAnswer(BRSdkState.Code.fail);
        assertNull(ProcessExit.statusOf(sdk::exit));
        assertFalse(game.isFinishing());

        channel.setNextAnswer(BRSdkState.Code.success);
        // Only success finishes the activity and exits with status 0.
        assertEquals(Integer.valueOf(0), ProcessExit.statusOf(sdk::exit));
        assertTrue(game.isFinishing());
    }

    @Test
    public void activityAndPermissionResultsReachTheChannel() {
        // QCSDK hands both callbacks to the channel, which logs them under BRSdk; RESULT_OK shows
        // as -1.
        QCSDK.getInstance().onActivityResult(5, Activity.RESULT_OK, null);
        QCSDK.getInstance().onRequestPermissionResult(9, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertEquals(Arrays.asList("onActivityResult: 5 -1", "onRequestPermissionsResult: 9 [android.permission.CAMERA] [0]"),
                ShadowLog.getLogsForTag("BRSdk").stream().map(log -> log.msg).collect(Collectors.toList()));
    }

    @Test
    public void resultCodesMapToTheirFunctionAndErrorCode() {
        // Sent in this order; each known code picks a function and error code, e.g. 5 gives Login
        // with 1 and 33 gives Pay with 2, while 42 maps to none and sends nothing.
        int[] codes = {1, 2, 5, 9, 10, 11, 33, 42};
        for (int code : codes) {
            QCSDK.getInstance().onResult(code, "m" + code);
        }
        assertEquals(Arrays.asList(result("Init", 0, "m1"), result("Init", 1, "m2"), result("Login", 1, "m5"),
                result("Logout", 1, "m9"), result("Pay", 0, "m10"), result("Pay", 1, "m11"), result("Pay", 2, "m33")),
                results());
    }

    @Test
    public void mulKeepsTheExactDecimalProduct() {
        // The product is the exact decimal one, so 19.99 times 100 gives 1999 even though 19.99f
        // is not exact in binary.
        assertEquals(29, QCProxy.mul(0.29f, 100f));
        assertEquals(1999, QCProxy.mul(19.99f, 100f));
    }
}
