/*
 * Holds one page of goods periods. Data is a Periodlist with paging counters and a list of
 * Periodinfo rows, and Results is a separate string on the outer object. Periodinfo has the same
 * fields as the history row, but it also has a setter for every field, so code holding a row can
 * change it after it is filled. Both nested types are non-static inner classes and need an
 * enclosing PeriodlistResponse instance.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class PeriodlistResponse extends BaseResponse {
    /**
     * While this is null, getData().getResults() throws NullPointerException.
     */
    private Periodlist Data;
    /**
     * This is distinct from Periodlist.Results: it is a string here, and the row list there.
     */
    private String Results;

    public Periodlist getData() {
        return Data;
    }

    public String getResults() {
        return Results;
    }

    /**
     * Periodlist is non-static, so code outside the class can only build one through an existing
     * outer object, as response.new Periodlist().
     */
    public class Periodlist {
        /**
         * The counters are public besides having getters, so any code may read or overwrite them
         * directly.
         */
        public int PageSize;
        public int PageIndex;
        public int RecordCount;
        public int PageCount;
        public boolean HasNextPage;
        /**
         * getResults() returns this list as it is, so adding or removing elements through it
         * changes this page's contents.
         */
        private List<Periodinfo> Results;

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

        public List<Periodinfo> getResults() {
            return Results;
        }
    }

    /**
     * One row per period. The setters below let a row be built or edited in code, for example by
     * creating response.new Periodinfo() and setting the fields one by one.
     */
    public class Periodinfo {
        private int GoodsId;
        private String GoodsName;
        private String Thumbnail;
        private int TotalTimes;
        private String LotteryName;
        private int PeriodId;
        private int PeriodNo;
        private int PeriodStatus;
        /**
         * Milliseconds held as a long. An int would cap out at 2147483647 ms, about 24.8 days, so
         * the width matters if the type is changed.
         */
        private long RemainMillSeconds;
        private String AwardTime;
        /**
         * AwardNumber is also a long, while every id and count field is int.
         */
        private long AwardNumber;
        private int WinnerUserId;
        private String WinnerOrderNo;
        private String FinishedTime;
        private String WinnerNickName;
        private String WinnerHeadImage;
        private String OrderCreateTime;
        private int TotalBuyTimes;
        private String ClientIp;
        private String ClientIpInfo;


        /**
         * The setters store their argument unchecked, so negative ids or null strings are kept as
         * given.
         */
        public void setGoodsId(int goodsId) {
            GoodsId = goodsId;
        }

        public void setGoodsName(String goodsName) {
            GoodsName = goodsName;
        }

        public void setThumbnail(String thumbnail) {
            Thumbnail = thumbnail;
        }

        public void setTotalTimes(int totalTimes) {
            TotalTimes = totalTimes;
        }

        public void setLotteryName(String lotteryName) {
            LotteryName = lotteryName;
        }

        public void setPeriodId(int periodId) {
            PeriodId = periodId;
        }

        public void setPeriodNo(int periodNo) {
            PeriodNo = periodNo;
        }

        public void setPeriodStatus(int periodStatus) {
            PeriodStatus = periodStatus;
        }


        public void setAwardTime(String awardTime) {
            AwardTime = awardTime;
        }

        public void setAwardNumber(long awardNumber) {
            AwardNumber = awardNumber;
        }

        public void setWinnerUserId(int winnerUserId) {
            WinnerUserId = winnerUserId;
        }

        public void setWinnerOrderNo(String winnerOrderNo) {
            WinnerOrderNo = winnerOrderNo;
        }

        public void setFinishedTime(String finishedTime) {
            FinishedTime = finishedTime;
        }

        public void setWinnerNickName(String winnerNickName) {
            WinnerNickName = winnerNickName;
        }

        public void setWinnerHeadImage(String winnerHeadImage) {
            WinnerHeadImage = winnerHeadImage;
        }

        public void setOrderCreateTime(String orderCreateTime) {
            OrderCreateTime = orderCreateTime;
        }

        public void setClientIp(String clientIp) {
            ClientIp = clientIp;
        }

        public void setClientIpInfo(String clientIpInfo) {
            ClientIpInfo = clientIpInfo;
        }

        public void setTotalBuyTimes(int totalBuyTimes) {
            TotalBuyTimes = totalBuyTimes;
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

        public String getWinnerNickName() {
            return WinnerNickName;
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

        /**
         * This setter completes the set: with it, every field of Periodinfo has both a getter and
         * a setter.
         */
        public void setRemainMillSeconds(long remainMillSeconds) {
            RemainMillSeconds = remainMillSeconds;
        }
    }
}
