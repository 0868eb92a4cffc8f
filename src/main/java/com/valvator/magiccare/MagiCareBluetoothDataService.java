package com.valvator.magiccare;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Talks to the meter over an RFCOMM socket to the serial port profile and reports to the
 * Handler: what 1 = state (arg1 0 none, 1 connecting, 2 connected), 2 = bytes read (arg1 the
 * count, obj the bytes), 3 = bytes written, 4 = the device name under "device_name".
 */
public class MagiCareBluetoothDataService {
	private static final String TAG = "MagiCareBluetoothDataService";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	private final Handler mHandler;
	private int mState = STATE_NONE;
	private BluetoothSocket mSocket;
	private OutputStream mOutStream;
	private Thread mThread;

	public MagiCareBluetoothDataService(Context context, Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	/**
	 * Opens the link on a thread of its own and then reads from it until it is lost or stopped.
	 */
	public synchronized void connect(final BluetoothDevice device, boolean secure) {
		stop();
		setState(STATE_CONNECTING);
		mThread = new Thread() {
			public void run() {
				BluetoothSocket socket = null;
				InputStream in;
				try {
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					in = socket.getInputStream();
					synchronized (MagiCareBluetoothDataService.this) {
						if (mThread != this) {
							socket.close();
							return;
						}
						mSocket = socket;
						mOutStream = socket.getOutputStream();
						Message msg = mHandler.obtainMessage(4);
						Bundle bundle = new Bundle();
						bundle.putString("device_name", device.getName());
						msg.setData(bundle);
						mHandler.sendMessage(msg);
						setState(STATE_CONNECTED);
					}
				} catch (IOException e) {
					Log.e(TAG, "connect failed", e);
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e2) {
							Log.e(TAG, "close failed", e2);
						}
					}
					linkDown(this);
					return;
				}
				byte[] buffer = new byte[1024];
				try {
					while (true) {
						int bytes = in.read(buffer);
						if (bytes < 0) {
							break;
						}
						mHandler.obtainMessage(2, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
					}
				} catch (IOException e) {
					Log.e(TAG, "link lost", e);
				}
				linkDown(this);
			}
		};
		mThread.start();
	}

	/** A failed or lost link of the current thread reports state none; a stopped one does not. */
	private synchronized void linkDown(Thread thread) {
		if (mThread == thread) {
			closeSocket();
			mThread = null;
			setState(STATE_NONE);
		}
	}

	public synchronized void stop() {
		mThread = null;
		closeSocket();
		mState = STATE_NONE;
	}

	private void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
		mSocket = null;
		mOutStream = null;
	}

	/**
	 * Sends a command to the meter; type tells which command it is.
	 */
	public void write(byte[] out, int type) {
		OutputStream stream;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			stream = mOutStream;
		}
		try {
			stream.write(out);
			mHandler.obtainMessage(3, out.length, type, out).sendToTarget();
		} catch (IOException e) {
			Log.e(TAG, "write failed", e);
		}
	}
}
