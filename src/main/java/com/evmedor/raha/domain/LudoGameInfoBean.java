/*
 * Carries one Ludo game's state in three nested levels: the game bean holds counts, status and
 * money, a list of JoinUser entries holds the players, and each JoinUser holds its own list of
 * ChessInfo pieces. All three levels implement Serializable, so the whole tree can go through Java
 * serialization together. The only behaviour is field access, and no method checks or relates the
 * values.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Ludo game as the server reports it: its players with their airports and pieces.
 */
public class LudoGameInfoBean implements Serializable {

    private int code;
    private long status;
    private long players;
    private long coin;
    private long frozenMoney;
    /**
     * Starts as an empty list, so a freshly built bean can be iterated without a null check; only
     * a call to setFlightChessGameInfoDetails with null makes it null.
     */
    private List<JoinUser> flightChessGameInfoDetails = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public long getPlayers() {
        return players;
    }

    public void setPlayers(long players) {
        this.players = players;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getFrozenMoney() {
        return frozenMoney;
    }

    public void setFrozenMoney(long frozenMoney) {
        this.frozenMoney = frozenMoney;
    }

    public List<JoinUser> getFlightChessGameInfoDetails() {
        return flightChessGameInfoDetails;
    }

    public void setFlightChessGameInfoDetails(List<JoinUser> flightChessGameInfoDetails) {
        this.flightChessGameInfoDetails = flightChessGameInfoDetails;
    }

    /**
     * One player in the game, tied to an airport by airportId. The class is static, so it holds no
     * hidden reference to an enclosing bean and can be created on its own.
     */
    public static class JoinUser implements Serializable {

        /**
         * Created eagerly, like the piece list below, so getUserInfoBase and
         * getFlightChessInfoList return non-null values until a setter replaces them.
         */
        private UserDomain userInfoBase = new UserDomain();
        private long airportId;
        private List<ChessInfo> flightChessInfoList = new ArrayList<>();

        public UserDomain getUserInfoBase() {
            return userInfoBase;
        }

        public void setUserInfoBase(UserDomain userInfoBase) {
            this.userInfoBase = userInfoBase;
        }

        public long getAirportId() {
            return airportId;
        }

        public void setAirportId(long airportId) {
            this.airportId = airportId;
        }

        public List<ChessInfo> getFlightChessInfoList() {
            return flightChessInfoList;
        }

        public void setFlightChessInfoList(List<ChessInfo> flightChessInfoList) {
            this.flightChessInfoList = flightChessInfoList;
        }
    }

    /**
     * One piece, which carries its own airportId alongside the one on JoinUser; the code here does
     * not keep the two values in step. The ids are longs, while chessStatus, chessLocation and
     * awayTheEnd are ints that default to zero.
     */
    public static class ChessInfo implements Serializable {

        private long id;
        private long airportId;
        private int chessStatus;
        private int chessLocation;
        private int awayTheEnd;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getAirportId() {
            return airportId;
        }

        public void setAirportId(long airportId) {
            this.airportId = airportId;
        }

        public int getChessStatus() {
            return chessStatus;
        }

        public void setChessStatus(int chessStatus) {
            this.chessStatus = chessStatus;
        }

        public int getChessLocation() {
            return chessLocation;
        }

        public void setChessLocation(int chessLocation) {
            this.chessLocation = chessLocation;
        }

        public int getAwayTheEnd() {
            return awayTheEnd;
        }

        public void setAwayTheEnd(int awayTheEnd) {
            this.awayTheEnd = awayTheEnd;
        }
    }
}
