// Stand-in for libGDX's FreeType font generator, whose natives do not load here: the font file is
// rasterised with java.awt instead, the printable ASCII glyphs on one texture page.
package de.mivivik.sero.standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;

@Implements(className = "com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator", isInAndroidSdk = false)
public class ShadowFreeTypeFontGenerator {
	private static final int PAGE_SIZE = 512;
	private FileHandle fontFile;

	@Implementation
	protected void __constructor__(FileHandle font) {
		fontFile = font;
	}

	@Implementation
	protected BitmapFont generateFont(int size) {
		Font font;
		try (InputStream in = fontFile.read()) {
			font = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont((float) size);
		} catch (IOException | FontFormatException e) {
			throw new GdxRuntimeException("Couldn't create face for font '" + fontFile + "'", e);
		}
		BufferedImage page = new BufferedImage(PAGE_SIZE, PAGE_SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = page.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(Color.WHITE);
		FontMetrics metrics = g.getFontMetrics();

		// Each glyph gets a cell of the full line height, its top at the line's top, as a BMFont file
		// with a yoffset of 0 describes it.
		BitmapFontData data = new BitmapFontData();
		data.lineHeight = metrics.getHeight();
		int x = 0, y = 0;
		for (char c = ' '; c <= '~'; c++) {
			Glyph glyph = new Glyph();
			glyph.id = c;
			glyph.width = metrics.charWidth(c);
			glyph.height = metrics.getHeight();
			glyph.xadvance = glyph.width;
			glyph.yoffset = -glyph.height;
			if (x + glyph.width > PAGE_SIZE) {
				x = 0;
				y += glyph.height;
			}
			glyph.srcX = x;
			glyph.srcY = y;
			g.drawString(String.valueOf(c), x, y + metrics.getAscent());
			data.setGlyph(c, glyph);
			x += glyph.width + 1;
		}
		g.dispose();
		data.spaceWidth = metrics.charWidth(' ');
		data.xHeight = (float) font.createGlyphVector(g.getFontRenderContext(), "x").getVisualBounds().getHeight();
		data.capHeight = (float) font.createGlyphVector(g.getFontRenderContext(), "H").getVisualBounds().getHeight();
		data.ascent = metrics.getAscent() - data.capHeight;
		data.descent = metrics.getAscent() - data.lineHeight;
		data.down = -data.lineHeight;

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(page, "png", png);
		} catch (IOException e) {
			throw new GdxRuntimeException(e);
		}
		byte[] bytes = png.toByteArray();
		return new BitmapFont(data, new TextureRegion(new Texture(new Pixmap(bytes, 0, bytes.length))), false);
	}

	/**
	 * Empty here, whereas libGDX's generator releases its FreeType face and library on dispose.
	 */
	@Implementation
	protected void dispose() {
	}
}
