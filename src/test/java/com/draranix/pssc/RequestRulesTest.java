/*
 * Checks the rules shared by every request against JsonUtil, TypeUtil and a local server that
 * records the parameters of each call it receives. The envelope and pager tests feed literal JSON
 * to the parsers. The parameter tests run real requests and poll the server's last recorded
 * parameters for an endpoint, comparing map identity to tell a fresh request from one an earlier
 * test left in flight. The current user is global state in AppConfig, so the signing test sets it
 * and puts it back to null at its end.
 */
package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.BasePager;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.request.SearchNavigationRequest;
import com.draranix.pssc.request.StartPagesRequest;
import com.draranix.pssc.request.TimestampRequest;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.TypeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The rules every request rests on: the answer's envelope, the common parameters and their sign, number parsing. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest extends AppTestBase {

    @Test
    public void envelopeGivesResultOnlyForCodeZero() throws Exception {
        // A numeric code 0 with an object result yields that object, so "n" reads back as 7.
        assertEquals(7, JsonUtil.getJSONObjectResult("{\"code\":0,\"message\":\"\",\"result\":{\"n\":7}}", false).getInt("n"));
        // code as a string, result as JSON text
        assertEquals(8, JsonUtil.getJSONObjectResult("{\"code\":\"0\",\"message\":\"\",\"result\":\"{\\\"n\\\":8}\"}", false).getInt("n"));
        // With an array result, getJSONArrayResult hands back an object, here the first element:
        // "b", not "c".
        assertEquals("b", JsonUtil.getJSONArrayResult("{\"code\":0,\"message\":\"\",\"result\":[{\"a\":\"b\"},{\"a\":\"c\"}]}", false).getString("a"));
        assertEquals(2, JsonUtil.getResultJSONArray("{\"code\":0,\"message\":\"\",\"result\":[1,2]}", false).length());
        // A non-zero code (110) gives null even though a result object is present.
        assertNull(JsonUtil.getJSONObjectResult("{\"code\":110,\"message\":\"请登录\",\"result\":{\"n\":7}}", false));
        // getResultJSONArray insists on an array, so an object result under code 0 still gives
        // null.
        assertNull(JsonUtil.getResultJSONArray("{\"code\":0,\"message\":\"\",\"result\":{\"n\":7}}", false));
        // Text that is not JSON gives null; the test would fail if it threw.
        assertNull(JsonUtil.getJSONObjectResult("<html>", false));
    }

    @Test
    public void pagerReadsEitherListKey() throws Exception {
        // IsNextPage arrives as the string "true" and the pager keeps it as a string, while
        // PageIndex is read as an int.
        BasePager pager = JsonUtil.getJSONPager(new JSONObject(
                "{\"IsNextPage\":\"true\",\"PageIndex\":2,\"TotalPage\":3,\"List\":[{},{}]}"));
        assertEquals("true", pager.getIsNextPage());
        assertEquals(2, pager.getPageIndex());
        assertEquals(2, pager.getList().length());
    }

    @Test
    public void requestsCarryCommonParamsAndSignWhenAUserIsKnown() {
        // (an earlier test's request may still come in: each wait is for this test's own)
        Map<String, String> earlier = server.lastParams("Common/GetCurrentTimestamp");
        new TimestampRequest().execute();
        // This is a reference comparison: it passes once lastParams returns a different map from
        // the one captured before the request.
        assertTrue(waitFor(() -> server.lastParams("Common/GetCurrentTimestamp") != earlier));
        Map<String, String> anonymous = server.lastParams("Common/GetCurrentTimestamp");
        assertEquals("1", anonymous.get("platform"));
        // The token is checked only by its length, 32 characters.
        assertEquals(32, anonymous.get("access_token").length());
        // This request carries no uid, and without one no sign is added.
        assertFalse(anonymous.containsKey("sign"));

        // a uid in the params is signed
        Map<String, String> earlierGuest = server.lastParams("Common/GetAdStartpagesInfo");
        new StartPagesRequest(response -> { }).execute();
        // The wait needs both a new map and uid "0", so a late request with another uid cannot
        // satisfy it.
        assertTrue(waitFor(() -> server.lastParams("Common/GetAdStartpagesInfo") != earlierGuest
                && "0".equals(server.lastParams("Common/GetAdStartpagesInfo").get("uid"))));
        Map<String, String> guest = server.lastParams("Common/GetAdStartpagesInfo");
        // The sign is recomputed with getSign2 from uid "0" and the token the server saw; equality
        // shows both went into it.
        assertEquals(StringUtil.getSign2("0", guest.get("access_token")), guest.get("sign"));

        // the logged-in user's id is what is signed
        User user = new User();
        user.setuId("1001");
        AppConfig.setCurrentUser(user);
        new StartPagesRequest(response -> { }).execute();
        assertTrue(waitFor(() -> server.lastParams("Common/GetAdStartpagesInfo") != guest
                && "1001".equals(server.lastParams("Common/GetAdStartpagesInfo").get("uid"))));
        Map<String, String> member = server.lastParams("Common/GetAdStartpagesInfo");
        assertEquals("1001", member.get("uid"));
        assertEquals(StringUtil.getSign2("1001", member.get("access_token")), member.get("sign"));
        // Resets the global user so later tests run anonymous; an assertion failing above skips
        // this line.
        AppConfig.setCurrentUser(null);
    }

    @Test
    public void aRequestSetUpSentAndCancelledAnswersNothing() {
        // the home page's way: set up once, sent, and cancelled when its view goes
        int[] answers = {0};
        // A one-element array lets the lambda count answers from inside the callback.
        SearchNavigationRequest home = new SearchNavigationRequest(response -> answers[0]++);
        home.setup();
        home.execute();
        home.cancel();
        // Gives any response 1.5 s to come in; the count must still be zero afterwards.
        settle(1500);
        assertEquals(0, answers[0]);
    }

    @Test
    public void numbersFromTheServerParseLeniently() {
        // Surrounding spaces are trimmed, "2.50" is cut down to 2, and both non-numeric text and
        // null give 0.
        assertEquals(3, TypeUtil.string2Integer(" 3 "));
        assertEquals(2, TypeUtil.string2Integer("2.50"));
        assertEquals(0, TypeUtil.string2Integer("abc"));
        assertEquals(0, TypeUtil.string2Integer(null));
        assertEquals(19.9, TypeUtil.string2Double("19.9"), 0.001);
    }
}
