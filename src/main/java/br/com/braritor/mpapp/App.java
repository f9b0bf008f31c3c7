/*
 * Application subclass that, at process start, initializes Fabric with a disabled Crashlytics core
 * plus Answers, tags reports with the build's git SHA and build time, keeps the application
 * context and plants a Timber debug tree. Its static fields hold state shared by activities: the
 * cached user and the service, branch and profile image chosen along the flow.
 */
package br.com.braritor.mpapp;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import br.com.braritor.mpapp.model.Branch;
import br.com.braritor.mpapp.model.Service;
import br.com.braritor.mpapp.model.User;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import timber.log.Timber;

public class App extends Application {
	public static final String BUILD_TIME = "Build time";
	public static final String GIT_SHA = "git_sha";

	/**
	 * Null until onCreate runs; getContext returns whatever is stored here.
	 */
	private static Context context = null;
	private static User userCache;

	//variables needs to share across different activities start
	public static Service selectedService;
	public static Branch selectedBranch;
	public static File localProfileImage;
	//end

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(App.class.getSimpleName(), "Crashlytics ON");
		setupCrashlytics();
		context = getApplicationContext();
		initializeTimber();
	}

	private void initializeTimber() {
		Timber.plant(new Timber.DebugTree());
	}


	public static Context getContext() {
		return context;
	}

	public static void setUserCache(User user) {
		userCache = user;
	}

	public static User getUserCache() {
		return userCache;
	}

	private void setupCrashlytics() {
		Crashlytics crashlyticsKit = new Crashlytics.Builder()
				.core(new CrashlyticsCore.Builder()
						.disabled(true)
						.build())
				.build();

		// Initialize Fabric with the disabled crashlytics core.
		Fabric.with(this, crashlyticsKit, new Answers());

		// GIT_SHA and BUILD_TIME are the key names of these report tags, and BuildConfig supplies
		// the values.
		Crashlytics.getInstance().core.setString(GIT_SHA, BuildConfig.GIT_SHA);
		Crashlytics.getInstance().core.setString(BUILD_TIME, BuildConfig.BUILD_TIME);
	}
}
