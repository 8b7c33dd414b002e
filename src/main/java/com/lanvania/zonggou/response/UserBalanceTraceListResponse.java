/*
 * Carries one balance-history reply: the current balance under Results and one page of trace
 * entries under Data. No code here sets a field, so values arrive only through reflective JSON
 * mapping by exact field name, and a missing key leaves null or 0.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class UserBalanceTraceListResponse extends BaseResponse{
	private BalanceBean Results;
	private TraceList Data;
	public BalanceBean getResults() {
		return Results;
	}
	public TraceList getData() {
		return Data;
	}
	public class TraceList
	{
		public int PageSize;
		public int PageIndex;
		public int RecordCount;
		public int PageCount;
	    public boolean HasNextPage;
        /**
         * Reuses the key name Results with a different shape from the outer field; here it is this
         * page's list of entries.
         */
        private  List<TraceListinfo> Results;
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
		public List<TraceListinfo> getResults() {
			return Results;
		}
		
		
	}
	public class BalanceBean
	{
		String Balance;

		public String getBalance() {
			return Balance;
		}
		
	}
	public class TraceListinfo {

		private int UserId;
		private int Amount;
		private int Direction;
		private int TraceType;
		private String CreateTime;
		private int Status;
	    private int PayChannel;
	    /**
	     * Only this amount is a double; Amount is an int and Balance a String, so callers convert
	     * before comparing them.
	     */
	    private double UseBalance;
	    private String Balance;
	    
		public int getUserId() {
			return UserId;
		}
		
		public double getUseBalance() {
			return UseBalance;
		}
		public int getAmount() {
			return Amount;
		}
		public int getDirection() {
			return Direction;
		}
		public int getTraceType() {
			return TraceType;
		}
		
		public String getCreateTime() {
			return CreateTime;
		}
		public int getStatus() {
			return Status;
		}
		public String getBalance() {
			return Balance;
		}
		public int getPayChannel() {
			return PayChannel;
		}
		
	}
}
