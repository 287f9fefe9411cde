/*
 * Holds an Android NsdServiceInfo together with an ADDED or REMOVED status, with both fields set
 * once in the constructor; from() builds one from a NetworkServiceDiscoveryInfo by converting it
 * through NsdUtils.
 */
package it.ennova.zerxconf.model;

import android.net.nsd.NsdServiceInfo;
import android.support.annotation.NonNull;

import it.ennova.zerxconf.utils.NsdUtils;

public class NsdServiceInfoWrapper implements NsdStatus
{
    private final NsdServiceInfo nsdServiceInfo;
    @STATUS
    private final int status;

    /**
     * The STATUS annotation is checked only by lint, so any int passed here is stored unchanged,
     * and isAdded() treats it as not added.
     */
    public NsdServiceInfoWrapper(@NonNull final NsdServiceInfo nsdServiceInfo, @NsdStatus.STATUS final int status)
    {
        this.nsdServiceInfo = nsdServiceInfo;
        this.status = status;
    }

    @Override
    public boolean isAdded()
    {
        // Any value other than ADDED, including REMOVED, counts as not added.
        return status == NsdStatus.ADDED;
    }

    public NsdServiceInfo getNsdServiceInfo()
    {
        return nsdServiceInfo;
    }

    @STATUS
    public int getStatus()
    {
        return status;
    }

    public static NsdServiceInfoWrapper from(@NonNull final NetworkServiceDiscoveryInfo source)
    {
        // Wrappers built from a NetworkServiceDiscoveryInfo are always marked ADDED.
        return new NsdServiceInfoWrapper(NsdUtils.from(source), NsdStatus.ADDED);
    }
}
