// Stand-in for libGDX's native library loading: libGDX 0.9.9 ships no natives that load on an Arm JVM,
// so each of its native methods that a run of the game calls has a plain Java stand-in beside this one.
package de.mivivik.sero.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.utils.GdxNativesLoader", isInAndroidSdk = false)
public class ShadowGdxNativesLoader {
	/**
	 * Loads nothing, where libGDX loads its native libraries.
	 */
	@Implementation
	protected static void load() {
	}
}
