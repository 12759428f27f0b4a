package de.mivivik.sero;

public final class BuildConfig {

	public final static boolean DEBUG =  false;
}
