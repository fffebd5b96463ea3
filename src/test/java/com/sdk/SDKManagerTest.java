/*
 * Calls SDKManager directly through handleMessage, onKeyDown and the lifecycle methods. Results
 * are read back from two logs: ZSwanCore.TAG for what reached the SDK and ConchJNI.TAG for scripts
 * run. Message ids: 10001 init, 10002 login, 10003 pay, 10004 exit, 10005 zhuxiao, 10006 change
 * account, 10007 floating window, 20001–20005 game events. The last test covers SDKDownloader
 * against a local GameWebServer.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.mayisdk.msdk.ZSwanCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import gameserver.GameWebServer;
import layaair.game.browser.ConchJNI;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity game;
    private SDKManager manager;

    @Before
    public void newManager() throws Exception {
        // SDKManager is one for the process: each test starts from a new one, as a new game would.
        Field instance = SDKManager.class.getDeclaredField("instance");
        // The field is private, so reflection is the only way to clear it.
        instance.setAccessible(true);
        instance.set(null, null);
        manager = SDKManager.getInstance();
        // Any started Activity serves as the game window. setup takes it through create, start and
        // resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static List<String> sdkCalls() {
        return logs(ZSwanCore.TAG);
    }

    /**
     * Throws when no script ran yet, so tests call it only after one has.
     */
    private static String lastScript() {
        List<String> scripts = logs(ConchJNI.TAG);
        return scripts.get(scripts.size() - 1);
    }

    /**
     * Counts exact matches, so a repeated call shows up as more than one.
     */
    private static int count(List<String> lines, String line) {
        int n = 0;
        for (String l : lines) {
            n += l.equals(line) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void initCallsSdkOnceAndRepeatReportsDone() {
        manager.init(game);
        // Init answers with success and isexit true, and SDKPlatform reports it after storing the
        // flag.
        assertEquals("SDKCallback(\"InitCallback\",1,{\"isexit\":true})", lastScript());
        // A second 10001 after success reports done again without calling init again. That is why
        // the counts are 1 and 2.
        manager.handleMessage(10001, "");
        assertEquals(1, count(sdkCalls(), "init[]"));
        assertEquals(2, count(logs(ConchJNI.TAG), "SDKCallback(\"InitCallback\",1,{\"isexit\":true})"));
    }

    @Test
    public void accountRequestsReachSdkAndScript() {
        manager.init(game);
        int[] ids = { 10002, 10005, 10006 };
        String[] calls = { "login[]", "zhuxiao[]", "changeAccount[]" };
        String[] callbacks = { "LoginCallback", "LoginOutCallback", "ChangeAccountCallback" };
        for (int i = 0; i < ids.length; i++) {
            // Null data is accepted for these ids. Each yields one SDK call and a success callback
            // with empty values.
            manager.handleMessage(ids[i], null);
            assertEquals(calls[i], sdkCalls().get(sdkCalls().size() - 1));
            assertEquals("SDKCallback(\"" + callbacks[i] + "\",1,{})", lastScript());
        }
    }

    @Test
    public void payRenamesGameKeysAndMalformedJsonSendsNothing() {
        manager.init(game);
        // Game keys are renamed on the way: orderId to gameOrder, price to money, productName to
        // goodName, uid to roleid, vip to vipLevel. With no name given, rolename goes out empty.
        manager.handleMessage(10003, "{\"orderId\":\"o-7\",\"price\":\"6\",\"productName\":\"gem\",\"uid\":\"u9\",\"vip\":\"2\"}");
        String pay = sdkCalls().get(sdkCalls().size() - 1);
        assertTrue(pay, pay.contains("gameOrder=o-7") && pay.contains("money=6") && pay.contains("goodName=gem")
                && pay.contains("roleid=u9") && pay.contains("vipLevel=2") && pay.contains("rolename=,"));
        // Type 0 means the SDK reported the pay as not completed.
        assertEquals("SDKCallback(\"payCallback\",0,{})", lastScript());
        int before = sdkCalls().size();
        // Unparseable JSON must not reach the SDK at all, so the call count stays put.
        manager.handleMessage(10003, "{orderId");
        assertEquals(before, sdkCalls().size());
    }

    @Test
    public void exitWithPromptFinishesGame() {
        manager.init(game);
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the test JVM. This SecurityManager refuses only exit, turning it
        // into an exception that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // exitGame succeeds, SDKPlatform reports ExitCallback, and SDKManager finishes the
            // game activity and exits with status 0, which throws here.
            manager.handleMessage(10004, null);
            fail("the exit callback ends the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(sdkCalls().contains("exitGame[]"));
        assertEquals("SDKCallback(\"ExitCallback\",1,{})", lastScript());
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitWithoutPromptOnlyReleasesSdk() {
        // before init has answered, there is no exit prompt
        manager.handleMessage(10004, null);
        manager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        manager.onKeyDown(KeyEvent.KEYCODE_BACK,
                KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1));
        // The three exit requests above yield exactly two releases and never exitGame.
        assertEquals(2, count(sdkCalls(), "tgreleaseResource[]"));
        assertFalse(sdkCalls().contains("exitGame[]"));
    }

    @Test
    public void floatingWindowSwitchesInTurn() {
        manager.init(game);
        // Two 10007 in a row must show and then hide the floating window.
        manager.handleMessage(10007, null);
        manager.handleMessage(10007, null);
        List<String> calls = sdkCalls();
        assertEquals("showFolatcent[]", calls.get(calls.size() - 2));
        assertEquals("hideFolatcent[]", calls.get(calls.size() - 1));
    }

    @Test
    public void gameEventsUseSdkKeys() {
        manager.init(game);
        // Uses the game's keys. The asserts below show them mapped to serverId, roleid, rolename,
        // roleLevel, roleCTime, roleLevelMTime, vip and serverName.
        String role = "{\"serverId\":\"s1\",\"serverName\":\"one\",\"uid\":\"u9\",\"name\":\"li\",\"level\":\"12\","
                + "\"createTime\":\"1500000000\",\"changeTime\":\"1600000000\",\"vip\":\"3\"}";
        String[] events = { "loginServerBefore", "loginServer", "createRoleInfo", "postRoleLevel", "enterGameView" };
        for (int i = 0; i < events.length; i++) {
            // Ids 20001 to 20005 map in order to the five events. The first is checked only for
            // the server id.
            manager.handleMessage(20001 + i, role);
            String sent = sdkCalls().get(sdkCalls().size() - 1);
            assertTrue(sent, sent.startsWith("sendInfoAboutGame[" + events[i] + ", {") && sent.contains("serverId=s1"));
            if (i > 0) {
                assertTrue(sent, sent.contains("roleid=u9") && sent.contains("rolename=li") && sent.contains("roleLevel=12")
                        && sent.contains("roleCTime=1500000000") && sent.contains("roleLevelMTime=1600000000")
                        && sent.contains("vip=3") && sent.contains("serverName=one"));
            }
        }
    }

    @Test
    public void lifecycleReachesSdkOnlyAfterInit() {
        // Before init these lifecycle calls are dropped, not forwarded.
        manager.onResume();
        manager.onPause();
        assertFalse(sdkCalls().contains("onResume[]") || sdkCalls().contains("onPause[]"));
        manager.init(game);
        manager.onResume();
        manager.onPause();
        // Permission results are forwarded with their arrays, logged as [2, [p], [0]].
        manager.onRequestPermissionsResult(2, new String[] { "p" }, new int[] { 0 });
        assertTrue(sdkCalls().containsAll(List.of("onResume[]", "onPause[]", "onRequestPermissionsResult[2, [p], [0]]")));
    }

    @Test
    public void downloaderHandsTextToCallerLooperOrNull() throws Exception {
        Files.writeString(new File(folder.getRoot(), "sdk.json").toPath(), "{\"v\":1}");
        GameWebServer server = new GameWebServer(folder.getRoot());
        try {
            assertEquals("{\"v\":1}", download(server.url() + "sdk.json"));
        } finally {
            server.stop();
        }
        // With the server stopped, the same URL yields null rather than an exception.
        assertNull(download(server.url() + "sdk.json"));
    }

    private static String download(String url) throws InterruptedException {
        // A marker distinct from null and from any file text, so the loop can tell "no answer yet"
        // from a null answer.
        final AtomicReference<String> text = new AtomicReference<>("not yet");
        SDKDownloader.getInstance().downloadJson(url, value -> {
            // The callback must run on the main looper. The test fails if it arrives on any other.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            text.set(value);
        });
        // Polls up to 200 times at 50 ms, about 10 s, idling the main looper each time so posted
        // callbacks run.
        for (int i = 0; i < 200 && "not yet".equals(text.get()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text.get();
    }
}
