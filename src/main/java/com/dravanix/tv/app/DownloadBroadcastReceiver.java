/*
 * Forwards download broadcasts to the activity's handler as one Message. The action extra becomes
 * what. When a name extra is present, its optional size extra becomes arg1 and the item from
 * DownloadItems.fromName becomes obj.
 */
package com.dravanix.tv.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dravanix.tv.ui.DownloadItems;

class DownloadBroadcastReceiver extends BroadcastReceiver
{
	final DownloadActivity activity;

	DownloadBroadcastReceiver(final DownloadActivity activity)
	{
		this.activity = activity;
	}

	// 把广播携带的数据转交给界面的处理器
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final Message message = activity.handler.obtainMessage();
		// Unboxing throws if the action extra is absent, so each sender must set it.
		message.what = (Integer) intent.getExtras().get("action");
		final String name = intent.getStringExtra("name");

		if (name != null)
		{
			final Integer size = (Integer) intent.getExtras().get("size");
			if (size != null)
			{
				message.arg1 = size;
			}

			message.obj = DownloadItems.fromName(name);
		}
		message.sendToTarget();

	}
}
