package com.lanvania.zonggou;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.sqlite.UserControl;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.MD5;
import com.lanvania.zonggou.utils.UserMgr;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the job tests: the shop server in-process, a fresh state each test, waiting for the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ShopServer server;

	@Before
	public void startServer() {
		server = ShopServer.start();
		server.reset();
		Constant.SESSIONID = null;
		UserMgr.setLogout();
		new UserControl(RuntimeEnvironment.getApplication()).deleteUser();
		PayTask.nextResult = null;
		WXAPIFactory.installed = false;
		WXAPIFactory.sentReq = null;
	}

	/** Lets background tasks finish and the main looper run until the condition holds (10 s at most). */
	protected void waitFor(BooleanSupplier condition) {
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

	/** A registered user, logged in as LoginActivity does (session and login state). */
	protected String login(String mobile, String password) throws Exception {
		DataInterface.getAuthCode(mobile);
		DataInterface.register(mobile, server.smsCode(mobile), MD5.get32MD5(password), "", 20, "Android");
		Constant.SESSIONID = DataInterface.loging(mobile, MD5.get32MD5(password)).getData();
		UserMgr.setLogin(mobile, MD5.get32MD5(password));
		return Constant.SESSIONID;
	}
}
