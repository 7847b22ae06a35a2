// Stand-in for the LeLink casting SDK's ILelinkServiceManager: finding TVs.
package com.hpplay.sdk.source.browse.api;

public interface ILelinkServiceManager {
    void setOnBrowseListener(IBrowseListener listener);

    void browse(int type);

    void stopBrowse();
}
