package com.dravanix.tv;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.dravanix.common.utils.StoragePaths;
import com.dravanix.tv.db.StudyProvider;
import com.dravanix.tv.db.entity.UserInfo;
import com.dravanix.tv.db.model.CourseItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The application: it reads the settings that ship with the app (res/raw/settings.properties) and
 * gives them to the screens.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private final Properties settings = new Properties();
	private final List<CourseItem> courses = new ArrayList<CourseItem>();
	private final ArrayList<CourseItem> downloadedCourses = new ArrayList<CourseItem>();
	private final ArrayList<CourseItem> updatableCourses = new ArrayList<CourseItem>();
	private final ArrayList<String> downloadedNames = new ArrayList<String>();
	private final List<String> processNames = new ArrayList<String>();
	private Boolean keyPressed = Boolean.FALSE;
	private boolean needsRefresh;
	/** The font of the word study's texts, by the family the settings name. */
	public Typeface typeface;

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
		typeface = Typeface.create(settings.getProperty("typeface"), Typeface.NORMAL);
		AppPaths.dataDir = Environment.getExternalStorageDirectory() + File.separator + getDataDirName() + File.separator;
		StoragePaths.resDir = AppPaths.dataDir + "res" + File.separator;
		// Leaving the app ends its own process.
		processNames.add(getPackageName());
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

	/** The download table's courses, as the desk last loaded them. */
	public List<CourseItem> getCourses() {
		return courses;
	}

	public ArrayList<CourseItem> getDownloadedCourses() {
		return downloadedCourses;
	}

	public ArrayList<CourseItem> getUpdatableCourses() {
		return updatableCourses;
	}

	public ArrayList<String> getDownloadedNames() {
		return downloadedNames;
	}

	/** The processes that leaving the app ends. */
	public List<String> getProcessNames() {
		return processNames;
	}

	/** The registered user: the last userinfo row, or no name and class -1 without one. */
	public UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo(null, -1);
		Cursor cursor = getContentResolver().query(StudyProvider.userInfoUri, new String[] { "name", "class" }, null, null, null);
		if (cursor.moveToLast()) {
			userInfo = new UserInfo(cursor.getString(0), cursor.getInt(1));
		}
		cursor.close();
		return userInfo;
	}

	/** A course of the download table is being downloaded: enabled and not finished. */
	public boolean isDownloading() {
		return hasRows(StudyProvider.downloadUri, "isenabled=? and isfinished=?", "1", "0");
	}

	/** A course of the download table has an update. */
	public boolean isUpdating() {
		return hasRows(StudyProvider.downloadUri, "isupdata=?", "1");
	}

	/** A book of the book table has been changed by an update. */
	public boolean isBookReset() {
		return hasRows(StudyProvider.bookUri, "isupdata=?", "1");
	}

	/** Time management is on when the system configuration enables it. */
	public boolean isTimeManagementEnabled() {
		return hasRows(StudyProvider.systemCfgUri, "enabletime=?", "1");
	}

	private boolean hasRows(Uri uri, String selection, String... args) {
		Cursor cursor = getContentResolver().query(uri, new String[] { "_id" }, selection, args, null);
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	/** The key that opens the app's resource packages. */
	public String getResKey() {
		return settings.getProperty("res_key");
	}

	/** Online tracks' paths begin with this address. */
	public String getOnlinePrefix() {
		return settings.getProperty("online_prefix");
	}

	/** The key that opens the word study's materials. */
	public String getOpenKey() {
		return settings.getProperty("open_key");
	}

	public String getHomeUrl() {
		return settings.getProperty("home_url");
	}

	/** Marks that the user pressed a direction key. */
	public void setKeyPressed(Boolean pressed) {
		keyPressed = pressed;
	}

	public void setNeedsRefresh(boolean refresh) {
		needsRefresh = refresh;
	}
}
