/*
 * Holds one page of a goods list: the inherited BaseResponse fields plus a Data object with paging
 * counters and the list of items. Every class here has getters only and no setters, so whatever
 * builds these objects has to write the fields directly, and renaming a field can break that
 * mapping.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class GetgoodslistResponse extends BaseResponse {
    private ShopList Data;

    public ShopList getData() {
        return Data;
    }

    /**
     * ShopList is a non-static inner class, so each instance belongs to an enclosing
     * GetgoodslistResponse.
     */
    public class ShopList {
        public int PageSize;
        public int PageIndex;
        public int RecordCount;
        public int PageCount;
        public boolean HasNextPage;
        /**
         * Stays null if never filled in; getResults returns this same list object, so a caller
         * that changes it changes this response.
         */
        private List<Shopinfo> Results;

        public int getPageSize() {
            return PageSize;
        }

        public int getPageIndex() {
            return PageIndex;
        }

        public int getRecordCount() {
            return RecordCount;
        }

        public int getPageCount() {
            return PageCount;
        }

        public boolean isHasNextPage() {
            return HasNextPage;
        }

        public List<Shopinfo> getResults() {
            return Results;
        }
    }

    /**
     * Shopinfo is also a non-static inner class, with one instance for each entry of Results.
     */
    public class Shopinfo {
        private int GoodsId;
        private int PeriodId;   //当前进行中的期号ID
        private String GoodsName;
        private String Thumbnail;
        private int TotalTimes;
        private int SoldTimes;
        private int DefaultTimes;
        private int SeedTimes;
        private int MinTimes;
        /**
         * Kept as one raw String; any splitting into separate values is left to callers.
         */
        private String TimesList;

        public int getGoodsId() {
            return GoodsId;
        }

        public int getPeriodId() {
            return PeriodId;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public String getThumbnail() {
            return Thumbnail;
        }

        public int getTotalTimes() {
            return TotalTimes;
        }

        public int getSoldTimes() {
            return SoldTimes;
        }

        public int getDefaultTimes() {
            return DefaultTimes;
        }

        public int getSeedTimes() {
            return SeedTimes;
        }

        public int getMinTimes() {
            return MinTimes;
        }

        public String getTimesList() {
            return TimesList;
        }
    }
}
