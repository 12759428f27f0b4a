/*
 * Integer color codes for blocks; BOMB is -1, so it never equals a real color.
 */
package de.mivivik.sero;

public class BlockColor {
	public static final int RED = 0;
	public static final int BLUE = 1;
	public static final int PINK = 2;
	public static final int GREEN = 3;
	public static final int ORANGE = 4;
	public static final int YELLOW = 5;
	public static final int BOMB = -1;

}
