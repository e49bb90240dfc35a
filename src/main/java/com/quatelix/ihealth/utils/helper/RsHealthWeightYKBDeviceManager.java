/*
 * Singleton around the QNBleApi from the com.kitnew.ble library. openQNApiManager must run first,
 * because every other method dereferences bleApi. setConnectDeviceCallback reads the current
 * user's profile to set gender, height and birthday, using fixed defaults when no profile exists.
 * It then starts autoConnect with the caller's callback. Disconnecting and the scan query pass
 * straight through to the API.
 */
package com.quatelix.ihealth.utils.helper;

import com.kitnew.ble.QNApiManager;
import com.kitnew.ble.QNBleApi;
import com.kitnew.ble.QNBleCallback;
import com.quatelix.ihealth.dao.UserDao;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.utils.LogUtil;
import com.quatelix.ihealth.utils.SharedPreUtil;
import com.quatelix.ihealth.utils.TransfUtil;
import com.quatelix.ihealth.utils.UiUtil;

import java.util.Date;

/**
 * 
 * @ClassName: RsHealthWeightYKBDeviceManager
 * @Description: 体重秤设备管理
 * 
 */
public class RsHealthWeightYKBDeviceManager {
	
	private static RsHealthWeightYKBDeviceManager instance = new RsHealthWeightYKBDeviceManager();
	
	
	private QNBleApi bleApi;
	
	/**
	 * Sent to autoConnect. These values are overwritten on every setConnectDeviceCallback call.
	 */
	private int gender = 1; // gender 用户性别   1为男性  0为女性
	private int height = 170; // height 用户身高 单位cm
	private Date birthday = null; // birthday 用户生日
	
	private RsHealthWeightYKBDeviceManager() { }
	
	public static RsHealthWeightYKBDeviceManager getInstance() {
        return instance;
    }
	
	
	public void openQNApiManager(){
		
		bleApi = QNApiManager.getApi(UiUtil.getContext());
	}
	
	/**
	 * 断开连接
	 */
	public void doDisconnectDivice(){
		
		bleApi.disconnectAll();
	}
	
	/**
	 * 设置设备连接回调
	 * @param qnBleCallback
	 */
	public void setConnectDeviceCallback(QNBleCallback qnBleCallback){
		// 用户id用于设备区分不同用户, 身高/性别/生日取自当前用户资料
		UserData userData = UserDao.findById(UserData.class,SharedPreUtil.getUserId());
		if(userData != null){
			// Any gender value other than 1 is sent as 0.
			if(userData.gender == 1){
				this.gender = 1;
				
			}else{
				this.gender = 0;
				
			}
			this.height = userData.height;
			// The birthday is derived from the stored age by TransfUtil.formatHealthWeightYKB.
			this.birthday = TransfUtil.formatHealthWeightYKB(userData.age);
			
		}else{
			// The defaults are restored so that values from an earlier user don't carry over.
			this.gender = 1;
			this.height = 170;
			this.birthday = null;
		}
		LogUtil.d("height: " + height + "   gender: " + gender + "   birthday: " + birthday);
		// The stored user id goes along with the profile values, and the callback receives the
		// connection events.
		bleApi.autoConnect(SharedPreUtil.getUserId(),this.height,this.gender, this.birthday, qnBleCallback);
	}
		
	public boolean isScanning(){
		
		return bleApi.isScanning();
	}

}
