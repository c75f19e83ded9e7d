/*
 * Serializable pair of CountryCodeBean lists, hot and all, both null until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class AreaCodeModel implements Serializable {

    private List<CountryCodeBean> hot;
    private List<CountryCodeBean> all;

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<CountryCodeBean> getHot() {
        return hot;
    }

    public void setHot(List<CountryCodeBean> hot) {
        this.hot = hot;
    }

    public List<CountryCodeBean> getAll() {
        return all;
    }

    public void setAll(List<CountryCodeBean> all) {
        this.all = all;
    }
}
