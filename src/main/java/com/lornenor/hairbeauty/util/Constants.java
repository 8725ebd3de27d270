/*
 * Holds process-wide static state: app and session values, plus a cache of the person's and the
 * store's profile text and photos for display. The update methods copy fields from the StoreInfo
 * or PersonalInfo beans into the cache. The HasData checks report whether a cache is filled,
 * judged only by its name field. clearShownCache resets the cache.
 */
package com.lornenor.hairbeauty.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lornenor.hairbeauty.bean.PersonalInfo;
import com.lornenor.hairbeauty.bean.StoreInfo;

public class Constants {
    public static String img_path = "";
    public static String user_agent = "Android;Family";
    public static boolean hasWifi = true;
    public static boolean hasCheckNewVersion = false;
    public static String version;
    public static int vCode;
    public static String token;
    public static String sessionId;

    public static String personal_name = null;
    public static String store_name = null;
    public static Bitmap personal_photo = null;
    public static Bitmap store_photo = null;
    public static String personal_photo_url = "";
    public static String personal_motto = null;
    public static String personal_job = null;
    public static String registerphone;
    public static String passwd;
    public static String role;
    public static Boolean personal_local_photo = false;

    public static String store_photo_url = "";
    public static String store_address = null;
    public static String store_mingpian = null;
    public static String store_slogan = null;
    public static Boolean store_local_photo = false;
    public static String CAPACITY = "capacity";
    public static String ROLE = "role";
    public static String Is_pay = "";
    public static String tempUser = "";
    
    /**
     * Sets most cached fields to null and the local-photo flags to false; store_photo_url, token,
     * sessionId, role, version and the other app values keep their current values.
     */
    public static void clearShownCache(){
    	personal_photo = null;
        passwd = null;
        personal_motto = null;
        personal_name = null;
        personal_photo_url = null;
        registerphone = null;
        personal_job = null;
        personal_local_photo = false;
        store_photo = null;
        store_address = null;
        store_mingpian = null;
        store_name = null;
        store_slogan = null;
        store_local_photo = false;
        Is_pay = null;
        tempUser = null;
    }
    
    /**
     * Both a null and an empty store_name count as no data, so a store saved without a name looks
     * uncached.
     */
    public static boolean storeCacheHasData(){
    	return !TextUtils.isEmpty(store_name);
    }
    
    /**
     * storeInfo must not be null; the website value is stored in store_mingpian, and the logo
     * image becomes store_photo_url.
     */
    public static void updateStoreCache(StoreInfo storeInfo, Bitmap storePhoto){
    	store_address = storeInfo.getAddress();
        store_mingpian = storeInfo.getWebsite();
        store_name = storeInfo.getName();
        store_photo = storePhoto;
        store_slogan = storeInfo.getSlogan();
        store_photo_url = storeInfo.getLog_img();
    }
    
    /**
     * Same rule as storeCacheHasData, applied to personal_name.
     */
    public static boolean personCacheHasData(){
    	return !TextUtils.isEmpty(personal_name);
    }
    
    /**
     * pInfo must not be null; the alias fills personal_name, so personCacheHasData depends on the
     * alias being non-empty.
     */
    public static void updatePersonCache(PersonalInfo pInfo, Bitmap pPhoto){
    	personal_photo = pPhoto;
        personal_job = pInfo.getJob();
        personal_motto = pInfo.getMotto();
        personal_name = pInfo.getAlias();
        personal_photo_url = pInfo.getAvater();
    }
}
