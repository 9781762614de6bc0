/*
 * Checks that NetGeoLocate still finds a location when api.ipdata.co and ipapi.co are marked down
 * on the local server: nothing is stored before sync, country code "RU" appears afterwards, and a
 * second sync straight after returns null.
 */
package com.example.rom_pc.bitcoincrane.utils;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.example.rom_pc.bitcoincrane.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetGeoLocateTest {

    @Test
    public void theChainFallsThroughToTheNextServiceWhenOneFails() {
        Context context = RuntimeEnvironment.getApplication();
        LocalBackend.server().setDown("api.ipdata.co", true);
        LocalBackend.server().setDown("ipapi.co", true);
        try {
            assertNull(NetGeoLocate.instance().getGeo(context));
            NetGeoLocate.instance().sync(context);
            // The fix is not there when sync returns, so the test waits with await until getGeo
            // gives a value instead of reading it at once.
            await(() -> NetGeoLocate.instance().getGeo(context) != null);
            assertEquals("RU", NetGeoLocate.instance().getGeo(context).getCountryCode());
            // a fresh fix is not asked for again
            assertNull(NetGeoLocate.instance().sync(context));
        } finally {
            // Done in finally, so both hosts are marked up again even when an assertion above
            // fails.
            LocalBackend.server().setDown("api.ipdata.co", false);
            LocalBackend.server().setDown("ipapi.co", false);
        }
    }
}
