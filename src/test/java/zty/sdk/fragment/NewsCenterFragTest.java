/*
 * Checks NewsCenterFrag inside LoginActivity: the badge and unread mark, the customer-service page
 * and its ContactJs bridge, back navigation, and link routing. It also covers the picture flow
 * from pick or camera through ProcessActivity to upload. setUpSdk gives each test a fresh GameSDK
 * and account. startServer points ImageManager at a GameWebServer in a temporary folder. Pictures
 * are red PNGs written on the fly. Robolectric only records started activities, so helpers feed
 * results back by hand.
 */
package zty.sdk.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.demo.muzhi.R;

import gameserver.GameWebServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.model.UserAccount;
import zty.sdk.photo.ProcessActivity;
import zty.sdk.utils.ImageManager;

@RunWith(RobolectricTestRunner.class)
public class NewsCenterFragTest {
    GameSDK sdk;
    LoginActivity activity;
    ActivityController<LoginActivity> controller;

    @Before
    public void setUpSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // initSDK replaces the process-wide instance, so each test's screen sees this GameSDK and
        // gameId g42.
        sdk = GameSDK.initSDK(game, "g42");
        // A regular account (isauto 0) at VIP 3, read by the screen when it opens.
        sdk.account = new UserAccount("u7", "zhang", 3, 0);
    }

    LoginActivity open() {
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    Fragment shown() {
        // Fragment transactions commit asynchronously, and idling the main looper applies them
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    WebView page() {
        return (WebView) activity.findViewById(R.id.web_news);
    }

    Object contactJs(String method, Object... args) throws Exception {
        // Takes the object the page registered as ContactJs and calls its method by name through
        // reflection, since its type is not known to the test.
        Object contact = shadowOf(page()).getJavascriptInterface("ContactJs");
        for (Method m : contact.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(contact, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    private boolean sameImage(ImageView view, int drawable) {
        // Drawables from the same resource share a constant state, so equality here means the same
        // image.
        return view.getDrawable().getConstantState().equals(activity.getDrawable(drawable).getConstantState());
    }

    @Test
    public void opensWithBadgeOfAccountKindAndUnreadMark() {
        open();
        assertTrue(shown() instanceof NewsCenterFrag);
        assertTrue(sameImage((ImageView) activity.findViewById(R.id.img_vip), R.drawable.zsvip_3));
        // hasMsg starts false, so the unread mark is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.txt_news_num).getVisibility());

        // An auto-registered account switches to the fzsvip badge set. Reopening makes a new
        // screen read the changed account.
        sdk.account = new UserAccount("u8", "auto8", 1, 1);
        sdk.hasMsg = true;
        open();
        assertTrue(sameImage((ImageView) activity.findViewById(R.id.img_vip), R.drawable.fzsvip_1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_news_num).getVisibility());
    }

    @Test
    public void pageLoadsForAccountAndContactJsAnswersIt() throws Exception {
        open();
        String url = shadowOf(page()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://"));
        // The page URL carries account id, VIP level and user name as query parameters.
        assertTrue(url, url.endsWith("CustomerLoad.html?accountId=u7&level=3&nickName=zhang"));
        assertEquals("zhang", contactJs("getUsername"));
        assertEquals("u7", contactJs("getAccountId"));
        assertEquals("g42", contactJs("getGameId"));
    }

    @Test
    public void backConfirmsThenGoesWhereItCameFrom() {
        // The index is the message number sent to the screen. Index 1 maps to null, meaning no
        // source screen, so back stays on the news center.
        Class<?>[] screens = { null, null, PackectFrag.class, BuoyFrag.class, BuoyChangePsdFrag.class,
                BuoyMZPayFrag.class, BuoyBindFrag.class, BuoyUpgradeFrag.class, BuoyAgreementFrag.class };
        for (int comeFrom = 1; comeFrom < screens.length; comeFrom++) {
            open();
            NewsCenterFrag news = (NewsCenterFrag) shown();
            // This message records where the screen was opened from. The next one must not
            // overwrite it.
            news.handler.sendEmptyMessage(comeFrom);
            news.handler.sendEmptyMessage(100 + comeFrom); // 100 and up are not a screen
            // Even sources use the back image and odd ones the back key, so both paths are
            // covered.
            if (comeFrom % 2 == 0) {
                activity.findViewById(R.id.img_back).performClick();
            } else {
                // The screen's answer is returned as is, and it is false here even though a dialog
                // opens.
                assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            }
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // Cancel keeps the news center shown.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(shown() instanceof NewsCenterFrag);
            // A second back request, through lin_back, is confirmed with OK and must navigate.
            activity.findViewById(R.id.lin_back).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A null entry expects a NewsCenterFrag to remain shown.
            Class<?> expected = screens[comeFrom] == null ? NewsCenterFrag.class : screens[comeFrom];
            assertEquals(expected, shown().getClass());
        }
    }

    @Test
    public void exitMovesTaskBack() {
        open();
        activity.findViewById(R.id.txt_exit).performClick();
        // Robolectric records the task move on the activity's shadow.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void tabsAndUserImageOpenTheirScreens() {
        // Views and the screens they open are paired by index. Each round reopens, so it starts
        // from the news center.
        int[] views = { R.id.lin_smrz, R.id.txt_lb, R.id.img_userimage };
        Class<?>[] screens = { BuoyRealNameFrag.class, PackectFrag.class, BuoyFrag.class };
        for (int i = 0; i < views.length; i++) {
            open();
            activity.findViewById(views[i]).performClick();
            assertEquals(screens[i], shown().getClass());
        }
    }

    @Test
    public void pageLinksGoToScreenPageOrSystem() {
        open();
        // An https link stays in the WebView (false), while other schemes are taken over (true).
        assertFalse(shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "https://help.example/faq"));
        assertTrue(shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "tel:10086"));
        // tel: and plain http links leave the app through an ACTION_VIEW intent carrying the link.
        Intent system = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals(Uri.parse("tel:10086"), system.getData());
        assertTrue(shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "http://help.example/faq"));
        assertEquals(Uri.parse("http://help.example/faq"), shadowOf(activity).getNextStartedActivity().getData());
        // checkActivities(true) makes startActivity throw when nothing matches, so the weixin link
        // must be handled without crashing.
        shadowOf(activity.getApplication()).checkActivities(true); // no app handles the next link
        assertTrue(shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "weixin://dl/chat"));
        assertTrue(shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "usfun://back"));
        assertEquals(BuoyFrag.class, shown().getClass());
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GameWebServer server;

    /** A device without a usable camera. */
    @Implements(Camera.class)
    public static class ShadowNoCamera {
        /**
         * A null Camera.open sends the screen down its no-camera path, which asks for the CAMERA
         * permission.
         */
        @Implementation
        protected static Camera open() {
            return null;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Each test serves its own folder. Uploads land there as upload_<id>.png.
        server = new GameWebServer(folder.newFolder("server"));
        // Every upload in the test goes to this server.
        ImageManager.uploadUrl = server.url() + "upload";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void writePicture(File file) throws Exception {
        // A 40x30 picture is well under MAX_SIDE, so ProcessActivity keeps its size.
        writePicture(file, 40, 30);
    }

    private static void writePicture(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Solid red gives a valid, decodable image of known size.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Intent nextStartedForResult() {
        // Robolectric queues started-for-result intents instead of launching them, and this takes
        // the next one in order.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Runs ProcessActivity on the request as Android would and hands its result back. */
    private void process(Intent request) {
        assertEquals(ProcessActivity.class.getName(), request.getComponent().getClassName());
        Activity process = Robolectric.buildActivity(ProcessActivity.class, request).setup().get();
        // Pausing and resuming around receiveResult follows the order Android uses when a result
        // returns to a covered activity.
        controller.pause();
        // ProcessActivity returns no data, so the copy's path reaches the screen only through
        // GameSDK's info.
        shadowOf(activity).receiveResult(request, shadowOf(process).getResultCode(), null);
        controller.resume();
    }

    private String uploadToast() throws InterruptedException {
        // Waits up to about 10 s for the upload's toast, idling the main looper so posted work
        // runs.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void pickPicture(String id) throws Exception {
        File picture = folder.newFile("picked.png");
        writePicture(picture);
        // picture starts an ACTION_PICK for result, and its result then starts ProcessActivity.
        contactJs("picture", id);
        Intent pick = nextStartedForResult();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick returns the PNG as a file Uri in the result data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        process(nextStartedForResult());
    }

    @Test
    public void pickedPictureIsUploaded() throws Exception {
        open();
        pickPicture("q1");
        // On success the imagePaths queue is emptied and the page is told updateMsg(1).
        assertEquals("发送成功", uploadToast());
        assertTrue(sdk.imagePaths.isEmpty());
        assertEquals("javascript:updateMsg(1)", shadowOf(page()).getLastLoadedUrl());
        // The file name shows that the id q1 reached the server in the form.
        assertTrue(new File(folder.getRoot(), "server/upload_q1.png").isFile());
    }

    @Test
    public void refusedUploadIsReported() throws Exception {
        open();
        // With an empty id the upload fails, and the page gets updateMsg(2).
        pickPicture("");
        assertEquals("图片上传失败", uploadToast());
        assertEquals("javascript:updateMsg(2)", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void takePhotoCapturesIntoFileThenProcessesIt() throws Exception {
        open();
        contactJs("takePhoto", "q2");
        Intent capture = nextStartedForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen creates the output file before launching the camera, so the capture only has
        // to fill it.
        assertTrue(new File(output.getPath()).isFile());
        writePicture(new File(output.getPath()));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent request = nextStartedForResult();
        // After capture, the screen asks ProcessActivity for that same file through the "path"
        // extra.
        assertEquals(output.getPath(), request.getStringExtra("path"));
        process(request);
        assertEquals("发送成功", uploadToast());
    }

    @Test
    @Config(shadows = ShadowNoCamera.class)
    public void takePhotoWithoutCameraAsksPermissionAndOffersSettings() throws Exception {
        open();
        contactJs("takePhoto", "q3");
        // Robolectric records both the CAMERA request and the permission intent it starts.
        assertArrayEquals(new String[] { Manifest.permission.CAMERA },
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's positive button leads to the app's details page in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // package: plus the app's package name is the Uri that page takes.
        assertEquals(Uri.parse("package:com.demo.muzhi"), settings.getData());
    }

    @Test
    public void fileChooserHandsChosenOrPreparedFile() throws Exception {
        open();
        final AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // Stores whatever the chooser delivers, including null.
        ValueCallback<Uri[]> callback = chosen::set;
        // A minimal params object asking for one image with capture off.
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] { "image/*" }; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        Uri file = Uri.parse("content://media/external/images/media/9");
        shadowOf(page()).getWebChromeClient().onShowFileChooser(page(), callback, images);
        // A result with data hands back exactly the chosen Uri.
        shadowOf(activity).receiveResult(nextStartedForResult(), Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] { file }, chosen.get());

        shadowOf(page()).getWebChromeClient().onShowFileChooser(page(), callback, images);
        // A result without data hands back the file the screen prepared under Pictures, named IMG_
        // plus eight date digits and six time digits.
        shadowOf(activity).receiveResult(nextStartedForResult(), Activity.RESULT_OK, null);
        assertNotNull(chosen.get()[0].getPath());
        assertTrue(chosen.get()[0].getPath(), chosen.get()[0].getPath().matches(".*/Pictures/IMG_\\d{8}_\\d{6}\\.jpg"));

        // The single-Uri openFileChooser is reached through reflection. Its pick intent comes
        // wrapped as EXTRA_INTENT, the way a chooser intent carries it.
        Method older = shadowOf(page()).getWebChromeClient().getClass().getMethod("openFileChooser", ValueCallback.class);
        older.setAccessible(true);
        older.invoke(shadowOf(page()).getWebChromeClient(), (ValueCallback<Uri>) uri -> { });
        Intent pick = nextStartedForResult().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void processActivityShrinksPicturesAndRefusesOthers() throws Exception {
        File large = folder.newFile("large.png");
        // 3000x2000 needs an inSampleSize of 4, so the copy decodes to 750x500.
        writePicture(large, 3000, 2000);
        Activity process = Robolectric.buildActivity(ProcessActivity.class,
                new Intent().putExtra("path", large.getPath())).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(process).getResultCode());
        // The copy's path is read back from GameSDK's info, where prepare stored it.
        Bitmap copy = BitmapFactory.decodeFile(sdk.info.getPicturePath());
        assertEquals(750, copy.getWidth());
        assertEquals(500, copy.getHeight());

        File text = folder.newFile("notes.txt");
        // A text file has no image bounds, so prepare refuses it and the result is
        // RESULT_CANCELED.
        Files.writeString(text.toPath(), "not a picture");
        process = Robolectric.buildActivity(ProcessActivity.class, new Intent().putExtra("path", text.getPath()))
                .setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(process).getResultCode());
    }
}
