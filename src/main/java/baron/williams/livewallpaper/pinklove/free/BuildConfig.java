package baron.williams.livewallpaper.pinklove.free;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
