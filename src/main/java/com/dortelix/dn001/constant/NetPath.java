/*
 * Builds every server endpoint by appending a script name to one private base, so all requests
 * share that base and changing it moves every endpoint together. Each field is a static final
 * String made only from constants, so Java treats it as a compile-time constant. Its text is
 * inlined into any class that reads it, so those classes must be recompiled after the base or a
 * script name changes.
 */
package com.dortelix.dn001.constant;

/**
 * 服务器地址
 *
 */
public class NetPath {

    /**
     * The base ends with a slash, and each appended script name relies on it; without the slash
     * the last path segment and the script name would run together.
     */
    private static final String url = "https://203.0.113.20/example/1/background1/server/api/";

    public static final String url_register = url + "user.php";// 注册
    public static final String url_login = url + "login.php";// 登陆
    public static final String url_logout = url + "logout.php";// 退出
    public static final String url_changePwd = url + "changePwd.php";// 修改密码
    public static final String url_get_userInfo = url + "userInfo.php";// 获取用户信息
    /**
     * url_get_pier and url_pier name different scripts, so they are not interchangeable even
     * though both concern berths.
     */
    public static final String url_get_pier = url + "pier.php";// 泊位信息
    public static final String url_pier = url + "pierMsg.php";// 新的泊位信息

    public static final String url_collectAdd = url + "collectAdd.php";// 添加收藏
    public static final String url_collectCancel = url + "collectCancel.php";// 取消收藏
    public static final String url_collectList = url + "collectList.php";// 收藏列表
    public static final String url_upLoadImg = url + "upLoadImg.php";// 上传用户图片
    public static final String url_changeUserInfo = url + "changeUserInfo.php";// 用户信息修改

    public static final String url_company_register = url + "userCompany.php";// 企业注册

    public static final String url_logistics = url + "logistics.php";// 物流接口
    public static final String url_order = url + "order.php";// 提交订单
    public static final String url_upLoadCertificate = url + "upLoadCertificate.php";// 上传证件图片
    public static final String url_GetCustomerStatus = url + "customerStatus.php";// 身份证号泊位信息状态
    public static final String url_get_goods = url + "product_name.php";// 产品名称
    public static final String url_get_station = url + "station.php";// 站点

    public static final String url_promotionHome = url + "promotionHome.php";// 首页

    public static final String url_promotion = url + "promotion.php";// 挂牌
    public static final String url_promotionDetail = url + "promotionDetail.php";// 挂牌详情

    public static final String url_orderList = url + "orderList.php";// 订单列表
    public static final String url_orderDetail = url + "orderDetail.php";// 订单详情
    public static final String url_orderCancel = url + "orderCancel.php";// 订单取消
    public static final String url_orderDelete = url + "orderDelete.php";// 订单删除
    public static final String url_versions = url + "versions.php";// 版本信息
    public static final String url_banner = url + "banner.php";// 轮播图

}
