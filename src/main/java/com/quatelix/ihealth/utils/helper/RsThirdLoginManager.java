/*
 * Singleton that runs QQ, WeChat and Sina Weibo login through the Umeng social SDK. Each login
 * method first registers that platform's SSO handler and then calls OAuth. OAuth checks the
 * network and the client install and starts authorization. On success it stores the ids in the
 * shared mOtherUser and requests the profile with getUserInfo. Results go to the caller's Handler
 * as OAUTH_* and REQ_USER_INFO_* message codes, and the profile message carries mOtherUser as its
 * obj.
 */
package com.quatelix.ihealth.utils.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.quatelix.ihealth.R;
import com.quatelix.ihealth.model.OtherUserData;
import com.quatelix.ihealth.utils.LogUtil;
import com.quatelix.ihealth.utils.NetWorkUtil;
import com.quatelix.ihealth.utils.SharedPreUtil;
import com.quatelix.ihealth.utils.ToastUtil;
import com.quatelix.ihealth.utils.UiUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

public class RsThirdLoginManager {

    public static final int LOGIN_SUCCEED = 0x000;
    public static final int LOGIN_FAILED = 0x001;
    public static final int LOGOUT_SUCCEED = 0x002;
    public static final int LOGOUT_FAILED = 0x003;
    public static final int OAUTH_SUCCEED = 0x004;
    public static final int OAUTH_FAILED = 0x005;
    public static final int OAUTH_CANCEL = 0x006;
    public static final int REQ_USER_INFO_SUCCEED = 0x007;
    public static final int REQ_USER_INFO_FAILED = 0x008;

    private static RsThirdLoginManager instance = new RsThirdLoginManager();
    /**
     * A single object reused across logins. Each login overwrites its fields, and the same object
     * is passed as the message obj.
     */
    private OtherUserData mOtherUser = new OtherUserData();
    /**
     * Static controller shared by all instances and returned by getUMSocialService.
     */
    private static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    /**
     * These handlers are null until loginQQ or loginWeixin runs. OAuth dereferences each one only
     * for its own platform, which those methods set just before calling it.
     */
    private UMQQSsoHandler qqSsoHandler;
    private UMWXHandler wxHandler;

    private RsThirdLoginManager() {
        qqSsoHandler = null;
        wxHandler = null;
    }

    public static RsThirdLoginManager getInstance() {
        return instance;
    }

    public static UMSocialService getUMSocialService() {
        return mController;
    }

    public void loginQQ(Activity activity, Handler handler) {
        qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Each call builds and registers a new handler for the current activity.
        qqSsoHandler.addToSocialSDK();
        OAuth(activity, SHARE_MEDIA.QQ, handler);
    }


    public void loginWeixin(Activity activity, Handler handler) {
        wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
        OAuth(activity, SHARE_MEDIA.WEIXIN, handler);
    }

    public void loginWeibo(Activity activity, Handler handler) {
        // Sina sets its handler on the controller config instead of calling addToSocialSDK.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        OAuth(activity, SHARE_MEDIA.SINA, handler);
    }

    private void OAuth(final Activity activity, final SHARE_MEDIA platform, final Handler handler) {
        // None of these early returns sends a message, so the caller's Handler gets no callback
        // and only a toast is shown.
        if (!NetWorkUtil.isNetworkConnected(UiUtil.getContext())) {
            Toast.makeText(activity, UiUtil.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            return;
        }
        if (platform.equals(SHARE_MEDIA.WEIXIN) && !wxHandler.isClientInstalled()) {
            ToastUtil.showShortToast(activity, UiUtil.getString(R.string.login_no_weixin));
            return;
        }
        if (platform.equals(SHARE_MEDIA.QQ) && !qqSsoHandler.isClientInstalled()) {
            ToastUtil.showShortToast(activity, UiUtil.getString(R.string.login_no_qq));
            return;
        }


        mController.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                handler.sendEmptyMessage(OAUTH_FAILED);
                e.printStackTrace();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // A non-empty uid counts as success. openid is preferred as third_key, and uid is
                // used when openid is absent.
                String uid = value.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    mOtherUser.third_key = value.getString("openid");
                    mOtherUser.third_uid = value.getString("uid");
                    if (mOtherUser.third_key == null) mOtherUser.third_key = mOtherUser.third_uid;
                    getUserInfo(activity, platform, handler);
                    // OAUTH_SUCCEED is sent after the profile request has been started, and the
                    // profile result arrives as its own REQ_USER_INFO_* message.
                    handler.sendEmptyMessage(OAUTH_SUCCEED);

                } else {
                    handler.sendEmptyMessage(OAUTH_FAILED);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                handler.sendEmptyMessage(OAUTH_CANCEL);
            }
        });
    }

    private void getUserInfo(final Activity activity, final SHARE_MEDIA platform, final Handler handler) {
        mController.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Success requires status 200 and a non-null map. A missing key makes toString
                // throw NullPointerException.
                if (status == 200 && info != null) {
                    // The type is upper-cased to the same form as the case labels in
                    // logoutThirdPlatform, and SharedPreUtil stores it.
                    mOtherUser.third_type = platform.toString().toUpperCase();
                    // WeChat profiles use nickname and headimgurl, and the other platforms use
                    // screen_name and profile_image_url.
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        mOtherUser.third_name = info.get("nickname").toString();
                        mOtherUser.third_pic = info.get("headimgurl").toString();
                    } else {
                        mOtherUser.third_name = info.get("screen_name").toString();
                        mOtherUser.third_pic = info.get("profile_image_url").toString();
                    }
                    handler.obtainMessage(REQ_USER_INFO_SUCCEED, mOtherUser).sendToTarget();
                    SharedPreUtil.saveThirdPlatformType(mOtherUser.third_type);
                } else {
                    handler.sendEmptyMessage(REQ_USER_INFO_FAILED);
                }
            }
        });
    }

    public void logoutThirdPlatform(Activity activity, String platformType) {
        // WEIXIN is the default, so an unknown string logs out of WeChat. A null string throws
        // NullPointerException in the switch.
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        switch (platformType) {
            case "QQ":
                platform = SHARE_MEDIA.QQ;
                break;
            case "SINA":
                platform = SHARE_MEDIA.SINA;
                break;
            case "WEIXIN":
                platform = SHARE_MEDIA.WEIXIN;
                break;
        }

        LogUtil.d("gyw : " + platform.toString());
        // The result is shown only as a toast; no message is sent to a Handler.
        mController.deleteOauth(activity, platform, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, SocializeEntity socializeEntity) {
                String showText = "解除授权成功";
                // Any status other than 200 counts as failure and is shown in brackets, for
                // example "[500]".
                if (status != 200) {
                    showText = "解除平台授权失败 [" + status + "]";
                }
                Toast.makeText(UiUtil.getContext(), showText, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
