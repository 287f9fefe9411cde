/*
 * A small stand-in for the zerxconf library (it.ennova.zerxconf), written for this project from
 * its callers; it is not the library's code.
 */
package it.ennova.zerxconf.utils;

import android.net.nsd.NsdServiceInfo;

import it.ennova.zerxconf.model.NetworkServiceDiscoveryInfo;

public final class NsdUtils {
    private NsdUtils() {
    }

    /** The platform's NsdServiceInfo holding the same name, type, host and port. */
    public static NsdServiceInfo from(NetworkServiceDiscoveryInfo source) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(source.getServiceName());
        info.setServiceType(source.getServiceType());
        if (source.getHost() != null) info.setHost(source.getHost());
        info.setPort(source.getPort());
        return info;
    }
}
