// Stands for an emulator's mock location: the one place held by stubs/location.properties (or the
// file named by -Dstubs.location), which the map and location stand-ins report.
package stubs;

import android.location.Location;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class MockPlace {
    public final double lat, lng;
    public final String province, city;

    private MockPlace(Properties p) {
        lat = Double.parseDouble(p.getProperty("lat"));
        lng = Double.parseDouble(p.getProperty("lng"));
        province = p.getProperty("province");
        city = p.getProperty("city");
    }

    /** The place, or null when no setting file is found (no fix). */
    public static MockPlace get() {
        String path = System.getProperty("stubs.location", "stubs/location.properties");
        try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            Properties p = new Properties();
            p.load(r);
            return new MockPlace(p);
        } catch (IOException e) {
            return null;
        }
    }

    public Location location() {
        Location l = new Location("network");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Whether a point lies within 50 km, the area this place's name covers. */
    public boolean near(double lat, double lng) {
        return AMapUtils.calculateLineDistance(new LatLng(this.lat, this.lng), new LatLng(lat, lng)) < 50000;
    }
}
