/*
 * Pairs a country name with a numeric code; because the code is a long, leading zeros and a plus
 * sign cannot be stored, unlike CountryCodeBean.areaCode.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class CountryDomain implements Serializable {

    private long countryCode;
    private String country;

    public String getCountry() {
        return country;
    }

    public long getCountryCode() {
        return countryCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(long countryCode) {
        this.countryCode = countryCode;
    }

}
