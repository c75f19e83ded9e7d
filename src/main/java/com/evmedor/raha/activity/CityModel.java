/*
 * Serializable holder for one country row, with display name, code, flag URL and startCode. The
 * list screen groups rows by startCode and compares the codes with equals, and the flag URL and
 * code are returned unchanged when the user saves.
 */
package com.evmedor.raha.activity;

import java.io.Serializable;

public class CityModel implements Serializable {
    private String country;
    private String countryCode;
    private String countryFlag;
    private String startCode;

    public CityModel() {
    }

    public String getCountry() {
        return this.country;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCountryFlag() {
        return this.countryFlag;
    }

    public String getStartCode() {
        return this.startCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public void setStartCode(String startCode) {
        this.startCode = startCode;
    }
}
