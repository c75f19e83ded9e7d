// Stand-in for com.cxd.banner.BannerConfig (com.cxd banner library, not served): a banner's page dots, as IndicatorConfig.
package com.cxd.banner;

public class BannerConfig extends IndicatorConfig {

    public static class Builder extends IndicatorConfig.Builder {
        public Builder() {
            super(new BannerConfig());
        }

        @Override
        public BannerConfig build() {
            return (BannerConfig) config;
        }
    }
}
