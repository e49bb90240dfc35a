/*
 * Singleton that connects to a Bluetooth thermometer through a BluetoothChatService and turns its
 * data frames into a temperature record. setHealthTempGMDeviceConnectHandler must run first. It
 * creates the service together with a handler that holds the caller's listener and record, and
 * connectDevice and startBluetoothService both use that service. openBluetooth obtains the adapter
 * that the pairing methods use. When the adapter is already on, it starts discovery, then pairs
 * with each bonded device whose name equals DEVICE_NAME and connects to it. Service messages reach
 * the inner handler, which passes state changes to the listener and fills the shared record with a
 * parsed reading or a failure status.
 */
package com.quatelix.ihealth.utils.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quatelix.ihealth.model.rs.HealthReportAllData;
import com.quatelix.ihealth.utils.CheckDataRange;
import com.quatelix.ihealth.utils.LogUtil;
import com.quatelix.ihealth.utils.ToastUtil;
import com.quatelix.ihealth.utils.TransfUtil;
import com.quatelix.ihealth.utils.UiUtil;

import java.io.UnsupportedEncodingException;
import java.util.Set;

public class RsHealthTempGMDeviceManager {
    /**
     * Eagerly created single instance, so the adapter and service fields are shared by every
     * caller.
     */
    private static RsHealthTempGMDeviceManager instance = new RsHealthTempGMDeviceManager();

    // 蓝牙适配器
    private         BluetoothAdapter                mBluetoothAdapter 	= null;
	/**
	 * Created by setHealthTempGMDeviceConnectHandler and cleared by disConnectDevice.
	 * isConnectDevices and startBluetoothService treat null as not connected or not started.
	 */
	private         BluetoothChatService       		mBluetoothChatService;
    
    private RsHealthTempGMDeviceManager() {
    }

    public static RsHealthTempGMDeviceManager getInstance() {
        return instance;
    }
    
    /**
     * Only "device_dt_8861" is checked, and any other string returns false. The result is true
     * only when the service exists and reports STATE_CONNECTED. A null dataType throws
     * NullPointerException from the string switch.
     */
    public boolean isConnectDevices(String dataType){
		boolean result = false;
		
		switch (dataType) {
		case "device_dt_8861":
			
			if(mBluetoothChatService != null){
				
				LogUtil.d(">>>>>>>>>>   mBluetoothChatService.getState() "+mBluetoothChatService.getState());
				// 3: 已连接
				if(BluetoothChatService.STATE_CONNECTED == mBluetoothChatService.getState()){
					
					result = true;
					
				}else{
					result = false;
					
				}
				
				
			}else{
				
				result = false;
			}
			
			break;
			
		default:
			break;
		}
		
		return result;
	}
    
    /**
     * Does nothing before setHealthTempGMDeviceConnectHandler has created the service. Drops the
     * service, so the listener and record are no longer held; register again to reconnect.
     */
    public void disConnectDevice(){
		
		if(mBluetoothChatService != null){
			mBluetoothChatService.stop();
			mBluetoothChatService = null;
		}
	}
    
    
    /**
     * Each call replaces the service reference with a new service. Its handler captures this
     * listener and this record, and later messages write into that same record object.
     */
    public void setHealthTempGMDeviceConnectHandler(OnHealthDeviceConnectTempGmListener deviceListener, HealthReportAllData.HealthReportData healthDa){
        
    	mBluetoothChatService = new BluetoothChatService(UiUtil.getContext(), new HealthDeviceConnectTempGmHandler(deviceListener, healthDa));
      
    }
    
    
    
    /**
     * Only bonded devices whose name equals DEVICE_NAME are paired. DEVICE_PAIR_PWD is the PIN
     * that startPair passes to setPin.
     */
    public static final String DEVICE_NAME = "BF4030";
    public static final String DEVICE_PAIR_PWD = "1234";
    /**
     * Message codes that the handler dispatches on through mes.what.
     */
    public static final int MESSAGE_STATE_CHANGE = 4;
    public static final int MESSAGE_READ = 5;
    public static final int MESSAGE_DEVICE_NAME = 6;
    public static final int CONNECT_LOST = 7;
    public static final int CONNECT_FAIL = 8;

    
    /**
     * Uses the no-argument Handler constructor, so it runs on the Looper of the thread that calls
     * setHealthTempGMDeviceConnectHandler, and that thread needs a Looper.
     */
    private class HealthDeviceConnectTempGmHandler extends Handler {
    	
    	private OnHealthDeviceConnectTempGmListener deviceListener;
    	private HealthReportAllData.HealthReportData healthDa;
    	
    	public HealthDeviceConnectTempGmHandler(OnHealthDeviceConnectTempGmListener deviceListener, HealthReportAllData.HealthReportData healthDa){
    		
    		this.deviceListener = deviceListener;
    		this.healthDa = healthDa;
    	}
    	
    	@Override
    	public void handleMessage(Message mes) {
    		switch (mes.what) {
    			case MESSAGE_STATE_CHANGE:
    				LogUtil.d("MESSAGE_STATE_CHANGE:>>>>>>>>>>>>>>>>>>>>> " + mes.arg1);
    				// 连接状态: 0 无, 1 监听, 2 连接中, 3 已连接
    				switch (mes.arg1) {
    					case BluetoothChatService.STATE_CONNECTED:
    						deviceListener.connectSuccessDevice();
    						break;
    					case BluetoothChatService.STATE_CONNECTING:
    						deviceListener.startConnectDevice();
    						break;
    					case BluetoothChatService.STATE_LISTEN:
    					// Listening and idle are both reported as a failed connection.
    					case BluetoothChatService.STATE_NONE:
    						LogUtil.d(" >>> 连接失败 ");
    						deviceListener.connectFailedDevice();
    						break;
    				}
    				break;
    			case MESSAGE_READ:
    				
    				// The flags and the value are reset before parsing. A frame that isn't
    				// accepted therefore leaves the record unsubmittable, with value "__" and no
    				// listener call.
    				healthDa.rs_isCanSubmit = false;
    				healthDa.rs_isCanBack = false;
					
    				healthDa.name = "temperature";
    				healthDa.value = "__";
    				
    				byte[] readBuf = (byte[]) mes.obj;
    				try {
						// arg1 is the byte count. For example, bytes 01 01 6e 02 give
						// "01###01###6e###02###". String.split drops the trailing empty element,
						// which leaves 4 parts.
						String str = getHexString(readBuf,0, mes.arg1);
						LogUtil.d("str==="+str);
						String[] split = str.split("###");
						// Only 4-byte frames are accepted. In the example, parts 1 and 2 join to
						// "016e", which is passed to sixteenToTen.
						if(split.length == 4){
							
							String sixteenStr = split[1]+split[2];
							String ten = TransfUtil.sixteenToTen(sixteenStr);
							LogUtil.d("sixteenStr==="+sixteenStr);
							LogUtil.d("ten==="+ten);
							
							healthDa.value = ten;
							healthDa.rs_time = TransfUtil.formatHealthInputTime(System.currentTimeMillis());
							healthDa.collect_time = TransfUtil.formatHealthInputTime(healthDa.rs_time);
							// Float.parseFloat throws NumberFormatException on a non-numeric
							// result, and only UnsupportedEncodingException is caught here.
							healthDa.judge = CheckDataRange.CheckTem(Float.parseFloat(ten));
							healthDa.isalarm = CheckDataRange.CheckTemAlarm(Float.parseFloat(ten));
							
							// Both flags become true only after every field has been filled.
							healthDa.rs_isCanSubmit = true;
	    					healthDa.rs_isCanBack = true;
	    					
							deviceListener.onTestSuccessTemp(healthDa);
							
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
    				
    				break;
    			case MESSAGE_DEVICE_NAME:
    				break;
    			// A lost connection lets the user go back but not submit. The value is "0" and
    			// judge holds the shutdown text.
    			case CONNECT_LOST:{
    				healthDa.rs_isCanSubmit = false;
    				healthDa.rs_isCanBack = true;
    				
    				healthDa.name = "temperature";
    				healthDa.judge = "设备关机";
    				healthDa.value = "0";
    				
    				deviceListener.onTestFailedTemp(healthDa);
    				
    				if (mBluetoothAdapter != null) {
						mBluetoothAdapter.cancelDiscovery();
					}
				}
    				
    				break;	
    			// Same as a lost connection, except judge holds the connection-failed text.
    			case CONNECT_FAIL:
					healthDa.rs_isCanSubmit = false;
					healthDa.rs_isCanBack = true;
					
					healthDa.name = "temperature";
					healthDa.judge = "连接失败";
					healthDa.value = "0";
					
					deviceListener.onTestFailedTemp(healthDa);
					
					if (mBluetoothAdapter != null) {
						mBluetoothAdapter.cancelDiscovery();
					}
					break;
    		}
    	}
    }
    
    
    public interface OnHealthDeviceTestTempGmListener{
		void onTestSuccessTemp(HealthReportAllData.HealthReportData healthDa);
		void onTestFailedTemp(HealthReportAllData.HealthReportData healthDa);
	}
	
	/**
	 * Extends the test listener, so one object receives both the connection-state callbacks and
	 * the result callbacks from the handler.
	 */
	public interface OnHealthDeviceConnectTempGmListener extends OnHealthDeviceTestTempGmListener{
		void startConnectDevice();
		void connectSuccessDevice();
		void connectFailedDevice();
	}
	
	
	
	/**
	 * 打开蓝牙功能
	 * @param activity
	 */
	public void openBluetooth(Activity activity){
		// 获取蓝牙适配器
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// 若果没有蓝牙适配器则提示
		if (mBluetoothAdapter == null) {
			// 提示蓝牙不可用
			ToastUtil.showLongToast(UiUtil.getContext(), "本机没有找到蓝牙硬件或驱动");
			// The method stops here and mBluetoothAdapter stays null.
			return;
		}

		// 若果蓝牙未打开 则打开蓝牙
		if (!mBluetoothAdapter.isEnabled()) {
			// 开启蓝牙的意图
			Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// On this path neither discovery nor pairing starts; they run here only when the
			// adapter is already on.
			activity.startActivityForResult(mIntent, 1);
		} else {
			// Discovery starts before pairing, and connectDevice cancels it again before
			// connecting.
			mBluetoothAdapter.startDiscovery();
			pairBluetooth();
		}
	}
	

	/**
	 * 配对蓝牙
	 */
	public void pairBluetooth(){
		LogUtil.d("   pairBluetooth");
		// Only devices that are already bonded are examined, and discovery results are not read
		// here.
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) { 
			// Every bonded device with a matching name goes through startPair, so several matches
			// each get a connect call in turn.
			for (BluetoothDevice device : pairedDevices) {
				pairBluetoothPwd(device);
			}
		
		}
	}


	public void pairBluetoothPwd(BluetoothDevice d) {
		if (DEVICE_NAME.equals(d.getName())) {
			startPair(d.getAddress(),DEVICE_PAIR_PWD);
		}
	}
	//==========配对==========
    /**
     * 地址合法性判断并配对
     * @param strAddr:地址
     * @param strPsw: 配对码
     */
    public void startPair(String strAddr, String strPsw) {

        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        // An invalid address is only logged. getRemoteDevice below throws IllegalArgumentException
        // for a malformed address.
        if (false == BluetoothAdapter.checkBluetoothAddress(strAddr)) { // 检查蓝牙地址是否有效
            LogUtil.d("", "devAdd un effient!");
        }

        BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(strAddr);
        boolean result = false;
        if (btDev.getBondState() != BluetoothDevice.BOND_BONDED) {
        	
        	LogUtil.d("未绑定");
            boolean pin = ClsUtils.setPin(btDev.getClass(), btDev, strPsw); // 手机和蓝牙采集器配对

            boolean bond = ClsUtils.createBond(btDev.getClass(), btDev);
            
            LogUtil.d("未绑定"+pin+" >>>>>>>  "+bond);
            // An unbonded device is connected only if both setPin and createBond return true.
            result = pin && bond;
        }else{
        	LogUtil.d("已绑定");
        	// A device that is already bonded goes straight to connecting.
        	result = true;
        }
        
        if (result) {
        	LogUtil.d("gyw result 设备已绑定 : " + result);
            connectDevice(btDev);
            
        }
    }
    
    
    public void connectDevice(BluetoothDevice device){
    	// Discovery is cancelled first because an ongoing scan slows down a Bluetooth connection.
    	mBluetoothAdapter.cancelDiscovery();
    	
		String address = device.getAddress();
		LogUtil.d("name==="+device.getName());
		LogUtil.d("address==="+address);
		
		// 根据蓝牙设备句柄尝试连接设备
		mBluetoothChatService.connect(device);
    }
    
    
    public void startBluetoothService(){
    	
    	// The service starts only when it exists and is in STATE_NONE, so repeated calls don't
    	// restart a running service.
    	if (mBluetoothChatService != null) {
			// 0: 服务未启动
			if (mBluetoothChatService.getState() == BluetoothChatService.STATE_NONE) {
				// 启动蓝牙服务
				LogUtil.d("gyw  >>>>>>>>>>>>>>>>>>>> start ");
				mBluetoothChatService.start();
			}
		}
    	
    }
    
    
    char[] HEX_CHAR_TABLE = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};
    /**
     * Writes the bytes from start up to start+len as lowercase hex, each followed by "###". For
     * example, {0x0A, 0xFF} gives "0a###ff###". A len that runs past the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getHexString(byte[] rawData, int start, int len) throws UnsupportedEncodingException {
    	
		StringBuffer buffer = new StringBuffer();
		for (int i=start; i<(start+len); i++) {
			// Masking turns a signed byte into 0–255, so -1 becomes 255 ("ff") and both table
			// indexes stay within 0–15.
			int v = rawData[i] & 0xff;
			buffer.append(HEX_CHAR_TABLE[v >>> 4]);
			buffer.append(HEX_CHAR_TABLE[v & 0xf]);
			buffer.append("###");
		}
		
		return buffer.toString();
	}
    
    
}
