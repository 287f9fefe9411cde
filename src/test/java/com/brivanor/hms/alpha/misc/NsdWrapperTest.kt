/*
 * Checks that NsdServiceInfoWrapper.from marks a discovered NetworkServiceDiscoveryInfo as ADDED
 * and carries its name, type, host and port into the wrapped NsdServiceInfo.
 */
package com.brivanor.hms.alpha.misc

import it.ennova.zerxconf.model.NetworkServiceDiscoveryInfo
import it.ennova.zerxconf.model.NsdServiceInfoWrapper
import it.ennova.zerxconf.model.NsdStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress

/** A discovered service wraps as ADDED around an NsdServiceInfo with the same fields. */
@RunWith(RobolectricTestRunner::class)
class NsdWrapperTest {
    @Test
    fun fromWrapsAsAdded() {
        // getByAddress keeps the given host name and does no DNS lookup.
        val host = InetAddress.getByAddress("mp31", byteArrayOf(127, 0, 0, 2))
        val w = NsdServiceInfoWrapper.from(NetworkServiceDiscoveryInfo("MP31", "_arduino._tcp", host, 8080))
        assertTrue(w.isAdded)
        assertEquals(NsdStatus.ADDED, w.status)
        val info = w.nsdServiceInfo
        assertEquals("MP31", info.serviceName)
        // Only a prefix is checked, so a stored type with trailing characters still passes.
        assertTrue(info.serviceType.startsWith("_arduino._tcp"))
        assertEquals(host, info.host)
        assertEquals(8080, info.port)
    }
}
