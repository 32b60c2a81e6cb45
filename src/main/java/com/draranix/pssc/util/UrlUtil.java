/*
 * Holds the fixed request addresses the app uses to reach its server, as string constants with no
 * methods and no instances. Almost every constant is one private base followed by a path whose
 * first segment groups it, such as User, Goods, Cart, Order, Store, Activity, BBS, Special, Common
 * or Pay. The joining is plain string concatenation done once when the class is initialized.
 * Nothing adds, removes or normalizes slashes or query characters, so each address is exactly the
 * base plus the literal written beside it.
 */
package com.draranix.pssc.util;

/**
 * Every field is a static final String built only from literals and URL_PACKAGE, which makes each
 * one a compile-time constant. Java copies that value into any class that reads the field, so a
 * class compiled against an older value keeps that value until it is rebuilt. Some paths are
 * repeated under two names: GET_PHOMECODE and GET_VERIFY_CODE share User/SendVerifyCode/,
 * ACTIVITIES_LIST and GET_ACTIVITIES_ALL share Activity/GetActivityList/, and MY_ADDRESSINFO and
 * FROMADDRESSID_INFO share User/GetAddressInfo/. Editing one of a pair leaves its twin unchanged.
 */
public class UrlUtil {
	/**
	 * Shared prefix for every endpoint below except IMG_URL and COMMODITY_INFO, which are complete
	 * literals on other hosts and ignore this value. The prefix ends in a slash, so LOGIN_URL, for
	 * example, becomes this prefix immediately followed by User/login/. Changing the prefix moves
	 * all the endpoints built from it at once. Whether a final address ends in "/" depends only on
	 * its own path literal: most do, while others such as MERGEUSER, START_PAGE_ADS and
	 * GET_ACCESS_TOKEN do not.
	 */
	private static final String URL_PACKAGE = "https://app.shop.example/index.php/";
	/**
	 * 图片域名
	 */
	public static final String IMG_URL = "http://images.shop.example/";
	/**
	 * Ends in "id=", so callers complete this address by appending the id value directly, with no
	 * separator. It also uses plain http on its own host rather than the shared prefix. The same
	 * direct-append pattern applies to GET_GRAPHICS_VELID_CODE, whose path ends in "?", so its
	 * query pairs are written straight after it.
	 */
	public static final String COMMODITY_INFO = "http://m.shop.example/goods.php?a=app_goods&id=";

	/**
	 * 登录接口
	 */
	public static final String LOGIN_URL = URL_PACKAGE + "User/login/";

	/**
	 * 首页商品列表
	 */
	public static final String GET_WINE_DATA_LIST = URL_PACKAGE
			+ "Common/GetWineCategotyList/";

	/**
	 * 首页广告位
	 */
	public static final String MOVE_NAVIGATION = URL_PACKAGE
			+ "Common/GetMoveNavigation/";

	/**
	 * 获取毫秒数
	 */
	public static final String GET_DATE = URL_PACKAGE
			+ "Common/GetCurrentTimestamp/";

	/**
	 * 章酒馆热门关键词列表
	 */
	public static final String GET_HotKEYWORD_LIST = URL_PACKAGE
			+ "Goods/GetHotKeyword/";

	/**
	 * 章酒馆搜索
	 */
	public static final String SEARCH_NAVIGATION = URL_PACKAGE
			+ "Common/GetSearchNavigation/";
	/**
	 * 章酒馆高级搜索
	 */
	public static final String SEARCH_ADVANCED = URL_PACKAGE
			+ "Goods/GetSearchProductList/";

	/**
	 * 注册接口
	 */
	public static final String REGISTER_NEW_USER = URL_PACKAGE
			+ "User/register/";

	/**
	 * 手机号快速购物注册
	 */
	public static final String USER_ONE_PHONE_REGISTER = URL_PACKAGE
			+ "User/fastShopping/";

	/**
	 * 注册手机验证码
	 */
	public static final String GET_PHOMECODE = URL_PACKAGE
			+ "User/SendVerifyCode/";

	/**
	 * 发送手机验证码
	 */
	public static final String GET_VERIFY_CODE = URL_PACKAGE
			+ "User/SendVerifyCode/";

	/**
	 * 用户个人信息
	 */
	public static final String USERINFO_URL = URL_PACKAGE
			+ "User/getUserInfo/";

	/**
	 * 修改头像,性别,生日,邮箱
	 */
	public static final String USERINFO_UPDATE_URL = URL_PACKAGE
			+ "User/UpdateUserInfo/";

	/**
	 * 修改用户名
	 */
	public static final String USERINFO_UPDATE_USERNAME_URL = URL_PACKAGE
			+ "User/UpdateUsername/";
	/**
	 * 修改密码
	 */
	public static final String PASSWORD_UPDATE_URL = URL_PACKAGE
			+ "User/ModifyPassword/";

	/**
	 * 修改手机号
	 */
	public static final String USERINFO_UPDATE_MOBILE_URL = URL_PACKAGE
			+ "User/ModifyMobile/";

	/**
	 * 判断手机号是否已注册过会员
	 */
	public static final String VERIFY_PHONE_CODE = URL_PACKAGE
			+ "User/isRegister/";

	/**
	 * 验证手机验证码是否正确
	 */
	public static final String IS_PHONECODE = URL_PACKAGE
			+ "User/VerifyMsgCode/";

	/**
	 * 绑定效验手机验证码（绑定新手机）
	 */
	public static final String BINDING_NEW_PHONE = URL_PACKAGE
			+ "User/BindingMoblie/";

	/**
	 * 商品的分类目录结构
	 */
	public static final String COMMODITY_COUNTRY = URL_PACKAGE
			+ "Common/GetCategotyList/";

	/**
	 * 商品品牌
	 */
	public static final String COMMODITY_BRAND = URL_PACKAGE
			+ "Common/GetBrandList/";

	/**
	 * 单品列表
	 */
	public static final String GOODSLIST = URL_PACKAGE + "Goods/GetGoodsList/";

	/**
	 * 单品详情
	 */
	public static final String COMMODITYINFO = URL_PACKAGE
			+ "Goods/GetGoodsInfo/";

	/**
	 * 获取商品类型
	 */
	public static final String GET_CATEGORY_LIST = URL_PACKAGE
			+ "Common/GetCategoryList/";

	/**
	 * 获取商品类型(新接口,包括进口酒)
	 */
	public static final String GET_CATEGORY_LIST_NEW = URL_PACKAGE
			+ "Common/GetCategoryList1/";

	/**
	 * 商品活动
	 */
	public static final String ACTIVITIES_LIST = URL_PACKAGE
			+ "Activity/GetActivityList/";
	/**
	 * 全部活动列表
	 */
	public static final String GET_ACTIVITIES_ALL = URL_PACKAGE
			+ "Activity/GetActivityList/";

	/**
	 * 活动的商品列表
	 */
	public static final String ACTIVITIES_COMMODITYLIST = URL_PACKAGE
			+ "Activity/GetActivitieProductList/";

	/**
	 * 单个活动的商品列表
	 */
	public static final String ACTIVITIES_COMMODITY_LSIT = URL_PACKAGE
			+ "Activity/GetActivityInfo/";

	/**
	 * 获取活动单品信息
	 */
	public static final String ACTIVITIES_PROM_COMMODITYINFO = URL_PACKAGE
			+ "Goods/GetPromProductInfo/";

	/**
	 * 加入购物车
	 */
	public static final String SHOPPING_ADDCOMMODITY = URL_PACKAGE
			+ "Cart/AddCart/";

	/**
	 * 获取购物车商品数量
	 */
	public static final String SHOPPING_NUMBER = URL_PACKAGE
			+ "Cart/GetCartNumber/";

	/**
	 * 获取购物车商品列表
	 */
	public static final String SHOPPING_LIST = URL_PACKAGE + "Cart/GetCartInfo/";
	/**
	 * A separate cart endpoint, Cart/GetCartInfoNew, that sits beside SHOPPING_LIST rather than
	 * replacing it. Both constants exist, so each caller chooses one. This path has no trailing
	 * slash, unlike its neighbour.
	 */
	public static final String GET_CART_INDONEW = URL_PACKAGE
			+ "Cart/GetCartInfoNew";

	/**
	 * 修改购物车商品数量
	 */
	public static final String SHOPPING_UPDATE = URL_PACKAGE
			+ "Cart/AlterCart/";
	/**
	 * 删除购物车商品
	 */
	public static final String SHOPPING_DELETE = URL_PACKAGE + "Cart/DelCart/";

	/**
	 * 门店详情
	 */
	public static final String SHOP_INFO = URL_PACKAGE + "Store/GetStoreInfo/";

	/**
	 * 门店列表
	 */
	public static final String SHOP_LIST = URL_PACKAGE + "Store/GetStoreList/";

	/**
	 * 门店评论
	 */
	public static final String SHOP_COMMENT = URL_PACKAGE
			+ "Store/GetStoreComment/";

	/**
	 * 门店评论添加
	 */
	public static final String SHOP_ADDCOMMENT = URL_PACKAGE
			+ "Store/AddStoreComment/";

	/**
	 * 门店轮播
	 */
	public static final String SHOP_FLASH = URL_PACKAGE
			+ "Store/GetStorePhoto/";
	/**
	 * 添加门店收藏
	 */
	public static final String SHOP_ADDLOVE = URL_PACKAGE
			+ "User/AddCollectStore/";
	/**
	 * 获取收藏门店的列表
	 */

	public static final String MYSHOP = URL_PACKAGE
			+ "User/GetCollectStoreList/";

	/**
	 * 获取我收藏的酒列表
	 */
	public static final String MYCOMMODITY = URL_PACKAGE
			+ "User/GetCollectGoods/";

	/**
	 * 获取我购买过的酒列表
	 */
	public static final String GET_WINEORDER = URL_PACKAGE
			+ "User/GetMyBuyList/";

	/**
	 * 门店相似商品列表
	 */
	public static final String COMMODITYINFOLIST = URL_PACKAGE
			+ "Goods/GetStoreResembleGoodsList/";
	/**
	 * 添加商品收藏
	 */
	public static final String COMMODITY_ADDLOVE = URL_PACKAGE
			+ "User/AddCollectGoods/";

	/**
	 * 取消商品收藏
	 */
	public static final String COLLECT_CANCEL = URL_PACKAGE
			+ "User/DelCollectGoods/";
	/**
	 * 商品评论
	 */
	public static final String COMMODITY_COMMENT = URL_PACKAGE
			+ "Goods/GetGoodsCommentList/";

	/**
	 * 商品评论添加
	 */
	public static final String COMMODITY_ADDCOMMENT = URL_PACKAGE
			+ "Goods/AddGoodsComment/";

	/**
	 * 可用现金券列表
	 */
	public static final String USE_CASH_COUPON = URL_PACKAGE
			+ "Order/GetAvailableBonus/";

	/**
	 * 商品结算-总计金额
	 */
	public static final String GET_FREIGHT = URL_PACKAGE + "Order/GetFreight/";

	/**
	 * 立即购买订单结算
	 */
	public static final String ORDER_CHECK_OUT = URL_PACKAGE
			+ "Order/OrderCheckout/";

	/**
	 * 订单列表
	 */
	public static final String ORDER_LIST = URL_PACKAGE + "Order/GetOrderList/";

	/**
	 * 获取订单详情
	 */
	public static final String ORDER_INFO = URL_PACKAGE + "Order/GetOrderInfo/";

	/**
	 * 获取晒单列表
	 */
	public static final String GET_SHOWORDER = URL_PACKAGE
			+ "Order/GetShowOrderList/";

	/**
	 * 购物车结算
	 */
	public static final String ADD_ORDER = URL_PACKAGE + "Order/SubmitOrder/";

	/**
	 * 获取快递物流信息
	 */
	public static final String CHECK_EXPRESS = URL_PACKAGE
			+ "Order/GetExpressInfo/";

	/**
	 * 获取可用积分
	 */
	public static final String GET_AVAILABLEPOINT = URL_PACKAGE
			+ "Order/GetAvailablePoint/";
	/**
	 * 获取可用现金券
	 */
	public static final String GET_AVAILABLEBONUSLIST = URL_PACKAGE
			+ "Order/GetAvailableBonusList/";

	/**
	 * 获取酒圈热门topic
	 */
	public static final String GET_REPLY_LIST = URL_PACKAGE
			+ "BBS/GetReplyList/";

	/**
	 * 获取置顶topic
	 */
	public static final String GET_TOPPOST_LIST = URL_PACKAGE
			+ "BBS/GetTopPostsList/";

	/**
	 * 获取热门关键字列表
	 */
	public static final String GET_KEYWORD_LIST = URL_PACKAGE
			+ "Common/GetHotKeywordList/";

	/**
	 * 获取分类信息
	 */
	public static final String GET_SECTION_LIST = URL_PACKAGE
			+ "BBS/GetSectionList/";

	/**
	 * 获取酒圈话题列表
	 */
	public static final String GET_TOPPIC_LIST = URL_PACKAGE
			+ "BBS/GetTopicList/";

	/**
	 * 发酒圈贴
	 */
	public static final String POST = URL_PACKAGE + "BBS/ReleaseTopic/";

	/**
	 * 酒圈回复
	 */
	public static final String SENT_REPLY = URL_PACKAGE + "BBS/ReplyTopoic/";

	/**
	 * 酒圈点赞
	 */
	public static final String SENT_GOOD = URL_PACKAGE
			+ "BBS/UpdateTopicPraise/";

	/**
	 * 现金券
	 */
	public static final String GET_CASHCOUPON = URL_PACKAGE
			+ "User/GetUserBonus/";

	/**
	 * 现金券
	 */
	public static final String GET_CASHCOUPON_LIST = URL_PACKAGE
			+ "Common/GetBonusList/";

	/**
	 * 我的预约
	 */
	public static final String MYACTIVITIES = URL_PACKAGE
			+ "User/GetMyActivityList/";
	/**
	 * 获取我发的酒圈贴
	 */
	public static final String GET_MYTOPIC_LIST = URL_PACKAGE
			+ "BBS/GetMyTopicList/";

	/**
	 * 获取我的酒圈信息
	 */
	public static final String GET_REPLEYMY_LIST = URL_PACKAGE
			+ "BBS/GetMyReplyList/";

	/**
	 * 修改性别
	 */
	public static final String UPDATESEX = URL_PACKAGE + "BBS/UpdateSex/";

	/**
	 * 签到列表
	 */
	public static final String GET_SIGN_IN_LIST = URL_PACKAGE
			+ "User/GetRegistrationList/";

	/**
	 * 签到活动
	 */
	public static final String SIGN_IN_ACT = URL_PACKAGE
			+ "User/Registration/";

	/**
	 * 活动抽奖(在抽奖活动前,进行验证)
	 */
	public static final String JJ_ACTIVITY = URL_PACKAGE
			+ "Activity/VerificationLottery/";

	/**
	 * 活动抽奖(获取奖品)
	 */
	public static final String JJ_ACTIVITY_GET_TIVKET = URL_PACKAGE
			+ "Activity/ReceiveLottery/";

	/**
	 * 活动抽奖(分享免费活动)
	 */
	public static final String LOTTERY_ACT = URL_PACKAGE + "User/Lottery/";

	/**
	 * 验证用户信息(QQ,微信,新浪)
	 */
	public static final String LOGIN_ELSE = URL_PACKAGE
			+ "User/LoginByThirdUser/";

	/**
	 * 获取楼层评论
	 */
	public static final String GET_FLOOR_LIST = URL_PACKAGE
			+ "BBS/GetFloorReplyList/";

	/**
	 * 设置回复读取
	 */
	public static final String SETREAD = URL_PACKAGE + "BBS/SetReplyRead/";

	/**
	 * 分享成功后,绑定现金券
	 */
	public static final String BIND_PRESENT = URL_PACKAGE
			+ "User/BindCashCard/";
	/**
	 * 获取现金券
	 */
	public static final String GET_PRESENT = URL_PACKAGE
			+ "Order/GetCardMoney/";
	/**
	 * 获取我的现金券列表
	 */
	public static final String GET_PRESENTLIST = URL_PACKAGE
			+ "User/GetMyCashCardList/";
	/**
	 * 合并用户
	 */
	public static final String MERGEUSER = URL_PACKAGE + "User/MergeUser";

	/**
	 * 合并现金券
	 */
	public static final String MERGE_PRESENT = URL_PACKAGE
			+ "User/MergeCashCard/";

	/**
	 * 合并红包
	 */
	public static final String MERGE_BONUS = URL_PACKAGE
			+ "User/MergeBonus/";

	/**
	 * 获取支付方式列表
	 */
	public static final String GET_PAY_LIST = URL_PACKAGE
			+ "Order/GetPayList/";

	/**
	 * 获取银联tn码
	 */
	public static final String UNMP_TN = URL_PACKAGE
			+ "Order/GetUnionpayTn/";

	/**
	 * 取消订单
	 */
	public static final String ORDER_CANCEL = URL_PACKAGE
			+ "Order/CancelOrder/";

	/**
	 * 账户提现
	 */
	public static final String RECEIVEBOUNS = URL_PACKAGE
			+ "User/ReceiveMoveBouns/";

	/**
	 * 提现记录
	 */
	public static final String GET_MOVEBOUNS_LIST = URL_PACKAGE
			+ "User/GetMoveBounsList/";

	/**
	 * 设置支付状态
	 */
	public static final String ORDER_STATUS = URL_PACKAGE
			+ "Order/SetOnlinePayStatus/";

	/**
	 * 修改订单支付方式
	 */
	public static final String PAYMENT_STATUS = URL_PACKAGE
			+ "Order/changeOrderPay/";

	/**
	 * 删除订单
	 */
	public static final String ORDER_DELETE = URL_PACKAGE
			+ "Order/DeleteOrder/";

	/**
	 * 确定收货
	 */
	public static final String CONFIRM_RECEIPT = URL_PACKAGE
			+ "Order/ConfirmReceipt/";

	/**
	 * 重置密码
	 */
	public static final String RESET_PASSWORD = URL_PACKAGE
			+ "User/ResetPassword/";

	/**
	 * 找回密码
	 */
	public static final String FIND_PASSWORD = URL_PACKAGE
			+ "User/LosePassword/";

	/**
	 * 获取我的红包列表
	 */
	public static final String GET_BONUSLIST = URL_PACKAGE
			+ "User/GetMyBonusList/";

	/**
	 * 获取当前账单订单数量
	 */
	public static final String GET_ORDER_NUMBER = URL_PACKAGE
			+ "Order/GetOrderStatusNum/";

	/**
	 * 修改我的默认收货地址
	 */
	public static final String MY_ISDEFAULT_ADDRESS = URL_PACKAGE
			+ "User/SetDefaultAddress/";
	/**
	 * 删除我的收货地址
	 */
	public static final String MY_DETELE_ADDRESS = URL_PACKAGE
			+ "User/DelAddress/";
	/**
	 * 修改我的收货地址
	 */
	public static final String MY_BTN_ADDRESS = URL_PACKAGE
			+ "User/ModifyAddress/";
	/**
	 * 获取我的收货地址列表
	 */
	public static final String MY_ADDRESSLIST = URL_PACKAGE
			+ "User/GetAddressList/";
	/**
	 * 获取我的收货地址信息
	 */
	public static final String MY_ADDRESSINFO = URL_PACKAGE
			+ "User/GetAddressInfo/";
	/**
	 * 获取单个接口数据
	 */

	public static final String FROMADDRESSID_INFO = URL_PACKAGE
			+ "User/GetAddressInfo/";
	/**
	 * 获取会话码
	 */

	public static final String GET_SESSIONID = URL_PACKAGE
			+ "Common/GetSessionCode/";
	/**
	 * 获取达人活动列表
	 */

	public static final String DAREN_GET_ACTIVITYLIST = URL_PACKAGE
			+ "Special/GetActivityList/";
	/**
	 * 获取达人活动信息
	 */

	public static final String DAREN_GET_ACTIVITYINFO = URL_PACKAGE
			+ "Special/GetActivityInfo/";
	/**
	 * 获取达人点评列表
	 */

	public static final String DAREN_GET_COMMENTLIST = URL_PACKAGE
			+ "Special/GetGoodsCommentList/";
	/**
	 * 获取达人活动楼层列表
	 */

	public static final String DAREN_GET_FLOOR = URL_PACKAGE
			+ "Special/GetFloorCommentList/";
	/**
	 * 提交意见反馈
	 */

	public static final String FEEDBACK = URL_PACKAGE + "User/AddFeedBack/";

	/**
	 * 提交达人点评信息
	 */
	public static final String DAREN_POST_COMMENT = URL_PACKAGE
			+ "Special/PostComment/";
	/**
	 * 提交达人关于某个商品的点赞
	 */
	public static final String DAREN_POST_PRAISE = URL_PACKAGE
			+ "Special/GoodsPraise/";
	/**
	 * 获取达人参加某个活动的商品信息
	 */
	public static final String DAREN_GET_GOODSINFO = URL_PACKAGE
			+ "Special/GetGoodsInfo/";
	/**
	 * 验证兑换码
	 */
	public static final String GET_GIFT = URL_PACKAGE
			+ "Activity/GetWineUseCode/";
	/**
	 * 获取活动单品逻辑
	 */
	public static final String PROM_EXCHANGE = URL_PACKAGE
			+ "Activity/promotionExchange/";
	/**
	 * 获取单个活动的商品列表
	 */
	public static final String REDEMPTION = URL_PACKAGE
			+ "Activity/GetRedemptionGoodsList/";

	/**
	 * 获取积分商城的商品列表
	 */
	public static final String POINTS_MALL_GET_GOODS = URL_PACKAGE
			+ "Activity/GetPointMallGoodsList/";

	/**
	 * 兑换积分商城礼品
	 */
	public static final String POINTS_MALL_EXCHANGE_GIFT = URL_PACKAGE
			+ "Activity/ExchangeGift/";

	/**
	 * 修改生日次数
	 */
	public static final String UPDATE_BONUSNUMBER_STATE = URL_PACKAGE
			+ "User/bonusRead/";

	/**
	 * 获取生日次数
	 */
	public static final String GETBONUSNUMBER_STATE = URL_PACKAGE
			+ "User/bonusNumber/";

	/**
	 * 获取app启动画面图片,底部tab图片
	 */
	public static final String GET_APP_START_PICTURE = URL_PACKAGE
			+ "Common/GetAppStartPicture/";

	/**
	 * 获取app版本号
	 */
	public static final String GET_APPVERSION = URL_PACKAGE
			+ "Common/GetAndroidAppVersion/";

	/**
	 * 达人app闪屏广告
	 */
	public static final String START_PAGE_ADS = URL_PACKAGE
			+ "Common/GetAdStartpagesInfo";

	/**
	 * 达人app联系我们,同时在消息处,回复消息
	 */
	public static final String GET_SHOPPING_GUIDE = URL_PACKAGE
			+ "Common/GetShoppingGuide";

	/**
	 * 发红包动作
	 */
	public static final String GET_INVITATION_EXTEND = URL_PACKAGE
			+ "Activity/getInvitationExtend";

	/**
	 * 获取验证码
	 */
	public static final String GET_GRAPHICS_VELID_CODE = URL_PACKAGE
			+ "Common/GetVerify?";

    /**
     * 验证图形验证码
     */
    public static final String CHECK_GRAPHICS_VELID_CODE = URL_PACKAGE
            + "Common/CheckVerify";

	/**
	 * 开放图像搜索功能
	 */
	public static final String GET_OPEN_IMAGESEARCH = URL_PACKAGE
			+ "/Common/GetOpenImageseach";

	/**
	 * 获取首页优惠券
	 */
	public static final String GET_COUPON_URL = URL_PACKAGE
			+ "Common/GetAdCouponInfo";

	/**
	 * 获取消息列表
	 */
	public static final String GET_MSG_LIST = URL_PACKAGE + "User/getMsgList";

	/**
	 * 未读消息数量
	 */
	public static final String GETUNREAD = URL_PACKAGE
			+ "BBS/GetMyUnreadReplyCount/";

	/**
	 * 设置已读
	 */
	public static final String SET_MSG_READ = URL_PACKAGE + "User/setMsgRead";

	/**
	 * 设置密码
	 */
	public static final String SET_PASSWORD = URL_PACKAGE + "User/SetPassword/";

	/**
	 * 联系我们
	 */
	public static final String Get_SERVICE = URL_PACKAGE
			+ "Common/GetServiceParam";

	/**
	 * 获取支付宝支付秘钥
	 */

	public static final String GET_ALIPAY_SIGN = URL_PACKAGE
			+ "Pay/GetAliPayParam";
	/**
	 * 获取银联支付tn码
	 */

	public static final String GET_BANKPAY_URL = URL_PACKAGE
			+ "Pay/GetBankPayParam/";

	/**
	 * 同步支付宝支付成功
	 */

	public static final String SYNC_AlI_SIGN = URL_PACKAGE
			+ "Pay/SyncAliSignParam";
	/**
	 * 检测订单状态
	 */

	public static final String CHECK_ORDERPAY = URL_PACKAGE
			+ "Order/CheckOrderPayStatus/";

	/**
	 * 获取微信预付款id
	 */
	public static final String WXPAY_GET_PREPAYID = URL_PACKAGE
			+ "Pay/GetWxPayParam/";

	/**
	 * 商品图片搜索
	 */
	public static final String WINE_LABELS_SEARCH = URL_PACKAGE
			+ "/Common/Imageseach";
	/**
	 * 酒款搜索结果
	 */
	public static final String GET_SALE_PEODUCTLIST = URL_PACKAGE
			+ "Common/GetSaleProductList";
	/**
	 * 查看更多相似商品列表
	 */
	public static final String GET_IMAGE_SEARCH_GOODS_WANT = URL_PACKAGE
			+ "/Common/GetImageseachGoodswant";
	/**
	 * 图标搜索分享多图片列表页面
	 */
	public static final String GET_IMAGE_SEARCH_INFO = URL_PACKAGE
			+ "/Common/GetImageseachInfo";

	/**
	 * 购物车内搜索商品列表
	 */

	public static final String GET_cART_SEARCH_LIST = URL_PACKAGE
			+ "/Goods/GetPromGoodsList";

	/**
	 * 合并订单
	 */
	public static final String ORDER_CHECK_OUT_NEW = URL_PACKAGE
			+ "Order/OrderCheckoutNew/";
	/**
	 * 合并信息提交
	 */
	public static final String BONUS_SUBMIT_ORDER = URL_PACKAGE
			+ "/Order/BonusSubmitOrder";
	/**
	 * 请求开发票
	 */
	public static final String GET_ORDER_INVOICE = URL_PACKAGE
			+ "/Order/GetOrderInvoice";
	/**
	 * 提交当前开票信息
	 */
	public static final String SUBMIT_ORDER_INVOICE = URL_PACKAGE
			+ "/Order/SubmitOrderInvoice";
	/**
	 * Path User/GetMyMergeBonusList/. It belongs to the User group alongside GET_BONUSLIST and
	 * MERGE_BONUS but is a distinct endpoint from both.
	 */
	public static final String GET_MERGE_BONUSLIST = URL_PACKAGE
			+ "User/GetMyMergeBonusList/";
	/**
	 * 获取访问令牌
	 */
	public static final String GET_ACCESS_TOKEN = URL_PACKAGE
			+"Common/GetAccessToken";
	/**
	 * Path Common/GetCityList/, built from the shared prefix like the others, with a trailing
	 * slash.
	 */
	public static final String GET_CITY = URL_PACKAGE + "Common/GetCityList/";
	/**
	 * Path Order/BuyAgain/ in the Order group. Like the others, it is fixed at class
	 * initialization.
	 */
	public static final String BUY_AGAIN = URL_PACKAGE + "Order/BuyAgain/";
}
