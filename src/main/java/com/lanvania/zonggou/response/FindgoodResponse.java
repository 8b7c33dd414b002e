/*
 * Model of a goods detail reply with two payloads. Data describes the goods and one round of it:
 * name, images, counts, status, timing and winner fields. Results holds a buy count, a user id and
 * an array of numbers. FindViewActivity reads only the name and the ShowImages JSON string from
 * Data.
 */
package com.lanvania.zonggou.response;

public class FindgoodResponse extends BaseResponse {
    private Findgood Data;
    private Latest Results;

    public Findgood getData() {
        return Data;
    }

    public Latest getResults() {
        return Results;
    }

    public class Findgood {
        /**
         * GoodsId is a string here, while the activities pass goods ids as int.
         */
        private String GoodsId;
        private String GoodsName;
        private String ShowImages;   //图片地址的JSON数组字符串
        private int TotalTimes;
        private int SoldTimes;
        private int PeriodId;
        private int PeriodNo;
        /**
         * Kept as strings. CountDetailsActivity takes values of the same names as strings and
         * treats a null Number1 as not yet drawn.
         */
        private String Number1;
        private String Number2;
        private int LatestPeriodId;
        private int LatestPeriodNo;
        private int PeriodStatus;    //10进行中 20揭晓中 30已揭晓
        /**
         * A long count of milliseconds. An int would overflow for waits longer than about 24.8
         * days (2147483647 ms).
         */
        private long RemainMillSeconds;
        private String WinnerHeadImage;
        private String WinnerNickName;
        private int WinnerUserId;
        private int TotalBuyTimes;
        private String AwardTime;
        private String AwardNumber;
        private String ClientIpInfo;
        private int DefaultTimes;
        private int SeedTimes;
        private int MinTimes;
        /**
         * A string rather than a list; this class does not parse its format.
         */
        private String TimesList;

        public String getGoodsId() {
            return GoodsId;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public String getShowImages() {
            return ShowImages;
        }

        public int getTotalTimes() {
            return TotalTimes;
        }

        public int getSoldTimes() {
            return SoldTimes;
        }

        public int getPeriodId() {
            return PeriodId;
        }

        public int getPeriodNo() {
            return PeriodNo;
        }

        public String getNumber1() {
            return Number1;
        }

        public String getNumber2() {
            return Number2;
        }

        public int getLatestPeriodId() {
            return LatestPeriodId;
        }

        public int getLatestPeriodNo() {
            return LatestPeriodNo;
        }

        public int getPeriodStatus() {
            return PeriodStatus;
        }

        public long getRemainMillSeconds() {
            return RemainMillSeconds;
        }

        public String getWinnerHeadImage() {
            return WinnerHeadImage;
        }

        public String getWinnerNickName() {
            return WinnerNickName;
        }

        public int getWinnerUserId() {
            return WinnerUserId;
        }

        public int getTotalBuyTimes() {
            return TotalBuyTimes;
        }

        public String getAwardTime() {
            return AwardTime;
        }

        public String getAwardNumber() {
            return AwardNumber;
        }

        public String getClientIpInfo() {
            return ClientIpInfo;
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

    public class Latest {
        private int MyTotalBuyTimes;
        private int MyUserId;
        /**
         * May be null when absent. getMyNumbers returns the array itself, so a caller's changes
         * show in this object.
         */
        private String[] MyNumbers;

        public int getMyTotalBuyTimes() {
            return MyTotalBuyTimes;
        }

        public int getMyUserId() {
            return MyUserId;
        }

        public String[] getMyNumbers() {
            return MyNumbers;
        }
    }
}
