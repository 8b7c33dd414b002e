/*
 * Carries the reply to a recharge request: Results holds the pay channel, the payment parameters
 * in PayResult and the created order in OrderInfo. Values arrive only through reflective JSON
 * mapping, because nothing here assigns them.
 */
package com.lanvania.zonggou.response;

import com.google.gson.annotations.SerializedName;

public class WXRechargeResponse extends BaseResponse{
	
	private WXrechageRs Results;

	public WXrechageRs getResults() {
		return Results;
	}

	
	public class WXrechageRs
	{
		private int PayChannel;
		private WXrechageRsinfo PayResult;
		private WXrechageRsorderinfo OrderInfo;
		public int getPayChannel() {
			return PayChannel;
		}
		public WXrechageRsinfo getPayResult() {
			return PayResult;
		}
		public WXrechageRsorderinfo getOrderInfo() {
			return OrderInfo;
		}
	
		public class  WXrechageRsorderinfo
		{
			private String OrderNo; 
			/**
			 * The order total is a double, while the balance replies keep amounts as int or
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
		public  class  WXrechageRsinfo
		{
			private String appid;
			private String partnerid;
			private String prepayid;
			/**
			 * The JSON key is package, a Java keyword, so the Gson annotation maps it onto
			 * s_package.
			 */
			@SerializedName("package")
		    private String s_package = "";  
			private String noncestr;
			private String timestamp;
			private String sign;
			/**
			 * Each getter below returns the raw mapped value with no check, so any absent key
			 * comes back as null.
			 */
			private String codeurl;
			public String getAppid() {
				return appid;
			}
			public String getPartnerid() {
				return partnerid;
			}
			public String getPrepayid() {
				return prepayid;
			}
			public String getS_package() {
				return s_package;
			}
			public String getNoncestr() {
				return noncestr;
			}
			public String getTimestamp() {
				return timestamp;
			}
			public String getSign() {
				return sign;
			}
			public String getCodeurl() {
				return codeurl;
			}
		}
	}
}
