/*
 * Concrete drawer activity whose three drawer entries pick a lock-screen background image from the
 * gallery, reshow the pattern dialog, and switch the stored temperature unit between C and F. Its
 * content is AllAppsFragment, and its toolbar offers share, update and feedback actions through
 * GpsSettings. The image pick goes out in selectItem and returns through onActivityResult, which
 * stores the picked file path in preferences. On any exception there, it opens a feedback email
 * with the error and device details instead. The temperature unit lives in the same preference
 * file and is read through getTemperatureUnit, which stores C on first read.
 */
package sct;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.sct.applock.R;

import java.util.List;

import sct.bean.Config;
import sct.config.Constants;
import sct.fragment.AllAppsFragment;
import sct.log.GpsSettings;
import sct.log.Logger;
import sct.log.Preferences;
import sct.lockui.pattern.PatternDialog;
import sct.services.SystemServices;

public class MainActivity extends DrawerActivity {
	private PatternDialog patternDialog;
	private final String tag = "MainActivity";
	/**
	 * Passed to startActivityForResult and matched in onActivityResult to recognise the gallery
	 * result.
	 */
	private static int pickImageRequestCode = 1;
	private GpsSettings shareHelper;

	/**
	 * Returns empty for null or empty input and the same string when it already starts upper case;
	 * for example "samsung" becomes "Samsung".
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0)
			return "";
		char capital = s.charAt(0);
		if (Character.isUpperCase(capital)) {
			return s;
		}
		return Character.toUpperCase(capital) + s.substring(1);
	}

	private String getTemperatureUnit() {
		String tempUnit = Preferences.getString(this,
				SystemServices.prefNamePattern,
				SystemServices.keyTemperatureType);
		// A missing preference is written as C, so the menu label and later toggles start from the
		// same unit.
		if (tempUnit == null) {
			Preferences.putString(this, SystemServices.prefNamePattern,
					SystemServices.keyTemperatureType, "C");
			tempUnit = "C";
		}
		return tempUnit;
	}

	@Override
	public final void selectItem(int position) {
		// Positions follow the order in which buildMenuItems adds entries: 0 background, 1
		// password, 2 temperature.
		switch (position) {
		case 0:
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, pickImageRequestCode);
			break;

		case 1:
			if (patternDialog != null) {
				// A dialog already showing is dismissed first so that show opens it afresh.
				if (patternDialog.isShowing())
					patternDialog.dismiss();
				patternDialog.show();
			}
			break;

		case 2:
			String currentUnit = getTemperatureUnit();
			Log.d(tag, "onMenuItemSelected() temperatuteUnit=" + currentUnit);
			String valueUnit = "C";
			if (currentUnit.equals("C"))
				valueUnit = "F";
			else
				valueUnit = "C";
			// Example: a stored C gives valueUnit F, which is saved and announced. The entry label
			// is then suffixed with the old unit C, the unit the next click switches to.
			Preferences.putString(this, SystemServices.prefNamePattern,
					SystemServices.keyTemperatureType, valueUnit);
			Toast.makeText(
					MainActivity.this,
					getString(R.string.menu_change_tempeture_type_done)
							+ valueUnit, Toast.LENGTH_SHORT).show();

			if (this.menuItems != null && this.menuAdapter != null) {
				menuItems.get(position).name = getString(R.string.menu_change_tempeture_type)
						+ currentUnit;
				menuAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void buildMenuItems(List<Config> menuItems) {
		menuItems.add(new Config(getString(R.string.menu_background),
				R.drawable.change_background_ic));

		// add tempture type title
		String currentUnit = getTemperatureUnit();
		Log.d(tag, "addMenuItems() temperatuteUnit=" + currentUnit);
		menuItems.add(new Config(getString(R.string.menu_change_password),
				R.drawable.settings_ic));
		// The label names the unit a click switches to, the opposite of the stored one: a stored C
		// shows F.
		if (currentUnit.equals("C"))
			menuItems.add(new Config(getString(R.string.menu_change_tempeture_type)
					+ "F", R.drawable.settings_ic));
		else
			menuItems.add(new Config(getString(R.string.menu_change_tempeture_type)
					+ "C", R.drawable.settings_ic));

		Logger.debug(this.tag, "addMenuItems count= " + menuItems.size());
	}

	@Override
	public final boolean onToolbarItemSelected(int itemId) {
		// Unknown IDs return false, so the toolbar listener reports the click as not handled.
		boolean actionHandled = true;
		if (itemId == R.id.share_app) {
			// The share mail goes with an empty recipient and a body of the app name, the share
			// text and the store link built from this package name.
			GpsSettings
					.sendEmail(this,
							"",
							getResources().getString(R.string.str_share_app),
							getResources().getString(R.string.app_name)
									+ "\n"
									+ getResources().getString(
											R.string.str_share_app_content)
									+ "\n"
									+ Constants.STORE_URL
									+ getPackageName(),
							getResources().getString(R.string.str_share_app));

		} else if (itemId == R.id.update_app) {
			GpsSettings.openMarket(this, this.getPackageName());

		} else if (itemId == R.id.feedback_app) {
			GpsSettings.sendEmail(this,
					getResources().getString(R.string.st_gmail), getResources()
							.getString(R.string.st_feedback_title),
							getResources().getString(R.string.st_feedback),
							getResources().getString(R.string.st_feedback_title));
		} else
			actionHandled = false;
		return actionHandled;
	}

	@Override
	public final Fragment createContentFragment() {
		return new AllAppsFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// Any other request code also shows the not-chosen message.
			if (requestCode == pickImageRequestCode) {
				if (resultCode == RESULT_OK && data != null) {
					// The DATA column of the returned content URI gives the image's file path,
					// which is what gets stored.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					// A null cursor, no row or a missing DATA column makes the lines below throw,
					// which sends the flow to the feedback email below; the cursor is closed first.
					cursor.moveToFirst();

					String picturePath;
					try {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}

					// The path is stored under keyGalleryImage in the same preference file as the
					// temperature unit.
					Preferences.putString(this,
							SystemServices.prefNamePattern,
							SystemServices.keyGalleryImage, picturePath);
					Toast.makeText(
							this,
							getString(R.string.st_lock_view_update_image_done)
							+ " " + picturePath, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							this,
							getString(R.string.st_lock_view_update_image_not_choose),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(
						this,
						getString(R.string.st_lock_view_update_image_not_choose),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			// Any failure above, including a missing cursor or column, ends here. It opens a
			// feedback email with the error message, a fixed app version text, the device name and
			// the OS release.
			Log.d(tag, "onActivityResult() ex=" + ex.getMessage());
			String feedbackTitle = getResources().getString(
					R.string.st_gmail);
			String title = getResources().getString(
					R.string.st_feedback_title)
					+ ": " + getPackageName();
			StringBuilder feedbackContentText = new StringBuilder();
			feedbackContentText.append(getResources().getString(
					R.string.st_lock_view_update_image_exception_title));
			feedbackContentText.append("\n" + ex.getMessage());

			feedbackContentText.append("\n "
					+ "1.0"
					+ " - "
					+ 4
					+ "\n");
			String actualdeviceName = Build.MANUFACTURER;
			String model = Build.MODEL;
			// Avoids repeating the maker: manufacturer Google with model Pixel 3 gives "Google
			// Pixel 3", while a model already starting with the maker is used alone; the check is
			// case-sensitive.
			if (model.startsWith(actualdeviceName)) {
				actualdeviceName = model;
			} else {
				actualdeviceName += " " + model;
			}
			feedbackContentText
			.append(capitalize(actualdeviceName)
					+ " : "
					+ Build.VERSION.RELEASE);
			GpsSettings.sendEmail(this, feedbackTitle, title,
					feedbackContentText
					.toString(), getResources().getString(
							R.string.st_feedback_title));

			Toast.makeText(this,
					getString(R.string.st_lock_view_update_image_exception),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Until this is set, position 1 in selectItem does nothing.
		this.patternDialog = new PatternDialog(this);
		this.shareHelper = new GpsSettings();
	}

	@Override
	protected void onDestroy() {
		Logger.debug(this.tag, "onDestroy()");
		// A dialog still showing is dismissed before the activity goes, so its window is not left
		// attached to a destroyed activity.
		if (this.patternDialog != null && this.patternDialog.isShowing()) {
			this.patternDialog.dismiss();
		}
		super.onDestroy();
	}
}
