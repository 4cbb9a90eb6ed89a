package com.dravanix.tv.app.audioplay;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravanix.tv.BmpInResData;
import com.dravanix.tv.BmpInResDataActivity;
import com.dravanix.tv.MyApplication;
import com.dravanix.tv.R;
import com.dravanix.tv.ui.DownloadIndicator;

import java.util.ArrayList;
import java.util.List;

/** Base of the audio player: BmpInResDataActivity's images, layout params and sounds under the player's names. */
public class AudioBaseActivity extends BmpInResDataActivity {
	protected Resources res;
	protected BmpInResData bitmapLoader;
	protected DownloadIndicator indicator;
	/** Online tracks' paths are this prefix and the book's name. */
	protected String onlinePrefix;
	protected float textScale;
	protected float density;
	/** The rows the list shows. */
	protected List<?> dataList = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		bitmapLoader = resData;
		density = baseDensity;
		onlinePrefix = MyApplication.getInstance().getOnlinePrefix();
	}

	public FrameLayout.LayoutParams createLayoutParams(int width, int height, int leftMargin, int topMargin) {
		return createFrameLayoutParams(width, height, leftMargin, topMargin);
	}

	public void showNetworkError() {
		Toast.makeText(this, R.string.network_inactive, Toast.LENGTH_LONG).show();
	}

	public void loadImageInto(ImageView imageView, int resId) {
		imageView.setImageResource(resId);
	}
}
