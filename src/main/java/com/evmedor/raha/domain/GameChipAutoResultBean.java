package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a result code and a list of long values, shaped like the sample in the class comment.
 */
public class GameChipAutoResultBean implements Serializable {

    /**
     * eliminates : [3004,3004,3004,3004]
     * code : -1
     */

    private long        code;
    /**
     * Starts as an empty ArrayList, so getEliminates is non-null until setEliminates(null) is
     * called.
     */
    private List<Long> eliminates = new ArrayList<Long>();

    public long getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this bean's state.
     */
    public List<Long> getEliminates() {
        return eliminates;
    }
    public void setCode(long code) {
        this.code = code;
    }

    public void setEliminates(List<Long> eliminates) {
        this.eliminates = eliminates;
    }
}
