/*
 * Checks Map.getAddress for both the normal and the satellite map types, each pointed at a
 * GeocodeServer attached to the test backend. It also checks that a failed lookup still reports
 * the address stored earlier on the point. Addresses arrive through a callback that appends to
 * told.
 */
package com.fennovel.app.map;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.stubs.GeocodeServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MapAddressTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> told = new ArrayList<>();

    /**
     * Notes the list size before the call and runs the main looper until one more address has
     * arrived, so each lookup returns its own answer even though earlier ones stay in the list.
     */
    private String lookUp(MyLatLng point, int mapType) {
        int before = told.size();
        Map.getAddress(context, point, "en", mapType, "key", told::add);
        idleUntil(() -> told.size() > before);
        return told.get(before);
    }

    @Test
    public void bothAddressServicesNameTheNearestPlaceAndAFailureKeepsTheEarlierAddress() {
        GeocodeServer geocode = new GeocodeServer(backend);
        // Both lookup hosts point at the same geocode server, so either map type is answered
        // locally.
        Constant.ADDRESS_LOOKUP_HOST = geocode.host();
        Constant.GOOGLE_GEOCODE_HOST = geocode.host();
        MyLatLng shanghai = CommUtil.getMapFactoryInstance().buildMyLatLng(31.2310, 121.4745);
        MyLatLng london = CommUtil.getMapFactoryInstance().buildMyLatLng(51.5030, -0.0200);

        assertEquals("People's Square, Huangpu, Shanghai", lookUp(shanghai, Map.MAP_TYPE_NORMAL));
        assertEquals("People's Square, Huangpu, Shanghai", shanghai.address);
        assertEquals("Canary Wharf, London", lookUp(london, Map.MAP_TYPE_SATELLITE));
        assertEquals("Canary Wharf, London", london.address);

        // With the backend stopped, the lookups fail, and the callback must give back the address
        // already saved on each point. The map types are swapped, so each point is checked through
        // the other service.
        backend.stop();
        assertEquals("Canary Wharf, London", lookUp(london, Map.MAP_TYPE_NORMAL));
        assertEquals("People's Square, Huangpu, Shanghai", lookUp(shanghai, Map.MAP_TYPE_SATELLITE));
    }
}
