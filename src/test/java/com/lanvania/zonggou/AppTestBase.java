package com.lanvania.zonggou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.sqlite.UserControl;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.MD5;
import com.lanvania.zonggou.utils.UserMgr;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.Order;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the app's tests: the shop server in-process, a fresh state each test, waiting for the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ShopServer server;

	@Before
	public void startServer() {
		// reset gives every test the same starting data.
		server = ShopServer.start();
		server.reset();
		// These statics outlive a test, so each is cleared. That means no session, no login, no
		// remembered user for auto-login, and no pending payment or WeChat state.
		Constant.SESSIONID = null;
		UserMgr.setLogout();
		new UserControl(RuntimeEnvironment.getApplication()).deleteUser();
		PayTask.nextResult = null;
		WXAPIFactory.installed = false;
		WXAPIFactory.sentReq = null;
	}

	/** Lets background tasks finish and the main looper run until the condition holds (10 s at most). */
	protected void waitFor(BooleanSupplier condition) {
		// 500 rounds of 20 ms make about 10 s. The looper is idled before each check, so results
		// posted from background threads arrive first.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Waits until a toast shows and returns its text. */
	protected String waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A registered user's own server session; the app stays logged out. */
	protected String register(String mobile, String password) throws Exception {
		// Requesting a code first gives the server one for smsCode to return.
		DataInterface.getAuthCode(mobile);
		DataInterface.register(mobile, server.smsCode(mobile), MD5.get32MD5(password), "", 20, "Android");
		return DataInterface.loging(mobile, MD5.get32MD5(password)).getData();
	}

	/** A registered user, logged in as LoginActivity does (session and login state). */
	protected String login(String mobile, String password) throws Exception {
		Constant.SESSIONID = register(mobile, password);
		// Nothing is written to the remembered user, so a restarted app does not log this user in.
		UserMgr.setLogin(mobile, MD5.get32MD5(password));
		return Constant.SESSIONID;
	}

	/** Opens the screen an intent starts, as Android does. */
	protected static <T extends Activity> T start(Intent intent, Class<T> screen) {
		// The screen is built with the same intent, so its extras arrive as they would on a
		// device.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A list's row as its adapter makes it. */
	protected static View row(AdapterView<?> list, int position) {
		// A null convert view builds a fresh row from the adapter's current data, not the row on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	protected Order lastOrder() {
		// The newest order; throws when there is none.
		return server.orders().get(server.orders().size() - 1);
	}

	/** The payment gateway's notification (Payment.Notify) to the shop server, as WeChat/Alipay send it: nothing in the app calls it. */
	protected static String notifyPaid(String orderNo) throws Exception {
		try (InputStream in = new URL(ShopServer.HOST + "/app/?ActionName=Payment.Notify&OrderNo=" + orderNo).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Balance for buying (setup): an Alipay recharge, completed by the gateway's notification. */
	protected static void topUp(String session, int amount) throws Exception {
		notifyPaid(DataInterface.rechargeResponse(amount, 20, session).getResults().getOrderInfo().getOrderNo());
	}

	/** The finger scrolls the view to its edge in short drags, then pulls past it by |dy| and lets go: dy > 0 at the top, dy < 0 at the bottom. */
	protected void pull(View view, int dy) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the view is laid out
		// Drags 40 px toward the edge until the view can scroll no further that way, at most 200
		// times. dy > 0 tests scrolling up, dy < 0 scrolling down.
		for (int i = 0; i < 200 && view.canScrollVertically(-Integer.signum(dy)); i++) {
			drag(view, Integer.signum(dy) * 40);
		}
		// Only this last drag pulls past the edge.
		drag(view, dy);
	}

	/** A slow drag (20 px a second, too slow to fling). */
	protected static void drag(View view, int dy) {
		// Starts 10 px inside the edge it moves away from, so the whole drag stays on the view.
		float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		// For dy = -3000: 150 moves of 20 px, one a second, then the up event 151 s after the
		// down. A remainder under 20 px is covered by the up event alone.
		int steps = Math.abs(dy) / 20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y + Integer.signum(dy) * 20 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 1000 + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
