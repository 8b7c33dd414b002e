/*
 * Holds a payment reply under Results. An apyinfo gives the channel code and a result string, plus
 * an orderfo holding the order number, total amount and creation time, all as strings.
 */
package com.lanvania.zonggou.response;

public class PayResponse extends BaseResponse {
    private apyinfo Results;

    public apyinfo getResults() {
        return Results;
    }

    public class apyinfo {
        private int PayChannel;
        private String PayResult;
        private orderfo OrderInfo;

        public int getPayChannel() {
            return PayChannel;
        }

        public String getPayResult() {
            return PayResult;
        }

        public orderfo getOrderInfo() {
            return OrderInfo;
        }

        /**
         * These are nested two levels deep as non-static inner classes, so an orderfo needs an
         * enclosing apyinfo, which in turn needs a PayResponse.
         */
        public class orderfo {
            private String OrderNo;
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

}
