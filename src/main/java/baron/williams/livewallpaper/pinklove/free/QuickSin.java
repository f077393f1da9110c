package baron.williams.livewallpaper.pinklove.free;

import android.util.FloatMath;

/**
 * Precomputes sine and cosine for whole degrees 0 to 359. Sin and Cos wrap the angle into that
 * range and multiply val by the table entry. For example, Sin(10, -90) uses index 270, where the
 * sine is -1, and returns -10.
 */
public class QuickSin {
	
		static final int MAX = 360;
		float[] sin = new float[MAX];
		float[] cos = new float[MAX];
		
		QuickSin() {
			for (int i=0;i<MAX;i++) {
				sin[i] = FloatMath.sin((float)i * ((float)Math.PI / (float)180));
				cos[i] = FloatMath.cos((float)i * ((float)Math.PI / (float)180));
			}
		}
				
		
		
		float Sin(float val, int angle) {
	   		while (angle >= MAX) {
	   			angle -= MAX;
	   		}
	   		while (angle < 0) {
	   			angle += MAX;
	   		}
			val = val * sin[angle];
			return val;
		}
		
		float Cos(float val, int angle) {
	   		while (angle >= MAX) {
	   			angle -= MAX;
	   		}
	   		while (angle < 0) {
	   			angle += MAX;
	   		}
			val = val * cos[angle];
			return val;
		}
	}
