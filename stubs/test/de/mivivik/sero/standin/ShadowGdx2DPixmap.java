// Stand-in for libGDX's native image decoder (Gdx2DPixmap): decodes with javax.imageio into RGBA8888.
package de.mivivik.sero.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.graphics.g2d.Gdx2DPixmap", isInAndroidSdk = false)
public class ShadowGdx2DPixmap {
	private static final int FORMAT_RGBA8888 = 4;
	private static long nextPixmap = 1;

	/**
	 * Ignores requestedFormat and always yields RGBA8888, where libGDX converts to a non-zero
	 * requested format.
	 */
	@Implementation
	protected static synchronized ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
		} catch (IOException e) {
			return null;
		}
		if (image == null)
			return null;
		int width = image.getWidth();
		int height = image.getHeight();
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int argb = image.getRGB(x, y);
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
			}
		}
		pixels.flip();
		nativeData[0] = nextPixmap++;
		nativeData[1] = width;
		nativeData[2] = height;
		nativeData[3] = FORMAT_RGBA8888;
		return pixels;
	}

	/**
	 * Frees nothing, unlike libGDX, which releases native pixel memory.
	 */
	@Implementation
	protected static void free(long pixmap) {
	}

	@Implementation
	protected static void setBlend(int blend) {
	}

	@Implementation
	protected static void setScale(int scale) {
	}
}
