/*
 * Robolectric tests of the My Center account summary, recharge, balance history and
 * delivery-address screens, run against the in-process ShopServer. The tests set up server state
 * in three ways: by writing fields of server.user directly, by calling DataInterface with the
 * session that login returns, and by posting payment notifications. Then they build the screens
 * and compare what they show with the server's records. The helpers tap adapter items, pick
 * entries in the region list dialogs and send raw touch events to swipe address rows. Toasts are
 * reset between checks because waitForToast only reads the latest toast.
 */
package com.lanvania.zonggou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvania.zonggou.activity.AddLocationActivity;
import com.lanvania.zonggou.activity.AnnouncementsActivity;
import com.lanvania.zonggou.activity.LocationActivity;
import com.lanvania.zonggou.activity.MemberActivity;
import com.lanvania.zonggou.activity.RechargeActivity;
import com.lanvania.zonggou.activity.RechargeRecordActivity;
import com.lanvania.zonggou.activity.SettingActivity;
import com.lanvania.zonggou.activity.UserRecordActivity;
import com.lanvania.zonggou.activity.UserWinRecordActivity;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.ListViewEx;
import com.lanvania.zonggou.widget.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import shopserver.Order;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account summary, recharge, balance history, delivery addresses. */
public class WalletTest extends AppTestBase {

	/**
	 * The same number is used to log in and to look up the server's user record.
	 */
	private static final String MOBILE = "13800000001";

	// ---- account summary

	@Test
	public void accountSummaryShowsTheUserAndOpensItsScreens() throws Exception {
		login(MOBILE, "secret1");
		User user = server.user(MOBILE);
		// Balances are set on the server record before My Center loads, so the summary must show
		// these values.
		user.Balance = 30;
		user.FrozenBalance = 5;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnModule4).performClick();
		// The summary loads asynchronously after the tab opens, so the test waits for the balance
		// value and not just for the view.
		waitFor(() -> main.findViewById(R.id.tv_balance) != null && "30".equals(text(main, R.id.tv_balance)));
		// The nickname is MOBILE with its middle four digits masked by asterisks.
		assertEquals("138****0001", text(main, R.id.tv_nickname));
		assertEquals("5", text(main, R.id.tv_freeze_nb));
		assertEquals("0", text(main, R.id.tv_integral));

		main.findViewById(R.id.my_center_myhead_img).performClick();
		// Each nextStarted consumes one queued start, so the clicks and checks must stay paired in
		// this order.
		Intent member = nextStarted(MemberActivity.class);
		assertEquals(user.HeadImage, member.getStringExtra("roimg"));
		assertEquals("138****0001", member.getStringExtra("name"));
		main.findViewById(R.id.bt_recharge).performClick();
		nextStarted(RechargeActivity.class);
		main.findViewById(R.id.seting_img).performClick();
		nextStarted(SettingActivity.class);
		main.findViewById(R.id.title_notice).performClick();
		nextStarted(AnnouncementsActivity.class);

		GridView grid = (GridView) main.findViewById(R.id.first_gridView);
		clickItem(grid, 0);
		nextStarted(RechargeRecordActivity.class);
		clickItem(grid, 1);
		nextStarted(UserRecordActivity.class);
		clickItem(grid, 2);
		assertEquals(user.UserId, nextStarted(UserWinRecordActivity.class).getIntExtra("mycebterUserId", 0));
		// Grid items 3 to 5 open nothing and only show the coming-soon toast. The toast state is
		// reset before each tap so each toast is seen fresh.
		for (int i = 3; i < 6; i++) {
			ShadowToast.reset();
			clickItem(grid, i);
			assertEquals("敬请期待~", waitForToast());
		}
	}

	@Test
	public void walletScreensShowTheServersRefusalOfAnEndedSession() throws Exception {
		login(MOBILE, "secret1");
		// Overwriting the stored session with one the server does not know makes every wallet
		// request come back refused.
		Constant.SESSIONID = "ended";
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = app.get();
		main.findViewById(R.id.btnModule4).performClick();
		assertEquals("请先登录", waitForToast());
		// After the refusal the balance view is left empty.
		assertEquals("", text(main, R.id.tv_balance));
		app.pause().resume().pause().stop().destroy(); // back on 我的, the user leaves before it loads again

		ShadowToast.reset();
		// Each wallet screen shows the same refusal when it loads.
		Robolectric.buildActivity(RechargeRecordActivity.class).setup();
		assertEquals("请先登录", waitForToast());
		ShadowToast.reset();
		Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("selectaddres", 0)).setup();
		assertEquals("请先登录", waitForToast());
	}

	// ---- recharge

	@Test
	public void rechargeWithAlipayCreatesAnUnpaidOrderThatTheGatewayNotificationCredits() throws Exception {
		login(MOBILE, "secret1");
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// Grid item 1 is the amount this test expects to become a 100 order.
		clickItem((GridView) recharge.findViewById(R.id.chage_gridView), 1);
		// Selects Alipay; without this tap the button pays by WeChat.
		recharge.findViewById(R.id.rech_alixpay).performClick();
		recharge.findViewById(R.id.bt_rech).performClick();

		// The loading dialog can be the latest at first, so the wait is for the dialog that has a
		// message view.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null);
		assertEquals("支付未完成", dialogText(R.id.tv_dialog_message));
		assertEquals("支付提示", dialogText(R.id.tv_dialog_title));
		Order order = lastOrder();
		assertEquals(100, order.Amount);
		// The server records this Alipay order as channel 20, while the WeChat test below expects
		// 10.
		assertEquals(20, order.PayChannel);
		assertFalse(order.Paid);
		// The order exists but nothing is credited until the gateway notification arrives.
		assertEquals(0, server.user(MOBILE).Balance);

		// notifyPaid posts the gateway notification; only then does the balance rise by the order
		// amount and a trace get recorded.
		assertTrue(notifyPaid(order.OrderNo).startsWith("{\"Success\":true"));
		assertEquals(100, server.user(MOBILE).Balance);
		assertEquals(1010, server.user(MOBILE).Traces.get(0).TraceType);
	}

	@Test
	public void rechargeCustomAmountWithWeChatShowsWeChatIsMissing() throws Exception {
		login(MOBILE, "secret1");
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		GridView grid = (GridView) recharge.findViewById(R.id.chage_gridView);
		// Item 5 is the custom-amount cell; selecting it prompts for an amount and reveals its
		// input field.
		clickItem(grid, 5);
		assertEquals("请输入金额", waitForToast());
		EditText price = customPrice(grid);
		price.setText("250");
		ShadowToast.reset();
		recharge.findViewById(R.id.bt_rech).performClick();

		// The order is already created on the server before the app finds no WeChat client to hand
		// it to.
		assertEquals("您还未安装微信客户端", waitForToast());
		Order order = lastOrder();
		assertEquals(250, order.Amount);
		assertEquals(10, order.PayChannel);
		assertFalse(order.Paid);
		assertEquals(0, server.user(MOBILE).Balance);
		assertTrue(notifyPaid(order.OrderNo).startsWith("{\"Success\":true"));
		assertEquals(250, server.user(MOBILE).Balance);
	}

	@Test
	public void rechargeRejectsMissingOrTooLargeAmounts() throws Exception {
		login(MOBILE, "secret1");
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		GridView grid = (GridView) recharge.findViewById(R.id.chage_gridView);
		recharge.findViewById(R.id.bt_rech).performClick();
		assertEquals("请选择充值金额", waitForToast());

		// Selecting the custom cell without typing counts as no amount.
		clickItem(grid, 5);
		ShadowToast.reset();
		recharge.findViewById(R.id.bt_rech).performClick();
		assertEquals("请选择充值金额", waitForToast());

		ShadowToast.reset();
		// The limit is checked as the text changes; 100000 itself is refused.
		customPrice(grid).setText("100000");
		assertEquals("最多充值100000", waitForToast());
		ShadowToast.reset();
		// The 11-digit value is larger than Integer.MAX_VALUE (2147483647), and it still gets the
		// same limit message.
		customPrice(grid).setText("12345678901");
		assertEquals("最多充值100000", waitForToast());
		ShadowToast.reset();
		// After the refused values there is still no usable amount, and no order was ever created.
		recharge.findViewById(R.id.bt_rech).performClick();
		assertEquals("请选择充值金额", waitForToast());
		assertTrue(server.orders().isEmpty());
	}

	@Test
	public void rechargeWithoutNetworkStaysOnTheScreen() throws Exception {
		login(MOBILE, "secret1");
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		clickItem((GridView) recharge.findViewById(R.id.chage_gridView), 1);
		ShopServer.stop(); // the network is gone
		recharge.findViewById(R.id.bt_rech).performClick(); // WeChat
		// The tap pays by WeChat, since no channel was chosen; each attempt shows a loading dialog
		// that closes when the request fails.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		recharge.findViewById(R.id.rech_alixpay).performClick();
		recharge.findViewById(R.id.bt_rech).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(recharge.isFinishing());
	}

	// ---- balance history

	@Test
	public void balanceHistoryListsRechargesAndSpendingWithTheBalance() throws Exception {
		String session = login(MOBILE, "secret1");
		// A 100 recharge by Alipay is created through the API and marked paid, then 5 is spent
		// from the balance, which leaves 100 − 5 = 95.
		notifyPaid(DataInterface.rechargeResponse(100, 20, session).getResults().getOrderInfo().getOrderNo());
		DataInterface.apyBalanceResponse(session, 1, server.periods(1).get(0).PeriodId, 5, 5, 0);
		RechargeRecordActivity history = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lv_trace);
		waitFor(() -> list.getAdapter().getCount() == 2);

		assertEquals("95", text(history, R.id.tv_bancle));
		// Rows follow the server's Traces order, with the spending first and the recharge second.
		View spent = row(list, 0), recharged = row(list, 1);
		assertEquals("消费-余额", text(spent, R.id.trace_type));
		assertEquals("-5", text(spent, R.id.trace_bancle));
		assertEquals("充值-支付宝", text(recharged, R.id.trace_type));
		assertEquals("+100", text(recharged, R.id.trace_bancle));
		assertEquals(server.user(MOBILE).Traces.get(1).CreateTime, text(recharged, R.id.trace_time));
		// With traces present, the empty-state icon stays hidden.
		assertEquals(View.GONE, history.findViewById(R.id.lln_rechang_initIcon).getVisibility());

		history.findViewById(R.id.bt_recharg).performClick();
		nextStarted(RechargeActivity.class);
	}

	@Test
	public void balanceHistoryWithoutTracesShowsTheEmptyState() throws Exception {
		login(MOBILE, "secret1");
		RechargeRecordActivity history = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
		// With no traces, the empty-state icon replaces the list and the balance reads 0.
		waitFor(() -> history.findViewById(R.id.lln_rechang_initIcon).getVisibility() == View.VISIBLE);
		assertEquals("0", text(history, R.id.tv_bancle));
		assertEquals(View.GONE, history.findViewById(R.id.lv_trace).getVisibility());
	}

	@Test
	public void balanceHistoryNextPageWithoutNetworkSaysSoAndCanBeTriedAgain() throws Exception {
		String session = login(MOBILE, "secret1");
		// Eleven top-ups of 1 are more than the first page of 10 holds, so a next page exists.
		for (int i = 0; i < 11; i++) topUp(session, 1);
		RechargeRecordActivity history = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
		ListViewEx list = (ListViewEx) history.findViewById(R.id.lv_trace);
		waitFor(() -> list.getAdapter().getCount() == 10);
		ShopServer.stop(); // the network is gone
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			// Pulls past the end of the list to ask for the next page. It runs twice to show that
			// a failure leaves the list able to try again.
			pull(list, -3000);
			assertEquals("加载失败，请检查网络后重试", waitForToast());
			assertFalse(list.isShowing()); // the loading row is gone and the list scrolls again
		}
	}

	// ---- delivery addresses

	@Test
	public void addAnAddressWithTheRegionPickerAndSeeItListed() throws Exception {
		login(MOBILE, "secret1");
		// selectaddres 0 is the managing mode, where tapping a row edits it; the last test uses 1
		// to pick a row instead.
		ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class,
				new Intent().putExtra("selectaddres", 0)).setup();
		LocationActivity locations = controller.get();
		ListView list = (ListView) locations.findViewById(R.id.lv_addresslist);
		// The empty list is checked only once the loading dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, list.getAdapter().getCount());

		locations.findViewById(R.id.add_location).performClick();
		AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class,
				nextStarted(AddLocationActivity.class)).setup().get();
		((EditText) add.findViewById(R.id.ed_contacts)).setText("张三");
		((EditText) add.findViewById(R.id.ed_phone)).setText("13800000001");
		// The region picker is three list dialogs in a row: province, city, then county. The
		// province and city names are the same here, and the shown region joins all three.
		add.findViewById(R.id.tv_region).performClick();
		pick("北京市");
		pick("北京市");
		pick("东城区");
		assertEquals("北京市北京市东城区", text(add, R.id.tv_region));
		((EditText) add.findViewById(R.id.ed_street)).setText("长安街1号");
		add.findViewById(R.id.bt_save_location).performClick();

		assertEquals("保存成功", waitForToast());
		assertTrue(add.isFinishing());
		User.Address saved = server.user(MOBILE).Addresses.get(0);
		assertEquals("张三", saved.Contacts);
		assertEquals("北京市", saved.Province);
		assertEquals("东城区", saved.County);
		assertEquals("长安街1号", saved.Street);

		// Pausing and resuming the list screen makes it reload, so the new address appears.
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("张三", text(row, R.id.tv_recipients));
		assertEquals("13800000001", text(row, R.id.tv_recipientsphone));
		// The row shows the joined region followed by the street.
		assertEquals("北京市北京市东城区长安街1号", text(row, R.id.tv_addlition));
	}

	@Test
	public void editAnAddressFromItsRow() throws Exception {
		// The address is created through the API, so the test starts with one row.
		addAddress(login(MOBILE, "secret1"), "李四", "长安街1号");
		LocationActivity locations = Robolectric.buildActivity(LocationActivity.class,
				new Intent().putExtra("selectaddres", 0)).setup().get();
		ListView list = (ListView) locations.findViewById(R.id.lv_addresslist);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// In managing mode a row tap opens the editor, prefilled from that row.
		clickItem(list, 0);

		AddLocationActivity edit = Robolectric.buildActivity(AddLocationActivity.class,
				nextStarted(AddLocationActivity.class)).setup().get();
		assertEquals("修改收货地址", text(edit, R.id.tv_title));
		assertEquals("李四", text(edit, R.id.ed_contacts));
		assertEquals("北京市北京市东城区", text(edit, R.id.tv_region));
		((EditText) edit.findViewById(R.id.ed_street)).setText("长安街2号");
		edit.findViewById(R.id.bt_save_location).performClick();

		assertEquals("保存成功", waitForToast());
		User.Address a = server.user(MOBILE).Addresses.get(0);
		// Saving an edit updates the existing address instead of adding a second one.
		assertEquals(1, server.user(MOBILE).Addresses.size());
		assertEquals("李四", a.Contacts);
		assertEquals("长安街2号", a.Street);
		assertEquals("北京市北京市东城区", a.Province + a.City + a.County);
	}

	@Test
	public void addAddressChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
		String session = login(MOBILE, "secret1");
		AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
		// The fields are checked in order (name, phone, region, street), and each message appears
		// only once the fields before it are filled.
		add.findViewById(R.id.bt_save_location).performClick();
		assertEquals("请输入收货人姓名", waitForToast());
		((EditText) add.findViewById(R.id.ed_contacts)).setText("张三");
		add.findViewById(R.id.bt_save_location).performClick();
		assertEquals("请输入手机号码", waitForToast());
		((EditText) add.findViewById(R.id.ed_phone)).setText("13800000001");
		add.findViewById(R.id.bt_save_location).performClick();
		assertEquals("请选择所在地区", waitForToast());
		add.findViewById(R.id.tv_region).performClick();
		pick("天津市");
		pick("天津市");
		pick("和平区");
		add.findViewById(R.id.bt_save_location).performClick();
		assertEquals("请输入详细地址", waitForToast());
		assertTrue(server.user(MOBILE).Addresses.isEmpty());

		addAddress(session, "李四", "长安街1号");
		// These extras match what the editor is given for an existing address, including its id.
		Intent intent = new Intent().putExtra("locationid", server.user(MOBILE).Addresses.get(0).AddressId)
				.putExtra("recipients", "李四").putExtra("locationtel", "13800000001")
				.putExtra("location", "北京市北京市东城区").putExtra("locationseress", "长安街1号");
		AddLocationActivity edit = Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
		// Removing the address after the editor has opened makes the save reach the server for an
		// id it no longer has.
		server.user(MOBILE).Addresses.clear();
		ShadowToast.reset();
		edit.findViewById(R.id.bt_save_location).performClick();
		assertEquals("地址不存在", waitForToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void deleteAnAddressBySwipingItsRow() throws Exception {
		String session = login(MOBILE, "secret1");
		addAddress(session, "李四", "长安街1号");
		// The first argument 0 creates a new address, as in addAddress; this one also fills the
		// Alipay fields.
		DataInterface.addOrUpdateResponse(0, "王五", "13800000001", "北京市", "北京市", "东城区", "长安街2号", "", "wangwu@alipay.example", "王五", session);
		LocationActivity locations = Robolectric.buildActivity(LocationActivity.class,
				new Intent().putExtra("selectaddres", 0)).setup().get();
		ListView list = (ListView) locations.findViewById(R.id.lv_addresslist);
		// The swipe reads the laid-out child views, so the test waits for the rows to be drawn,
		// not just for the adapter.
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);

		swipeAndDeleteFirstRow(list);
		assertEquals("删除成功!", waitForToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, server.user(MOBILE).Addresses.size());
		assertEquals("王五", server.user(MOBILE).Addresses.get(0).Contacts);
		// the row left on screen (李四's view, reused) shows 王五's Alipay account
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("王五", text(list.getChildAt(0), R.id.tv_recipients));
		// The reused row must switch its Alipay sections to visible for the new item.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.lin_apapy).getVisibility());
		assertEquals("wangwu@alipay.example", text(list.getChildAt(0), R.id.alipay_nb));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.lin_apapynm).getVisibility());

		ShopServer.stop(); // the network is gone: the row stays, and the list opens again without a crash
		swipeAndDeleteFirstRow(list);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, list.getAdapter().getCount());
		// Reopening the list with no network must not crash or close the screen.
		LocationActivity again = Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("selectaddres", 0)).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(again.isFinishing());
	}

	@Test
	public void pickAnAddressForAPrizeReturnsItToTheCaller() throws Exception {
		addAddress(login(MOBILE, "secret1"), "李四", "长安街1号");
		LocationActivity locations = Robolectric.buildActivity(LocationActivity.class,
				new Intent().putExtra("selectaddres", 1)).setup().get();
		ListView list = (ListView) locations.findViewById(R.id.lv_addresslist);
		waitFor(() -> list.getAdapter().getCount() == 1);
		clickItem(list, 0);

		assertTrue(locations.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(locations).getResultCode());
		Intent result = shadowOf(locations).getResultIntent();
		assertEquals(server.user(MOBILE).Addresses.get(0).AddressId, result.getIntExtra("addressId", 0));
		assertEquals("北京市北京市东城区长安街1号", result.getStringExtra("adresinfo"));
		// No activity is started when picking.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// ---- helpers

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private void clickItem(AdapterView<?> view, int position) {
		// getChildAt takes an on-screen index, so it equals the item position only while the list
		// is scrolled to the top.
		view.performItemClick(view.getChildAt(position), position, view.getItemIdAtPosition(position));
		// A waitFor whose condition already holds, used only so that queued work runs before the
		// next step.
		waitFor(() -> true);
	}

	private EditText customPrice(GridView grid) {
		// Cell 5 is the custom amount; its input becomes visible only after the cell is selected.
		waitFor(() -> grid.getChildAt(5) != null && grid.getChildAt(5).findViewById(R.id.et_inputPrice).getVisibility() == View.VISIBLE);
		return (EditText) grid.getChildAt(5).findViewById(R.id.et_inputPrice);
	}

	private static Intent nextStarted(Class<?> screen) {
		// Starts are read from the application, so this works whichever activity made the request;
		// the class check fails on the wrong screen.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void addAddress(String session, String contacts, String street) {
		// Every address created here has the same phone and region, and empty values for the last
		// three fields.
		DataInterface.addOrUpdateResponse(0, contacts, "13800000001", "北京市", "北京市", "东城区", street, "", "", "", session);
	}

	/** Picks the named entry in the region picker's list dialog. */
	private void pick(String name) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			// contentEquals compares the characters, since dialog items are CharSequences, not
			// Strings.
			if (name.contentEquals(items[i])) {
				shadowOf(dialog).clickOnItem(i);
				waitFor(() -> true);
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}

	/** Swipes the first row left until its delete menu shows, then taps the menu. */
	private void swipeAndDeleteFirstRow(ListView list) {
		// Child 1 of a row is its hidden delete menu; its width is how far the row must scroll to
		// reveal it.
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		View menu = row.getChildAt(1);
		// For example, with a list width of 480 and a menu width of 120: the finger goes down at x
		// 470, moves left in steps of 20 from 450 to 350, and lifts at 350. The row should then be
		// scrolled by 120, and the tap lands on the menu's centre at 420.
		int y = row.getTop() + row.getHeight() / 2, w = list.getWidth();
		long down = SystemClock.uptimeMillis();
		touch(list, down, MotionEvent.ACTION_DOWN, w - 10, y);
		for (int x = w - 30; x >= w - 10 - menu.getWidth(); x -= 20) {
			touch(list, down, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(list, down, MotionEvent.ACTION_UP, w - 10 - menu.getWidth(), y);
		assertEquals(menu.getWidth(), row.getScrollX());

		// The tap is a new gesture, so it gets its own down time.
		long tap = SystemClock.uptimeMillis();
		touch(list, tap, MotionEvent.ACTION_DOWN, w - menu.getWidth() / 2, y);
		touch(list, tap, MotionEvent.ACTION_UP, w - menu.getWidth() / 2, y);
	}

	private void touch(View view, long downTime, int action, float x, float y) {
		// All events of one gesture share the down time; each event is recycled to the pool after
		// dispatch, and the queued work then gets a turn.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		waitFor(() -> true);
	}
}
