/*
 * Carries the reply to a pay request with the same layout as the recharge reply: a pay channel,
 * the payment parameters in PayResult and the order in OrderInfo, all under Results. Values arrive
 * only through reflective JSON mapping, since nothing here sets them.
 */
package com.lanvania.zonggou.response;

import com.google.gson.annotations.SerializedName;

public class WxPayapyResponse extends BaseResponse{

	private wxapy Results;

	public wxapy getResults() {
		return Results;
	}

	/**
	 * The inner type names differ from the recharge reply, but mapping goes by field names, so
	 * only the field names must match the JSON keys.
	 */
	public class wxapy
	{

		private int PayChannel;
		private wxapyinfo PayResult;
		private wxOrderInfo OrderInfo;
	
	
		public int getPayChannel() {
			return PayChannel;
		}


		public wxapyinfo getPayResult() {
			return PayResult;
		}


		public wxOrderInfo getOrderInfo() {
			return OrderInfo;
		}


		public class wxOrderInfo{
	
			private String OrderNo;
			/**
			 * Held as a double, so a total such as 0.01 is stored as a binary approximation.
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
		public class wxapyinfo
		{
			private String appid;
			private String partnerid;
			private String prepayid;
			@SerializedName("package")
		    private String s_package = "";  //此处由于package是java保留字段,因此此处变量名修改为s_package,并使用SerializedName注解
			private String noncestr;
			private String timestamp;
			private String sign;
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
