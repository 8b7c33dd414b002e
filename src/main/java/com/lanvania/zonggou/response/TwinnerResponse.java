/*
 * Holds a single winner record under Data, plus a separate Results string. A winner describes one
 * finished period: its goods, the award number and time, and the winning user, order and client
 * address. winner is a non-static inner class, so it exists only inside a TwinnerResponse
 * instance, and no code here assigns its fields.
 */
package com.lanvania.zonggou.response;

public class TwinnerResponse extends BaseResponse {

    /**
     * This is null until assigned, so check what getData() returns before using it.
     */
    private winner Data;
    private String Results;

    public winner getData() {
        return Data;
    }

    public String getResults() {
        return Results;
    }

    public class winner {
        private int PeriodId;
        private int PeriodNo;
        private String LotteryName;
        private String GoodsName;
        private int GoodsId;
        private int TotalTimes;
        private String Thumbnail;
        /**
         * AwardNumber is a long, as in the other winner records, while the ids stay int.
         */
        private long AwardNumber;
        private String AwardTime;
        private int WinnerUserId;
        private String WinnerOrderNo;
        private String WinnerNickName;
        private String WinnerHeadImage;
        private String OrderCreateTime;
        /**
         * TotalBuyTimes is a String here, while NewestWinner holds the same-named field as an int.
         * Callers who want a number must parse it and handle null.
         */
        private String TotalBuyTimes;
        private String ClientIp;
        private String ClientIpInfo;
        private int BuyTimes;

        public int getGoodsId() {
            return GoodsId;
        }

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

        public String getWinnerOrderNo() {
            return WinnerOrderNo;
        }

        public int getWinnerUserId() {
            return WinnerUserId;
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

        public String getTotalBuyTimes() {
            return TotalBuyTimes;
        }
    }
}
