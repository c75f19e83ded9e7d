/*
 * Serializable country entry with flag, code and name strings, each null until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class ChatCountryListDomain implements Serializable {

    private String countryFlag;
    private String countryCode;
    private String country;


    /**
     * The no-argument constructor leaves all three strings null.
     */
    public ChatCountryListDomain() {
    }

    /**
     * Fills only countryCode, so countryFlag and country stay null until their setters run.
     */
    public ChatCountryListDomain(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
