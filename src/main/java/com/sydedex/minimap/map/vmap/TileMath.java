/*
 * Converts latitude and longitude to Web Mercator pixels at one fixed level, pixels to tiles, and
 * tiles to and from quadkey strings. The pixel column goes in the result's a and the row in b.
 */
package com.sydedex.minimap.map.vmap;

import android.graphics.Point;

import com.amap.mapapi.map.al;

public final class TileMath {
	private static double clamp(double value, double min,
			double max) {
		return Math.min(Math.max(value, min), max);
	}

	// Web Mercator projection of a coordinate onto the pixel grid
	public static al latLngToPixel(double lat, double lng) {
		al point = new al();
		// 85.0511287798 degrees is the latitude at which the Mercator map becomes square.
		double latRad = clamp(lat, -85.0511287798D, 85.0511287798D)
				* 3.141592653589793D / 180.0D;
		double lngRad = clamp(lng, -180.0D, 180.0D)
				* 3.141592653589793D / 180.0D;
		double sin = Math.sin(latRad);
		// Roughly half the 6378137 m radius times ln((1+sin)/(1-sin)), which is the Mercator
		// northing in meters.
		double y = 3.189068E06D * Math.log((1.0D + sin) / (1.0D - sin));
		// Adding half the circumference puts the left edge at 0. At 0.14929107086948487 m per
		// pixel, the circumference spans 2^28 pixels (256-pixel tiles at level 20), so longitude 0
		// gives 134217728, which is 2^27, the middle.
		point.a = ((int) (clamp((lngRad * 6.378137E06D + 2.0037508342789244E07D)
				/ 0.14929107086948487D + 0.5D, 0.0D, 2.68435455E08D)));
		point.b = ((int) (clamp((long) (2.0037508342789244E07D - y)
				/ 0.14929107086948487D + 0.5D, 0.0D, 2.68435455E08D)));

		return point;
	}

	public static al pixelToTile(int pixelX, int pixelY) {
		al point = new al();
		// With 256-pixel tiles, pixel 134217728 is tile 524288.
		point.a = ((int) (pixelX / 256.0D));
		point.b = ((int) (pixelY / 256.0D));
		return point;
	}

	public static al quadKeyToTile(String quadKey) {
		al Tile = new al();
		int x = 0;
		int y = 0;
		int l = quadKey.length();
		for (int i = 1; i <= l; i++) {
			char c = quadKey.charAt(i - 1);
			// Each digit sets one bit of x and y from the top down, so 213 gives x 3 and y 5;
			// characters other than 0 to 3 leave both bits clear.
			int mask = 1 << l - i;
			switch (c) {
			case '0':
				x &= (mask ^ 0xFFFFFFFF);
				y &= (mask ^ 0xFFFFFFFF);
				break;
			case '1':
				x |= mask;
				y &= (mask ^ 0xFFFFFFFF);
				break;
			case '2':
				x &= (mask ^ 0xFFFFFFFF);
				y |= mask;
				break;
			case '3':
				x |= mask;
				y |= mask;
			}
		}

		Tile.a = x;
		Tile.b = y;
		return Tile;
	}

	public static String tileToQuadKey(int tileX, int tileY, int levelOfDetail) {
		StringBuffer quadKey = new StringBuffer();
		long tileX2 = tileX;
		long tileY2 = tileY;
		long i = 0+ Long.valueOf(levelOfDetail);
		long mask, digit;
		for (; i > 0; i--) {
			// Reverses quadKeyToTile: (3, 5) at level 3 gives 213, one digit per level; a level of
			// 0 or less gives an empty key.
			mask = 1 << (i - 1);
			digit = 0;

			if ((tileX2 & mask) != 0) 	digit++;

			if ((tileY2 & mask) != 0) 	digit += 2;

			quadKey.append(digit);
		}
		String query = quadKey.toString();
		return query;

	}

	public static Point quadKeyToPoint(String quadKey) {
		Point Tile = new Point();
		
		int x = 0;
		int y = 0;
		int l = quadKey.length();
		for (int i = 1; i <= l; i++) {
			char c = quadKey.charAt(i - 1);
			int mask = 1 << l - i;
			switch (c) {
			case '0':
				x &= (mask ^ 0xFFFFFFFF);
				y &= (mask ^ 0xFFFFFFFF);
				break;
			case '1':
				x |= mask;
				y &= (mask ^ 0xFFFFFFFF);
				break;
			case '2':
				x &= (mask ^ 0xFFFFFFFF);
				y |= mask;
				break;
			case '3':
				x |= mask;
				y |= mask;
			}
		}

		Tile.x = x;
		Tile.y = y;
		return Tile; 
	}
	
}
