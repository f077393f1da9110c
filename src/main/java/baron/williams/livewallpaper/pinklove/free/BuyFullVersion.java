/*
 * Opens store pages from four buttons, three for single package ids and one for a publisher
 * search. onCreate wires each button to one of two helpers. Each helper builds a market: URI and
 * starts an ACTION_VIEW intent with it.
 */
package baron.williams.livewallpaper.pinklove.free;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class BuyFullVersion extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain all four button ids; findViewById returns null for a missing id,
		// and the setOnClickListener calls below would then throw.
		setContentView(R.layout.buy_full_version);
		
		Button buttonBuyFullVersion = (Button) findViewById(R.id.buttonBuyFullVersion);
		Button buttonMatchingGoLauncherTheme = (Button) findViewById(R.id.buttonMatchingGoLauncherTheme);
		Button buttonMatchingKeyboardSkin = (Button) findViewById(R.id.buttonMatchingKeyboardSkin);
		Button buttonOtherApps = (Button) findViewById(R.id.buttonOtherApps);

		buttonBuyFullVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MarketAppDetails("com.example.livewallpaper.pinklove");
			}
		});
		buttonMatchingGoLauncherTheme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MarketAppDetails("com.example.go.launcherex.theme.pinklove");
			}
		});
		buttonMatchingKeyboardSkin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MarketAppDetails("com.jb.gokeyboard.theme.example.pinklove");
			}
		});
		buttonOtherApps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MarketSearchPublisher("Example Publisher");
			}
		});
	}

	void MarketAppDetails(String packageName) {
		final String strMarketUrl = "market://details?id=" + packageName;
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(strMarketUrl));
		// Does nothing when no installed app handles market: URIs.
		try {
			startActivityForResult(goToMarket, 1);
		} catch (ActivityNotFoundException e) {
		}
	}
	/**
	 * Same flow as MarketAppDetails, but uses a "pub:" search query. The publisher name is
	 * appended as is, so its space goes straight into the URI string.
	 */
	void MarketSearchPublisher(String strPublisher) {
		final String strMarketUrl = "market://search?q=pub:" + strPublisher;
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(strMarketUrl));
		try {
			startActivityForResult(goToMarket, 1);
		} catch (ActivityNotFoundException e) {
		}
	}
}
