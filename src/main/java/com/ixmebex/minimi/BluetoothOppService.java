package com.ixmebex.minimi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Pushes a file to the printer's OBEX Object Push service over an insecure RFCOMM socket:
 * CONNECT, PUT (Name, Length, Body ... End of Body), DISCONNECT. The printer tells the control
 * link (BluetoothService) when it has printed the picture or taken the firmware.
 */
public class BluetoothOppService {
	private static final UUID OPP_UUID = UUID.fromString("00001105-0000-1000-8000-00805F9B34FB");
	private static final int MAX_PACKET = 0x2000;

	private volatile boolean _printing = false;

	public BluetoothOppService(Context context, Handler handler) {
	}

	public void print_Device(final String mac, final String file) {
		_printing = true;
		new Thread(new Runnable() {
			public void run() {
				BluetoothSocket socket = null;
				try {
					socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).createInsecureRfcommSocketToServiceRecord(OPP_UUID);
					socket.connect();
					push_File(socket, new File(file));
				} catch (IOException e) {
				}
				if ( socket != null ) {
					try { socket.close(); } catch (IOException e) {}
				}
				_printing = false;
			}
		}).start();
	}

	public boolean get_printingstatus() {
		return _printing;
	}

	private void push_File(BluetoothSocket socket, File file) throws IOException {
		OutputStream out = socket.getOutputStream();
		DataInputStream in = new DataInputStream(socket.getInputStream());

		byte[] data = new byte[(int)file.length()];
		DataInputStream fin = new DataInputStream(new FileInputStream(file));
		fin.readFully(data);
		fin.close();

		// CONNECT: version 1.0, no flags, our packet size; the reply carries the printer's.
		byte[] rsp = send_Packet(out, in, 0x80, new byte[] { 0x10, 0x00, (byte)(MAX_PACKET >> 8), (byte)MAX_PACKET }, 0xA0);
		int maxPkt = Math.min(MAX_PACKET, ((rsp[2] & 0xFF) << 8) | (rsp[3] & 0xFF));

		// PUT: Name (UTF-16, null ended) and Length first, then the body in packet-sized pieces.
		ByteArrayOutputStream hdr = new ByteArrayOutputStream();
		byte[] name = (file.getName() + "\0").getBytes("UTF-16BE");
		hdr.write(0x01);
		hdr.write((name.length + 3) >> 8);
		hdr.write(name.length + 3);
		hdr.write(name);
		hdr.write(0xC3);
		hdr.write(new byte[] { (byte)(data.length >> 24), (byte)(data.length >> 16), (byte)(data.length >> 8), (byte)data.length });
		int pos = 0;
		boolean last = false;
		while ( !last ) {
			int n = Math.min(maxPkt - 6 - hdr.size(), data.length - pos);
			last = pos + n == data.length;
			hdr.write(last ? 0x49 : 0x48);
			hdr.write((n + 3) >> 8);
			hdr.write(n + 3);
			hdr.write(data, pos, n);
			pos += n;
			send_Packet(out, in, last ? 0x82 : 0x02, hdr.toByteArray(), last ? 0xA0 : 0x90);
			hdr.reset();
		}

		send_Packet(out, in, 0x81, new byte[0], 0xA0);
	}

	/**
	 * Sends one OBEX packet and returns the reply's bytes after its code and length; a reply other
	 * than the expected code ends the push.
	 */
	private byte[] send_Packet(OutputStream out, DataInputStream in, int opcode, byte[] body, int expect) throws IOException {
		int len = body.length + 3;
		out.write(new byte[] { (byte)opcode, (byte)(len >> 8), (byte)len });
		out.write(body);
		out.flush();

		int code = in.readUnsignedByte();
		byte[] rsp = new byte[in.readUnsignedShort() - 3];
		in.readFully(rsp);
		if ( code != expect ) {
			throw new IOException("OBEX reply " + Integer.toHexString(code));
		}
		return rsp;
	}
}
