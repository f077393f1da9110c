/*
 * Static helpers that clamp, reset or wrap numbers into a range. Most return a bound or a
 * substitute when the value is out of range. The Rollover pair also share one static field. The
 * names do not match the usual meaning: Max caps a value from above, and Min raises it from below.
 */
package baron.williams.livewallpaper.pinklove.free;

public class Limit {
/**
 * Holds max - min from the most recent Rollover call. Every Rollover call overwrites it.
 */
static float window;

    static float Smaller(float val1, float val2) {
        if (val1 > val2) {
            return val2;
        }
        return val1;
    }
    /**
     * Returns val when val <= max, otherwise max, so Max(12, 10) gives 10.
     */
    static int Max(int val, int max) {
        if (val <= max) {
        return val;
        }
        return max;
    }
    static long Max(long val, long max) {
        if (val <= max) {
        return val;
        }
        return max;
    }
    static float Max(float val, float max) {
        if (val > max) {
        return max;
        }
        return val;
    }
    static float Min(float val, float min) {
    	if (val < min) {
        return min;
        }
        return val;
    }
    static int Min(int val, int min) {
        if (val >= min) {
        return val;
        }
        return min;
    }
    /**
     * Resets to 0 rather than capping: RMax(12, 10) gives 0, while RMax(10, 10) gives 10.
     */
    static int RMax(int val, int max) {
        if (val > max) {
        return 0;
        }
        return val;
    }
    static float RMax(float val, float max) {
        if (val > max) {
        return 0;
        }
        return val;
    }
    static long MinMax(long val, long min, long max) {
        if (val <= max) {
            if (val < min) {
            val = min;
            }
        } else {
        val = max;
        }
        return val;
    }
    static float MinMax(float val, float min, float max) {
        if (val > max) {
        val = max;
        } else {
            if (val < min) {
            val = min;
            }
        }
        return val;
    }
    // Wraps around: above max gives min, below min gives max
    static float RMinMax(float val, float min, float max) {
        if (val > max) {
        val = min;
        } else {
            if (val < min) {
            val = max;
            }
        }
        return val;
    }

    /**
     * Steps val by the range width until it is back within [min, max]. Example: Rollover(370, 0,
     * 360) gives window 360, and 370 - 360 = 10.
     */
    static int Rollover(int val, int min, int max) {
        window = max - min;
        if (val > max) {
            while (val > max) {
                val -= window;
            }
        } else if (val < min) {
            while (val < min) {
                val += window;
            }
        }
        return val;
    }

    /**
     * Like the int version, but after wrapping it moves one more unit toward the inside. Example:
     * Rollover(370f, 0, 360) gives 10, then 9. Rollover(-5f, 0, 360) gives 355, then 356.
     */
    static float Rollover(float val, float min, float max) {
        window = max - min;
        if (val > max) {
            while (val > max) {
                val -= window;
            }
            val = val - 1;
        } else if (val < min) {
            while (val < min) {
                val += window;
            }
            val = val + 1;
        }
        return val;
    }
    static float R(float val, float min, float max) {
        if (val > max) {
        val = min;
        } else {
            if (val < min) {
            val = max;
            }
        }
        return val;
    }

}
