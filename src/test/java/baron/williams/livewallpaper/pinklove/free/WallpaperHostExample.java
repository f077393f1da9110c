package baron.williams.livewallpaper.pinklove.free;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the live wallpaper as the system's wallpaper host would (see WallpaperHost), touches,
 * drags and shakes it, switches it to another preset, and writes frames as PNG files under target/frames. Real pixels need
 * Robolectric's native graphics, whose library ships for x86-64 Linux only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperHostExample {
	final File dir = new File("target/frames");

	@Test
	public void run() throws Exception {
		dir.mkdirs();
		WallpaperHost host = new WallpaperHost(480, 800).start();
		host.advanceFrames(10);
		save(host, "1-start");
		host.advanceFrames(120);
		save(host, "2-floating");
		host.touch(MotionEvent.ACTION_DOWN, 240, 400);
		for (int i = 1; i <= 6; i++) {
			host.advanceFrames(1);
			host.touch(MotionEvent.ACTION_MOVE, 240 + i * 20, 400 + i * 10);
		}
		host.touch(MotionEvent.ACTION_UP, 360, 460);
		host.advanceFrames(1);
		save(host, "3-touch-and-drag");
		host.accelerometer(0, 0, 9.8f);
		host.accelerometer(6, 4, 14);
		host.advanceFrames(4);
		save(host, "4-shake");
		PreferenceManager.getDefaultSharedPreferences(host.service).edit()
				.putBoolean("settings_preset_dark_love", false).putBoolean("settings_preset_valentine", true).commit();
		host.advanceFrames(150);
		save(host, "5-valentine-preset");
		host.engine.onVisibilityChanged(false);
		host.engine.onSurfaceDestroyed(host.engine.getSurfaceHolder());
		host.engine.onDestroy();
	}

	void save(WallpaperHost host, String name) throws Exception {
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			host.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("frame " + host.frames + ": " + file.getPath());
	}
}
