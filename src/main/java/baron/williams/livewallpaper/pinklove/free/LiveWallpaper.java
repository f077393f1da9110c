/*
 * Runs an Android live wallpaper that paints a stack of scrolling background layers, drifting
 * star, peace-sign and heart sprites, a line of moving text letters, and fading heart and star
 * bursts set off by touches, shakes and a timed automatic path. loadSettings copies the
 * preferences into static fields, and a selected preset overrides the individual options. Any
 * preference change clears bInit, so the next draw rebuilds every bitmap and sprite in
 * initGraphices. A Handler drives the frames: drawWallpaper locks the surface, initialises lazily,
 * calls drawFrame, then reposts itself while the wallpaper or the settings screen is visible.
 * Touch events add sprites to the heart and star buffers and shift the layers, the accelerometer
 * listener sets bShaken, and a broadcast sent through draw(Context) asks the engine to redraw.
 */
package baron.williams.livewallpaper.pinklove.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

/**
 * WallpaperService whose engine is always a PinkLoveWallpaperEngine. Most settings, bitmap lists
 * and sprite lists are static, so every engine the service creates shares them, and initGraphices
 * rebuilds them whenever bInit is false.
 */
public class LiveWallpaper extends WallpaperService {

	static final boolean DOUBLE_RENDER_IN_32_BITS = false;
	/**
	 * Target frame period in milliseconds. It is also the delay before the first draw after a
	 * visibility, surface or preference change. drawWallpaper subtracts the time the last draw
	 * took before reposting, with 5 and 50 as the bounds passed to Limit.MinMax.
	 */
	static final int DISPLAY_UPDATE_DELAY = 50;

	/**
	 * Used only as the starting value of spriteTextRadius; initGraphices replaces that value
	 * whenever it builds text sprites.
	 */
	static final int TEXT_SIZE = 10;
	static final int TEXT_MOVE_NEXT = 10;
	static final int HEART_BITMAPS = 6;

	static final String SHARED_PREFS_NAME = "PinkLove";
	/**
	 * Prefix for broadcast actions: the fully qualified class name followed by a dot. sendAction
	 * prepends it, and Receiver strips it before comparing the rest with ACTION_DRAW, so
	 * broadcasts carrying other actions are ignored.
	 */
	private static final String ACTION_PREFIX = LiveWallpaper.class.getName() + ".";
	private static final String ACTION_DRAW = "draw";

	static Bitmap bmpRender;
	/**
	 * Spacing between neighbouring letter sprites. initGraphices sets it to the letter backdrop
	 * width minus a quarter; an 80 pixel backdrop gives 80 - 20 = 60.
	 */
	static int iTextLetterWidth = 0;
	/**
	 * ARGB colours for the letter text and its shadow: a partly transparent black glyph over an
	 * opaque red shadow layer of radius 5.
	 */
	static int iTextLetterColor = 0xAA000000;
	static int iTextLetterShadowColor = 0xFFFF0000;
	/**
	 * Counts, within one DrawTextSprites pass, the letters whose move() returned true. When it
	 * reaches the letter count, the whole text is restarted from the first letter.
	 */
	static int iSpriteTextNewMoves;
	/**
	 * Touch radius around each letter's centre. initGraphices sets it to a quarter of the smaller
	 * backdrop dimension.
	 */
	static int spriteTextRadius = TEXT_SIZE;
	static boolean bSpriteTextTouched = false;
	/**
	 * Chosen at random each time a shake starts a new batch. AddShakeHeart then gives the batch's
	 * hearts either a rotation speed or rotateZ -1.
	 */
	static boolean bShakeHeartsRotate = false;
	/**
	 * Drawing state for the current automatic object, chosen at random in addAutoObjects and read
	 * by drawAHearts and drawShakeHearts.
	 */
	static boolean bAutoObjectsRotate = false;
	static boolean bAutoObjectSingleColor = false;
	static boolean bAutoObjectsFlashing = false;

	// Setting variables
	private static boolean bLoveMistEnable;
	/**
	 * When true, hiding the wallpaper also calls freeBitmaps. The next visible draw then rebuilds
	 * everything, because freeBitmaps clears bInit.
	 */
	private static boolean settings_memory_clean_up = false;
	private static boolean settings_touch_hearts_colored = true;
	private static boolean settings_touch_hearts_mixed = false;
	private static boolean settings_touch_hearts_twinkle = false;
	private static boolean settings_touch_hearts_rotating = false;
	private static boolean settings_touch_hearts_wave = false;

	/**
	 * Colour-depth options. A 32-bit surface option selects an RGBA_8888 surface and ARGB_8888
	 * background bitmaps, otherwise RGB_565. A 32-bit image option selects ARGB_8888 for the other
	 * images, otherwise ARGB_4444. The dithered option turns on paint dithering.
	 */
	private static boolean settings_32_bit_surface_32_bit_images = false;
	private static boolean settings_32_bit_surface_16_bit_images = false;
	private static boolean settings_16_bit_surface_32_bit_images = true;
	private static boolean settings_16_bit_surface_32_bit_images_dithered = false;
	private static boolean settings_16_bit_surface_16_bit_images = false;
	/**
	 * Adds a heart mask layer and keeps the automatic hearts and stars on layers below it.
	 */
	private static boolean settings_inside_heart;
	private static boolean settings_love_heart_enable;
	private static boolean settings_auto_heart_enable = true;
	private static boolean bFadeEnable = true;
	private static boolean bBackgroundEnabled = false;
	private static boolean bTouchHeartsEnabled = true;
	private static boolean settings_touch_star_bursts = true;
	private static boolean bPeaceSignsLargeEnabled = true;
	private static boolean bPeaceSignsSmallEnabled = true;
	private static boolean bHeartsClassicEnabled = true;
	private static boolean bHeartsNeonRedEnabled = true;
	private static boolean bHeartsNeonPinkEnabled = true;
	private static boolean bHeartsNeonVioletEnabled = true;
	private static boolean bHeartsValetineEnabled = true;
	private static boolean bHeartsShinyEnabled = true;
	private static boolean bHeartsSmallEnabled = true;
	private static boolean bForegroundEnabled = false;
	/**
	 * Each character becomes one letter sprite. Spaces get a sprite too, but it is never drawn, so
	 * gaps keep their width.
	 */
	static String settings_text = new String();
	private static boolean settings_shake_star_bursts = true;
	private static boolean settings_shake_heart_bursts = true;
	private static boolean bShowStarsWithHearts = true;
	private static boolean settings_background_stars_enable = true;
	/**
	 * Drawable resource ids picked by loadSettings or a preset and loaded in initGraphices.
	 */
	private static int backgroundId = 0;
	private static int foregroundId = 0;
	// Sensor fields
	private static boolean bReactToShake = true;
	private static boolean bReactToMove = true;

	// Base motion fields
	private static int iTouch = 0;
	/**
	 * Latest touch position. DrawTextSprites also reads it for letter hit tests while iTouch is
	 * 0xFF.
	 */
	private static float touchX;
	private static float touchY;
	/**
	 * Previous processed touch point. The movement deltas in onTouchEvent are measured from it; -1
	 * marks that no point has been seen yet.
	 */
	private static float lastTouchX = -1;
	private static float lastTouchY = -1;
	/**
	 * lastTouchUsed holds the time of the last point that spawned effects. A move point spawns
	 * effects only when it is more than 50 ms later, and ACTION_UP resets it to 0.
	 */
	private static float lastTouchTime = 0;
	private static float lastTouchUsed = 0;
	private static float touchTime = 0;
	private static float touchTimeLapse = 0;
	/**
	 * Set by the accelerometer listener and cleared in drawFrame right after addRandomObjects
	 * reads it, so each detected shake starts one batch.
	 */
	private static boolean bShaken = false;
	private static boolean bReactingToShake = false;

	/**
	 * False means initGraphices must rebuild all graphics on the next locked canvas. The
	 * constructor, preference changes, surface changes, freeBitmaps and onDestroy clear it; only
	 * initGraphices sets it, as its last step.
	 */
	private static boolean bInit = false;

	// Peace sign variables
	private static int spriteLimit;
	/**
	 * Holds, in this order, up to 20 background stars, 20 peace signs, 10 large hearts and 10
	 * small hearts, each group present only when enabled. moveAll shifts the first half of the
	 * list by a third of the finger movement and the rest by the full movement.
	 */
	private static SpriteArray spritePeaces = new SpriteArray();
	/**
	 * One sprite per character of settings_text, so its size matches the text length after each
	 * rebuild.
	 */
	private static SpriteArray spriteText = new SpriteArray();

	QuickSin qs = new QuickSin();
	QuickBitmap qb = new QuickBitmap();
	
	private SensorManager mSensorManager;
	/**
	 * Finger movement between the two previous processed points. moveAll applies it before the new
	 * delta is computed, so the layers follow the finger one step behind.
	 */
	float touchMoveX, touchMoveY;

	/**
	 * Shared by every draw path, so each path resets it before setting its own flags.
	 */
	static Paint paint = new Paint();
	/**
	 * Background layer sprites in drawing order. Each one carries an index into the f*D tables
	 * that resetLayer reads.
	 */
	static SpriteArray backgrounds = new SpriteArray();

	Random rand = new Random();
	private int historySize, historyIndex;
	private SharedPreferences mPrefs;
	/**
	 * Canvas bounds, refreshed by initScreenInfo from every canvas that initGraphices sees. All
	 * scaling, bounds and random positions use it.
	 */
	Rect rectScreen = new Rect();

	static BitmapArray	bmpHearts = new BitmapArray();
	static BitmapArray	bmpHeartsMetal = new BitmapArray();
	static BitmapArray	bmpHeartsLarge = new BitmapArray();
	static BitmapArray	bmpStars = new BitmapArray();
	static BitmapArray	bmpPeaceSigns = new BitmapArray();
	static BitmapArray foregrounds = new BitmapArray();
	
	private float mAccel,mAccelCurrent,mAccelLast;
	// Base sensor fields
	float sensorX, sensorY, sensorZ;
	float sensorDelta;
	/**
	 * True when no slot of rbAStars or rbAHearts has alpha above 0. A new automatic object may
	 * start only when both are true, so two sweeps never overlap.
	 */
	boolean bNoMoreAutoStars = true;
	boolean bNoMoreAutoHearts = true;
	SurfaceHolder drawHolder = null;

	Canvas cRender;
	Canvas drawCanvas = null;
	/**
	 * Multiplies the table speeds in resetLayer: with 0.5, table index 2 moves 4 * 0.5 = 2 pixels
	 * per step horizontally.
	 */
	double fSpeed = 0.5;
	/**
	 * Loop counters kept as fields. Each method uses its own counter, so drawFrame's drawIndex
	 * survives the drawSprites calls inside its loop, which use spriteIndex. Sharing one counter
	 * between nested calls would break the outer loop.
	 */
	int spriteIndex;
	int initSpriteIndex;
	int resetIndex;
	int layerIndex;
	boolean layerEnabled;
	int heartIndex;
	int heartsIndex;
	int spreadIndex;
	int shakeHeartsIndex;
	int textIndex;
	int heartOffset;
	int randomX, randomY;
	int batchCounter;
	int moveIndex;
	int layersIndex;
	int drawIndex;

	/**
	 * Per-layer defaults. Each column is a table index: 0 background, 1 to 3 mist, 4 heart mask, 5
	 * heart. Columns 4 and 5 have zero movement and zero direction, so moveAll and resetLayer
	 * leave the mask and heart in place.
	 */
	float[] fLayerXD = {0		,0	,0	,0	,0	,0	};
	float[] fLayerYD = {0		,0	,0	,0	,0	,0	};
	float[] fMovXD = {1			,2	,4	,5	,0	,0	};
	float[] fMovYD = {0.5f		,1	,2	,3		,0	,0	};
	float[] fDxD = {1			,-1	,1	,1	,0	,0	};
	float[] fDyD = {1			,1	,1	,-1	,0	,0	};
	/**
	 * Starting alpha for each table index. drawFrame also holds layers at this value when fading
	 * is off.
	 */
	float[] fAlphaD = {255		,127	,127	,147	,255	,127	};
	float[] fAlphaMinD	= {0	,0	,0	,0	,0	,0	};
	float[] fAlphaMaxD = {255	,255	,255	,255	,255	,255	};
	/**
	 * Alpha step speed per table index; the heart mask column fades fastest at 0.4.
	 */
	float[] fAlphaSpeedD = {0.05f	,0.07f	,0.07f	,0.07f	,0.4f	,0.1f	};
	float[] fAlphaDirD = {-1	,-1		,-1		,-1		,-1		,1	};
	boolean[] bLayerEnableD = {true	,true	,true	,true	,true	,true};
	
	/**
	 * Positions in the backgrounds list. initGraphices sets layerBackground to the list size
	 * before the first add, 0 after freeBitmaps, and sets layerHeartMask to the mask's real
	 * position when the mask is added.
	 */
	private int layerBackground = 0;
	private int layerMist1 = 1;
	private int layerMist2 = 2;
	private int layerMist3 = 3;
	private int layerHeartMask = 4;
	private int layerHeart = 5;
	
	/**
	 * Table indexes, kept apart from list positions because mist layers may be absent. With mist
	 * off and inside heart on, the mask sits at list position 1 but still reads table index 4.
	 */
	private int indexBackground = 0;
	private int indexMist1 = 1;
	private int indexMist2 = 2;
	private int indexMist3 = 3;
	private int indexHeartMask = 4;
	private int indexHeart = 5;

	// Auto Object Variables
	private final int AUTO_OBJECT_COUNTER_MAX = 500;
	/**
	 * 20 percent of 500, so 100 frames. The first automatic object waits this long; later waits
	 * are drawn at random from 100 to 499 frames.
	 */
	private final int AUTO_OBJECT_COUNTER_MIN = (AUTO_OBJECT_COUNTER_MAX * 20) / 100;
	private int iAutoObjectCounter = 0;
	private int iAutoObjectCounterMax = AUTO_OBJECT_COUNTER_MIN;
	/**
	 * Step counter of the automatic object; while it is above zero, addAutoObjects advances the
	 * object one step at a time.
	 */
	private int iAutoObject = 0; // Off if zero
	/**
	 * In random-jump mode, the step counter value that ends the object.
	 */
	private int iAutoObjectLoopEnd = 0;
	private int iAutoObjectLoop = 0;
	/**
	 * Upper bound for iAutoObjectXCount. Sweep steps are screen width divided by a count from 1 to
	 * 25, so a 480 pixel screen gives steps of 19 to 480 pixels.
	 */
	private int iAutoObjectMax = 25;
	private float iAutoObjectX = 0;
	private float iAutoObjectY = 0;
	private int iAutoObjectDX = 1;
	private int iAutoObjectDY = 1;
	/**
	 * Wave phase, advanced by iAutoObjectSSpeed (1 to 20) each step and passed to qs.Sin and
	 * qs.Cos.
	 */
	private int iAutoObjectS = 0;
	private int iAutoObjectSSpeed = 2;
	private int iAutoObjectXCount = 100;
	/**
	 * Number of frames skipped between steps, 0 to 4; iAutoObjectSkipping counts toward it.
	 */
	private int iAutoObjectSkip = 1;
	private int iAutoObjectSkipMax = 5;
	private int iAutoObjectSkipping = 0;
	/**
	 * List position after which automatic hearts (and, for iAStarsLayer, automatic stars) are
	 * drawn; -1 draws them before any layer.
	 */
	private int iAutoObjectLayer = 5;
	private int iAStarsLayer = 5;
	private boolean bAutoStarsOnly = false;
	/**
	 * One object in five jumps to random spots instead of sweeping across the screen.
	 */
	private boolean bAutoObjectRandom = false;
	private float touchHeartFrame = 0;
	private int iAutoHeartFrameIndex = 0;
	/**
	 * Limit passed with the shared heart frame index; initGraphices sets it to the number of heart
	 * bitmaps and then to 5.
	 */
	private int iHeartLayers = 6;
	private int iHearts = 50;
	private int iAutoObjectsMax = 50;
	
	// Debug Timer
	private long lSystemTimerReads = 0;
	private long lSystemCurrentTime = 0;
	private long lSystemElapsedTime = 0;
	private long lSystemElapsedTimeTotal = 0;
	private long lSystemDrawLogDelay = 100;
	private long lSystemDrawLogTimer = 0;
	private long lDrawTimeAverage = 0;
	private long lDrawTimeHighest = 0;
	private long lDrawTimeLowest = 99999999;



	// Recycled buffer sprites
	RBufferSprite rbTouchHearts = new RBufferSprite(iHearts);
	RBufferSprite rbAHearts = new RBufferSprite(iHearts);
	RBufferSprite rbShakeHearts = new RBufferSprite(iHearts);
	RBufferSprite rbTouchStars = new RBufferSprite(200);
	RBufferSprite rbAStars = new RBufferSprite(200);
	RBufferSprite rbShakeStars = new RBufferSprite(200);


	/**
	 * Override Methods
	 * 
	 */
	@Override
	public Engine onCreateEngine() {
		// mPrefs must be set before the engine is built, because the engine constructor registers
		// its listener on it.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(LiveWallpaper.this);
		return new PinkLoveWallpaperEngine();
	}
	
	/**
	 * Live Wallpaper Engine: draws the layers, sprites and the touch and shake effects.
	 */
	public class PinkLoveWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * drawWallpaper draws only while this is true; otherwise it just logs.
		 */
		private boolean bSurfaceCreated = false;
		private boolean drawing = false;
		/**
		 * Along with LiveWallpaperSettings.bVisible, decides whether drawWallpaper reposts the
		 * next frame.
		 */
		private boolean bWallpaperVisible = false;
		/**
		 * Created with the looper of the thread that builds the engine. Each frame is a post of
		 * mUpdateDisplay to it, so draws run one at a time on that thread.
		 */
		private final Handler mHandler = new Handler();
		private final Runnable mUpdateDisplay = new Runnable() {
			@Override
			public void run() {
				drawWallpaper();
			}
		};
		/**
		 * Only the accelerometer branch affects drawing: it sets bShaken. The other branches just
		 * copy readings into sensorX, sensorY and sensorZ, and initGraphices registers only the
		 * accelerometer.
		 */
		private final SensorEventListener mSensorListener = new SensorEventListener() {
			/** Sensor changed; the accelerometer detects shaking. */
			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ) {
					sensorX = event.values[0];
					sensorY = event.values[1];
					sensorZ = event.values[2];
					mAccelLast = mAccelCurrent;
					// Length of the acceleration vector. At rest it stays near gravity, so the
					// difference between two readings measures a jolt.
					mAccelCurrent = (float)Math.sqrt(sensorX*sensorX + sensorY*sensorY + sensorZ*sensorZ);
					sensorDelta = mAccelCurrent - mAccelLast;
					// Decaying sum of the changes: 90 percent of the previous value plus the new
					// difference.
					mAccel = mAccel * 0.9f + sensorDelta;
					// A change over 2 in either direction counts as a shake; for example 9.8
					// rising to 12.5 gives 2.7 and sets bShaken.
					if (sensorDelta > 2 || sensorDelta < -2){
						bShaken = true;
					}
				}
				else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
					sensorX = event.values[0];
					sensorY = event.values[1];
					sensorZ = event.values[2];
				}
				else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
					sensorX = event.values[0];
					sensorY = event.values[1];
					sensorZ = event.values[2];
				}
				else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
					sensorX = event.values[0];
				}
				else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
					sensorX = event.values[0];
				}
				else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
					sensorX = event.values[0];
				}
				else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
					sensorX = event.values[0];
					sensorY = event.values[1];
					sensorZ = event.values[2];
				}
				else if (event.sensor.getType() == Sensor.TYPE_TEMPERATURE){
					sensorX = event.values[0];
				}
			}
			/** Not used. */
			@Override public void onAccuracyChanged(Sensor sensor, int accuracy) { }
		};
		private Receiver receiver;
		
		/**
		 * Registers the preference listener and the draw receiver; onDestroy removes both.
		 * Clearing bInit makes this engine rebuild the static graphics that an earlier engine may
		 * have left.
		 */
		public PinkLoveWallpaperEngine() {
			super();
			// Get the preferences
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			bInit = false;

			// BroadcastReceiver that tells the wallpaper to draw itself when we receive the appropriate signal from our app
			receiver = new Receiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_PREFIX + ACTION_DRAW);
			registerReceiver(receiver, filter);
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			bSurfaceCreated = true;
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			// Loads the settings before the base setup, so they are in place before the first
			// draw. Presets call resetLayers here on whatever layers already exist.
			loadSettings();
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}
	
		/**
		 * Copies the table column for the layer's own index, not its list position, into the
		 * sprite, scaling the movement by fSpeed. A layer with index 1 gets mx 2 * 0.5 = 1, my
		 * 0.5, directions (-1, 1) and alpha 127 falling at 0.07.
		 */
		private void resetLayer(int layer){
			resetIndex = backgrounds.get(layer).index;
			backgrounds.get(layer).x = fLayerXD[resetIndex];
			backgrounds.get(layer).y = fLayerYD[resetIndex];
			backgrounds.get(layer).mx = (float) (fMovXD[resetIndex]*fSpeed);
			backgrounds.get(layer).my = (float) (fMovYD[resetIndex]*fSpeed);
			backgrounds.get(layer).dx = fDxD[resetIndex];
			backgrounds.get(layer).dy = fDyD[resetIndex];
			backgrounds.get(layer).alpha = fAlphaD[resetIndex];
			backgrounds.get(layer).alphaMin = fAlphaMinD[resetIndex];
			backgrounds.get(layer).alphaMax = fAlphaMaxD[resetIndex];
			backgrounds.get(layer).alphaM = fAlphaSpeedD[resetIndex];
			backgrounds.get(layer).alphaD = fAlphaDirD[resetIndex];
			backgrounds.get(layer).enabled = bLayerEnableD[resetIndex];
		}
	
		/**
		 * Resets every current layer to its defaults; an empty list is left as is.
		 */
		private void resetLayers(){
			for(layersIndex = 0 ; layersIndex < backgrounds.size() ; layersIndex++){
				resetLayer(layersIndex);
			}
		}
	
		/**
		 * Reads the individual options first. The foreground and background are each taken from
		 * the first true key in a fixed order. A selected preset then overwrites most of them, and
		 * bTouchHeartsEnabled is computed last so it reflects the preset's touch options.
		 */
		private void loadSettings() {
			settings_shake_star_bursts = mPrefs.getBoolean("settings_shake_star_bursts", true);
			settings_shake_heart_bursts = mPrefs.getBoolean("settings_shake_heart_bursts", true);
			settings_32_bit_surface_32_bit_images = mPrefs.getBoolean("settings_32_bit_surface_32_bit_images", false);
			settings_32_bit_surface_16_bit_images = mPrefs.getBoolean("settings_32_bit_surface_16_bit_images", false);
			settings_16_bit_surface_32_bit_images = mPrefs.getBoolean("settings_16_bit_surface_32_bit_images", true);
			settings_16_bit_surface_32_bit_images_dithered = mPrefs.getBoolean("settings_16_bit_surface_32_bit_images_dithered", false);
			settings_16_bit_surface_16_bit_images = mPrefs.getBoolean("settings_16_bit_surface_16_bit_images", false);
			settings_text = mPrefs.getString("settings_text", "");
			settings_inside_heart = mPrefs.getBoolean("settings_inside_heart", false);
			settings_love_heart_enable = mPrefs.getBoolean("settings_love_heart_enable", true);
			bFadeEnable = mPrefs.getBoolean("settings_fade_in_enable", true);
			settings_auto_heart_enable = mPrefs.getBoolean("settings_auto_heart_enable", true);
			bPeaceSignsLargeEnabled = mPrefs.getBoolean("settings_peace_signs_large_enable", true);
			bPeaceSignsSmallEnabled = mPrefs.getBoolean("settings_peace_signs_small_enable", true);
			bHeartsClassicEnabled = mPrefs.getBoolean("settings_hearts_classic_enable", true);
			bHeartsNeonRedEnabled = mPrefs.getBoolean("settings_hearts_neon_red_enable", true);
			bHeartsNeonPinkEnabled = mPrefs.getBoolean("settings_hearts_neon_pink_enable", true);
			bHeartsNeonVioletEnabled = mPrefs.getBoolean("settings_hearts_neon_violet_enable", true);
			bHeartsValetineEnabled = mPrefs.getBoolean("settings_hearts_valentine_enable", true);
			bHeartsShinyEnabled = mPrefs.getBoolean("settings_hearts_shiny_enable", true);
			bHeartsSmallEnabled = mPrefs.getBoolean("settings_hearts_small_colored_enable", true);
			// This key, and the memory and preset keys below, come from string resources rather
			// than literals.
			settings_background_stars_enable = mPrefs.getBoolean(getString(R.string.settings_background_stars_enable), true);
			// Shake handling needs either shake option. Presets set bReactToShake to true
			// regardless.
			bReactToShake = settings_shake_star_bursts || settings_shake_heart_bursts;
			// Defaults to a foreground overlay; the love mist choice shows mist layers in place of
			// an overlay, and no choice turns the overlay off.
			bForegroundEnabled = true;
			bLoveMistEnable = false;
			if(mPrefs.getBoolean("settings_foreground_pink_love", false)){
				foregroundId = R.drawable.foreground_pink_love;
			} else if(mPrefs.getBoolean("settings_foreground_violet_dream", false)){
				foregroundId = R.drawable.foreground_violet_dream;
			} else if(mPrefs.getBoolean("settings_foreground_pink_dream", false)){
				foregroundId = R.drawable.foreground_pink_dream;
			} else if(mPrefs.getBoolean("settings_foreground_violet_love_mist", false)){
				foregroundId = R.drawable.foreground_violet_love_mist;
				bLoveMistEnable = true;
				bForegroundEnabled = false;
			} else {
				bForegroundEnabled = false;
			}
			// The violet mist key defaults to true, so with nothing saved the violet mist
			// background is enabled. The final branch keeps a valid id so layer 0 still has a
			// bitmap, but disables it.
			if(mPrefs.getBoolean("settings_background_classic", false)){
				backgroundId = R.drawable.background_classic;
				bBackgroundEnabled = true;
			} else if(mPrefs.getBoolean("settings_background_classic_dark", false)){
				backgroundId = R.drawable.background_classic_dark;
				bBackgroundEnabled = true;
			} else if(mPrefs.getBoolean("settings_background_violet_mist", true)){
				backgroundId = R.drawable.background_violet_mist;
				bBackgroundEnabled = true;
			} else {
				backgroundId = R.drawable.background_violet_mist;
				bBackgroundEnabled = false;
			}
			settings_touch_star_bursts = mPrefs.getBoolean("settings_touch_star_bursts", true);
			settings_touch_hearts_colored = mPrefs.getBoolean("settings_touch_hearts_colored", true);
			settings_touch_hearts_mixed = mPrefs.getBoolean("settings_touch_hearts_mixed", false);
			settings_touch_hearts_twinkle = mPrefs.getBoolean("settings_touch_hearts_twinkle", false);
			settings_touch_hearts_rotating = mPrefs.getBoolean("settings_touch_hearts_rotating", false);
			settings_touch_hearts_wave = mPrefs.getBoolean("settings_touch_hearts_wave", false);
			settings_memory_clean_up = mPrefs.getBoolean(getString(R.string.settings_memory_clean_up), false);
			// A selected preset overrides the individual settings
			if( mPrefs.getBoolean(getString(R.string.settings_preset_dark_love), true)){
				loadPresetDarkLove();
			} else if( mPrefs.getBoolean(getString(R.string.settings_preset_classic), false)){
				loadPresetClassic();
			} else if( mPrefs.getBoolean(getString(R.string.settings_preset_pink_love), false)){
				loadPresetPinkLove();
			} else if( mPrefs.getBoolean(getString(R.string.settings_preset_neon_love), false)){
				loadPresetNeonLove();
			} else if( mPrefs.getBoolean(getString(R.string.settings_preset_valentine), false)){
				loadPresetValentine();
			} else if( mPrefs.getBoolean(getString(R.string.settings_preset_violet_dream), false)){
				loadPresetVioletDream();
			}
			// Touch hearts are on when any touch heart style is selected; addTouchHeart uses the
			// first true style in this same group.
			bTouchHeartsEnabled = settings_touch_hearts_mixed || settings_touch_hearts_colored || settings_touch_hearts_twinkle || settings_touch_hearts_rotating || settings_touch_hearts_wave;
		}
		
		/**
		 * Classic preset: 16-bit surface with 32-bit images, love mist layers, love heart and
		 * fading, colored touch hearts, every heart and peace type, violet mist background, no
		 * overlay. Like every preset it finishes with resetLayers; the new bitmaps come only from
		 * the rebuild that follows the cleared bInit.
		 */
		public void loadPresetClassic(){
			settings_32_bit_surface_32_bit_images = false;
			settings_32_bit_surface_16_bit_images = false;
			settings_16_bit_surface_32_bit_images = true;
			settings_16_bit_surface_32_bit_images_dithered = false;
			settings_16_bit_surface_16_bit_images = false;
			settings_text = "";
			settings_inside_heart = false;
			bLoveMistEnable = true;
			settings_love_heart_enable = true;
			bFadeEnable = true;
			settings_auto_heart_enable = true;
			settings_touch_star_bursts = true;
			settings_touch_hearts_colored = true;
			settings_touch_hearts_mixed = false;
			settings_touch_hearts_twinkle = false;
			settings_touch_hearts_rotating = false;
			settings_touch_hearts_wave = false;
			bPeaceSignsLargeEnabled = true;
			bPeaceSignsSmallEnabled = true;
			bHeartsClassicEnabled = true;
			bHeartsNeonRedEnabled = true;
			bHeartsNeonPinkEnabled = true;
			bHeartsNeonVioletEnabled = true;
			bHeartsValetineEnabled = true;
			bHeartsShinyEnabled = true;
			bHeartsSmallEnabled = true;
			settings_background_stars_enable = true;
			bReactToShake = true;
			backgroundId = R.drawable.background_violet_mist;
			bBackgroundEnabled = true;
			bForegroundEnabled = false;
			settings_shake_star_bursts = true;
			settings_shake_heart_bursts = true;
			resetLayers();
		}
		
		/**
		 * Pink Love preset: 32-bit surface and images, the text "Love", wave touch hearts, no
		 * classic, valentine or small hearts, no background layer but the pink love overlay.
		 */
		public void loadPresetPinkLove(){
			settings_32_bit_surface_32_bit_images = true;
			settings_32_bit_surface_16_bit_images = false;
			settings_16_bit_surface_32_bit_images = false;
			settings_16_bit_surface_32_bit_images_dithered = false;
			settings_16_bit_surface_16_bit_images = false;
			settings_text = "Love";
			settings_inside_heart = false;
			bLoveMistEnable = false;
			settings_love_heart_enable = false;
			bFadeEnable = false;
			settings_auto_heart_enable = true;
			settings_touch_star_bursts = true;
			settings_touch_hearts_colored = false;
			settings_touch_hearts_mixed = false;
			settings_touch_hearts_twinkle = false;
			settings_touch_hearts_rotating = false;
			settings_touch_hearts_wave = true;
			bPeaceSignsLargeEnabled = true;
			bPeaceSignsSmallEnabled = true;
			bHeartsClassicEnabled = false;
			bHeartsNeonRedEnabled = true;
			bHeartsNeonPinkEnabled = true;
			bHeartsNeonVioletEnabled = true;
			bHeartsValetineEnabled = false;
			bHeartsShinyEnabled = true;
			bHeartsSmallEnabled = false;
			settings_background_stars_enable = true;
			bReactToShake = true;
			backgroundId = R.drawable.background_violet_mist;
			bBackgroundEnabled = false;
			foregroundId = R.drawable.foreground_pink_love;
			bForegroundEnabled = true;
			settings_shake_star_bursts = true;
			settings_shake_heart_bursts = true;
			resetLayers();
		}
		
		/**
		 * Dark Love preset: the default one. Rotating touch hearts, every heart and peace type,
		 * the dark classic background and no overlay.
		 */
		public void loadPresetDarkLove(){
			settings_32_bit_surface_32_bit_images = false;
			settings_32_bit_surface_16_bit_images = false;
			settings_16_bit_surface_32_bit_images = true;
			settings_16_bit_surface_32_bit_images_dithered = false;
			settings_16_bit_surface_16_bit_images = false;
			settings_text = "";
			settings_inside_heart = false;
			bLoveMistEnable = false;
			settings_love_heart_enable = false;
			bFadeEnable = false;
			settings_auto_heart_enable = true;
			settings_touch_star_bursts = true;
			settings_touch_hearts_colored = false;
			settings_touch_hearts_mixed = false;
			settings_touch_hearts_twinkle = false;
			settings_touch_hearts_rotating = true;
			settings_touch_hearts_wave = false;
			bPeaceSignsLargeEnabled = true;
			bPeaceSignsSmallEnabled = true;
			bHeartsClassicEnabled = true;
			bHeartsNeonRedEnabled = true;
			bHeartsNeonPinkEnabled = true;
			bHeartsNeonVioletEnabled = true;
			bHeartsValetineEnabled = true;
			bHeartsShinyEnabled = true;
			bHeartsSmallEnabled = true;
			settings_background_stars_enable = true;
			bReactToShake = true;
			backgroundId = R.drawable.background_classic_dark;
			bBackgroundEnabled = true;
			foregroundId = R.drawable.foreground_pink_love;
			bForegroundEnabled = false;
			settings_shake_star_bursts = true;
			settings_shake_heart_bursts = true;
			resetLayers();
		}
		
		/**
		 * Neon Love preset: the automatic object draws no hearts, only the three neon large hearts
		 * and peace signs are shown, there is no background or overlay, and shakes give stars
		 * only.
		 */
		public void loadPresetNeonLove(){
			settings_32_bit_surface_32_bit_images = false;
			settings_32_bit_surface_16_bit_images = false;
			settings_16_bit_surface_32_bit_images = true;
			settings_16_bit_surface_32_bit_images_dithered = false;
			settings_16_bit_surface_16_bit_images = false;
			settings_text = "";
			settings_inside_heart = false;
			bLoveMistEnable = false;
			settings_love_heart_enable = false;
			bFadeEnable = false;
			settings_auto_heart_enable = false;
			settings_touch_star_bursts = true;
			settings_touch_hearts_colored = false;
			settings_touch_hearts_mixed = false;
			settings_touch_hearts_twinkle = false;
			settings_touch_hearts_rotating = false;
			settings_touch_hearts_wave = false;
			bPeaceSignsLargeEnabled = true;
			bPeaceSignsSmallEnabled = true;
			bHeartsClassicEnabled = false;
			bHeartsNeonRedEnabled = true;
			bHeartsNeonPinkEnabled = true;
			bHeartsNeonVioletEnabled = true;
			bHeartsValetineEnabled = false;
			bHeartsShinyEnabled = false;
			bHeartsSmallEnabled = false;
			settings_background_stars_enable = true;
			bReactToShake = true;
			backgroundId = R.drawable.background_classic_dark;
			bBackgroundEnabled = false;
			foregroundId = R.drawable.foreground_pink_love;
			bForegroundEnabled = false;
			settings_shake_star_bursts = true;
			settings_shake_heart_bursts = false;
			resetLayers();
		}
	
		/**
		 * Valentine preset: three-word text, love heart layer, colored touch hearts with no touch
		 * stars, no peace signs or neon hearts, violet mist background, shake stars only.
		 */
		public void loadPresetValentine(){
			settings_32_bit_surface_32_bit_images = false;
			settings_32_bit_surface_16_bit_images = false;
			settings_16_bit_surface_32_bit_images = true;
			settings_16_bit_surface_32_bit_images_dithered = false;
			settings_16_bit_surface_16_bit_images = false;
			settings_text = "LOVE  KISSES  HUGS";
			settings_inside_heart = false;
			bLoveMistEnable = false;
			settings_love_heart_enable = true;
			bFadeEnable = false;
			settings_auto_heart_enable = true;
			settings_touch_star_bursts = false;
			settings_touch_hearts_colored = true;
			settings_touch_hearts_mixed = false;
			settings_touch_hearts_twinkle = false;
			settings_touch_hearts_rotating = false;
			settings_touch_hearts_wave = false;
			bPeaceSignsLargeEnabled = false;
			bPeaceSignsSmallEnabled = false;
			bHeartsClassicEnabled = true;
			bHeartsNeonRedEnabled = false;
			bHeartsNeonPinkEnabled = false;
			bHeartsNeonVioletEnabled = false;
			bHeartsValetineEnabled = true;
			bHeartsShinyEnabled = true;
			bHeartsSmallEnabled = true;
			settings_background_stars_enable = true;
			bReactToShake = true;
			backgroundId = R.drawable.background_violet_mist;
			bBackgroundEnabled = true;
			foregroundId = R.drawable.foreground_pink_love;
			bForegroundEnabled = false;
			settings_shake_star_bursts = true;
			settings_shake_heart_bursts = false;
			resetLayers();
		}
		
		/**
		 * Violet Dream preset: spaced-out text, twinkling touch hearts, classic, shiny and small
		 * hearts, and the violet dream overlay with no background layer.
		 */
		public void loadPresetVioletDream(){
			settings_32_bit_surface_32_bit_images = false;
			settings_32_bit_surface_16_bit_images = false;
			settings_16_bit_surface_32_bit_images = true;
			settings_16_bit_surface_32_bit_images_dithered = false;
			settings_16_bit_surface_16_bit_images = false;
			settings_text = "L    O    V    E";
			settings_inside_heart = false;
			bLoveMistEnable = false;
			settings_love_heart_enable = false;
			bFadeEnable = false;
			settings_auto_heart_enable = true;
			settings_touch_star_bursts = true;
			settings_touch_hearts_colored = false;
			settings_touch_hearts_mixed = false;
			settings_touch_hearts_twinkle = true;
			settings_touch_hearts_rotating = false;
			settings_touch_hearts_wave = false;
			bPeaceSignsLargeEnabled = true;
			bPeaceSignsSmallEnabled = true;
			bHeartsClassicEnabled = true;
			bHeartsNeonRedEnabled = false;
			bHeartsNeonPinkEnabled = false;
			bHeartsNeonVioletEnabled = false;
			bHeartsValetineEnabled = false;
			bHeartsShinyEnabled = true;
			bHeartsSmallEnabled = true;
			settings_background_stars_enable = true;
			bReactToShake = true;
			backgroundId = R.drawable.background_violet_mist;
			bBackgroundEnabled = false;
			foregroundId = R.drawable.foreground_violet_dream;
			bForegroundEnabled = true;
			settings_shake_star_bursts = true;
			settings_shake_heart_bursts = false;
			resetLayers();
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			lSystemTimerReads = 0;
			lSystemElapsedTimeTotal = 0;
			lSystemDrawLogTimer = 0;
			lDrawTimeAverage = 0;
			lDrawTimeHighest = 0;
			lDrawTimeLowest = 99999999;
			bInit = false;
			loadSettings();
			mHandler.postDelayed(mUpdateDisplay, DISPLAY_UPDATE_DELAY);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			bWallpaperVisible = visible;
			if (visible) {
				DLog.d("onVisibilityChanged", "visible==true");
				mHandler.postDelayed(mUpdateDisplay, DISPLAY_UPDATE_DELAY);
			} else {
				mHandler.removeCallbacks(mUpdateDisplay);
				// Memory clean up setting: 'settings_memory_clean_up'
				if(settings_memory_clean_up){
					DLog.d("onVisibilityChanged", "visible==false, calling freeBitmaps and System.gc");
					freeBitmaps();
				} else {
					DLog.d("onVisibilityChanged", "visible==false, calling System.gc");
				}
				System.gc();
			}
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			bInit = false;
			DLog.d("onSurfaceChanged", "calling draw()");
			mHandler.postDelayed(mUpdateDisplay, DISPLAY_UPDATE_DELAY);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Pending draws are removed first. A draw that still runs afterwards finds
			// bSurfaceCreated false and only logs.
			mHandler.removeCallbacks(mUpdateDisplay);
			DLog.d("onSurfaceDestroyed", "begin");
			bWallpaperVisible = false;
			bSurfaceCreated = false;
			super.onSurfaceDestroyed(holder);
		}
	
	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mUpdateDisplay);
		DLog.d("onDestroy", "begin");
		bWallpaperVisible = false;
		bInit = false;
		if(receiver != null)
			unregisterReceiver(receiver);
		receiver = null;
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		// A manager exists once initGraphices registered the listener, even if shake is now off.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener); 
		}
		super.onDestroy();
	}
	
	/**
	 * Empties the bitmap and sprite lists; the heart and star buffers keep their slots but drop
	 * their bitmaps. Clearing bInit forces initGraphices to refill all of them before the next
	 * frame.
	 */
	void freeBitmaps() {
		spriteText.clear();
		bmpPeaceSigns.clear();
		spritePeaces.clear();
		bmpHearts.clear();
		bmpHeartsLarge.clear();
		rbTouchStars.clearBitmaps();
		rbAStars.clearBitmaps();
		rbTouchHearts.clearBitmaps();
		rbShakeStars.clearBitmaps();
		rbAHearts.clearBitmaps();
		rbShakeHearts.clearBitmaps();
		backgrounds.clear();
		foregrounds.clear();
		bmpStars.clear();
		bInit = false;
	}
	
	/**
	 * Runs at most once per bInit cycle. It measures the screen, frees the old graphics, registers
	 * the shake listener, chooses bitmap configs, builds the layers (background, three mist, mask,
	 * heart), primes the sprite buffers, builds the drifting sprites and letters, resets the
	 * layers and picks the drawing layers for the automatic objects.
	 */
	private void initGraphices(Canvas c) {
		if (bInit)
			return;
		DLog.d("initGraphices", "Begin");
		bNoMoreAutoStars = true;
		bNoMoreAutoHearts = true;
		initScreenInfo(c);
		freeBitmaps();
		if (bReactToShake) {
			if (mSensorManager == null) {
				mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
			}
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
		// ARGB_8888 backgrounds go with the 32-bit surface options; otherwise RGB_565.
		if (settings_32_bit_surface_32_bit_images || settings_32_bit_surface_16_bit_images) {
			qb.configBackground = Bitmap.Config.ARGB_8888;
		} else {
			qb.configBackground = Bitmap.Config.RGB_565;
		}
		// The image config is ARGB_8888 when any 32-bit image option is on, otherwise ARGB_4444;
		// both calls pass the same 480 by 800 rectangle and rectScreen.
		if (settings_32_bit_surface_32_bit_images || settings_16_bit_surface_32_bit_images || settings_16_bit_surface_32_bit_images_dithered) {
			qb.setScaling(getResources(), new Rect(0, 0, 480, 800), rectScreen, true, Bitmap.Config.ARGB_8888, true);
		} else {
			qb.setScaling(getResources(), new Rect(0, 0, 480, 800), rectScreen, true, Bitmap.Config.ARGB_4444, true);
		}
		// freeBitmaps has just emptied the list, so this is 0.
		layerBackground = backgrounds.size();
		// Background mist with fading
		backgrounds.add(new Sprite(rectScreen, qb.getScaledTargetBitmap(backgroundId), indexBackground));
		// The three mist layers share one drawable but use different table indexes, so they drift
		// at different speeds, directions and fade rates.
		if(bLoveMistEnable)
			backgrounds.add(new Sprite(rectScreen, qb.getScaledBitmap(R.drawable.foreground_violet_love_mist), indexMist1));
		if(bLoveMistEnable)
				backgrounds.add(new Sprite(rectScreen, qb.getScaledBitmap(R.drawable.foreground_violet_love_mist), indexMist2));
		if (bLoveMistEnable)
				backgrounds.add(new Sprite(rectScreen, qb.getScaledBitmap(R.drawable.foreground_violet_love_mist), indexMist3));
		if (settings_inside_heart) {
			// Records where the mask really sits, since earlier layers are optional.
			layerHeartMask = backgrounds.size();
			backgrounds.add(new Sprite(rectScreen, qb.getScaledBitmap(R.drawable.heart_mask), indexHeartMask));
		}
		if(settings_love_heart_enable)
			backgrounds.add(new Sprite(rectScreen, qb.getScaledBitmap(R.drawable.love_heart), indexHeart));
		for (initSpriteIndex = 0; initSpriteIndex < backgrounds.size(); initSpriteIndex += 1) {
			backgrounds.get(initSpriteIndex).setBounds(rectScreen);
		}
		if(bForegroundEnabled)
			foregrounds.add(qb.getScaledBitmap(foregroundId));
		bmpStars.add(qb.getScaledBitmap(R.drawable.spark_0));
		bmpStars.add(qb.getScaledBitmap(R.drawable.spark_1));
		bmpStars.add(qb.getScaledBitmap(R.drawable.spark_2));
		bmpStars.add(qb.getScaledBitmap(R.drawable.spark_3));
		// Create star sprites for all star buffers
		for (initSpriteIndex = 0; initSpriteIndex < rbTouchStars.size; initSpriteIndex += 1) {
			rbTouchStars.get(initSpriteIndex).bitmaps.addAll(bmpStars);
			rbTouchStars.get(initSpriteIndex).alpha = 0;
			rbTouchStars.get(initSpriteIndex).alphaMode = Sprite.ANIM_ONCE;
			rbTouchStars.get(initSpriteIndex).name = "rbTouchStars.get(" + initSpriteIndex + ")";
			rbTouchStars.get(initSpriteIndex).alphaD = -1;
			rbTouchStars.get(initSpriteIndex).alphaM = 2;
			rbTouchStars.get(initSpriteIndex).frameDelay = 0;
			rbTouchStars.get(initSpriteIndex).setBounds(rectScreen);
			rbTouchStars.get(initSpriteIndex).frameMode = Sprite.ANIM_RANDOM;
			// Random start frame among the four spark bitmaps.
			rbTouchStars.get(initSpriteIndex).frame = rand.nextInt(bmpStars.size());
			rbTouchStars.get(initSpriteIndex).setSpriteMove(new SpriteFloat());
			
			rbAStars.get(initSpriteIndex).bitmaps.addAll(bmpStars);
			rbAStars.get(initSpriteIndex).name = "rbAStars.get(" + initSpriteIndex + ")";
			rbAStars.get(initSpriteIndex).alpha = 0;
			rbAStars.get(initSpriteIndex).alphaMode = Sprite.ANIM_ONCE;
			rbAStars.get(initSpriteIndex).alphaD = -1;
			rbAStars.get(initSpriteIndex).alphaM = 2;
			rbAStars.get(initSpriteIndex).frameDelay = 0;
			rbAStars.get(initSpriteIndex).setBounds(rectScreen);
			rbAStars.get(initSpriteIndex).frameMode = Sprite.ANIM_RANDOM;
			rbAStars.get(initSpriteIndex).frame = rand.nextInt(bmpStars.size());
			rbAStars.get(initSpriteIndex).setSpriteMove(new SpriteFloat());
			
			rbShakeStars.get(initSpriteIndex).bitmaps.addAll(bmpStars);
			rbShakeStars.get(initSpriteIndex).name = "rbShakeStars.get(" + initSpriteIndex + ")";
			rbShakeStars.get(initSpriteIndex).alpha = 0;
			rbShakeStars.get(initSpriteIndex).alphaMode = Sprite.ANIM_ONCE;
			rbShakeStars.get(initSpriteIndex).alphaD = -1;
			rbShakeStars.get(initSpriteIndex).alphaM = 2;
			rbShakeStars.get(initSpriteIndex).frameDelay = 0;
			rbShakeStars.get(initSpriteIndex).setBounds(rectScreen);
			rbShakeStars.get(initSpriteIndex).frameMode = Sprite.ANIM_RANDOM;
			rbShakeStars.get(initSpriteIndex).frame = rand.nextInt(bmpStars.size());
			rbShakeStars.get(initSpriteIndex).setSpriteMove(new SpriteFloat());
		}
		bmpHearts.add(qb.getScaledBitmap(R.drawable.pink_heart));
		bmpHearts.add(qb.getScaledBitmap(R.drawable.red_heart));
		bmpHearts.add(qb.getScaledBitmap(R.drawable.silver_heart));
		bmpHearts.add(qb.getScaledBitmap(R.drawable.purple_heart));
		bmpHearts.add(qb.getScaledBitmap(R.drawable.violet_heart));
		iHeartLayers = bmpHearts.size();
		// The three heart buffers each get all five heart bitmaps, so a heart's frame number picks
		// its color.
		for (initSpriteIndex = 0; initSpriteIndex < rbAHearts.size; initSpriteIndex += 1) {
			rbAHearts.get(initSpriteIndex).bitmaps.addAll(bmpHearts);
			rbAHearts.get().alpha = 0;
			rbAHearts.get().frameMode = Sprite.ANIM_LOOP;
			rbAHearts.get().alphaMode = Sprite.ANIM_ONCE;
		}
		for (initSpriteIndex = 0; initSpriteIndex < rbShakeHearts.size; initSpriteIndex += 1) {
			rbShakeHearts.get(initSpriteIndex).bitmaps.addAll(bmpHearts);
			rbShakeHearts.get().alpha = 0;
			rbShakeHearts.get().frameMode = Sprite.ANIM_LOOP;
			rbShakeHearts.get().alphaMode = Sprite.ANIM_ONCE;
		}
		for (initSpriteIndex = 0; initSpriteIndex < rbTouchHearts.size ; initSpriteIndex++) {
			rbTouchHearts.get(initSpriteIndex).bitmaps.addAll(bmpHearts);
			rbTouchHearts.get().name = "rbTouchHearts[" + initSpriteIndex + "]";
			rbTouchHearts.get().alpha = 0;
			rbTouchHearts.get().frameMode = Sprite.ANIM_LOOP;
		}
		// Each large heart type is optional, so this list may end up empty; the sprite loop below
		// checks for that.
		if (bHeartsNeonRedEnabled)
			bmpHeartsLarge.add(qb.getScaledBitmap(R.drawable.large_heart_neon_red));
		if (bHeartsNeonPinkEnabled)
			bmpHeartsLarge.add(qb.getScaledBitmap(R.drawable.large_heart_neon_pink));
		if (bHeartsNeonVioletEnabled)
			bmpHeartsLarge.add(qb.getScaledBitmap(R.drawable.large_heart_neon_violet));
		if (bHeartsClassicEnabled)
			bmpHeartsLarge.add(qb.getScaledBitmap(R.drawable.large_heart_classic));
		if (bHeartsShinyEnabled)
			bmpHeartsLarge.add(qb.getScaledBitmap(R.drawable.large_heart_shiny));
		if (bHeartsValetineEnabled)
			bmpHeartsLarge.add(qb.getScaledBitmap(R.drawable.large_heart_valentine));
		// Fixes the heart frame limit at 5, matching the five bitmaps loaded above.
		iHeartLayers = 5;
		if (bPeaceSignsLargeEnabled)
			bmpPeaceSigns.add(qb.getScaledBitmap(R.drawable.peace_sign_large));
		if (bPeaceSignsSmallEnabled)
			bmpPeaceSigns.add(qb.getScaledBitmap(R.drawable.peace_sign_small));
		// The sprite groups below continue numbering from where the previous group stopped, so
		// get(initSpriteIndex) addresses the sprite just added. This relies on freeBitmaps having
		// emptied spritePeaces.
		initSpriteIndex = 0;
		if (settings_background_stars_enable) {
			spriteLimit = initSpriteIndex + 20;
			for (; initSpriteIndex < spriteLimit; initSpriteIndex += 1) {
				// Make a base empty sprite
				spritePeaces.add(new Sprite());
				// Bound it to the screen
				spritePeaces.get(initSpriteIndex).setBounds(0, 0, rectScreen.width(), rectScreen.height());
				// Append the star bitmaps
				spritePeaces.get(initSpriteIndex).bitmaps.addAll(bmpStars);
				// No delay between frames
				spritePeaces.get(initSpriteIndex).frameDelay = 0;
				spritePeaces.get(initSpriteIndex).frameMode = Sprite.ANIM_RANDOM;
				spritePeaces.get(initSpriteIndex).frame = rand.nextInt(bmpStars.size());
				// Random direction
				if (rand.nextBoolean())
					spritePeaces.get(initSpriteIndex).dx = 1;
				else
					spritePeaces.get(initSpriteIndex).dx = -1;
				// Setup sprite movement behavior using SpriteFloat()
				spritePeaces.get(initSpriteIndex).setSpriteMove(new SpriteFloat());
				// Add a new random move
				spritePeaces.get(initSpriteIndex).spriteMove.newMove();
				// Randomize X and Y positions of the sprite
				spritePeaces.get(initSpriteIndex).x = rand.nextInt(rectScreen.width() * 2) - rectScreen.width();
				spritePeaces.get(initSpriteIndex).y = rand.nextInt(rectScreen.height());
			}
		}
		// At least one peace sign bitmap exists whenever this runs, so nextInt gets a positive
		// bound.
		if (bPeaceSignsLargeEnabled || bPeaceSignsSmallEnabled) {
			spriteLimit = initSpriteIndex + 20;
			for (; initSpriteIndex < spriteLimit; initSpriteIndex += 1) {
				spritePeaces.add(new Sprite(rectScreen, bmpPeaceSigns.get(rand.nextInt(bmpPeaceSigns.size()))));
				spritePeaces.get(initSpriteIndex).dx = 1;
				spritePeaces.get(initSpriteIndex).setSpriteMove(new SpriteFloat());
				spritePeaces.get(initSpriteIndex).spriteMove.newMove();
				spritePeaces.get(initSpriteIndex).x = rand.nextInt(rectScreen.width() * 2) - rectScreen.width();
				spritePeaces.get(initSpriteIndex).y = rand.nextInt(rectScreen.height());
			}
		}
		if (bmpHeartsLarge.size() > 0) {
			spriteLimit = initSpriteIndex + 10;
			for (; initSpriteIndex < spriteLimit; initSpriteIndex += 1) {
				spritePeaces.add(new Sprite(rectScreen, bmpHeartsLarge.get(rand.nextInt(bmpHeartsLarge.size()))));
				spritePeaces.get(initSpriteIndex).dx = -1;
				spritePeaces.get(initSpriteIndex).setSpriteMove(new SpriteFloat());
				spritePeaces.get(initSpriteIndex).spriteMove.newMove();
				spritePeaces.get(initSpriteIndex).x = rand.nextInt(rectScreen.width() * 2) - rectScreen.width();
				spritePeaces.get(initSpriteIndex).y = rand.nextInt(rectScreen.height());
			}
		}
		// Small hearts use the five colored heart bitmaps.
		if (bHeartsSmallEnabled) {
			spriteLimit = initSpriteIndex + 10;
			for (; initSpriteIndex < spriteLimit; initSpriteIndex += 1) {
				spritePeaces.add(new Sprite(rectScreen, bmpHearts.get(rand.nextInt(bmpHearts.size()))));
				spritePeaces.get(initSpriteIndex).dx = -1;
				spritePeaces.get(initSpriteIndex).setSpriteMove(new SpriteFloat());
				spritePeaces.get(initSpriteIndex).spriteMove.newMove();
				spritePeaces.get(initSpriteIndex).x = rand.nextInt(rectScreen.width() * 2) - rectScreen.width();
				spritePeaces.get(initSpriteIndex).y = rand.nextInt(rectScreen.height());
			}
		}
		Bitmap bmpLetterBack = qb.getScaledBitmap(R.drawable.letter_back_heart_pink);
		Canvas cChar;
		paint.reset();
		// Letter geometry, for an 80 by 80 backdrop: radius 20, letter width 60, offsets 20, text
		// size 40, and text x = 80 * 0.25 + 20 = 40, the backdrop centre for centre-aligned text.
		// Text y is 40 minus the font's bottom plus 20.
		if (settings_text.length() > 0) {
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setColor(iTextLetterColor);
			paint.setFakeBoldText(true);
			paint.setShadowLayer(5, 0, 0, iTextLetterShadowColor);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setLinearText(true);
			final float shrink = 0.5f;
			float fSizeX = bmpLetterBack.getWidth();
			float fSizeY = bmpLetterBack.getHeight();
			float fSizeXY = Limit.Smaller(fSizeX, fSizeY);
			spriteTextRadius = (int)(fSizeXY / 4);
			iTextLetterWidth = (int) fSizeX;
			iTextLetterWidth -= iTextLetterWidth / 4;
			float offX = fSizeX * ((1.0f - shrink) / 2.0f);
			float offY = fSizeY * ((1.0f - shrink) / 2.0f);
			paint.setTextSize(fSizeXY * shrink);
			float iTextY = paint.getTextSize() - paint.getFontMetrics().bottom + offY;
			float iTextX = (fSizeX * (shrink / 2.0f)) + offX;
			// One sprite per letter of the text
			for (initSpriteIndex = 0; initSpriteIndex < settings_text.length(); initSpriteIndex += 1) {
				// Each letter gets its own bitmap: the backdrop with one character drawn on it.
				Bitmap bmp = qb.createBitmap((int)fSizeX, (int)fSizeY);
				cChar = new Canvas(bmp);
				cChar.drawColor(0x00000000);
				cChar.drawBitmap(bmpLetterBack, 0, 0, paint);
				cChar.drawText(settings_text.substring(initSpriteIndex, initSpriteIndex + 1), iTextX, iTextY, paint);
				spriteText.add(new Sprite(rectScreen, bmp));
				spriteText.get(initSpriteIndex).name = "spriteText-" + settings_text.substring(initSpriteIndex, initSpriteIndex + 1);
				spriteText.get(initSpriteIndex).dx = 1;
				spriteText.get(initSpriteIndex).dy = 0;
				spriteText.get(initSpriteIndex).mx = 1;
				spriteText.get(initSpriteIndex).my = 1;
				spriteText.get(initSpriteIndex).setSpriteMove(new SpriteWave());
				spriteText.get(initSpriteIndex).spriteMove.autoNewMove = false;
				// The first letter starts at the right edge at a random height, its alpha bouncing
				// between 200 and 255.
				if (initSpriteIndex == 0) {
					spriteText.get(initSpriteIndex).x = rectScreen.width();
					spriteText.get(initSpriteIndex).y = rand.nextInt(rectScreen.height());
					spriteText.get(initSpriteIndex).alpha = 200;
					spriteText.get(initSpriteIndex).alphaD = -1;
					spriteText.get(initSpriteIndex).alphaM = 5;
					spriteText.get(initSpriteIndex).alphaMax = 255;
					spriteText.get(initSpriteIndex).alphaMin = 200;
					spriteText.get(initSpriteIndex).alphaMode = Sprite.ANIM_BOUNCE;
				} else {
					// Follow the previous letter, one letter width behind
					spriteText.get(initSpriteIndex).copyAlphaState(spriteText.get(initSpriteIndex - 1));
					// Advances alpha and position by the number of steps one letter width takes at
					// speed mx; with width 60 and mx 1, that is 60 steps. dx is 1 during the
					// offset move and -1 afterwards, so the offset lies against the direction of
					// travel.
					spriteText.get(initSpriteIndex).nextAlpha((int)(iTextLetterWidth / spriteText.get(initSpriteIndex).mx));
					spriteText.get(initSpriteIndex).copyMoveState(spriteText.get(initSpriteIndex - 1));
					spriteText.get(initSpriteIndex).dx = 1;
					spriteText.get(initSpriteIndex).move((int)(iTextLetterWidth / spriteText.get(initSpriteIndex).mx));
				}
				spriteText.get(initSpriteIndex).dx = -1;
			}
		}
		// resetLayers enables every layer from the table, so the background flag and mask values
		// must be set after it.
		paint.reset();
		resetLayers();
		// Layer Background (0)
		backgrounds.get(layerBackground).enabled = bBackgroundEnabled;
		if (settings_inside_heart) {
			// Auto objects and stars stay below the heart mask layer
			iAutoObjectLayer = rand.nextInt(layerHeartMask);
			iAStarsLayer = layerHeartMask - 1;
			backgrounds.get(layerHeartMask).alpha = 255;
			backgrounds.get(layerHeartMask).alphaD = 0;
		} else {
			// Here the random layer is always a real list position; addAutoObjects also allows -1.
			iAutoObjectLayer = rand.nextInt(backgrounds.size());
			iAStarsLayer = backgrounds.size() - 1;
		}
		bInit = true;
	}
		
		
		void initScreenInfo(Canvas c) {
			rectScreen.set(0, 0, c.getWidth(), c.getHeight());
		}
		
		/**
		 * Non-surfaceview drawing: Threads not required.
		 */
		private void drawWallpaper() {
			// Removing queued callbacks first leaves at most one pending frame, even after several
			// posts from lifecycle events or broadcasts.
			drawing = true;
			mHandler.removeCallbacks(mUpdateDisplay);
			if (bSurfaceCreated) {
				drawHolder = getSurfaceHolder();
				drawCanvas = null;
				lSystemCurrentTime = SystemClock.uptimeMillis();
				// Surface format follows the selected color depth
				try {
					// The surface format follows the same 32-bit surface options that chose the
					// background bitmap config.
					if (settings_32_bit_surface_32_bit_images || settings_32_bit_surface_16_bit_images) {
						drawHolder.setFormat(PixelFormat.RGBA_8888);
					} else {
						drawHolder.setFormat(PixelFormat.RGB_565);
					}
					drawCanvas = drawHolder.lockCanvas();
					if (drawCanvas != null) {
						initGraphices(drawCanvas);
						paint.reset();
						paint.setDither(settings_16_bit_surface_32_bit_images_dithered);
						drawFrame(drawCanvas);
					}
				} finally {
					// Posting in finally releases the locked canvas even if initialisation or
					// drawing throws.
					if (drawCanvas != null) {
						drawHolder.unlockCanvasAndPost(drawCanvas); // and post to the surface
					}
				}
				// The loop continues while either the wallpaper or the settings screen is visible;
				// otherwise no next frame is queued.
				if (bWallpaperVisible | LiveWallpaperSettings.bVisible) {
					lSystemTimerReads = lSystemTimerReads + 1;
					lSystemElapsedTime = SystemClock.uptimeMillis() - lSystemCurrentTime;
					lSystemElapsedTimeTotal = lSystemElapsedTimeTotal + lSystemElapsedTime;
					lDrawTimeAverage = lSystemElapsedTimeTotal / lSystemTimerReads;
					if (lSystemElapsedTime < lDrawTimeLowest)
						lDrawTimeLowest = lSystemElapsedTime;
					if (lSystemElapsedTime > lDrawTimeHighest)
						lDrawTimeHighest = lSystemElapsedTime;
					lSystemDrawLogTimer = lSystemDrawLogTimer + 1;
					if (lSystemDrawLogTimer >= lSystemDrawLogDelay) {
						lSystemDrawLogTimer = 0;
						DLog.d("draw", "elapsed=" + lSystemElapsedTime + " ave=" + lDrawTimeAverage + " lo=" + lDrawTimeLowest + " hi="
								+ lDrawTimeHighest + " DISPLAY_UPDATE_DELAY=" + DISPLAY_UPDATE_DELAY);
					}
					// Subtracting the draw time keeps the period near 50 ms. An 18 ms draw gives
					// 50 - 18 = 32 ms, with 5 and 50 as the bounds passed to Limit.MinMax.
					mHandler.postDelayed(mUpdateDisplay, Limit.MinMax(DISPLAY_UPDATE_DELAY - lSystemElapsedTime, 5L, DISPLAY_UPDATE_DELAY));
				}
			} else {
				DLog.d("draw", "bSurfaceCreated == false!");
			}
			drawing = false;
			
		}
		
		/**
		 * Use this method to draw on the surface canvas
		 * @param c SurfaceView Canvas
		 */
		void drawFrame(Canvas c) {
			// A shake adds 6 to 11 to the batch counter, and each following frame spends one count
			// on a heart and star burst. A batch of 8 gives bursts on eight frames.
			addRandomObjects(bShaken, 6, 12);
			bShaken = false;
			Sprite.dither = settings_16_bit_surface_32_bit_images_dithered;
			paint.reset();
			c.drawRGB(0, 0, 0);
			bNoMoreAutoStars = true;
			bNoMoreAutoHearts = true;
			// Scans for any visible automatic heart or star; addAutoObjects may start a new object
			// only when both scans find none.
			for (drawIndex = 0; drawIndex < rbAHearts.size; drawIndex += 1) {
				if (rbAHearts.get(drawIndex).alpha > 0) {
					bNoMoreAutoHearts = false;
					break;
				}
			}
			for (drawIndex = 0; drawIndex < rbAStars.size; drawIndex += 1) {
				if (rbAStars.get(drawIndex).alpha > 0) {
					bNoMoreAutoStars = false;
					break;
				}
			}
			// True only on frames where the automatic object took a step, so hearts and stars are
			// laid along its path one step at a time.
			if (addAutoObjects(bNoMoreAutoStars && bNoMoreAutoHearts)) {
				iAutoHeartFrameIndex = Limit.RMax(iAutoHeartFrameIndex + 1, iHeartLayers - 1);
				if (settings_auto_heart_enable) {
					// Add one new auto object heart per step of x,y,s
					AddAutoHeart(rbAHearts, (int) iAutoObjectX, (int) iAutoObjectY, iAutoHeartFrameIndex);
					// Stars are added inside the heart check, so turning automatic hearts off also
					// stops these stars.
					addRandomSpread(rbAStars, iAutoObjectX, iAutoObjectY, 40, 1, rand.nextInt(5) + 1);
				}
			}
			// A layer value of -1 draws the automatic objects beneath every background layer.
			if (iAutoObjectLayer == -1) {
				drawAHearts(c, rbAHearts);
			}
			if (iAStarsLayer == -1) {
				drawSprites(c, rbAStars);
			}
			for (drawIndex = 0; drawIndex < backgrounds.size(); drawIndex++) {
				layerIndex = drawIndex;
				layerEnabled = backgrounds.get(layerIndex).enabled;
				// When layer 0 is disabled and the mask exists, layerIndex switches to the mask
				// position. The layer still is not drawn, but automatic objects assigned to the
				// mask position are also drawn during this first pass.
				if (!layerEnabled) {
					if (layerIndex == 0) {
						if (settings_inside_heart) {
							layerIndex = layerHeartMask;
						}
					}
				}
				if (layerEnabled) {
					if (bFadeEnable) {
						backgrounds.get(layerIndex).nextAlpha();
					} else {
						// Without fading, alpha is held at the table default for this layer's own
						// index, as in resetLayer.
						backgrounds.get(layerIndex).alpha = fAlphaD[backgrounds.get(layerIndex).index];
					}
					backgrounds.get(layerIndex).drawWrap(c);
					backgrounds.get(layerIndex).move();
				}
				// The drifting stars, peace signs and hearts always sit directly above the first
				// layer.
				if (drawIndex == 0) {
					drawSprites(c, spritePeaces);
				}
				if (iAutoObjectLayer == layerIndex) {
					drawAHearts(c, rbAHearts);
				}
				if (iAStarsLayer == layerIndex) {
					drawSprites(c, rbAStars);
				}
			}
			if (bTouchHeartsEnabled)
				drawHearts(c, rbTouchHearts);
			if (settings_touch_star_bursts)
				drawSprites(c, rbTouchStars);
			// Called whatever the shake settings are; the method draws only slots with visible
			// alpha.
			drawShakeHearts(c, rbShakeHearts);
			drawSprites(c, rbShakeStars);
			// Letters are hit-tested before iTouch is cleared, so they see touches that arrived
			// since the previous frame.
			DrawTextSprites(c);
			iTouch = 0;
			if (bForegroundEnabled) {
				paint.reset();
				paint.setAlpha(255);
				paint.setDither(settings_16_bit_surface_32_bit_images_dithered);
				for (drawIndex = 0; drawIndex < foregrounds.size(); drawIndex++) {
					// Recycled foreground bitmaps are skipped.
					if (!foregrounds.get(drawIndex).isRecycled())
						c.drawBitmap(foregrounds.get(drawIndex), 0, 0, paint);
				}
			}
		}
		
		/**
		 * Draws and moves the text letter sprites.
		 * @param c SurfaceView canvas.
		 */
		void DrawTextSprites(Canvas c) {
			if (spriteText.size() > 0) {
				iSpriteTextNewMoves = 0;
				bSpriteTextTouched = false;
				for (textIndex = 0; textIndex < spriteText.size(); textIndex++) {
					// Relies on spriteText having been built from the current settings_text. A
					// settings change clears bInit, and drawWallpaper rebuilds the letters before
					// drawFrame reaches this point.
					if (settings_text.charAt(textIndex) != ' ') {
						if (spriteText.get(textIndex).outOfBoundsCompletely()) {
							// Skip
						} else {
							spriteText.get(textIndex).draw(c);
							// Check for sprite text touch
							if (iTouch == 0xFF) {
								if (spriteText.get(textIndex).isTouchingCenter(touchX, touchY, spriteTextRadius)) {
									bSpriteTextTouched = true;
								}
							}
						}
					}
					if (spriteText.get(textIndex).move()) {
						iSpriteTextNewMoves = iSpriteTextNewMoves + 1;
					}
					spriteText.get(textIndex).nextFrame();
					spriteText.get(textIndex).nextAlpha();
				}
				if (bSpriteTextTouched) {
					bSpriteTextTouched = false;
					textIndex = 0;
					spriteText.get(textIndex).newSpeed();
					spriteText.get(textIndex).newDirection();
					// Copying from the previous letter down the list makes all letters share the
					// first letter's new speed and direction.
					for (textIndex = 1; textIndex < spriteText.size(); textIndex++) {
						spriteText.get(textIndex).copySpeed(spriteText.get(textIndex - 1));
						spriteText.get(textIndex).copyDirection(spriteText.get(textIndex - 1));
					}
				}
				// All letters finished their move: start a new one
				if (iSpriteTextNewMoves >= spriteText.size()) {
					spriteText.get(0).alpha = 200;
					spriteText.get(0).alphaD = -1;
					spriteText.get(0).alphaM = 5;
					spriteText.get(0).alphaMax = 255;
					spriteText.get(0).alphaMin = 200;
					spriteText.get(0).alphaMode = Sprite.ANIM_BOUNCE;
					spriteText.get(0).newMove();
					// Rebuilds the chain exactly as initGraphices did, placing each letter one
					// letter width behind its predecessor.
					for (textIndex = 1; textIndex < spriteText.size(); textIndex++) {
						spriteText.get(textIndex).copyMoveState(spriteText.get(textIndex - 1));
						spriteText.get(textIndex).copyAlphaState(spriteText.get(textIndex - 1));
						spriteText.get(textIndex).dx = 1;
						spriteText.get(textIndex).move((int)(iTextLetterWidth / spriteText.get(textIndex).mx));
						spriteText.get(textIndex).nextAlpha((int)(iTextLetterWidth / spriteText.get(textIndex).mx));
						spriteText.get(textIndex).dx = -1;
					}
				}
				iSpriteTextNewMoves = 0;
			}
		}
		
		/**
		 * Draws the sprite five times, centred on x and y: four copies spread out by the offset,
		 * then one at the centre on top. With rotateZ of 0 or more, the copies use qs.Sin and
		 * qs.Cos at rotateZ, +90, +180 and +270. Otherwise they sit on the diagonals, e.g. offset
		 * 10 puts them at plus or minus 10 on both axes.
		 */
		private final void EffectSpread(Sprite sprite, int offset) {
			if (sprite.rotateZ >= 0) {
				sprite.drawNext(sprite.x - sprite.width() / 2 + (int) qs.Sin(offset, (int) sprite.rotateZ), sprite.y - sprite.height() / 2
						+ (int) qs.Cos(offset, (int) sprite.rotateZ));
				sprite.drawNext(sprite.x - sprite.width() / 2 + (int) qs.Sin(offset, (int) sprite.rotateZ + 90), sprite.y - sprite.height() / 2
						+ (int) qs.Cos(offset, (int) sprite.rotateZ + 90));
				sprite.drawNext(sprite.x - sprite.width() / 2 + (int) qs.Sin(offset, (int) sprite.rotateZ + 180), sprite.y - sprite.height() / 2
						+ (int) qs.Cos(offset, (int) sprite.rotateZ + 180));
				sprite.drawNext(sprite.x - sprite.width() / 2 + (int) qs.Sin(offset, (int) sprite.rotateZ + 270), sprite.y - sprite.height() / 2
						+ (int) qs.Cos(offset, (int) sprite.rotateZ + 270));
			} else {
					sprite.drawNext(sprite.x - sprite.width() / 2 + offset, sprite.y - sprite.height() / 2 + offset);
					sprite.drawNext(sprite.x - sprite.width() / 2 - offset, sprite.y - sprite.height() / 2 + offset);
					sprite.drawNext(sprite.x - sprite.width() / 2 - offset, sprite.y - sprite.height() / 2 - offset);
					sprite.drawNext(sprite.x - sprite.width() / 2 + offset, sprite.y - sprite.height() / 2 - offset);
			}
			sprite.drawNext(sprite.x - sprite.width() / 2, sprite.y - sprite.height() / 2);
		}

		/**
		 * Like drawHeart, but pushes the copies one sprite width further out.
		 */
		private void drawHeartWide(Sprite sprite) {
			heartOffset = (int) ((255.0F - sprite.alpha) / 6);
	
			if (sprite.rotateZ >= 0)
				heartOffset += 10;
	
			EffectSpread(sprite, heartOffset + sprite.width());
		}
	
		/**
		 * The offset grows as the heart fades: alpha 255 gives 0 and alpha 135 gives 20, plus 10
		 * when rotating. The copies drift apart while disappearing.
		 */
		private void drawHeart(Sprite sprite) {
			heartOffset = (int) ((255.0F - sprite.alpha) / 6);
	
			if (sprite.rotateZ >= 0)
				heartOffset += 10;
	
			EffectSpread(sprite, heartOffset);
		}
	
		void drawAHearts(Canvas c, RBufferSprite sprites) {
			// Visible hearts turn 30 more each frame when the object rotates; otherwise rotateZ -1
			// selects the diagonal spread. A frame increment of 0 keeps single-color objects in
			// one color.
			for (heartIndex = 0; heartIndex < sprites.size; heartIndex += 1) {
				if (sprites.get(heartIndex).alpha > 0) {
					if(bAutoObjectsRotate)
						sprites.get().rotateZ = (int) Limit.RMax(sprites.get().rotateZ + 30, 360);
					else
						sprites.get().rotateZ = -1;
					sprites.get().canvas = c;
					sprites.get().frameDelay = 0;
					if (bAutoObjectSingleColor)
						sprites.get().frameIncrement = 0;
					else
						sprites.get().frameIncrement = 1;
					drawHeart(sprites.get());
					if (bAutoObjectsFlashing)
						sprites.get().nextFrame();
					sprites.get().nextAlpha();
					sprites.get().nextRotate();
				}
			}
		}
		
		private void drawHearts(Canvas c, RBufferSprite sprites) {
			// Touch hearts keep the style set in addTouchHeart; only twinkle mode changes frame
			// here.
			for (heartsIndex = 0; heartsIndex < sprites.size; heartsIndex += 1) {
				if (sprites.get(heartsIndex).alpha > 0) {
					sprites.get().canvas = c;
					drawHeart(sprites.get());
					if (settings_touch_hearts_twinkle)
						sprites.get().nextFrame();
					sprites.get().nextAlpha();
					sprites.get().nextRotate();
				}
			}
		}
		
		private void drawShakeHearts(Canvas c, RBufferSprite sprites) {
			// Shake hearts share the automatic object's color and flashing flags; here the frame
			// advances before drawing rather than after.
			for (shakeHeartsIndex = 0; shakeHeartsIndex < sprites.size; shakeHeartsIndex += 1) {
				if (sprites.get(shakeHeartsIndex).alpha > 0) {
					sprites.get().rotateZ = (int) Limit.RMax(sprites.get().rotateZ + 30, 360);
					sprites.get().canvas = c;
					sprites.get().frameDelay = 0;
					// iAutoObject colors are based on same rules as shake colors, so I will re-use them
					if (bAutoObjectSingleColor)
						sprites.get().frameIncrement = 0;
					else
						sprites.get().frameIncrement = 1;
					if (bAutoObjectsFlashing)
						sprites.get().nextFrame();
					drawHeart(sprites.get());
					sprites.get().nextAlpha();
					sprites.get().nextRotate();
				}
			}
		}
		
		/**
		 * Idle: the counter rises each frame and, once past its limit with no automatic hearts or
		 * stars visible, a new object starts with random side, drift, color, phase speed, step
		 * size, rotation, layer, mode and skip. Active: every skip + 1 frames it takes one step
		 * and returns true. A sweep ends when the object leaves the screen; a random-jump object
		 * ends after its step limit. With width 480, count 24 and DX 1, each sweep step is 20
		 * pixels plus the wave term.
		 */
		private boolean addAutoObjects(boolean bCanAddNew) {
			boolean added = false;
			if (iAutoObject == 0) {
				// Offscreen; ready for new item flags
				iAutoObjectCounter = iAutoObjectCounter + 1;
				if (iAutoObjectCounter >= iAutoObjectCounterMax) {
					// The counter keeps rising while it waits, so the start happens on the first
					// frame after the limit when the screen is clear of automatic objects.
					if (!bCanAddNew)
						return added;
					iAutoObjectCounter = 0;
					iAutoObjectCounterMax = rand.nextInt(400) + 100;
					iAutoObject = 1;
					// Random direction of new auto object
					if (rand.nextBoolean()) {
						iAutoObjectDX = 1;
						iAutoObjectX = 0;
					} else {
						iAutoObjectX = rectScreen.width() - 1;
						iAutoObjectDX = -1;
					}
					if (rand.nextBoolean())
						iAutoObjectDY = -(rand.nextInt(5) + 1);
					else
						iAutoObjectDY = rand.nextInt(5) + 1;
					bAutoObjectSingleColor = rand.nextBoolean();
					iAutoObjectY = rand.nextInt(rectScreen.height());
					iAutoObjectSSpeed = rand.nextInt(20) + 1;
					iAutoObjectXCount = rand.nextInt(iAutoObjectMax) + 1;
					bAutoObjectsRotate = rand.nextInt(3) == 0;
					// If inside heart is turned on, this will determine where to layer the auto objects
					if (settings_inside_heart) {
						iAutoObjectLayer = rand.nextInt(layerHeartMask);
						iAStarsLayer = layerHeartMask - 1;
					} else {
						// Values from -1 to size - 1; -1 draws the objects below every layer.
						iAutoObjectLayer = rand.nextInt(backgrounds.size() + 1) - 1;
						iAStarsLayer = backgrounds.size() - 1;
					}
					bAutoObjectRandom = rand.nextInt(5) == 0;
					iAutoObjectSkip = rand.nextInt(iAutoObjectSkipMax);
					iAutoObjectSkipping = iAutoObjectSkip;
					bAutoStarsOnly = false;
					if (bAutoObjectRandom) {
						iAutoObjectLoopEnd = rand.nextInt(iAutoObjectsMax) + 1;
					}
				}
			}
			if (iAutoObject > 0) {
				// Step to next position
				if (iAutoObjectSkipping++ >= iAutoObjectSkip) {
					iAutoObjectSkipping = 0;
					iAutoObject = iAutoObject + 1;
					iAutoObjectS = Limit.RMax(iAutoObjectS + iAutoObjectSSpeed, 360);
					if (bAutoObjectRandom) {
						iAutoObjectX = rand.nextInt(rectScreen.width());
						iAutoObjectY = rand.nextInt(rectScreen.height());
						// Random mode adds 2 per step. With a loop end of 10 the counter goes 3,
						// 5, 7, 9, 11, so five hearts are placed and the fifth step ends the
						// object.
						iAutoObject = iAutoObject + 1;
						if (iAutoObject > iAutoObjectLoopEnd)
							iAutoObject = 0;
					} else {
						iAutoObjectX = iAutoObjectX + (((rectScreen.width() / iAutoObjectXCount) * iAutoObjectDX)
								+ qs.Sin((rectScreen.width() / iAutoObjectXCount) * iAutoObjectDX, iAutoObjectS));
						iAutoObjectY = iAutoObjectY + (iAutoObjectDY + qs.Cos(iAutoObjectDY, iAutoObjectS));
						if (iAutoObjectX >= rectScreen.width())
							iAutoObject = 0;
						if (iAutoObjectX <= 0)
							iAutoObject = 0;
						if (iAutoObjectY <= 0)
							iAutoObject = 0;
						if (iAutoObjectY >= rectScreen.height())
							iAutoObject = 0;
					}
					// Set even on the step that ends the object, so a last heart is placed at the
					// exit point.
					added = true;
				}
			}
			return added;
		}
		
		private void AddAutoHeart(RBufferSprite sprites, int x, int y, int iAutoHeartFrameIndex) {
			// The new heart starts fully opaque and fading. Its frame and rotateZ both come from
			// the shared frame index; drawAHearts replaces rotateZ on each draw.
			sprites.nextHead();
			sprites.get().x = x;
			sprites.get().y = y;
			sprites.get().alpha = 255;
			sprites.get().alphaD = -1;
			sprites.get().alphaM = 5;
			sprites.get().alphaMode = Sprite.ANIM_ONCE;
			sprites.get().frame = iAutoHeartFrameIndex;
			sprites.get().rotateZ = iAutoHeartFrameIndex;
		}
		
		/**
		 * A random point is picked every frame, but it is used only while the batch counter is
		 * above zero. The batch size is min to max - 1.
		 */
		void addRandomObjects(boolean bNewBatch, int min, int max) {
			if (bNewBatch) {
				bShakeHeartsRotate = rand.nextBoolean();
				batchCounter = batchCounter + (rand.nextInt(max - min) + min);
			}

			randomX = rand.nextInt(rectScreen.width());
			randomY = rand.nextInt(rectScreen.height());
			if (batchCounter > 0) {
				batchCounter -= 1;
				if (settings_shake_heart_bursts) {
					AddShakeHeart(rbShakeHearts, randomX, randomY);
				}
				if (settings_shake_star_bursts) {
					// Shake stars are added only while the buffer has unused slots or the slot at
					// end has faded to alpha 0.
					if (rbShakeStars.len < rbShakeStars.size || rbShakeStars.get(rbShakeStars.end).alpha == 0)
						addRandomSpread(rbShakeStars, randomX, randomY, 40, 1, rand.nextInt(5) + 1);
				}
			}
		}
		
		private void AddShakeHeart(RBufferSprite sprites, int x, int y) {
			// Skips the heart when the buffer is full and the slot at end is still visible. It
			// shares iAutoHeartFrameIndex with the automatic hearts, so both cycle colors
			// together.
			if (sprites.len != sprites.size || !(sprites.get(sprites.end).alpha > 0)) {
				iAutoHeartFrameIndex = Limit.RMax(iAutoHeartFrameIndex + 1, iHeartLayers - 1);
				sprites.nextHead();
				sprites.get().x = x;
				sprites.get().y = y;
				sprites.get().alpha = 255;
				sprites.get().alphaD = -1;
				sprites.get().alphaM = 5;
				sprites.get().frame = iAutoHeartFrameIndex;
				sprites.get().rotateZ = iAutoHeartFrameIndex;
				if (bShakeHeartsRotate) {
					sprites.get().rotateDZ = 1;
					sprites.get().rotateMZ = 10;
				} else {
					sprites.get().rotateZ = -1;
				}
			}
		}
		
		/**
		 * Draws the whole buffer, including invisible slots, which are still moved and animated.
		 */
		void drawSprites(Canvas c, RBufferSprite sprites) {
			drawSprites(c, sprites.buffer);
		}
		
		void drawSprites(Canvas c, ArrayList<Sprite> sprites) {
			for (spriteIndex = 0; spriteIndex < sprites.size(); spriteIndex += 1) {
				// Only visible sprites at least partly on screen are drawn, but every sprite is
				// moved, faded and advanced.
				if (sprites.get(spriteIndex).alpha > 0) {
					if (!sprites.get(spriteIndex).outOfBoundsCompletely())
						sprites.get(spriteIndex).draw(c);
				}
				sprites.get(spriteIndex).move();
				sprites.get(spriteIndex).nextAlpha();
				sprites.get(spriteIndex).nextFrame();
			}
		}
		
		/**
		 * Places quantity sprites at random inside a spreadXY square centred on the point; 40
		 * gives offsets from -20 to 19. With alphaDecrement 1, the third sprite starts at alpha
		 * 255 - 2 = 253.
		 */
		private void addRandomSpread(RBufferSprite sprites, float x, float y, int spreadXY, int alphaDecrement, int quantity) {

			for (spreadIndex = 0; spreadIndex < quantity; spreadIndex += 1) {
				sprites.nextHead();
				sprites.get().newMove();
				sprites.get().x = rand.nextInt(spreadXY) + x - spreadXY / 2;
				sprites.get().y = rand.nextInt(spreadXY) + y - spreadXY / 2;
				sprites.get().alpha = Limit.Min(255 - (spreadIndex * alphaDecrement), 0);
			}
		}
		
		private void addTouchHeart(RBufferSprite sprites, float x, float y) {
			if (sprites.len > 0) {
				// The new heart's frame is one past slot 0's frame, passed to Limit.Rollover with
				// the range 0 to bitmap count - 1; an empty buffer starts at 0.
				touchHeartFrame = (int) Limit.Rollover(sprites.get(0).frame + 1.0f, 0.0f, sprites.get(0).bitmaps.size() - 1);
			} else {
				touchHeartFrame = 0;
			}
			sprites.nextHead();
			sprites.get().x = x;
			sprites.get().y = y;
			sprites.get().alpha = 255;
			sprites.get().alphaD = -1;
			sprites.get().alphaM = 5;
			sprites.get().frame = touchHeartFrame;
			sprites.get().rotateZ = touchHeartFrame;
			// The first selected style wins. Colored keeps one color, mixed and twinkle step
			// through colors (twinkle rolls over), and rotating and wave spin by 30, with wave
			// slowing frame changes to delay 20.
			if (settings_touch_hearts_colored) {
				sprites.get().rotateDZ = 0;
				sprites.get().frameIncrement = 0;
				sprites.get().frameDelay = 0;
			} else if (settings_touch_hearts_mixed) {
				sprites.get().rotateDZ = 0;
				sprites.get().frameIncrement = 1;
				sprites.get().frameDelay = 0;
			} else if (settings_touch_hearts_twinkle) {
				sprites.get().rotateDZ = 0;
				sprites.get().frameIncrement = 1;
				sprites.get().frameDelay = 0;
				sprites.get().frameMode = Sprite.ANIM_ROLLOVER;
			} else if (settings_touch_hearts_rotating) {
				sprites.get().rotateZ = 0;
				sprites.get().rotateDZ = 1;
				sprites.get().rotateMZ = 30;
				sprites.get().frameIncrement = 1;
				sprites.get().frameDelay = 0;
			} else if (settings_touch_hearts_wave) {
				sprites.get().rotateZ = 0;
				sprites.get().rotateDZ = 1;
				sprites.get().rotateMZ = 30;
				sprites.get().frameIncrement = 1;
				sprites.get().frameDelay = 20;
			}
		}

		/**
		 * Parallax: a layer at list position i moves by the delta over i + 2, so a 30 pixel drag
		 * moves positions 0, 1 and 2 by 15, 10 and 7.5. Layers whose dx and dy are both 0, the
		 * mask and heart table indexes, stay put.
		 */
		void moveAll(float moveX, float moveY) {
			for (moveIndex = 0; moveIndex < backgrounds.size(); moveIndex++) {
				if (backgrounds.get(moveIndex).dx != 0 || backgrounds.get(moveIndex).dy != 0) {
					backgrounds.get(moveIndex).x += moveX / (moveIndex + 2);
					backgrounds.get(moveIndex).y += moveY / (moveIndex + 2);
				}
			}
			for (moveIndex = 0; moveIndex < spritePeaces.size() / 2; moveIndex++) {
				spritePeaces.get(moveIndex).x += moveX / 3;
			}
			for (; moveIndex < spritePeaces.size(); moveIndex++) {
				spritePeaces.get(moveIndex).x += moveX;
			}
			for (moveIndex = 0; moveIndex < spriteText.size(); moveIndex++) {
				spriteText.get(moveIndex).x += moveX;
			}
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			touchX = event.getX();
			touchY = event.getY();
			
			switch (event.getAction()) {
			// ACTION_UP resets the spawn timer so its point can spawn effects, then falls through
			// to the move handling.
			case MotionEvent.ACTION_UP:
				lastTouchUsed = 0;
				// No break so we can take advantage of common code below from ACTION_MOVE and drop through to:
			case MotionEvent.ACTION_MOVE:
				historySize = event.getHistorySize();
				// An event at the exact last position does nothing.
				if (touchX == lastTouchX && touchY == lastTouchY)
					break;
				// Runs historySize + 1 passes. The historical points come first, oldest to newest.
				// The last pass uses the current point, with the current uptime as its time.
				for (historyIndex = 0; historyIndex <= event.getHistorySize(); historyIndex++) {
					// Draw from oldest to newest history time
					if (historyIndex == historySize) {
						touchTime = SystemClock.uptimeMillis();
						touchX = event.getX();
						touchY = event.getY();
					} else {
						touchTime = event.getHistoricalEventTime(historyIndex);
						touchX = event.getHistoricalX(historyIndex);
						touchY = event.getHistoricalY(historyIndex);
					}
					touchTimeLapse = touchTime - lastTouchTime;
					lastTouchTime = touchTime;
					// Only add more if enough time has passed at least 50 ms.
					if (touchTime > (lastTouchUsed + 50)) {
						lastTouchUsed = touchTime;
						if (settings_touch_star_bursts)
							addRandomSpread(rbTouchStars, touchX, touchY, 40, 1, rand.nextInt(5) + 1);
						if (bTouchHeartsEnabled)
							addTouchHeart(rbTouchHearts, touchX, touchY);
					}
					// Applies the previous delta before computing the new one, so the layers lag
					// the finger by one point.
					moveAll(touchMoveX, touchMoveY);
					iTouch = 0xFF;
					touchMoveX = touchX - lastTouchX;
					touchMoveY = touchY - lastTouchY;
					lastTouchX = touchX;
					lastTouchY = touchY;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				// Down spawns effects at once and sets the move baseline, so a move spawns again
				// only after 50 ms have passed.
				lastTouchTime = event.getDownTime();
				touchTime = lastTouchTime;
				touchTimeLapse = 0;
				lastTouchX = touchX;
				lastTouchY = touchY;
				iTouch = 0xFF;
				lastTouchUsed = touchTime;

				if (settings_touch_star_bursts)
					addRandomSpread(rbTouchStars, touchX, touchY, 40, 1, rand.nextInt(5) + 1);
				if (bTouchHeartsEnabled)
					addTouchHeart(rbTouchHearts, touchX, touchY);
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
		}
	}

	/*
	 * Class Receiver
	 */
	public static class Receiver extends BroadcastReceiver {
		private PinkLoveWallpaperEngine liveWallpaperEngine;

		public Receiver(PinkLoveWallpaperEngine liveWallpaperEngine) {
			this.liveWallpaperEngine = liveWallpaperEngine;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DLog.d("onReceive", "action = " + action);
			// Other actions with the prefix, and actions without it, are ignored.
			if (action.startsWith(ACTION_PREFIX)) {
				String localAction = action.substring(ACTION_PREFIX.length());
				if (localAction.contentEquals(ACTION_DRAW)) {
					liveWallpaperEngine.mHandler.postDelayed(liveWallpaperEngine.mUpdateDisplay, DISPLAY_UPDATE_DELAY);
				}
			}
		}
	}

	/**
	 * Lets any component with a Context request a redraw by broadcast; the engine's receiver
	 * queues the frame.
	 */
	public static void draw(Context context) {
		sendAction(context, ACTION_DRAW);
	}

	private static void sendAction(Context context, String action) {
		// The intent carries only the prefixed action, matching the filter the engine registered.
		Intent intent = new Intent();
		intent.setAction(ACTION_PREFIX + action);
		context.sendBroadcast(intent);
	}
}
