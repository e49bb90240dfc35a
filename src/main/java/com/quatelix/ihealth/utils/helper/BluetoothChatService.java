/*
 * Runs one RFCOMM link on three kinds of thread: AcceptThread waits for an incoming connection,
 * ConnectThread dials a device, and ConnectedThread reads the open socket. The synchronized public
 * methods and the callbacks connected and linkEnded share the thread fields and mState under the
 * service's lock. A callback is acted on only if it comes from a thread still held in those
 * fields, so threads replaced by connect or cancelled by stop end without effect. Each state
 * change, each read and each failure is posted to the handler, and after a failure the service
 * goes back to listening.
 */
package com.quatelix.ihealth.utils.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.quatelix.ihealth.utils.LogUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The serial-port (RFCOMM) link to a device. Listens for it, or connects to it, and sends what it
 * reads and each change of state to the handler, with the message codes of
 * RsHealthTempGMDeviceManager.
 */
public class BluetoothChatService {

	private static final String TAG = "BluetoothChatService";
	private static final String NAME = "BluetoothChatService";
	/**
	 * The standard Serial Port Profile UUID, used both to listen and to dial.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	/**
	 * These fields also mark which threads are current; cancelling sets a field to null, so that
	 * thread's later callback fails the identity check and is ignored.
	 */
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	/**
	 * Read and written only inside synchronized methods.
	 */
	private int mState = STATE_NONE;

	public BluetoothChatService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Callers hold the lock, so the handler receives the states in the order they were set; arg1
	 * carries the state.
	 */
	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(RsHealthTempGMDeviceManager.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/** Listens for the device on a server socket. */
	public synchronized void start() {
		cancelLinks();
		if (mAcceptThread == null) {
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}
		setState(STATE_LISTEN);
	}

	/**
	 * The accept thread keeps running, so an incoming connection can still win; whichever thread
	 * reaches connected() first cancels the other.
	 */
	public synchronized void connect(BluetoothDevice device) {
		cancelLinks();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	/**
	 * Afterwards every thread field is null, so callbacks from the closed threads are dropped.
	 */
	public synchronized void stop() {
		cancelLinks();
		cancelAccept();
		setState(STATE_NONE);
	}

	private void cancelAccept() {
		if (mAcceptThread != null) {
			cancel(mAcceptThread, mAcceptThread.mmServerSocket);
			mAcceptThread = null;
		}
	}

	private void cancelLinks() {
		if (mConnectThread != null) {
			cancel(mConnectThread, mConnectThread.mmSocket);
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			cancel(mConnectedThread, mConnectedThread.mmSocket);
			mConnectedThread = null;
		}
	}

	/** Starts reading an open socket, unless stop() came first. */
	private synchronized void connected(Thread from, BluetoothSocket socket) {
		// A socket that arrives from a thread that is no longer current is closed here, because
		// nothing else holds it.
		if (from != mConnectThread && from != mAcceptThread) {
			close(socket);
			return;
		}
		if (from == mConnectThread) {
			mConnectThread = null; // keeps its socket open for the link
		}
		// One link at a time: any other dial or link and the server socket are closed, while the
		// socket being handed over stays open.
		cancelLinks();
		cancelAccept();
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		setState(STATE_CONNECTED);
	}

	/** A connect that failed or a link that dropped; a link that stop() closed is not reported. */
	private synchronized void linkEnded(Thread from, int what) {
		// An accept thread never reports here; a failure it meets is only logged.
		if (from != mConnectThread && from != mConnectedThread) {
			return;
		}
		// The failure message is posted before start()'s STATE_LISTEN, so the handler sees it
		// first; start() re-enters the lock this method already holds.
		mHandler.sendEmptyMessage(what);
		start();
	}

	/** Closes a thread's socket and wakes it from a blocking call. */
	private static void cancel(Thread thread, Closeable socket) {
		// Closing the socket is what makes a blocked accept, connect or read throw IOException and
		// end the thread.
		close(socket);
		thread.interrupt();
	}

	private static void close(Closeable closeable) {
		try {
			// Null when the server socket could not be opened or when the dial failed before
			// creating its socket.
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			LogUtil.d(TAG, "close failed: " + e);
		}
	}

	private class AcceptThread extends Thread {
		private BluetoothServerSocket mmServerSocket;

		AcceptThread() {
			try {
				// On failure mmServerSocket stays null, and run() then returns without accepting.
				mmServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, SPP_UUID);
			} catch (IOException e) {
				LogUtil.d(TAG, "listen failed: " + e);
			}
		}

		@Override
		public void run() {
			try {
				if (mmServerSocket != null) {
					// Blocks until one device connects or the socket is closed; only that one
					// connection is taken, and start() must run again to listen anew.
					connected(this, mmServerSocket.accept());
				}
			} catch (IOException e) {
				LogUtil.d(TAG, "accept ended: " + e);
			}
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		/**
		 * Volatile because run() writes it while cancelLinks() reads it on another thread; if the
		 * cancel comes before the socket exists, the dial goes on and connected() then closes the
		 * result.
		 */
		private volatile BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device) {
			mmDevice = device;
		}

		@Override
		public void run() {
			try {
				mmSocket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mmSocket.connect();
			} catch (IOException e) {
				close(mmSocket);
				linkEnded(this, RsHealthTempGMDeviceManager.CONNECT_FAIL);
				return;
			}
			connected(this, mmSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
		}

		@Override
		public void run() {
			// Each read posts whatever has arrived, up to 1024 bytes, so one device frame may be
			// split over several messages, or several frames may share one.
			byte[] buffer = new byte[1024];
			try {
				InputStream in = mmSocket.getInputStream();
				int bytes;
				while ((bytes = in.read(buffer)) >= 0) {
					// A copy is posted because the next read overwrites buffer while the handler
					// may not yet have handled this message.
					mHandler.obtainMessage(RsHealthTempGMDeviceManager.MESSAGE_READ, bytes, -1,
							Arrays.copyOf(buffer, bytes)).sendToTarget();
				}
			} catch (IOException e) {
				LogUtil.d(TAG, "read ended: " + e);
			}
			// End of stream and a read error both count as a lost link; after stop() the report is
			// ignored.
			linkEnded(this, RsHealthTempGMDeviceManager.CONNECT_LOST);
		}
	}
}
