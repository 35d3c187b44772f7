/*
 * Drives HomeActivity under Robolectric through its start, the back key, the exit dialog, gallery
 * and camera picks, refused permissions, the cross-promo dialog, the install receiver and new
 * intents, checking what it shows, toasts, starts and logs. The helpers build the activity and
 * then idle the main looper, so that work posted during start-up, such as the ad load's no-fill
 * answer, has already run when a test looks. A chosen picture reaches the sketch screen as a file
 * path in the "imagePath" extra, which startedImagePath reads back. photo and write make real
 * image files, and StechEffectsTest reuses them.
 */
package www.sketchking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * The application under test: permission grants, content streams and shared preferences are
	 * set on it or its shadow, and read back from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** A PNG of a light ground with a dark rectangle in its middle. */
	static byte[] photo(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(220, 220, 220));
		// The clip limits the second fill to the middle half in each direction; for 600 by 400
		// that is x 150 to 450 and y 100 to 300, which gives the sketch filter dark edges to
		// trace.
		canvas.clipRect(width / 4, height / 4, width * 3 / 4, height * 3 / 4);
		canvas.drawColor(Color.rgb(40, 40, 40));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG at quality 100 is lossless, so a copy of these bytes can be compared byte for byte.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static File write(File file, byte[] data) throws IOException {
		// Missing parent folders are made first, so a file can go into a folder that does not
		// exist yet, such as the pictures folder.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	private HomeActivity home(Intent intent) {
		// setup() runs create, start, resume and the first layout; idle() then runs whatever those
		// steps posted to the main looper.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private HomeActivity home() {
		return home(new Intent(Intent.ACTION_MAIN));
	}

	private HomeActivity homeWithPermissions() {
		// The permissions are granted before the activity is built, so the buttons act at once;
		// refusedPermissionsToast builds without grants to see the request instead.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		return home();
	}

	private static void back(Activity activity) {
		// Only the down event is sent, straight to onKeyDown, which is where HomeActivity handles
		// back.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String startedImagePath(Activity activity) {
		// Each call takes the oldest unread start from the shadow's queue, and the class check
		// fails the test if anything else was started first.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StechEffects.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("imagePath");
	}

	@Test
	public void startShowsBothButtonsAndHidesOverlayOnceLoadingAdFails() {
		HomeActivity activity = home();
		assertTrue(activity.findViewById(R.id.camera_but).isShown());
		assertTrue(activity.findViewById(R.id.gallery_but).isShown());
		// GONE is already set because home() idled the looper after the ad load failed.
		assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
	}

	@Test
	public void backClearsPicturesHidesOverlayFirstThenExitDialogNoFinishes() throws IOException {
		HomeActivity activity = home();
		// This is the folder that Save writes into; the file placed there plays a sketch saved
		// earlier.
		File pictures = new File(Environment.getExternalStorageDirectory(), "sketchking/sketchking Pictures");
		write(new File(pictures, "sketch.png"), photo(10, 10));
		View overlay = activity.findViewById(R.id.ad_loading_layout);
		overlay.setVisibility(View.VISIBLE);

		// The first back deletes the folder and hides a visible overlay without opening any
		// dialog.
		back(activity);
		assertFalse(pictures.exists());
		assertEquals(View.GONE, overlay.getVisibility());
		assertNull(ShadowDialog.getLatestDialog());

		// Only the second back, with the overlay already hidden, opens the exit dialog.
		back(activity);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// No finishes the activity and starts nothing.
		exit.findViewById(R.id.btnNo).performClick();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void exitDialogYesOpensDeveloperStorePageAndFinishes() {
		HomeActivity activity = home();
		back(activity);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Yes opens the store search for the publisher's apps through a market: link.
		assertEquals("market://search?q=pub:Example+Developer", store.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogYesWithoutNetworkToastsAndFinishes() {
		HomeActivity activity = home();
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both network types are set to disconnected, so no connected network is left to find.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					false, NetworkInfo.State.DISCONNECTED));
		}
		back(activity);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
		// Without a network no store page is started, yet the activity still finishes.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void galleryPickOpensSketchScreenOnCopyOfPickedImage() throws IOException {
		HomeActivity activity = homeWithPermissions();
		activity.findViewById(R.id.gallery_but).performClick();
		// The shadow keeps the picker intent, and receiveResult needs that same intent to route
		// the result back.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		byte[] image = photo(60, 40);
		// The content resolver's shadow serves these bytes for the picked uri, as a media provider
		// would.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		// Equal bytes show that HomeActivity copied the picked stream into a file and passed that
		// file's path, not the uri.
		assertTrue(java.util.Arrays.equals(image, Files.readAllBytes(new File(startedImagePath(activity)).toPath())));
	}

	@Test
	public void cameraPhotoOpensSketchScreenOnIt() throws IOException {
		HomeActivity activity = homeWithPermissions();
		activity.findViewById(R.id.camera_but).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The output location is chosen by the activity; the test writes the photo there, as a
		// camera would, before the result arrives.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(output.getPath()), photo(60, 40));

		// The camera result carries no data, so the image can only be found at the EXTRA_OUTPUT
		// path.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

		assertEquals(output.getPath(), startedImagePath(activity));
	}

	@Test
	public void pickedFileThatIsNoImageToastsAndStartsNothing() throws IOException {
		HomeActivity activity = homeWithPermissions();
		activity.findViewById(R.id.gallery_but).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		File text = write(new File(app.getCacheDir(), "notes.txt"), "not an image".getBytes());

		// This drains any start already queued, so the null check below sees only what the result
		// caused.
		shadowOf(activity).getNextStartedActivity();
		// A file uri to a text file makes the image decode fail.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));

		assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pickerErrorClosesProgressDialog() {
		HomeActivity activity = homeWithPermissions();
		activity.findViewById(R.id.gallery_but).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

		// A result with no data uri fails the pick after the progress dialog has opened, and that
		// dialog must not stay shown.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refusedPermissionsToast() {
		HomeActivity activity = home();
		activity.findViewById(R.id.gallery_but).performClick();
		// Without grants, a tap on gallery requests three permissions instead of opening the
		// picker.
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(3, asked.length);
		// The answer is handed over directly, with one of the three denied, which is enough for
		// the toast.
		activity.onRequestPermissionsResult(100, asked, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals("To move forward please grant permissions.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void promoDialogLoadsBannerAndOpensStorePageOfPromotedPackage() throws Exception {
		// A file uri for the banner, so loading it needs no network.
		File banner = write(new File(app.getCacheDir(), "banner.png"), photo(90, 100));
		HomeActivity activity = home(new Intent(Intent.ACTION_MAIN)
				.putExtra(HomeActivity.APP_PACKAGE_NAME, "com.example.promo")
				.putExtra(HomeActivity.APP_BANNER_URL, Uri.fromFile(banner).toString()));
		Dialog promo = ShadowDialog.getLatestDialog();
		View close = promo.findViewById(R.id.ad_close);
		// The banner loads off the main thread, so each round sleeps real time and then advances
		// the looper, for up to 200 rounds (5 s of sleep); the close button shows once the image
		// is in.
		for (int i = 0; i < 200 && close.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(View.VISIBLE, close.getVisibility());

		// A click on the banner opens the promoted package's store page, stores the package for
		// the install receiver and logs the click.
		promo.findViewById(R.id.image).performClick();
		assertEquals("market://details?id=com.example.promo", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("com.example.promo", app.getSharedPreferences(HomeActivity.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
				.getString("appPackageNameFromFCM", null));
		// The FirebaseAnalytics log lines are captured by ShadowLog, and item_name tells this
		// click apart from the receiver's install event.
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("item_name=clicked"));
	}

	@Test
	public void installReceiverLogsOnlyThePromotedPackageUntilHomeIsDestroyed() {
		// The controller is kept so that the activity can be destroyed later in the test.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The package is written as a banner click would store it; commit() writes it before the
		// broadcasts.
		app.getSharedPreferences(HomeActivity.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE).edit()
				.putString("appPackageNameFromFCM", "com.example.promo").commit();

		// An install of another package must log nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());

		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promo")));
		shadowOf(Looper.getMainLooper()).idle();
		String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
		assertTrue(logged.contains("item_id=com.example.promo") && logged.contains("item_name=installed"));

		// After the destroy, the receiver no longer logs, so the count stays at the one event from
		// before.
		home.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promo")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
	}

	@Test
	public void newIntentOfTestTypeToastsItsMessage() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// A new intent whose type is "test type" shows its message as a toast.
		controller.newIntent(new Intent().putExtra("type", "test type").putExtra("message", "Hello"));
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}
}
