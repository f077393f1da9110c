/*
 * Checks the buy screen under Robolectric. Each of its four buttons must start a view intent for
 * its own store link, with request code 1. When the app checks whether any activity can handle an
 * intent, clicks whose link nothing resolves must leave the activity running rather than crash or
 * finish it.
 */
package baron.williams.livewallpaper.pinklove.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BuyFullVersionTest {

	@Test
	public void eachButtonOpensItsMarketPage() {
		BuyFullVersion activity = Robolectric.buildActivity(BuyFullVersion.class).setup().get();
		int[] buttons = {R.id.buttonBuyFullVersion, R.id.buttonMatchingGoLauncherTheme, R.id.buttonMatchingKeyboardSkin, R.id.buttonOtherApps};
		String[] uris = {"market://details?id=com.example.livewallpaper.pinklove",
				"market://details?id=com.example.go.launcherex.theme.pinklove",
				"market://details?id=com.jb.gokeyboard.theme.example.pinklove", "market://search?q=pub:Example Publisher"};
		// Buttons and links are paired by index. Each click's intent is read in turn from the
		// shadow's queue of activities started for a result, so the order of the clicks must match
		// the order of the links.
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
			assertEquals(uris[i], started.intent.getData().toString());
			assertEquals(1, started.requestCode);
		}
	}

	@Test
	public void buttonsDoNotCrashWithoutAMarketApp() {
		// With checkActivities(true), Robolectric refuses to start an intent that no registered
		// activity resolves, as on a device with no store app. The clicks pass only if the
		// activity handles that failure itself.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		BuyFullVersion activity = Robolectric.buildActivity(BuyFullVersion.class).setup().get();
		activity.findViewById(R.id.buttonBuyFullVersion).performClick();
		activity.findViewById(R.id.buttonOtherApps).performClick();
		assertFalse(activity.isFinishing());
	}
}
