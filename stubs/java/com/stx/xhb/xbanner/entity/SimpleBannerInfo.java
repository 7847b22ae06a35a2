// Stand-in for XBanner's SimpleBannerInfo (com.stx.xhb.xbanner.entity): base of the app's banner models.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
