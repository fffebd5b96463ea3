/*
 * Drives the demo MainActivity under Robolectric and checks two outputs per button: the calls
 * logged under ZSwanCore.TAG and the lines the game prints to standard out. open swaps System.out
 * for a buffer before the activity starts so init output is caught, and restore puts it back.
 */
package com.dravovo.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.demo.muzhi.R;
import com.mayisdk.msdk.ZSwanCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Collects everything printed during a test. Autoflush on the PrintStream makes it readable at
     * once.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void open() {
        stdout = System.out;
        System.setOut(new PrintStream(printed, true));
        // ZSwanCore comes from getInstance and outlives a test, so the floating window is reset
        // before each one.
        ZSwanCore.getInstance().hideFolatcent();
        // setup runs create, start and resume, so init has already answered when a test body
        // starts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    /** What reached the SDK stand-in, one call a line, in order. */
    static List<String> sdkCalls() {
        List<String> calls = new ArrayList<>();
        // Rebuilt from the log on every call, so callers take the last item as the newest call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ZSwanCore.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void opensAndInitSucceeds() {
        // Init happens during setup, before any test step.
        assertTrue(sdkCalls().contains("init[]"));
        assertTrue(printed.toString().contains("初始化成功"));
    }

    @Test
    public void loginShowsFloatingWindow() {
        click(R.id.loginBtn);
        assertTrue(printed.toString().contains("登陆成功"));
        assertTrue(ZSwanCore.getInstance().isFolatcentShown());
    }

    @Test
    public void payReachesSdkAndReportsUnpaid() {
        click(R.id.payBtn);
        String pay = sdkCalls().get(sdkCalls().size() - 1);
        // The demo's fixed order values must reach pay, while gameOrder is only checked for
        // presence.
        assertTrue(pay, pay.startsWith("pay[{") && pay.contains("money=1") && pay.contains("goodName=钻石")
                && pay.contains("rolename=小李") && pay.contains("gameOrder="));
        assertTrue(printed.toString().contains("支付失败"));
    }

    @Test
    public void exitButtonAndBackKeyCallExitGame() {
        click(R.id.logoutBtn);
        assertTrue(sdkCalls().contains("exitGame[]"));
        assertTrue(printed.toString().contains("退出成功"));
        // Counting first lets the back-key check look at exactly the call the key makes.
        int before = sdkCalls().size();
        // The back key is consumed and routed to exitGame, and the activity does not finish
        // itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("exitGame[]", sdkCalls().get(before));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changeAccountShowsFloatingWindow() {
        click(R.id.changeAccountBtn);
        assertTrue(printed.toString().contains("切换账号成功"));
        assertTrue(ZSwanCore.getInstance().isFolatcentShown());
    }

    @Test
    public void accountLogoutReachesSdk() {
        click(R.id.logoutaccount);
        assertTrue(sdkCalls().contains("zhuxiao[]"));
        assertTrue(printed.toString().contains("注销成功"));
    }

    @Test
    public void gameEventButtonsSendRoleValues() {
        int[] buttons = { R.id.loginServerBefore, R.id.loginserver, R.id.logincreate, R.id.loginRoleLevel,
                R.id.entryGameView };
        String[] events = { "loginServerBefore", "loginServer", "createRoleInfo", "postRoleLevel", "enterGameView" };
        // Buttons and event names are paired by index.
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            String sent = sdkCalls().get(sdkCalls().size() - 1);
            assertTrue(sent, sent.startsWith("sendInfoAboutGame[" + events[i] + ", {") && sent.contains("serverId=1"));
            // Comparing with i > 0 means the role fields must be absent from the first event and
            // present in all later ones.
            assertEquals(sent, i > 0, sent.contains("rolename=小李") && sent.contains("roleCTime=1477895887"));
        }
    }

    @Test
    public void lifecycleEventsReachSdk() {
        // These three have no controller step, so they are called directly before the lifecycle
        // run.
        activity.onWindowFocusChanged(true);
        activity.onNewIntent(new Intent("again"));
        activity.onConfigurationChanged(new Configuration());
        // Only the presence of each forwarded call is asserted, not its order.
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        List<String> calls = sdkCalls();
        String[] expected = { "onStart[]", "onResume[]", "onWindowFocusChanged[true]", "onNewIntent[Intent { act=again }]",
                "onPause[]", "onStop[]", "onRestart[]", "onDestroy[]" };
        for (String call : expected) {
            assertTrue(call + " in " + calls, calls.contains(call));
        }
        // Configuration's text varies, so only the call name is matched.
        assertTrue(calls.toString().contains("onConfigurationChanged["));
    }
}
