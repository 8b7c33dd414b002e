/*
 * Holds one page of purchase orders. Data is an Orderlist with paging counters and a list of
 * Orderlistinfo rows, each recording which user bought how many times into which goods period.
 * Both nested types are non-static inner classes, so every instance is bound to an enclosing
 * OrderlistResponse. Nothing here assigns the fields, so they stay null, 0 or false until filled
 * from outside.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class OrderlistResponse extends BaseResponse {
    private Orderlist Data;
    private String Results;

    public Orderlist getData() {
        return Data;
    }

    public class Orderlist {
        /**
         * These counters are public as well as behind getters, so they can be written directly.
         */
        public int PageSize;
        public int PageIndex;
        public int RecordCount;
        public int PageCount;
        public boolean HasNextPage;
        /**
         * Row list, null when absent. Its elements are the sibling inner class Orderlistinfo.
         */
        private List<Orderlistinfo> Results;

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

        public List<Orderlistinfo> getResults() {
            return Results;
        }
    }

    public class Orderlistinfo {
        private int UserId;
        private String NickName;
        private String HeadImage;
        private int GoodsId;
        private String GoodsName;
        private String LotteryName;
        private String OrderNo;
        private int PeriodId;
        private int PeriodNo;
        /**
         * BuyTimes is the count for this single order, and this row has no running-total field.
         */
        private int BuyTimes;
        private String CreateTime;
        private String ClientIp;
        private String ClientIpInfo;

        public int getUserId() {
            return UserId;
        }

        public String getNickName() {
            return NickName;
        }

        public String getHeadImage() {
            return HeadImage;
        }

        public int getGoodsId() {
            return GoodsId;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public String getLotteryName() {
            return LotteryName;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        public int getPeriodId() {
            return PeriodId;
        }

        public int getBuyTimes() {
            return BuyTimes;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getClientIp() {
            return ClientIp;
        }

        public String getClientIpInfo() {
            return ClientIpInfo;
        }

        public int getPeriodNo() {
            return PeriodNo;
        }
    }
}
