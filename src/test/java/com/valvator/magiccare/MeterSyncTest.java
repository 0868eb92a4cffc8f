/*
 * Drives the MagiCareSync activity under Robolectric against a stub glucose meter, which talks
 * over a shadow Bluetooth socket, and a stub cloud server. Each test checks the list the activity
 * shows, the BG table, the readings the cloud received and the shared content-provider database.
 * setUp logs in a user and bonds one device at MAC. It also stores a reading from that device a
 * day old, marked as synced to the cloud, and each sync stops there. A test builds the meter with
 * meter(), starts the activity with an intent from sync(), answers its question where one is
 * asked, and runs drive() until the screen reaches the expected state. tearDown stops the meter
 * and the cloud and clears the static state that tests share.
 */
package com.valvator.magiccare;

import static com.valvator.magiccare.AppRun.idle;
import static com.valvator.magiccare.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.valvator.magicareDBManager.MagicareDataContract.MagicareBloodGlucoseRecord;
import com.valvator.magicareDBManager.MagicareDataContract.MagicareExerciseRecord;
import com.valvator.magicareDBManager.MagicareDataContract.MagicareMedicineRecord;

import stubs.cloud.CloudServer;
import stubs.meter.GlucoseMeter;

@RunWith(RobolectricTestRunner.class)
public class MeterSyncTest {
	/**
	 * The same address serves as the bonded device and as the Meteraddress value stored with each
	 * meter reading.
	 */
	private static final String MAC = "00:11:22:33:44:55";

	private Application app;
	private SharedPreferences pref;
	private CloudServer cloud;
	private BluetoothDevice device;
	private GlucoseMeter meter;
	/**
	 * Time of the reading that is both in the BG table and in the meter's memory.
	 */
	private Calendar stored;

	@Before
	public void setUp() throws Exception {
		app = AppRun.install();
		MagicCare_CommonData.Applicatin_context = app;
		AppRun.resetSyncPref();
		DataBase_Functions.createdb();
		pref = PreferenceManager.getDefaultSharedPreferences(app);
		pref.edit().putString("User Name", "Asha").commit();
		MagicCare_CommonData.set_logined_state(pref, true);
		// user_loc_value is filled parallel to user_loc: "Asha" for the Name key and "0" for every
		// other key.
		MagicCare_CommonData.user_loc_value.clear();
		for (String key : MagicCare_CommonData.user_loc) {
			MagicCare_CommonData.user_loc_value.add(key.equals("Name") ? "Asha" : "0");
		}
		cloud = AppRun.cloud();
		// Registers a 1000 ms duration for each of the four raw sounds, since the shadow media
		// player cannot prepare a data source that has no registered info.
		for (int id : new int[] { R.raw.btmeasure, R.raw.bthindimeasure, R.raw.btsavedmeasure, R.raw.bthindisavedmeasure }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}

		// A phone with Bluetooth on and the meter bonded; the last reading taken from it is stored
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(MAC);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		// minutesAgo zeroes the seconds and milliseconds, so the meter's copy of this reading and
		// the stored row carry exactly the same time.
		stored = minutesAgo(24 * 60);
		DataBase_Functions.add_Table_Data(app, "0", "BG", new String[] { "0", "BG", "Before Meal", "d", "t", "110", "",
				DataBase_Functions.dataSourceMeter }, stored.getTimeInMillis(), MAC);
		// Marks the row keyed "0" as updated in the cloud database, so it counts as already
		// synced.
		DataBase_Functions.updatetable_Column("BG", DataBase_Functions.Sync_status_pos, DataBase_Functions.syncStatusCloudDBUpdated, "0");
	}

	@After
	public void tearDown() {
		// meter stays null when a test has not built a meter.
		if (meter != null) {
			meter.stop();
		}
		AppRun.stop(cloud);
		MagicCare_CommonData.user_loc_value.clear();
		// The name is static, so it is cleared here to keep it from leaking into the next test.
		MagiCareSync.mConnectedDeviceName = "";
	}

	private static Calendar minutesAgo(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** The meter, named as it tells the phone, holding these readings (newest first) and the stored one. */
	private void meter(String name, boolean eps, int... values) throws Exception {
		shadowOf(device).setName(name);
		// eps chooses which protocol the stub meter speaks; the current time serves as its clock.
		meter = new GlucoseMeter(eps, Calendar.getInstance());
		for (int i = 0; i < values.length; i++) {
			// values[i] is dated i+1 hours ago. With 145, 98, for example, 145 is one hour old and
			// 98 is two hours old.
			meter.add(minutesAgo(60 * (i + 1)), values[i]);
		}
		// The stored reading is added after the new ones, so it comes behind them in the meter's
		// memory.
		meter.add(stored, 110);
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
		// The meter reads what the phone writes to the socket and feeds its answers into the
		// socket's input.
		meter.connect(shadowSocket.getOutputStreamSink(), shadowSocket.getInputStreamFeeder());
	}

	private void saveMeter(String name) {
		// An empty name also clears the saved address, leaving no meter saved so that pairing is
		// asked for.
		MagicCare_CommonData.setTaiDocMacAssressString(pref, name.isEmpty() ? "" : MAC);
		MagicCare_CommonData.setConnectedDeviceNameString(pref, name);
	}

	private static Intent sync(String mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagiCareSync.class);
		intent.putExtra("Category", "Glucose");
		intent.putExtra("ModeType", mode);
		// The sub-category After Lunch is the meal type that single-entry syncs are expected to
		// store.
		intent.putExtra("SubCategory", "After Lunch");
		intent.putExtra("status", 0);
		return intent;
	}

	/** Runs the main looper on the fake clock while the meter, the database and the cloud answer. */
	private static void drive(BooleanSupplier until) throws InterruptedException {
		// Runs at most 2500 rounds. Each round sleeps 2 ms of real time so the meter and cloud
		// threads can run, then advances the main looper by 10 ms of fake time, at most 25 s in
		// all.
		for (int i = 0; i < 2500 && !until.getAsBoolean(); i++) {
			Thread.sleep(2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue("the run did not get there", until.getAsBoolean());
	}

	/** Waits for the "sync from meter?" question of the multiple-entry screen and answers YES. */
	private static void answerSyncFromMeter() throws InterruptedException {
		// ProgressDialog is a subclass of AlertDialog, so it is excluded to wait for the question
		// itself.
		drive(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static TableLayout table(Activity activity) {
		LinearLayout list = activity.findViewById(R.id.synclist);
		// The table is the first child of synclist; its row 0 is a header, so two readings give
		// three children.
		return (TableLayout) list.getChildAt(0);
	}

	private static boolean listShown(Activity activity) {
		View layout = activity.findViewById(R.id.synclistlayout);
		return layout != null && layout.getVisibility() == View.VISIBLE && table(activity) != null;
	}

	private static TextView cell(Activity activity, int row, int column) {
		TableRow tableRow = (TableRow) table(activity).getChildAt(row);
		// Each cell is a LinearLayout that wraps a TextView. Column 0 holds the meal type and
		// column 1 holds the value.
		return (TextView) ((LinearLayout) tableRow.getChildAt(column)).getChildAt(0);
	}

	private static void pickFromLatestList(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The chooser opened by a type cell or by the mode row is the latest dialog, and its
		// choices are in its android.R.id.list.
		ListView list = dialog.findViewById(android.R.id.list);
		shadowOf(list).performItemClick(position);
	}

	private static List<String> rows(String sql) {
		List<String> rows = new ArrayList<String>();
		Cursor c = DataBase_Functions.database.rawQuery(sql, null);
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Columns are joined with '|', and a SQL NULL appears as the text "null".
				row.append(i == 0 ? "" : "|").append(c.getString(i));
			}
			rows.add(row.toString());
		}
		c.close();
		return rows;
	}

	/** The values at this URI of the shared database, which other apps read. */
	private List<String> shared(Uri uri) {
		List<String> values = new ArrayList<String>();
		// Sorted by _id, so values come back in the order they were inserted.
		Cursor c = app.getContentResolver().query(uri, new String[] { "Value" }, null, null, "_id");
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		return values;
	}

	@Test
	public void syncsTheMeterMemoryIntoTheTableTheDatabaseAndTheCloud() throws Exception {
		saveMeter("GLUCOSE-METER");
		meter("GLUCOSE-METER", false, 145, 98);
		// 127 older readings behind the stored one, 130 in all: more than a signed byte counts.
		// The newest of them was synced before too, so the sync stops there.
		Calendar synced = minutesAgo(48 * 60);
		// Stored as row "1" and marked cloud-synced, so it is also counted as synced before.
		meter.add(synced, 110);
		// Adds 126 readings dated 3 to 128 days back, behind the synced one.
		for (int i = 3; i <= 128; i++) {
			meter.add(minutesAgo(24 * 60 * i), 110);
		}
		DataBase_Functions.add_Table_Data(app, "0", "BG", new String[] { "1", "BG", "Before Meal", "d", "t", "110", "",
				DataBase_Functions.dataSourceMeter }, synced.getTimeInMillis(), MAC);
		DataBase_Functions.updatetable_Column("BG", DataBase_Functions.Sync_status_pos, DataBase_Functions.syncStatusCloudDBUpdated, "1");
		// The multiple-entry mode first asks whether to sync from the meter.
		MagiCareSync activity = Robolectric.buildActivity(MagiCareSync.class, sync("multiple-entry-auto")).setup().get();
		answerSyncFromMeter();
		drive(() -> listShown(activity));

		// Only the two readings newer than the stored one are listed; the 110 readings are not.
		assertEquals(3, table(activity).getChildCount());
		assertEquals("145", cell(activity, 1, 1).getText().toString());
		assertEquals("98", cell(activity, 2, 1).getText().toString());
		assertEquals("Select Type", cell(activity, 1, 0).getText().toString());
		assertEquals("Total: 2", text(activity, R.id.totalmsg));
		assertEquals("To be Synced: 2", text(activity, R.id.tobesyncedmsg));

		// The mode row sets the type of all rows; a row's own cell then changes that row
		activity.findViewById(R.id.syncselectionlistmode).performClick();
		// Choice 0 sets every row to Before Meal; choice 1 on the second row's own cell then sets
		// that row to After Breakfast.
		pickFromLatestList(0);
		cell(activity, 2, 0).performClick();
		pickFromLatestList(1);
		assertEquals("Before Meal", cell(activity, 1, 0).getText().toString());
		assertEquals("After Breakfast", cell(activity, 2, 0).getText().toString());

		activity.findViewById(R.id.synctab).performClick();
		// The synctab button asks for confirmation; the positive button starts the save.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		drive(() -> text(activity, R.id.syncedmsg).equals("Synced (cloud): 2"));
		assertEquals("To be Synced: 0", text(activity, R.id.tobesyncedmsg));
		// Saved types are hyphenated, and SyncStatus and DataSource are both 1 and stored with the
		// meter's address.
		assertEquals(List.of("Before-Meal|145|1|1|" + MAC, "After-Breakfast|98|1|1|" + MAC),
				rows("select Type, Value, SyncStatus, DataSource, Meteraddress from BG where Value <> '110' order by cast(Value as integer) desc"));
		assertEquals(2, cloud.readings().size());
		assertEquals("145", cloud.readings().get(0).getString("Value"));
		// Each saved reading is copied to the shared database, and a record's URI reads it alone
		drive(() -> shared(MagicareBloodGlucoseRecord.CONTENT_URI).size() == 2);
		assertEquals(List.of("145", "98"), shared(MagicareBloodGlucoseRecord.CONTENT_URI));
		// Id 2 is the second reading inserted, 98.
		assertEquals(List.of("98"), shared(ContentUris.withAppendedId(MagicareBloodGlucoseRecord.CONTENT_ID_URI_BASE, 2)));

		activity.findViewById(R.id.viewdatatab).performClick();
		// The view-data tab opens the bottom tab view on its Data_list tab.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MagicCare_BottomTabView.class.getName(), next.getComponent().getClassName());
		assertEquals("Data_list", next.getStringExtra("tab_selector"));
	}

	@Test
	public void aMeterWithNothingNewSaysSo() throws Exception {
		saveMeter("GLUCOSE-METER");
		// The meter holds only the stored reading, so nothing is new.
		meter("GLUCOSE-METER", false);
		MagiCareSync activity = Robolectric.buildActivity(MagiCareSync.class, sync("multiple-entry-auto")).setup().get();
		answerSyncFromMeter();
		drive(activity::isFinishing);
		assertEquals("All the records on meter are already synced", ShadowToast.getTextOfLatestToast());
		// Only the reading stored in setUp remains in BG.
		assertEquals(1, rows("select Value from BG").size());
	}

	@Test
	public void firstPairingSavesTheChosenMeterAndGoesOnOrEndsWhenCancelled() throws Exception {
		// No meter is saved, so the activity asks for one through the device list, started for a
		// result.
		meter("GLUCOSE-METER", false, 145);
		MagiCareSync activity = Robolectric.buildActivity(MagiCareSync.class, sync("multiple-entry-auto")).setup().get();
		answerSyncFromMeter();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		MagiCareBluetoothDeviceListActivity list = Robolectric.buildActivity(MagiCareBluetoothDeviceListActivity.class, pick).setup().get();
		// Position 0 is the only bonded device.
		shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
		assertTrue(list.isFinishing());
		// Hands the list's result back to the sync activity, which then saves the address and name
		// and goes on.
		shadowOf(activity).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		drive(() -> listShown(activity));
		assertEquals(MAC, pref.getString("TaiDocMacAssress", ""));
		assertEquals("GLUCOSE-METER", pref.getString("ConnectedDevicenameAssress", ""));
		assertEquals("145", cell(activity, 1, 1).getText().toString());

		// Clears the saved meter so the second run asks for pairing again; cancelling that ends
		// the activity with a toast.
		saveMeter("");
		MagiCareSync cancelled = Robolectric.buildActivity(MagiCareSync.class, sync("multiple-entry-auto")).setup().get();
		answerSyncFromMeter();
		Intent again = shadowOf(cancelled).getNextStartedActivityForResult().intent;
		shadowOf(cancelled).receiveResult(again, Activity.RESULT_CANCELED, null);
		assertEquals("Sync from meter cancelled by User... exiting", ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void singleEntryStoresTheNewestReadingWithTheMealTypeAndShowsIt() throws Exception {
		saveMeter("GLUCOSE-METER");
		meter("GLUCOSE-METER", false, 132);
		// Single-entry mode asks no question, and a single new reading is saved at once under the
		// sub-category's type.
		MagiCareSync activity = Robolectric.buildActivity(MagiCareSync.class, sync("single-entry-auto")).setup().get();
		drive(() -> activity.findViewById(R.id.sync_to_cloud_data_text) != null
				&& text(activity, R.id.savedtocloud).equals("Saved to Cloud: Done"));
		assertEquals("132", text(activity, R.id.sync_to_cloud_data_text));
		assertEquals("Glucose [After Lunch]", text(activity, R.id.sync_to_cloud_sub_text));
		assertEquals(List.of("After-Lunch|132|1"), rows("select Type, Value, SyncStatus from BG where Value = '132'"));
		assertEquals(1, cloud.readings().size());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result carries modifiedStatus 4 with RESULT_OK.
		assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("modifiedStatus", 0));
	}

	@Test
	public void singleEntryWithSeveralNewReadingsListsThemForTheirTypesFirst() throws Exception {
		saveMeter("GLUCOSE-METER");
		// With two new readings the list is shown instead. Only the newest row gets the
		// sub-category's type, and nothing is saved yet.
		meter("GLUCOSE-METER", false, 132, 101);
		MagiCareSync activity = Robolectric.buildActivity(MagiCareSync.class, sync("single-entry-auto")).setup().get();
		drive(() -> listShown(activity));
		assertEquals(3, table(activity).getChildCount());
		assertEquals("After Lunch", cell(activity, 1, 0).getText().toString());
		assertEquals("Select Type", cell(activity, 2, 0).getText().toString());
		assertEquals(0, rows("select Value from BG where Value <> '110'").size());
	}

	@Test
	public void anEpsGlucometerSyncsOverItsOwnProtocol() throws Exception {
		saveMeter("EPS-GLUCOMETER");
		meter("EPS-GLUCOMETER", true, 123, 87);
		MagiCareSync activity = Robolectric.buildActivity(MagiCareSync.class, sync("multiple-entry-auto")).setup().get();
		answerSyncFromMeter();
		drive(() -> listShown(activity));
		assertEquals(3, table(activity).getChildCount());
		assertEquals("123", cell(activity, 1, 1).getText().toString());
		assertEquals("87", cell(activity, 2, 1).getText().toString());
		// This meter is given 30 s with 6 s ticks to answer
		CountDownTimer timer = ReflectionHelpers.getField(activity, "syncTimer");
		assertEquals(30000, shadowOf(timer).getMillisInFuture());
		assertEquals(6000, shadowOf(timer).getCountDownInterval());

		activity.findViewById(R.id.syncselectionlistmode).performClick();
		// Choice 2 sets every row to After Lunch, as the stored types show.
		pickFromLatestList(2);
		activity.findViewById(R.id.synctab).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		drive(() -> text(activity, R.id.syncedmsg).equals("Synced (cloud): 2"));
		assertEquals(List.of("After-Lunch|123", "After-Lunch|87"), rows("select Type, Value from BG where Value <> '110' order by cast(Value as integer) desc"));
	}

	@Test
	public void theSharedDatabaseOfAnOlderVersionIsRenewedAndServesEachTableByItsUri() {
		// Leaves GluCareDbSh.db at version 1 with a BGSh table of just _id and Value before the
		// provider opens it.
		SQLiteDatabase older = app.openOrCreateDatabase("GluCareDbSh.db", 0, null);
		older.execSQL("CREATE TABLE BGSh (_id INTEGER PRIMARY KEY, Value TEXT)");
		older.setVersion(1);
		older.close();

		ContentValues values = new ContentValues();
		values.put("Value", "Aspirin");
		// The first insert into the medicine table gets id 1, which the record URI below reads.
		app.getContentResolver().insert(MagicareMedicineRecord.CONTENT_URI, values);
		values.put("Value", "Walk");
		app.getContentResolver().insert(MagicareExerciseRecord.CONTENT_URI, values);
		// No glucose row was inserted, so its URI returns nothing while the medicine and exercise
		// URIs each read only their own value.
		assertEquals(List.of(), shared(MagicareBloodGlucoseRecord.CONTENT_URI));
		assertEquals(List.of("Aspirin"), shared(ContentUris.withAppendedId(MagicareMedicineRecord.CONTENT_ID_URI_BASE, 1)));
		assertEquals(List.of("Walk"), shared(MagicareExerciseRecord.CONTENT_URI));
	}
}
