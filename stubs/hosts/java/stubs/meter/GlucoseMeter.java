/*
 * Stand-in for the Bluetooth glucose meter, which can't be had here. It keeps the readings it is
 * given (newest first, as a meter's memory is read) and answers, over a pair of streams, the
 * serial protocol the app speaks:
 * - the 8-byte frames 51 CMD IDX 00 00 00 A3 CHK: clock (0x23), number of records (0x2B) and the
 *   two parts of record IDX (0x25 date and time, 0x26 value), index 0 the newest. Each reply is
 *   8 bytes, 51 CMD d0 d1 d2 d3 A3 CHK with CHK the low byte of the sum of bytes 1..6; dates are
 *   packed as DL = (month & 7) << 5 | day and DH = (year - 2000) << 1 | month >> 3;
 * - or, as an EPS-GLUCOMETER, the single byte 0x45: one frame of a 5-byte header (byte 1 the
 *   record count) and then 8 BCD bytes per record: value hundreds, value rest, YY MM DD hh mm, 0.
 * A frame it does not know, or a record index it does not hold, gets no answer.
 */
package stubs.meter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GlucoseMeter {
	private final boolean eps;
	private final Calendar clock;
	private final List<int[]> readings = new ArrayList<int[]>();
	private Thread thread;
	private InputStream commands;
	private OutputStream replies;

	/** eps: speak the EPS-GLUCOMETER protocol; clock: the meter's own date and time. */
	public GlucoseMeter(boolean eps, Calendar clock) {
		this.eps = eps;
		this.clock = clock;
	}

	/** Adds a reading in mg/dL taken at the given local time; add them newest first. */
	public GlucoseMeter add(Calendar time, int mgdl) {
		readings.add(new int[] { time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1,
				time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), mgdl });
		return this;
	}

	/** Starts answering the commands read from one stream by writing to the other. */
	public synchronized void connect(InputStream commands, OutputStream replies) {
		this.commands = commands;
		this.replies = replies;
		thread = new Thread("meter") {
			public void run() {
				try {
					serve();
				} catch (IOException e) {
					// the link is gone
				} catch (InterruptedException e) {
					// switched off
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** Switches the meter off: both streams are closed. */
	public synchronized void stop() {
		try {
			if (replies != null) {
				replies.close();
			}
			if (commands != null) {
				commands.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	/** The next byte sent; waits by polling, as a writer need not flush. */
	private int next() throws IOException, InterruptedException {
		while (commands.available() == 0) {
			Thread.sleep(1);
		}
		return commands.read();
	}

	private void serve() throws IOException, InterruptedException {
		while (true) {
			int first = next();
			if (eps) {
				if (first == 0x45) {
					answer(allRecords());
				}
				continue;
			}
			byte[] frame = new byte[8];
			frame[0] = (byte) first;
			for (int i = 1; i < 8; i++) {
				frame[i] = (byte) next();
			}
			byte[] reply = reply(frame);
			if (reply != null) {
				answer(reply);
			}
		}
	}

	private void answer(byte[] reply) throws IOException {
		replies.write(reply);
		replies.flush();
	}

	private byte[] reply(byte[] frame) {
		int sum = 0;
		for (int i = 0; i < 7; i++) {
			sum += frame[i] & 0xFF;
		}
		if ((frame[0] & 0xFF) != 0x51 || (frame[6] & 0xFF) != 0xA3 || (sum & 0xFF) != (frame[7] & 0xFF)) {
			return null;
		}
		int cmd = frame[1] & 0xFF;
		int index = frame[2] & 0xFF;
		switch (cmd) {
		case 0x23:
			return frame(cmd, packedDate(clock.get(Calendar.YEAR), clock.get(Calendar.MONTH) + 1,
					clock.get(Calendar.DAY_OF_MONTH), clock.get(Calendar.MINUTE), clock.get(Calendar.HOUR_OF_DAY)));
		case 0x2B:
			return frame(cmd, new int[] { readings.size() & 0xFF, readings.size() >> 8, 0, 0 });
		case 0x25:
			if (index < readings.size()) {
				int[] r = readings.get(index);
				return frame(cmd, packedDate(r[0], r[1], r[2], r[4], r[3]));
			}
			return null;
		case 0x26:
			if (index < readings.size()) {
				int value = readings.get(index)[5];
				return frame(cmd, new int[] { value & 0xFF, value >> 8, 0, 0 });
			}
			return null;
		default:
			return null;
		}
	}

	private static int[] packedDate(int year, int month, int day, int minute, int hour) {
		return new int[] { ((month & 7) << 5) | day, ((year - 2000) << 1) | (month >> 3), minute, hour };
	}

	private static byte[] frame(int cmd, int[] data) {
		byte[] f = { 0x51, (byte) cmd, (byte) data[0], (byte) data[1], (byte) data[2], (byte) data[3], (byte) 0xA3, 0 };
		int sum = 0;
		for (int i = 1; i < 7; i++) {
			sum += f[i] & 0xFF;
		}
		f[7] = (byte) sum;
		return f;
	}

	private byte[] allRecords() {
		byte[] f = new byte[5 + 8 * readings.size()];
		f[0] = 0x45;
		f[1] = (byte) readings.size();
		int o = 5;
		for (int[] r : readings) {
			f[o++] = bcd(r[5] / 100);
			f[o++] = bcd(r[5] % 100);
			f[o++] = bcd(r[0] - 2000);
			f[o++] = bcd(r[1]);
			f[o++] = bcd(r[2]);
			f[o++] = bcd(r[3]);
			f[o++] = bcd(r[4]);
			f[o++] = 0;
		}
		return f;
	}

	private static byte bcd(int n) {
		return (byte) (((n / 10) << 4) | (n % 10));
	}
}
