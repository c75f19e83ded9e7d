// Stand-in for com.cxd.banner.IndicatorConfig (com.cxd banner library, not served): how a banner draws its
// page dots. The library's builders name the same settings in several ways; each spelling the app uses is here.
package com.cxd.banner;

/**
 * Each builder writes straight into one config object and build() returns that same object, so
 * later builder calls still change it. Subclasses pass in their own instance so build() can return
 * their type. Banner draws any width or height under 8 px as 8 px.
 */
public class IndicatorConfig {
    int count;
    int spacing;
    int width;
    int height;
    int padding;
    int selectedColor = 0xFFFFFFFF;
    int normalColor = 0xFF888888;

    public static class Builder {
        final IndicatorConfig config;

        public Builder() {
            this(new IndicatorConfig());
        }

        Builder(IndicatorConfig config) {
            this.config = config;
        }

        public Builder setCount(int count) {
            config.count = count;
            return this;
        }

        public Builder setIndicatorCount(int count) {
            return setCount(count);
        }

        public Builder setSpacing(int px) {
            config.spacing = px;
            return this;
        }

        public Builder setSpace(int px) {
            return setSpacing(px);
        }

        public Builder setIndicatorSpace(int px) {
            return setSpacing(px);
        }

        public Builder setWidth(int px) {
            config.width = px;
            return this;
        }

        public Builder setItemWidth(int px) {
            return setWidth(px);
        }

        public Builder setIndicatorWidth(int px) {
            return setWidth(px);
        }

        public Builder setHeight(int px) {
            config.height = px;
            return this;
        }

        public Builder setItemHeight(int px) {
            return setHeight(px);
        }

        public Builder setIndicatorHeight(int px) {
            return setHeight(px);
        }

        /** A dot of this radius. */
        public Builder setRadius(int px) {
            return setWidth(2 * px).setHeight(2 * px);
        }

        public Builder setPadding(int px) {
            config.padding = px;
            return this;
        }

        public Builder setSelectedColor(int color) {
            config.selectedColor = color;
            return this;
        }

        public Builder setNormalColor(int color) {
            config.normalColor = color;
            return this;
        }

        public Builder setUnselectedColor(int color) {
            return setNormalColor(color);
        }

        public IndicatorConfig build() {
            return config;
        }
    }
}
