/*
 * Serializable data holder for one noble tier or a user's noble state: coin amounts, price, days,
 * expiry, name, icon URL, ids and type, plus a list of PrivilegeBean entries. Every field is
 * filled through setters after the implicit no-argument constructor, and no field is computed from
 * another. getRtlist hands back the same list reference that setRtlist stored, so changes made to
 * that list are seen through the bean.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class NobleInfoBean implements Serializable {

    private long coin;
    private long configId;
    private long expiryDate;
    private long nobleCoin;
    private int currentNoble;
    private String nobleIcoUrl;
    private String nobleName;
    private long nobleId;
    private int type;
    /**
     * Stored as a double, so decimal prices such as 0.1 are held in binary floating point and may
     * not be exact.
     */
    private double rmb;
    private int nobleDays;
    /**
     * Null until setRtlist is called, so code iterating getRtlist must handle null.
     */
    private List<PrivilegeBean> rtlist;


    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }


    public long getNobleCoin() {
        return nobleCoin;
    }

    public void setNobleCoin(long nobleCoin) {
        this.nobleCoin = nobleCoin;
    }

    public int getCurrentNoble() {
        return currentNoble;
    }

    public void setCurrentNoble(int currentNoble) {
        this.currentNoble = currentNoble;
    }

    public String getNobleIcoUrl() {
        return nobleIcoUrl;
    }

    public void setNobleIcoUrl(String nobleIcoUrl) {
        this.nobleIcoUrl = nobleIcoUrl;
    }

    public String getNobleName() {
        return nobleName;
    }

    public void setNobleName(String nobleName) {
        this.nobleName = nobleName;
    }

    public long getNobleId() {
        return nobleId;
    }

    public void setNobleId(long nobleId) {
        this.nobleId = nobleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<PrivilegeBean> getRtlist() {
        return rtlist;
    }

    public void setRtlist(List<PrivilegeBean> rtlist) {
        this.rtlist = rtlist;
    }

    public double getRmb() {
        return rmb;
    }

    public void setRmb(double rmb) {
        this.rmb = rmb;
    }

    public long getConfigId() {
        return configId;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public int getNobleDays() {
        return nobleDays;
    }

    public void setNobleDays(int nobleDays) {
        this.nobleDays = nobleDays;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * A non-static inner class: each instance holds a reference to an enclosing NobleInfoBean and
     * is created as outer.new PrivilegeBean(), and serializing a PrivilegeBean also writes that
     * enclosing bean.
     */
    public class PrivilegeBean implements Serializable {

        private String privilegeName;
        private String privilegeUrl;
        private long privilegeId;
        private String des;
        /**
         * Separate from the outer bean's nobleId; nothing here keeps the two equal.
         */
        private long nobleId;
        /**
         * Plain int with no values defined in this class; reads 0 until set.
         */
        private int state;
        private String desUrl;

        public String getPrivilegeName() {
            return privilegeName;
        }

        public void setPrivilegeName(String privilegeName) {
            this.privilegeName = privilegeName;
        }

        public String getPrivilegeUrl() {
            return privilegeUrl;
        }

        public void setPrivilegeUrl(String privilegeUrl) {
            this.privilegeUrl = privilegeUrl;
        }

        public long getPrivilegeId() {
            return privilegeId;
        }

        public void setPrivilegeId(long privilegeId) {
            this.privilegeId = privilegeId;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public long getNobleId() {
            return nobleId;
        }

        public void setNobleId(long nobleId) {
            this.nobleId = nobleId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getDesUrl() {
            return desUrl;
        }

        public void setDesUrl(String desUrl) {
            this.desUrl = desUrl;
        }
    }
}
