// Stand-in for the LeLink casting SDK's IBrowseListener: browse results (state 1 = success).
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    int BROWSE_SUCCESS = 1;

    void onBrowse(int state, List<LelinkServiceInfo> services);
}
