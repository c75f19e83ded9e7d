/*
 * Serializable wrapper around one name string, set at construction and changeable later through
 * setName.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class AudioFilterDomain implements Serializable {

    private String name;


    public AudioFilterDomain(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
