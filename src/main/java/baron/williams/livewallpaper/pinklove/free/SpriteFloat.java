/*
 * Moves a sprite horizontally by direction times speed, plus a sine and cosine wobble whose phases
 * are kept in var1 and var2. Once it passes the right edge of bounds while moving right, or the
 * left edge of boundsOuter while moving left, it is respawned off the opposite side with a random
 * vertical direction, speed, height and wobble.
 */
package baron.williams.livewallpaper.pinklove.free;

import java.util.Random;

public class SpriteFloat extends SpriteMove {
	static QuickSin qs = new QuickSin();
	static Random rand = new Random();
	
	float maxX = 10, maxY = 10;
	int sinIncrementX = 10, cosIncrementY = 10;
	SpriteFloat(Sprite s) {
		super(s);
	}
	
	SpriteFloat() {
		super();
	}
	
	@Override
	public boolean move() {
	    sprite.move(
    		(sprite.mx * sprite.dx) + qs.Sin(maxX, (int)sprite.var1), 
    		(sprite.my * sprite.dy) + qs.Cos(maxY, (int)sprite.var2)
    	);
	    
		sprite.var1 = Limit.RMax(sprite.var1 + sinIncrementX, 360);
		sprite.var2 = Limit.RMax(sprite.var2 + cosIncrementY, 360);
		
		if (sprite.dx > 0)	{
			if (sprite.x > sprite.bounds.right)	{
				newMove();
				return true;
			}
		} else	{
			if (sprite.x < sprite.boundsOuter.left) {
				newMove();
				return true;
			}
		}

		return false;
	}
	
	@Override
	public void newMove() {
		sprite.computeSize();
		
		// The spawn x lies up to one bounds width beyond the starting side; bounds must be at
		// least 1 wide for Random.nextInt.
		if (sprite.dx > 0)	sprite.x = sprite.boundsOuter.left  - rand.nextInt(sprite.bounds.width());
		else				sprite.x = sprite.boundsOuter.right + rand.nextInt(sprite.bounds.width());
		
		sprite.dy = rand.nextInt(2);
		if (sprite.dy == 0)
			sprite.dy = -1;
		sprite.mx = 0.2F + rand.nextFloat() * 2.0F;
		sprite.my = 0.1F + rand.nextFloat() * 1.0F;
		
		sprite.y = rand.nextInt(sprite.boundsOuter.bottom) - sprite.height();

		sinIncrementX = rand.nextInt(5);
		cosIncrementY = rand.nextInt(5);
		
		maxX = rand.nextFloat() * sprite.mx / 2;
		maxY = rand.nextFloat() * 1;
	}	
}
