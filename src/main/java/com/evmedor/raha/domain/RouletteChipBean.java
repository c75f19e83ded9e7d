/*
 * Holds a list of roulette chip choices, each with an id, a coin amount as text and a description,
 * plus a lastId value carried alongside the list.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class RouletteChipBean  implements Serializable{
    private List<SsGameChipModelBean> ssGameChipModel;
    private long lastId;

    public long getLastId() {
        return lastId;
    }

    public List<SsGameChipModelBean> getSsGameChipModel() {
        return ssGameChipModel;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public void setSsGameChipModel(List<SsGameChipModelBean> ssGameChipModel) {
        this.ssGameChipModel = ssGameChipModel;
    }

    /**
     * A static nested class, so a chip model can be created and serialized without any
     * RouletteChipBean instance.
     */
    public static class SsGameChipModelBean implements Serializable{
       private long id;
       /**
        * The coin amount is text, so parse it before comparing or adding chip values.
        */
       private String coin;
       private String  gameChipdesc;

        public String getCoin() {
            return coin;
        }

        public String getGameChipdesc() {
            return gameChipdesc;
        }

        public long getId() {
            return id;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public void setGameChipdesc(String gameChipdesc) {
            this.gameChipdesc = gameChipdesc;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
