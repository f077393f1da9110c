/*
 * Holds one animated bitmap sprite: its frames, position, speed, alpha and rotation, and it draws
 * the current frame to a Canvas. move() passes position updates to the attached SpriteMove,
 * nextFrame() and nextAlpha() advance the animation state, and the draw methods paint the frame
 * chosen by frame at the current alpha. Bounds checks depend on computeSize(), which sizes the
 * sprite from its largest frame and derives the outer and inner bounds rectangles. The static
 * scratch rectangles and counters used by drawWrap are shared by every sprite.
 */
package baron.williams.livewallpaper.pinklove.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Random;

public class Sprite {
	/**
	 * These modes are shared by frameMode and alphaMode. In ANIM_ONCE, nextFrame and nextAlpha
	 * return false at the end. ANIM_ROLLOVER is handled only by nextFrame; nextAlpha treats it
	 * like ANIM_ONCE, clamping alpha and returning false.
	 */
	static final int ANIM_ONCE    = 0;
	static final int ANIM_LOOP    = 1;
	static final int ANIM_BOUNCE  = 2;
	static final int ANIM_RANDOM  = 3;
	static final int ANIM_ROLLOVER= 4;
	
	/**
	 * These are scratch values for the static drawWrap and are shared by every sprite, so drawWrap
	 * calls that overlap would overwrite each other's values.
	 */
	static int wrapBmpWidth, wrapBmpHeight, wrapClipRight, wrapClipBottom;
	static Random rand	= new Random();
	/**
	 * Applied to the paint on every draw, for all sprites at once.
	 */
	public static boolean dither = true;
	static Rect wrapSrc = new Rect();
	static Rect wrapDst = new Rect();
	
	public BitmapArray bitmaps  = new BitmapArray();
	/**
	 * index, id and name are used in this class only to label log messages.
	 */
	public int index			= 0;
	public int id				= 0;
	public String name			= "";
	public boolean enabled		= true;	
	
	// Locaion and Movement
	public float x = 0, y = 0;
	/**
	 * dx and dy give the direction, and mx and my give the speed; the move strategies step the
	 * sprite by dx*mx and dy*my.
	 */
	public float dx = 0, dy = 0;
	public float mx = 0, my = 0;
	public float rotateX = 0, rotateY = 0, rotateZ = 0;
	public float rotateDX = 0, rotateDY = 0, rotateDZ = 0;
	public float rotateMX = 0, rotateMY = 0, rotateMZ = 0;	
	public boolean moveWrapped = false;// does this sprite wrap around the screen when it moves off screen?
	public boolean moveLoop = true;		// does the sprite loop (start again) when it disappears from screen?
	/**
	 * Starts as a plain SpriteMove bound to this sprite; setSpriteMove swaps in another strategy.
	 */
	public SpriteMove spriteMove = new SpriteMove(this);
	// general-purpose values for move scripts (e.g. wave phases)
	public float var1 = 0, var2 = 0;
	public float var3 = 0, var4 = 0;
	/**
	 * bounds is the area the sprite moves in. computeSize derives boundsOuter, grown left and up
	 * by the sprite size, and boundsInner, shrunk on the right and bottom by it. Example: bounds
	 * 0,0,480,800 and a 50x40 sprite give outer -50,-40,480,800 and inner 0,0,430,760.
	 */
	public Rect bounds = new Rect();
	public Rect boundsOuter = new Rect();
	public Rect boundsInner = new Rect();

	// alpha 
	public float alpha = 255, alphaMin = 0, alphaMax = 255, alphaD = 0, alphaM = 1;
	public int alphaMode = ANIM_BOUNCE;

	// All the other settings
	public Paint p = new Paint();
	
	// animation:
	public float frame          	= 0;
	public float frameIncrement = 1;
	public int frameMode    		= ANIM_LOOP;
	/**
	 * The bitmap count at the last computeSize. While the count still matches, width, height and
	 * the derived bounds are not recomputed.
	 */
	private int frames				= 0;
	/**
	 * nextFrame advances frame only once every frameDelay calls, and frameTimer counts those
	 * calls.
	 */
	public int frameDelay			= 10;
	public int frameTimer			= 0;
	/**
	 * draw() and drawNext(float, float) draw to this canvas; they return false when it is null.
	 */
	Canvas canvas = null;
	
	private int width  = 0;
	private int height = 0;	
	
	Sprite()	{
	}
	
	
	Sprite(Rect bounds, Bitmap bmp)	{
		setBounds(bounds);
		bitmaps.add(bmp);
	}
	
	Sprite(Rect bounds, Bitmap bmp, int index)	{
		this.index = index;
		setBounds(bounds);		
		bitmaps.add(bmp);
	}
	
	Sprite(Rect bounds, ArrayList<Bitmap> bmps)	{
		setBounds(bounds);
		bitmaps.addAll(bmps);
	}
	
	/**
	 * Each angle advances by its delta times its multiplier and is passed through Limit.Rollover
	 * with the range 0 to 360. When every delta is zero, no angle changes.
	 */
	void nextRotate()	{
		if (rotateDX == 0 && rotateDY == 0 && rotateDZ == 0)
			return;
		rotateX = Limit.Rollover((rotateX + rotateDX * rotateMX), 0, 360);
		rotateY = Limit.Rollover((rotateY + rotateDY * rotateMY), 0, 360);
		rotateZ = Limit.Rollover((rotateZ + rotateDZ * rotateMZ), 0, 360);
	}
	
	public void clear()	{
		bitmaps.clear();
	}
	
	/**
	 * Releases the frames through clear() when the garbage collector finalizes the sprite.
	 */
	protected void finalize()	{
		clear();
	}
	
	boolean isTouchingCenter(float x, float y, int radius) {
		return isTouchingCenter((int)x, (int)y, radius);
	}
	
	private int cX, cY;	
	/**
	 * Tests whether the point lies in a square of half-side radius around the sprite's centre. It
	 * uses width and height from the last computeSize without calling it, so before any size is
	 * computed the centre is the top-left corner.
	 */
	boolean isTouchingCenter(int x, int y, int radius) {
		cX = (int)this.x + width/2;
		cY = (int)this.y + height/2;
		if (x >= cX - radius && x <= cX + radius && y >= cY - radius && y <= cY + radius)
			return true;
		return false;
	}
	
	/**
	 * Tests the point against the sprite's own area, edges included, sized from its largest frame.
	 */
	boolean isTouching(int x, int y) {
		computeSize();		
		return (x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + height);
	}
	
	void copyDirection(Sprite s)	{
		dx = s.dx;
		dy = s.dy;
	}
	
	void copySpeed(Sprite s	){
		mx = s.mx;
		my = s.my;
	}
	
	void copyAlphaState(Sprite s)	{
		alpha = s.alpha;
		alphaD = s.alphaD;
		alphaM = s.alphaM;
		alphaMax = s.alphaMax;
		alphaMin = s.alphaMin;
		alphaMode = s.alphaMode;
	}
	
	/**
	 * Copies position, direction, speed, script variables, angles and wrap flags. It does not copy
	 * rotation deltas, alpha, frames or bounds.
	 */
	void copyMoveState(Sprite s)	{
		spriteMove.copyMoveState(s.spriteMove);
		enabled 	= s.enabled;
		x 			= s.x;
		y 			= s.y;
		dx 			= s.dx;
		dy 			= s.dy;
		mx 			= s.mx;
		my 			= s.my;
		var1 		= s.var1;
		var2 		= s.var2;
		var3 		= s.var3;
		var4 		= s.var4;
		rotateX 	= s.rotateX;
		rotateY 	= s.rotateY;
		rotateZ 	= s.rotateZ;
		moveWrapped = s.moveWrapped;
		moveLoop	= s.moveLoop;
		
	}
	
	/**
	 * Returns the signed distance past the nearer limit, or 0 inside the range. For val 260 in
	 * 0..255 it gives 5; for -3 it gives -3.
	 */
	float outOfBounds(float val, float low, float high) {
		if (val < low)
			return val - low;
		else	if (val > high)
			return val - high;
		else
			return 0;			
	}

	boolean draw()	{
		return draw(canvas);
	}
	
	/**
	 * Runs up to steps alpha steps. It stops early and returns false as soon as one step reports
	 * the end of a non-repeating mode.
	 */
	boolean nextAlpha(int steps) {
		for(nextAlphaIndex=0; nextAlphaIndex<steps; nextAlphaIndex++) {
			if (!nextAlpha())	{
				return false;
			}
		}
		return true;				
	}
	private int nextAlphaIndex;
	private float nextAlphaOutBy;
	boolean nextAlpha()	{
		boolean result = true;
		if (alphaMode == ANIM_RANDOM) {
			// alphaMax - alphaMin, truncated to int, must be at least 1 because Random.nextInt
			// rejects a bound of zero or less. The result runs from alphaMin up to, but not
			// including, alphaMax.
			alpha = alphaMin + rand.nextInt((int)(alphaMax - alphaMin));
		} else	{
			alpha += (alphaM * alphaD);
			if(0 != (nextAlphaOutBy = outOfBounds(alpha, alphaMin, alphaMax))){
				// Bounce example with alphaMax 255, alphaM 1 and alphaD 10: alpha 250 becomes 260,
				// which is 5 over, so alphaD turns to -10 and alpha is set to 254, one alphaM
				// inside the limit.
				if (alphaMode == ANIM_BOUNCE) {
					alphaD *= -1.0F;
					if (nextAlphaOutBy > 0) 	alpha = alphaMax - alphaM;
					else 						alpha = alphaMin + alphaM;					
				} else if (alphaMode == ANIM_LOOP) {
					alpha = Limit.R(alpha, alphaMin, alphaMax);
				} else {
					alpha = Limit.MinMax(alpha, alphaMin, alphaMax);
					result = false;
				}
			}
		}		
		return result;
	}
	
	private int nextFrameIndex;

	boolean nextFrame(int steps) {
		for(nextFrameIndex=0; nextFrameIndex<steps; nextFrameIndex++) {
			if (!nextFrame())	{
				return false;
			}		
		}
		return true;				
	}
	
	/**
	 * Steps in the opposite direction by flipping the increment around one nextFrame call. The
	 * frame delay still applies, so the frame may not change.
	 */
	void prevFrame() {
		frameIncrement = -frameIncrement;
		nextFrame();
		frameIncrement = -frameIncrement;
	}

	boolean nextFrame()	{
		boolean result = true;
		// With a zero increment the frame never moves; the result only reports whether frame still
		// indexes a bitmap.
		if (frameIncrement == 0)
			result = frame < bitmaps.size();
		else	{			
			
			frameTimer ++;
			
			// Example with frameDelay 10: the frame changes on every tenth call.
			if (frameTimer >= frameDelay)	{
				frameTimer = 0;
				if (frameMode == ANIM_RANDOM) {
					frame = rand.nextInt(bitmaps.size());
				} else	{
					frame += frameIncrement;
					if (frameIncrement > 0) {
						if (frame >= bitmaps.size()) {
							// With 4 frames, bouncing forward from frame 3 with increment 1 gives
							// 4, so frame goes to 2 and the increment reverses. A single frame
							// stays at 0.
							if (frameMode == ANIM_BOUNCE) {
								frame = bitmaps.size() - 2;
								if (frame < 0)
									frame = 0;
								frameIncrement = -frameIncrement;
							} else if (frameMode == ANIM_LOOP) {
								frame = 0;
							} else if (frameMode == ANIM_ROLLOVER) {
								frame = Limit.Rollover(frame, 0, bitmaps.size()-1);
							} else {
								// ANIM_ONCE leaves frame past the last index, so later draw calls
								// return false until frame is reset.
								result = false;
							}
						}
					} else if (frame < 0)	{
						// When the frame drops below 0, the bounce resumes upward from frame 1, or
						// from 0 when there is only one frame.
						if (frameMode == ANIM_BOUNCE)	{
							frame = 1;
							if (frame >= bitmaps.size())
								frame = 0;
							frameIncrement = -frameIncrement;
						} else if (frameMode == ANIM_LOOP)	{
							frame = bitmaps.size() - 1;
							if (frame < 0)
								frame = 0;
						} else if (frameMode == ANIM_ROLLOVER) {
							frame = Limit.Rollover(frame, 0, bitmaps.size()-1);
						} else	{
							result = false;
						}
					}
				}				
			}
		}
		return result;
	}
	
	/**
	 * Checks only whether the top-left corner, after the offset, stays inside bounds; the sprite
	 * itself is not moved.
	 */
	boolean tryMove(float dx, float dy) {
		boolean result;
		if (outOfBounds((int)(x+dx), (int)(y+dy)))
			result = false;
		else
			result = true;
		return result;
	}
	
	void move(float dx, float dy)	{
		x += dx;
		y += dy;
	}
	
	void setSpriteMove(SpriteMove m) {
		// The strategy keeps a single sprite reference, so attaching it here redirects it to this
		// sprite.
		spriteMove = m;
		spriteMove.setSprite(this);
	}
	
	void newDirection() {
		if (spriteMove != null)
			spriteMove.newDirection();
	}
	
	void newSpeed() {
		if (spriteMove != null)
			spriteMove.newSpeed();
	}
	
	void newMove() {
		if (spriteMove != null)
			spriteMove.newMove();
	}
	
	/**
	 * Returns the strategy's result, which for the strategies here is true when the sprite has
	 * left its area.
	 */
	boolean move() {
		if (spriteMove == null)
			spriteMove = new SpriteMove();
		return spriteMove.move();
	}

	int moveIndex;
	void move(int steps) {
		for(moveIndex=0; moveIndex<steps; moveIndex++) {
			move();
		}				
	}
	
	Bitmap bitmap()	{
		return bitmaps.get((int)frame);
	}
	
	/**
	 * Keeps the caller's Rect itself, so later changes to that Rect change this sprite's bounds.
	 * boundsOuter and boundsInner are refreshed only when computeSize sees a new bitmap count.
	 */
	void setBounds(Rect r)	{
		bounds = r;
	}
	
	void setBounds(int left, int top, int right, int bottom)	{
		bounds.left 	= left;
		bounds.top 		= top;
		bounds.right 	= right;
		bounds.bottom 	= bottom;
	}
	
	boolean outOfBounds(int x, int y) 	{
		computeSize();
		return !bounds.contains(x, y);
	}

	boolean outOfBoundsCompletely(int x, int y) 	{
		computeSize();
		return !boundsOuter.contains(x, y);
	}

	boolean outOfBounds() 	{
		return outOfBounds((int)x, (int)y);
	}
	
	boolean outOfBoundsCompletely() 	{
		return outOfBoundsCompletely((int)x, (int)y);
	}
	
	public int width() {
		computeSize();
		return width;
	}
	
	public int height() {
		computeSize();
		return height;
	}
	
	int computeSizeIndex;
	/**
	 * Sizes the sprite to its widest and tallest frame, with height never below 8, then derives
	 * the outer and inner bounds. It returns at once when the bitmap count is unchanged; on a
	 * fresh sprite with no bitmaps it does nothing, leaving the size at 0.
	 */
	void computeSize()	{
		if (frames == bitmaps.size())
			return;
		width = 0;
		height = 8;
		frames = bitmaps.size();
		
		for (computeSizeIndex=0; computeSizeIndex<frames; computeSizeIndex++)	{
			if (bitmaps.get(computeSizeIndex).getWidth() > width) 
				width = bitmaps.get(computeSizeIndex).getWidth();
			if (bitmaps.get(computeSizeIndex).getHeight() > height) 
				height = bitmaps.get(computeSizeIndex).getHeight();
		}
		
		boundsOuter.set(bounds);
		boundsOuter.left -= width;
		boundsOuter.top -= height;		
		
		boundsInner.set(bounds);
		boundsInner.right -= width;
		boundsInner.bottom -= height;		
		
	}
	
	void log(String note, String message)	{
		DLog.d("Sprite." + note, message + " [" + name + " index=" + index + " id=" + id + "]");
	}

	boolean draw(Canvas c) {
		return draw(c, (int)x, (int)y);
	}
	
	boolean drawNext(Canvas c) {
		nextFrame();
		return draw(c, (int)x, (int)y);
	}
	
	boolean drawNext(Canvas c, float x, float y) {
		nextFrame();
		return draw(c, (int)x, (int)y);
	}
	
	boolean drawNext(float x, float y) {
		nextFrame();
		return draw(canvas, (int)x, (int)y);
	}
	
	boolean draw(Canvas c, float x, float y) {
		return draw(c, (int)x, (int)y);
	}
	
	/**
	 * Returns false without drawing for a null canvas, a frame outside the bitmap list, or a null
	 * or recycled bitmap. A frame equal to the list size and a recycled bitmap are also logged.
	 */
	boolean draw(Canvas c, int x, int y) {
		boolean result = true;
		if (c == null || bitmaps.size() < frame || frame < 0) 
			return false;
		p.setAlpha((int)alpha);
		p.setDither(dither);

		if (frame >= bitmaps.size()) {
			log("Draw", "frame >= bitmaps.size()");
			return false;
		}
		
		if (bitmaps.get((int)frame) != null)	{
			if (!bitmaps.get((int)frame).isRecycled())
				c.drawBitmap(bitmaps.get((int)frame), x, y, p);
			else {					
				log("Draw", "bitmaps.get("+frame+").isRecycled()");
				result = false;
			}
		} else	{
			result = false;
		}

		return result;
	}
	
	/**
	 * Uses bounds as the screen for wrapping. The result is true whenever a frame exists, whether
	 * or not drawWrap painted anything.
	 */
	boolean drawWrap(Canvas c) {
		boolean result = true;
		if (c == null || bitmaps.size() <= frame || frame < 0) 
			return false;
		p.setAlpha((int)alpha);
		p.setDither(dither);
		
		drawWrap(bitmaps.get((int)frame), c, (int)x, (int)y, bounds, p);
		
		return result;
	}
	
	/**
	 * Draws bmp at x,y inside screen and redraws the parts that hang off the right and bottom
	 * edges at the left and top, plus a corner piece when both overhang. Only the width and height
	 * of screen are used, so drawing assumes the screen starts at 0,0. Negative positions are
	 * first brought into range by adding the screen size.
	 */
	public static void drawWrap(Bitmap bmp, Canvas c, int x, int y, Rect screen, Paint p) {

		if (bmp == null || bmp.isRecycled()) {
			return;
		}
		wrapBmpWidth = bmp.getWidth();
		wrapBmpHeight = bmp.getHeight();
		
		while (x < 0)
			x += screen.width();

		while (y < 0)
			y += screen.height();

		// These values are the overhang past the right and bottom edges, capped at the position
		// and floored at 0. Example: screen width 100, bitmap width 30 and x 80 give 10, so the
		// first draw covers 80..100 and the remaining 10 columns go to the left edge.
		wrapClipRight = wrapBmpWidth + x - screen.width();
		wrapClipBottom = wrapBmpHeight + y - screen.height();

		if (wrapClipRight > x)
			wrapClipRight = x;
		if (wrapClipBottom > y)
			wrapClipBottom = y;

		if (wrapClipRight < 0)
			wrapClipRight = 0;					
		if (wrapClipBottom < 0)
			wrapClipBottom = 0;

		wrapSrc.left 		= 0;
		wrapSrc.right 		= screen.width() - x;
		wrapSrc.top 		= 0;
		wrapSrc.bottom 		= screen.height() - y;

		wrapDst.left       	= x;
		wrapDst.right      	= screen.width();
		wrapDst.top        	= y;
		wrapDst.bottom     	= screen.height();
		c.drawBitmap(bmp, wrapSrc, wrapDst, p);

		if (wrapClipRight > 0) {
			wrapSrc.top    		= 0;
			wrapSrc.bottom 		= Limit.Max(wrapBmpHeight, screen.height() - y);

			wrapSrc.left       	= wrapBmpWidth - wrapClipRight;
			wrapSrc.right      	= wrapBmpWidth;

			wrapDst.left       	= 0;
			wrapDst.right      	= Limit.Max(wrapClipRight, x);
			wrapDst.top        	= y;
			wrapDst.bottom     	= Limit.Max(wrapBmpHeight + y, screen.height());
			c.drawBitmap(bmp, wrapSrc, wrapDst, p);
		}

		if (wrapClipBottom > 0)	{
			wrapSrc.top        		= wrapBmpHeight - wrapClipBottom;
			wrapSrc.bottom     		= wrapBmpHeight;

			wrapSrc.left    		= 0;
			wrapSrc.right   		= Limit.Max(wrapBmpWidth, screen.width() - x);

			wrapDst.left    		= x;
			wrapDst.right   		= Limit.Max(wrapBmpWidth + x, screen.width());
			wrapDst.top     		= 0;
			wrapDst.bottom  		= Limit.Max(wrapClipBottom, y);
			c.drawBitmap(bmp, wrapSrc, wrapDst, p);
		}

		// The corner piece places the bitmap's bottom-right overhang at the screen's top-left
		// corner.
		if (wrapClipBottom > 0 && wrapClipRight > 0) {
			wrapSrc.left    		= wrapBmpWidth - wrapClipRight;
			wrapSrc.right     		= wrapBmpWidth;
			wrapSrc.top        		= wrapBmpHeight - wrapClipBottom;
			wrapSrc.bottom    		= wrapBmpHeight;

			wrapDst.left       		= 0;
			wrapDst.right     		= wrapClipRight;
			wrapDst.top        		= 0;
			wrapDst.bottom     		= wrapClipBottom;
			c.drawBitmap(bmp, wrapSrc, wrapDst, p);
		}
	}
	
}
