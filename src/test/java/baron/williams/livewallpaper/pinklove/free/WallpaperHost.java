package baron.williams.livewallpaper.pinklove.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.android.internal.os.HandlerCaller;
import com.android.internal.view.BaseSurfaceHolder;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the system's wallpaper host, which Robolectric does not provide: it attaches the
 * engine to a surface whose canvas draws into a bitmap, runs its lifecycle, and delivers touches
 * and accelerometer readings as the system would. Everything else is the app's own code.
 */
class WallpaperHost {
	final LiveWallpaper service;
	final LiveWallpaper.PinkLoveWallpaperEngine engine;
	final Bitmap screen;
	final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	int frames;

	WallpaperHost(int width, int height) {
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		service = Robolectric.setupService(LiveWallpaper.class);
		shadowOf(sensorManager()).addSensor(accelerometer);
		engine = (LiveWallpaper.PinkLoveWallpaperEngine) service.onCreateEngine();
		BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		holder.mSurface = new Surface() {
			@Override
			public Canvas lockCanvas(Rect inOutDirty) {
				if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE)
					return new Canvas(screen);
				// Robolectric's legacy graphics fails to copy a bitmap drawn wholly past the
				// right edge, so there the canvas has the screen's size and only records.
				return new Canvas() {
					@Override
					public int getWidth() {
						return screen.getWidth();
					}

					@Override
					public int getHeight() {
						return screen.getHeight();
					}
				};
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				frames++;
			}
		};
		holder.setSurfaceFrameSize(width, height);
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(service, Looper.getMainLooper(), msg -> { }, true));
	}

	/** onCreate, onSurfaceCreated, onSurfaceChanged and onVisibilityChanged(true), as on a device. */
	WallpaperHost start() {
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, screen.getWidth(), screen.getHeight());
		engine.onVisibilityChanged(true);
		return this;
	}

	/** Lets the main looper run for the given number of 50 ms frame periods. */
	void advanceFrames(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LiveWallpaper.DISPLAY_UPDATE_DELAY));
		}
	}

	/** Delivers a touch only while the engine's window takes touches, as the window manager does. */
	boolean touch(int action, float x, float y) {
		int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
		if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0)
			return false;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		engine.onTouchEvent(event);
		event.recycle();
		return true;
	}

	/** Gives the listeners registered for the accelerometer one reading. */
	void accelerometer(float x, float y, float z) {
		shadowOf(sensorManager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build(), accelerometer);
	}

	SensorManager sensorManager() {
		return (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
	}
}
