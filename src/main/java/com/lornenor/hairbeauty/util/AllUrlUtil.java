/*
 * Builds, once when the class is loaded, a table from fixed string keys to full REST endpoint
 * URLs, each made by appending a path to DOMAIN. It also holds the network timeouts and a few
 * fixed page and download links. Callers look endpoints up in URLMap by exact, case-sensitive key,
 * and a key that was never put returns null from the HashMap. Several keys share one path, so
 * either key of the pair reaches the same endpoint: URL_hairstyle_uncollect and
 * URL_hairstyle_all_uncollect, URL_shop_delete and URL_shop_info_delete, and URL_corperate_info
 * and URL_shop_info.
 */
package com.lornenor.hairbeauty.util;

import java.util.HashMap;

/**
 * 管理所有HTTP Url的管理 拼接到此
 *
 */
public class AllUrlUtil {
    /**
     * Read from the hairbeauty.domain system property, falling back to the built-in host when the
     * property is unset. It is not final, but the static block below copies its value into every
     * URL during class initialization. Assigning DOMAIN afterwards therefore changes none of the
     * URLMap entries, so the property has to be set before this class is first touched.
     */
    public static String DOMAIN = System.getProperty("hairbeauty.domain", "http://api.salon-service.example");

    // 联系我们
    public static final String contactUrl = "http://www.salon-service.example/product.html";
    // 更新版本
    public static final String newVersionUrl = "http://www.salon-service.example/family_release.apk";
    // 最新帮助
    public static final String newerHelpUrl = "http://www.salon-service.example/wxpt/function.html";

    /**
     * Value is in milliseconds: 10 * 1000 = 10000.
     */
    public static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
    /**
     * Also in milliseconds: 15 * 1000 = 15000, so waiting for data may take 5 seconds longer than
     * the connection attempt.
     */
    public static final int SO_TIMEOUT = 15 * 1000; // 设置等待数据超时时间15秒钟

    /**
     * Public and mutable, so any caller can put or replace an entry, and every later lookup sees
     * the change. Each key holds one URL, and a second put with the same key would overwrite the
     * first. The keys put below are all distinct, though some share a path.
     */
    public static HashMap<String, String> URLMap = new HashMap<String, String>();

    static {
        // Every path starts with a slash and is appended to DOMAIN as is, so a DOMAIN ending in a
        // slash would give a double slash. With DOMAIN set to a host H, this key resolves to H
        // followed by /rest/account/get_version_android.
        URLMap.put("URL_Version", DOMAIN + "/rest/account/get_version_android");// 检测版本更新接口
        URLMap.put("URL_login", DOMAIN + "/rest/account/login");// 登录接口
        URLMap.put("URL_self_register", DOMAIN + "/rest/account/valid");// 注册验证
        URLMap.put("URL_self_postRegister", DOMAIN + "/rest/account/regist");// 注册提交
        URLMap.put("URL_account_sumReg", DOMAIN + "/rest/account/sumReg");// 当注册手机已注册后点获取用户信息接口
        URLMap.put("URL_book_count", DOMAIN + "/rest/book/count");// 获取最近一周的预约信息接口
        // 广告接口
        URLMap.put("URL_advert_info", DOMAIN + "/rest/course/banner_info");
        // 添加预约接口
        URLMap.put("URL_remind_add", DOMAIN + "/rest/book/add_android");

        // 我的最新提醒接口
        URLMap.put("URL_my_remind_info", DOMAIN + "/rest/book/list");

        // 编辑提醒
        URLMap.put("URL_remind_edit", DOMAIN + "/rest/book/edit_android");
        // 删除提醒
        URLMap.put("URL_remind_delete", DOMAIN + "/rest/book/delete");

        // 提醒搜索
        URLMap.put("URL_remind_search", DOMAIN + "/rest/book/search");

        // 上传用户id
        URLMap.put("URL_notifaction", DOMAIN + "/rest/account/add_token");

        // 信息
        URLMap.put("URL_family_info", DOMAIN + "/rest/family/info");

        // 附近的美发屋
        URLMap.put("URL_family_search", DOMAIN + "/rest/family/search");

        // 添加收藏
        URLMap.put("URL_family_add", DOMAIN + "/rest/family/add");

        // 推送消息
        URLMap.put("URL_message_push", DOMAIN + "/rest/message/push");

        // 删除收藏
        URLMap.put("URL_family_delete", DOMAIN + "/rest/family/delete");

        // 发表评论
        URLMap.put("URL_family_edit", DOMAIN + "/rest/family/edit");

        // 美发屋排行
        URLMap.put("URL_family_ranking", DOMAIN + "/rest/family/list");

        // 互动报价信息
        URLMap.put("URL_price_info", DOMAIN + "/rest/price/list");

        // 添加报价
        URLMap.put("URL_price_add", DOMAIN + "/rest/price/add");

        // 修改报价
        URLMap.put("URL_price_edit", DOMAIN + "/rest/price/edit");

        // 删除报价
        URLMap.put("URL_price_delete", DOMAIN + "/rest/price/delete");

        // 发表满意度
        URLMap.put("URL_account_satisfaction_add", DOMAIN + "/rest/account/add_comments");

        // 满意度图表
        URLMap.put("URL_account_satisfaction_statistics", DOMAIN + "/rest/account/items");

        // 最新评价3条
        URLMap.put("URL_account_satisfaction_all", DOMAIN + "/rest/account/all_satisfy");

        // 最新评价更多
        URLMap.put("URL_account_satisfy", DOMAIN + "/rest/account/satisfy");

        // 企业信息
        URLMap.put("URL_corperate_info", DOMAIN + "/rest/shop/info");

        // 培训信息
        URLMap.put("URL_training_info", DOMAIN + "/rest/course/info");

        // 动态信息
        URLMap.put("URL_dynamic_info", DOMAIN + "/rest/dynamic/info");

        // 美发屋认证提交接口
        URLMap.put("URL_shop_add", DOMAIN + "/rest/shop/add1");

        // 撤销认证
        URLMap.put("URL_shop_delete", DOMAIN + "/rest/shop/delete");

        // 染烫搭配接口
        URLMap.put("URL_color_style_list", DOMAIN + "/rest/color/group");

        // 发质搭配
        URLMap.put("URL_color_style_detail_list", DOMAIN + "/rest/color/list_constant");

        // 肤色搭配
        URLMap.put("URL_color_skin_detail_list", DOMAIN + "/rest/color/skin/list_constant");

        // 发型列表
        URLMap.put("URL_hairstyle_list", DOMAIN + "/rest/hairstyle/list");

        // 发型介绍
        URLMap.put("URL_hairstyle_info", DOMAIN + "/rest/hairstyle/info");

        // 发型详情
        URLMap.put("URL_hairstyle_detail_info", DOMAIN + "/rest/hairstyle/detail");

        // 收藏发型
        URLMap.put("URL_hairstyle_collect", DOMAIN + "/rest/hairstyle/collect");

        // 取消收藏发型
        URLMap.put("URL_hairstyle_uncollect", DOMAIN + "/rest/hairstyle/uncollect");

        // 刷新时取消收藏
        URLMap.put("URL_hairstyle_all_uncollect", DOMAIN + "/rest/hairstyle/uncollect");

        // 发型收藏列表
        URLMap.put("URL_hairstyle_collect_list", DOMAIN + "/rest/hairstyle/love_info");

        // 今日新单
        URLMap.put("URL_order_info", DOMAIN + "/rest/order/info");

        // 订单搜索
        URLMap.put("URL_order_search", DOMAIN + "/rest/order/search");

        // 查看订单状态
        URLMap.put("URL_order_check", DOMAIN + "/rest/order/check");

        // 提醒取发
        URLMap.put("URL_order_remind", DOMAIN + "/rest/order/remind");

        // 店铺管理 - 店铺详情
        URLMap.put("URL_shop_detail", DOMAIN + "/rest/shop/detail");

        // 店铺管理 - 店铺修改
        URLMap.put("URL_shop_edit", DOMAIN + "/rest/shop/edit");

        // 店铺管理信息 - 美容院
        URLMap.put("URL_shop_info", DOMAIN + "/rest/shop/info");

        // 店铺认证信息提交接口
        URLMap.put("URL_shop_info_add", DOMAIN + "/rest/shop/add");

        // 店铺认证信息解除接口
        URLMap.put("URL_shop_info_delete", DOMAIN + "/rest/shop/delete");

        // 基本信息
        URLMap.put("URL_self_info", DOMAIN + "/rest/self/search");

        // 个人信息修改
        URLMap.put("URL_self_edit", DOMAIN + "/rest/self/edit");

        // 修改密码
        URLMap.put("URL_self_changepassword", DOMAIN + "/rest/self/chgpwd");

        // 撤销认证修改
        URLMap.put("URL_Store_cancle", DOMAIN + "/rest/shop/cancle_shop");

        // 修改管理员
        URLMap.put("URL_Store_change", DOMAIN + "/rest/shop/change_manger");

        // 同步参数设定
        URLMap.put("URL_Param_set", DOMAIN + "/rest/shop/param_set");

        // 同步参数获取
        URLMap.put("URL_Param_info", DOMAIN + "/rest/shop/param_info");

        // 获取UID
        URLMap.put("URL_Get_uid", DOMAIN + "/rest/account/get_uid");

        // UID注销
        URLMap.put("URL_Familly_logout", DOMAIN + "/rest/shop/logout");

        // 解除认证
        URLMap.put("URL_Fredom_chg", DOMAIN + "/rest/shop/fredom_chg");

        // 在线支付
        URLMap.put("URL_Online_pay", DOMAIN + "/rest/activity/info");

        // 密码验证
        URLMap.put("URL_Pwd_valid", DOMAIN + "/rest/account/pwd_valid");

        // 重置密码
        URLMap.put("URL_Rest_pwd", DOMAIN + "/rest/account/rest_pwd");

        // 咨询接口
        URLMap.put("URL_Add_question", DOMAIN + "/rest/question/add_question");

        // 营业日设置
        URLMap.put("URL_Add_data", DOMAIN + "/rest/shop/add_date");
    }
}
