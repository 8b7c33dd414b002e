/*
 * Exercises the browsing screens against the shop server, first arranging server state with
 * helpers that call DataInterface under their own sessions. session registers a buyer, and buy
 * tops up through a notified Alipay recharge and then pays from the balance in the goods' latest
 * period. drawn buys out that period with a 1 ms countdown and waits for server status 30. Screens
 * are built from intents shaped like those the lists start, rows come from the adapters' getView,
 * and shown text is compared with the server's periods, orders and users. pull and drag from
 * AppTestBase give the refresh and next-page gestures.
 */
package com.lanvania.zonggou;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lanvania.zonggou.activity.BannerPhotoActivity;
import com.lanvania.zonggou.activity.FindViewActivity;
import com.lanvania.zonggou.activity.FindgoodsActivity;
import com.lanvania.zonggou.activity.HistoryActivity;
import com.lanvania.zonggou.activity.NumberActivity;
import com.lanvania.zonggou.activity.OrderlistActivity;
import com.lanvania.zonggou.activity.SearchGoodActivity;
import com.lanvania.zonggou.activity.UserDetailsActivity;
import com.lanvania.zonggou.activity.test;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.GridViewEx;
import com.lanvania.zonggou.widget.MainActivity;
import com.lanvania.zonggou.widget.ScrollViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.FutureTask;

import shopserver.Period;
import shopserver.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home goods, banners, newest winners, categories, search, a period's detail,
 * its picture/text details, past periods, a user's numbers and another participant's profile.
 */
public class BrowseTest extends AppTestBase {

	@Test
	public void homeGridSortsRefreshesAndPages() throws Exception {
		// Three times of goods 7 are sold before the app starts, so sorting by sales has a leader.
		buy(session("13800000001"), 7, 3);
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = app.get();
		AdapterView<?> grid = main.findViewById(R.id.vp_first);
		waitFor(() -> grid.getCount() == 10);
		assertTrue(main.findViewById(R.id.txt_search_all).isSelected());
		// The default sort puts 华为 Mate 60 手机 first.
		assertEquals("华为 Mate 60 手机", text(row(grid, 0), R.id.first_grid_item));

		main.findViewById(R.id.txt_search_sale).performClick();
		// Sorting by sales brings the goods bought above to the top.
		waitFor(() -> text(row(grid, 0), R.id.first_grid_item).equals("美的电饭煲"));
		assertTrue(main.findViewById(R.id.txt_search_sale).isSelected());
		assertFalse(main.findViewById(R.id.txt_search_all).isSelected());
		assertEquals("50", text(row(grid, 0), R.id.tv_num));
		assertEquals("3", text(row(grid, 0), R.id.tv_sold));
		// 3 sold of 50 in total: 3 / 50 = 6%.
		assertEquals("6%", text(row(grid, 0), R.id.tv_percentage));

		View home = grid;
		while (!(home instanceof ScrollViewEx)) home = (View) home.getParent();
		pull(home, -3000); // pulled up at the bottom: the next page
		// Twelve goods in all: the second page adds two.
		waitFor(() -> grid.getCount() == 12);
		app.pause().resume(); // back on the page: it loads again from page 1, no goods twice
		waitFor(() -> grid.getCount() != 12);
		// Exactly ten after the count changed, so page 1 replaced the list.
		assertEquals(10, grid.getCount());

		// Four times of goods 5 beat the three of goods 7, so after a refresh goods 5 leads the
		// sales order.
		buy(session("13800000002"), 5, 4);
		pull(home, 3000); // pulled down at the top: refresh
		waitFor(() -> grid.getCount() == 10 && text(row(grid, 0), R.id.first_grid_item).equals("罗技无线鼠标"));
		assertEquals("4", text(row(grid, 0), R.id.tv_sold));
		// The server's sold count agrees with the row.
		assertEquals(4, server.periods(5).get(0).SoldTimes);

		// Tapping the first cell opens the detail of goods 5's first period.
		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(FindgoodsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(5, detail.getIntExtra("goodId", 0));
		assertEquals(server.periods(5).get(0).PeriodId, detail.getIntExtra("periodId", 0));
	}

	@Test
	public void goodsGridPrototypeShowsProgressAndStopsAtTheLastPage() throws Exception {
		// The same sale as in the home test, giving the first cell a progress of 6.
		buy(session("13800000001"), 7, 3);
		GridViewEx grid = Robolectric.buildActivity(test.class).setup().get().findViewById(R.id.vp_announced);
		waitFor(() -> grid.getCount() == 10);
		View first = row(grid, 0);
		assertEquals("美的电饭煲", text(first, R.id.class_grid_item));
		// Progress is 3 of 50 as a percentage: 6.
		assertEquals(6, ((ProgressBar) first.findViewById(R.id.class_progressBar)).getProgress());
		pull(grid, -3000); // the second and last page
		// 10 + 2 = 12; the second page is the last.
		waitFor(() -> grid.getCount() == 12);
		pull(grid, -3000);
		assertFalse(grid.isShowing()); // no loader past the last page
	}

	@Test
	public void bannerOpensItsPage() {
		Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy(); // left before the banners came
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banners = main.findViewById(R.id.vp);
		// Waits for three banner pages and a laid-out child, since getChildAt(0) is clicked next.
		waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3 && banners.getChildCount() > 0);
		// The linear container has one child per banner.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.linear)).getChildCount());

		banners.getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BannerPhotoActivity.class.getName(), intent.getComponent().getClassName());
		// The started intent builds the banner page, which shows the banner's title and loads its
		// HTML into a WebView.
		BannerPhotoActivity page = Robolectric.buildActivity(BannerPhotoActivity.class, intent).setup().get();
		assertEquals("新人专享", text(page.getWindow().getDecorView(), R.id.tv_bannertitle));
		// The data of the last loadDataWithBaseURL call carries the banner's text.
		String html = shadowOf((WebView) page.findViewById(R.id.bannerwb)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h3>新人专享</h3><p>注册即可参与，1元即有机会赢取好礼。</p>"));
	}

	@Test
	public void imagesAtHttpsAddressesShow() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banners = main.findViewById(R.id.vp);
		GridView goods = main.findViewById(R.id.vp_first);
		waitFor(() -> banners.getChildCount() > 0 && goods.getCount() > 0);
		ImageView ad = (ImageView) banners.getChildAt(0), cell = row(goods, 0).findViewById(R.id.first_image);
		waitFor(() -> width(ad) == 240 && width(cell) == 100); // the shop server's placeholder images
	}

	/**
	 * Reads 0 until a bitmap drawable is set, so waitFor keeps polling while nothing or a
	 * non-bitmap drawable is shown.
	 */
	private static int width(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void newestWinnerTickerOpensThePeriod() throws Exception {
		MainActivity before = Robolectric.buildActivity(MainActivity.class).setup().get();
		before.findViewById(R.id.ts_notices).performClick(); // tapped before any winner shows: nothing opens
		assertNull(shadowOf(before).getNextStartedActivity());
		waitFor(() -> before.findViewById(R.id.finst_broadcast).getVisibility() == View.GONE); // nobody has won yet

		// Goods 5's first period is sold to 13800000001 and drawn before the next main screen
		// starts.
		Period won = drawn(5, session("13800000001"));
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = app.get();
		TextSwitcher ticker = main.findViewById(R.id.ts_notices);
		// The ticker text names the masked winner and the goods.
		waitFor(() -> ((TextView) ticker.getCurrentView()).getText().toString().equals("恭喜138****0001获得罗技无线鼠标"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.finst_broadcast).getVisibility());

		ticker.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FindgoodsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, intent.getIntExtra("goodId", 0));
		// The tap opens the drawn period, not the goods' newest one.
		assertEquals(won.PeriodId, intent.getIntExtra("periodId", 0));

		app.pause().stop().destroy(); // the ticker stops with the page: it shows the next winner no more
		shadowOf(Looper.getMainLooper()).idle();
		// The child shown right after destroy is kept for comparison.
		int shown = ticker.getDisplayedChild();
		long end = System.nanoTime() + 5_000_000_000L;
		// Five seconds of real time while the looper idles, within waitFor's limit of about ten
		// seconds.
		waitFor(() -> System.nanoTime() > end);
		assertEquals(shown, ticker.getDisplayedChild());
	}

	@Test
	public void goodsByCategorySortAndPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnModule2).performClick();
		// The category views exist only once the tab's content is added, so they are looked up
		// after this wait.
		waitFor(() -> main.findViewById(R.id.listview_classify) != null);
		AdapterView<?> categories = main.findViewById(R.id.listview_classify);
		AdapterView<?> goods = main.findViewById(R.id.expLV_classify);
		// Five categories with 全部 first, and a first page of ten goods.
		waitFor(() -> categories.getCount() == 5 && goods.getCount() == 10);
		assertEquals("全部", text(row(categories, 0), R.id.txt_clalssify_name));
		assertTrue(main.findViewById(R.id.txt_filter_all).isSelected());

		main.findViewById(R.id.txt_filter_price).performClick();
		// Sorting by price puts 罗技无线鼠标, with 10 total times, first.
		waitFor(() -> text(row(goods, 0), R.id.class_grid_item).equals("罗技无线鼠标"));
		assertTrue(main.findViewById(R.id.txt_filter_price).isSelected());
		assertEquals("10", text(row(goods, 0), R.id.tv_num));
		pull(goods, -3000);
		waitFor(() -> goods.getCount() == 12);
		// The twelfth row, from the second page, is 华为 Mate 60 手机.
		assertEquals("华为 Mate 60 手机", text(row(goods, 11), R.id.class_grid_item));

		categories.performItemClick(null, 4, 4);
		// The category at position 4 holds three goods; tapping the first opens goods 11's first
		// period.
		waitFor(() -> goods.getCount() == 3);
		assertEquals("新疆红枣礼盒", text(row(goods, 0), R.id.class_grid_item));
		goods.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FindgoodsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(11, intent.getIntExtra("goodId", 0));
		assertEquals(server.periods(11).get(0).PeriodId, intent.getIntExtra("periodId", 0));
	}

	@Test
	public void searchByKeywordAndSort() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnModule2).performClick();
		waitFor(() -> main.findViewById(R.id.edt_search) != null);
		main.findViewById(R.id.edt_search).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchGoodActivity.class.getName(), intent.getComponent().getClassName());
		SearchGoodActivity search = Robolectric.buildActivity(SearchGoodActivity.class, intent).setup().get();
		AdapterView<?> grid = search.findViewById(R.id.ex_search);

		search.findViewById(R.id.ed_send).performClick();
		// An empty keyword is refused with a toast.
		assertEquals("请输入搜索的商品!", waitForToast());

		((EditText) search.findViewById(R.id.seaech)).setText("机");
		search.findViewById(R.id.ed_send).performClick();
		// The keyword 机 matches five goods.
		waitFor(() -> grid.getCount() == 5);
		assertEquals("华为 Mate 60 手机", text(row(grid, 0), R.id.search_image_grid_item));
		assertTrue(search.findViewById(R.id.txt_search_all).isSelected());

		search.findViewById(R.id.txt_search_price).performClick();
		waitFor(() -> text(row(grid, 0), R.id.search_image_grid_item).equals("九阳豆浆机"));
		// Sorting keeps the same five results, only in a new order.
		assertEquals(5, grid.getCount());
		assertTrue(search.findViewById(R.id.txt_search_price).isSelected());
		assertFalse(search.findViewById(R.id.txt_search_all).isSelected());
		assertEquals("25", text(row(grid, 0), R.id.tv_search_sold));

		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(FindgoodsActivity.class.getName(), detail.getComponent().getClassName());
		// After sorting by price, the first row is goods 9.
		assertEquals(9, detail.getIntExtra("goodId", 0));

		for (int i = 1; i <= 21; i++) {
			// Twenty-one more goods, ids 101 to 121, named 手机壳 with a number, so the results span
			// two pages.
			server.addGoods(goods(100 + i, "手机壳 " + i));
		}
		((EditText) search.findViewById(R.id.seaech)).setText("手机壳");
		search.findViewById(R.id.ed_send).performClick();
		// The first page holds 20.
		waitFor(() -> grid.getCount() == 20 && text(row(grid, 0), R.id.search_image_grid_item).equals("手机壳 1"));
		FutureTask<Void> bothLoaded = new FutureTask<>(() -> null); // a search loads page 1 twice (info() and the filter switch), one task after another
		// AsyncTask.SERIAL_EXECUTOR runs its tasks one at a time in order, so this empty task
		// finishes only after both queued page-1 loads. Pulling sooner could let a late page 1
		// replace page 2.
		AsyncTask.SERIAL_EXECUTOR.execute(bothLoaded);
		waitFor(bothLoaded::isDone);
		pull(grid, -3000); // pulled up at the bottom: the next page comes after the first
		// 20 + 1 = 21, with 手机壳 1 still first and 手机壳 21 last.
		waitFor(() -> grid.getCount() == 21);
		assertEquals("手机壳 1", text(row(grid, 0), R.id.search_image_grid_item));
		assertEquals("手机壳 21", text(row(grid, 20), R.id.search_image_grid_item));
	}

	@Test
	public void periodDetailShowsMyNumbersAndBuyers() throws Exception {
		// Another user buys 5 first, then the logged-in user buys 3, giving two orders.
		buy(session("13800000002"), 1, 5);
		login("13800000001", "secret1");
		buy(Constant.SESSIONID, 1, 3);
		FindgoodsActivity detail = detail(1, server.periods(1).get(0).PeriodId, 2);
		assertEquals("100", text(detail, R.id.find_sun1));
		// Remaining is 100 − 5 − 3 = 92.
		assertEquals("92", text(detail, R.id.remain_sun1));
		assertEquals("(第1期)", text(detail, R.id.find_issue));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_noknown).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_canyu).getVisibility());
		assertEquals("3", text(detail, R.id.my_totalbuytimes));
		// The logged-in user's three numbers follow the five sold before them.
		assertEquals("10000006  10000007  10000008", text(detail, R.id.my_numbers));

		AdapterView<?> buyers = detail.findViewById(R.id.lv_order);
		// Newest buyer first: the logged-in user, masked.
		assertEquals("138****0001", text(row(buyers, 0), R.id.tv_ordername));
		assertEquals("3", text(row(buyers, 0), R.id.order_indiana));
		assertEquals("本机", text(row(buyers, 0), R.id.ip_oriderinfo));
		assertEquals(lastOrder().CreateTime, text(row(buyers, 0), R.id.order_time));
		assertEquals("138****0002", text(row(buyers, 1), R.id.tv_ordername));
		assertEquals("5", text(row(buyers, 1), R.id.order_indiana));
		assertEquals(8, server.periods(1).get(0).SoldTimes);

		// The full order list is opened with the detail's own intent, so it reads the same goodId
		// and periodId extras.
		OrderlistActivity all = Robolectric.buildActivity(OrderlistActivity.class, detail.getIntent()).setup().get();
		AdapterView<?> orders = all.findViewById(R.id.lv_order);
		waitFor(() -> orders.getCount() == 2); // the buyers of the period given by the detail's extras
		assertEquals(lastOrder().CreateTime, text(row(orders, 0), R.id.time_order));
	}

	@Test
	public void drawnPeriodShowsTheWinnerAndLeadsToTheLatest() throws Exception {
		Period won = drawn(5, session("13800000001"));
		// A ten-minute countdown keeps goods 10's period counting down for the whole test.
		server.setCountdownMillis(600_000);
		// Fifteen times sell out goods 10's period.
		buy(session("13800000002"), 10, 15);

		FindgoodsActivity counting = detail(10, server.periods(10).get(0).PeriodId, 1);
		// Sold out but not yet drawn, so the counting-down panel shows.
		assertEquals(View.VISIBLE, counting.findViewById(R.id.lin_known).getVisibility());
		assertEquals(View.VISIBLE, counting.findViewById(R.id.tv_publish).getVisibility());
		assertEquals(View.GONE, counting.findViewById(R.id.tv_march).getVisibility());

		FindgoodsActivity detail = detail(5, won.PeriodId, 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_winner).getVisibility());
		assertEquals("138****0001", text(detail, R.id.gainer_user));
		assertEquals(String.valueOf(server.user("13800000001").UserId), text(detail, R.id.userid_code));
		// In drawn the winner took all 10 times of goods 5's period.
		assertEquals("10", text(detail, R.id.adv));
		assertEquals(String.valueOf(won.AwardNumber), text(detail, R.id.winnercode));
		assertEquals(won.AwardTime, text(detail, R.id.winnertime));
		assertEquals("(本机)", text(detail, R.id.gainer_userip));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_neither).getVisibility()); // not logged in: no numbers of mine
		assertEquals(View.VISIBLE, detail.findViewById(R.id.new_latest).getVisibility());
		// Drawing opened goods 5's second period, shown as the latest.
		assertEquals("(第2期)", text(detail, R.id.newqishu));

		detail.findViewById(R.id.new_btlatest).performClick();
		Intent latest = shadowOf(detail).getNextStartedActivity();
		assertEquals(FindgoodsActivity.class.getName(), latest.getComponent().getClassName());
		// The button opens periods(5).get(1), the new period.
		assertEquals(server.periods(5).get(1).PeriodId, latest.getIntExtra("periodId", 0));
	}

	@Test
	public void countdownEndsThenTheWinnerReplacesItOnce() throws Exception {
		String buyer = session("13800000001");
		// Four of ten times are bought under the server's default countdown, and the detail opens
		// in its open state.
		buy(buyer, 5, 4);
		FindgoodsActivity detail = detail(5, server.periods(5).get(0).PeriodId, 1);
		// Set before the buy that sells out, since the countdown begins at sell-out.
		server.setCountdownMillis(5000);
		buy(buyer, 5, 6); // sold out: counting down
		// A pull-down reloads the detail, which then shows the countdown.
		pull(detail.findViewById(R.id.findgoodscroll_view), 3000);
		waitFor(() -> detail.findViewById(R.id.lin_known).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.lin_noknown).getVisibility());
		// The server draws once its 5 s pass; status 30 marks a drawn period, the same status
		// drawn waits for.
		waitFor(() -> server.periods(5).get(0).Status == 30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the screen's countdown ends too
		waitFor(() -> detail.findViewById(R.id.lin_winner).getVisibility() == View.VISIBLE);
		assertEquals("138****0001", text(detail, R.id.gainer_user));
		assertEquals(View.GONE, detail.findViewById(R.id.lin_known).getVisibility());
		// Each reload shows a dialog, so the dialog count measures the loads.
		int loads = ShadowDialog.getShownDialogs().size();
		long later = System.currentTimeMillis() + 4000;
		// Four seconds spans more than one 3 s reload interval.
		waitFor(() -> System.currentTimeMillis() > later);
		assertEquals(loads, ShadowDialog.getShownDialogs().size()); // drawn: no more reloading every 3 s
	}

	@Test
	public void pictureAndTextDetails() throws Exception {
		FindgoodsActivity detail = detail(1, server.periods(1).get(0).PeriodId, 0);
		// The picture-and-text entry opens FindViewActivity for the same goods.
		detail.findViewById(R.id.lin_tv_photo).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(FindViewActivity.class.getName(), intent.getComponent().getClassName());
		FindViewActivity view = Robolectric.buildActivity(FindViewActivity.class, intent).setup().get();
		ViewGroup images = view.findViewById(R.id.findview_images);
		// Goods 1's two images are added as children once loaded.
		waitFor(() -> images.getChildCount() == 2);
		assertEquals("华为 Mate 60 手机", text(view, R.id.findview_name));
	}

	@Test
	public void pastPeriodsListAndOpen() throws Exception {
		String buyer = session("13800000001");
		// Two drawn periods; goods 5's third period is the open one shown in the detail.
		Period first = drawn(5, buyer);
		Period second = drawn(5, buyer);
		FindgoodsActivity detail = detail(5, server.periods(5).get(2).PeriodId, 0);
		detail.findViewById(R.id.lin_activities).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
		AdapterView<?> rows = history.findViewById(R.id.lv_history);
		// Past periods lists only the two drawn ones, newest first.
		waitFor(() -> rows.getCount() == 2);
		View row = row(rows, 0);
		assertEquals("第2期", text(row, R.id.history_periodno));
		assertEquals("138****0001", text(row, R.id.history_winner));
		assertEquals(String.valueOf(second.AwardNumber), text(row, R.id.history_code));
		// Each drawn period was bought out at 10 times.
		assertEquals("10", text(row, R.id.history_buytimes));
		assertEquals(second.AwardTime, text(row, R.id.history_time));
		assertEquals("第1期", text(row(rows, 1), R.id.history_periodno));

		rows.performItemClick(null, 1, 1);
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(FindgoodsActivity.class.getName(), open.getComponent().getClassName());
		// The second row opens the first period.
		assertEquals(first.PeriodId, open.getIntExtra("periodId", 0));

		HistoryActivity none = Robolectric.buildActivity(HistoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("goodId", 1)).setup().get();
		// Goods 1 has no drawn period, so the empty view shows.
		waitFor(() -> none.findViewById(R.id.tv_history_none).getVisibility() == View.VISIBLE);
	}

	@Test
	public void numbersHeldInAPeriod() throws Exception {
		// Another user holds 4; the logged-in user then buys 2 and 3, making three orders in all.
		buy(session("13800000002"), 1, 4);
		login("13800000001", "secret1");
		buy(Constant.SESSIONID, 1, 2);
		buy(Constant.SESSIONID, 1, 3);
		FindgoodsActivity detail = detail(1, server.periods(1).get(0).PeriodId, 3);

		detail.findViewById(R.id.tv_more).performClick();
		NumberActivity mine = numbers(shadowOf(detail).getNextStartedActivity(), 2);
		assertEquals("1", text(mine, R.id.num_periods));
		assertEquals("华为 Mate 60 手机", text(mine, R.id.tv_periods));
		// 2 + 3 = 5 times held by the logged-in user.
		assertEquals("5", text(mine, R.id.tv_totalbuytimes));
		ExpandableListView groups = mine.findViewById(R.id.expendlist);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		// Group 1 is the second purchase, the latest order, with 3 times.
		View group = adapter.getGroupView(1, false, null, groups);
		assertEquals(lastOrder().CreateTime, text(group, R.id.num_time));
		assertEquals("3", text(group, R.id.num_poper));
		assertEquals("查看", text(group, R.id.num_number));
		// With every group collapsed, position 1 is group 1; the click expands it and its label
		// turns to 收起.
		groups.performItemClick(null, 1, 1);
		assertTrue(groups.isGroupExpanded(1));
		assertEquals("收起", text(adapter.getGroupView(1, true, null, groups), R.id.num_number));
		AdapterView<?> grid = adapter.getChildView(1, 0, true, null, groups).findViewById(R.id.gridview);
		assertEquals(3, grid.getCount());
		// Numbers 10000001 to 10000006 went to the four and two earlier times, so this purchase's
		// three are 10000007 to 10000009.
		assertEquals("10000007", text(row(grid, 0), R.id.txt));
		assertEquals("10000009", text(row(grid, 2), R.id.txt));

		AdapterView<?> buyers = detail.findViewById(R.id.lv_order);
		// Row 2 is the oldest order, the other user's, whose numbers screen holds one purchase of
		// 4.
		row(buyers, 2).findViewById(R.id.participate_img).performClick();
		NumberActivity theirs = numbers(shadowOf(detail).getNextStartedActivity(), 1);
		// groups is passed only as the parent view for building the group row.
		View their = theirs.<ExpandableListView>findViewById(R.id.expendlist).getExpandableListAdapter().getGroupView(0, false, null, groups);
		assertEquals("4", text(their, R.id.num_poper));
	}

	@Test
	public void anotherParticipantsRecordsAndWins() throws Exception {
		String buyer = session("13800000001");
		// The buyer wins goods 5, then buys 3 of goods 1; a second user buys 2.
		Period won = drawn(5, buyer);
		buy(buyer, 1, 3);
		buy(session("13800000002"), 1, 2);
		FindgoodsActivity detail = detail(1, server.periods(1).get(0).PeriodId, 2);
		// Row 1 is the older order, the first buyer's.
		row(detail.findViewById(R.id.lv_order), 1).findViewById(R.id.lin_userdetails).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserDetailsActivity.class.getName(), intent.getComponent().getClassName());
		UserDetailsActivity user = Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
		assertEquals("昵称：138****0001", text(user, R.id.tv_usernick));

		AdapterView<?> records = user.findViewById(R.id.lv_user_details);
		// Two records: the running goods 1 period and the won goods 5 period.
		waitFor(() -> records.getCount() == 2);
		assertEquals("华为 Mate 60 手机", text(row(records, 0), R.id.tv_notstarted_name));
		assertEquals("3", text(row(records, 0), R.id.tv_notstarted_bq));
		// 100 − 3 − 2 = 95 times left.
		assertEquals("95", text(row(records, 0), R.id.notstarted_syrc));
		assertEquals("罗技无线鼠标", text(row(records, 1), R.id.tv_already));
		assertEquals("138****0001", text(row(records, 1), R.id.win_recode1));
		assertEquals(String.valueOf(won.AwardNumber), text(row(records, 1), R.id.good_nunber));

		user.findViewById(R.id.user_winning_noannounced).performClick();
		AdapterView<?> wins = user.findViewById(R.id.lv_userwin);
		waitFor(() -> wins.getCount() == 1);
		assertEquals(View.VISIBLE, user.findViewById(R.id.lin_personage).getVisibility());
		assertEquals("罗技无线鼠标", text(row(wins, 0), R.id.tv_other_swinrecord));
		assertEquals(String.valueOf(won.AwardNumber), text(row(wins, 0), R.id.others_luckynum));
		// The winner had bought all 10 times.
		assertEquals("10", text(row(wins, 0), R.id.tv_others_take));
		wins.performItemClick(null, 0, 0);
		assertEquals(won.PeriodId, shadowOf(user).getNextStartedActivity().getIntExtra("periodId", 0));

		user.findViewById(R.id.user_single).performClick();
		// The 晒单 tab only shows a toast.
		assertEquals("尽请期待~", waitForToast());
		user.findViewById(R.id.user_record_underway).performClick(); // back from 晒单: all records again
		// Waits for the loading dialog to close before the records are counted.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, records.getCount());

		// Row 0, the newer order, is the second user, who has won nothing.
		row(detail.findViewById(R.id.lv_order), 0).findViewById(R.id.lin_userdetails).performClick();
		UserDetailsActivity loser = Robolectric.buildActivity(UserDetailsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		loser.findViewById(R.id.user_winning_noannounced).performClick();
		waitFor(() -> loser.findViewById(R.id.lln_userwininitIcon).getVisibility() == View.VISIBLE); // no wins
		assertEquals("昵称：138****0002", text(loser, R.id.tv_usernick));
	}

	// ---- helpers

	/** A registered user's session (kept apart from the app's own session). */
	private String session(String mobile) throws Exception {
		// Every buyer made here uses the password secret1; Constant.SESSIONID is left untouched.
		return register(mobile, "secret1");
	}

	/** Recharges by Alipay (completed by the gateway's notification), then buys times in the goods' latest period with the balance. */
	private void buy(String session, int goodsId, int times) throws Exception {
		// The top-up amount equals the number of times bought.
		topUp(session, times);
		// The latest period is the last in the server's list for the goods.
		int periodId = server.periods(goodsId).get(server.periods(goodsId).size() - 1).PeriodId;
		assertTrue(DataInterface.apyBalanceResponse(session, goodsId, periodId, times, times, 0).isSuccess());
	}

	/** The buyer takes every time left in the goods' latest period, which is then drawn at once. */
	private Period drawn(int goodsId, String buyer) throws Exception {
		// The 1 ms countdown stays set on the server for any later sell-out in the same test,
		// unless the test sets another.
		server.setCountdownMillis(1);
		Period open = server.periods(goodsId).get(server.periods(goodsId).size() - 1);
		// Buys whatever is left, for example 10 − 0 = 10 for a fresh goods 5 period.
		buy(buyer, goodsId, open.TotalTimes - open.SoldTimes);
		// Matched by PeriodId, since drawing adds a new period to the list.
		waitFor(() -> server.periods(goodsId).stream().anyMatch(p -> p.PeriodId == open.PeriodId && p.Status == 30));
		return open;
	}

	/** A period's detail, opened as the lists open it, once its buyers have loaded. */
	private FindgoodsActivity detail(int goodsId, int periodId, int buyers) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindgoodsActivity.class)
				.putExtra("goodId", goodsId).putExtra("periodId", periodId);
		FindgoodsActivity detail = Robolectric.buildActivity(FindgoodsActivity.class, intent).setup().get();
		AdapterView<?> list = detail.findViewById(R.id.lv_order);
		// Waits until the name shows and exactly the given number of buyers is listed; any other
		// count times out.
		waitFor(() -> !text(detail, R.id.tv_product_name).isEmpty() && list.getCount() == buyers);
		return detail;
	}

	private static Seed.Goods goods(int id, String name) {
		Seed.Goods g = new Seed.Goods();
		g.GoodsId = id;
		g.CategoryId = 1;
		g.GoodsName = name;
		g.TotalTimes = 10;
		g.DefaultTimes = g.SeedTimes = g.MinTimes = 1;
		g.TimesList = "1,5,10,20";
		g.Images = List.of("goods/" + id + ".png");
		return g;
	}

	private NumberActivity numbers(Intent intent, int purchases) {
		assertEquals(NumberActivity.class.getName(), intent.getComponent().getClassName());
		NumberActivity numbers = Robolectric.buildActivity(NumberActivity.class, intent).setup().get();
		ExpandableListView groups = numbers.findViewById(R.id.expendlist);
		// Waits until the number of groups equals the expected purchases.
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == purchases);
		return numbers;
	}
}
