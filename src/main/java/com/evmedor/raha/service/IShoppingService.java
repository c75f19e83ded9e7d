/*
 * Declares the shop calls: counting, paging and filtering commodities by category, hot status or
 * user, pricing and totalling an order, buying for a target toSsId and listing good ids. Each
 * result reaches the caller through a ResultCallback, and GoodIdBean is the payload for
 * getGoodIds.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ResultDomain;
import com.evmedor.raha.domain.ShoppingCommodityDomain;

import java.io.Serializable;
import java.util.List;

public interface IShoppingService {

    void getCommodityCount(long ssId, ResultCallback<Integer> callback);

    void getCommodityPage(int offset, int count, ResultCallback<List<ShoppingCommodityDomain>> callback);

    /**
     * timeStamp is passed as a plain String. The outcome comes back as a ResultDomain rather than a
     * bare value.
     */
    void purchaseCommodity(long toSsId, long commodityId, int num, String timeStamp, ResultCallback<ResultDomain> callback);

    /**
     * Takes page as well as offset and count, unlike getCommodityPage and getCommodityByCategory,
     * which page by offset and count alone.
     */
    void getCommodities(int classify, int page, int offset, int count, ResultCallback<List<ShoppingCommodityDomain>> callback);

    void getCommodityByCategory(int classify, int offset, int count, ResultCallback<List<ShoppingCommodityDomain>> callback);

    /**
     * Prices arrive as a Long here and as a long in GoodIdBean, so amounts are whole numbers.
     */
    void getCommodityPrice(long commodityId, int num, int payType, ResultCallback<Long> callback);

    void getHotCommodities(int classify, int offset, int count, ResultCallback<List<ShoppingCommodityDomain>> callback);

    void getGoodIds(int offset, int count, ResultCallback<List<GoodIdBean>> callback);

    void getCommodityTotal(long commodityId, int action, int num, ResultCallback<Long> callback);

    void getCommodityList(long ssId, int classify, int offset, int count,
                          ResultCallback<List<ShoppingCommodityDomain>> callback);

    /**
     * goodNumber is a String, so its characters, leading zeros included, are kept as sent; id and
     * price are primitive longs that read 0 when unset.
     */
    class GoodIdBean implements Serializable {
        private String goodNumber;
        private long id;
        private long price;

        public String getGoodNumber() {
            return goodNumber;
        }

        public long getId() {
            return id;
        }

        public long getPrice() {
            return price;
        }

        public void setGoodNumber(String goodNumber) {
            this.goodNumber = goodNumber;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setPrice(long price) {
            this.price = price;
        }
    }
}
