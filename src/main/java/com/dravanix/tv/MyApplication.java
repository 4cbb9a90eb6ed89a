package com.dravanix.tv;

import android.app.Application;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The application: it reads the settings that ship with the app (res/raw/settings.properties) and
 * gives them to the screens.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private final Properties settings = new Properties();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try (InputStream in = getResources().openRawResource(R.raw.settings)) {
			settings.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			Log.e("MyApplication", "settings not read", e);
		}
	}

	/** The app's folder on external storage. */
	public String getDataDirName() {
		return settings.getProperty("data_dir");
	}

	public String getMailHost() {
		return settings.getProperty("mail_host");
	}

	public int getMailPort() {
		return Integer.parseInt(settings.getProperty("mail_port"));
	}

	public String getMailUser() {
		return settings.getProperty("mail_user");
	}

	public String getMailPassword() {
		return settings.getProperty("mail_password");
	}
}
