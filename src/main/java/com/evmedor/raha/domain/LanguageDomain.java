/*
 * Pairs an int code with a language string; the two are set separately, and nothing here checks
 * that they agree.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class LanguageDomain implements Serializable {

    private int languageCode;
    private String language;

    public int getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(int languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
