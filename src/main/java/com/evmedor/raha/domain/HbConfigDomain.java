/*
 * Pairs a coin amount with a list of HbConfigModel entries. Both are stored as given, and the list
 * is null until set.
 */
package com.evmedor.raha.domain;

import java.util.List;

public class HbConfigDomain {
    private long coin;
    private List<HbConfigModel> hbConfigModelBases;

    public long getCoin() {
        return coin;
    }

    public List<HbConfigModel> getHbConfigModelBases() {
        return hbConfigModelBases;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setHbConfigModelBases(List<HbConfigModel> hbConfigModelBases) {
        this.hbConfigModelBases = hbConfigModelBases;
    }
}
