/*
 * Holds one dialing area code together with its area name and flag, all as strings.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * 短信验证的国家区号
 */

public class CountryCodeBean  implements Serializable {

    private String countryFlag;
    private String areaCode;

    private String areaName;

    /**
     * Leaves all three fields null.
     */
    public CountryCodeBean(){

    }
    /**
     * Sets only areaCode; the name and flag stay null until their setters run.
     */
    public CountryCodeBean(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCountryFlag() {

        return countryFlag;
    }


    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

}
