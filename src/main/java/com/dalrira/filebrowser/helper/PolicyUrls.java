/*
 * Supplies the privacy policy, user agreement and personalized-ad addresses in Chinese and English
 * variants, each read from a read-only system property and falling back to a built-in default when
 * the property is unset. checkUserLicenseChanged reports whether the Chinese user agreement
 * property overrides its default.
 */
package com.dalrira.filebrowser.helper;

import android.os.SystemProperties;

public class PolicyUrls {
    private static boolean licenseUpdated = false;

    public static String getPrivacyPolicyCn() {
        // 隐私政策URL
        return SystemProperties.get("ro.qiku.privacy_policy_cn","http://protocol.filemanager.example/file-manager/personal-privacy.html");
    }
    public static String getPrivacyPolicyEn() {
        // 隐私政策URL
        return SystemProperties.get("ro.qiku.privacy_policy_en","http://protocol.filemanager.example/file-manager/personal-privacy-en.html");
    }

    public static String getUserLicenseCn() {
        // 用户协议URL
        return SystemProperties.get("ro.qiku.user_license_cn","http://protocol.filemanager.example/file-manager/user-agreement.html");
    }

    /**
     * True only when getUserLicenseCn resolves to something other than its built-in default,
     * meaning a system property supplies a different value; the answer is also kept in
     * licenseUpdated.
     */
    public static boolean checkUserLicenseChanged() {
        if (getUserLicenseCn().equals("http://protocol.filemanager.example/file-manager/user-agreement.html")) {
            licenseUpdated = false;
        } else {
            licenseUpdated =true;
        }
        return licenseUpdated;
    }

    public static String getUserLicenseEn() {
        // 用户协议URL
        return SystemProperties.get("ro.qiku.user_license_en","http://protocol.filemanager.example/file-manager/user-agreement-en.html");
    }

    public static String getUserLikeCn() {
        // 个性化广告URL
        return SystemProperties.get("ro.qiku.user_like_cn","http://protocol.filemanager.example/file-manager/personalized-ad.html");
    }

    public static String getUserLikeEn() {
        // 个性化广告URL
        return SystemProperties.get("ro.qiku.user_like_en","http://protocol.filemanager.example/file-manager/personalized-ad-en.html");
    }
}
