package com.lanvania.zonggou;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lanvania.zonggou.widget.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the shop server and, under Robolectric, creates the app as Android does
 * (MainApplication from the manifest, then the launcher MainActivity), lets the home page load
 * from the server and prints what the screen shows. Not a test: `mvn test` leaves it out;
 * README: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView goods = (GridView) main.findViewById(R.id.vp_first);
		TextSwitcher ticker = (TextSwitcher) main.findViewById(R.id.ts_notices);
		for (int i = 0; i < 200 && (goods.getCount() == 0 || ShadowLog.getLogsForTag("tag").isEmpty()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("标题: " + ((TextView) main.findViewById(R.id.title_text)).getText());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag")) {
			System.out.println("广告: " + item.msg.substring(item.msg.indexOf("-----") + 5));
		}
		System.out.println("最新中奖: " + text(ticker.getCurrentView()));
		for (int i = 0; i < goods.getCount(); i++) {
			View cell = goods.getAdapter().getView(i, null, goods);
			System.out.println("商品: " + text(cell.findViewById(R.id.first_grid_item))
					+ "  总需 " + text(cell.findViewById(R.id.tv_num))
					+ "  已参与 " + text(cell.findViewById(R.id.tv_sold)));
		}
	}

	private static String text(View view) {
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}
}
