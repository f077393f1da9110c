package baron.williams.livewallpaper.pinklove.free;

import android.util.Log;

/**
 * Debug log: passes messages to android.util.Log only while BuildConfig.DEBUG is set.
 */
public class DLog {
	static void d(String tag, String message) {
		if (BuildConfig.DEBUG)
			Log.d(tag, message);
	}
}
