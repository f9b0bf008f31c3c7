package br.com.braritor.mpapp.application;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import br.com.braritor.mpapp.App;

/**
 * Holds the Context from the first getInstance call in one shared instance.
 */
public class AppContext
{

	/** The instance of the current application context, for single reference to be used globally. */
	private static AppContext instance;

	private Context context = null;

	/**
	 * Default constructor.
	 * 
	 * @param context The {@link Context} required by this {@link AppContext}.
	 */
	private AppContext(Context context)
	{
		this.context = context;
	}

	/**
	 * Returns the shared instance, creating it with the given context on first use.
	 * 
	 * @param context The invoking {@link Context}.
	 * @return {@link AppContext} instance.
	 */
	public static synchronized AppContext getInstance(Context context)
	{
		// Later calls ignore their context argument. The instance keeps the first one until
		// removeInstance clears it.
		if (instance == null)
		{
			instance = new AppContext(context);
		}
		return instance;
	}

	/** @return The {@link Context}. */
	public Context getContext()
	{
		return this.context;
	}

	/**
	 * Sets the internal instance to null to allow for it to be released by the JVM.
	 */
	public static void removeInstance()
	{
		// After this, the next getInstance call creates a new instance with whatever context it
		// receives.
		instance = null;
	}

	/** @return True if the application already has permissions ACCESS_NETWORK_STATE */
	public boolean isNetworkStatePermissionGranted()
	{
		// These checks use App.getContext(), not the held context field. They return true only for
		// PERMISSION_GRANTED.
		int permission = ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.ACCESS_NETWORK_STATE);
		return permission == PackageManager.PERMISSION_GRANTED;
	}

	/** @return True if the application already has permissions INTERNET */
	public boolean isInternetPermissionGranted()
	{
		int permission = ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.INTERNET);
		return permission == PackageManager.PERMISSION_GRANTED;
	}

	/** @return True if the application already has permissions CAMERA */
	public boolean isCameraPermissionGranted()
	{
		int permission = ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.CAMERA);
		return permission == PackageManager.PERMISSION_GRANTED;
	}

	/** @return True if the application already has permissions READ_EXTERNAL_STORAGE */
	public boolean isReadExternalStoragePermissionGranted()
	{
		int permission = ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
		return permission == PackageManager.PERMISSION_GRANTED;
	}

	/** @return True if the application already has permissions WRITE_EXTERNAL_STORAGE */
	public boolean isWriteExternalStoragePermissionGranted()
	{
		int permission = ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return permission == PackageManager.PERMISSION_GRANTED;
	}

}
