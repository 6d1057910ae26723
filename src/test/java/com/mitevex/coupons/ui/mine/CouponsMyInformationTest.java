package com.mitevex.coupons.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.testsupport.Phone;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the profile (ui.mine.CouponsMyInformation and its pickers) from the personal centre, as a user of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class CouponsMyInformationTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
		CouponsService.allActivity.clear();
	}

	@Test
	public void changesNameSexAreaAndAddressAndKeepsThemAfterANewStart() {
		CouponsMyInformation info = open();
		info.findViewById(R.id.name_linear).performClick();
		ChangeName name = phone.follow();
		((EditText) name.findViewById(R.id.txtNumber)).setText("小明");
		name.findViewById(R.id.submission).performClick();
		back(name, info);
		info.findViewById(R.id.sex_linear).performClick();
		ChangeSex sex = phone.follow();
		ListView sexes = (ListView) sex.findViewById(R.id.search_listview);
		sexes.performItemClick(null, 1, 0);
		back(sex, info);
		info.findViewById(R.id.area_linear).performClick();
		ChangeArea area = phone.follow();
		ExpandableListView areas = (ExpandableListView) area.findViewById(R.id.expandableListView);
		areas.expandGroup(0);
		areas.performItemClick(null, areas.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		back(area, info);
		info.findViewById(R.id.address_linear).performClick();
		ChangeAddress address = phone.follow();
		((EditText) address.findViewById(R.id.txtNumber)).setText("科技园1号");
		address.findViewById(R.id.submission).performClick();
		back(address, info);
		assertEquals("北京-北京", text(info, R.id.area));

		save(info, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("资料修改成功！", ShadowToast.getTextOfLatestToast());
		info = newStart();
		assertEquals("小明", text(info, R.id.name));
		assertEquals("女", text(info, R.id.sex));
		assertEquals("北京-北京", text(info, R.id.area));
		assertEquals("科技园1号", text(info, R.id.address));
	}

	/** Every province offers its cities; 浙江/杭州 is saved and shown after a new start. */
	@Test
	public void savesAnyProvincesCity() {
		CouponsMyInformation info = open();
		info.findViewById(R.id.area_linear).performClick();
		ChangeArea area = phone.follow();
		ExpandableListView areas = (ExpandableListView) area.findViewById(R.id.expandableListView);
		for (int g = 0; g < 31; g++) assertTrue(areas.getExpandableListAdapter().getChildrenCount(g) > 0);
		areas.expandGroup(8);
		areas.performItemClick(null, areas.getFlatListPosition(ExpandableListView.getPackedPositionForChild(8, 0)), 0);
		back(area, info);
		assertEquals("浙江-杭州", text(info, R.id.area));
		save(info, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("浙江-杭州", text(newStart(), R.id.area));
	}

	/** A picked picture is cropped, shown and uploaded; the personal centre shows it after a new start. */
	@Test
	public void uploadsAPickedPhotoAndShowsItAfterANewStart() throws Exception {
		CouponsMyInformation info = open();
		choose(info, R.id.tcardphoto);
		Intent pick = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(phone.app.getCacheDir(), "picked.png");
		try (OutputStream out = new FileOutputStream(picked)) {
			ImageIO.write(new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB), "png", out);
		}
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(info, Uri.fromFile(picked));

		save(info, AlertDialog.BUTTON_POSITIVE);
		assertEquals("头像修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(180, ImageIO.read(new URL(CouponsMore.usermodel.getHeadbig())).getWidth());

		ImageView head = (ImageView) restart().findViewById(R.id.setimg);
		Me.until(phone, () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 180);
	}

	/** A photo taken with the camera is cropped from the file that the camera wrote; the default picture comes back on choosing it. */
	@Test
	public void cropsATakenPhotoAndRestoresTheDefault() {
		CouponsMyInformation info = open();
		choose(info, R.id.myphoto);
		Intent camera = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		crop(info, output);
		choose(info, R.id.systemphoto);
		assertEquals(R.drawable.defaultpeople, shadowOf(((ImageView) info.findViewById(R.id.setimg)).getDrawable()).getCreatedFromResId());
	}

	/** ChangeName refuses a name of spaces; the profile screen refuses to save an empty name. */
	@Test
	public void refusesAnEmptyName() {
		CouponsMyInformation info = open();
		info.findViewById(R.id.name_linear).performClick();
		ChangeName name = phone.follow();
		((EditText) name.findViewById(R.id.txtNumber)).setText("  ");
		name.findViewById(R.id.submission).performClick();
		assertEquals(name.getString(R.string.nothing), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(name).getResultCode());
		back(name, info);
		assertFalse(text(info, R.id.name).isEmpty());

		((TextView) info.findViewById(R.id.name)).setText("");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		info.findViewById(R.id.button).performClick();
		assertEquals(info.getString(R.string.userwrong), ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The profile of a new user, opened from the personal centre. */
	private CouponsMyInformation open() {
		CouponsMore more = Me.open(phone, Me.newUser(phone));
		more.findViewById(R.id.person_linear).performClick();
		return phone.follow();
	}

	/** The personal centre as a new start shows it: no screens open, no profile fetched yet. */
	private CouponsMore restart() {
		CouponsService.allActivity.clear();
		CouponsMore.usermodel = null;
		CouponsMore more = phone.open(new Intent(phone.app, CouponsMore.class));
		Me.until(phone, () -> CouponsMore.usermodel != null);
		return more;
	}

	/** The profile opened from the personal centre after a new start. */
	private CouponsMyInformation newStart() {
		restart().findViewById(R.id.person_linear).performClick();
		return phone.follow();
	}

	/** Taps the head picture and the entry of AddPhoto. */
	private void choose(CouponsMyInformation info, int entry) {
		info.findViewById(R.id.setimg).performClick();
		AddPhoto add = phone.follow();
		add.findViewById(entry).performClick();
		back(add, info);
	}

	/** Answers the crop request for the picture at uri with a red 180x180 bitmap; it is shown. */
	private void crop(CouponsMyInformation info, Uri uri) {
		Intent crop = shadowOf(phone.app).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(uri, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(180, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.setimg)).getDrawable()).getBitmap().getWidth());
	}

	/** Taps save and the dialog's button; waits for the answer. */
	private void save(CouponsMyInformation info, int button) {
		info.findViewById(R.id.button).performClick();
		ShadowToast.reset();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		Me.until(phone, () -> ShadowToast.shownToastCount() > 0);
	}

	/** Hands the result of a finished screen back to the one that started it for a result. */
	private static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
