/*
 * Singleton wrapper around Umeng MobclickAgent analytics that defines the event id strings used
 * across screens. The onEvent methods drop calls that have a null context or an empty id. The
 * second onEvent sends its attribute map only when the map has entries. The remaining methods pass
 * activity resume and pause, and named page start and end, straight to MobclickAgent. Page timing
 * works only when each onPageStart is paired with an onPageEnd that uses the same name.
 */
package com.quatelix.ihealth.utils.helper;

import android.content.Context;
import android.text.TextUtils;

import com.quatelix.ihealth.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RsUmengManage {

    private static final String TAG = "RsUmengManage";

    private static final RsUmengManage INSTANCE = new RsUmengManage();

    // 我的 我的信息
    public static final String EV_MINE_MYINFO = "mine_myInfo";
    // 我的 我的范围
    public static final String EV_MINE_MYRANGE = "mine_myRange";
    // 我的 设备列表
    public static final String EV_MINE_DEVICELIST = "mine_deviceList";
    // 我的 运动目标设置
    public static final String EV_MINE_TARGET = "mine_sportTarget";
    // 我的 我的收藏
    public static final String EV_MINE_MYCOLLECTION = "mine_myCollection";
    // 我的 建议反馈
    public static final String EV_MINE_SUGGESTION = "mine_suggestion";
    // 我的 评分
    public static final String EV_MINE_SCORE = "mine_score";
    // 我的 设置
    public static final String EV_MINE_SETTING = "mine_setting";


    // 测量 体重
    public static final String EV_HEALTH_WEIGHT = "health_weight";
    // 测量 血氧
    public static final String EV_HEALTH_BLOODOXYGEN = "health_bloodOxygen";
    // 测量 血压
    public static final String EV_HEALTH_BLOODPRESSURE = "health_bloodPressure";
    // 测量 血糖
    public static final String EV_HEALTH_BLOODSUGAR = "health_bloodSugar";
    // 测量 体温
    public static final String EV_HEALTH_BODYTEM = "health_bodyTem";
    // 测量 心电
    public static final String EV_HEALTH_ECG = "health_ecg";
    // 测量 分享
    public static final String EV_HEALTH_SHARE = "health_share";


    // 运动 历史
    public static final String EV_SPORT_HISTORY = "sport_history";
    // 运动 分享
    public static final String EV_SPORT_SHARE = "sport_share";
    // 运动 新等级
    public static final String EV_SPORT_NEWLEVEL = "sport_newLevel";


    // 发现 详情 分享
    public static final String EV_DETAIL_SHARE = "discovery_detail_share";

    // 发现 内容偏好设置
    public static final String EV_DISCO_CONTENTSETTINGS = "disco_contentSettings";
    // 发现 全局设置
    public static final String EV_DISCO_SETTINGS = "disco_settings";

    // 发现 列表页面对应的事件id
    public static String setDiscoEvPage(int index) {
        // Index 0 and any index outside 0–4 both give "disco_health", so 7 maps to "disco_health"
        // as well.
        String result = "disco_health";
        switch (index) {
            case 0:
                result = "disco_health";
                break;
            case 1:
                result = "disco_nutrition";
                break;
            case 2:
                result = "disco_video";
                break;
            case 3:
                result = "disco_software";
                break;
            case 4:
                result = "disco_mall";
                break;
        }
        return result;
    }


    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private RsUmengManage() {

    }

    public static RsUmengManage getInstance() {
        return INSTANCE;
    }

    /**
     * 页面事件统计
     *
     * @param context 上下文
     * @param eventId 事件id
     */
    public void onEvent(Context context, String eventId) {
        // A null context or a null or empty event id is dropped silently, and nothing is logged or
        // sent.
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        LogUtil.d(TAG, "onEvent " + eventId);
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 页面事件嵌套统计
     *
     * @param context 上下文
     * @param eventId 事件id
     * @param map     事件id对应的嵌套统计 可为空
     */
    public void onEvent(Context context, String eventId, HashMap<String, String> map) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        LogUtil.d(TAG, "onEvent " + eventId);

        // A null or empty map sends the plain event, the same call as the two-argument onEvent.
        if (map == null || map.size() == 0) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, map);
        }
    }


    /**
     * @Title: openActivityDurationTrack
     * @Description: 关闭activity自动时长统计
     */
    public void openActivityDurationTrack() {
        // Passes false, so activity durations aren't recorded automatically and page timing
        // depends on onPageStart and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Should be paired with onPause for the same context so that Umeng can measure the session.
     */
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * The name given here must match the one later passed to onPageEnd for the page duration to be
     * recorded.
     */
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
