// Stand-in for libGDX's native buffer helpers (BufferUtils): direct buffers from the JVM, copies in Java.
package de.mivivik.sero.standin;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.utils.BufferUtils", isInAndroidSdk = false)
public class ShadowBufferUtils {
	@Implementation
	protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
		return ByteBuffer.allocateDirect(numBytes);
	}

	/** Like the native copy, writes from the start of dst, whatever its position. */
	@Implementation
	protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
		FloatBuffer target = dst instanceof ByteBuffer
				? ((ByteBuffer) dst).duplicate().order(ByteOrder.nativeOrder()).clear().asFloatBuffer()
				: ((FloatBuffer) dst).duplicate().clear();
		target.put(src, offset, numFloats);
	}
}
