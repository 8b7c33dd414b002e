/*
 * Holds a recharge reply under Results. A Recharg carries the channel code and a result string. It
 * also holds a RechageOrderInfo with the order number, amount and time, and an AllParamsinfo with
 * a flat set of named parameters. All three nested classes are non-static inner classes declared
 * side by side, so each instance needs an enclosing RechargeResponse. Nothing here assigns the
 * fields.
 */
package com.lanvania.zonggou.response;

public class RechargeResponse extends BaseResponse {

    private Recharg Results;

    public Recharg getResults() {
        return Results;
    }

    public class Recharg {
        private int PayChannel;
        private String PayResult;
        private RechageOrderInfo OrderInfo;
        private AllParamsinfo AllParams;

        public AllParamsinfo getAllParams() {
            return AllParams;
        }

        public int getPayChannel() {
            return PayChannel;
        }

        public String getPayResult() {
            return PayResult;
        }

        public RechageOrderInfo getOrderInfo() {
            return OrderInfo;
        }
    }

    /**
     * Field names here are lower-case words joined by underscores, unlike the PascalCase fields
     * elsewhere. The getters keep the underscores, as in get_input_charset().
     */
    public class AllParamsinfo {
        private String _input_charset;
        private String body;
        private String notify_url;
        private String out_trade_no;
        private String partner;
        private int payment_type;
        private String seller_id;
        private String service;
        private String sign;
        private String sign_type;
        private String subject;
        /**
         * total_fee is a double, so an amount such as 0.1 is held as the nearest binary value
         * rather than exactly.
         */
        private double total_fee;

        public String get_input_charset() {
            return _input_charset;
        }

        public String getBody() {
            return body;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getPartner() {
            return partner;
        }

        public int getPayment_type() {
            return payment_type;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public String getService() {
            return service;
        }

        public String getSign() {
            return sign;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getSubject() {
            return subject;
        }

        public double getTotal_fee() {
            return total_fee;
        }
    }

    public class RechageOrderInfo {
        private String OrderNo;
        /**
         * TotalAmount is also a double here, whereas PayResponse keeps its TotalAmount as a
         * String.
         */
        private double TotalAmount;
        private String CreateTime;

        public String getOrderNo() {
            return OrderNo;
        }

        public double getTotalAmount() {
            return TotalAmount;
        }

        public String getCreateTime() {
            return CreateTime;
        }
    }


}
