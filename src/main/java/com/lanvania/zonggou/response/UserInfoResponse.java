/*
 * Carries one user-profile reply, with the profile under Data and Results kept as a plain string;
 * nothing here assigns a field, so values come only from reflective JSON mapping.
 */
package com.lanvania.zonggou.response;

public class UserInfoResponse extends BaseResponse{
	private String Results;
	private UserData Data;
	public UserData getData() {
		return Data;
	}
	public String getResults() {
		return Results;
	}
	public class UserData
	{
		private String NickName;
		private int UserId;
		private String HeadImage;
		private String Integral;
		private int Status;
		private String Readme;
		/**
		 * Balance and FrozenBalance are ints here, unlike the String balance in the
		 * balance-history reply.
		 */
		private int Balance;
		private int FrozenBalance;
		public String getNickName() {
			return NickName;
		}
		public int getUserId() {
			return UserId;
		}
		public String getHeadImage() {
			return HeadImage;
		}
		public String getIntegral() {
			return Integral;
		}
		public int getStatus() {
			return Status;
		}
		public String getReadme() {
			return Readme;
		}
		public int getBalance() {
			return Balance;
		}
		public int getFrozenBalance() {
			return FrozenBalance;
		}
		
	}

}
