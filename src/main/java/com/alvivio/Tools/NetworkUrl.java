/*
 * Holds the server base address and the relative request paths that the app's network calls are
 * built from, one public static String per request, grouped by area such as user, cart, order,
 * address, message and home page. BaseUrl is read from the mall.baseUrl system property once, when
 * the class is first loaded, and falls back to the built-in default; a property set after that is
 * not seen. Every path begins with a slash and the default base has no trailing slash, so joining
 * the two directly gives exactly one separator.
 */
package com.alvivio.Tools;

/**
 * The fields are neither final nor private, so any code may reassign a path at run time, and every
 * later reader sees the new value. Several entries already carry a query string. MainTuiReq and
 * MainHotReq call the same goods endpoint with itemSn 4 and 3. MainLunReq, MainLunToReq and
 * MainHuoReq call one content endpoint with categoryId 1, 2 and 3. Extra parameters on these need
 * an ampersand, while MainHotciReq ends in a bare question mark so parameters can follow it
 * directly.
 */
public class NetworkUrl {

//    添加贷款申请
    public static String AddloanReq="/loan/add.do";
//    获取贷款申请
    public static String loanReq="/loan/findOneByUnionid.do";
    //    加入我们提交
    public static String AddWePost="/user/joinUs.do";
//    加入我们列表

    public static String AddWeListData="/user/getJoinUs.do";
//    取消代理
    public static String AddWeCancel="/user/cancelJoinUs.do";

//    主页调起弹窗
    public static String  MainDiolag="/messagePortal/getWindowMessage.do";
//    签到提交
    public static String PostSign="/sign/clickSign.do";
//    签到信息获取
    public static String GetSignData="/sign/signShow.do";

//    主页推荐商品
    public static String MainTuiReq="/homePage/findGoodsByItemSnAndCity.do?itemSn=4";

    //    feed反馈提交
    public static String FeedPost="/user/feedback.do";
    //    获取用户订单会员数据
    public static String GetHongOtherData="/user/userOrderMembers.do";
    //    积分兑换优惠券
    public static String PostJifen="/user/scoreExchangeCoupon.do";
    //    获取个人信息
    public static String GetUserInfo="/user/getUserByToken.do";
    //    微信登录校验短信验证码
    public static String PostUserInfo="/user/wxLoginCheckSmsCode.do";
    //    登录退出
    public static String TuiLogin="/user/wxLogout.do";
    //    获取全国省市数据
    public static String GetAllCity="/cities/findCitysAll.do";
    //    获取优惠券数据
    public static String GetCardData="/user/getUserCoupon.do";
    //    验证码登录
    public static String VerLoginPass="/user/codeLogin.do";
    //    账号登录
    public static String LoginPass="/user/accountLogin.do";
    //    获取会员权益
    public static String GetVicDetail="/user/membersEquity.do";
    //    获取个人收藏数据
    public static String GetFavoListData="/user/getGoodsAttentionByUnionid.do";
    //    修改我的头像
    public static  String ChangeUserIcon="/upload/uploaHeadImage.do";
    //    微信登录校验
    public static String WechatHe="/user/wechatCheckLogin.do";
    //    添加我的收藏
    public static String FavoUserAdd="/user/addGoodsAttention.do";
    //    修改用户账号
    public static String ChangePass="/user/accountModify.do";
    //    修改用户绑定手机
    public static String ChangeUserPhone="/user/updateMobileBinding.do";
    //    删除用户收藏
    public static String deleteFavo="/user/deleteGoodsAttentionByUnionid.do";
    //    获取消息列表
    public static String MessListData="/message/findMessagePage.do";
    //    获取系统消息
    public static String SysmMessData="/message/findMessageByType.do";
    //    获取个人消息
    public static String PersonMessData="/message/findMessageByUnionid.do";
    //    推荐
    public static String MineTuiShop="/messagePortal/recommend.do";
    //    获取充值数据
    public static String GetRechargeData="/rechargePage/findRechargeByCityId.do";
    //    获取客服列表
    public static String GetKeNet="/customerSupport/findCustomerSupportListByStatus.do";
    //    首页消息状态
    public static String GetMainMessData="/message/homePageMessageState.do";
    //    修改个人名字
    public static String ChangeUserName="/user/updateUsers.do";






    //    检查更新
    public static String  UpdateChcek="/homePage/getAppNewVersion.do";
//    更新Token
    public static String UpdateToken="/user/modifyUnionidExpirationTime.do";
//    微信获取code
    public static  String PostCode="/user/wxLoginByCode.do";
//    获取分类大类
    public static String ClassBigData="/itemCat/findAllSecondItemCat.do?jumpType=8";
//    根据品牌获取商品
    public static String ClassStoreData="/itemPortal/findItemByBrandId.do";
//    获取店铺二级分类
    public static String ZiClassData="/itemCat/findItemCatByParentId.do";
//    获取店铺分类品牌
    public static String ClassSmallData="/typeTemplate/findBrandByTypeTemplateId.do";

    //    获取启动广告图片
    public static String GuangImageGet="/homePage/startupDiagram.do";

    //    服务器地址
    public static String BaseUrl=System.getProperty("mall.baseUrl", "http://mall.example:9100");
//    手机号注册
    public static String ReginReqNet="/user/phoneRegister.do";
    //    获取验证码
    public static String ReginGetCode="/user/sendCode.do";
//    获取主图1地址
    public static String MainLunReq="/content/findByCategoryId.do?categoryId=1";
    //    获取主图2地址
    public static String MainLunToReq="/content/findByCategoryId.do?categoryId=2";
    //    获取主图3地址
    public static String MainHuoReq="/content/findByCategoryId.do?categoryId=3";
    //    热门搜索地址
    public static String MainHotciReq="/homePage/findHotSearch.do?";
    //    热门推荐地址
    public static String MainHotReq="/homePage/findGoodsByItemSnAndCity.do?itemSn=3";
    //    分类数据地址
    public static String MainFenReq="/itemCat/findItemCatAndAdditionalByParentId.do?categoryId=2";

    //    上传评价图片
    public static String PostEvaImageFile="/upload/uploadImages.do";
//    添加评价
    public static String PostEvaData="/item/itemComment.do";

    //    得到全部评价列表
    public static String GetAllEvaList="/item/getItemCommentByGoodsId.do";
    //    添加购物车
    public static String AddCarList="/cart/addGoodsToCartList.do";
    //    立即购买提交订单
    public static String PostOrderDetailData="/order/immediatelyBuyAdd.do";
    //    得到购物车
    public static String GetCarList="/cart/findCartListFromRedisAndRecommendlist.do";
    //    删除购物车
    public static String DeleteCar="/cart/deleteCartByItemId.do";
    //    改变购物车商品数量
    public static String  ChangeCarNum="/cart/updateGoodsNumToCartList.do";
    //    改变选中状态
    public static String SelecedOneState="/cart/updateCheckCancelStatus.do";
//    改变全部状态
    public static String SelecedCarState="/cart/isSelectAll.do";
//    提交订单
    public static String PostOrderCarData="/order/add.do";
//    确认订单
    public static String contiuneOrderData="/order/confirmOrder.do";
//    获取地址
    public static String GetAdreeNet="/address/findAllByUnionid.do";
//    添加地址
    public static String AddUserAdree="/address/add.do";
//    删除用户地址
    public static String DeleteUserAdree="/address/deleteById.do";
//    修改默认地址
    public static String ChangeUserAdree="/address/updateIsDefault.do";
//    取消待支付订单
    public static String deleteOrder="/order/cancelPendingPaymentOrder.do";
    /**
     * Points at the pseudoDeleteOrder endpoint, which is a different request from the
     * cancelPendingPaymentOrder path held by deleteOrder just above, so the two names cannot be
     * swapped for each other.
     */
    public static String deleteAllorder="/order/pseudoDeleteOrder.do";
//    修改用户地址

    public static String ChangeAdree="/address/update.do";
//    查看一个地址

    public static String IdGetAdree="/address/findOne.do";
//    获取城市

    public static String GetCity="/address/pcaCascade.do";
//    获取商品详情
    public static String GetShopDetailData="/item/findOne.do";
//    获取订单列表
    public static String GetOrderListData="/order/findPage.do";
//    获取可评论商品
    public static String GetEvaOrderList="/order/findCommentOrder.do";
//    支付宝充值申请
    public static String AliPay="/alipay/aliRecharge.do";
//    微信支付充值申请
    public static  String WechatPay="/wxpay/wxRecharge.do";
//    高级搜索
    public static String SeachShopList="/itemsearch/search.do";

}
