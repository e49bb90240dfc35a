/*
 * Drives the temperature-device manager over Robolectric's Bluetooth shadows, using a bonded
 * thermometer named BF4030, a second device, and a listener that records each callback as a string
 * in events. Each test opens Bluetooth through the manager, waits for messages from the service
 * threads to reach the main looper, and then checks the order of callbacks and the fields written
 * into the shared HealthReportData. The tests cover pairing with a PIN, turning a frame into a
 * reading, a dropped link, a failed connect, disconnecting, and Bluetooth that is off or absent.
 */
package com.quatelix.ihealth.utils.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.quatelix.ihealth.model.rs.HealthReportAllData.HealthReportData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RsHealthTempGMDeviceManagerTest {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final String DT_8861 = "device_dt_8861";

	/**
	 * The manager comes from getInstance, and tearDown disconnects it after each test so no link
	 * is left open for the next one.
	 */
	private final RsHealthTempGMDeviceManager manager = RsHealthTempGMDeviceManager.getInstance();
	private final List<String> events = new ArrayList<>();
	private final HealthReportData data = new HealthReportData();
	private BluetoothAdapter adapter;
	private BluetoothDevice thermometer;
	private BluetoothDevice other;
	private Activity activity;

	/**
	 * Failures record the judge and value as well, so the tests see what the manager wrote into
	 * the report along with each failure.
	 */
	private final RsHealthTempGMDeviceManager.OnHealthDeviceConnectTempGmListener listener =
			new RsHealthTempGMDeviceManager.OnHealthDeviceConnectTempGmListener() {
		public void onTestSuccessTemp(HealthReportData d) {
			events.add("success");
		}

		public void onTestFailedTemp(HealthReportData d) {
			events.add("failed " + d.judge + " " + d.value);
		}

		public void startConnectDevice() {
			events.add("start");
		}

		public void connectSuccessDevice() {
			events.add("connected");
		}

		public void connectFailedDevice() {
			events.add("connectFailed");
		}
	};

	@Before
	public void setUp() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter reports itself enabled, and both devices are listed as bonded; only the
		// thermometer's name is BF4030, so the tests can check that the manager acts on that
		// device alone.
		shadowOf(adapter).setEnabled(true);
		thermometer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(thermometer).setName("BF4030");
		shadowOf(thermometer).setBondState(BluetoothDevice.BOND_BONDED);
		other = adapter.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(other).setName("OTHER");
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(thermometer, other)));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registered before each test; the disconnect test shows that disconnecting removes this
		// registration.
		manager.setHealthTempGMDeviceConnectHandler(listener, data);
	}

	@After
	public void tearDown() {
		manager.disConnectDevice();
	}

	/**
	 * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so that
	 * messages posted by the service threads get delivered; fails if the condition never holds.
	 */
	private void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Opens Bluetooth, waits for the connected callback, and returns a stream feeding the input of
	 * the thermometer's SPP socket, which the link thread reads.
	 */
	private OutputStream connect() throws Exception {
		manager.openBluetooth(activity);
		await(() -> events.contains("connected"));
		assertTrue(manager.isConnectDevices(DT_8861));
		return shadowOf(thermometer.createRfcommSocketToServiceRecord(SPP_UUID)).getInputStreamFeeder();
	}

	@Test
	public void pairsTheThermometerWithItsPinAndConnects() throws Exception {
		// An unbonded device whose createBond succeeds, so the manager has to pair it before it
		// can connect.
		shadowOf(thermometer).setBondState(BluetoothDevice.BOND_NONE);
		shadowOf(thermometer).setCreatedBond(true);
		connect();
		assertEquals(Arrays.asList("start", "connected"), events);
		// The PIN reaches the device as the bytes of "1234" through ClsUtils.setPin; the other
		// bonded device gets none.
		assertArrayEquals("1234".getBytes(), shadowOf(thermometer).getPin());
		assertNull(shadowOf(other).getPin());
	}

	@Test
	public void readingBecomesAReport() throws Exception {
		OutputStream thermometerOut = connect();
		// A four-byte frame that the test expects to read as 36.5 degrees, which lies inside
		// CheckDataRange's 36.0 to 37.3, so it is normal and raises no alarm.
		thermometerOut.write(new byte[] { (byte) 0xAA, 0x01, 0x6D, 0x55 });
		thermometerOut.flush();
		await(() -> events.contains("success"));
		assertEquals("36.5", data.value);
		assertEquals("正常", data.judge);
		assertFalse(data.isalarm);
		// rs_time uses TransfUtil's yyyy-MM-dd HH:mm form, and collect_time is the same time with
		// ":00" appended.
		assertTrue(data.rs_time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(data.rs_time + ":00", data.collect_time);
		assertTrue(data.rs_isCanSubmit && data.rs_isCanBack);

		// A three-byte frame is not a reading: the test expects the value reset to "__", submit
		// and back both disabled, and no second success event.
		thermometerOut.write(new byte[] { (byte) 0xAA, 0x01, 0x55 });
		thermometerOut.flush();
		await(() -> "__".equals(data.value));
		assertFalse(data.rs_isCanSubmit || data.rs_isCanBack);
		assertEquals(Arrays.asList("start", "connected", "success"), events);
	}

	@Test
	public void droppedLinkReportsTheDeviceOff() throws Exception {
		// Closing the feeder ends the socket's input, so the link thread's read returns end of
		// stream and the link ends as lost; the manager reports 设备关机 (device off) with value 0,
		// then connectFailed, and leaves back allowed but submit disabled.
		connect().close();
		await(() -> events.contains("connectFailed"));
		assertEquals(Arrays.asList("start", "connected", "failed 设备关机 0", "connectFailed"), events);
		assertTrue(data.rs_isCanBack);
		assertFalse(data.rs_isCanSubmit);
	}

	@Test
	public void failedConnectReportsConnectFailure() throws Exception {
		thermometer.createRfcommSocketToServiceRecord(SPP_UUID).close(); // the device does not answer
		manager.openBluetooth(activity);
		await(() -> events.contains("connectFailed"));
		// The connect thread's connect() throws on the closed socket, and the resulting
		// CONNECT_FAIL appears as 连接失败 (connection failed) followed by connectFailed.
		assertEquals(Arrays.asList("start", "failed 连接失败 0", "connectFailed"), events);
	}

	@Test
	public void disconnectClosesTheLinkAndServiceStartsOnlyWhenIdle() throws Exception {
		connect();
		// Starting the service while connected leaves the link up.
		manager.startBluetoothService();
		assertTrue(manager.isConnectDevices(DT_8861));

		// Disconnecting clears the connection at once and brings exactly one connectFailed event.
		manager.disConnectDevice();
		assertFalse(manager.isConnectDevices(DT_8861));
		await(() -> events.size() == 3);
		assertEquals("connectFailed", events.get(2));

		manager.startBluetoothService(); // the closed screen hears nothing more
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, events.size());

		manager.setHealthTempGMDeviceConnectHandler(listener, data);
		// After the listener is registered again, the test expects two starts to yield exactly one
		// connectFailed: the second start finds the service no longer idle.
		manager.startBluetoothService();
		manager.startBluetoothService();
		await(() -> events.size() == 4);
		assertEquals(Arrays.asList("start", "connected", "connectFailed", "connectFailed"), events);
	}

	@Test
	public void bluetoothOffAsksTheUserAndNoAdapterSaysSo() {
		// With the adapter disabled, openBluetooth asks the user to turn Bluetooth on through
		// startActivityForResult with request code 1, and pairs nothing.
		shadowOf(adapter).setEnabled(false);
		manager.openBluetooth(activity);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		assertEquals(1, request.requestCode);
		assertNull(shadowOf(thermometer).getPin());

		// With Bluetooth reported unsupported, the manager shows 本机没有找到蓝牙硬件或驱动 (no Bluetooth
		// hardware or driver found) instead.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		manager.openBluetooth(activity);
		assertEquals("本机没有找到蓝牙硬件或驱动", ShadowToast.getTextOfLatestToast());
	}
}
