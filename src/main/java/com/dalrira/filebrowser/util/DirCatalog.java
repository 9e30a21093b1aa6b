/*
 * Maps folder paths to string resources used as display titles, and prepares a folder row's size
 * view before handing the row to background loading. The map is filled once, in the static block,
 * when the class is loaded; the two methods below never read it. updateFolderView is a shortcut
 * for updateFolderViewWithLabel with no label. updateFolderViewWithLabel first sets the size
 * view's visibility from FileTypeChecker.accepts and whether the view exists. It then submits a
 * FolderLoadTask, carrying the context, both views, the file and the label, to one shared pool of
 * eight threads, so many rows can load at the same time.
 */
package com.dalrira.filebrowser.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.AsyncTask.FolderLoadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Every member is static, so the pool and the title map are shared by all callers in the process
 * for as long as the class stays loaded. Nothing here holds per-call state; each call's data lives
 * only in the FolderLoadTask it creates.
 */
public class DirCatalog {
    /**
     * A single pool of 8 worker threads serves every updateFolderViewWithLabel call. At most eight
     * folder loads run at once, and further tasks wait in the pool's unbounded queue in submission
     * order. For example, asking for 100 folders in quick succession starts 8 and queues 92. The
     * field is package-private and not final, so code in this package can replace it; a
     * replacement affects only tasks submitted after the swap.
     */
    static Executor executor = Executors.newFixedThreadPool(8);

    // Folder paths mapped to the string resources used as their display names.
    public static final Map<String, Integer> catalogTitles = new HashMap<String, Integer>();
    static {
        // Every key begins with a slash and has no uppercase letters, and none ends in a slash.
        // HashMap lookup is exact and case-sensitive, so a path spelled with capitals or with a
        // trailing slash finds no entry unless it is first brought to this same form. Values are
        // boxed int resource ids taken from the generated R.string class.
        catalogTitles.put("/dcim/camera", R.string.translated_catelog_camera);
        catalogTitles.put("/coolpad/screenshots", R.string.translated_catelog_screenshots);
        catalogTitles.put("/coolpad/my records", R.string.translated_catelog_myrecords);
        // This child path has its own key next to its parent's. Matching is by whole string, so a
        // subfolder never inherits its parent's title through this map, and each level that needs
        // a title is listed separately.
        catalogTitles.put("/coolpad/my records/call records", R.string.translated_catelog_callrecords);
        catalogTitles.put("/coolpad/my records/normal records", R.string.translated_catelog_normalrecords);
        catalogTitles.put("/coolpad/my records/icm records", R.string.translated_catelog_icmrecords);
        catalogTitles.put("/coolpad/my records/fm records", R.string.translated_catelog_fmrecords);
        catalogTitles.put("/coolpad/coolshow", R.string.translated_catelog_coolshow);
        catalogTitles.put("/coolpad/coolshow/wallpaper", R.string.translated_catelog_wallpaper);
        catalogTitles.put("/coolpad/memo", R.string.translated_catelog_memo);
        catalogTitles.put("/coolpad/music", R.string.translated_catelog_music);
        catalogTitles.put("/coolpad/music/album", R.string.translated_catelog_album);
        catalogTitles.put("/coolpad/coolmart", R.string.translated_catelog_coolmart);
        catalogTitles.put("/coolpad/videoplayer", R.string.translated_catelog_videoplayer);
        catalogTitles.put("/coolpad/com.yulong.ttwindow", R.string.translated_catelog_ttwindow);
        catalogTitles.put("/coolpad/coolshow/theme", R.string.translated_catelog_theme);
        catalogTitles.put("/coolpad/saved images", R.string.translated_catelog_saved_images);
        catalogTitles.put("/coolpad/saved video", R.string.translated_catelog_saved_video);
        catalogTitles.put("/coolpad/saved audio", R.string.translated_catelog_saved_audio);
        catalogTitles.put("/coolpad/saved other", R.string.translated_catelog_saved_other);
        catalogTitles.put("/coolpad/contact", R.string.translated_catelog_contact);
        catalogTitles.put("/coolpad/calendar", R.string.translated_catelog_calendar);
        catalogTitles.put("/bluetooth", R.string.translated_catelog_bluetooth);
        // Two spellings of one folder, /download and /downloads, map to the same resource, so both
        // show one title. Later groups alias other spelling variants the same way.
        catalogTitles.put("/download", R.string.translated_catelog_downloads);
        catalogTitles.put("/downloads", R.string.translated_catelog_downloads);
        // Seven numbered children each get their own resource, and their common parent is put
        // after them. For distinct keys the order of puts into a HashMap makes no difference to
        // any lookup.
        catalogTitles.put("/resource/coolpad/collectted_images/show_01", R.string.translated_catelog_show_01);
        catalogTitles.put("/resource/coolpad/collectted_images/show_02", R.string.translated_catelog_show_02);
        catalogTitles.put("/resource/coolpad/collectted_images/show_03", R.string.translated_catelog_show_03);
        catalogTitles.put("/resource/coolpad/collectted_images/show_04", R.string.translated_catelog_show_04);
        catalogTitles.put("/resource/coolpad/collectted_images/show_05", R.string.translated_catelog_show_05);
        catalogTitles.put("/resource/coolpad/collectted_images/show_06", R.string.translated_catelog_show_06);
        catalogTitles.put("/resource/coolpad/collectted_images/show_07", R.string.translated_catelog_show_07);
        catalogTitles.put("/resource/coolpad/collectted_images", R.string.translated_catelog_collectted_images);
        catalogTitles.put("/resource/coolpad/collectted_music", R.string.translated_catelog_collectted_music);
        catalogTitles.put("/resource/coolpad/collectted_video", R.string.translated_catelog_collectted_video);
        catalogTitles.put("/coolpad/collected images", R.string.translated_catelog_collectedimages);
        
        // Top-level folder names start here. A top-level key such as /dcim and a nested key such
        // as /dcim/camera live side by side as separate entries; neither lookup consults the
        // other.
        catalogTitles.put("/android", R.string.translated_catelog_android);
        catalogTitles.put("/coolpad", R.string.translated_catelog_coolpad);
        catalogTitles.put("/appstorewidget", R.string.translated_catelog_appstorewidget);
        catalogTitles.put("/coolyou", R.string.translated_catelog_coolyou);
        catalogTitles.put("/dcim", R.string.translated_catelog_dcim);
        catalogTitles.put("/msc", R.string.translated_catelog_ireader);
        catalogTitles.put("/email", R.string.translated_catelog_email);
        catalogTitles.put("/log", R.string.translated_catelog_log);
        catalogTitles.put("/logs", R.string.translated_catelog_logs);
        catalogTitles.put("/notifications", R.string.translated_catelog_notifications);
        catalogTitles.put("/pictures", R.string.translated_catelog_pictures);
        catalogTitles.put("/settings", R.string.translated_catelog_settings);
        catalogTitles.put("/traces", R.string.translated_catelog_traces);
        catalogTitles.put("/alarms", R.string.translated_catelog_alarms);
        // /ringtones reuses the resource given to /alarms, so both folders display the same title.
        catalogTitles.put("/ringtones", R.string.translated_catelog_alarms);
        catalogTitles.put("/data", R.string.translated_catelog_data);
        catalogTitles.put("/lost.dir", R.string.translated_catelog_lost_dir);
        catalogTitles.put("/external_sd", R.string.translated_catelog_external_sd);
        catalogTitles.put("/tmp", R.string.translated_catelog_tmp);
        // /movies is put again near the end of the block with translated_catelog_mymovies. A
        // second put on an existing key replaces the value, so once class loading finishes /movies
        // maps to the later resource, not to the one named here.
        catalogTitles.put("/movies", R.string.translated_catelog_movies);
        // The same music resource is reused by a nested music path further down, so folders at
        // different depths can show an identical title.
        catalogTitles.put("/music", R.string.translated_catelog_music);
        catalogTitles.put("/cpabtest", R.string.translated_catelog_cpabtest);
        catalogTitles.put("/cpsafebox", R.string.translated_catelog_cpsafebox);
        catalogTitles.put("/wifimasterkey", R.string.translated_catelog_wifimasterkey);
        catalogTitles.put("/moji", R.string.translated_catelog_moji);
        catalogTitles.put("/wandoujia", R.string.translated_catelog_wandoujia);
        catalogTitles.put("/kingsoftoffice", R.string.translated_catelog_kingsoftoffice);
        catalogTitles.put("/hiapk_market", R.string.translated_catelog_hiapk_market);
        catalogTitles.put("/91 wireless", R.string.translated_catelog_91wireless);
        catalogTitles.put("/jingdong", R.string.translated_catelog_jingdong);
        catalogTitles.put("/shuqi", R.string.translated_catelog_shuqi);
        catalogTitles.put("/com.sohu.sohuvideo", R.string.translated_catelog_com_sohu_sohuvideo);
        // This dot-prefixed cache path is put again further down with the identical resource. The
        // repeat leaves the mapping unchanged, and the map's size counts the key once.
        catalogTitles.put("/.wochachacache", R.string.translated_catelog_wochachacache);
        catalogTitles.put("/fishingjoy2backup", R.string.translated_catelog_fishingjoy2backup);
        catalogTitles.put("/pandahome2", R.string.translated_catelog_pandahome2);
        catalogTitles.put("/com.tmall.wireless", R.string.translated_catelog_com_tmall_wireless);
        catalogTitles.put("/mm", R.string.translated_catelog_mm);
        catalogTitles.put("/kugouring", R.string.translated_catelog_kugouring);
        catalogTitles.put("/moxiu", R.string.translated_catelog_moxiu);
        catalogTitles.put("/zapya", R.string.translated_catelog_zapya);
        catalogTitles.put("/didi", R.string.translated_catelog_didi);
        catalogTitles.put("/tieba", R.string.translated_catelog_tieba);
        catalogTitles.put("/everypong_wechat", R.string.translated_catelog_everypong_wechat);
        catalogTitles.put("/autonavi", R.string.translated_catelog_autonavi);
        catalogTitles.put("/carrot", R.string.translated_catelog_carrot);
        catalogTitles.put("/androidesk", R.string.translated_catelog_androidesk);
        catalogTitles.put("/mobiletool", R.string.translated_catelog_mobiletool);
        catalogTitles.put("/halfbrick", R.string.translated_catelog_halfbrick);
        catalogTitles.put("/youdao", R.string.translated_catelog_youdao);
        catalogTitles.put("/wuba", R.string.translated_catelog_wuba);
        catalogTitles.put("/ganji", R.string.translated_catelog_ganji);
        catalogTitles.put("/mihome", R.string.translated_catelog_mihome);
        catalogTitles.put("/reader", R.string.translated_catelog_reader);
        catalogTitles.put("/golauncherex", R.string.translated_catelog_golauncherex);
        catalogTitles.put("/ucdlfiles", R.string.translated_catelog_ucdlfiles);
        catalogTitles.put("/tingshu", R.string.translated_catelog_tingshu);
        catalogTitles.put("/adklwp", R.string.translated_catelog_adklwp);
        catalogTitles.put("/dxcontent", R.string.translated_catelog_dxcontent);
        catalogTitles.put("/ctrip", R.string.translated_catelog_ctrip);
        catalogTitles.put("/yingyonghui", R.string.translated_catelog_yingyonghui);
        catalogTitles.put("/kbatterydoctor", R.string.translated_catelog_kbatterydoctor);
        catalogTitles.put("/beautycamera", R.string.translated_catelog_beautycamera);
        catalogTitles.put("/cmccmap", R.string.translated_catelog_cmccmap);
        catalogTitles.put("/weishi", R.string.translated_catelog_weishi);
        catalogTitles.put("/mapbarcom", R.string.translated_catelog_mapbarcom);
        catalogTitles.put("/cloudplay", R.string.translated_catelog_cloudplay);
        catalogTitles.put("/lolboxcache", R.string.translated_catelog_lolboxcache);
        // Two cache folders with different names share one resource and so one title. The
        // bitmap-cache pair and the player pair below follow the same pattern.
        catalogTitles.put("/lolboxvideoimagecache", R.string.translated_catelog_lolboxcache);
        catalogTitles.put("/coco", R.string.translated_catelog_coco);
        catalogTitles.put("/com.yinhan.hunter.yh", R.string.translated_catelog_com_yinhan_hunter_yh);
        catalogTitles.put("/cmccwm.mobilemusic", R.string.translated_catelog_cmccwm_mobilemusic);
        catalogTitles.put("/com.weihua.superphone", R.string.translated_catelog_com_weihua_superphone);
        catalogTitles.put("/pp", R.string.translated_catelog_pp);
        catalogTitles.put("/qiezi", R.string.translated_catelog_qiezi);
        catalogTitles.put("/56", R.string.translated_catelog_56);
        catalogTitles.put("/qsbk", R.string.translated_catelog_qsbk);
        catalogTitles.put("/easou_book", R.string.translated_catelog_easou_book);
        catalogTitles.put("/.yoo", R.string.translated_catelog_yoo);
        catalogTitles.put("/.antutu", R.string.translated_catelog_antutu);
        catalogTitles.put("/suning.ebuy", R.string.translated_catelog_suning_ebuy);
        catalogTitles.put("/ting", R.string.translated_catelog_ting);
        catalogTitles.put("/uunavi", R.string.translated_catelog_uunavi);
        catalogTitles.put("/mymoney", R.string.translated_catelog_mymoney);
        catalogTitles.put("/golocker", R.string.translated_catelog_golocker);
        catalogTitles.put("/uplus", R.string.translated_catelog_uplus);
        catalogTitles.put("/.flamingo", R.string.translated_catelog_flamingo);
        catalogTitles.put("/100tv", R.string.translated_catelog_100tv);
        catalogTitles.put("/ucdownloads", R.string.translated_catelog_ucdownloads);
        catalogTitles.put("/.dazhihui", R.string.translated_catelog_dazhihui);
        catalogTitles.put("/xbitmapcache", R.string.translated_catelog_xbitmapcache);
        catalogTitles.put("/seeyou_bitmapcache", R.string.translated_catelog_xbitmapcache);
        catalogTitles.put("/haodou", R.string.translated_catelog_haodou);
        catalogTitles.put("/.mkxj", R.string.translated_catelog_mkxj);
        catalogTitles.put("/jtyh", R.string.translated_catelog_jtyh);
        catalogTitles.put("/momancamera", R.string.translated_catelog_momancamera);
        catalogTitles.put("/gifshow", R.string.translated_catelog_gifshow);
        catalogTitles.put("/powerword", R.string.translated_catelog_powerword);
        catalogTitles.put("/kuaipai", R.string.translated_catelog_kuaipai);
        catalogTitles.put("/budejie", R.string.translated_catelog_budejie);
        catalogTitles.put("/duoduohouse", R.string.translated_catelog_duoduohouse);
        catalogTitles.put("/tyh_driver_test_cache", R.string.translated_catelog_tyh_driver_test_cache);
        catalogTitles.put("/kuaishou", R.string.translated_catelog_kuaishou);
        catalogTitles.put("/kd_weishop", R.string.translated_catelog_kd_weishop);
        catalogTitles.put("/dangdang", R.string.translated_catelog_dangdang);
        catalogTitles.put("/mybook66", R.string.translated_catelog_mybook66);
        catalogTitles.put("/jiasoft", R.string.translated_catelog_jiasoft);
        catalogTitles.put("/zdclock", R.string.translated_catelog_zdclock);
        catalogTitles.put("/secret", R.string.translated_catelog_secret);
        catalogTitles.put("/smskbcache", R.string.translated_catelog_smskbcache);
        catalogTitles.put("/miguring", R.string.translated_catelog_miguring);
        catalogTitles.put("/youni", R.string.translated_catelog_youni);
        catalogTitles.put("/zhuizhuzhenqi", R.string.translated_catelog_zhuizhuzhenqi);
        catalogTitles.put("/pps", R.string.translated_catelog_pps);
        catalogTitles.put("/.ppsplayer", R.string.translated_catelog_pps);
        catalogTitles.put("/muzhiwan", R.string.translated_catelog_muzhiwan);
        catalogTitles.put("/baihe", R.string.translated_catelog_baihe);
        catalogTitles.put("/.xiami", R.string.translated_catelog_xiami);
        catalogTitles.put("/smarthome", R.string.translated_catelog_smarthome);
        catalogTitles.put("/nineshow", R.string.translated_catelog_nineshow);
        catalogTitles.put("/justpiano", R.string.translated_catelog_justpiano);
        catalogTitles.put("/douguo", R.string.translated_catelog_douguo);
        catalogTitles.put("/cn.coupon.kfc", R.string.translated_catelog_cn_coupon_kfc);
        catalogTitles.put("/.chunyudoctor", R.string.translated_catelog_chunyudoctor);
        catalogTitles.put("/etao", R.string.translated_catelog_etao);
        catalogTitles.put("/zhiqufont", R.string.translated_catelog_zhiqufont);
        catalogTitles.put("/bcr", R.string.translated_catelog_bcr);
        catalogTitles.put("/.tuniu", R.string.translated_catelog_tuniu);
        catalogTitles.put("/yinyuetaivideo", R.string.translated_catelog_yinyuetaivideo);
        catalogTitles.put("/youku", R.string.translated_catelog_youku);
        catalogTitles.put("/callmaster", R.string.translated_catelog_callmaster);
        catalogTitles.put("/tadu", R.string.translated_catelog_tadu);
        catalogTitles.put("/.cjwifi", R.string.translated_catelog_cjwifi);
        catalogTitles.put("/androidoptimizer", R.string.translated_catelog_androidoptimizer);
        catalogTitles.put("/.lestore", R.string.translated_catelog_lestore);
        catalogTitles.put("/diyring_download", R.string.translated_catelog_diyring_download);
        catalogTitles.put("/tigermap", R.string.translated_catelog_tigermap);
        catalogTitles.put("/.youdaonote", R.string.translated_catelog_youdaonote);
        catalogTitles.put("/miui", R.string.translated_catelog_miui);
        catalogTitles.put("/mmbang", R.string.translated_catelog_mmbang);
        catalogTitles.put("/kbrowser_fast", R.string.translated_catelog_kbrowser_fast);
        catalogTitles.put("/zhiboba", R.string.translated_catelog_zhiboba);
        catalogTitles.put("/51zhangdan", R.string.translated_catelog_51zhangdan);
        catalogTitles.put("/com.51fanli", R.string.translated_catelog_com_51fanli);
        catalogTitles.put("/com.anguanjia.safe", R.string.translated_catelog_com_anguanjia_safe);
        catalogTitles.put("/tongcheng", R.string.translated_catelog_tongcheng);
        catalogTitles.put("/iaround", R.string.translated_catelog_iaround);
        catalogTitles.put("/mycam", R.string.translated_catelog_mycam);
        catalogTitles.put("/com.haobao.wardrobe", R.string.translated_catelog_com_haobao_wardrobe);
        catalogTitles.put("/myotee", R.string.translated_catelog_myotee);
        catalogTitles.put("/.joymeng", R.string.translated_catelog_joymeng);
        catalogTitles.put("/unicom", R.string.translated_catelog_unicom);
        catalogTitles.put("/xogame", R.string.translated_catelog_xogame);
        catalogTitles.put("/bx", R.string.translated_catelog_bx);
        catalogTitles.put("/com.ydh", R.string.translated_catelog_com_ydh);
        catalogTitles.put("/ndcommplatform", R.string.translated_catelog_ndcommplatform);
        catalogTitles.put("/xiaoying", R.string.translated_catelog_xiaoying);
        catalogTitles.put("/cyzs", R.string.translated_catelog_cyzs);
        catalogTitles.put("/groupurchase", R.string.translated_catelog_groupurchase);
        catalogTitles.put("/cgw", R.string.translated_catelog_cgw);
        catalogTitles.put("/com.rumtel.mobiletv", R.string.translated_catelog_com_rumtel_mobiletv);
        catalogTitles.put("/idshwshow", R.string.translated_catelog_idshwshow);
        catalogTitles.put("/pptv", R.string.translated_catelog_pptv);
        catalogTitles.put("/cntvhd", R.string.translated_catelog_cntvhd);
        catalogTitles.put("/herook", R.string.translated_catelog_herook);
        catalogTitles.put("/ifont", R.string.translated_catelog_ifont);
        catalogTitles.put("/jiayuan", R.string.translated_catelog_jiayuan);
        catalogTitles.put("/vodone", R.string.translated_catelog_vodone);
        catalogTitles.put("/digua", R.string.translated_catelog_digua);
        catalogTitles.put("/taofen", R.string.translated_catelog_taofen);
        catalogTitles.put("/pococamera", R.string.translated_catelog_pococamera);
        catalogTitles.put("/pomelo", R.string.translated_catelog_pomelo);
        catalogTitles.put("/zzenglish", R.string.translated_catelog_zzenglish);
        catalogTitles.put("/palmreader", R.string.translated_catelog_palmreader);
        catalogTitles.put("/shoujikong", R.string.translated_catelog_shoujikong);
        // A long package-style path reuses the resource of the short folder name just above it, so
        // both folders show the same title.
        catalogTitles.put("/com.ijinshan.shoujikong.androiddaemon", R.string.translated_catelog_shoujikong);
        catalogTitles.put("/ggbook", R.string.translated_catelog_ggbook);
        catalogTitles.put("/readnovel", R.string.translated_catelog_readnovel);
        catalogTitles.put("/eastmoney", R.string.translated_catelog_eastmoney);
        catalogTitles.put("/soufun", R.string.translated_catelog_soufun);
        catalogTitles.put("/4g-explorer", R.string.translated_catelog_4g_explorer);
        catalogTitles.put("/mxbrowser", R.string.translated_catelog_mxbrowser);
        catalogTitles.put("/ibook_tmp123", R.string.translated_catelog_ibook_tmp123);
        catalogTitles.put("/anzolol", R.string.translated_catelog_anzolol);
        catalogTitles.put("/aboutyx", R.string.translated_catelog_aboutyx);
        catalogTitles.put("/flightmanager", R.string.translated_catelog_flightmanager);
        // Repeats a key that was already put earlier with the same resource id. HashMap.put swaps
        // in an equal value and the size does not grow.
        catalogTitles.put("/.wochachacache", R.string.translated_catelog_wochachacache);
        catalogTitles.put("/meila", R.string.translated_catelog_meila);
        catalogTitles.put("/mapbarnavi", R.string.translated_catelog_mapbarnavi);
        catalogTitles.put("/mapbar", R.string.translated_catelog_mapbarnavi);
        catalogTitles.put("/camscanner", R.string.translated_catelog_camscanner);
        catalogTitles.put("/kwsing", R.string.translated_catelog_kwsing);
        catalogTitles.put("/kwplayerhd", R.string.translated_catelog_kwplayerhd);
        catalogTitles.put("/kekemarket", R.string.translated_catelog_kekemarket);
        catalogTitles.put("/funshion", R.string.translated_catelog_funshion);
        catalogTitles.put("/mosecurity", R.string.translated_catelog_mosecurity);
        catalogTitles.put("/linecamera", R.string.translated_catelog_linecamera);
        catalogTitles.put("/iicall", R.string.translated_catelog_iicall);
        catalogTitles.put("/kuaiboyingshi", R.string.translated_catelog_kuaiboyingshi);
        catalogTitles.put("/mobo", R.string.translated_catelog_mobo);
        catalogTitles.put("/xtuone", R.string.translated_catelog_xtuone);
        catalogTitles.put("/cheyooh", R.string.translated_catelog_cheyooh);
        catalogTitles.put("/91contacts", R.string.translated_catelog_91contacts);
        catalogTitles.put("/puddingmusic", R.string.translated_catelog_puddingmusic);
        catalogTitles.put("/kuaiwan", R.string.translated_catelog_kuaiwan);
        catalogTitles.put("/burstlylmagecache", R.string.translated_catelog_burstlylmagecache);
        catalogTitles.put("/goweatherex", R.string.translated_catelog_goweatherex);
        catalogTitles.put("/kingreader", R.string.translated_catelog_kingreader);
        catalogTitles.put("/azyx", R.string.translated_catelog_azyx);
        catalogTitles.put("/cyberpay", R.string.translated_catelog_cyberpay);
        catalogTitles.put("/sqdh", R.string.translated_catelog_sqdh);
        catalogTitles.put("/handbb", R.string.translated_catelog_handbb);
        catalogTitles.put("/ichang", R.string.translated_catelog_ichang);
        catalogTitles.put("/baicizhan", R.string.translated_catelog_baicizhan);
        catalogTitles.put("/cleanmaster_cn", R.string.translated_catelog_cleanmaster_cn);
        catalogTitles.put("/huxiu", R.string.translated_catelog_huxiu);
        catalogTitles.put("/iflyime", R.string.translated_catelog_iflyime);
        catalogTitles.put("/ireader", R.string.translated_catelog_ireader);
        catalogTitles.put("/moponcache3.0", R.string.translated_catelog_moponcache3_0);
        catalogTitles.put("/alibaba", R.string.translated_catelog_alibaba);
        catalogTitles.put("/taobao", R.string.translated_catelog_taobao);
        catalogTitles.put("/tao_trip", R.string.translated_catelog_tao_trip);
        catalogTitles.put("/com.taobao.caipiao", R.string.translated_catelog_com_taobao_caipiao);
        catalogTitles.put("/.com.taobao.dp", R.string.translated_catelog_com_taobao_dp);
        catalogTitles.put("/alipay", R.string.translated_catelog_alipay);
        catalogTitles.put("/center.com.eg.android.alipaygphonealipay", R.string.translated_catelog_alipay);
        // This child is put before its parent's own entry, which appears further down. Keys are
        // independent strings, so the order in which a parent and child are inserted has no effect
        // on either lookup.
        catalogTitles.put("/360os/mocklocation", R.string.translated_catelog_mockLocation);
        catalogTitles.put("/tencent", R.string.translated_catelog_tencent);
        // Each child under this parent names its own resource. A child folder missing from this
        // list gets no title through the map, even though its parent has one.
        catalogTitles.put("/tencent/micromsg", R.string.translated_catelog_micromsg);
        catalogTitles.put("/tencent/mobileqq", R.string.translated_catelog_mobileqq);
        catalogTitles.put("/tencent/qq_images", R.string.translated_catelog_qq_images);
        catalogTitles.put("/tencent/qqfile_recv", R.string.translated_catelog_qqfile_recv);
        catalogTitles.put("/tencent/qube", R.string.translated_catelog_qube);
        catalogTitles.put("/tencent/qqplayersavepic", R.string.translated_catelog_qqplayersavepic);
        catalogTitles.put("/tencent/weiyun", R.string.translated_catelog_weiyun);
        catalogTitles.put("/tencent/.qqpb", R.string.translated_catelog_qqpb);
        catalogTitles.put("/tencent/qqmail", R.string.translated_catelog_qqmail);
        catalogTitles.put("/tencent/qqlite", R.string.translated_catelog_qqlite);
        catalogTitles.put("/tencent/qzone", R.string.translated_catelog_qzone);
        catalogTitles.put("/.qqgame", R.string.translated_catelog_qqgame);
        catalogTitles.put("/tencent/weibo", R.string.translated_catelog_tencent_weibo);
        catalogTitles.put("/tencent/tassistant", R.string.translated_catelog_tassistant);
        catalogTitles.put("/.qqlive", R.string.translated_catelog_qqlive);
        catalogTitles.put("/com.tencent.qqlive", R.string.translated_catelog_qqlive);
        catalogTitles.put("/.qqcomic", R.string.translated_catelog_qqcomic);
        catalogTitles.put("/sosomap", R.string.translated_catelog_sosomap);
        catalogTitles.put("/tencentpowermanager", R.string.translated_catelog_tencentpowermanager);
        catalogTitles.put("/qqbrowser", R.string.translated_catelog_qqbrowser);
        catalogTitles.put("/qqsecuredownload", R.string.translated_catelog_qqsecure);
        catalogTitles.put("/baidu", R.string.translated_catelog_baidu);
        catalogTitles.put("/baidu/movie", R.string.translated_catelog_baidu_movie);
        catalogTitles.put("/baidu/ime", R.string.translated_catelog_baidu_ime);
        catalogTitles.put("/baidu/root", R.string.translated_catelog_baidu_root);
        catalogTitles.put("/baidu/flyflow", R.string.translated_catelog_baidu_flyflow);
        catalogTitles.put("/baidumap", R.string.translated_catelog_baidumap);
        catalogTitles.put("/baidubooks", R.string.translated_catelog_baidubooks);
        catalogTitles.put("/baidu_music", R.string.translated_catelog_baidu_music);
        catalogTitles.put("/baidunetdisk", R.string.translated_catelog_baidunetdisk);
        catalogTitles.put("/baidunavi", R.string.translated_catelog_baidunavi);
        catalogTitles.put("/baiduwenku", R.string.translated_catelog_baiduwenku);
        catalogTitles.put("/baidutranslate", R.string.translated_catelog_baidutranslate);
        catalogTitles.put("/coolreader", R.string.translated_catelog_coolreader);
        catalogTitles.put("/wondercamera", R.string.translated_catelog_wondercamera);
        catalogTitles.put("/photowonder", R.string.translated_catelog_photowonder);
        catalogTitles.put("/.nuomi", R.string.translated_catelog_nuomi);
        catalogTitles.put("/com.nuomi", R.string.translated_catelog_nuomi);
        catalogTitles.put("/qiyivideo", R.string.translated_catelog_qiyivideo);
        catalogTitles.put("/netease", R.string.translated_catelog_netease);
        catalogTitles.put("/yixin", R.string.translated_catelog_yixin);
        catalogTitles.put("/netease/163mail", R.string.translated_catelog_163mail);
        catalogTitles.put("/netease/cloudmusic", R.string.translated_catelog_cloudmusic);
        catalogTitles.put("/netease_caipiao", R.string.translated_catelog_netease_caipiao);
        catalogTitles.put("/sina", R.string.translated_catelog_sina);
        catalogTitles.put("/sina/news", R.string.translated_catelog_sina_news);
        catalogTitles.put("/sina/weibo", R.string.translated_catelog_sina_weibo);
        catalogTitles.put("/sogou", R.string.translated_catelog_sogou);
        catalogTitles.put("/sogoumap", R.string.translated_catelog_sogoumap);
        catalogTitles.put("/sogounovel", R.string.translated_catelog_sogounovel);
        catalogTitles.put("/sogouexplorer", R.string.translated_catelog_sogouexplorer);
        catalogTitles.put("/sogousearch", R.string.translated_catelog_sogousearch);
        catalogTitles.put("/360", R.string.translated_catelog_360);
        catalogTitles.put("/phoneexpert", R.string.translated_catelog_phoneexpert);
        catalogTitles.put("/.360news", R.string.translated_catelog_360news);
        catalogTitles.put("/360contacts", R.string.translated_catelog_360contacts);
        catalogTitles.put("/360explorer", R.string.translated_catelog_360explorer);
        catalogTitles.put("/.360explorer", R.string.translated_catelog_360explorer);
        catalogTitles.put("/.360mobilesafestrongbox", R.string.translated_catelog_360mobilesafestrongbox);
        catalogTitles.put("/360ilauncher", R.string.translated_catelog_360ilauncher);
        catalogTitles.put("/360clockweather", R.string.translated_catelog_360clockweather);
        catalogTitles.put("/360log", R.string.translated_catelog_360log);
        catalogTitles.put("/360download", R.string.translated_catelog_360download);
        catalogTitles.put("/camera360", R.string.translated_catelog_camera360);
        
        // Keys from here on are distinct from the earlier groups except where noted. Whenever a
        // key does repeat, the later put wins, so moving a repeated entry above its twin would
        // change which title a lookup returns.
        catalogTitles.put("/coolpad/screenrecord", R.string.translated_catelog_screenrecord);
        catalogTitles.put("/coolpad/kuchuan", R.string.translated_catelog_kuchuan);
        catalogTitles.put("/360freewifi", R.string.translated_catelog_360freewifi);
        catalogTitles.put("/360gamecentersdk", R.string.translated_catelog_360gamecentersdk);
        catalogTitles.put("/360os", R.string.translated_catelog_360OS);
        catalogTitles.put("/qk_move", R.string.translated_catelog_qkmove);
        catalogTitles.put("/asinapush", R.string.translated_catelog_ASinaPush);
        catalogTitles.put("/backucup", R.string.translated_catelog_Backucup);
        catalogTitles.put("/browser", R.string.translated_catelog_Browser);
        catalogTitles.put("/gallery3d", R.string.translated_catelog_gallery3d);
        catalogTitles.put("/kuwocomusic", R.string.translated_catelog_KuwoCoMusic);
        catalogTitles.put("/mopuls", R.string.translated_catelog_mopuls);
        catalogTitles.put("/mtklog", R.string.translated_catelog_mtklog);
        catalogTitles.put("/netdisk", R.string.translated_catelog_netdisk);
        catalogTitles.put("/netease_pushservice", R.string.translated_catelog_netease_pushservice);
        catalogTitles.put("/podcasts", R.string.translated_catelog_Podcasts);
        catalogTitles.put("/qiku_bbs", R.string.translated_catelog_qiku_bbs);
        catalogTitles.put("/tencent_cloned", R.string.translated_catelog_tencent_cloned);
        catalogTitles.put("/uac", R.string.translated_catelog_uac);
        catalogTitles.put("/galleryalbum", R.string.translated_catelog_galleryAlbum);
        catalogTitles.put("/obb", R.string.translated_catelog_obb);
        catalogTitles.put("/palminput", R.string.translated_catelog_PalmInput);
        
        // Several children of one parent reuse resources already tied to other paths. The notes
        // child reuses memo, the music child reuses the top-level music title, and three wallpaper
        // paths share one wallpaper resource.
        catalogTitles.put("/360os/coolshow", R.string.translated_catelog_360coolshow);
        catalogTitles.put("/360os/launcher", R.string.translated_catelog_360launcher);
        catalogTitles.put("/360os/memo", R.string.translated_catelog_360memo);
        catalogTitles.put("/360os/videoplayer", R.string.translated_catelog_360videoplayer);
        catalogTitles.put("/qiku", R.string.translated_catelog_qiku);
        catalogTitles.put("/qikubackup", R.string.translated_catelog_qikubackup);
        catalogTitles.put("/360os/music", R.string.translated_catelog_music);
        catalogTitles.put("/360os/notes", R.string.translated_catelog_360memo);
        // /backup and /backups reuse the resource of the differently spelled backup folder put
        // above. All three therefore display one title.
        catalogTitles.put("/backup", R.string.translated_catelog_Backucup);
        catalogTitles.put("/backups", R.string.translated_catelog_Backucup);
        // These nested paths reuse the screen-recording and screenshot resources already given to
        // other folders. The same title can therefore appear at more than one location in the
        // tree.
        catalogTitles.put("/movies/screenrecord", R.string.translated_catelog_screenrecord);
        catalogTitles.put("/pictures/screenshots", R.string.translated_catelog_screenshots);
        catalogTitles.put("/360os/coolshow/wallpaper", R.string.translated_catelog_wallpaper);
        catalogTitles.put("/360os/show/wallpaper", R.string.translated_catelog_wallpaper);
        catalogTitles.put("/360os/qikushow/wallpaper", R.string.translated_catelog_wallpaper);
        catalogTitles.put("/xiami", R.string.translated_catelog_xiami);
        catalogTitles.put("/360os/coolshow/font", R.string.translated_catelog_font);
        catalogTitles.put("/360os/coolshow/live_wallpaper", R.string.translated_catelog_live_wallpaper);
        catalogTitles.put("/360os/coolshow/lockscreen", R.string.translated_catelog_lockscreen);
        catalogTitles.put("/360os/coolshow/ringtones", R.string.translated_catelog_ringtones);
        catalogTitles.put("/360os/coolshow/theme", R.string.translated_catelog_theme);
        catalogTitles.put("/360tranfer", R.string.translated_catelog_360tranfer);
        // A temporary folder shares the resource of its non-temporary counterpart, so the two show
        // the same title.
        catalogTitles.put("/360tranfertemp", R.string.translated_catelog_360tranfer);
        
        catalogTitles.put("/gamecenter", R.string.translated_catelog_gamecenter);
        // This is the second put for /movies, and it replaces the value set in the top-level
        // group. Lookups of /movies now yield translated_catelog_mymovies rather than
        // translated_catelog_movies.
        catalogTitles.put("/movies", R.string.translated_catelog_mymovies);
        catalogTitles.put("/system", R.string.translated_catelog_system);
        catalogTitles.put("/news_article", R.string.translated_catelog_news_article);
        catalogTitles.put("/zuimei", R.string.translated_catelog_zuimei);
        catalogTitles.put("/babytree", R.string.translated_catelog_babytree);
        catalogTitles.put("/com.babytree.apps.pregnancy", R.string.translated_catelog_babytree);
        catalogTitles.put("/dianping", R.string.translated_catelog_dianping);
        catalogTitles.put("/vipshop", R.string.translated_catelog_vipshop);
        catalogTitles.put("/com.achievo.vipshop", R.string.translated_catelog_vipshop);
        catalogTitles.put("/ingkee", R.string.translated_catelog_ingkee);
        catalogTitles.put("/duokan", R.string.translated_catelog_duokan);
        catalogTitles.put("/tujia", R.string.translated_catelog_tujia);
        catalogTitles.put("/com.tujia.hotel", R.string.translated_catelog_tujia);
        // This is the last entry in the static block. After it the map holds one entry per
        // distinct key, with repeated keys counted once and holding their final value.
        catalogTitles.put("/com.taobao.fleamarket", R.string.translated_catelog_fleamarket);
    }

    /**
     * Passes null as the label, and that null reaches FolderLoadTask unchanged. Size-view
     * visibility handling and the shared pool are exactly those of updateFolderViewWithLabel.
     */
    public static void updateFolderView(Context context, TextView titleView, TextView sizeView, File file) {
        updateFolderViewWithLabel(context, titleView, sizeView, file, null);
    }

    /**
     * Changes sizeView's visibility directly, before any background work, so it has to run on the
     * thread that owns the views; Android views may only be touched from that thread. The title
     * argument is never read here and only travels to FolderLoadTask. The method returns as soon
     * as the task is queued, and does nothing further to the views itself.
     */
    public static void updateFolderViewWithLabel(Context context, TextView titleView, TextView sizeView, File file, String title) {
        // A null sizeView takes this branch as well, and the null check on the next line keeps
        // that case from dereferencing it. Example: a file that FileTypeChecker rejects, paired
        // with a visible size view, has the view hidden. The same file with sizeView null changes
        // nothing here.
        if (!FileTypeChecker.accepts(file) || sizeView == null) {
            // Only VISIBLE is switched to GONE. A size view that is INVISIBLE keeps that state,
            // and one already GONE needs no call.
            if (sizeView != null && sizeView.getVisibility() == View.VISIBLE) {
                sizeView.setVisibility(View.GONE);
            }
        } else {
            // Only GONE becomes VISIBLE. Example: an accepted file with a GONE size view has it
            // shown, while one whose size view is INVISIBLE is left invisible, because neither
            // branch changes that state.
            if (sizeView.getVisibility() == View.GONE) {
                sizeView.setVisibility(View.VISIBLE);
            }
        }

        // Reached in every case, including a rejected file or a null sizeView, so FolderLoadTask
        // can receive a null sizeView. Each call creates a new task and queues it on the shared
        // eight-thread pool. Tasks for different rows may finish in any order, and nothing here
        // cancels an earlier task that was given the same views.
        new FolderLoadTask(context, titleView, sizeView, file, title).executeOnExecutor(executor);
    }
}
