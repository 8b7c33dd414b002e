/*
 * Carries one page of a user's participation records: Data holds the paging counters and the
 * record list, and the outer Results is a plain string. Each record combines the user's own buying
 * total with the period's progress, its winner and its delivery state. No field has a setter, so
 * values come only from reflective JSON mapping by exact field name, and any missing key leaves
 * null, 0 or false.
 */
package com.lanvania.zonggou.response;

import java.util.List;

//get userRecord
public class UserRecordResponse extends BaseResponse {
	private String Results;
	private UserRecord Data;
	public UserRecord getData() {
		return Data;
	}
	public String getResults() {
		return Results;
	}
	public class UserRecord
	{
		public int PageSize;
		public int PageIndex;
		public int RecordCount;
		public int PageCount;
	    public boolean HasNextPage;
        /**
         * Holds this page's records under the same key name as the outer string Results.
         */
        private List<UserRecordinfo> Results;
		public int getPageSize() {
			return PageSize;
		}
		public int getPageIndex() {
			return PageIndex;
		}
		public int getRecordCount() {
			return RecordCount;
		}
		public int getPageCount() {
			return PageCount;
		}
		public boolean isHasNextPage() {
			return HasNextPage;
		}
		public List<UserRecordinfo> getResults() {
			return Results;
		}
		
		
	}
	public class UserRecordinfo {

		private int UserId;
		private int GoodsId;
		private int PeriodId;
		private int SumBuyTimes;
		private String GoodsName;
		private String Thumbnail;
		private String LotteryName;
		private int PeriodStatus;
		private int PeriodNo;
		private int WinnerUserId;
		private String WinnerOrderNo;
		private String AwardNumber;
		private String AwardTime;
		private String WinnerNickName;
		private String WinnerHeadImage;
		/**
		 * Unlike the user's own SumBuyTimes, the winner's total is held as a String.
		 */
		private String WinnerSumBuyTimes;
		/**
		 * Both counters are stored as received; no method here derives a remainder or progress
		 * from them.
		 */
		private int TotalTimes;
		private int SoldTimes;
		private String FinishedTime;
		/**
		 * A long rather than an int, so a millisecond count is not cut off past about 24.8 days,
		 * the int limit of 2^31 - 1 ms.
		 */
		private long  RemainMillSeconds;
		private int LogisticsStatus;
		private String  ExpressNo;
		private int SignStatus;
		/**
		 * AddressId and GoodsType are ints, so a missing key reads as 0 rather than null.
		 */
		private int  AddressId;
		private int  GoodsType;
		private String   WinnerOrderCreateTime;
		public String getWinnerSumBuyTimes() {
			return WinnerSumBuyTimes;
		}
		public String getWinnerOrderCreateTime() {
			return WinnerOrderCreateTime;
		}
		public int getAddressId() {
			return AddressId;
		}
		public int getGoodsType() {
			return GoodsType;
		}
		public int getUserId() {
			return UserId;
		}
		public int getGoodsId() {
			return GoodsId;
		}
		public int getPeriodId() {
			return PeriodId;
		}
		public int getSumBuyTimes() {
			return SumBuyTimes;
		}
		public String getGoodsName() {
			return GoodsName;
		}
		public String getThumbnail() {
			return Thumbnail;
		}
		public String getLotteryName() {
			return LotteryName;
		}
		public int getPeriodStatus() {
			return PeriodStatus;
		}
		public int getPeriodNo() {
			return PeriodNo;
		}
		public int getWinnerUserId() {
			return WinnerUserId;
		}
		public String getWinnerOrderNo() {
			return WinnerOrderNo;
		}
		public String getAwardNumber() {
			return AwardNumber;
		}
		public String getAwardTime() {
			return AwardTime;
		}
		public String getWinnerNickName() {
			return WinnerNickName;
		}
		public String getWinnerHeadImage() {
			return WinnerHeadImage;
		}
		
		public int getTotalTimes() {
			return TotalTimes;
		}
		public int getSoldTimes() {
			return SoldTimes;
		}
		public String getFinishedTime() {
			return FinishedTime;
		}
		public long getRemainMillSeconds() {
			return RemainMillSeconds;
		}
		public int getLogisticsStatus() {
			return LogisticsStatus;
		}
		public String getExpressNo() {
			return ExpressNo;
		}
		public int getSignStatus() {
			return SignStatus;
		}

	}
}
