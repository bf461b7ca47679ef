package com.ixmebex.minimi;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the minimi R20 printer (replaces the real Bluetooth printer). It answers the app's
 * RFCOMM sockets: the control link (SPP, the frames described at the top of BluetoothService) and
 * the push link (OBEX Object Push). Register both shadows:
 *   @Config(shadows = { StandInPrinter.Link.class, StandInPrinter.Pairing.class })
 * then call StandInPrinter.setup() before the app starts: Bluetooth on, one paired printer.
 */
public class StandInPrinter {
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	static final UUID OPP_UUID = UUID.fromString("00001105-0000-1000-8000-00805F9B34FB");
	static final Map<String, StandInPrinter> printers = new ConcurrentHashMap<String, StandInPrinter>();

	public final String name;
	public final String mac;
	public volatile boolean on = true;
	public volatile int paperType = 0;
	public volatile int powerOffTime = 1800;
	public volatile int pages = 0;
	public volatile String fwVersion = "R20 V1.00";
	/** The files pushed to it, in order. */
	public final List<File> received = new CopyOnWriteArrayList<File>();
	private final File _dir;
	private volatile LinkedBlockingQueue<byte[]> _control = null;

	private StandInPrinter(String name, String mac) throws IOException {
		this.name = name;
		this.mac = mac;
		_dir = Files.createTempDirectory("minimi-printer").toFile();
	}

	/** Bluetooth on and a paired printer "minimi R20 3F7A" at 00:1B:DC:0F:3F:7A. */
	public static StandInPrinter setup() {
		printers.clear();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		return add("minimi R20 3F7A", "00:1B:DC:0F:3F:7A", true);
	}

	/** A printer in range; unpaired ones are what a scan finds (see device(mac)). */
	public static StandInPrinter add(String name, String mac, boolean paired) {
		try {
			StandInPrinter p = new StandInPrinter(name, mac);
			printers.put(mac, p);
			shadowOf(device(mac)).setName(name);
			if ( paired ) {
				p.pair();
			}
			return p;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static BluetoothDevice device(String mac) {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
	}

	void pair() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(device(mac)).setBondState(BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(device(mac));
		shadowOf(adapter).setBondedDevices(bonded);
	}

	/** The info reply's payload, the fields Div_minimiGetInfoStr reads (battery level 04 of 01..05). */
	byte[] info() {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		field(b, new byte[] { (byte)paperType });
		field(b, new byte[] { (byte)(powerOffTime >> 8), (byte)powerOffTime });
		field(b, new byte[] { 0x00 });
		field(b, "R20".getBytes());
		field(b, new byte[] { 0x04 });
		field(b, new byte[] { (byte)(pages >> 8), (byte)pages });
		byte[] m = new byte[6];
		String[] octets = mac.split(":");
		for ( int i = 0; i < 6; i++ ) {
			m[i] = (byte)Integer.parseInt(octets[i], 16);
		}
		field(b, m);
		field(b, fwVersion.getBytes());
		return b.toByteArray();
	}

	private static void field(ByteArrayOutputStream b, byte[] v) {
		b.write(v.length);
		b.write(v, 0, v.length);
	}

	private static byte[] frame(char type, byte[] payload) {
		byte[] f = new byte[payload.length + 2];
		f[0] = (byte)type;
		f[1] = (byte)payload.length;
		System.arraycopy(payload, 0, f, 2, payload.length);
		return f;
	}

	/**
	 * The control link: one thread reads the app's frames and writes the answers (a pipe end
	 * belongs to the thread that uses it), polling for 'D' notices from the push link.
	 */
	void serve_Control(Link link) throws IOException, InterruptedException {
		LinkedBlockingQueue<byte[]> outbox = new LinkedBlockingQueue<byte[]>();
		_control = outbox;
		DataInputStream in = new DataInputStream(link.getOutputStreamSink());
		OutputStream out = link.getInputStreamFeeder();
		while ( !link.closed ) {
			if ( in.available() >= 2 ) {
				int type = in.readUnsignedByte();
				byte[] p = new byte[in.readUnsignedByte()];
				in.readFully(p);
				if ( type == 'P' ) {
					paperType = p[0];
				} else if ( type == 'T' ) {
					powerOffTime = ((p[0] & 0xFF) << 8) | (p[1] & 0xFF);
				}
				outbox.add(type == 'R' ? frame('R', new byte[] { 0x00 }) : frame('I', info()));
			}
			byte[] f = outbox.poll(20, TimeUnit.MILLISECONDS);
			if ( f != null ) {
				out.write(f);
				out.flush();
			}
		}
	}

	/** The push link: OBEX CONNECT, PUT ... final PUT (keeps the file, says 'D'), DISCONNECT. */
	void serve_Push(Link link) throws IOException {
		DataInputStream in = new DataInputStream(link.getOutputStreamSink());
		OutputStream out = link.getInputStreamFeeder();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String fname = "push";
		while ( true ) {
			int op = in.readUnsignedByte();
			byte[] p = new byte[in.readUnsignedShort() - 3];
			in.readFully(p);
			if ( op == 0x80 ) {
				out.write(new byte[] { (byte)0xA0, 0, 7, 0x10, 0, 0x04, 0x00 });
			} else if ( op == 0x81 ) {
				out.write(new byte[] { (byte)0xA0, 0, 3 });
				out.flush();
				return;
			} else {
				int i = 0;
				while ( i < p.length ) {
					int hi = p[i] & 0xFF;
					int len = (hi & 0xC0) == 0xC0 ? 5 : (hi & 0xC0) == 0x80 ? 2 : ((p[i + 1] & 0xFF) << 8) | (p[i + 2] & 0xFF);
					if ( hi == 0x01 ) {
						fname = new String(p, i + 3, len - 5, "UTF-16BE");
					} else if ( hi == 0x48 || hi == 0x49 ) {
						body.write(p, i + 3, len - 3);
					}
					i += len;
				}
				if ( op == 0x82 ) {
					File f = new File(_dir, fname);
					FileOutputStream fo = new FileOutputStream(f);
					body.writeTo(fo);
					fo.close();
					received.add(f);
					boolean fw = fname.endsWith(".rbn");
					if ( !fw ) {
						pages++;
					}
					LinkedBlockingQueue<byte[]> control = _control;
					if ( control != null ) {
						control.add(frame('D', new byte[] { (byte)(fw ? 1 : 0) }));
					}
				}
				out.write(new byte[] { (byte)(op == 0x82 ? 0xA0 : 0x90), 0, 3 });
			}
			out.flush();
		}
	}

	/** The app's BluetoothSocket: connect() reaches the printer with that MAC when it is on. */
	@Implements(BluetoothSocket.class)
	public static class Link extends ShadowBluetoothSocket {
		@RealObject BluetoothSocket _real;
		volatile boolean closed = false;

		@Implementation
		protected void connect() throws IOException {
			final StandInPrinter p = printers.get(_real.getRemoteDevice().getAddress());
			final UUID uuid = ((ParcelUuid)ReflectionHelpers.getField(_real, "mUuid")).getUuid();
			if ( p == null || !p.on || !(uuid.equals(SPP_UUID) || uuid.equals(OPP_UUID)) ) {
				throw new IOException("no printer answers");
			}
			super.connect();
			new Thread(new Runnable() {
				public void run() {
					try {
						if ( uuid.equals(SPP_UUID) ) {
							p.serve_Control(Link.this);
						} else {
							p.serve_Push(Link.this);
						}
					} catch (Exception e) {
					}
				}
			}).start();
		}

		/** Ends both sides' reads, as a dropped link does. */
		@Implementation
		protected void close() throws IOException {
			closed = true;
			super.close();
			getInputStreamFeeder().close();
			getOutputStream().close();
		}
	}

	/** createBond() pairs a stand-in printer at once. */
	@Implements(BluetoothDevice.class)
	public static class Pairing extends ShadowBluetoothDevice {
		@RealObject BluetoothDevice _real;

		@Implementation
		protected boolean createBond() {
			StandInPrinter p = printers.get(_real.getAddress());
			if ( p == null || !p.on ) {
				return false;
			}
			p.pair();
			return true;
		}
	}
}
