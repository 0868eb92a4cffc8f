/*
 * Shows the bonded Bluetooth devices as rows of "name, newline, address" and finishes with the
 * name and address of the tapped device. The devices list and the adapter rows are filled in the
 * same loop, so a row's position is that device's index in the list.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the bonded devices; the one chosen is returned with RESULT_OK under EXTRA_DEVICE_NAME
 * and EXTRA_DEVICE_ADDRESS.
 */
public class MagiCareBluetoothDeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_NAME = "device_name";
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_device_list);
		setTitle(R.string.select_device);
		// Set first so that leaving with Back, without a tap, reports a cancel.
		setResult(Activity.RESULT_CANCELED);

		ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth adapter the list stays empty and only the placeholder row is shown.
		if (adapter != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				devices.add(device);
				pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		}
		if (devices.isEmpty()) {
			// This placeholder is at position 0 while devices is empty, so the guard in
			// onItemClick ignores taps on it.
			pairedDevicesArrayAdapter.add(getResources().getText(R.string.none_paired).toString());
		}

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevicesArrayAdapter);
		pairedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position >= devices.size()) {
					return;
				}
				BluetoothDevice device = devices.get(position);
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_NAME, device.getName());
				intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
				setResult(Activity.RESULT_OK, intent);
				// Finishing right after setResult hands the chosen device back to the caller.
				finish();
			}
		});
	}
}
