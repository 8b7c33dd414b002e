/*
 * Holds a list of recent winning records under Data. Each NewestWinner describes one finished
 * period: the goods, the award number and time, and the winning user and order. NewestWinner is a
 * non-static inner class, so each element is tied to an enclosing NewestWinnerResponse instance.
 * No code here assigns the fields, so a missing Data reads as null rather than as an empty list.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class NewestWinnerResponse extends BaseResponse {

    /**
     * This is null, not empty, when never assigned, so iterate only after a null check.
     */
    private List<NewestWinner> Data;

    public List<NewestWinner> getData() {
        return Data;
    }

    public class NewestWinner {

        private int PeriodId;
        private int PeriodNo;
        private String LotteryName;
        private String GoodsName;
        private int GoodsId;
        private int TotalTimes;
        private String Thumbnail;
        /**
         * AwardNumber is held as a long, while the ids and counts in this record are int.
         */
        private long AwardNumber;
        private String AwardTime;
        private int WinnerUserId;
        private String WinnerOrderNo;
        private String WinnerNickName;
        private String WinnerHeadImage;
        private String OrderCreateTime;
        /**
         * TotalBuyTimes and BuyTimes are separate int fields with separate getters, and nothing
         * here relates one to the other.
         */
        private int TotalBuyTimes;
        private String ClientIp;
        private String ClientIpInfo;
        private int BuyTimes;

        public int getPeriodId() {
            return PeriodId;
        }

        public int getPeriodNo() {
            return PeriodNo;
        }

        public long getAwardNumber() {
            return AwardNumber;
        }

        public String getAwardTime() {
            return AwardTime;
        }

        public int getGoodsId() {
            return GoodsId;
        }

        public String getWinnerOrderNo() {
            return WinnerOrderNo;
        }

        public int getWinnerUserId() {
            return WinnerUserId;
        }

        public String getLotteryName() {
            return LotteryName;
        }

        public String getThumbnail() {
            return Thumbnail;
        }

        public int getTotalTimes() {
            return TotalTimes;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public String getWinnerNickName() {
            return WinnerNickName;
        }

        public String getWinnerHeadImage() {
            return WinnerHeadImage;
        }

        public String getClientIp() {
            return ClientIp;
        }

        public String getClientIpInfo() {
            return ClientIpInfo;
        }

        public int getBuyTimes() {
            return BuyTimes;
        }

        public String getOrderCreateTime() {
            return OrderCreateTime;
        }

        public int getTotalBuyTimes() {
            return TotalBuyTimes;
        }
    }
}
