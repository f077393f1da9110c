/*
 * Base motion strategy attached to one sprite. move() advances the sprite along dx*mx and dy*my
 * and reports whether it has left its area. newMove, newSpeed and newDirection do nothing here and
 * are overridden by subclasses.
 */
package baron.williams.livewallpaper.pinklove.free;

/*
 * SpriteMove - scriptable move class
 * 
 * These classes make it easy to reuse motion modification code
 */

public class SpriteMove {
	
	Sprite sprite			= null;
	public boolean autoNewMove = true;
	
	SpriteMove() {
		sprite 				= null;
	}
	
	SpriteMove(Sprite s)   {
		sprite 				= s;		
	}
	SpriteMove(Sprite s, boolean autoMove)   {
		autoNewMove			= autoMove;
		sprite 				= s;		
	}
	
	void copyMoveState(SpriteMove m)	{
		autoNewMove			= m.autoNewMove;
	}

	public boolean move() {		
		sprite.x += (sprite.dx * sprite.mx);
		sprite.y += (sprite.dy * sprite.my);
		sprite.x += (sprite.dx * sprite.mx);
		sprite.y += (sprite.dy * sprite.my);
		
		// When moveLoop is set and the sprite is fully outside boundsOuter, it reappears at the
		// opposite edge of bounds, but only if autoNewMove is set; true is returned either way.
		if (sprite.moveLoop && sprite.outOfBoundsCompletely()) {
			if (autoNewMove) {
				if (sprite.y > sprite.boundsOuter.bottom) 
					sprite.y = sprite.bounds.top;
				else if (sprite.y < sprite.boundsOuter.top) 
					sprite.y = sprite.bounds.bottom;
				
				if (sprite.x > sprite.boundsOuter.right) 
					sprite.x = sprite.bounds.left;
				else if (sprite.x < sprite.boundsOuter.left) 
					sprite.x = sprite.bounds.right;
			}
			
			return true;
		}
		return false;
	}
	
	public void newMove() {
	}
	
	public void newSpeed() {		
	}
	
	public void newDirection() {		
	}
	
	public void setSprite(Sprite sp) {
		sprite = sp;
	}
}
