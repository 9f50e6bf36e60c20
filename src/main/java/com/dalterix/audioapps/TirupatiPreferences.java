package com.dalterix.audioapps;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.StrictMode;

/**
 * Application subclass holding one SharedPreferences file, "balajiringtone", plus a single editor
 * shared by the counter setters.
 */
public class TirupatiPreferences extends Application {


	public SharedPreferences preferences;
	public SharedPreferences.Editor prefEditor;

	/*
	 * Methods to set and get counter in SharedPreferences
	 */
	public int getCounter() {
		// Each counter reads 0 until it is first set.
		return preferences.getInt("logCount", 0);
	}

	public void setCounter(int logCount) {
		prefEditor.putInt("logCount", logCount);
		// commit writes synchronously on the calling thread.
		prefEditor.commit();

	}

	/*
	 * Methods to set and get the ldetCount value in SharedPreferences
	 */
	public int getDetCounter() {
		return preferences.getInt("ldetCount", 0);
	}

	public void setDetCounter(int ldetCount) {
		prefEditor.putInt("ldetCount", ldetCount);
		prefEditor.commit();
	}

	/*
	 * Methods to set and get the lbackCount value in SharedPreferences
	 */
	public int getBackCounter() {
		return preferences.getInt("lbackCount", 0);
	}

	public void setBackCounter(int lbackCount) {
		prefEditor.putInt("lbackCount", lbackCount);
		prefEditor.commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// An empty builder enables no checks, so this installs a VM policy with no detection.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		preferences = getSharedPreferences("balajiringtone",
				MODE_PRIVATE);
		// The editor is created once and reused. It is ready before any activity starts, because
		// Application.onCreate runs first.
		prefEditor = preferences.edit();
		prefEditor.commit();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}


}
