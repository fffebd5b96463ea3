/*
 * Hosts the SDK's screens in the content frame, opening on NewsCenterFrag, and lets the shown
 * screen decide what a key press does.
 */
package zty.sdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;

import zty.sdk.fragment.NewsCenterFrag;

/**
 * The SDK's activity that hosts its screens; it opens on the news center. Key events go to the
 * shown screen when it is an LKeyListener.
 */
public class LoginActivity extends Activity {

    public interface LKeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity already has its fragment back, so adding another would stack two
        // screens.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new NewsCenterFrag()).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment shown = getFragmentManager().findFragmentById(android.R.id.content);
        // A screen implementing LKeyListener gets the key and its answer is final, even when
        // false. Otherwise the default handling runs.
        if (shown instanceof LKeyListener) {
            return ((LKeyListener) shown).onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
