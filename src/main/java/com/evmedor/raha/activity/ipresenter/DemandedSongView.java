/*
 * Screen callbacks for adding requested songs one at a time, redrawing their list and showing how
 * many there are.
 */
package com.evmedor.raha.activity.ipresenter;

import com.evmedor.raha.domain.DemandedSongDomain;

public interface DemandedSongView {

    void addDemandedSong(DemandedSongDomain song);

    void refreshDemandedList();

    void updateSongCount(int count);
}
