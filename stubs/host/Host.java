/*
 * The host's stand-ins, for running the app under Robolectric: media info for every sound (the
 * host's ShadowMediaPlayer decodes nothing and, without it, gives the app no player) and the
 * stand-in ad server of stubs/adserver on the address that the setting adsdk.server names.
 */
package host;

import adserver.AdServer;

import org.robolectric.shadows.ShadowMediaPlayer;

public final class Host {
	private static AdServer adServer;

	/** Call before each start of an activity: Robolectric resets the media info between tests. */
	public static synchronized AdServer prepare() throws Exception {
		// an hour for every sound: the shadow's looping players post more messages on each lap
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		if (adServer == null)
			adServer = new AdServer(System.getProperty("adsdk.server"));
		return adServer;
	}
}
