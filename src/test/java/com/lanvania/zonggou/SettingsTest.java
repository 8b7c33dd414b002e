/*
 * Robolectric tests that drive the app's startup update offer and its settings screens against the
 * in-process ShopServer held in the inherited server field. They check what the app shows through
 * dialog and toast state, which the Robolectric shadows keep globally. They also check the intents
 * the app starts and the data the server ends up holding. The local helpers find the app's own
 * dialogs by their title view and tap their buttons by label. The tests reset the toast shadow
 * before each new toast so that waitForToast only sees the newer one.
 */
package com.lanvania.zonggou;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvania.zonggou.activity.AboutActivity;
import com.lanvania.zonggou.activity.AnnouncementsActivity;
import com.lanvania.zonggou.activity.FeedbackActivity;
import com.lanvania.zonggou.activity.SettingActivity;
import com.lanvania.zonggou.widget.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import shopserver.ShopServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Update offer at start, clear cache, customer service, feedback, about, announcements. */
public class SettingsTest extends AppTestBase {

	private static final String MOBILE = "13800000009", PASSWORD = "abc123";

	@Test
	public void startOffersTheNewerVersionDownloadsItAndOpensTheInstaller() throws Exception {
		// The server reports a newest version above the app's, which is what makes startup show
		// the offer.
		server.setNewestVersion(2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The version check runs in the background, so the dialog is polled for by its title
		// rather than taken as the latest one.
		Dialog offer = waitForDialog("发现新版本");
		assertEquals("一元易购 1.0", text(offer, R.id.tv_dialog_message));
		click(offer, "立即更新");
		// Right after tapping update, the newest dialog is the download progress dialog; it is
		// kept so its final state can be checked.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The download is finished once the activity that installs it has been started.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path is the downloaded file, so its bytes must be what the server
		// served.
		File apk = new File(install.getData().getPath());
		assertEquals("一元易购 APK (stand-in)", new String(Files.readAllBytes(apk.toPath()), UTF_8));
		// The progress bar reached full and was dismissed before the installer opened.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void startOffersNothingWhenTheServerHasNoNewerVersion() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the home page's goods load after the version check (the app's AsyncTasks run one after another)
		GridView goods = (GridView) main.findViewById(R.id.vp_first);
		waitFor(() -> goods.getCount() > 0);

		// Only the app's own dialogs have a tv_dialog_title view, so any dialog carrying one here
		// would mean an offer was shown.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertNull(d.findViewById(R.id.tv_dialog_title));
		}
	}

	@Test
	public void clearCacheShowsTheSizeBeforeAndAfter() throws Exception {
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
		// 2048 zero bytes in the cache directory give 2048 / 1024 = "2.00KB" on the settings row.
		Files.write(cached.toPath(), new byte[2048]);
		SettingActivity settings = openSettings();
		assertEquals("2.00KB", text(settings, R.id.canche));

		// The cache row asks for confirmation before anything is deleted.
		settings.findViewById(R.id.lin_cache).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("示例商城", text(ask, R.id.tv_dialog_title));
		assertEquals("您确定要清除缓存吗？", text(ask, R.id.tv_dialog_message));
		click(ask, "确定");

		assertEquals("0.00MB", text(settings, R.id.canche));
		assertFalse(cached.exists());
	}

	@Test
	public void callCustomerServiceDialsTheHotline() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.tel_phone).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("24小时客服电话", text(ask, R.id.tv_dialog_title));
		assertEquals("400-000-0000", text(ask, R.id.tv_dialog_message));
		// Tapping call dials the hotline with its hyphens removed, through ACTION_CALL rather than
		// the dialer view.
		click(ask, "呼叫");

		Intent call = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void sendFeedbackIsStoredByTheServer() throws Exception {
		login(MOBILE, PASSWORD);
		FeedbackActivity feedback = openFromSettings(R.id.lin_feek, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.ed_feedback)).setText("  希望增加更多商品  ");
		feedback.findViewById(R.id.bt_feedback).performClick();

		assertEquals("感谢您的反馈", waitForToast());
		// A successful send closes the feedback screen.
		assertTrue(feedback.isFinishing());
		assertEquals(Collections.singletonList("希望增加更多商品"), server.user(MOBILE).Feedbacks);
	}

	@Test
	public void sendFeedbackRefusesEmptyTextAndShowsTheServersRefusal() throws Exception {
		login(MOBILE, PASSWORD);
		FeedbackActivity feedback = openFromSettings(R.id.lin_feek, FeedbackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.ed_feedback);
		// Whitespace-only text is refused on the device; the toast appears at once, so the latest
		// toast is read without waiting.
		content.setText("   ");
		feedback.findViewById(R.id.bt_feedback).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		server.reset(); // the server restarted: it no longer knows the session
		content.setText("好用");
		feedback.findViewById(R.id.bt_feedback).performClick();
		assertEquals("请先登录", waitForToast());
		// A refused send keeps the screen open.
		assertFalse(feedback.isFinishing());

		ShopServer.stop(); // the network is gone: the screen stays with the text
		feedback.findViewById(R.id.bt_feedback).performClick();
		// The loading dialog closes once the failed request returns.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(feedback.isFinishing());
		assertEquals("好用", content.getText().toString());
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		AboutActivity about = openFromSettings(R.id.lin_about, AboutActivity.class);
		assertEquals("一元易购", text(about, R.id.tv_about_name));
		assertEquals("版本 1.0", text(about, R.id.tv_about_version));
	}

	@Test
	public void announcementsShowTheServersNotices() throws Exception {
		login(MOBILE, PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// btnModule4 opens the My Center tab; its notice button exists only after that tab's view
		// is built, which is why the test waits for it.
		main.findViewById(R.id.btnModule4).performClick();
		waitFor(() -> main.findViewById(R.id.title_notice) != null);
		main.findViewById(R.id.title_notice).performClick();
		AnnouncementsActivity notices = start(shadowOf(main).getNextStartedActivity(), AnnouncementsActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.lv_notice);
		// The server provides three notices; the list loads them asynchronously.
		waitFor(() -> list.getCount() == 3);

		// Passing a null convertView makes the adapter build a fresh row, which can be read
		// without the list laying it out.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("一元易购上线公告", text(first, R.id.notice_title));
		assertEquals("2024-01-01 10:00:00", text(first, R.id.notice_time));
		assertEquals("一元易购正式上线，1元即可参与夺宝，祝您好运！", text(first, R.id.notice_content));
		assertEquals(Arrays.asList("充值说明", "奖品发放说明"), Arrays.asList(
				text(list.getAdapter().getView(1, null, list), R.id.notice_title),
				text(list.getAdapter().getView(2, null, list), R.id.notice_title)));
	}

	/** Settings as My Center's gear opens it. */
	private SettingActivity openSettings() {
		// Starts the settings screen directly from an explicit intent.
		return start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class), SettingActivity.class);
	}

	/**
	 * Taps a settings row, then builds whatever activity that tap asked to start, cast to the
	 * expected screen type.
	 */
	private <T extends Activity> T openFromSettings(int row, Class<T> screen) {
		SettingActivity settings = openSettings();
		settings.findViewById(row).performClick();
		return start(shadowOf(settings).getNextStartedActivity(), screen);
	}

	/**
	 * Waits until a showing dialog has the given title and returns it. The one-element array lets
	 * the lambda set the result, since captured locals must be effectively final. When several
	 * dialogs match, the last one in the shown list wins.
	 */
	private Dialog waitForDialog(String title) {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && title.equals(text(d, R.id.tv_dialog_title))) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps the AlertDialogEx button with that text. */
	private static void click(Dialog dialog, String button) {
		// The dialog's buttons are the TextView children of li_dialog_buttons. They are matched by
		// their visible label, and a missing label fails the test.
		ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.li_dialog_buttons);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View b = buttons.getChildAt(i);
			if (b instanceof TextView && button.equals(((TextView) b).getText().toString())) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + button);
	}

	private static String text(Dialog dialog, int id) {
		View v = dialog.findViewById(id);
		// Returns null when the dialog lacks the view, so callers like waitForDialog can test
		// dialogs that have no title.
		return v == null ? null : ((TextView) v).getText().toString();
	}
}
