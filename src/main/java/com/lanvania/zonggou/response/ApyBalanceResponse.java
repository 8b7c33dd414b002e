/*
 * Model of a reply whose payload sits in Results rather than Data. Results holds a pay result
 * string and an order with number, total amount and creation time, all kept as strings.
 */
package com.lanvania.zonggou.response;

public class ApyBalanceResponse extends BaseResponse {
    private ApyBalance Results;

    public ApyBalance getResults() {
        return Results;
    }

    public class ApyBalance {
        private String PayResult;
        private Apyorder OrderInfo;

        public String getPayResult() {
            return PayResult;
        }

        public Apyorder getOrderInfo() {
            return OrderInfo;
        }
    }

    public class Apyorder {
        private String OrderNo;
        /**
         * The amount is kept as a string, so any arithmetic needs parsing first.
         */
        private String TotalAmount;
        private String CreateTime;

        public String getOrderNo() {
            return OrderNo;
        }

        public String getTotalAmount() {
            return TotalAmount;
        }

        public String getCreateTime() {
            return CreateTime;
        }
    }
}
