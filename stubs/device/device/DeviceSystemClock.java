package device;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Stand-in for the device's clock under Robolectric (the app's host here): SystemClock.sleep blocks
 * the calling thread as on a phone, instead of advancing Robolectric's clock at once (MainActivity's
 * token thread sleeps 60 s in a loop). The rest is Robolectric's paused clock.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class DeviceSystemClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
