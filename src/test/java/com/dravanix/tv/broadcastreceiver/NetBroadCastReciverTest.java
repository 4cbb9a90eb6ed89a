/*
 * Sends connectivity broadcasts for a Wi-Fi network in chosen states and checks that the
 * manifest's NetBroadCastReciver logs "Network is good" only for CONNECTED and "Network is bad"
 * for the other states shown. The logged messages are read back in order from Robolectric's log
 * under the receiver's tag.
 */
package com.dravanix.tv.broadcastreceiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetBroadCastReciverTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private List<String> logged() {
		List<String> messages = new ArrayList<>();
		// Only this tag's entries are kept, in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetBroadCastReciver")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private void sendState(NetworkInfo.State state) {
		// Only the state argument varies. The Wi-Fi type and the available flag stay fixed, so the
		// log depends on the state alone.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.IDLE,
				ConnectivityManager.TYPE_WIFI, 0, true, state);
		// The manifest's receiver gets the system broadcast, as on a device.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		// Runs the receiver before the next broadcast, so the log order follows the send order.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void connectedIsGoodAndEveryOtherStateIsBad() {
		sendState(NetworkInfo.State.CONNECTED);
		sendState(NetworkInfo.State.CONNECTING);
		sendState(NetworkInfo.State.DISCONNECTED);
		assertEquals(List.of("Network is good", "Network is bad", "Network is bad"), logged());
	}
}
