/*
 * Robolectric tests for the lottery screens, run against the shop server that the base class
 * provides as `server`. Each test logs in, funds the account with `topUp`, and builds state
 * through `buy`, which calls `DataInterface` directly without touching the UI. It then opens
 * activities from intents and waits with `waitFor` for their asynchronous loads. Assertions cover
 * both the views and the server's periods, orders and users. `server.setCountdownMillis` must be
 * called before the `buy` that sells a period out, because that value decides when the period is
 * drawn. Orders are indexed so that `topUp`'s order comes first, which is why a purchase is
 * usually `orders().get(1)`.
 */
package com.lanvania.zonggou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvania.zonggou.activity.AddLocationActivity;
import com.lanvania.zonggou.activity.AffirmShopActivity;
import com.lanvania.zonggou.activity.CountDetailsActivity;
import com.lanvania.zonggou.activity.FindgoodsActivity;
import com.lanvania.zonggou.activity.LocationActivity;
import com.lanvania.zonggou.activity.UserRecordActivity;
import com.lanvania.zonggou.activity.UserWinRecordActivity;
import com.lanvania.zonggou.pay.PayActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import shopserver.Order;
import shopserver.Period;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Latest announced, calculation, buying, records, wins, prize claim. */
public class LotteryTest extends AppTestBase {

	/**
	 * NICK is the masked form of MOBILE that the screens show as this user's nickname.
	 */
	private static final String MOBILE = "13800138000", NICK = "138****8000";
	/**
	 * Token returned by `login` in each test. `topUp` and `buy` need it, so every test sets it
	 * first.
	 */
	private String session;

	@Test
	public void latestAnnouncedCountsDownThenShowsTheWinner() throws Exception {
		session = login(MOBILE, "123456");
		// 20 beans are enough for the two 10-time buys below.
		topUp(session, 20);
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = app.get();
		// An 8 s countdown for the first period, so it is drawn while the test waits.
		server.setCountdownMillis(8000);
		// After the first sell-out a second period opens, so this `buy` fills period 2 of goods 5,
		// because `buy` targets the last period in the list.
		buy(5, 10);
		server.setCountdownMillis(600_000);
		buy(5, 10); // its next period sold out too, drawn much later
		main.findViewById(R.id.btn_main_brand).performClick();
		// The brand tab builds its list after the click, so the test waits for the view to exist.
		waitFor(() -> main.findViewById(R.id.lv_latest) != null);
		ListView list = (ListView) main.findViewById(R.id.lv_latest);
		// Both sold-out periods are counting down, giving two rows.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.rela_newest).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.rela_winner).getVisibility());
		assertEquals("罗技无线鼠标", text(row, R.id.tv_period));
		assertEquals("1", text(row, R.id.tv_number));

		// The wait outlasts the 8 s countdown. Row 0 must switch to its winner while row 1, whose
		// countdown is 600 s, still counts.
		waitFor(() -> { // the countdown ended, the winner fetched, while the same goods' next period on screen counts on
			View first = row(list, 0), second = row(list, 1);
			return NICK.equals(text(first, R.id.nb_wards)) && second.findViewById(R.id.rela_newest).getVisibility() == View.VISIBLE;
		});
		// Index 0 is the oldest period, the one drawn first.
		Period drawn = server.periods(5).get(0);
		// The tests expect 30 once a period is drawn and 20 right after it sells out.
		assertEquals(30, drawn.Status);
		View winner = row(list, 0);
		assertEquals(View.VISIBLE, winner.findViewById(R.id.rela_winner).getVisibility());
		assertEquals("罗技无线鼠标", text(winner, R.id.tv_winner));
		assertEquals(String.valueOf(drawn.AwardNumber), text(winner, R.id.nb_good));
		// The winner row shows the 10 times this user bought.
		assertEquals("10", text(winner, R.id.nb_current));
		assertEquals(drawn.AwardTime, text(winner, R.id.publish_time));
		app.destroy(); // stops the list's countdown timer
	}

	@Test
	public void countDetailsFromBothButtons() throws Exception {
		session = login(MOBILE, "123456");
		// 22 beans cover the buys of 4, 6 and 12 times below.
		topUp(session, 22);
		buy(5, 4);
		// With no countdown set, the test expects 180 s, so this period stays undrawn for the rest
		// of the test.
		buy(5, 6); // sold out: counting down (180 s)
		// Number1 is known before the draw, but Number2 is shown as pending until then.
		Period counting = server.periods(5).get(0);
		FindgoodsActivity find = open(FindgoodsActivity.class, period(5, counting.PeriodId));
		waitFor(() -> find.findViewById(R.id.lin_known).getVisibility() == View.VISIBLE);
		find.findViewById(R.id.find_count).performClick();
		CountDetailsActivity details = open(CountDetailsActivity.class, shadowOf(find).getNextStartedActivity());
		ListView orders = (ListView) details.findViewById(R.id.lv_count);
		waitFor(() -> orders.getAdapter().getCount() == 2);
		assertEquals(String.valueOf(counting.Number1), text(details, R.id.tv_numbera));
		assertEquals("揭晓后可见", text(details, R.id.tv_numberb));
		assertEquals("等待揭晓", text(details, R.id.tv_formula));
		View first = row(orders, 0);
		assertEquals(NICK, text(first, R.id.count_nickname));
		// Index 0 holds `topUp`'s order, so index 1 is the 4-time buy shown in the first row.
		assertEquals(server.orders().get(1).CreateTime, text(first, R.id.count_time));

		// A zero countdown draws a period the moment it sells out.
		server.setCountdownMillis(0);
		// Goods 11 has 12 slots, so buying 12 sells its period out.
		buy(11, 12); // sold out and drawn at once
		Period drawn = server.periods(11).get(0);
		FindgoodsActivity won = open(FindgoodsActivity.class, period(11, drawn.PeriodId));
		waitFor(() -> won.findViewById(R.id.lin_winner).getVisibility() == View.VISIBLE);
		won.findViewById(R.id.bt_winnerlist).performClick();
		CountDetailsActivity formula = open(CountDetailsActivity.class, shadowOf(won).getNextStartedActivity());
		ListView calc = (ListView) formula.findViewById(R.id.lv_count);
		waitFor(() -> calc.getAdapter().getCount() == 3);
		assertEquals(String.valueOf(drawn.Number1), text(formula, R.id.tv_numbera));
		assertEquals(String.valueOf(drawn.Number2), text(formula, R.id.tv_numberb));
		// 12 is the period's total times, the divisor in the formula below.
		assertEquals("12", text(formula, R.id.tv_totaltimes));
		// Worked example: if Number1 + Number2 were 25, then 25 % 12 = 1 and the award number
		// would be 10000002.
		assertEquals("(" + drawn.Number1 + " + " + drawn.Number2 + ") % 12 + 10000001 = " + drawn.AwardNumber,
				text(formula, R.id.tv_formula));
	}

	@Test
	public void buyWithBalanceSellsOutAndIsDrawn() throws Exception {
		session = login(MOBILE, "123456");
		topUp(session, 10);
		// 5 s, so the draw happens within the `waitFor` near the end.
		server.setCountdownMillis(5000);
		FindgoodsActivity find = open(FindgoodsActivity.class, period(5, server.periods(5).get(0).PeriodId));
		// The detail screen loads asynchronously, and the issue label appears once the period is
		// known.
		waitFor(() -> "(第1期)".equals(text(find, R.id.find_issue)));
		find.findViewById(R.id.bt_snatch).performClick();
		// The snatch button opens a PopupWindow for the quantity, which Robolectric exposes on the
		// application shadow.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText count = (EditText) popup.findViewById(R.id.ed_sun);
		assertEquals("1", count.getText().toString()); // the default; presets above the 10 left are greyed out
		// This preset sets the count to 5.
		popup.findViewById(R.id.bt_fifty).performClick();
		assertEquals("5", count.getText().toString());
		popup.findViewById(R.id.tv_add).performClick();
		assertEquals("6", text(popup, R.id.tv_quantity));
		// 10 is the number of slots left, the largest count the field accepts.
		count.setText("10");
		popup.findViewById(R.id.bt_affirm).performClick();
		Intent intent = shadowOf(find).getNextStartedActivity();
		// `sumpric` carries the total price as a string, one bean per time here.
		assertEquals("10", intent.getStringExtra("sumpric"));

		PayActivity pay = open(PayActivity.class, intent);
		waitFor(() -> "(余额:10)".equals(text(pay, R.id.tv_pay_balance)));
		assertEquals("罗技无线鼠标", text(pay, R.id.tv_shopname));
		assertEquals("-10金豆", text(pay, R.id.pay_balance));
		// The balance covers the price, so it is preselected as the payment.
		assertTrue(((CheckBox) pay.findViewById(R.id.tv_bannerpay)).isChecked());
		pay.findViewById(R.id.bt_apy).performClick();
		waitFor(() -> "支付成功！".equals(dialogText()));

		User user = server.user(MOBILE);
		// Paying 10 of 10 empties the balance, and the trace records type 2020 with the 10 beans
		// used.
		assertEquals(0, user.Balance);
		assertEquals(2020, user.Traces.get(0).TraceType);
		assertEquals(10, user.Traces.get(0).UseBalance);
		Order order = server.orders().get(1);
		// Numbers start at 10000001, one per time bought, so 10 times give 10000001 to 10000010.
		assertEquals(Arrays.asList(10000001, 10000002, 10000003, 10000004, 10000005, 10000006, 10000007, 10000008,
				10000009, 10000010), order.Numbers);
		Period period = server.periods(5).get(0);
		assertEquals(20, period.Status);
		assertEquals(2, server.periods(5).size()); // the next period opened
		waitFor(() -> server.periods(5).get(0).Status == 30);
		// The user holds every number in the period, so they must be the winner.
		assertEquals(user, period.winner.user);
	}

	@Test
	public void buyingChecksQuantityPaymentAndAFullPeriod() throws Exception {
		session = login(MOBILE, "123456");
		topUp(session, 20);
		FindgoodsActivity find = open(FindgoodsActivity.class, period(5, server.periods(5).get(0).PeriodId));
		waitFor(() -> "(第1期)".equals(text(find, R.id.find_issue)));
		// The popup is opened here instead of through `payFor`, because the test needs the field
		// before confirming.
		find.findViewById(R.id.bt_snatch).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText count = (EditText) popup.findViewById(R.id.ed_sun);
		// 11 exceeds the 10 left: a toast warns and the field is clamped to 10.
		count.setText("11");
		assertEquals("最大输入10", ShadowToast.getTextOfLatestToast());
		assertEquals("10", count.getText().toString());
		count.setText("3");
		popup.findViewById(R.id.bt_affirm).performClick();

		PayActivity pay = open(PayActivity.class, shadowOf(find).getNextStartedActivity());
		waitFor(() -> "(余额:20)".equals(text(pay, R.id.tv_pay_balance)));
		CheckBox balance = (CheckBox) pay.findViewById(R.id.tv_bannerpay);
		// Toggling the balance checkbox off leaves no payment method chosen.
		balance.performClick(); // unchecked: no way to pay
		pay.findViewById(R.id.bt_apy).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		balance.performClick();
		// A second purchase by the same user takes all 10 slots before the pending 3-time payment
		// is sent.
		buy(5, 10); // the period fills up meanwhile
		pay.findViewById(R.id.bt_apy).performClick();
		waitFor(() -> "本期已满员，请参与最新一期".equals(ShadowToast.getTextOfLatestToast()));
		// 20 minus the 10 from the setup `buy` equals 10, so the rejected 3-time payment charged
		// nothing.
		assertEquals(10, server.user(MOBILE).Balance);
	}

	@Test
	public void quantityStepsStopAtTheMinimumAndAnEmptyFieldIsAsked() throws Exception {
		session = login(MOBILE, "123456");
		// Goods 1 is used without any top-up, so the pay screen later has no balance.
		FindgoodsActivity find = open(FindgoodsActivity.class, period(1, server.periods(1).get(0).PeriodId));
		waitFor(() -> "(第1期)".equals(text(find, R.id.find_issue)));
		find.findViewById(R.id.bt_snatch).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View popup = window.getContentView();
		EditText count = (EditText) popup.findViewById(R.id.ed_sun);
		count.setText("3");
		// With a step of 5, 3 cannot go lower by a full step, so the field clamps to the minimum
		// of 1 and a toast says so.
		popup.findViewById(R.id.tv_reduce).performClick(); // the step is 5: down to the minimum, 1
		assertEquals("不能再少啦!", ShadowToast.getTextOfLatestToast());
		assertEquals("1", count.getText().toString());
		assertEquals("1", text(popup, R.id.tv_quantity));
		// An empty field counts as a start: add gives 5 and reduce gives 1.
		count.setText("");
		popup.findViewById(R.id.tv_add).performClick();
		assertEquals("5", count.getText().toString());
		count.setText("");
		popup.findViewById(R.id.tv_reduce).performClick();
		assertEquals("1", count.getText().toString());
		count.setText("");
		// Confirming with an empty field only toasts. The popup stays open and no activity starts.
		popup.findViewById(R.id.bt_affirm).performClick();
		assertEquals("请输入购买数量", ShadowToast.getTextOfLatestToast());
		assertTrue(window.isShowing());
		assertNull(shadowOf(find).getNextStartedActivity());
		count.setText("6");
		popup.findViewById(R.id.bt_affirm).performClick();
		// A valid count starts the pay screen and dismisses the popup.
		assertEquals("6", shadowOf(find).getNextStartedActivity().getStringExtra("sumpric"));
		assertFalse(window.isShowing());
	}

	@Test
	public void payWithWeChatAloneThenTheGatewayCompletesTheOrder() throws Exception {
		session = login(MOBILE, "123456");
		// With no balance, the balance row is hidden and WeChat is preselected.
		PayActivity pay = payFor(1, "5");
		assertEquals(View.GONE, pay.findViewById(R.id.lin_balance).getVisibility());
		assertTrue(((CheckBox) pay.findViewById(R.id.tv_wx_bannerpay)).isChecked());
		pay.findViewById(R.id.bt_apy).performClick();
		// No WeChat client is installed under Robolectric, so the app toasts. The order, however,
		// is already created on the server.
		waitFor(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

		Order order = server.orders().get(0);
		assertEquals(10, order.PayChannel);
		assertEquals(5, order.Amount);
		// Until the gateway confirms, the order is unpaid and the period has sold nothing.
		assertFalse(order.Paid);
		assertEquals(0, server.periods(1).get(0).SoldTimes);
		// Simulates the payment gateway's callback. Only this step assigns the numbers and counts
		// the 5 times as sold.
		notifyPaid(order.OrderNo);
		assertTrue(order.Paid);
		assertEquals(Arrays.asList(10000001, 10000002, 10000003, 10000004, 10000005), order.Numbers);
		assertEquals(5, server.periods(1).get(0).SoldTimes);
	}

	@Test
	public void payWithAlipayAndBalanceThenTheGatewayCompletesTheOrder() throws Exception {
		session = login(MOBILE, "123456");
		// 3 beans against a price of 5 leaves 2 for Alipay.
		topUp(session, 3);
		PayActivity pay = payFor(1, "5");
		CheckBox balance = (CheckBox) pay.findViewById(R.id.tv_bannerpay);
		assertTrue(balance.isChecked());
		// A partial balance is checked and locked, so it is always used alongside a third-party
		// method.
		assertFalse(balance.isEnabled());
		// Choosing Alipay unchecks WeChat, because the two are exclusive.
		pay.findViewById(R.id.tv_pay_bannerpay).performClick();
		assertFalse(((CheckBox) pay.findViewById(R.id.tv_wx_bannerpay)).isChecked());
		pay.findViewById(R.id.bt_apy).performClick();
		// Alipay cannot finish under the test, so the app shows the payment as not completed.
		waitFor(() -> "支付未完成".equals(dialogText()));

		User user = server.user(MOBILE);
		Order order = server.orders().get(1);
		assertEquals(20, order.PayChannel);
		assertEquals(3, order.UseBalance);
		// Amount is only the part left after the balance: 5 - 3 = 2.
		assertEquals(2, order.Amount);
		assertFalse(order.Paid);
		assertEquals(0, user.Balance);
		// The 3 beans move from Balance to FrozenBalance while the order is open, and are released
		// once the gateway confirms.
		assertEquals(3, user.FrozenBalance);
		notifyPaid(order.OrderNo);
		assertTrue(order.Paid);
		assertEquals(0, user.FrozenBalance);
		assertEquals(5, order.Numbers.size());
		assertEquals(5, server.periods(1).get(0).SoldTimes);
	}

	@Test
	public void payWithoutNetworkStaysOnThePayScreen() throws Exception {
		session = login(MOBILE, "123456");
		topUp(session, 5);
		// The pay screen is loaded before the server stops, so its balance is already shown.
		PayActivity pay = payFor(1, "5");
		// Each `waitFor` below waits until the progress dialog is dismissed after a failed
		// request.
		ShopServer.stop(); // the network is gone: balance, WeChat and Alipay each leave the screen as it is
		pay.findViewById(R.id.bt_apy).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		pay.findViewById(R.id.tv_wx_bannerpay).performClick();
		pay.findViewById(R.id.bt_apy).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		pay.findViewById(R.id.tv_pay_bannerpay).performClick();
		pay.findViewById(R.id.bt_apy).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// None of the three failures closes the screen.
		assertFalse(pay.isFinishing());
		PayActivity again = open(PayActivity.class, pay.getIntent()); // and the screen opens without the balance
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(again.isFinishing());
	}

	@Test
	public void lotteryRecordsByStatus() throws Exception {
		session = login(MOBILE, "123456");
		// 27 = 10 + 12 + 5 for the three buys below.
		topUp(session, 27);
		server.setCountdownMillis(0);
		buy(5, 10); // drawn
		server.setCountdownMillis(600000);
		buy(11, 12); // counting down
		// With a 600 s countdown still set, this 5-time buy leaves goods 1's period open.
		buy(1, 5); // under way
		UserRecordActivity records = open(UserRecordActivity.class, new Intent());
		ListView list = (ListView) records.findViewById(R.id.lv_indiana);
		// The default tab lists periods still under way, which here is only goods 1.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("华为 Mate 60 手机", text(row, R.id.tv_userrecord));
		assertEquals("5", text(row, R.id.userrecode_bq));
		// 5 bought and 95 left mean goods 1's period has 100 slots.
		assertEquals("95", text(row, R.id.userrecode_syrc));

		// The not-yet-announced tab shows the period counting down, goods 11.
		records.findViewById(R.id.user_noannounced).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 && "新疆红枣礼盒".equals(text(row(list, 0), R.id.tv_userrecord)));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_being).getVisibility());

		// The announced tab shows the drawn goods 5 with its winner and award number.
		records.findViewById(R.id.user_yseannounced).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 && "罗技无线鼠标".equals(text(row(list, 0), R.id.tv_already)));
		Period drawn = server.periods(5).get(0);
		View won = row(list, 0);
		assertEquals(NICK, text(won, R.id.win_recode1));
		assertEquals(String.valueOf(drawn.AwardNumber), text(won, R.id.good_nunber));
		assertEquals("10", text(won, R.id.already_rc));
		// Tapping a drawn row opens its detail, keyed by `periodId`.
		list.performItemClick(won, 0, 0);
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(FindgoodsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(drawn.PeriodId, detail.getIntExtra("periodId", 0));
	}

	@Test
	public void winRecordShowsTheDeliveryStatus() throws Exception {
		session = login(MOBILE, "123456");
		topUp(session, 10);
		// A zero countdown draws at once, so the win record exists by the time the list loads.
		server.setCountdownMillis(0);
		buy(5, 10);
		ListView list = winRecords();
		View row = row(list, 0);
		assertEquals("罗技无线鼠标", text(row, R.id.tv_winrecord));
		// The period number, 1 here.
		assertEquals("1", text(row, R.id.tv_tv_winrecordNo));
		assertEquals("10", text(row, R.id.sum_chlorine));
		// The delivery status before any address is submitted.
		assertEquals("请确认收货地址", text(row, R.id.user_address));
	}

	@Test
	public void emptyRecordsShowTheirEmptyState() throws Exception {
		session = login(MOBILE, "123456");
		// No purchase has been made, so both lists load empty.
		UserRecordActivity records = open(UserRecordActivity.class, new Intent());
		waitFor(() -> records.findViewById(R.id.lln_userrecodeinitIcon).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, records.findViewById(R.id.lv_indiana).getVisibility());
		UserWinRecordActivity wins = open(UserWinRecordActivity.class,
				new Intent().putExtra("mycebterUserId", server.user(MOBILE).UserId));
		waitFor(() -> wins.findViewById(R.id.lln_userwininitIcon).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, wins.findViewById(R.id.lv_userwin).getVisibility());
	}

	@Test
	public void claimThePrizeWithADeliveryAddress() throws Exception {
		session = login(MOBILE, "123456");
		topUp(session, 10);
		server.setCountdownMillis(0);
		buy(5, 10);
		// Creates the one address the address lists below expect. The extra 0 is passed as is.
		DataInterface.addOrUpdateResponse(0, "张三", "13800138000", "广东省", "深圳市", "南山区", "科技园1号", "518000", "", "", session);
		ListView wins = winRecords();
		AffirmShopActivity affirm = openAffirm(wins);
		assertEquals("请确认收货地址", text(affirm, R.id.tv_win_name));
		assertEquals("罗技无线鼠标", text(affirm, R.id.tv_affirm));

		// This button opens the address list for managing addresses, not for choosing one.
		affirm.findViewById(R.id.bt_others_addres).performClick(); // the address list, to manage them
		LocationActivity manage = open(LocationActivity.class, shadowOf(affirm).getNextStartedActivity());
		ListView addresses = (ListView) manage.findViewById(R.id.lv_addresslist);
		waitFor(() -> addresses.getAdapter().getCount() == 1);
		// In this mode a tap opens AddLocationActivity to edit the address, unlike the selection
		// mode in `chooseAddress`.
		addresses.performItemClick(row(addresses, 0), 0, 0); // opens the address for editing
		assertEquals(AddLocationActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

		chooseAddress(affirm);
		assertEquals("广东省深圳市南山区科技园1号", text(affirm, R.id.addresinfo));
		Period won = server.periods(5).get(0);
		// Submitting the address moves LogisticsStatus to 20 and stores the contact on the period.
		waitFor(() -> won.LogisticsStatus == 20);
		assertEquals("张三", won.Contacts);

		// A fresh activity reloads from the server, so it shows the new status.
		ListView again = winRecords();
		assertEquals("等待审核收货地址", text(row(again, 0), R.id.user_address));
		AffirmShopActivity detail = openAffirm(again);
		assertEquals("等待审核收货地址", text(detail, R.id.tv_win_name));
		waitFor(() -> "张三".equals(text(detail, R.id.addresname)));
		assertEquals("广东省深圳市南山区科技园1号", text(detail, R.id.addresinfo));
		assertEquals("13800138000", text(detail, R.id.addrestel));
		assertEquals(won.ApplyTime, text(detail, R.id.tv_getTime));

		// The first list still holds the old row, and claiming again from it is answered with a
		// toast that the address was already submitted.
		chooseAddress(openAffirm(wins)); // again from the first list, which still shows 请确认收货地址
		waitFor(() -> "收货地址已提交".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Claims with 申请收货: picks the first address in LocationActivity and hands its result back. */
	private void chooseAddress(AffirmShopActivity affirm) {
		// Shared by the first claim and the repeated claim. The chosen address is sent back to
		// `affirm` as an activity result.
		affirm.findViewById(R.id.tv_apply).performClick();
		Intent choose = shadowOf(affirm).getNextStartedActivity();
		// `selectaddres` = 1 puts LocationActivity in selection mode, so a tap finishes it with a
		// result.
		assertEquals(1, choose.getIntExtra("selectaddres", 0));
		LocationActivity location = open(LocationActivity.class, choose);
		ListView list = (ListView) location.findViewById(R.id.lv_addresslist);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(row(list, 0), 0, 0);
		assertTrue(location.isFinishing());
		// Activities built separately by Robolectric don't pass results between them, so the
		// result is delivered by hand.
		shadowOf(affirm).receiveResult(choose, Activity.RESULT_OK, shadowOf(location).getResultIntent());
	}

	/** My win records as MyCenterFragment opens them, loaded with one row. */
	private ListView winRecords() {
		// Each call builds a new activity and loads it from the server. It waits for exactly one
		// row, so it only suits tests with a single win.
		UserWinRecordActivity wins = open(UserWinRecordActivity.class,
				new Intent().putExtra("mycebterUserId", server.user(MOBILE).UserId));
		ListView list = (ListView) wins.findViewById(R.id.lv_userwin);
		waitFor(() -> list.getAdapter().getCount() == 1);
		return list;
	}

	/** Taps the first win record's delivery status and opens the screen it starts. */
	private AffirmShopActivity openAffirm(ListView wins) {
		// The started intent is read from the activity that owns the list, which is the list's
		// context.
		row(wins, 0).findViewById(R.id.tv_harvestaddress).performClick();
		return open(AffirmShopActivity.class, shadowOf((Activity) wins.getContext()).getNextStartedActivity());
	}

	/** The pay screen for the goods' current period, reached from its detail and the quantity popup. */
	private PayActivity payFor(int goodsId, String times) {
		// The current period is taken as index 0, which holds only while the goods has a single
		// period.
		FindgoodsActivity find = open(FindgoodsActivity.class, period(goodsId, server.periods(goodsId).get(0).PeriodId));
		waitFor(() -> "(第1期)".equals(text(find, R.id.find_issue)));
		find.findViewById(R.id.bt_snatch).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Asserts that the popup's default count equals `times`, so callers must pass that default
		// rather than choose a quantity.
		assertEquals(times, ((EditText) popup.findViewById(R.id.ed_sun)).getText().toString());
		popup.findViewById(R.id.bt_affirm).performClick();
		PayActivity pay = open(PayActivity.class, shadowOf(find).getNextStartedActivity());
		// The amount label appears once the pay screen has loaded.
		waitFor(() -> ("-" + times + "金豆").equals(text(pay, R.id.pay_balance)));
		return pay;
	}

	private static Intent period(int goodsId, int periodId) {
		// `FindgoodsActivity` reads the goods and period from these two extras.
		return new Intent().putExtra("goodId", goodsId).putExtra("periodId", periodId);
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// `setup()` runs the activity through create, start and resume. Activities opened here are
		// never destroyed.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Setup purchase with balance in the goods' current period. */
	private void buy(int goodsId, int times) {
		List<Period> periods = server.periods(goodsId);
		// Pays with balance through `DataInterface`, without the UI, into the last period of the
		// goods, which is the one still on sale. It needs `session` and enough balance.
		DataInterface.apyBalanceResponse(session, goodsId, periods.get(periods.size() - 1).PeriodId, times, times, 0);
	}

	/** The message of the app's AlertDialogEx on screen, if any. */
	private static String dialogText() {
		// Returns null when no dialog exists or when the latest dialog has no message view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View message = dialog == null ? null : dialog.findViewById(R.id.tv_dialog_message);
		return message == null ? null : ((TextView) message).getText().toString();
	}
}
