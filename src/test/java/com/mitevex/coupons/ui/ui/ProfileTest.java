/*
 * Registers and logs in a new user before each test, then opens UserInfoActivity from the Mine
 * tab. Each test drives one profile action: the nickname, mobile and password changes with their
 * validation toasts, the head picture from the camera or the album followed by a crop, clearing
 * the image cache, logging out, and account binding. Sub-screens started for a result are opened
 * from the intent the shadow recorded, and their result goes back through receiveResult before
 * info is checked. Several tests then reread the cached indexres or loginres answers, or call the
 * server directly, to confirm that a change took effect beyond the screen.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.bean.UserDetail;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.Constant;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.FileImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile (UserInfoActivity from the Mine tab) of a newly registered, logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private final Phone phone = new Phone();
	/**
	 * Set in openProfile before every test: the registered mobile, the MainActivity the profile
	 * came from, and the profile screen itself.
	 */
	private String mobile;
	private MainActivity main;
	private UserInfoActivity info;

	@Before
	public void openProfile() {
		// Registers a new mobile every time, so no two tests share an account, and a password or
		// mobile change here touches nothing else.
		mobile = LoginV2.register(phone);
		LoginV2.logIn(phone, mobile, LoginV2.PASSWORD);
		// main is kept so later steps can switch its tabs and see a profile change there too.
		main = AccountTest.mineTab(phone);
		main.findViewById(R.id.user_info).performClick();
		info = phone.follow();
	}

	@After
	public void stop() {
		phone.stopServices();
	}

	private void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String toastAfter(Activity a, int id) {
		// Resets first, so the wait ends on the toast from this click and not one left over.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		LoginV2.waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String headbig(Phone phone) {
		// Parses the cached indexres JSON into UserDetail and returns the big head picture URL;
		// the value is what the app last stored, not a fresh server read.
		return BaseApplication.gson.fromJson(CacheUtils.getString(phone.app, "indexres", null), UserDetail.class).getData().getHeadbig();
	}

	private static void writeJpeg(File file) throws Exception {
		// The target folder may not exist yet, so it is created before the image is written.
		file.getParentFile().mkdirs();
		// A blank 240x320 RGB image written as JPEG serves as the picture file.
		ImageIO.write(new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	@Test
	public void changesTheNickname() {
		// A new user's default name is the prefix followed by the mobile from index 7 on; for an
		// 11-digit mobile such as 13800138000 that is the last four digits, 8000.
		assertEquals("用户" + mobile.substring(7), text(info, R.id.user_info_name));
		info.findViewById(R.id.rl_user_info_name).performClick();
		IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
		ChangeUserNameActivity name = phone.open(asked.intent);
		set(name, R.id.et_user_name, "");
		assertEquals("用户名不能为空", toastAfter(name, R.id.sure_change_name));
		set(name, R.id.et_user_name, "1abc");
		assertEquals("用户名不是以中文或者字母开头", toastAfter(name, R.id.sure_change_name));
		set(name, R.id.et_user_name, "小A");
		assertEquals("用户名长度不对", toastAfter(name, R.id.sure_change_name));
		set(name, R.id.et_user_name, "小明同学");
		assertEquals("昵称修改成功", toastAfter(name, R.id.sure_change_name));
		assertTrue(name.isFinishing());
		// Returns the name screen's result to info, which is what puts the new nickname on the
		// profile.
		shadowOf(info).receiveResult(asked.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertEquals("小明同学", text(info, R.id.user_info_name));
		// Leaving tab 2 for tab 3 and coming back makes the Mine tab show the new nickname, which
		// is polled for.
		AccountTest.tab(phone, main, 3);
		AccountTest.tab(phone, main, 2);
		assertTrue(LoginV2.waitFor(phone, () -> Phone.texts(main).toString().contains("小明同学")));
	}

	@Test
	public void theServerKeepsANicknameWithASpaceOrAnAmpersandAsTyped() {
		// A space and an ampersand both have to survive the request, and each name is compared
		// with what the Mine tab's user_name shows after the server answers.
		for (String typed : new String[] {"Ann Lee", "Tom&Jerry"}) {
			info.findViewById(R.id.rl_user_info_name).performClick();
			ChangeUserNameActivity name = phone.open(shadowOf(info).getNextStartedActivityForResult().intent);
			set(name, R.id.et_user_name, typed);
			assertEquals("昵称修改成功", toastAfter(name, R.id.sure_change_name));
			AccountTest.tab(phone, main, 3);
			AccountTest.tab(phone, main, 2);
			assertTrue(LoginV2.waitFor(phone, () -> text(main, R.id.user_name).equals(typed)));
		}
	}

	@Test
	public void changesTheMobileWithAnSmsCode() {
		info.findViewById(R.id.rl_user_phone).performClick();
		IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
		ChangeUserPhoneActivity change = phone.open(asked.intent);
		String next = LoginV2.newMobile();
		set(change, R.id.new_phone_number, next);
		// LoginV2.code runs the click that sends the SMS and returns the code sent to the new
		// mobile.
		String code = LoginV2.code(phone, next, () -> change.findViewById(R.id.send_sms_code).performClick());
		assertNotNull(code);
		set(change, R.id.old_phone_pwd, LoginV2.PASSWORD);
		set(change, R.id.et_sms_code, code);
		assertEquals("手机号修改成功", toastAfter(change, R.id.submit));
		assertTrue(change.isFinishing());
		shadowOf(info).receiveResult(asked.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		// The mobile shows its first three and last three digits with five stars between;
		// 13912345678 shows as 139*****678.
		assertEquals(next.substring(0, 3) + "*****" + next.substring(8), text(info, R.id.user_info_phone));
		// Logging in with the new mobile shows that the server moved the account.
		LoginV2.logIn(phone, next, LoginV2.PASSWORD);
	}

	@Test
	public void mobileChangeRefusesAUsedMobileAWrongPasswordAndAWrongCode() {
		info.findViewById(R.id.rl_user_phone).performClick();
		ChangeUserPhoneActivity change = phone.open(shadowOf(info).getNextStartedActivityForResult().intent);
		set(change, R.id.new_phone_number, "1380013");
		assertEquals("手机号码长度不合法", toastAfter(change, R.id.send_sms_code));
		set(change, R.id.new_phone_number, "13800138000");
		assertEquals("该手机号已被使用", toastAfter(change, R.id.send_sms_code));
		String next = LoginV2.newMobile();
		set(change, R.id.new_phone_number, next);
		String code = LoginV2.code(phone, next, () -> change.findViewById(R.id.send_sms_code).performClick());
		set(change, R.id.et_sms_code, code);
		assertEquals("U联登录密码为空", toastAfter(change, R.id.submit));
		set(change, R.id.old_phone_pwd, "654321");
		assertEquals("登录密码错误", toastAfter(change, R.id.submit));
		set(change, R.id.old_phone_pwd, LoginV2.PASSWORD);
		set(change, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", toastAfter(change, R.id.submit));
		// A refused submit leaves the screen open.
		assertFalse(change.isFinishing());
	}

	@Test
	public void changesThePasswordAfterCheckingTheOldOne() {
		info.findViewById(R.id.rl_change_password).performClick();
		ChangeUserPwdActivity pwd = phone.follow();
		// With every field empty, the first check to fail is the current password.
		assertEquals("用户当前密码为空", toastAfter(pwd, R.id.submit_change_pwd));
		set(pwd, R.id.old_pwd, "654321");
		set(pwd, R.id.new_pwd, "abcdef");
		set(pwd, R.id.confirm_new_pwd, "abcdeg");
		// The mismatch is reported before the wrong current password is, so it is checked first.
		assertEquals("新密码和确认密码不一致", toastAfter(pwd, R.id.submit_change_pwd));
		set(pwd, R.id.confirm_new_pwd, "abcdef");
		assertEquals("当前密码错误", toastAfter(pwd, R.id.submit_change_pwd));
		set(pwd, R.id.old_pwd, LoginV2.PASSWORD);
		assertEquals("密码修改成功", toastAfter(pwd, R.id.submit_change_pwd));
		assertTrue(pwd.isFinishing());
		// Logging in with the new password confirms the change on the server.
		LoginV2.logIn(phone, mobile, "abcdef");
	}

	@Test
	public void takesCropsAndUploadsTheHeadPicture() throws Exception {
		// Keeps the cached head URL so the wait below can tell when a new one has been stored.
		String before = headbig(phone);
		info.findViewById(R.id.user_head).performClick();
		// The dialog's camera button starts an image-capture intent whose EXTRA_OUTPUT gives the
		// path the photo must be written to.
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhotoButton).performClick();
		IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Acts as the camera: writes a JPEG at the requested path before returning RESULT_OK with
		// no data.
		writeJpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// A successful capture leads straight on to a crop request.
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		// Returns a 180x180 bitmap under the data extra as the cropped picture, which the app then
		// uploads.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload is complete once the cached URL changes, and the bytes served at the new URL
		// must equal the local sample.jpg.
		assertTrue(LoginV2.waitFor(phone, () -> !headbig(phone).equals(before)));
		byte[] sent = Files.readAllBytes(new File(Util.getDefaultFilePath(info, "sample.jpg")).toPath());
		try (InputStream in = new URL(headbig(phone)).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
	}

	@Test
	public void picksTheHeadPictureFromTheAlbum() throws Exception {
		// The album screen needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentValues album = new ContentValues();
		album.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.jpg");
		album.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		album.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserts one image row in the media store and reads back its DATA column, the path where
		// the picture file is then written.
		Uri row = phone.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album);
		String picture;
		try (Cursor c = phone.app.getContentResolver().query(row, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			picture = c.getString(0);
		}
		writeJpeg(new File(picture));
		info.findViewById(R.id.user_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choosePhotoButton).performClick();
		IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
		FileImageActivity files = phone.open(asked.intent);
		GridView grid = (GridView) files.findViewById(R.id.mGridView);
		assertTrue(LoginV2.waitFor(phone, () -> grid.getAdapter() != null));
		ListAdapter shown = grid.getAdapter();
		files.findViewById(R.id.directTxtView).performClick();
		// The folder dialog's list is the first child of its content view; one folder is expected,
		// since only one image was inserted.
		ListView floders = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, floders.getCount());
		floders.performItemClick(null, 0, 0);
		phone.idle(100);
		// Choosing the folder gives the grid a new adapter.
		assertNotSame(shown, grid.getAdapter());
		grid.performItemClick(null, 0, 0);
		ViewGroup top = (ViewGroup) files.findViewById(R.id.topLayout);
		// The last child of the top bar is the confirm control, which ends the album with
		// RESULT_OK and the chosen picture.
		top.getChildAt(top.getChildCount() - 1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
		shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(files).getResultIntent());
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop request points at the picked file's path.
		assertEquals(picture, crop.intent.getData().getPath());
	}

	@Test
	public void opensAnEmptyAlbum() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		info.findViewById(R.id.user_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choosePhotoButton).performClick();
		phone.open(shadowOf(info).getNextStartedActivityForResult().intent);
		// With no images, the latest dialog still closes rather than staying up.
		assertTrue(LoginV2.waitFor(phone, () -> !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void clearsTheImageCache() throws Exception {
		// Two 2048-byte files, one inside a subfolder, so clearing has to empty nested content as
		// well.
		File cached = new File(Constant.IMAGE_CACHE, "shop/a.png");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[2048]);
		Files.write(new File(Constant.IMAGE_CACHE, "b.png").toPath(), new byte[2048]);
		phone.idle(100);
		info.findViewById(R.id.clear_user_info_cache).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.idle(100);
		// After the dialog is confirmed, the size reads 0M, and the cache folder itself remains
		// but is empty.
		assertEquals("0M", text(info, R.id.user_info_cache));
		assertTrue(new File(Constant.IMAGE_CACHE).exists());
		assertEquals(0, new File(Constant.IMAGE_CACHE).list().length);
	}

	@Test
	public void logsOutAndMainShowsLogin() throws Exception {
		// The user token is read before logout, so the server can be asked about it afterwards.
		String token = BaseApplication.gson.fromJson(CacheUtils.getString(phone.app, "loginres", null), LoginBean.class)
				.getData().getUser_token();
		info.findViewById(R.id.login_out).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(LoginV2.waitFor(phone, info::isFinishing));
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		// The isLogined flag is now false; a default of true makes a missing key fail this check
		// as well.
		assertFalse(CacheUtils.getBoolean(phone.app, "isLogined", true));
		AccountTest.deliver(phone, main);
		AccountTest.tab(phone, main, 2);
		// The Mine tab now offers login.
		assertTrue(Phone.texts(main).toString().contains("登录"));
		// Calls the user index endpoint directly with the old user token; a non-zero errcode shows
		// the server no longer accepts it.
		String index = new HttpManager().requestForGet("http://api.coupons.example/v2/user/index?access_token="
				+ CacheUtils.getString(phone.app, "access_taken", null) + "&user_token=" + token);
		assertNotEquals(0, BaseApplication.gson.fromJson(index, UserDetail.class).getErrcode());
	}

	@Test
	public void opensAccountBindingAndAuthorisation() {
		info.findViewById(R.id.rl_other_bind).performClick();
		AccountBindActivity bind = phone.follow();
		// While the binding switch is off, the weixin_bind row only toasts and starts no activity.
		assertEquals("请先确认绑定微信", toastAfter(bind, R.id.weixin_bind));
		assertNull(shadowOf(phone.app).getNextStartedActivity());
		// Tapping the state switch marks it bound, after which the same row opens AuthActivity.
		bind.findViewById(R.id.iv_weixin_bind_state).performClick();
		assertEquals("已绑定", text(bind, R.id.weixin_bind_state));
		bind.findViewById(R.id.weixin_bind).performClick();
		AuthActivity auth = phone.follow();
		assertEquals("帐号授权", text(auth, R.id.tv_title_bar_name));
	}
}
