/*
 * Drives the account screens under Robolectric against the in-process shop server that AppTestBase
 * starts and resets before each test. A test builds a screen, fills fields with type and presses
 * views with click. It then follows whatever screen was started through next, which checks the
 * started intent's target and builds that activity. Outcomes are awaited with toastAfter or
 * waitFor, which idle the main looper until a new toast or an expected text appears. They are then
 * checked on the server's stored user, and Constant.SESSIONID and UserMgr are cleared or altered
 * to act out a restart or an ended session.
 */
package com.lanvania.zonggou;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvania.zonggou.activity.ChangPwActivity;
import com.lanvania.zonggou.activity.LoginActivity;
import com.lanvania.zonggou.activity.MemberActivity;
import com.lanvania.zonggou.activity.RegisterActivity;
import com.lanvania.zonggou.activity.SettingActivity;
import com.lanvania.zonggou.activity.UserNameActivity;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.sqlite.UserControl;
import com.lanvania.zonggou.utils.MD5;
import com.lanvania.zonggou.utils.UserMgr;
import com.lanvania.zonggou.widget.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, log out, nickname, avatar and password, and the auto-login at start, driven from their screens. */
public class AccountTest extends AppTestBase {

	/**
	 * Shown on screen as 138****8000: the first three and last four of the eleven digits stay, and
	 * the middle four become stars.
	 */
	private static final String MOBILE = "13800138000";

	// ---- register

	@Test
	public void registerWithSmsCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Opens registration from the login screen; next fails unless the intent started here
		// targets RegisterActivity.
		click(login, R.id.bt_reginer);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.edit_phone, MOBILE);
		click(reg, R.id.get_auth_code);
		// A valid, unregistered number gets a code, and the button disables itself for the
		// countdown.
		assertEquals("验证码已发送，请注意查收", waitForToast());
		Button getCode = (Button) reg.findViewById(R.id.get_auth_code);
		assertFalse(getCode.isEnabled());
		// The first one-second tick already shows 119, so the countdown starts from 120 seconds.
		second();
		assertEquals("119秒后重新获取", getCode.getText().toString());
		// Ticks 2 to 119 make 119 seconds in all, leaving one second on the label.
		for (int s = 2; s <= 119; s++) second();
		assertEquals("1秒后重新获取", getCode.getText().toString());
		// The 120th tick ends the countdown: the label resets and the button takes clicks again.
		second();
		assertEquals("重新获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		// server.smsCode reads the code the server issued for this number, which a user would read
		// from the SMS.
		type(reg, R.id.edit_code, server.smsCode(MOBILE));
		type(reg, R.id.edit_pw_reg, "abc_123");
		type(reg, R.id.edt_inviter, "13900139000");
		assertEquals("注册成功！", toastAfter(() -> click(reg, R.id.bt_register)));
		// After success the register screen starts the login screen and finishes itself.
		next(reg, LoginActivity.class);
		assertTrue(reg.isFinishing());
		// The server keeps the lowercased 32-character MD5 of the password, not the plain text.
		assertEquals(MD5.get32MD5("abc_123").toLowerCase(), server.user(MOBILE).Password);
	}

	@Test
	public void registerErrors() throws Exception {
		// Each click is answered by the first check that still fails, so fields are filled in this
		// order to reach each message: phone, phone format, code, password, password pattern, then
		// the server's code check.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals("请输入手机号码", toastAfter(() -> click(reg, R.id.get_auth_code)));
		assertEquals("请输入手机号码", toastAfter(() -> click(reg, R.id.bt_register)));
		// Eleven digits, yet refused: the app's number check covers more than length.
		type(reg, R.id.edit_phone, "12800138000");
		assertEquals("请输入正确的手机号", toastAfter(() -> click(reg, R.id.get_auth_code)));
		assertEquals("请输入正确的手机号", toastAfter(() -> click(reg, R.id.bt_register)));
		type(reg, R.id.edit_phone, MOBILE);
		assertEquals("请输入验证码！", toastAfter(() -> click(reg, R.id.bt_register)));
		type(reg, R.id.edit_code, "000000");
		assertEquals("请输入密码！", toastAfter(() -> click(reg, R.id.bt_register)));
		// Five characters with a hyphen, outside the 6 to 16 letters, digits and underscores that
		// the message asks for.
		type(reg, R.id.edit_pw_reg, "abc-1");
		assertEquals("请输入6-16位由字母、数字、下划线组成的密码！", toastAfter(() -> click(reg, R.id.bt_register)));
		type(reg, R.id.edit_pw_reg, "abc_123");
		// Every local check passes now, but no code was ever issued for this number, so the server
		// refuses 000000 and creates no user.
		assertEquals("验证码错误", toastAfter(() -> click(reg, R.id.bt_register)));
		assertNull(server.user(MOBILE));

		CheckBox agree = (CheckBox) reg.findViewById(R.id.tv_cb);
		// performClick toggles the agreement box; unticked, it raises a toast and the register
		// button is disabled.
		assertEquals("请勾选注册协议!", toastAfter(agree::performClick));
		assertFalse(reg.findViewById(R.id.bt_register).isEnabled());

		// login registers MOBILE on the server directly, so a code request from the same screen
		// now meets a number already taken.
		login(MOBILE, "abc_123");
		assertEquals("该手机号已注册", toastAfter(() -> click(reg, R.id.get_auth_code)));
	}

	// ---- log in; the auto-login at start

	@Test
	public void logInFromMyTabThenAutoLogInAfterRestart() throws Exception {
		// register leaves the app logged out, so the 我的 tab must send the user to LoginActivity
		// first.
		register(MOBILE, "abc_123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(UserMgr.isLogin());
		click(main, R.id.btnModule4);
		logIn(next(main, LoginActivity.class), MOBILE, "abc_123");
		assertTrue(UserMgr.isLogin());
		// the password itself is kept nowhere: the remembered user holds the MD5 the server takes
		assertEquals(MD5.get32MD5("abc_123"), new UserControl(main).selectByUserName().getUserPw());
		// The userInfo preferences hold no password entry either.
		assertNull(main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("password", null));
		click(main, R.id.btnModule3); // the cart tab only lights up
		click(main, R.id.btnModule4);
		// No nickname was set, so once the summary loads it shows the masked mobile.
		waitFor(() -> text(main, R.id.tv_nickname).equals("138****8000"));
		assertFalse(main.findViewById(R.id.btnModule3).isSelected());
		assertTrue(main.findViewById(R.id.btnModule4).isSelected());

		// restart: a new process keeps only what LoginActivity stored
		Constant.SESSIONID = null;
		// Without this, UserMgr would still report a login and the wait below would pass at once,
		// proving nothing about the auto-login.
		UserMgr.setLogout();
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity again = app.get();
		// The auto-login completes in the background; waitFor idles the looper until it has.
		waitFor(UserMgr::isLogin);
		click(again, R.id.btnModule4);
		// No started intent means the tab opened without asking for a login.
		assertNull(shadowOf(again).getNextStartedActivity());
		waitFor(() -> text(again, R.id.tv_nickname).equals("138****8000"));

		// log out, then another user logs in in the same run: 我的 shows that user
		register("13900139000", "abc_456");
		// logOut goes through settings and confirms; the settings screen then starts
		// LoginActivity, where the second user logs in.
		logIn(next(logOut(again), LoginActivity.class), "13900139000", "abc_456");
		// Pausing and resuming the main screen reloads the 我的 summary for the user now logged in.
		app.pause().resume();
		click(again, R.id.btnModule4);
		waitFor(() -> text(again, R.id.tv_nickname).equals("139****9000"));
	}

	@Test
	public void closingTheMainScreenEndsItsThreads() {
		// Threads alive now are excluded, so only threads started by this screen are judged.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		// Passes once no new thread has a frame whose text contains MainActivity's class name.
		// Because this is a substring match, frames of its inner classes count too, and waitFor
		// gives the threads about ten seconds to end.
		waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !before.contains(t.getKey())
				&& Arrays.toString(t.getValue()).contains(MainActivity.class.getName())));
	}

	@Test
	public void logInErrors() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_account, "");
		type(login, R.id.edit_pw, "");
		// Empty account and password are refused first.
		assertEquals("请输入用户名或密码", toastAfter(() -> click(login, R.id.bt_login)));
		type(login, R.id.edit_account, MOBILE);
		type(login, R.id.edit_pw, "abc_123");
		// The number is well formed but unknown to the server.
		assertEquals("该手机号未注册", toastAfter(() -> click(login, R.id.bt_login)));
		// The account field keeps MOBILE; only the password is retyped, one character off the
		// registered one.
		register(MOBILE, "abc_123");
		type(login, R.id.edit_pw, "abc_124");
		assertEquals("密码错误", toastAfter(() -> click(login, R.id.bt_login)));
		// A failed login leaves the app logged out and the login screen open.
		assertFalse(UserMgr.isLogin());
		assertFalse(login.isFinishing());
	}

	// ---- log out

	@Test
	public void logOutFromSettings() throws Exception {
		register(MOBILE, "abc_123");
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), MOBILE, "abc_123");
		MainActivity main = openMyCenter().get();
		SettingActivity settings = logOut(main);
		// This is the exit confirmation's message; logOut has already pressed its 确认 button.
		assertEquals("您确定退出系统?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
		assertFalse(UserMgr.isLogin());
		assertTrue(settings.isFinishing());
		next(settings, LoginActivity.class);
		// Switching away and back makes the 我的 tab check the login again, and it now starts
		// LoginActivity.
		click(main, R.id.btnModule1);
		click(main, R.id.btnModule4);
		next(main, LoginActivity.class);

		// restart: the remembered user is forgotten, so no auto-login
		Constant.SESSIONID = null;
		// Only the session needed clearing: the confirmation has already logged UserMgr out.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> grid = again.findViewById(R.id.vp_first);
		waitFor(() -> grid.getCount() == 10); // the home page loads after any auto-login (one task queue)
		assertFalse(UserMgr.isLogin());
		click(again, R.id.btnModule4);
		next(again, LoginActivity.class);
	}

	// ---- nickname

	@Test
	public void changeNickname() throws Exception {
		// login sets the session and login state directly, without any screen.
		login(MOBILE, "abc_123");
		ActivityController<MainActivity> app = openMyCenter();
		MainActivity main = app.get();
		click(main, R.id.my_center_myhead_img);
		MemberActivity member = next(main, MemberActivity.class);
		assertEquals("138****8000", text(member, R.id.tv_mb_name));
		click(member, R.id.username);
		UserNameActivity name = next(member, UserNameActivity.class);
		// An empty name is refused with a toast.
		assertEquals("请输入名称", toastAfter(() -> click(name, R.id.bt_username)));
		type(name, R.id.edit_num, "小明");
		assertEquals("修改成功！", toastAfter(() -> click(name, R.id.bt_username)));
		assertTrue(name.isFinishing());
		// The new nickname is stored on the server, not only shown.
		assertEquals("小明", server.user(MOBILE).NickName);
		// Resuming the main screen reloads the summary, which now shows the new name.
		app.pause().resume();
		waitFor(() -> text(main, R.id.tv_nickname).equals("小明"));
	}

	// ---- avatar

	@Test
	public void uploadAvatarFromCamera() throws Exception {
		login(MOBILE, "abc_123");
		ActivityController<MainActivity> app = openMyCenter();
		MainActivity main = app.get();
		click(main, R.id.my_center_myhead_img);
		MemberActivity member = next(main, MemberActivity.class);

		// With no external storage, the camera is not started and only a toast is shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// popup reopens the photo menu for each try.
		click(popup(member), R.id.btn_photo_upload);
		assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(popup(member), R.id.btn_photo_upload);
		// The app asks the camera to write to the file Uri in EXTRA_OUTPUT. Nothing runs the
		// camera here, so the test writes a real JPEG at that path.
		Intent camera = shadowOf(member).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeImage(photo, "jpg");
		String session = Constant.SESSIONID;
		// The server does not know this session, so the upload is refused and the member screen
		// stays open.
		Constant.SESSIONID = "ended";
		assertEquals("请先登录", toastAfter(() -> shadowOf(member).receiveResult(camera, Activity.RESULT_OK, null)));
		assertFalse(member.isFinishing());
		// With the session restored, the same camera result is delivered again and the upload
		// succeeds, closing the member screen.
		Constant.SESSIONID = session;
		assertEquals("上传传功！", toastAfter(() -> shadowOf(member).receiveResult(camera, Activity.RESULT_OK, null)));
		assertTrue(member.isFinishing());
		String url = server.user(MOBILE).HeadImage;
		// The stored URL ends in the uploaded file's format: jpg here, png in the album test.
		assertTrue(url, url.matches("https://api.shop-service.example/upload/head1_\\d+\\.jpg"));
		app.pause().resume();
		assertAvatarShown(main, url);
	}

	@Test
	public void uploadAvatarFromAlbum() throws Exception {
		login(MOBILE, "abc_123");
		ActivityController<MainActivity> app = openMyCenter();
		MainActivity main = app.get();
		click(main, R.id.my_center_myhead_img);
		MemberActivity member = next(main, MemberActivity.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		click(popup(member), R.id.btn_photo_pick);
		Intent pick = shadowOf(member).getNextStartedActivity();
		// The album is requested by ACTION_PICK on the external images collection.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Registers Gallery under the media store authority, so the app's query for the picked
		// image's path reaches it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// Gallery's query never reads the Uri, so the id only has to form a valid images Uri.
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");

		// A path to a file never written, so the app reports the image as not found.
		Gallery.path = new File(member.getCacheDir(), "gone.png").getPath();
		assertEquals("图片没有找到,请重新选择！",
				toastAfter(() -> shadowOf(member).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked))));

		// A null path in the data column, so the app reports the image as unusable.
		Gallery.path = null;
		assertEquals("图片不可用,请重新选择！",
				toastAfter(() -> shadowOf(member).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked))));

		// Only now does a readable PNG exist at the returned path, and the upload goes through.
		File image = new File(member.getCacheDir(), "IMG_0007.png");
		writeImage(image, "png");
		Gallery.path = image.getPath();
		assertEquals("上传传功！",
				toastAfter(() -> shadowOf(member).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked))));
		assertTrue(member.isFinishing());
		String url = server.user(MOBILE).HeadImage;
		assertTrue(url, url.matches("https://api.shop-service.example/upload/head1_\\d+\\.png"));
		app.pause().resume();
		assertAvatarShown(main, url);
	}

	/** The device's media store as the gallery leaves it: one picked image and its file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance. The test sets it before each
		 * result it delivers, and every query answers with it.
		 */
		static String path;

		@Override public boolean onCreate() { return true; }
		/**
		 * Returns one row whatever the Uri, projection or selection, with only the DATA column,
		 * holding path.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	// ---- password

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
		login(MOBILE, "abc_123");
		MainActivity main = openMyCenter().get();
		click(main, R.id.seting_img);
		SettingActivity settings = next(main, SettingActivity.class);
		click(settings, R.id.lin_changpw);
		ChangPwActivity change = next(settings, ChangPwActivity.class);
		type(change, R.id.edt_old_pw, "abc_123");
		type(change, R.id.edt_new_pw, "new_456");
		type(change, R.id.edt_re_newpw, "new_456");
		// The new password is typed twice and both entries match, and the old one is the current
		// one.
		assertEquals("修改成功!", toastAfter(() -> click(change, R.id.but_newpw)));
		assertTrue(change.isFinishing());
		// The server now holds the lowercased MD5 of the new password.
		assertEquals(MD5.get32MD5("new_456").toLowerCase(), server.user(MOBILE).Password);

		// After a change, the app sends the user to the login screen.
		LoginActivity login = next(change, LoginActivity.class);
		type(login, R.id.edit_account, MOBILE);
		type(login, R.id.edit_pw, "abc_123");
		// The old password no longer logs in.
		assertEquals("密码错误", toastAfter(() -> click(login, R.id.bt_login)));
		type(login, R.id.edit_pw, "new_456");
		assertEquals("登录成功", toastAfter(() -> click(login, R.id.bt_login)));
		assertTrue(login.isFinishing());
	}

	@Test
	public void changePasswordErrors() throws Exception {
		login(MOBILE, "abc_123");
		ChangPwActivity change = Robolectric.buildActivity(ChangPwActivity.class).setup().get();
		// Checks run in order: old, new, repeated new, match, pattern, and only then the server's
		// check of the old password.
		assertEquals("请输入旧密码！", toastAfter(() -> click(change, R.id.but_newpw)));
		// A wrong old password, but the local checks below answer first; the server sees it only
		// once they all pass.
		type(change, R.id.edt_old_pw, "abc_999");
		assertEquals("请输入新密码！", toastAfter(() -> click(change, R.id.but_newpw)));
		type(change, R.id.edt_new_pw, "new_456");
		assertEquals("请再次输入新密码！", toastAfter(() -> click(change, R.id.but_newpw)));
		type(change, R.id.edt_re_newpw, "new_457");
		assertEquals("两次输入新密码不一致！", toastAfter(() -> click(change, R.id.but_newpw)));
		// The two entries match, but five characters with a hyphen fail the pattern check.
		type(change, R.id.edt_new_pw, "new-4");
		type(change, R.id.edt_re_newpw, "new-4");
		assertEquals("请输入6-16位由字母、数字、下划线组成的密码！", toastAfter(() -> click(change, R.id.but_newpw)));
		type(change, R.id.edt_new_pw, "new_456");
		type(change, R.id.edt_re_newpw, "new_456");
		// The server rejects abc_999 as the old password; the screen stays and the stored hash is
		// unchanged.
		assertEquals("原密码错误", toastAfter(() -> click(change, R.id.but_newpw)));
		assertFalse(change.isFinishing());
		assertEquals(MD5.get32MD5("abc_123").toLowerCase(), server.user(MOBILE).Password);
	}

	/** The countdown ticks once a second on the main looper. */
	private static void second() {
		// Advances the paused main looper's clock by one second and runs whatever fell due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	// ---- helpers used by several tests

	/** The app started logged in, on its 我的 tab with the summary loaded. */
	private ActivityController<MainActivity> openMyCenter() {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		click(app.get(), R.id.btnModule4);
		// Waits for the server's nickname for MOBILE, so this helper suits only tests that log in
		// as MOBILE.
		waitFor(() -> text(app.get(), R.id.tv_nickname).equals(server.user(MOBILE).NickName));
		return app;
	}

	/** Logs in on the login screen, which then closes. */
	private void logIn(LoginActivity login, String mobile, String password) {
		type(login, R.id.edit_account, mobile);
		type(login, R.id.edit_pw, password);
		assertEquals("登录成功", toastAfter(() -> click(login, R.id.bt_login)));
		assertTrue(login.isFinishing());
	}

	/** 设置 → 退出登录 → 确认, from the 我的 tab; returns the settings screen. */
	private SettingActivity logOut(MainActivity main) {
		click(main, R.id.seting_img);
		SettingActivity settings = next(main, SettingActivity.class);
		click(settings, R.id.bt_exit);
		// The confirmation dialog's button is found by its label.
		button(ShadowDialog.getLatestDialog(), "确认").performClick();
		return settings;
	}

	private <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the oldest started intent not yet taken and returns null
		// when there is none, which makes start throw.
		return start(shadowOf(from).getNextStartedActivity(), screen);
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		// performClick returns true only when a click listener ran, so a view without one fails
		// the test.
		assertTrue(screen.findViewById(id).performClick());
	}

	private static void click(PopupWindow popup, int id) {
		assertTrue(popup.getContentView().findViewById(id).performClick());
	}

	private String toastAfter(Runnable action) {
		// Counting first keeps an earlier toast from passing as this action's answer; if the
		// action raises several, the latest is returned.
		int shown = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static PopupWindow popup(MemberActivity member) {
		click(member, R.id.add_memberimage);
		// The menu is a PopupWindow, taken from the application's shadow as the latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private static Button button(Dialog dialog, String label) {
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// The first view rendering the label; if none is found, get(0) throws
		// IndexOutOfBoundsException.
		return (Button) found.get(0);
	}

	private static void writeImage(File file, String format) throws Exception {
		file.getParentFile().mkdirs();
		// 40 by 30 pixels with one coloured pixel; ImageIO.write returns false when no writer
		// exists for the format, which fails the assertion.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		image.setRGB(5, 5, 0xff8800);
		assertTrue(ImageIO.write(image, format, file));
	}

	/** The 我的 summary loads the new avatar URL from the server into its round image. */
	private void assertAvatarShown(MainActivity main, String url) {
		ImageView head = (ImageView) main.findViewById(R.id.my_center_myhead_img);
		// Passes once the image loader's memory cache holds a bitmap for the URL and the head view
		// shows that same bitmap instance.
		waitFor(() -> !MemoryCacheUtil.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty()
				&& head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap()
						== MemoryCacheUtil.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).get(0));
		// A width of 40 ties the shown bitmap to the image the test wrote.
		assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		click(main, R.id.my_center_myhead_img);
		// Tapping the head passes the avatar URL on under roimg.
		assertEquals(url, shadowOf(main).getNextStartedActivity().getStringExtra("roimg"));
	}
}
