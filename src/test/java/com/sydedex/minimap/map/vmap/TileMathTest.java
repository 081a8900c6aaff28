package com.sydedex.minimap.map.vmap;

import static org.junit.Assert.assertEquals;

import com.amap.mapapi.map.al;

import org.junit.Test;

/** The map tile helper between coordinates, grid pixels, tiles and quad keys. */
public class TileMathTest {

    /** Web Mercator on the 2^28-pixel grid, as the textbook formula gives it. */
    private static double[] mercator(double lat, double lng) {
        double sin = Math.sin(Math.toRadians(lat));
        return new double[] {(lng + 180) / 360 * (1 << 28),
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << 28)};
    }

    @Test
    public void coordinatesGoToGridPixelsAndTheirTile() {
        al centre = TileMath.latLngToPixel(0, 0);
        assertEquals(1 << 27, centre.a);
        // y is cut to whole metres first: under 7 pixels at this scale
        assertEquals(1 << 27, centre.b, 7);
        al beijing = TileMath.latLngToPixel(39.9042, 116.4074);
        double[] expected = mercator(39.9042, 116.4074);
        assertEquals(expected[0], beijing.a, 1);
        assertEquals(expected[1], beijing.b, 7);
        // beyond the projection's edge a point is held at the edge, on the grid
        al corner = TileMath.latLngToPixel(90, 200);
        assertEquals((1 << 28) - 1, corner.a);
        assertEquals(TileMath.latLngToPixel(85.0511287798, 180).b, corner.b);
        al tile = TileMath.pixelToTile(beijing.a, beijing.b);
        assertEquals(beijing.a / 256, tile.a);
        assertEquals(beijing.b / 256, tile.b);
    }

    @Test
    public void quadKeysNameTilesBothWays() {
        assertEquals("12", TileMath.tileToQuadKey(2, 1, 2));
        assertEquals("", TileMath.tileToQuadKey(2, 1, 0));
        al tile = TileMath.quadKeyToTile("12");
        assertEquals(2, tile.a);
        assertEquals(1, tile.b);
        al pixel = TileMath.latLngToPixel(39.9042, 116.4074);
        al beijing = TileMath.pixelToTile(pixel.a, pixel.b);
        String key = TileMath.tileToQuadKey(beijing.a, beijing.b, 20);
        assertEquals("13210012110001130303", key);
        assertEquals(beijing.a, TileMath.quadKeyToTile(key).a);
        assertEquals(beijing.b, TileMath.quadKeyToTile(key).b);
        assertEquals(beijing.a, TileMath.quadKeyToPoint(key).x);
    }
}
