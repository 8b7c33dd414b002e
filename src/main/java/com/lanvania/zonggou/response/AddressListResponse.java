/*
 * Model of an address list reply. Besides the inherited success flag and message, Data holds a
 * list of addresses. Each address has a contact, phone, a region split into province, city and
 * county, a street, and payout account fields. All fields are private and have getters only.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class AddressListResponse extends BaseResponse {
    /**
     * May be null, since no empty-list default is set.
     */
    private List<AddressList> Data;

    public List<AddressList> getData() {
        return Data;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * AddressListResponse.
     */
    public class AddressList {
        private int AddressId;
        private String Contacts;
        private String TelephoneNumber;
        private String Province;
        private String City;
        private String County;
        private String Street;
        private String AlipayAccount;      //支付宝账号
        private String AlipayAccountName;  //支付宝户名

        public int getAddressId() {
            return AddressId;
        }

        public String getContacts() {
            return Contacts;
        }

        public String getTelephoneNumber() {
            return TelephoneNumber;
        }

        public String getProvince() {
            return Province;
        }

        public String getCity() {
            return City;
        }

        public String getCounty() {
            return County;
        }

        public String getStreet() {
            return Street;
        }

        public String getAlipayAccount() {
            return AlipayAccount;
        }

        public String getAlipayAccountName() {
            return AlipayAccountName;
        }
    }
}
