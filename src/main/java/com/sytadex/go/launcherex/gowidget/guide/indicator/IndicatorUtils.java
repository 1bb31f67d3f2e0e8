/*
 * Static helper exposing a reset method whose body is empty.
 */
package com.sytadex.go.launcherex.gowidget.guide.indicator;

public class IndicatorUtils {
	
	public static void reset() {
	}

}
