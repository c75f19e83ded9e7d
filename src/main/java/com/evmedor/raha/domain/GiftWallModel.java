/*
 * Groups three lists of the same nested Bean type with two int counters, all filled through
 * setters and read back as stored. The lists are kept and returned by reference, so a caller that
 * edits a returned list edits the model's own list. A list left unset is null rather than empty.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class GiftWallModel implements Serializable {

    private List<Bean> info3;
    /**
     * lightUpNum and num are independent ints; nothing here keeps either equal to a list size or
     * to the number of entries with lightenUp set.
     */
    private int lightUpNum;
    private int num;
    private List<Bean> info5;
    private List<Bean> info6;

    public List<Bean> getInfo3() {
        return info3;
    }

    public void setInfo3(List<Bean> info3) {
        this.info3 = info3;
    }

    public int getLightUpNum() {
        return lightUpNum;
    }

    public void setLightUpNum(int lightUpNum) {
        this.lightUpNum = lightUpNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<Bean> getInfo5() {
        return info5;
    }

    public void setInfo5(List<Bean> info5) {
        this.info5 = info5;
    }

    public List<Bean> getInfo6() {
        return info6;
    }

    public void setInfo6(List<Bean> info6) {
        this.info6 = info6;
    }

    /**
     * Static nested, so a Bean holds no reference to an enclosing GiftWallModel and can be
     * created, listed or serialized on its own.
     */
    public static class Bean implements Serializable {
        private String url;
        /**
         * An int whose values this class does not restrict or interpret.
         */
        private int lightenUp;
        /**
         * amount, price and addDate are long, unlike the int amount and price in GiftDomain, so
         * values above 2,147,483,647 fit.
         */
        private long amount;
        private long price;
        private String sendProfilePath;
        private String sendNickname;
        private String sendUsername;
        private long addDate;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getLightenUp() {
            return lightenUp;
        }

        public void setLightenUp(int lightenUp) {
            this.lightenUp = lightenUp;
        }

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public String getSendProfilePath() {
            return sendProfilePath;
        }

        public void setSendProfilePath(String sendProfilePath) {
            this.sendProfilePath = sendProfilePath;
        }

        public String getSendNickname() {
            return sendNickname;
        }

        public void setSendNickname(String sendNickname) {
            this.sendNickname = sendNickname;
        }

        public String getSendUsername() {
            return sendUsername;
        }

        public void setSendUsername(String sendUsername) {
            this.sendUsername = sendUsername;
        }

        public long getAddDate() {
            return addDate;
        }

        public void setAddDate(long addDate) {
            this.addDate = addDate;
        }
    }
}
