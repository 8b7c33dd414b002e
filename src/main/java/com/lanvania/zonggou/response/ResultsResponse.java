/*
 * Lists Lottery entries under Data. Each records one user's purchase into a goods period: the ids,
 * the names, how many times they bought and when the order was created.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class ResultsResponse extends BaseResponse {
    /**
     * This is null rather than an empty list when never assigned.
     */
    private List<Lottery> Data;

    public List<Lottery> getData() {
        return Data;
    }

    /**
     * Lottery is a non-static inner class, so every element is tied to an enclosing
     * ResultsResponse. OrderCreateTime is kept as an unparsed string.
     */
    public class Lottery {
        private int PeriodId;
        private int UserId;
        private int GoodsId;
        private String GoodsName;
        private String LotteryName;
        private String NickName;
        private int BuyTimes;
        private String OrderCreateTime;

        public int getPeriodId() {
            return PeriodId;
        }

        public int getUserId() {
            return UserId;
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

        public String getNickName() {
            return NickName;
        }

        public String getOrderCreateTime() {
            return OrderCreateTime;
        }

        public int getBuyTimes() {
            return BuyTimes;
        }
    }
}
