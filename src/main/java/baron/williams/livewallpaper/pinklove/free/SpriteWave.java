/*
 * Moves a sprite along direction times speed, plus a sine and cosine wave whose phases are stored
 * in the sprite's var1 and var2 and advanced by sinIncrementX and cosIncrementY. When the sprite
 * passes its far edge, move() returns true. If autoNewMove is set, newMove then picks a fresh
 * direction, speed and wave size and restarts the sprite. maxX and maxY cap the random wave
 * amplitudes mX and mY.
 */
package baron.williams.livewallpaper.pinklove.free;

import java.util.Random;

public class SpriteWave extends SpriteMove {
	static QuickSin qs = new QuickSin();
	static Random rand = new Random();
	
	float maxX = 0.3F, maxY = 1.5F, mX = maxX, mY = maxY;
	float sinIncrementX = 1, cosIncrementY = 5;
	
	SpriteWave()				{
		super();		
	}
	
	SpriteWave(Sprite s)   	{
		super(s);		
	}
	
	SpriteWave(Sprite s, boolean autoMove)   {
		super(s, autoMove);		
	}
	
	@Override
	void copyMoveState(SpriteMove m) {
		super.copyMoveState(m);
		// Wave settings are copied only when both strategies are of exactly the same class;
		// otherwise only autoNewMove carries over.
		if (m.getClass() == this.getClass())	{
			maxX = ((SpriteWave) m).maxX;
			maxY = ((SpriteWave) m).maxY;
			mX   = ((SpriteWave) m).mX;
			mY   = ((SpriteWave) m).mY;
			sinIncrementX   = ((SpriteWave) m).sinIncrementX;
			cosIncrementY   = ((SpriteWave) m).cosIncrementY;
		}
	}
	
	
	@Override
	public boolean move() {		
	    sprite.move((sprite.mx * sprite.dx) + qs.Sin(mX, (int)sprite.var1), (sprite.my * sprite.dy) + qs.Cos(mY, (int)sprite.var2));
		sprite.var1 = Limit.RMax(sprite.var1 + sinIncrementX, 360);
		sprite.var2 = Limit.RMax(sprite.var2 + cosIncrementY, 360);
		
		if (sprite.dx > 0)	{
			if (sprite.x > sprite.bounds.right)	{
				if (autoNewMove)
					newMove();
				return true;
			}
		} else	{
			if (sprite.x < sprite.boundsOuter.left) {
				if (autoNewMove)
					newMove();
				return true;
			}
		}

		return false;
	}
	
	@Override
	public void newSpeed() {
		sprite.mx = 0.2F  + rand.nextFloat() * 2.0F;
		sprite.my = 0.1F  + rand.nextFloat() * 0.5F;
	}
	
	@Override
	public void newDirection() {
		// The vertical direction becomes 1 or -1 with even odds.
		sprite.dy = rand.nextInt(2);
		if (sprite.dy == 0)
			sprite.dy = -1;
	}
	
	@Override
	public void newMove() {
		sprite.computeSize();
		
		if (sprite.dx > 0)	sprite.x = sprite.boundsOuter.left  - rand.nextInt(sprite.bounds.width());
		else				sprite.x = sprite.boundsOuter.right + rand.nextInt(sprite.bounds.width());
		
		newDirection();
		newSpeed();
		
		sprite.y = rand.nextInt(sprite.boundsOuter.bottom) - sprite.height();

		sinIncrementX = rand.nextInt(5);
		cosIncrementY = rand.nextInt(5);
		
		// The amplitudes are drawn from 0 up to maxX and maxY.
		mX = rand.nextFloat() * maxX;
		mY = rand.nextFloat() * maxY;
		
		// These last two assignments replace the random y above and, when moving left, the
		// random x. The sprite restarts centred vertically, moving left at the right edge of bounds.
		sprite.y = sprite.bounds.exactCenterY();
		if (sprite.dx <= 0)	sprite.x = sprite.bounds.right;
}	



}
