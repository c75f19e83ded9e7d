package com.evmedor.raha.widget.ludo;

/**
 * Identifies one ludo piece: the airport (player corner, 1..4) it belongs to and its 1-based slot
 * in that airport.
 */
public class ChessPosition {

    public final int airportId;
    public final int index;

    public ChessPosition(int airportId, int index) {
        this.airportId = airportId;
        this.index = index;
    }

    public int getAirportId() {
        return airportId;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChessPosition && ((ChessPosition) o).airportId == airportId && ((ChessPosition) o).index == index;
    }

    @Override
    public int hashCode() {
        return airportId * 31 + index;
    }
}
