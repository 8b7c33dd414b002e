/*
 * Holds one page of past-period records. The outer object carries a History page in Data and a
 * separate Results string. History carries the paging counters and a list of Historyinfo rows. No
 * constructor or setter here assigns any field, so every value reads as null, 0 or false until
 * something outside the class fills it, for example by reflection.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class HistoryResponse extends BaseResponse {
    /**
     * Paged payload. While it is null, a chained call such as getData().getResults() throws
     * NullPointerException, so check it first.
     */
    private History Data;
    /**
     * This is a different field from History.Results despite the shared name: here it is a String
     * on the outer object, and there it is the row list.
     */
    private String Results;

    public History getData() {
        return Data;
    }

    public String getResults() {
        return Results;
    }

    /**
     * History is a non-static inner class, so each instance is bound to an enclosing
     * HistoryResponse. Building one by hand needs response.new History().
     */
    public class History {
        /**
         * The five paging counters are public as well as having getters, so any code can read or
         * overwrite them directly.
         */
        public int PageSize;
        public int PageIndex;
        public int RecordCount;
        public int PageCount;
        public boolean HasNextPage;
        /**
         * Rows of this page. The elements are Historyinfo, which is a sibling inner class of
         * HistoryResponse and is not nested inside History.
         */
        private List<Historyinfo> Results;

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

        public List<Historyinfo> getResults() {
            return Results;
        }
    }

    /**
     * One row per period. RemainMillSeconds and AwardNumber are long while the other numeric
     * fields are int, and times such as AwardTime stay as unparsed strings.
     */
    public class Historyinfo {
        private int GoodsId;
        private String GoodsName;
        private String Thumbnail;
        private int TotalTimes;
        private String LotteryName;
        private int PeriodId;
        private int PeriodNo;
        private int PeriodStatus;
        private long RemainMillSeconds;
        private String AwardTime;
        private long AwardNumber;
        private int WinnerUserId;
        private String WinnerOrderNo;
        private String FinishedTime;
        private String WinnerNickName;
        private String WinnerHeadImage;
        private String OrderCreateTime;
        private String ClientIp;
        private String ClientIpInfo;
        private int TotalBuyTimes;

        public String getWinnerNickName() {
            return WinnerNickName;
        }

        public int getGoodsId() {
            return GoodsId;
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

        public String getLotteryName() {
            return LotteryName;
        }

        public int getPeriodId() {
            return PeriodId;
        }

        public int getPeriodNo() {
            return PeriodNo;
        }

        public int getPeriodStatus() {
            return PeriodStatus;
        }

        public long getRemainMillSeconds() {
            return RemainMillSeconds;
        }

        public String getAwardTime() {
            return AwardTime;
        }

        public long getAwardNumber() {
            return AwardNumber;
        }

        public int getWinnerUserId() {
            return WinnerUserId;
        }

        public String getWinnerOrderNo() {
            return WinnerOrderNo;
        }

        public String getFinishedTime() {
            return FinishedTime;
        }

        public String getWinnerHeadImage() {
            return WinnerHeadImage;
        }

        public String getOrderCreateTime() {
            return OrderCreateTime;
        }

        public String getClientIp() {
            return ClientIp;
        }

        public String getClientIpInfo() {
            return ClientIpInfo;
        }

        public int getTotalBuyTimes() {
            return TotalBuyTimes;
        }
    }
}
