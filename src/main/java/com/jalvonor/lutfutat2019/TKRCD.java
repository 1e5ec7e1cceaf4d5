/*
 * Sets up process-wide libraries when the application starts. It keeps the application context in
 * a static field and sets AndroidQuery network and bitmap-cache limits. It registers Roboto as the
 * regular and bold typefaces, starts the Facebook SDK, and turns on Parse's local datastore before
 * initialising Parse from string resources. It then connects Parse to Facebook login. When memory
 * is low, it clears AndroidQuery's bitmap cache.
 */
package com.jalvonor.lutfutat2019;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.norbsoft.typefacehelper.TypefaceCollection;
import com.norbsoft.typefacehelper.TypefaceHelper;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.FacebookSdk;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseFacebookUtils;

public class TKRCD extends Application {
	
	private static Context appContext;
	private TypefaceCollection typefaceConfig;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getAppContext(){
		return appContext;
	}

	@Override
	public void onCreate() {
		appContext = getApplicationContext();

		// Set up AndroidQuery global parameters.
		try {
			// Any exception from these limit setters is swallowed, so startup continues with the
			// library's defaults.
			AjaxCallback.setNetworkLimit(8);
			BitmapAjaxCallback.setIconCacheLimit(20);
			BitmapAjaxCallback.setCacheLimit(40);
			BitmapAjaxCallback.setPixelLimit(160000);
			BitmapAjaxCallback.setMaxPixelLimit(2000000);
		} catch (Exception ex) {

		}

		TypefaceCollection.Builder builder = new TypefaceCollection.Builder();
		// Regular text uses Roboto-Regular and bold text uses Roboto-Medium. TypefaceHelper.init
		// then makes this collection the global default.
		builder.set(Typeface.NORMAL, Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
		builder.set(Typeface.BOLD, Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf"));
		typefaceConfig = builder.create();

		TypefaceHelper.init(typefaceConfig);

		FacebookSdk.sdkInitialize(getApplicationContext());

		// Enable Local Datastore.
		Parse.enableLocalDatastore(this);

		// Every new Parse object gets this ACL, with public read access.
		ParseACL acl = new ParseACL();
		// Apply the default access control list.
		acl.setPublicReadAccess(true);
		// Passing true also gives the current user read and write access to each new object.
		ParseACL.setDefaultACL(acl, true);

		// The application id, client key and server URL all come from string resources. The local
		// datastore must already be enabled at this point.
		Parse.initialize(new Parse.Configuration.Builder(this)
			.applicationId(getString(R.string.b_app_id))
			.clientKey(getString(R.string.b_client))
			.server(getString(R.string.server_url))
			.build()
		);

		// Depends on Parse having been initialised just above.
		ParseFacebookUtils.initialize(getApplicationContext());

		// The base onCreate runs last, after all the setup above.
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		try {
			// Exceptions from clearing the cache are ignored.
			BitmapAjaxCallback.clearCache();
		} catch (Exception ex) {

		}
	}


}
