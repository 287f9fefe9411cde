/*
 * A small stand-in for the zerxconf library (it.ennova.zerxconf), written for this project from
 * its callers; it is not the library's code.
 */
package it.ennova.zerxconf.model;

import java.net.InetAddress;

/** A discovered network service: its name, type (such as "_arduino._tcp"), host and port. */
public class NetworkServiceDiscoveryInfo {
    private final String serviceName;
    private final String serviceType;
    private final InetAddress host;
    private final int port;

    public NetworkServiceDiscoveryInfo(String serviceName, String serviceType, InetAddress host, int port) {
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.host = host;
        this.port = port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public InetAddress getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
