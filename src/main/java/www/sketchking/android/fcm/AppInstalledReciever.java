package www.sketchking.android.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import www.sketchking.android.HomeActivity;

/**
 * Logs the install of the package that the cross-promo dialog last promoted, as the banner's
 * click is logged but with the item name "installed". Other packages are left alone.
 */
public class AppInstalledReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String promoted = context.getSharedPreferences(HomeActivity.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
				.getString("appPackageNameFromFCM", null);
		if (intent.getData() != null && intent.getData().getSchemeSpecificPart().equals(promoted)) {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, promoted);
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
			FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		}
	}
}
