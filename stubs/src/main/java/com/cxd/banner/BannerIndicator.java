// Stand-in for com.cxd.banner.BannerIndicator (com.cxd banner library, not served): a banner's page dots, as IndicatorConfig.
package com.cxd.banner;

public class BannerIndicator extends IndicatorConfig {

    public static class Builder extends IndicatorConfig.Builder {
        public Builder() {
            super(new BannerIndicator());
        }

        @Override
        public BannerIndicator build() {
            return (BannerIndicator) config;
        }
    }
}
