/*
 * Model of a reply whose Data holds one record: address text, contact name, phone and creation
 * time, all as strings with getters only. Data is null unless set.
 */
package com.lanvania.zonggou.response;

public class ApplyGoodsDetailResponse extends BaseResponse {
    private ApplyGoodsDetail Data;

    public ApplyGoodsDetail getData() {
        return Data;
    }

    public class ApplyGoodsDetail {
        /**
         * A single combined address string, unlike the split region fields of AddressListResponse.
         */
        private String AddressInfo;
        private String Contacts;
        private String TelephoneNumber;
        private String CreateTime;

        public String getAddressInfo() {
            return AddressInfo;
        }

        public String getContacts() {
            return Contacts;
        }

        public String getTelephoneNumber() {
            return TelephoneNumber;
        }

        public String getCreateTime() {
            return CreateTime;
        }
    }
}
