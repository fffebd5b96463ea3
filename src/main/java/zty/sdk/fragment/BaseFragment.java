/*
 * Base of the SDK's screens. It keeps the attached activity, routes handler messages to
 * handleMessage, and swaps screens within the same container.
 */
package zty.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import zty.sdk.game.GameSDK;

/**
 * A screen of the SDK, shown in LoginActivity. Messages sent to handler, even before the screen
 * is shown, reach handleMessage on the main thread.
 */
public class BaseFragment extends Fragment implements Handler.Callback {
    protected Activity activity;
    protected GameSDK sdk;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled until a subclass overrides this.
        return false;
    }

    public View findViewById(int id) {
        // Works only once the view exists, because getView() is null before onCreateView returns.
        return getView().findViewById(id);
    }

    /** Shows fragment in place of this one. */
    public void startFragment(BaseFragment fragment) {
        // getId() is the container this screen sits in, so the new screen takes exactly its place.
        getFragmentManager().beginTransaction().replace(getId(), fragment).commit();
    }
}
