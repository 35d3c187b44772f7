/*
 * Runs the app's home screen: a full-screen interstitial covers the screen while it loads, and
 * only after it closes or fails are the launch intent's cross-promo extras checked and a promo
 * dialog shown. The gallery and camera buttons first need three runtime permissions, then hand the
 * chosen image to a picker library whose callback checks the image header and starts StechEffects
 * with the file path. Pressing back deletes an app pictures folder and its MediaStore rows,
 * requests a native ad, and shows an exit dialog. The ad callbacks and the exit dialog share the
 * adloaded and isNativeInstall_dialog flags, and outputPath is saved so a recreated activity can
 * finish a camera pick.
 */
package www.sketchking.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import www.sketchking.android.fcm.AppInstalledReciever;

/**
 * Implements OnClickListener for the two picker buttons and ImagePickerCallback so that both the
 * gallery picker and the camera picker report back through onImagesChosen and onError.
 */
public class HomeActivity extends Activity implements OnClickListener, ImagePickerCallback{

	private Context context;
	/**
	 * Request codes passed to requestPermissions; onRequestPermissionsResult switches on them to
	 * decide whether to reopen the gallery or the camera once the permissions are granted.
	 */
	private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100;
	private static final int PERMISSIONS_CAMARA = 101;
	/**
	 * Indexes 0, 1 and 2 are checked one by one in onClick, and the same three permissions are
	 * requested in the same order, so grantResults indexes match this array.
	 */
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
	Manifest.permission.CAMERA };
	Display display;
	private ImagePicker imagePicker;
	private CameraImagePicker cameraimagePicker;
	/**
	 * Path returned by CameraImagePicker.pickImage, kept in saved state so a recreated activity
	 * can reinitialize the camera picker before submitting the result.
	 */
	private String outputPath;
	/**
	 * Progress dialog created by showDialog and closed by dismissDialog; each OK result replaces
	 * it with a new instance.
	 */
	ProgressDialog dialog;
	InterstitialAd mInterstitialAd;
	/**
	 * Screen size in pixels read once in onCreate; height sizes the loading overlay and width
	 * sizes the promo banner image.
	 */
	int height,width,currentapiVersion;
	private FirebaseAnalytics mFirebaseAnalytics;
	Context myContext;
	/**
	 * Interstitial shown as soon as it loads; onStop sets it to null so a load that finishes later
	 * is not shown.
	 */
	private InterstitialAd mInterstitialAdloading;
	private RelativeLayout adLoadingLayout;
	//------------------------------------------------------------
	private NativeAppInstallAd nativeAppInstallAd_dialog;
	private NativeContentAd nativeContentAd_dialog;
	/**
	 * Set by the AdLoader callbacks in refreshAd_dialog and read by exitConfirmDialog to choose
	 * between the app-install and content layouts; whichever ad loaded last decides.
	 */
	boolean isNativeInstall_dialog;
	boolean adloaded=false;
	/**
	 * Request built in setUpLoadingTimeAd and used only for the loading-time interstitial.
	 */
	AdRequest adRequest;
	String TAG="www.sketchking.android";
	
	
	/****************
	 * fcm notification
	 */
	public static String FCM_CROSS_PROMO_PREF ="fcm_cross_promo_pref";
	/**
	 * Intent extra keys read by both fcmNotificationProccessing and onNewIntent; the promo dialog
	 * needs both extras to be present.
	 */
	public static String APP_PACKAGE_NAME="app_package_name";
	public static String APP_BANNER_URL="app_banner_url";
	/**
	 * Package name and banner URL taken from the latest intent; launchFCMDialog reads them,
	 * including later inside its click listener.
	 */
	String appPackageNameFromFCM=null;
	String appPackageUrlFromFCM=null;
	/**
	 * Registered in onCreate only after the task-root check, and unregistered in onDestroy.
	 */
	private AppInstalledReciever br;
	/**
	 * The order matters: height must be measured before setUpLoadingTimeAd sizes the overlay, and
	 * the loading ad is requested before the task-root check, so even an instance that finishes at
	 * once has already started an ad load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		context=this;
		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		Button _camera        =findViewById(R.id.camera_but);
        Button _gallery       =findViewById(R.id.gallery_but);
        _gallery.setOnClickListener(this);
        _camera.setOnClickListener(this);
        // Metrics of the default display, so the values are whole-screen pixel sizes rather than
        // the size of this activity's layout.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            height = displaymetrics.heightPixels;
            width = displaymetrics.widthPixels;
            display= getWindowManager().getDefaultDisplay();  
            // Uses the height field assigned just above.
            setUpLoadingTimeAd();
            
            // Firebase analytics
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            
            //-----------initialize the image picker-----------------//	
            imagePicker = new ImagePicker(this);
            // The gallery picker is created here, while the camera picker is created only when the
            // camera is actually used.
            imagePicker.setImagePickerCallback(this);
            
            
           /* Standard Ad*/
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // The standard interstitial asks for a fresh ad each time one is closed; a failed load
            // hides the loading overlay.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
                
                @Override
                public void onAdFailedToLoad(int errorCode) {
                	 super.onAdFailedToLoad(errorCode);
                	 adLoadingLayout.setVisibility(View.GONE);
                }
            });
            
            
            myContext = getBaseContext();
            
            
        	// An instance that is not the root of its task finishes and returns here, before the
        	// receiver is registered.
        	if (!isTaskRoot()) {
                
                finish();
                return;
            }
            
            //fcm notification app installed reciver
            br = new AppInstalledReciever();
            // PACKAGE_ADDED broadcasts carry a package: data URI, so the filter needs the package
            // scheme to match them.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            filter.addDataScheme("package");
            registerReceiver(br, filter);
            
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// br stays null when onCreate finished early, before registering it.
		if (br != null) unregisterReceiver(br);
	}
	 
	/**
	 * Shows the overlay at full screen height and loads the interstitial; the interstitial is
	 * shown as soon as it loads. Whether it is then closed or fails to load, the overlay is hidden
	 * and fcmNotificationProccessing runs, so the promo dialog never appears while the loading ad
	 * is still pending.
	 */
	private void setUpLoadingTimeAd() {
		adLoadingLayout = findViewById(R.id.ad_loading_layout);
		adLoadingLayout.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutLayoutParams=adLoadingLayout.getLayoutParams();
		// Stretches the overlay to the display height measured in onCreate.
		layoutLayoutParams.height = height;
		adLoadingLayout.setLayoutParams(layoutLayoutParams);
		mInterstitialAdloading = new InterstitialAd(this);
        mInterstitialAdloading.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAdloading.setAdListener(new AdListener() {
        	
            @Override
            public void onAdClosed() {
            	adLoadingLayout.setVisibility(View.GONE);
            	fcmNotificationProccessing();
            }
            
            @Override
            public void onAdFailedToLoad(int errorCode) {
            	 super.onAdFailedToLoad(errorCode);
            	 adLoadingLayout.setVisibility(View.GONE);
            	 fcmNotificationProccessing();
            }
            @Override
            public void onAdLoaded() {
            	super.onAdLoaded();
            	try {
            	       // The field may already be null because onStop clears it, which stops an ad
            	       // that loads after the user leaves from being shown.
            	       if (mInterstitialAdloading != null && mInterstitialAdloading.isLoaded()) {
            		       mInterstitialAdloading.show();
            		      }
            		   } catch (Exception e) {
            		    e.printStackTrace();
            		   }
            }
        });
        adRequest
                = new AdRequest.Builder().build();
        mInterstitialAdloading.loadAd(adRequest);
}

	/**
	 * Clearing the reference and hiding the overlay mean that a user coming back to the screen
	 * does not see the loading cover again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mInterstitialAdloading=null;
		adLoadingLayout.setVisibility(View.GONE);
		
	}
	
	/*******************************
	 * FCM Notification
	 */
	
	void fcmNotificationProccessing(){
		// Reads the intent that launched the activity; onNewIntent does not call setIntent, so
		// later intents are handled there instead.
		Intent intent=getIntent();
		if(intent!=null){
			appPackageNameFromFCM=intent.getStringExtra(APP_PACKAGE_NAME);
			appPackageUrlFromFCM=intent.getStringExtra(APP_BANNER_URL);
			// Both extras must be present; when only one is sent, nothing is shown or stored and
			// the value is only logged.
			if(appPackageNameFromFCM!=null&&appPackageUrlFromFCM!=null){
				launchFCMDialog();
				// Stores the promoted package name in the private preferences file named by
				// FCM_CROSS_PROMO_PREF; apply writes it in the background.
				SharedPreferences.Editor sharedPrefEditor=getApplicationContext().getSharedPreferences(FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE).edit();
				sharedPrefEditor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
				sharedPrefEditor.apply();

			}
			
		}
		Log.d("onCreate", "appPackageUrlFromFCM: "+appPackageNameFromFCM);
		
	}
	
	/**
	 * Builds a full-screen dialog with a transparent background that shows the promo banner; the
	 * close button is made visible once Picasso reports either success or error, and tapping the
	 * image opens the store page of the promoted package and logs an analytics event.
	 */
	private void launchFCMDialog() {
		final Dialog dialog = new Dialog(HomeActivity.this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
		dialog.setContentView(R.layout.launch_fcm_dialog);
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This later call overrides the setCancelable(false) just above, so the back key can still
		// dismiss the dialog.
		dialog.setCancelable(true);
		final ImageView ad_close=dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    dialog.dismiss();
            }
    });
		FrameLayout adContainerFCM=dialog.findViewById(R.id.layoutContainer_dialog);
		adContainerFCM.setVisibility(View.VISIBLE);
		ImageView image=adContainerFCM.findViewById(R.id.image);
		ViewGroup.LayoutParams layoutLayoutParams=image.getLayoutParams();
		// Banner is 90% of the screen width and square to the full width: with width 1080 it is
		// 972 wide and 1080 tall, matching the resize call below.
		layoutLayoutParams.width = width-width/10;
		image.getLayoutParams().height=width;
         try{
        	 if(appPackageUrlFromFCM!=null){
	        	 // NO_CACHE and NO_STORE make Picasso skip the memory cache when reading and not
	        	 // put the banner into it, so each dialog fetches the image again.
	        	 Picasso.with(HomeActivity.this)
	             .load(appPackageUrlFromFCM)
	             .resize(width-width/10, width)
	             
	             .placeholder(R.drawable.progress_animation)
	             .error(R.drawable.error)
	             .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.into(image,new Callback() {
				@Override
				public void onSuccess() {
					ad_close.setVisibility(View.VISIBLE);
				}
				@Override
				public void onError() {
					ad_close.setVisibility(View.VISIBLE);
				}
				});
        	 }
        	 
        	 image.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// Reads the field when the image is tapped, not when the dialog is built, so
        			// the value from the latest intent is used.
        			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
        			dialog.dismiss();
        			/*******************
        			 * Firebase
        			 */
        			try {
        				// Logs a SELECT_CONTENT event whose item id is the promoted package name.
        				Bundle bundle = new Bundle();
        				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
        				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
        				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        			
        		}
        	});
         }catch (Exception e) {
			e.printStackTrace();
		}
		
		// Shown only after all listeners are attached; any exception in the setup above is printed
		// and the dialog is still shown.
		dialog.show();
		
		
	}
	



	/**
	 * Loads a new ad into the standard interstitial, with a test-device entry added to the
	 * request.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	            .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
	            .build();

	    mInterstitialAd.loadAd(adRequest);
	}
		
	@Override
	public void onClick(View v) {
		// Both buttons require all three permissions, so even the gallery path asks for the camera
		// permission.
		switch (v.getId()) {
			case R.id.gallery_but:
				if(hasPermision(PERMISSIONS_STORAGE[0])&&hasPermision(PERMISSIONS_STORAGE[1])&&hasPermision(PERMISSIONS_STORAGE[2])) {
					// Opens the gallery chooser; the result comes back through onActivityResult
					// and then onImagesChosen.
					imagePicker.pickImage();
				} else {
					ActivityCompat.requestPermissions(this, new String[] {
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA }, PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
				}
				
			break;
			case R.id.camera_but:
				if(hasPermision(PERMISSIONS_STORAGE[0])&&hasPermision(PERMISSIONS_STORAGE[1])&&hasPermision(PERMISSIONS_STORAGE[2])) {
					cameraPicker();
				} else {
					ActivityCompat.requestPermissions(this, new String[] {
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA }, PERMISSIONS_CAMARA);
				}
				
			break;
		}
	}
	/**
	 * Creates a new camera picker each time and keeps the output path it returns, which
	 * onActivityResult needs if the activity is recreated while the camera is open.
	 */
	private void cameraPicker() {
		cameraimagePicker = new CameraImagePicker(HomeActivity.this);
		cameraimagePicker.setDebugglable(true);
		cameraimagePicker.setCacheLocation(200);
		cameraimagePicker.setImagePickerCallback(this);
		cameraimagePicker.shouldGenerateMetadata(true);
		cameraimagePicker.shouldGenerateThumbnails(true);
		outputPath = cameraimagePicker.pickImage();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved before calling super so the path survives the activity being destroyed while the
		// camera app is in front.
		outState.putString("picker_path", outputPath);
		super.onSaveInstanceState(outState);
	}
	 
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the camera output path only when the saved bundle has one, leaving any current
		// value otherwise.
		if (savedInstanceState != null&&savedInstanceState.containsKey("picker_path")) {
			outputPath = savedInstanceState.getString("picker_path");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	    // grantResults follows the requested order (write, read, camera) and all three must be
	    // granted to retry the action that triggered the request; an empty result or any denial
	    // shows a toast, and the request is not made again.
	    switch (requestCode) {
	        case PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery: {
	            if (grantResults.length > 0&&grantResults[2] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED&&
	            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	imagePicker.pickImage();
	            }else {
		            Toast.makeText(this, "To move forward please grant permissions.", Toast.LENGTH_SHORT).show();
		        }
	            break;
	        }
	        
	        case PERMISSIONS_CAMARA :{
		    	if (grantResults.length > 0&&grantResults[2] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED&&
		    	grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		    		cameraPicker();
		    	} else {
		    		Toast.makeText(this, "To move forward please grant permissions.", Toast.LENGTH_SHORT).show();
			        }
		    	break;
		    }
	    }
	}
	/**
	 * Below API 23 permissions are granted at install time, so the check always passes there.
	 */
	private boolean hasPermision(String permission) {
		if (isAboveLollipop()) {
			int result = ActivityCompat.checkSelfPermission(this, permission);
	        return result == PackageManager.PERMISSION_GRANTED;
		} else {
			return true;
		}
	}
	
	private boolean isAboveLollipop() {
		// LOLLIPOP_MR1 is API 22: API 22 returns false and API 23 returns true, the first level
		// with runtime permissions.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	// Only OK results are processed; the progress dialog opens before submit and is closed by
	// onError, by a failure in onImagesChosen, or by verifyImagePath.
	if (resultCode == RESULT_OK) {
		showDialog();
		// 3111: gallery pick, 4222: camera capture
		if(requestCode==3111) {
			// Recreated when null so submit has a callback target.
			if(imagePicker==null) {
				imagePicker=new ImagePicker(this);
				imagePicker.setImagePickerCallback(this);
			}
			imagePicker.submit(intent);
		} else if(requestCode==4222) {
				// The camera picker is null after the activity was recreated, since only
				// cameraPicker creates it; reinitializing it with the saved outputPath lets it
				// find the captured file.
				if(cameraimagePicker==null) {
					cameraimagePicker=new CameraImagePicker(this);
					cameraimagePicker.setImagePickerCallback(this);
					cameraimagePicker.reinitialize(outputPath);
				}
				cameraimagePicker.submit(intent);
			}
		}
	// Checked regardless of resultCode, so this request code finishes the activity even when the
	// result was canceled.
	if(requestCode == 5 ) this.finish();
	}
	
	/**
	 * Replaces the dialog field with a new non-cancelable progress dialog that also ignores
	 * touches outside it.
	 */
	private void showDialog() {
		dialog = new ProgressDialog(context);
		dialog.setTitle("Downloading file");
		dialog.setMessage("please wait.");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	public void onError(String message) {
		dismissDialog();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onImagesChosen(List<ChosenImage> img) {
		try{
			final String selectedImagePath = img.get(0).getOriginalPath();
			verifyImagePath(selectedImagePath);
		} catch(Exception e) {
			dismissDialog();
			Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Closes the progress dialog, then posts either an error toast or the start of StechEffects to
	 * the UI thread; runOnUiThread runs at once when already on that thread.
	 */
	private void verifyImagePath(final String selectedImagePath) {
		
		dismissDialog();
		
		if(selectedImagePath!=null) {
			// An image is accepted only when its header decodes to positive width and height.
			if(!verifyImageHeightAndWidth(selectedImagePath)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(HomeActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
					}
				});
				
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startStechEffects(selectedImagePath);
					}
				});
				
			}
			
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(HomeActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Returns true only for positive width and height: a 640x480 file passes, while a missing file
	 * (0x0) or a non-image (-1x-1) fails.
	 */
	private boolean verifyImageHeightAndWidth(String selectedImagePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    // Decode only the image size
	    options.inJustDecodeBounds = true;
	    try {
			// Only the header is read. If the file cannot be opened, decoding is skipped and
			// outWidth and outHeight keep their default 0; if it is no image, they are -1.
			FileInputStream stream = new FileInputStream(selectedImagePath);
			BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    if (options.outWidth <= 0 || options.outHeight <= 0) {
	    	return false;
	    }
	    return true;
	}


	/**
	 * The path is passed under the extra key "imagePath", which the effects screen must read under
	 * the same name.
	 */
	private void startStechEffects(final String selectedImagePath) {
		dismissDialog();
		Intent intent=new Intent(this,StechEffects.class);
		intent.putExtra("imagePath", selectedImagePath);
		startActivity(intent);
             
    	
		}
	/**
	 * Any exception is swallowed, including the one thrown when showDialog never ran and the
	 * dialog field is still null.
	 */
	private void dismissDialog() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		
		}
		
	}
	

	/***********************
	 * FCM Notification
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// Handles an intent delivered to the running instance: a "type" extra equal to "test type"
		// shows the "message" extra as a toast, and promo extras are stored and shown at once,
		// without waiting for a loading ad as onCreate does.
		Bundle extras = intent.getExtras();
	    if(extras != null){
	    	if(extras.containsKey("type")){
	    		
		    	if(extras.getString("type").equals("test type")){
		    		Toast.makeText(this, extras.getString("message"), Toast.LENGTH_SHORT).show();
		    	}
	    	}
	    	appPackageNameFromFCM=intent.getStringExtra(APP_PACKAGE_NAME);
	    	appPackageUrlFromFCM=intent.getStringExtra(APP_BANNER_URL);
	    	
		    Log.d("onNewIntent", "appPackageNameFromFCM: "+appPackageNameFromFCM);
		    if(appPackageNameFromFCM!=null&&appPackageUrlFromFCM!=null){
		    	SharedPreferences.Editor sharedPrefEditor=getApplicationContext().getSharedPreferences(FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE).edit();
				sharedPrefEditor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
				sharedPrefEditor.apply();
		    	launchFCMDialog();
		    }
	    }
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held back key fires only once because repeats are ignored. The first press while the
		// loading overlay is visible only hides it; once it is hidden, each press shows the exit
		// dialog.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			String DIR_APP_ROOT="/sketchking/sketchking Pictures/";
			File rootPicturesDir = new File(Environment.getExternalStorageDirectory() + DIR_APP_ROOT);
			try{
				if (rootPicturesDir.exists()) 
					{
						DeleteRecursive(rootPicturesDir);
					}
			}catch (Exception e) {e.printStackTrace();}
			// The load is asynchronous and its callbacks arrive later on this thread, so the exit
			// dialog built just below can only show an ad loaded by an earlier request.
			refreshAd_dialog();
			if(adLoadingLayout.getVisibility() == View.GONE){
				refreshAd_dialog(); 
				exitConfirmDialog();
				
			}else{
				adLoadingLayout.setVisibility(View.GONE);
			}
			// Consumed, so the default handling does not finish the activity behind the dialog.
			return true;
	    }

	    // Other keys, and repeats of a held back key, go to the default handling.
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Requests one native ad that may come back as either an app-install or a content ad; the
	 * matching callback stores it and sets the flags, and a failure clears adloaded.
	 */
	private void refreshAd_dialog(){
		   // A native ad unit id must be provided to the AdLoader.

		 			AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		 			builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
		 			            @Override
		 			            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
		 			            	adloaded=true;
		 			            	isNativeInstall_dialog=true;
		 			            	nativeAppInstallAd_dialog=ad;
		 			            }
		 		    });
		 			builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
		 			            @Override
		 			            public void onContentAdLoaded(NativeContentAd ad) {
		 			            	adloaded=true;
		 			            	isNativeInstall_dialog=false;
		 			            	nativeContentAd_dialog=ad;
		 			            }
		 		    });

		 			// Any video in the native ad starts muted.
		 			VideoOptions videoOptions = new VideoOptions.Builder()
		 						.setStartMuted(true)
		 						.build();

		 			NativeAdOptions adOptions = new NativeAdOptions.Builder()
		 						.setVideoOptions(videoOptions)
		 						.build();

		 			builder.withNativeAdOptions(adOptions);

		 			AdLoader adLoader = builder.withAdListener(new AdListener() {
		 			            @Override
		 			            public void onAdFailedToLoad(int errorCode) {
		 			                adloaded=false;
		 			            }
		 			        }).build();

		 			adLoader.loadAd(new AdRequest.Builder().build());
		   
		}
	/**
	 * Builds the exit dialog: Yes opens a store search through actionView and then finishes, No
	 * only finishes, and a cancel with the back key closes the dialog and keeps the activity open.
	 */
	private void exitConfirmDialog() {
	 	final Dialog adDialog;
	 	adDialog = new Dialog(context,R.style.Theme_Dialog);
	 		try{
	 		adDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
	 		adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	 		}catch (Exception e) {e.printStackTrace();}
	 		adDialog.setContentView(R.layout.exit_confirm_dialog_layout);
	 		adDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	 		adDialog.setCancelable(true);
	 		TextView btnYes = adDialog.findViewById(R.id.btnYes);
	 		btnYes.setOnClickListener(new OnClickListener() {
	 			
	 			@Override
	 			public void onClick(View v) {
	 				adDialog.dismiss();
	 				actionView("market://search?q=pub:Example+Developer");
	                HomeActivity.this.finish();
	 				
	 			}
	 		});
	 		TextView btnNo = adDialog.findViewById(R.id.btnNo);
	 		btnNo.setOnClickListener(new OnClickListener() {
	 			
	 			@Override
	 			public void onClick(View v) {
	 				adDialog.dismiss();
	 				HomeActivity.this.finish();
	 				
	 			}
	 		});
	 		FrameLayout nativeAdd = adDialog.findViewById(R.id.popup_adplaceholder_dialog);
	 		LinearLayout adview = adDialog.findViewById(R.id.layoutContainer_dialog);
	 		
	 	
	 		 // Without a loaded ad the ad container keeps whatever visibility its layout gives it;
	 		 // with one, the flag chooses which native layout to inflate.
	 		 if(adloaded){
	 				adview.setVisibility(View.VISIBLE);
	 				if(isNativeInstall_dialog){
	 					NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView)
	 				            getLayoutInflater()
	 				            .inflate(R.layout.ad_app_install_popup_dialog,null);

	 				 populateAppInstallAdView_dialog(nativeAppInstallAd_dialog, appInstallAdView);
	 				 // Clears the placeholder before adding the ad view so views are never stacked
	 				 // in it.
	 				 nativeAdd.removeAllViews();
	 				 nativeAdd.addView(appInstallAdView);
	 				}else{
	 					NativeContentAdView contentAdView = (NativeContentAdView)
	 				            getLayoutInflater().inflate(R.layout.native_content_ads_dialog, null);
	 					showNativeContentAd_dialog(nativeContentAd_dialog, contentAdView);
	 				 nativeAdd.removeAllViews();
	 				 nativeAdd.addView(contentAdView);
	 				}
	 		}

	 		adDialog.show();
	 	
	 	}
	/**
	 * Sizes the content image to the display height divided by 3.5, so a 1920-pixel display gives
	 * (int)548.57 = 548; the assets are then bound to the views and the ad object is attached.
	 */
	private void showNativeContentAd_dialog(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parms.height =(int)(display.getHeight()/3.5f);
		adView.findViewById(R.id.contentAdsImage_dialog).setLayoutParams(parms);
		
	    // Set the ad assets.
	    adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
	    adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
	    adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
	    adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
	    adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));

	    ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
	    ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());

	    // A Button is a TextView, so both casts below set the same call-to-action text.
	    adView.getCallToActionView().setVisibility(View.VISIBLE);
	    ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
	    ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

	    // The logo is optional; its view is hidden when the ad has none.
	    if (nativeContentAd.getLogo() == null) {
	        adView.getLogoView().setVisibility(View.GONE);
	    } else {
	        ((ImageView) adView.getLogoView()).setImageDrawable(
	                nativeContentAd.getLogo().getDrawable());
	        adView.getLogoView().setVisibility(View.VISIBLE);
	    }

	    List<NativeAd.Image> adImages = nativeContentAd.getImages();

        // Only the first image is shown; an ad without images leaves the image view as it is.
        if (adImages.size() > 0) {
            final NativeAd.Image adImage = adImages.get(0);
            ((ImageView) adView.getImageView()).setImageDrawable(adImage.getDrawable());
        	
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
	}
	/*****
	 * Populates an {@link NativeAppInstallAdView} object with data from a given
	 * {@link NativeAppInstallAd}.
	 *
	 * @param nativeAppInstallAd the object containing the ad's assets
	 * @param adView             the view to be populated
	 */
	private void populateAppInstallAdView_dialog(NativeAppInstallAd nativeAppInstallAd,
	                                      NativeAppInstallAdView adView) {

	 // The video lifecycle callback only calls super, so video end has no effect here.
	 nativeAppInstallAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
	 @Override
	 public void onVideoEnd() {
	 super.onVideoEnd();
	 }
	 });
	 adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));
	   	RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Same height rule as for the content ad image.
		parms.height =(int)(display.getHeight()/3.5f);
	   	MediaView mediaview=adView.findViewById(R.id.popup_appinstall_image_dialog);
	   	mediaview.setLayoutParams(parms);
	   	
	   	adView.setMediaView(mediaview);
	    adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
	    adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
	    adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));

	    ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
	    ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
	    adView.getCallToActionView().setVisibility(View.VISIBLE);
	    ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
	    ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
	   
	    // Assign native ad object to the native view.
	    adView.setNativeAd(nativeAppInstallAd);
}
	/**
	 * Opens the URL only when some network is connected; exceptions from startActivity, such as no
	 * app handling the URI, are swallowed.
	 */
	private void actionView(String url) {
			if(isConnectedToInternet()){
				try{
					Intent intent=new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}catch (Exception e) {}
			}else{
				Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
			}
	}
	/**
	 * Returns true as soon as any network reports CONNECTED; a missing service, a null array or
	 * any exception gives false.
	 */
	private boolean isConnectedToInternet() {
		   try{
		      ConnectivityManager connectivity=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		      if (connectivity != null) {
		          NetworkInfo[] info = connectivity.getAllNetworkInfo();
		          if (info != null) {
		              for (int i = 0; i < info.length; i++) {
		                  if (info[i].getState() == NetworkInfo.State.CONNECTED) {
		                      return true;
		                  }
		              }
		          }
		      }
		   }catch (Exception e) {}
		   return false;
	}
	/********Exit**************/
	private void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) 
			{
				for (File child : fileOrDirectory.listFiles()) 
				{
					DeleteRecursive(child);
					deleteFromGallery(child.getPath());
				}
			}
		fileOrDirectory.delete();
	}
	/**
	 * Finds the MediaStore image row whose DATA column equals the path and deletes it by id; when
	 * no row matches, the file itself is deleted and the path is passed to ScanFile.refreshGallery
	 * together with the API level.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
private void deleteFromGallery(final String filePath) {
		
	final String[] projection = { MediaStore.Images.Media._ID };
	final String selection = MediaStore.Images.Media.DATA + " = ?";
	final String[] selectionArgs = { filePath };
	
	final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	final ContentResolver contentResolver = getContentResolver();
		
		Cursor c = contentResolver.query(contentUri, projection, selection, selectionArgs, null);
		if (c.moveToFirst()) {
		    // The row id is appended to the content URI, so id 42 gives that URI with /42 added,
		    // and that single row is deleted.
		    final long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
		    final Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		    contentResolver.delete(deleteUri, null, null);
		} else {
			File file = new File(filePath);
		    file.delete();
		    
		    new ScanFile().refreshGallery(HomeActivity.this, filePath, currentapiVersion);
		}
		// The cursor is closed on both branches once the matching row, if any, is handled.
		c.close();
	}
	
	
}
