/*
 * Carries one page of a user's order history: Data holds the paging counters and the order list,
 * while the outer Results is a plain string. No field has a setter, so values come only from
 * reflective JSON mapping by exact name, and absent keys stay null, 0 or false.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class UserOrderlistResponse extends BaseResponse{
	private String Results;
	private UserOrder Data;
	public UserOrder getData() {
		return Data;
	}
	public String getResults() {
		return Results;
	}
	public class UserOrder
	{
		/**
		 * Paging fields are public as well as exposed through getters; their order differs from
		 * the other list replies, which does not matter for name-based mapping.
		 */
		public int PageIndex;
	    public int PageSize;
	    public int PageCount;
	    public int RecordCount;
	    public boolean HasNextPage;
	    /**
	     * Inner Results is the order list, separate from the outer string Results of the same
	     * name.
	     */
	    private  List<UserOrderinfo> Results;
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
		public List<UserOrderinfo> getResults() {
			return Results;
		}
		
	}
	public class UserOrderinfo
	{
		private String NickName;
		private String HeadImage;
		private int UserId;
		private int GoodsId;
	    private String Title;
	    private String LotteryName;
	    private int PeriodId;
	    private int PeriodNo;
	    private int BuyTimes;
	    private String CreateTime;
	    /**
	     * ClientIp and ClientIpInfo are kept as separate raw strings; nothing here derives one
	     * from the other.
	     */
	    private String ClientIp;
	    private String ClientIpInfo;
	    private int FromType;
	    private String FromChannel;
	
	    
		public String getNickName() {
			return NickName;
		}
		public String getHeadImage() {
			return HeadImage;
		}
		public int getUserId() {
			return UserId;
		}
		public int getGoodsId() {
			return GoodsId;
		}
		public String getTitle() {
			return Title;
		}
		public String getLotteryName() {
			return LotteryName;
		}
		public int getPeriodId() {
			return PeriodId;
		}
		public int getPeriodNo() {
			return PeriodNo;
		}
		public int getBuyTimes() {
			return BuyTimes;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		public String getClientIp() {
			return ClientIp;
		}
		public String getClientIpInfo() {
			return ClientIpInfo;
		}
		public int getFromType() {
			return FromType;
		}
		public String getFromChannel() {
			return FromChannel;
		}
		
	}
}
