/*
 * Sets up the analytics SDK once and forwards events, resumes and pauses to it only when the QH
 * proxy config flag and the stat-allowed flag are both true and setup has finished. On overseas
 * devices init first loads server config asynchronously and passes its host, encrypt and config
 * values on; elsewhere setup starts at once with empty strings. Setup runs on a new background
 * thread and sets qdasReady at its end, so forwarded events sent earlier are dropped without a
 * log. The search, main-page click and page-show helpers report through Action and Attribute
 * instead, bypassing those gates.
 */
package com.dalrira.filebrowser.config;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.d_2;
import com.qihoo.sdk.report.e_2;
import com.dalrira.android.cleaner.analysis.Action;
import com.dalrira.android.cleaner.analysis.Attribute;
import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.config.qdasutils.QDasIds;
import com.dalrira.filebrowser.config.qdasutils.QDasSession;
import com.dalrira.filebrowser.util.AppUtil;
import com.dalrira.filebrowser.util.DeviceUtil;
import com.dalrira.filebrowser.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

public class QDasStat {

    private static final String TAG = QDasStat.class.getSimpleName();

    private static boolean qdasEnabled = false;
    /**
     * Written by the setup thread and read on callers' threads, so volatile makes the write
     * visible; set true only after setup succeeds and never reset.
     */
    private static volatile boolean qdasReady = false;

    /**
     * Init
     */
    public static void init() {
        initQDas(FilemgrApp.getContext());
    }

    private static void initQDas(final Context context) {
        try {
            // Returns early once setup has finished, so a later init sends no second OPEN_FILEMGR
            // event.
            if(qdasReady){
                return;
            }

            if (DeviceUtil.isOverseas()) {
                // Action events stay disabled until onConfigLoaded runs and enables them again
                // after setup has been started.
                Action.disable();
                // 加载服务器配置
                ServerConfigLoader.getInstance().load(context, new ServerConfigLoader.Callback() {
                    @Override
                    public void onConfigLoaded(HashMap<String, String> serverConfig) {
                        // HashMap.get returns null for absent keys. These values are only used on
                        // the overseas branch of initQHConfig.
                        String host = serverConfig.get("qdas_server");
                        String qdasEncrypt = serverConfig.get("qdas_encrypt");
                        String qdasConfig = serverConfig.get("qdas_config");
                        initQHConfig(context,host,qdasEncrypt,qdasConfig);
                        Action.enable();
                    }
                });
            } else {
                initQHConfig(context,"","","");
                // Action is enabled right away here, while SDK setup continues on its own thread.
                Action.enable();
            }
        } catch (Throwable e) {
            // Failures while starting setup are only logged; qdasReady stays false and forwarded
            // events keep being dropped.
            LogUtil.error(TAG, "init QDas failed: " + e);
        }
    }

    // 360配置
    private static void initQHConfig(final Context context,final String host,final String qdasEncrypt,final String qdasConfig) {
        // A new thread per call; anything it throws is caught and printed, and qdasReady stays
        // false if that happens before it is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isStatAllowed = AppUtil.isStatAllowed();
                    boolean isQHProxy = AppConfig.instance.isQHProxyEnabled();
                    LogUtil.info(TAG, "need intQHConfigProxy:" + isStatAllowed + ","
                        + isQHProxy);
                    // Both flags are read again at every forwarding call, so they can stop events
                    // even after setup succeeded.
                    if (isStatAllowed && isQHProxy) {
                        String moduleName = "SysQS";
                        boolean isTestMode=DeviceUtil.isTestMode();
                        QHDevice.a("YOUR_QDAS_APP_KEY", moduleName, 0,isTestMode);

                        d_2.a(moduleName);
                        d_2.a(context, "YOUR_QDAS_APP_KEY");
                        String channel = "";
                        boolean channelPreset = false;
                        // the channel falls back to the system property when none is preset
                        if(TextUtils.isEmpty(channel)) {
                            // getSystemProperty yields "" when the property is missing, empty or
                            // unreadable, so the logged channel can be empty.
                            channel = getSystemProperty("ro.vendor.channel.number", "");
                        } else {
                            channelPreset = true;
                        }
                        LogUtil.info(TAG, "intQHConfigProxy channel:" + channel);
                        QHStatAgent.e(FilemgrApp.getContext(), channel);
                        d_2.a(true);
                        QHStatAgent.b(DeviceUtil.isTestMode());
                        d_2.k();
                        d_2.a(FilemgrApp.getContext(), 212351L);

                        //海外
                        if (DeviceUtil.isOverseas()) {
                            d_2.a(new e_2(host,qdasEncrypt,qdasConfig));
                        }//end 海外

                        QHStatAgent.a(FilemgrApp.getContext());

                        QHStatAgent.d(context, QDasIds.getUid(context));

                        if (channelPreset) {
                            QHStatAgent.b(context);
                        }
                        LogUtil.info(TAG, "onCreate intQHConfigProxy");
                        String deviceId=QHStatAgent.f(context);
                        LogUtil.info(TAG, "m2 = " + deviceId);

                        // qdasReady is set before the first event so that OPEN_FILEMGR passes the
                        // readiness check in onEvent; with the steps swapped it would be dropped.
                        qdasReady = true;
                        onEvent(context, "OPEN_FILEMGR");
                        // QDasSession is marked ready only after the open event has been sent.
                        QDasSession.setReady(context,true);
                        QHStatAgent.g(context);
                    } else {
                        LogUtil.info(TAG, "intQHConfigProxy return");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Forwards the privacy choice directly, without the config, stat-allowed or readiness checks
     * the event methods use.
     */
    public static void setStatEnabled(Context c, boolean privacyAgree) {
        d_2.b(c, privacyAgree);
    }

    /**
     * Reads a system property by reflection, since android.os.SystemProperties is not part of the
     * public SDK; the receiver passed to invoke is ignored for this static method. Any exception
     * leaves the default, and an empty value also yields it; for example an absent key returns ""
     * from get and the default comes back.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String propertyValue = (String) get.invoke(c, key);
            LogUtil.debug(TAG, "value = " + propertyValue);
            if (!TextUtils.isEmpty(propertyValue)) {
                value = propertyValue;
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Output a msg normal.
     *
     * @param context the activity or application context
     * @param eventId the event id
     */
    public static void onEvent(Context context, String eventId) {

        if (AppConfig.instance.isQHProxyEnabled() && AppUtil.isStatAllowed()) {
            // With both flags on but setup unfinished or a null context, the event is dropped
            // without a log; only this method checks context for null.
            if(qdasReady && context != null) {
                QHStatAgent.a(context, eventId);
            }
        } else {
            LogUtil.info(TAG, "setQHStatAgentEvent close");
        }
    }

    /**
     * Output a msg with mapping (key-&gt;value).
     *
     * @param context the activity or application context
     * @param eventId the event id
     * @param map the mapping list
     */
    public static void onEventWithMap(Context context, String eventId, HashMap map) {
        if (AppConfig.instance.isQHProxyEnabled() && AppUtil.isStatAllowed()) {
            // Same gate as onEvent without the context check; the map is forwarded as given.
            if(qdasReady) {
                QHStatAgent.a(context, eventId, map);
            }
        } else {
            LogUtil.info(TAG, "setQHStatAgentEvent close");
        }
    }

    /**
     * Activity on resume
     *@param context the activity or application context
     * @param activityName the activity name (unused)
     */
    public static void onResume(Context context, String activityName) {
        if (AppConfig.instance.isQHProxyEnabled() && AppUtil.isStatAllowed()) {
            // Resumes and pauses made before setup finishes are dropped, not replayed later.
            if(qdasReady) {
                QHStatAgent.d(context);
            }
        } else {
            LogUtil.info(TAG, "onResume close");
        }
    }

    /**
     * Activity on pause.
     *@param context the activity or application context
     * @param activityType the activity type (unused)
     */
    public static void onPause(Context context, String activityType) {
        if (AppConfig.instance.isQHProxyEnabled() && AppUtil.isStatAllowed()) {
            if(qdasReady) {
                QHStatAgent.c(context);
            }
        } else {
            LogUtil.info(TAG, "onPause close");
        }
    }

    public static void onEventOnlineApk(Context context,String tag,String name){
        try {
            if (AppConfig.instance.isQHProxyEnabled() && AppUtil.isStatAllowed()) {
                if (qdasReady) {
                    // Sends the name as the single "TYPE" entry under the event id given as tag;
                    // any Throwable is logged rather than thrown.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("TYPE", name);
                    QHStatAgent.a(context, tag, map);
                }
            } else {
                LogUtil.info(TAG, "onEventOnlineApk close");
            }
        }catch (Throwable e){
            LogUtil.error(TAG,"onEvent:"+(e!=null?e.getMessage():""));
        }
    }

    public static void onSearchEvent(Context context, int type) {
        try {
            String eventValue = "";
            // Maps the numeric type to a label, so 4 becomes "apk_search"; 10 is outside the
            // switch and handled below, and any other value leaves "" and returns without an
            // event.
            switch (type) {
                case 3:
                    eventValue = "video_search";
                    break;
                case 1:
                    eventValue = "audio_search";
                    break;
                case 4:
                    eventValue = "apk_search";
                    break;
                case 5:
                    eventValue = "zip_search";
                    break;
                case 2:
                    eventValue = "doc_search";
                    break;
                case 6:
                    eventValue = "download_search";
                    break;
                case 7:
                    eventValue = "favorite_search";
                    break;
                default:
                    break;
            }
            if (type == 10) {
                eventValue = "storage_search";
            }
            LogUtil.info(TAG, "search event " + eventValue);
            if (TextUtils.isEmpty(eventValue)) {
                return;
            }
            // Reported through Action, so the proxy, stat-allowed and qdasReady checks are not
            // applied.
            Action.SEARCH_EVENT.put(Attribute.SEARCHPOSITION.with(eventValue)).anchor(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onClickMainPage(Context context, int id, String showVersion) {
        try {
            String eventValue = "";
            // storage_data and storage_tablet_data share "storage_file", and more_point uses the
            // localised text of more_source, so that label depends on the device language.
            switch (id) {
                case R.string.recent_files:
                    eventValue = "recent_file";
                    break;
                case R.string.favorites:
                    eventValue = "favorite_file";
                    break;
                case R.string.photos:
                    eventValue = "image_file";
                    break;
                case R.string.emoji:
                    eventValue = "gif_file";
                    break;
                case R.string.video:
                    eventValue = "video_file";
                    break;
                case R.string.audio:
                    eventValue = "audio_file";
                    break;
                case R.string.document:
                    eventValue = "doc_file";
                    break;
                case R.string.download:
                    eventValue = "download_file";
                    break;
                case R.string.apk:
                    eventValue = "apk_file";
                    break;
                case R.string.rar:
                    eventValue = "zip_file";
                    break;
                case R.string.storage_data:
                case R.string.storage_tablet_data:
                    eventValue = "storage_file";
                    break;
                case R.string.screener:
                    eventValue = "screenshot_file";
                    break;
                case R.string.storage_usb:
                    eventValue = "otg_file";
                    break;
                case R.string.storage_sdcard:
                    eventValue = "sdcard_file";
                    break;
                case R.string.safe_file:
                    eventValue = "safe_file";
                    break;
                case R.string.more_point:
                    eventValue = context.getResources().getString(R.string.more_source);
                    break;
                default:
                    // Any other id is reported by its resource entry name; an id with no resource
                    // makes getResourceEntryName throw NotFoundException, caught below, so no
                    // event is sent.
                    eventValue = context.getResources().getResourceEntryName(id);
                    break;
            }
            LogUtil.info(TAG, "click main page event " + eventValue + ", showVersion = " + showVersion);
            if (TextUtils.isEmpty(eventValue)) {
                return;
            }
            // showVersion is attached as the APP_AD_TYPE attribute next to the click position.
            Action.CLICK_EVENT.put(Attribute.CLICKPOSITION.with(eventValue)).put(Attribute.APP_AD_TYPE.with(showVersion)).anchor(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPageShow(Context context, String page) {
        try {
            LogUtil.info(TAG, "show page event " + page);
            // Unlike the search and click helpers, an empty or null page is not filtered out here.
            Action.PAGE_SHOW.put(Attribute.SHOWPOSITION.with(page)).anchor(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
