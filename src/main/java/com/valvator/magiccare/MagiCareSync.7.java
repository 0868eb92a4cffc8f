package com.valvator.magiccare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MagiCareSync extends Activity {

	private final class AsyncHealthRecordDBUpdateTask extends AsyncTask<HealthRecordQueryParams, Integer, Long> {
		long date_time_in_ms;
		 String[] Column_value;
		protected void onPreExecute() {
			if (mode.equalsIgnoreCase("multiple-entry-auto")) {
				spinner_dialogue();
			}
		}

		protected Long doInBackground(HealthRecordQueryParams... params) {
			if (params.length == 1) {
				HealthRecordQueryParams recordParams = params[0];
				// Starts at the given index; only records with status 1 (not yet in the handset
				// database) are saved, and each one's status becomes 2.
				for (int index = recordParams.syncRecordIndex; index < syncRecordList.size(); index++) {
					MagiCareSyncHealthRecord syncRecord = syncRecordList.get(index);
					if (syncRecord.status != 1) {
						continue;
					}
					// In multiple-entry mode only the records selected for sync are saved
					if (mode.equalsIgnoreCase("multiple-entry-auto") && !syncRecord.sync) {
						continue;
					}

					// The entry number is the table's current row count, written into slot 0
					// before the insert.
					String entryNoStr = DataBase_Functions.total_recordsrow_in_table(category);
					syncRecord.syncRecord.optioValues[0] = entryNoStr;

					// For the option2 category, slot 2 keeps its own value, which the query task
					// also matches on.
					if (!category.equalsIgnoreCase(getResources().getString(R.string.option2))) {
						// With a single record in single-entry mode, the activity's subCategory
						// takes the place of the record's own.
						if (mode.equalsIgnoreCase("single-entry-auto") && syncRecordList.size() == 1) {
							syncRecord.syncRecord.optioValues[2] = subCategory;
						} else {
							syncRecord.syncRecord.optioValues[2] = syncRecord.subCategory;
						}
					}

					DataBase_Functions.add_Table_Data(getApplicationContext(), MagicCare_CommonData.default_selected_user,
							category, syncRecord.syncRecord.optioValues, syncRecord.syncRecord.dateTimeInMS,
							MagicCare_CommonData.getTaiDocMacAssressString(pref));
					
					// These keep only the last saved record's values, which onPostExecute passes
					// to updateSharedMagicareDb.
					Column_value=syncRecord.syncRecord.optioValues;
		    		date_time_in_ms=syncRecord.syncRecord.dateTimeInMS;

					syncRecord.status = 2;

					if (mode.equalsIgnoreCase("multiple-entry-auto")
							|| (mode.equalsIgnoreCase("single-entry-auto") && syncRecordList.size() > 1)) {
						// Replacing the row at the same index keeps listData aligned with
						// syncRecordList.
						listData.remove(index);
						listData.add(index, getSyncCustomDisplayList(syncRecord, index));
					}
				}
				// Returns the starting index, so the cloud task walks the same range.
				return (long) (recordParams.syncRecordIndex);
			}
			return null;
		}

		protected void onPostExecute(Long result) {
			if (result != null) {
				if (mode.equalsIgnoreCase("multiple-entry-auto"))
					 dialogsavedtohandset.setText("Saved to Handset: Done");
				int index = result.intValue();
				healthRecordCloudUpdateTask = new AsyncHealthRecordCloudUpdateTask();
				healthRecordCloudUpdateTask.execute(new HealthRecordQueryParams(index));
				updateSharedMagicareDb(getApplicationContext(), MagicCare_CommonData.default_selected_user,
						category,  Column_value, date_time_in_ms,
						MagicCare_CommonData.getTaiDocMacAssressString(pref));
			}
		}
	}

	private final class AsyncHealthRecordQueryTask extends AsyncTask<HealthRecordQueryParams, Integer, Long> {

		protected void onPreExecute() {
		}

		protected Long doInBackground(HealthRecordQueryParams... params) {
			if (params.length == 1) {
				HealthRecordQueryParams recordParams = params[0];
				int index = recordParams.syncRecordIndex;
				ArrayList<String> recordDataString;
				String tbName[] = { category };
				for (; index < syncRecordList.size(); index++) {
					MagiCareSyncHealthRecord syncRecord = syncRecordList.get(index);

					String dateColumn = DataBase_Functions.COLUMNS[DataBase_Functions.Date_time_ms];
					String ValuePos = DataBase_Functions.COLUMNS[DataBase_Functions.Value_Pos];
					String Type_Pos = DataBase_Functions.COLUMNS[DataBase_Functions.Type_Pos];
					String where = null;
					if (!category.equalsIgnoreCase(getResources().getString(R.string.option2)))
						where = dateColumn + " = '" + syncRecord.syncRecord.dateTimeInMS + "'" + " AND " + ValuePos
								+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(syncRecord.syncRecord.optioValues[5]));
					else
						where = dateColumn + " = '" + syncRecord.syncRecord.dateTimeInMS + "'" + " AND " + ValuePos
								+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(syncRecord.syncRecord.optioValues[5]))
								+ " AND " + Type_Pos + " = "
								+ DatabaseUtils.sqlEscapeString(String.valueOf(syncRecord.syncRecord.optioValues[2]));

					recordDataString = DataBase_Functions.getentry_data(tbName, MagicCare_CommonData.default_selected_user,
							"All", "All", syncRecord.syncRecord.dateTimeInMS, syncRecord.syncRecord.dateTimeInMS, where,
							true);
					// Status rule: 1 means no matching row, 3 means the row is already in the
					// cloud, and 2 means it is stored only on the handset.
					if (recordDataString == null || recordDataString.size() == 0)
						syncRecord.status = 1;
					else {
						datapart dt = new datapart();
						// Field 6 of the first matching row holds the sync status.
						String[] column_value = dt.split(recordDataString.get(0), "#");
						String syncStatus = column_value[6];
						if (syncStatus.equalsIgnoreCase(DataBase_Functions.syncStatusCloudDBUpdated)) {
							syncRecord.status = 3;
						} else
							syncRecord.status = 2;
					}
				}

				if (mode.equalsIgnoreCase("multiple-entry-auto")
						|| (mode.equalsIgnoreCase("single-entry-auto") && syncRecordList.size() > 1)) {
					// Removes every record that is not new from both lists at the same index. The
					// index advances only when a record is kept, so removals skip nothing.
					for (index = recordParams.syncRecordIndex; index < syncRecordList.size();) {

						MagiCareSyncHealthRecord syncRecord = syncRecordList.get(index);
						if (syncRecord.status != 1) {
							syncRecordList.remove(index);
							listData.remove(index);
						} else {
							index++;
						}
					}
					// Null leads onPostExecute to show the "already synced" toast and finish. A
					// params array that does not hold exactly one element ends the same way.
					if (syncRecordList.size() == 0) {
						return null;
					}
				}
				return (long) (recordParams.syncRecordIndex);
			}
			return null;
		}

		protected void onPostExecute(Long result) {

			if (result != null) {
				if (mode.equalsIgnoreCase("multiple-entry-auto")) {

					showSyncList(false);
					dismissSyncProgressDialog();
				} else if (mode.equalsIgnoreCase("single-entry-auto")) {
					// A single record in single-entry mode is saved straight away, without showing
					// the list.
					if (syncRecordList.size() == 1) {
						int index = result.intValue();
						new AsyncHealthRecordDBUpdateTask().execute(new HealthRecordQueryParams(index));
					} else {
						showSyncList(false);
					}
				} else {
					int index = result.intValue();
					new AsyncHealthRecordDBUpdateTask().execute(new HealthRecordQueryParams(index));
				}
			} else {
				MagiCareCommonUtils.showToast(getApplicationContext(), "All the records on meter are already synced");
				 finish();
			}
		}
	}

	private final class AsyncLocalHealthRecordProcessTask extends AsyncTask<HealthRecordQueryParams, Integer, Void> {

		protected void onPreExecute() {
			showSyncProgressDialog("Please wait... updating cloud with Phone Records");
		}

		protected Void doInBackground(HealthRecordQueryParams... params) {
			String tbName[] = { DataBase_Functions.tbBG, DataBase_Functions.tbHBA1C, DataBase_Functions.tbBP,
					DataBase_Functions.tbMedicine };
			String syncStatusPos = DataBase_Functions.COLUMNS[DataBase_Functions.Sync_status_pos];
			// Selects rows from all four tables that are saved on the handset but not yet in the
			// cloud.
			String where = syncStatusPos + " = '" + DataBase_Functions.syncStatusLocalDBUpdated + "'";
			ArrayList<String> recordDataString = DataBase_Functions.getentry_data(tbName,
					MagicCare_CommonData.default_selected_user, "All", "All", 0L, 0L, where, true);
			if (recordDataString.size() != 0) {
				datapart dt = new datapart();
				for (int i = 0; i < recordDataString.size(); i++) {
					String str[] = dt.split(recordDataString.get(i), "#");
					// Records saved on the handset but not yet sent to the cloud
					MagiCareSyncHealthRecord syncRecord = getLocalSyncRecord(
							Long.parseLong(str[5]),
							str[7], str[4],
							str[0], str[1],
							str[2], str[3],
							str[8], str[9]);
					
					// Rows with an empty first field are skipped.
					if (!TextUtils.isEmpty(str[0]))
						syncLocalRecordList[0].add(syncRecord);
				}
			}
			if (syncLocalRecordList[0].size() > 0) {
				for (int i = 0; i < syncLocalRecordList[0].size(); i++) {
					MagiCareSyncHealthRecord syncRecord = syncLocalRecordList[0].get(i);
					// The activity's status is passed in and replaced. 4 means the upload
					// succeeded and 3 means it was refused.
					status = MagicCare_CommonData.send_data_to_server(pref, status, syncRecord.syncRecord.optioValues[1],
							syncRecord.syncRecord.optioValues);
					if (status == 4) {
						// Marks the row as in the cloud, keyed by table name (slot 1) and entry
						// number (slot 0).
						DataBase_Functions.updatetable_Column(syncRecord.syncRecord.optioValues[1], DataBase_Functions.Sync_status_pos,
								DataBase_Functions.syncStatusCloudDBUpdated, syncRecord.syncRecord.optioValues[0]);
						syncRecord.status = 3;
					} else if (status == 3) {
						// The cloud refused the upload; stop until the user logs in again
						break;
					}
				}
			}
			// Cleared so that a later run does not resend the same records.
			syncLocalRecordList[0].clear();

			updateCloudFailueStatus();

			return null;
		}

		protected void onPostExecute(Void result) {
			if (status == 3) {
				Toast.makeText(getApplicationContext(), "Syncing the phone records with cloud failed. Please login.",
						Toast.LENGTH_SHORT).show();
			}
			// The auto-sync timer restarts whatever the upload result.
			startAutoSyncTimer();
		}

	}

	protected class HealthRecordQueryParams {
		public int syncRecordIndex;

		public HealthRecordQueryParams(int index) {
			syncRecordIndex = index;
		}
	}

	private static SharedPreferences pref;
	private ArrayList<MagiCareSyncHealthRecord>[] syncLocalRecordList = null;

	private ArrayList<MagiCareSyncHealthRecord> syncRecordList = null;
	AsyncHealthRecordCloudUpdateTask healthRecordCloudUpdateTask;
	TextView dialogsavedtohandset;

	List<HashMap<String, String>> listData;
	private int status;
	private String category;
	private String subCategory;
	private String mode;
}
