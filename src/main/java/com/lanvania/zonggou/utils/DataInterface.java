/*
 * Wraps each remote shop API action in a static method that returns a typed response object. Every
 * call follows one sequence: build the endpoint URL with its ActionName, create a new HttpUtil for
 * it, call initParams, add the named parameters, then call get or post with the response class to
 * map the reply into. Most POST methods that take a session id first URL-decode it, while GET
 * methods send it as passed. No fields are kept between calls, so each request is built from its
 * arguments plus, for the head-image upload, the shared Constant.SESSIONID.
 */
package com.lanvania.zonggou.utils;

import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.AddOrUpdateResponse;
import com.lanvania.zonggou.response.AddressListResponse;
import com.lanvania.zonggou.response.ApplyGoodsDetailResponse;
import com.lanvania.zonggou.response.ApplyGoodsResponse;
import com.lanvania.zonggou.response.ApyBalanceResponse;
import com.lanvania.zonggou.response.BannerlistResponse;
import com.lanvania.zonggou.response.ClassListResponse;
import com.lanvania.zonggou.response.ConfigResponse;
import com.lanvania.zonggou.response.DeleteAddressResponse;
import com.lanvania.zonggou.response.FeedbackResponse;
import com.lanvania.zonggou.response.FindgoodResponse;
import com.lanvania.zonggou.response.FirstGoodsResponse;
import com.lanvania.zonggou.response.GetgoodslistResponse;
import com.lanvania.zonggou.response.HistoryResponse;
import com.lanvania.zonggou.response.Loginresponse;
import com.lanvania.zonggou.response.MessAuthCodeResponse;
import com.lanvania.zonggou.response.NewestWinnerResponse;
import com.lanvania.zonggou.response.NoticeResponse;
import com.lanvania.zonggou.response.NumberResponse;
import com.lanvania.zonggou.response.OrderlistResponse;
import com.lanvania.zonggou.response.PayResponse;
import com.lanvania.zonggou.response.PeriodlistResponse;
import com.lanvania.zonggou.response.RechargeResponse;
import com.lanvania.zonggou.response.RegisterResponse;
import com.lanvania.zonggou.response.ResultsResponse;
import com.lanvania.zonggou.response.SearchgoodsResponse;
import com.lanvania.zonggou.response.TwinnerResponse;
import com.lanvania.zonggou.response.UpdateNickNameResponse;
import com.lanvania.zonggou.response.UpdatePasswordResponse;
import com.lanvania.zonggou.response.UpgradeResponseResponse;
import com.lanvania.zonggou.response.UploadHeadImageResponse;
import com.lanvania.zonggou.response.UserBalanceTraceListResponse;
import com.lanvania.zonggou.response.UserDetailsResponse;
import com.lanvania.zonggou.response.UserInfoResponse;
import com.lanvania.zonggou.response.UserOrderlistResponse;
import com.lanvania.zonggou.response.UserRecordResponse;
import com.lanvania.zonggou.response.UserWinRecordResponse;
import com.lanvania.zonggou.response.WXRechargeResponse;
import com.lanvania.zonggou.response.WxPayapyResponse;

import java.io.File;
import java.net.URLDecoder;

/**
 * Holds only static methods and no instance fields, so callers never create it. Each method builds
 * its own HttpUtil, so parameters from one request cannot leak into another. Parameter keys are
 * sent exactly as spelled, for example "SessionId" in some methods and "sessionId" in others, so
 * renaming a key changes the request the server sees.
 */
public class DataInterface {

	/**
	 * 获取手机验证码
	 */
	public static MessAuthCodeResponse getAuthCode(String mobile) {
		// Posts only the mobile number. The server action is the SMS sender, and its reply is
		// mapped into MessAuthCodeResponse.
		String messAuthCodeUri = "https://api.shop-service.example/app/?ActionName=Msg.Post.SendSms";
		HttpUtil httpUtil = new HttpUtil(messAuthCodeUri);
		httpUtil.initParams();
		httpUtil.addParam("Mobile", mobile);
		return httpUtil.post(MessAuthCodeResponse.class);

	}

	/**
	 * 注册
	 * */
	public static RegisterResponse register(String Mobile, String VerifyCode,
			String Password, String Inviter, int FromType, String FromChannel) {
		String registerUri = "https://api.shop-service.example/app/?ActionName=User.Post.Register";
		HttpUtil httpUtil = new HttpUtil(registerUri);
		// Parameter building is wrapped so that an exception is printed rather than thrown. The
		// request is still posted afterwards with whatever parameters were added before the
		// failure.
		try {
			httpUtil.initParams();
			httpUtil.addParam("Mobile", Mobile);
			httpUtil.addParam("VerifyCode", VerifyCode);
			httpUtil.addParam("Password", Password);
			httpUtil.addParam("Inviter", Inviter);
		} catch (Exception e) {
			// Execution continues past this point, so a failure while adding parameters still ends
			// in a post call rather than an exception to the caller.
			e.printStackTrace();
		}
		return httpUtil
				.post(RegisterResponse.class);
	}

	/**
	 * 登陆
	 * */
	public static Loginresponse loging(String Mobile, String Password) {
		// Sends mobile and password as POST parameters. The caller reads the login outcome, such
		// as any session id, from the Loginresponse.
		String loginUri = "https://api.shop-service.example/app/?ActionName=User.Post.Login";//登录URL
		HttpUtil httpUtil = new HttpUtil(loginUri);
		httpUtil.initParams();
		httpUtil.addParam("Mobile", Mobile);
		httpUtil.addParam("Password", Password);
		return httpUtil.post(Loginresponse.class);

	}

	/**
	 * 个人中心
	 * */
	public static UserInfoResponse mycenterResponse(String sessionId) {
		// A GET request that passes the session id unchanged. Unlike the POST methods below, it
		// does not URL-decode it first.
		String mycenteUri = "https://api.shop-service.example/app/?ActionName=User.Get.UserInfo";//个人中心URL
		HttpUtil httpUtil = new HttpUtil(mycenteUri);
		httpUtil.initParams();
		httpUtil.addParam("sessionId", sessionId);
		return httpUtil.get(UserInfoResponse.class);

	}

	/**
	 * 中奖和夺宝记录
	 * */
	public static UserRecordResponse userRecordResponse(int status,
			int pageIndex, String SessionId) {
		// The status, page index and session id are all sent, including a status of 0. Compare
		// userDetailsResponse, which hits the same action but leaves status out when it is 0.
		String recordUri = "https://api.shop-service.example/app/?ActionName=User.Get.UserRecord";//夺宝和中奖记录URL
		HttpUtil httpUtil = new HttpUtil(recordUri);
		httpUtil.initParams();
		httpUtil.addParam("status", status);
		httpUtil.addParam("pageIndex", pageIndex);
		httpUtil.addParam("SessionId", SessionId);
		return httpUtil.get(UserRecordResponse.class);

	}

	/**
	 * 中奖记录
	 * */
	public static UserWinRecordResponse userWinRecordResponse(int pageIndex,
			int userId, String SessionId) {
		// Sends the page index, the user id and the session id to the win-record action as a GET
		// request.
		String WinRecordUri = "https://api.shop-service.example/app/?ActionName=User.Get.UserWinRecord";
		HttpUtil httpUtil = new HttpUtil(WinRecordUri);
		httpUtil.initParams();
		httpUtil.addParam("pageIndex", pageIndex);
		httpUtil.addParam("userId", userId);
		httpUtil.addParam("SessionId", SessionId);
		return httpUtil
				.get(UserWinRecordResponse.class);

	}

	/**
	 * 地址列表
	 * */
	public static AddressListResponse addressListResponse(String sessionId) {
		// Only the session id is sent, so the server picks whose addresses to list from the
		// session alone.
		String AddressUri = "https://api.shop-service.example/app/?ActionName=User.Get.AddressList";
		HttpUtil httpUtil = new HttpUtil(AddressUri);
		httpUtil.initParams();
		httpUtil.addParam("sessionId", sessionId);
		return httpUtil.get(AddressListResponse.class);

	}

	/**
	 * 添加或修改地址
	 * */
	public static AddOrUpdateResponse addOrUpdateResponse(int AddressId,
			String Contacts, String TelephoneNumber, String Province,
			String City, String County, String Street, String ZipCode,
			String alipayAccount, String alipayAccountName, String sessionId) {
		// URLDecoder turns %XX sequences into characters and '+' into a space, so "a%2Bb" becomes
		// "a+b" and "a+b" becomes "a b". If decoding throws, the assignment never happens and the
		// original value is sent unchanged.
		try {
			sessionId = URLDecoder.decode(sessionId, "utf-8");
		} catch (Exception e) {
		}
		String AddOrUpdateUri = "https://api.shop-service.example/app/?ActionName=User.Post.Address.AddOrUpdate";
		HttpUtil httpUtil = new HttpUtil(AddOrUpdateUri);
		httpUtil.initParams();
		// AddressId is sent as given, so the server, not this method, tells an add from an update.
		// Every address field is added even when it is null or empty.
		httpUtil.addParam("AddressId", AddressId);
		httpUtil.addParam("Contacts", Contacts);
		httpUtil.addParam("TelephoneNumber", TelephoneNumber);
		httpUtil.addParam("Province", Province);
		httpUtil.addParam("City", City);
		httpUtil.addParam("County", County);
		httpUtil.addParam("Street", Street);
		httpUtil.addParam("ZipCode", ZipCode);
		httpUtil.addParam("alipayAccount", alipayAccount);
		httpUtil.addParam("alipayAccountName", alipayAccountName);
		httpUtil.addParam("sessionId", sessionId);
		return httpUtil.post(AddOrUpdateResponse.class);

	}

	/**
	 * 删除地址
	 * */
	public static DeleteAddressResponse deleteResponse(String addressIds,
			String sessionId) {
		try {
			// Same decode-then-fall-back step as in the other POST methods. A value that cannot be
			// decoded is sent as passed.
			sessionId = URLDecoder.decode(sessionId, "utf-8");
		} catch (Exception e) {
		}
		String DeleteAddressUri = "https://api.shop-service.example/app/?ActionName=User.Post.Address.Delete";
		HttpUtil httpUtil = new HttpUtil(DeleteAddressUri);
		httpUtil.initParams();
		// addressIds is a single string passed through untouched. Any joining of several ids into
		// it must be done by the caller.
		httpUtil.addParam("addressIds", addressIds);
		httpUtil.addParam("sessionId", sessionId);
		return httpUtil
				.post(DeleteAddressResponse.class);
	}

	/**
	 * 上传头像
	 * */
	public static UploadHeadImageResponse uploadHeadImageResponse(File file) {
		// The session id is concatenated into the query string from Constant.SESSIONID when the
		// method runs, not added as a parameter. So it must be set before this call; if it is
		// null, the literal text "null" ends up in the URL.
		String UploadHeadImageUri = "https://api.shop-service.example/app/?ActionName="
				+ "User.Post.UploadHeadImage&sessionId=" + Constant.SESSIONID;
		FileUploadUtlis fileUploadUtlis = new FileUploadUtlis(
				UploadHeadImageUri);
		// FileUploadUtlis is used instead of HttpUtil because the request carries the file itself.
		// It is given to post together with the response class.
		fileUploadUtlis.initParams();
		return fileUploadUtlis.post(file,
				UploadHeadImageResponse.class);

	}

	/**
	 * 交易明细
	 * */
	public static UserBalanceTraceListResponse userBalanceTraceListResponse(
			int pageIndex, String sessionId) {
		// Sends the page index and the session id, undecoded, to the balance-trace action as a GET
		// request.
		String UserBalanceTraceUri = "https://api.shop-service.example/app/?ActionName="
				+ "User.Get.UserBalanceTraceList";
		HttpUtil httpUtil = new HttpUtil(UserBalanceTraceUri);
		httpUtil.initParams();
		httpUtil.addParam("pageIndex", pageIndex);
		httpUtil.addParam("sessionId", sessionId);
		return httpUtil
				.get(UserBalanceTraceListResponse.class);

	}

	/**
	 * 个人中心修改密码
	 * */
	public static UpdatePasswordResponse updatePasswordResponse(
			String oldPassword, String newPassword, String sessionId) {
		try {
			// The session id is decoded before posting, the same as in the other account-changing
			// calls. The old and new passwords are sent as given.
			sessionId = URLDecoder.decode(sessionId, "utf-8");
		} catch (Exception e) {
		}
		String updatePasswordUri = "https://api.shop-service.example/app/?ActionName=User.Post.UpdatePassword";
		HttpUtil httpUtil = new HttpUtil(updatePasswordUri);
		httpUtil.initParams();
		httpUtil.addParam("oldPassword", oldPassword);
		httpUtil.addParam("newPassword", newPassword);
		httpUtil.addParam("sessionId", sessionId);
		return httpUtil
				.post(UpdatePasswordResponse.class);
	}

	/**
	 * 取分类列表
	 * */
	public static ClassListResponse getcategorylist(int ParentId) {
		// ParentId is always sent, including 0. How a value of 0 is treated is up to the server.
		String categorylistUri = "https://api.shop-service.example/app/?ActionName=Goods.Get.CategoryList";
		HttpUtil httpUtil = new HttpUtil(categorylistUri);
		httpUtil.initParams();
		httpUtil.addParam("ParentId", ParentId);
		return httpUtil.get(ClassListResponse.class);

	}

	/***
	 * 获取首次进入商品列表
	 * */
	public static FirstGoodsResponse firstGoodsResponse(int CategoryId,
			int PageIndex, int PageSize, String SortType) {

		// Same GoodsList action as getgoodslist, but CategoryId is sent even when it is 0, and no
		// brand filter is possible.
		String goodslistUri = "https://api.shop-service.example/app/?ActionName=Goods.Get.GoodsList";
		HttpUtil httpUtil = new HttpUtil(goodslistUri);
		httpUtil.initParams();
		httpUtil.addParam("CategoryId", CategoryId);
		httpUtil.addParam("PageIndex", PageIndex);
		httpUtil.addParam("PageSize", PageSize);
		httpUtil.addParam("SortType", SortType);
		return httpUtil.get(FirstGoodsResponse.class);

	}

	/***
	 * 获取商品列表
	 * */
	public static GetgoodslistResponse getgoodslist(int CategoryId,
			int brandId, int PageIndex, int PageSize, String SortType) {

		String goodslistUri = "https://api.shop-service.example/app/?ActionName=Goods.Get.GoodsList";
		HttpUtil httpUtil = new HttpUtil(goodslistUri);
		httpUtil.initParams();
		// 分类和品牌为0时不传
		if (CategoryId != 0) {
			httpUtil.addParam("CategoryId", CategoryId);
		}

		// Because of the checks above, getgoodslist(0, 5, 1, 20, s) sends brandId=5, PageIndex=1,
		// PageSize=20 and SortType=s, with no CategoryId.
		if (brandId != 0) {
			httpUtil.addParam("brandId", brandId);
		}
		// Paging and sort parameters are always added, whichever filters were left out.
		httpUtil.addParam("PageIndex", PageIndex);
		httpUtil.addParam("PageSize", PageSize);
		httpUtil.addParam("SortType", SortType);
		return httpUtil.get(GetgoodslistResponse.class);

	}

	/***
	 * 获取首页搜索商品列表
	 * */

	public static SearchgoodsResponse searchgood(String Keyword, int PageIndex,
			int PageSize, String SortType) {

		// Unlike the other Goods.Get actions, search is sent with post. The keyword goes as a body
		// parameter and is not encoded here.
		String searchUri = "https://api.shop-service.example/app/?ActionName=Goods.Get.Search";
		HttpUtil httpUtil = new HttpUtil(searchUri);
		httpUtil.initParams();
		httpUtil.addParam("Keyword", Keyword);
		httpUtil.addParam("PageIndex", PageIndex);
		httpUtil.addParam("PageSize", PageSize);
		httpUtil.addParam("SortType", SortType);
		return httpUtil.post(SearchgoodsResponse.class);

	}

	/**
	 * 获取单件商品详情
	 */
	public static FindgoodResponse findgoodResponse(int GoodsId, int PeriodId,
			int isLatest, String sessionId) {
		// All four values are sent as given, including the session id, which is not decoded
		// because this is a GET request.
		String findgoodUri = "https://api.shop-service.example/app/?ActionName=Goods.Get.MinGoodsDetail";
		HttpUtil httpUtil = new HttpUtil(findgoodUri);
		httpUtil.initParams();
		httpUtil.addParam("GoodsId", GoodsId);
		httpUtil.addParam("PeriodId", PeriodId);
		httpUtil.addParam("isLatest", isLatest);
		httpUtil.addParam("sessionId", sessionId);
		return httpUtil.get(FindgoodResponse.class);

	}

	/**
	 * 获取单件商品下单列表
	 */
	public static OrderlistResponse orderlistResponse(int GoodsId,
			long PeriodId, int PageIndex, int PageSize) {
		// PeriodId is a long here, while most other methods take it as an int, so the caller's
		// value is passed without narrowing.
		String orderlistUri = "https://api.shop-service.example/app/?ActionName=Order.Get.OrderList";
		HttpUtil httpUtil = new HttpUtil(orderlistUri);
		httpUtil.initParams();
		httpUtil.addParam("GoodsId", GoodsId);
		httpUtil.addParam("PeriodId", PeriodId);
		httpUtil.addParam("PageIndex", PageIndex);
		httpUtil.addParam("PageSize", PageSize);
		return httpUtil.get(OrderlistResponse.class);

	}

	/**
	 * 中奖结果
	 * */
	public static ResultsResponse resultsResponse(int goodsId, int periodId) {
		// Asks for the lottery result of one goods period using the goods id and the period id.
		String ResultsUri = "https://api.shop-service.example/app/?ActionName=Lottery.Get.Results";
		HttpUtil httpUtil = new HttpUtil(ResultsUri);
		httpUtil.initParams();
		httpUtil.addParam("goodsId", goodsId);
		httpUtil.addParam("periodId", periodId);
		return httpUtil.get(ResultsResponse.class);

	}

	/**
	 * 历史记录
	 * */
	public static HistoryResponse historyResponse(int goodsId, int pageIndex,
			int pageSize) {
		// Pages through earlier periods of one goods item with the given page index and page size.
		String historyUri = "https://api.shop-service.example/app/?ActionName=Lottery.Get.History";
		HttpUtil httpUtil = new HttpUtil(historyUri);
		httpUtil.initParams();
		httpUtil.addParam("goodsId", goodsId);
		httpUtil.addParam("pageIndex", pageIndex);
		httpUtil.addParam("pageSize", pageSize);
		return httpUtil.get(HistoryResponse.class);

	}

	/**
	 * 最新的一期列表
	 * */

	public static PeriodlistResponse periodlistResponse(int PageIndex,
			int PageSize) {
		// Fetches the newest periods page by page; it needs no session or goods id.
		String periodlistUri = "https://api.shop-service.example/app/?ActionName=Lottery.Get.Latest";
		HttpUtil httpUtil = new HttpUtil(periodlistUri);
		httpUtil.initParams();
		httpUtil.addParam("PageIndex", PageIndex);
		httpUtil.addParam("PageSize", PageSize);
		return httpUtil.get(PeriodlistResponse.class);

	}

	/**
	 * 中奖者详情
	 * */
	public static TwinnerResponse twinnerResponse(int GoodsId, int PeriodId) {
		// Looks up the winner of one period by goods id and period id.
		String twinnerUri = "https://api.shop-service.example/app/?ActionName=Lottery.Get.Winner";
		HttpUtil httpUtil = new HttpUtil(twinnerUri);
		httpUtil.initParams();
		httpUtil.addParam("GoodsId", GoodsId);
		httpUtil.addParam("PeriodId", PeriodId);
		return httpUtil.get(TwinnerResponse.class);

	}

	/**
	 * 首页幻灯片
	 */
	public static BannerlistResponse bannerlist() {
		// No parameters are added after initParams, so the request carries only the action name in
		// the URL.
		String banneUri = "https://api.shop-service.example/app/?ActionName=Home.Get.Banner";
		HttpUtil httpUtil = new HttpUtil(banneUri);
		httpUtil.initParams();
		return httpUtil.get(BannerlistResponse.class);

	}

	/**
	 * 最近揭晓的商品
	 * */
	public static NewestWinnerResponse newestWinnerResponse(int pageSize,
			String lastTime) {
		// lastTime is passed as a string as given. The caller supplies the cursor, and this method
		// does not format or check it.
		String NewestWinnerUri = "https://api.shop-service.example/app/?ActionName=Home.Get.NewestWinner";
		HttpUtil httpUtil = new HttpUtil(NewestWinnerUri);
		httpUtil.initParams();
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("lastTime", lastTime);
		return httpUtil
				.get(NewestWinnerResponse.class);

	}

	/**
	 * 获取夺宝记录
	 * */

	public static UserOrderlistResponse userOrderlistResponse(String SessionId,
			int PageIndex, int PageSize) {
		// This ActionName is a single word rather than the dotted Module.Method.Name form that the
		// other endpoints use.
		String orderlistUri = "https://api.shop-service.example/app/?ActionName=getuserorderlist";
		HttpUtil httpUtil = new HttpUtil(orderlistUri);
		httpUtil.initParams();
		httpUtil.addParam("SessionId", SessionId);
		httpUtil.addParam("PageIndex", PageIndex);
		httpUtil.addParam("PageSize", PageSize);
		return httpUtil
				.get(UserOrderlistResponse.class);

	}

	/**
	 * 付款
	 * */
	public static PayResponse payResponse(String SessionId, int goodsId,
			int periodId, int buyTimes, int useBalance, int payChannel) {
		try {
			// Decoded first, so a session id stored URL-encoded reaches the server in its plain
			// form. A decode failure leaves it unchanged.
			SessionId = URLDecoder.decode(SessionId, "utf-8");
		} catch (Exception e) {
		}
		// payResponse, wxPayapyResponse and apyBalanceResponse all post to this same Pay action.
		// Here payChannel and useBalance select the payment path on the server.
		String payUri = "https://api.shop-service.example/app/?ActionName=Payment.Post.Pay";
		HttpUtil httpUtil = new HttpUtil(payUri);
		httpUtil.initParams();
		httpUtil.addParam("SessionId", SessionId);
		httpUtil.addParam("goodsId", goodsId);
		httpUtil.addParam("periodId", periodId);
		httpUtil.addParam("buyTimes", buyTimes);
		httpUtil.addParam("useBalance", useBalance);
		httpUtil.addParam("payChannel", payChannel);
		return httpUtil.post(PayResponse.class);

	}
	/**
	 * 微信付款
	 * */
	public static WxPayapyResponse wxPayapyResponse(String SessionId, int goodsId,
			int periodId, int buyTimes, int useBalance, int payChannel) {
		try {
			SessionId = URLDecoder.decode(SessionId, "utf-8");
		} catch (Exception e) {
		}
		// Identical request to payResponse. Only the class the reply is mapped into differs, so
		// callers choose the method by the response shape they need.
		String payUri = "https://api.shop-service.example/app/?ActionName=Payment.Post.Pay";
		HttpUtil httpUtil = new HttpUtil(payUri);
		httpUtil.initParams();
		httpUtil.addParam("SessionId", SessionId);
		httpUtil.addParam("goodsId", goodsId);
		httpUtil.addParam("periodId", periodId);
		httpUtil.addParam("buyTimes", buyTimes);
		httpUtil.addParam("useBalance", useBalance);
		httpUtil.addParam("payChannel", payChannel);
		return httpUtil.post(WxPayapyResponse.class);
		
	}
	/**
	 * 使用余额付款
	 * */
	public static ApyBalanceResponse apyBalanceResponse(String sessionId,int goodsId,int periodId,int buyTimes,int useBalance,int payChannel){
		try {
			sessionId = URLDecoder.decode(sessionId, "utf-8");
		} catch (Exception e) {
		}
		// Same action as the two pay methods above. Note that the key below is spelled
		// "sessionId", with a lowercase s, rather than "SessionId".
		String payUri = "https://api.shop-service.example/app/?ActionName=Payment.Post.Pay";
		HttpUtil httpUtil = new HttpUtil(payUri);
		httpUtil.initParams();
		httpUtil.addParam("sessionId", sessionId);
		httpUtil.addParam("goodsId", goodsId);
		httpUtil.addParam("periodId", periodId);
		httpUtil.addParam("buyTimes",buyTimes);
		httpUtil.addParam("useBalance", useBalance);
		httpUtil.addParam("payChannel", payChannel);
		return httpUtil.post(ApyBalanceResponse.class);
		

		
	}

	/**
	 * 查询用户的夺宝号码
	 * */
	public static NumberResponse numberResponse(String SessionId, int goodsId,
			int periodId, int userId) {
		// A GET request, so the session id is sent without decoding. The userId picks whose
		// numbers are returned.
		String numUri = "https://api.shop-service.example/app/?ActionName=Lottery.Get.User.Number";
		HttpUtil httpUtil = new HttpUtil(numUri);
		httpUtil.initParams();
		httpUtil.addParam("goodsId", goodsId);
		httpUtil.addParam("periodId", periodId);
		httpUtil.addParam("userId", userId);
		httpUtil.addParam("SessionId", SessionId);
		return httpUtil.get(NumberResponse.class);

	}

	/**
	 * 充值
	 */
	public static RechargeResponse rechargeResponse(int buyTimes,
			int payChannel, String SessionId) {
		try {
			SessionId = URLDecoder.decode(SessionId, "utf-8");
		} catch (Exception e) {
		}
		// rechargeResponse and wxrechargeResponse post identical parameters to this Recharge
		// action and differ only in the response class.
		String rechageUri = "https://api.shop-service.example/app/?ActionName=Payment.Post.Recharge";
		HttpUtil httpUtil = new HttpUtil(rechageUri);
		httpUtil.initParams();
		httpUtil.addParam("buyTimes", buyTimes);
		httpUtil.addParam("payChannel", payChannel);
		httpUtil.addParam("SessionId", SessionId);
		return httpUtil.post(RechargeResponse.class);

	}
	
	/**
	 *微信 充值
	 */
	public static WXRechargeResponse wxrechargeResponse(int buyTimes,int payChannel, String SessionId) {
		try {
			SessionId = URLDecoder.decode(SessionId, "utf-8");
		} catch (Exception e) {
		}
		// Same request as rechargeResponse; the reply is mapped into WXRechargeResponse instead.
		String rechageUri = "https://api.shop-service.example/app/?ActionName=Payment.Post.Recharge";
		HttpUtil httpUtil = new HttpUtil(rechageUri);
		httpUtil.initParams();
		httpUtil.addParam("buyTimes", buyTimes);
		httpUtil.addParam("payChannel", payChannel);
		httpUtil.addParam("SessionId", SessionId);
		return httpUtil.post(WXRechargeResponse.class);
		
	}
	/**
	 * 修改昵称
	 */
	public static UpdateNickNameResponse updateNickNameResponse(String nickName, String SessionId) {
		try {
			SessionId = URLDecoder.decode(SessionId, "utf-8");
		} catch (Exception e) {
		}
		// The nickname is sent as given, with no trimming or length check done here.
		String updateNickNameUri = "https://api.shop-service.example/app/?ActionName=User.Post.UpdateNickName";
		HttpUtil httpUtil = new HttpUtil(updateNickNameUri);
		httpUtil.initParams();
		httpUtil.addParam("nickName", nickName);
		httpUtil.addParam("SessionId", SessionId);
		return httpUtil.post(UpdateNickNameResponse.class);
		
	}

	/***
	 * 用户首页个人展示
	 */
	public static UserDetailsResponse userDetailsResponse(int userId,
			int status, int pageIndex, String SessionId) {
		// Uses the same UserRecord action as userRecordResponse, but also sends userId so that
		// another user's records can be shown.
		String recordUri = "https://api.shop-service.example/app/?ActionName=User.Get.UserRecord";// 夺宝和中奖记录URL
		HttpUtil httpUtil = new HttpUtil(recordUri);
		httpUtil.initParams();
		httpUtil.addParam("userId", userId);
		// A status of 0 means no filter: for example, userDetailsResponse(7, 0, 1, s) sends only
		// userId=7, pageIndex=1 and SessionId=s.
		if (status != 0) {
			httpUtil.addParam("status", status);
		}
		httpUtil.addParam("pageIndex", pageIndex);
		httpUtil.addParam("SessionId", SessionId);
		return httpUtil.get(UserDetailsResponse.class);
	}

	/**
	 * 检查版本更新
	 * */
	public static UpgradeResponseResponse upgradeResponseResponse(double VerCode) {
		// VerCode is a double and is handed to addParam unchanged. The server compares it to
		// decide whether an upgrade is offered.
		String upgrade = "https://api.shop-service.example/app/?ActionName=Sys.Get.CheckVer";
		HttpUtil httpUtil = new HttpUtil(upgrade);
		httpUtil.initParams();
		httpUtil.addParam("VerCode", VerCode);
		return httpUtil.get(UpgradeResponseResponse.class);
	
	}
	
	/**
	 * 获取配置
	 * */
	public static ConfigResponse configResponse() {
		// Takes no arguments and sends no parameters; the reply is mapped into ConfigResponse.
		String configUri = "https://api.shop-service.example/app/?ActionName=Sys.Get.Config";
		HttpUtil httpUtil = new HttpUtil(configUri);
		httpUtil.initParams();
		return httpUtil.get(ConfigResponse.class);
	
	}
	
	/**
	 * 兑奖商品详情
	 * */
	public static ApplyGoodsDetailResponse applyGoodsDetailResponse(int goodsId,long periodId,String SessionId) {
		try {
			// Decoded before use even though this action only fetches details, because it is sent
			// as a POST like the other session-bound posts.
			SessionId = URLDecoder.decode(SessionId, "utf-8");
		} catch (Exception e) {
		}
		String ApplyGoods = "https://api.shop-service.example/app/?ActionName=User.Post.ApplyGoodsDetail";
		HttpUtil httpUtil = new HttpUtil(ApplyGoods);
		httpUtil.initParams();
		httpUtil.addParam("goodsId", goodsId);
		httpUtil.addParam("periodId", periodId);
		httpUtil.addParam("SessionId", SessionId);
		return httpUtil.post(ApplyGoodsDetailResponse.class);
		
	}
	
	
	/**
	 * 申请兑奖
	 * 
	 * */
	public static ApplyGoodsResponse applyGoodsResponse(int goodsId,long periodId,int addressId,String SessionId) {
		try {
			SessionId = URLDecoder.decode(SessionId, "utf-8");
		} catch (Exception e) {
		
		}
		// addressId tells the server which saved address the prize goes to. The goods and period
		// ids identify the win being claimed.
		String ApplyGoods = "https://api.shop-service.example/app/?ActionName=User.Post.ApplyGoods";
		HttpUtil httpUtil = new HttpUtil(ApplyGoods);
		httpUtil.initParams();
		httpUtil.addParam("goodsId", goodsId);
		httpUtil.addParam("periodId", periodId);
		httpUtil.addParam("addressId", addressId);
		httpUtil.addParam("SessionId", SessionId);
		return httpUtil.post(ApplyGoodsResponse.class);
		
		
	}

	/**
	 * 意见反馈
	 * */
	public static FeedbackResponse feedbackResponse(String content, String SessionId) {
		// This POST sends the session id as passed, without the decode step the other
		// session-bound posts perform.
		String feedbackUri = "https://api.shop-service.example/app/?ActionName=User.Post.Feedback";
		HttpUtil httpUtil = new HttpUtil(feedbackUri);
		httpUtil.initParams();
		httpUtil.addParam("content", content);
		httpUtil.addParam("SessionId", SessionId);
		return httpUtil.post(FeedbackResponse.class);

	}

	/**
	 * 公告
	 * */
	public static NoticeResponse noticeResponse() {
		// Takes no arguments; the notice content comes back in the NoticeResponse.
		String noticeUri = "https://api.shop-service.example/app/?ActionName=Home.Get.Notice";
		HttpUtil httpUtil = new HttpUtil(noticeUri);
		httpUtil.initParams();
		return httpUtil.get(NoticeResponse.class);

	}

}
