/*
 * Holds one page of goods search results. Data is a SearchList with paging counters and a list of
 * Searchinfo items. Each Searchinfo describes a goods period with its titles, price, purchase
 * limits and sale counts, plus an Attributesinfo of five flags. All three nested classes are
 * non-static inner classes of SearchgoodsResponse, and nothing here assigns their fields, so
 * unfilled values read as null, 0 or false.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class SearchgoodsResponse extends BaseResponse {
    private SearchList Data;
    /**
     * A separate string field. The item list lives in SearchList.Results, not here.
     */
    private String Results;

    public String getResults() {
        return Results;
    }

    public SearchList getData() {
        return Data;
    }

    public class SearchList {
        /**
         * These public counters also have getters, so they can be read or changed directly.
         */
        public int PageSize;
        public int PageIndex;
        public int RecordCount;
        public int PageCount;
        public boolean HasNextPage;
        private List<Searchinfo> Results;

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

        public List<Searchinfo> getResults() {
            return Results;
        }
    }

    public class Searchinfo {
        private int CategoryId;
        private int GoodsId;
        private int PeriodId;
        private int PeriodNo;
        private String Title;
        private String SubTitle;
        private String SubTitleColor;
        /**
         * SubTitleIsBold is read through isSubTitleIsBold(), which keeps the field's own Is.
         */
        private boolean SubTitleIsBold;
        /**
         * Price is a double, so a decimal price such as 0.1 is stored as the nearest binary value.
         */
        private double Price;
        private String Thumbnail;
        /**
         * TotalTimes, MaxTimes, MinTimes, SeedTimes, DefaultTimes, SaleTimes and SoldTimes are
         * independent int fields. Nothing in this class checks one against another, for example
         * that MinTimes does not exceed MaxTimes.
         */
        private int TotalTimes;
        private int MaxTimes;
        private int SaleTimes;   //购买记录
        private String LotteryName;
        private int MinTimes;
        private int SeedTimes;
        private int DefaultTimes;
        /**
         * TimesList is a single string, not a list, so any splitting into separate values has to
         * happen in the caller.
         */
        private String TimesList;
        private int SoldTimes;
        private String GoodsName;
        /**
         * Attributes is null when absent, so getAttributes().isNew() needs a null check first.
         */
        private Attributesinfo Attributes;

        public int getCategoryId() {
            return CategoryId;
        }

        public int getGoodsId() {
            return GoodsId;
        }

        public int getPeriodId() {
            return PeriodId;
        }

        public int getPeriodNo() {
            return PeriodNo;
        }

        public String getTitle() {
            return Title;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public String getSubTitleColor() {
            return SubTitleColor;
        }

        public boolean isSubTitleIsBold() {
            return SubTitleIsBold;
        }

        public double getPrice() {
            return Price;
        }

        public String getThumbnail() {
            return Thumbnail;
        }

        public int getTotalTimes() {
            return TotalTimes;
        }

        public int getMaxTimes() {
            return MaxTimes;
        }

        public int getSaleTimes() {
            return SaleTimes;
        }

        public String getLotteryName() {
            return LotteryName;
        }

        public int getMinTimes() {
            return MinTimes;
        }

        public int getSeedTimes() {
            return SeedTimes;
        }

        public int getDefaultTimes() {
            return DefaultTimes;
        }

        public String getTimesList() {
            return TimesList;
        }

        public int getSoldTimes() {
            return SoldTimes;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public Attributesinfo getAttributes() {
            return Attributes;
        }
    }

    /**
     * The getter names drop the Is prefix of the fields, so IsHost is read through isHost() and
     * IsSole through isSole().
     */
    public class Attributesinfo {
        private boolean IsHost;
        private boolean IsNew;
        private boolean IsPurchase;
        private boolean IsRecommend;
        private boolean IsSole;

        public boolean isHost() {
            return IsHost;
        }

        public boolean isSole() {
            return IsSole;
        }

        public boolean isNew() {
            return IsNew;
        }

        public boolean isPurchase() {
            return IsPurchase;
        }

        public boolean isRecommend() {
            return IsRecommend;
        }
    }
}
