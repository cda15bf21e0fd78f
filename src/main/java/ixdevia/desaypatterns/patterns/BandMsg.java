/*
 * Defines two integer codes, 0 and 1, named for English and Chinese.
 */
package ixdevia.desaypatterns.patterns;

public class BandMsg {
	public static final int LANGUAGE_EN = 0;
	public static final int LANGUAGE_CN = 1;
}
