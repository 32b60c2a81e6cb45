/*
 * Stands in for the shop backend's business logic (test code, see ShopStandIn): users, sessions,
 * captcha and SMS codes, the catalogue, home page, categories, favourites, carts, checkout, orders,
 * payments (never paid: the pay SDK stand-ins answer unpaid), addresses and areas, coupons, cards,
 * points, messages, community topics and expert articles, all in memory, seeded from
 * stubs/server/data/*.json. Answers the envelope {"code","message","result"} with the
 * keys each caller in the app reads (shared/notes/api.md).
 */
package com.draranix.pssc.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressWarnings("unchecked")
final class Shop {
    static final String IMG = "http://images.shop.example/";
    private static final long HOUR = 3600L * 1000;

    private final Map<String, Object> home, catalogue, areas;
    private final List<Map<String, Object>> categories, goods, promotions, users;
    private final Map<String, Map<String, Object>> regions = new LinkedHashMap<>();
    private final List<Map<String, Object>> invoices = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, String> merges = new HashMap<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private int nextId = 10001;
    private final List<Object> hotKeywords;
    private final long started = System.currentTimeMillis();
    private final Map<String, List<Line>> carts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(), captchas = new HashMap<>();
    private String lastCaptcha;
    private final Random random = new SecureRandom();
    private int nextRec = 1;

    /** One cart row. */
    static final class Line {
        String rec, gid, prom;
        int num;
        boolean gift;
    }

    private Shop(Map<String, Object> catalogue, Map<String, Object> home, Map<String, Object> users, Map<String, Object> areas) {
        this.home = home;
        this.catalogue = catalogue;
        this.areas = areas;
        categories = (List<Map<String, Object>>) catalogue.get("categories");
        goods = (List<Map<String, Object>>) catalogue.get("goods");
        promotions = (List<Map<String, Object>>) catalogue.get("promotions");
        hotKeywords = (List<Object>) catalogue.get("hotKeywords");
        this.users = (List<Map<String, Object>>) users.get("users");
        for (Map<String, Object> pv : (List<Map<String, Object>>) areas.get("provinces")) {
            regions.put(s(pv, "id"), o("RegionId", s(pv, "id"), "RegionName", s(pv, "name"), "RegionType", "1", "ParentId", "1", "freight", pv.get("freight")));
            for (Map<String, Object> c : (List<Map<String, Object>>) pv.get("cities")) {
                regions.put(s(c, "id"), o("RegionId", s(c, "id"), "RegionName", s(c, "name"), "RegionType", "2", "ParentId", s(pv, "id")));
                for (Map<String, Object> d : (List<Map<String, Object>>) c.get("districts"))
                    regions.put(s(d, "id"), o("RegionId", s(d, "id"), "RegionName", s(d, "name"), "RegionType", "3", "ParentId", s(c, "id")));
            }
        }
    }

    static Shop load(File dir) throws IOException {
        return new Shop(read(new File(dir, "catalogue.json")), read(new File(dir, "home.json")), read(new File(dir, "users.json")),
                read(new File(dir, "areas.json")));
    }

    private static Map<String, Object> read(File f) throws IOException {
        return (Map<String, Object>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    // ---- envelope and little helpers ------------------------------------------------------------

    static Map<String, Object> ok(Object result) { return o("code", 0, "message", "成功", "result", result); }

    static Map<String, Object> fail(int code, String message) { return o("code", code, "message", message, "result", ""); }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String s(Map<String, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static double money(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String price(double d) { return String.format("%.2f", d); }

    private static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    /** A time(ms) text as the epoch seconds the app reads ("0" when it is none). */
    private static String epoch(String time) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000);
        } catch (java.text.ParseException e) {
            return "0";
        }
    }

    /** A page of a list: PageIndex from "index"/"PageIndex" (1-based), PageSize from "pagesize"/"PageSize". */
    static Map<String, Object> page(List<?> all, Map<String, String> p, String listKey) {
        int size = Math.max(1, num(p.containsKey("pagesize") ? p.get("pagesize") : s(p, "PageSize"), 10));
        int index = Math.max(1, num(p.containsKey("index") ? p.get("index") : s(p, "PageIndex"), 1));
        int pages = (all.size() + size - 1) / size;
        int from = Math.min(all.size(), (index - 1) * size);
        return o("TotalCount", all.size(), "PageSize", size, "PageIndex", index, "TotalPage", pages,
                "IsNextPage", index < pages ? "1" : "0", "IsPreviousPage", index > 1 ? "1" : "0",
                listKey, new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
    }

    // ---- codes read by the tests ----------------------------------------------------------------

    synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    synchronized String lastCaptcha() { return lastCaptcha; }

    synchronized void setVersion(int version, int impose) {
        ((Map<String, Object>) home.get("version")).put("serverVersion", (long) version);
        ((Map<String, Object>) home.get("version")).put("impose", (long) impose);
    }

    /** Common/GetAndroidAppVersion: the newest release up to the server's version, its notes, and the size of the package served for it. */
    private Map<String, Object> version() {
        Map<String, Object> v = (Map<String, Object>) home.get("version"), release = release();
        return o("serverVersion", num(s(v, "serverVersion"), 0), "serverVersionName", s(release, "name"), "updateUrl", s(v, "updateUrl"),
                "serverFile", s(v, "serverFile"), "serverContent", "发现新版本 V" + s(release, "name") + "\n" + s(release, "notes"),
                "impose", num(s(v, "impose"), 0), "filesize", apk(release).length);
    }

    private Map<String, Object> release() {
        Map<String, Object> v = (Map<String, Object>) home.get("version"), release = o();
        for (Map<String, Object> r : Shop.<Map<String, Object>>list(v, "releases")) if (num(s(r, "code"), 0) <= num(s(v, "serverVersion"), 0)) release = r;
        return release;
    }

    /** The package of a release: a zip holding its version code and name. */
    private static byte[] apk(Map<String, Object> release) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
            zip.putNextEntry(new java.util.zip.ZipEntry("version.properties"));
            zip.write(("versionCode=" + s(release, "code") + "\nversionName=" + s(release, "name") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The package at updateUrl/serverFile (UpdateService downloads it there), else null. */
    synchronized byte[] download(String url) {
        Map<String, Object> v = (Map<String, Object>) home.get("version");
        String at = (s(v, "updateUrl") + "/" + s(v, "serverFile")).replaceAll("(?<!:)/+", "/");
        return url.replaceAll("(?<!:)/+", "/").equals(at) ? apk(release()) : null;
    }

    /** Common/GetVerify: a new 4-digit captcha for this device (the image itself is a plain PNG). */
    synchronized void newCaptcha(Map<String, String> p) {
        lastCaptcha = String.format("%04d", random.nextInt(10000));
        captchas.put(s(p, "device_number"), lastCaptcha);
        System.out.println("[stand-in] captcha for device '" + s(p, "device_number") + "': " + lastCaptcha);
    }

    private boolean captchaOk(Map<String, String> p) {
        String want = captchas.containsKey(s(p, "device_number")) ? captchas.get(s(p, "device_number")) : lastCaptcha;
        return want != null && want.equalsIgnoreCase(s(p, "verify").trim());
    }

    // ---- routing ----------------------------------------------------------------------------------

    synchronized Object call(String route, Map<String, String> p) {
        switch (route) {
            case "Common/GetCurrentTimestamp": return ok(System.currentTimeMillis() / 1000);
            case "Common/GetSessionCode": return ok(Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
            case "Common/GetAndroidAppVersion": return ok(version());
            case "Common/GetAdStartpagesInfo": return ok(Collections.singletonList(home.get("startAd")));
            case "Common/GetAdCouponInfo": return ok(Collections.singletonList(home.get("popupAd")));
            case "Common/GetAppStartPicture": return ok(home.get("splash"));
            case "Common/GetMoveNavigation": return ok(home.get("navigation"));
            case "BBS/GetSectionList": return ok(home.get("sections"));
            case "Common/GetServiceParam": return ok(home.get("service"));
            case "Common/GetSearchNavigation": return ok(homePage());
            case "Common/GetShoppingGuide": return ok(shoppingGuide());
            case "Common/CheckVerify": return captchaOk(p) ? ok(o("Message", "验证成功")) : fail(-1, "验证码错误");
            case "User/login": return login(p);
            case "User/getUserInfo": return userInfo(p);
            case "User/isRegister": return userByPhone(s(p, "name")) != null ? ok(o("Message", "已注册")) : fail(-1, "未注册");
            case "User/SendVerifyCode": return sendSms(p);
            case "User/VerifyMsgCode": return smsOk(p.get("mobile"), p.get("code")) ? ok(o("Message", "验证成功")) : fail(-1, "短信验证码错误");
            case "User/register": return register(p);
            case "User/ResetPassword": return resetPassword(p);
            case "User/bonusNumber": return bonusNumber(p);
            case "User/bonusRead": return bonusRead(p);
            case "User/AddCollectGoods": return collect(p, true);
            case "User/DelCollectGoods": return collect(p, false);
            case "User/GetCollectGoods": return favourites(p);
            case "Goods/GetGoodsList": return ok(goodsList(p));
            case "Goods/GetGoodsInfo": return goodsInfo(p);
            case "Goods/GetHotKeyword": return hotKeywords();
            case "Cart/GetCartNumber": return cartNumber(p);
            case "Cart/GetCartInfoNew": return ok(cartInfo(p));
            case "Cart/AddCart": return addCart(p);
            case "Cart/AlterCart": return alterCart(p);
            case "Cart/DelCart": return delCart(p);
            case "Order/GetPayList": return payList(p);
            case "Order/OrderCheckoutNew": return checkout(p);
            case "Order/SubmitOrder": return submitOrder(p);
            case "Order/GetOrderList": return orderList(p);
            case "Order/GetOrderInfo": return orderInfo(p);
            case "Order/CancelOrder": return orderStep(p, "12", "0", "订单已取消");
            case "Order/ConfirmReceipt": return orderStep(p, "45", "6", "已确认收货");
            case "Order/DeleteOrder": return orderStep(p, "06", "x", "订单已删除");
            case "Order/BuyAgain": return buyAgain(p);
            case "Order/changeOrderPay": return changePay(p);
            case "Order/GetExpressInfo": return express(p);
            case "Order/GetOrderInvoice": return orderInvoice(p);
            case "Order/SubmitOrderInvoice": return submitInvoice(p);
            case "Order/GetAvailableBonusList": return availableBonusList(p);
            case "Order/GetAvailableBonus": return availableBonus(p);
            case "Order/BonusSubmitOrder": return bonusSubmit(p);
            case "Order/GetCardMoney": return cardMoney(p);
            case "Pay/GetAliPayParam": return aliPayParam(p);
            case "Pay/SyncAliSignParam": return aliSync(p);
            case "Pay/GetWxPayParam": return wxPayParam(p);
            case "Order/GetUnionpayTn": return unionTn(p);
            case "Pay/GetBankPayParam": return bankPay(p);
            case "User/GetAddressList": return addressList(p);
            case "User/GetAddressInfo": return addressInfo(p);
            case "User/ModifyAddress": return modifyAddress(p);
            case "User/DelAddress": return delAddress(p);
            case "User/SetDefaultAddress": return setDefaultAddress(p);
            case "Common/GetCityList": return cityList();
            case "User/UpdateUserInfo": return updateUser(p);
            case "BBS/UpdateSex": return updateUser(p);
            case "User/UpdateUsername": return updateUsername(p);
            case "User/ModifyMobile": return modifyMobile(p);
            case "User/SetPassword": return setPassword(p, false);
            case "User/ModifyPassword": return setPassword(p, true);
            case "User/BindingMoblie": return bindMobile(p);
            case "User/MergeUser": return mergeUser(p);
            case "User/LoginByThirdUser": return thirdLogin(p);
            case "User/GetMyBonusList": return myBonusList(p);
            case "User/GetMyCashCardList": return myCardList(p);
            case "User/BindCashCard": return bindCard(p);
            case "User/getMsgList": return msgList(p);
            case "User/setMsgRead": return msgRead(p);
            case "User/AddFeedBack": return addFeedback(p);
            case "User/GetUserBonus": return claimBonus(p, s(p, "id"));
            case "User/ReceiveMoveBouns": return claimBonus(p, s(p, "typeid"));
            case "Activity/getInvitationExtend": return invitation();
            case "Activity/GetWineUseCode": return wineCode(p);
            case "Activity/GetPointMallGoodsList": return pointMall();
            case "Activity/ExchangeGift": return exchangeGift(p);
            case "Activity/promotionExchange": return promotionExchange(p);
            case "Activity/GetActivityInfo": return activityInfo(p);
            case "Goods/GetPromGoodsList": return promGoodsList(p);
            case "Goods/GetGoodsCommentList": return commentList(p);
            case "Common/GetCategoryList1": return categoryList();
            case "BBS/GetTopPostsList": return topPosts(p);
            case "BBS/GetTopicList": return topicList(p);
            case "BBS/GetReplyList": return replyList(p);
            case "BBS/GetFloorReplyList": return floorList(p);
            case "BBS/ReplyTopoic": return reply(p);
            case "BBS/UpdateTopicPraise": return praise(p);
            case "BBS/SetReplyRead": return replyRead(p);
            case "BBS/ReleaseTopic": return release(p);
            case "BBS/GetMyTopicList": return myTopics(p);
            case "BBS/GetMyReplyList": return repliesToMe(p);
            case "User/Registration": return signIn(p);
            case "User/GetRegistrationList": return signIns(p);
            case "User/Lottery": return lottery(p);
            case "Activity/VerificationLottery": return lotteryTickets(p);
            case "Activity/ReceiveLottery": return receiveTicket(p);
            case "User/GetMyMergeBonusList": return mergeBonusList(p);
            case "User/MergeBonus": return mergeBonus(p);
            case "Activity/GetRedemptionGoodsList": return redemptionGoods(p);
            case "Common/GetWineCategotyList": return wineCategories();
            case "Activity/GetActivityList": return activityList(p);
            case "Special/GetActivityInfo": return special(p);
            case "Special/GetActivityList": return specialList(p);
            case "Special/GetGoodsInfo": return specialGoods(p);
            case "Special/GetGoodsCommentList": return specialComments(p, s(p, "act_id"), s(p, "gid"), "");
            case "Special/GetFloorCommentList": return specialComments(p, null, null, s(p, "floor_id"));
            case "Special/PostComment": return specialComment(p);
            case "Special/GoodsPraise": return specialPraise(p);
            case "Common/Imageseach": return imageSearch(p);
            case "Common/GetImageseachInfo": return imageSearchInfo(p);
            case "Common/GetImageseachGoodswant": return imageSearchWant(p);
            default:
                System.out.println("[stand-in] no such endpoint: " + route);
                return fail(-1, "接口不存在: " + route);
        }
    }

    // ---- users ------------------------------------------------------------------------------------

    private Map<String, Object> user(String uid) {
        for (Map<String, Object> u : users) if (s(u, "User_id").equals(uid)) return u;
        return null;
    }

    private Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : users) if (!phone.isEmpty() && s(u, "Mobile_phone").equals(phone)) return u;
        return null;
    }

    private Object login(Map<String, String> p) {
        String name = s(p, "username");
        for (Map<String, Object> u : users) {
            if ((name.equals(s(u, "Mobile_phone")) || name.equals(s(u, "User_name"))) && !name.isEmpty()) {
                return s(u, "password").equals(s(p, "password")) ? ok(o("Message", s(u, "User_id"))) : fail(-1, "用户名或密码错误");
            }
        }
        return fail(-1, "用户名或密码错误");
    }

    private Object userInfo(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        if (!s(p, "session_id").isEmpty()) mergeCart("s" + p.get("session_id"), "u" + s(u, "User_id"));
        int unreadMsgs = 0, coupons = 0;
        for (Map<String, Object> m : Shop.<Map<String, Object>>list(u, "messages")) if (!"1".equals(s(m, "Is_read"))) unreadMsgs++;
        for (Map<String, Object> c : Shop.<Map<String, Object>>list(u, "coupons")) if ("0".equals(s(c, "Status"))) coupons++;
        String phone = s(u, "Mobile_phone");
        String show = !s(u, "User_name").isEmpty() ? s(u, "User_name") : phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        Map<String, Object> r = o("User_name", s(u, "User_name"), "Mobile_phone", phone, "Email", s(u, "Email"),
                "Rank_name", s(u, "Rank_name"), "Rank_points", s(u, "Rank_points"), "Pay_points", s(u, "Pay_points"),
                "Sex", s(u, "Sex"), "Address_id", s(u, "Address_id"), "user_level_icon", IMG + "rank/" + s(u, "User_rank") + ".png",
                "Is_validated", s(u, "Is_validated"), "Is_thirduser", s(u, "Is_thirduser"), "Birthday", s(u, "Birthday"),
                "showName", show, "is_gift", num(s(u, "is_gift"), 0), "mes_num", unreadMsgs, "bonus_num", coupons,
                "collect_num", list(u, "favorites").size(), "pay_num", orderCount(u, "2"), "ship_num", orderCount(u, "13"), "deli_num", orderCount(u, "45"),
                "cash_num", list(u, "cards").size());
        r.putAll(o("birthday_h5", memberPage(u, "birthday"), "upgrade_h5", memberPage(u, "upgrade"),
                "code_img", IMG + "user/code.png", "upgrade_img", IMG + "user/upgrade.png", "birthday_img", IMG + "user/birthday.png",
                "points_img", IMG + "user/points.png", "grade_h5", memberPage(u, "grade"),
                "Is_SetPassword", s(u, "Is_SetPassword"), "Birthday_validated", s(u, "Birthday_validated"), "User_rank", s(u, "User_rank")));
        return ok(r);
    }

    /** A member H5 page of this user's rank; b=app makes WebPromotionActivity append the uid and its sign, as for the shop's other H5 pages. */
    private static String memberPage(Map<String, Object> u, String page) {
        return "http://m.shop.example/user/" + page + ".html?rank=" + s(u, "User_rank") + "&b=app";
    }

    private static <T> List<T> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v == null) m.put(key, v = new ArrayList<Object>());
        return (List<T>) v;
    }

    private Object sendSms(Map<String, String> p) {
        String phone = s(p, "mobile");
        if (!phone.matches("1\\d{10}")) return fail(-1, "手机号码格式不正确");
        if (p.containsKey("verify") && !captchaOk(p)) return fail(-1, "图形验证码错误");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in] SMS to " + phone + ": " + code);
        return ok(o("Message", "验证码已发送", "Code", 0));
    }

    private boolean smsOk(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    private Object register(Map<String, String> p) {
        String phone = s(p, "username");
        if (userByPhone(phone) != null) return fail(-1, "该手机号已注册");
        if (!smsOk(phone, p.get("code"))) return fail(-1, "短信验证码错误");
        if (s(p, "password").length() < 6) return fail(-1, "密码至少6位");
        int id = newUserId();
        users.add(o("User_id", String.valueOf(id), "User_name", "", "password", p.get("password"), "Mobile_phone", phone,
                "Email", "", "Sex", "0", "Birthday", "", "Rank_name", "普通会员", "User_rank", "1", "Rank_points", "0",
                "Pay_points", "0", "Is_validated", "1", "Is_thirduser", "0", "Is_SetPassword", "1", "Address_id", "0",
                "Birthday_validated", "0", "is_gift", 1L));
        smsCodes.remove(phone);
        return ok(o("Message", String.valueOf(id)));
    }

    private Object resetPassword(Map<String, String> p) {
        Map<String, Object> u = userByPhone(s(p, "mobile"));
        if (u == null) return fail(-1, "该手机号未注册");
        if (!smsOk(s(p, "mobile"), p.get("verify"))) return fail(-1, "短信验证码错误");
        if (s(p, "pwd").length() < 6) return fail(-1, "密码至少6位");
        u.put("password", p.get("pwd"));
        smsCodes.remove(s(p, "mobile"));
        return ok(o("Message", "密码已重置"));
    }

    /** Red dot on the bottom bar: 1 while the user has a coupon not yet looked at. */
    private Object bonusNumber(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        int unseen = 0;
        for (Map<String, Object> c : Shop.<Map<String, Object>>list(u, "coupons")) if (Boolean.FALSE.equals(c.get("seen")) && "0".equals(s(c, "Status"))) unseen++;
        return ok(o("bool", unseen > 0 ? 1 : 0, "number", unseen));
    }

    private Object bonusRead(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        for (Map<String, Object> c : Shop.<Map<String, Object>>list(u, "coupons")) c.put("seen", Boolean.TRUE);
        return ok(o("Message", "成功"));
    }

    private Object collect(Map<String, String> p, boolean add) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Object> fav = list(u, "favorites");
        for (String gid : s(p, "gid").split(",")) {
            if (goodsById(gid.trim()) == null) continue;
            fav.remove(gid.trim());
            if (add) fav.add(0, gid.trim());
        }
        return ok(o("Message", add ? "收藏成功" : "已取消收藏"));
    }

    private Object favourites(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Object> rows = new ArrayList<>();
        for (Object gid : list(u, "favorites")) {
            Map<String, Object> g = goodsById((String) gid);
            rows.add(o("Goods_name", s(g, "name"), "Size180_180", IMG + "goods/" + gid + ".png", "Goods_id", gid,
                    "Shop_price", s(g, "price"), "price", price(currentPrice(g, null)), "SellingPoint", s(g, "point"),
                    "stock", s(g, "stock"), "Add_time", "", "Is_alone_sale", "1", "Is_group_goods", "0",
                    "Is_on_sale", "1", "SupplyMode", "", "Is_HaiTao", String.valueOf(num(s(g, "haitao"), 0))));
        }
        return ok(page(rows, p, "List"));
    }

    // ---- catalogue --------------------------------------------------------------------------------

    private Map<String, Object> goodsById(String id) {
        for (Map<String, Object> g : goods) if (s(g, "id").equals(id)) return g;
        return null;
    }

    private Map<String, Object> promotion(String idOrCode) {
        for (Map<String, Object> pr : promotions) if (s(pr, "id").equals(idOrCode) || s(pr, "code").equals(idOrCode)) return pr;
        return null;
    }

    private long promoStart(Map<String, Object> pr) { return started - (long) (((Number) pr.get("startedHoursAgo")).doubleValue() * HOUR); }

    private long promoEnd(Map<String, Object> pr) { return started + (long) (((Number) pr.get("hoursLeft")).doubleValue() * HOUR); }

    private boolean active(Map<String, Object> pr) {
        long now = System.currentTimeMillis();
        return pr != null && promoStart(pr) <= now && now < promoEnd(pr);
    }

    /** The running promotion that prices this goods: the one named, else any active one holding it. */
    private Map<String, Object> promotionFor(Map<String, Object> g, String promCode) {
        if (promCode != null && !promCode.isEmpty()) {
            Map<String, Object> pr = promotion(promCode);
            return active(pr) && ((Map<String, Object>) pr.get("prices")).containsKey(s(g, "id")) ? pr : null;
        }
        for (Map<String, Object> pr : promotions) if (active(pr) && ((Map<String, Object>) pr.get("prices")).containsKey(s(g, "id"))) return pr;
        return null;
    }

    private double currentPrice(Map<String, Object> g, String promCode) {
        Map<String, Object> pr = promotionFor(g, promCode);
        return money(pr != null ? s((Map<String, Object>) pr.get("prices"), s(g, "id")) : s(g, "price"));
    }

    private static int goodsType(Map<String, Object> g) { return num(s(g, "cat"), 0); }

    private Map<String, Object> pic(Map<String, Object> g) {
        Map<String, Object> pr = promotionFor(g, null);
        return o("contype", 2, "goods_id", s(g, "id"), "goods_name", s(g, "name"), "move_img", IMG + "goods/" + s(g, "id") + ".png",
                "picture", IMG + "goods/" + s(g, "id") + ".png", "shop_price", s(g, "price"), "promote_price", price(currentPrice(g, null)),
                "links", s(g, "id"), "urltype", 3, "name", s(g, "name"), "sellered", s(g, "sold"), "sellingpoint", s(g, "point"),
                "yxnum", s(g, "stock"), "promid", pr == null ? "" : s(pr, "id"), "promcode", pr == null ? "" : s(pr, "code"));
    }

    private Object homePage() {
        Map<String, Object> r = o("banner", home.get("banner"), "column", home.get("column"));
        Map<String, Object> flash = promotion(s(home, "flashSale"));
        if (active(flash)) {
            List<Object> items = new ArrayList<>();
            for (String gid : ((Map<String, Object>) flash.get("prices")).keySet()) {
                Map<String, Object> pic = pic(goodsById(gid));
                pic.put("promote_price", s((Map<String, Object>) flash.get("prices"), gid));
                items.add(pic);
            }
            r.put("promotion", Collections.singletonList(o("list", items, "begintime", time(promoStart(flash)), "count", items.size(),
                    "endtime", time(promoEnd(flash)), "promcode", s(flash, "code"), "promname", s(flash, "name"),
                    "promid", s(flash, "id"), "currenttime", System.currentTimeMillis() / 1000)));
        }
        List<Object> floors = new ArrayList<>();
        for (Map<String, Object> f : (List<Map<String, Object>>) home.get("floors")) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> row : (List<Map<String, Object>>) f.get("rows")) {
                List<Object> pics = new ArrayList<>();
                if (row.containsKey("goods")) for (Object gid : (List<Object>) row.get("goods")) pics.add(pic(goodsById((String) gid)));
                else pics.addAll((List<Object>) row.get("pics"));
                rows.add(o("contype", row.get("contype"), "list", pics));
            }
            floors.add(o("floorname", s(f, "floorname"), "list", rows));
        }
        r.put("floor", floors);
        List<Object> recommend = new ArrayList<>();
        for (Map<String, Object> c : categories) {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> g : goods) {
                if (!Boolean.TRUE.equals(g.get("recommend")) || !s(g, "cat").equals(s(c, "id"))) continue;
                items.add(recommendItem(g, items.size() + 1));
            }
            recommend.add(o("goodstype", num(s(c, "id"), 0), "list", items));
        }
        r.put("recommend", recommend);
        r.put("Floor_names", s(home, "Floor_names"));
        return r;
    }

    private Map<String, Object> recommendItem(Map<String, Object> g, int sort) {
        Map<String, Object> pr = promotionFor(g, null);
        return o("goods_id", s(g, "id"), "goods_name", s(g, "name"), "move_img", IMG + "goods/" + s(g, "id") + ".png",
                "shop_price", s(g, "price"), "promote_price", price(currentPrice(g, null)), "sellered", s(g, "sold"),
                "sellingpoint", s(g, "point"), "sort", sort, "yxnum", num(s(g, "stock"), 0), "isabuy", 0,
                "isaward", 0, "isbook", 0, "ishot", num(s(g, "ishot"), 0), "isnew", num(s(g, "isnew"), 0),
                "ispromote", pr == null ? 0 : 1, "promid", pr == null ? "" : s(pr, "id"), "promcode", pr == null ? "" : s(pr, "code"));
    }

    private Object shoppingGuide() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : categories) {
            List<Object> labels = new ArrayList<>();
            for (Map<String, Object> grp : (List<Map<String, Object>>) c.get("groups")) {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> it : (List<Map<String, Object>>) grp.get("items")) {
                    List<Object> tags = new ArrayList<>();
                    for (Map.Entry<String, Object> t : ((Map<String, Object>) it.get("tags")).entrySet()) tags.add(o("key", t.getKey(), "value", t.getValue()));
                    items.add(o("name", s(it, "name"), "picture", s(it, "picture"), "links", "", "urltype", 4, "tag_goods_list", tags));
                }
                labels.add(o("Group_name", s(grp, "name"), "Group_style", s(grp, "style"), "Name_display", s(grp, "display"), "Group_list", items));
            }
            Map<String, Object> ad = (Map<String, Object>) c.get("ad");
            out.add(o("Cate_id", s(c, "id"), "AD_id", s(c, "adId"), "Cate_name", s(c, "name"),
                    "Ad_info", ad == null ? new ArrayList<Object>() : Collections.singletonList(o("name", s(ad, "name"), "picture", s(ad, "picture"),
                            "links", s(ad, "links"), "urltype", ad.get("urltype"), "tag_goods_list", new ArrayList<Object>())),
                    "Laber_list", labels));
        }
        return out;
    }

    private Object hotKeywords() {
        List<Object> out = new ArrayList<>();
        for (Object k : hotKeywords) out.add(o("KeyWord", k));
        return ok(out);
    }

    /** Goods/GetGoodsList: filter by keyword, cat, price range, promotion, type; sort by ordermode; page. */
    private Object goodsList(Map<String, String> p) {
        List<Map<String, Object>> found = new ArrayList<>();
        double min = p.containsKey("minprice") && !p.get("minprice").isEmpty() ? money(p.get("minprice")) : -1;
        double max = p.containsKey("maxprice") && !p.get("maxprice").isEmpty() ? money(p.get("maxprice")) : Double.MAX_VALUE;
        Map<String, Object> pr = s(p, "promcode").isEmpty() ? null : promotion(p.get("promcode"));
        for (Map<String, Object> g : goods) {
            String kw = s(p, "keyword").trim();
            String text = s(g, "name") + s(g, "point") + s(g, "origin") + s(g, "area");
            if (!kw.isEmpty() && !text.contains(kw)) continue;
            if (!s(p, "cat").isEmpty() && !"0".equals(p.get("cat")) && !s(g, "cat").equals(p.get("cat"))) continue;
            if (!s(p, "goods_type").isEmpty() && !s(g, "cat").equals(p.get("goods_type"))) continue;
            if (pr != null && !((Map<String, Object>) pr.get("prices")).containsKey(s(g, "id"))) continue;
            if (!s(p, "bonus").isEmpty() && !("," + p.get("bonus") + ",").contains("," + s(g, "id") + ",")) continue;
            if (!attrsMatch(g, s(p, "attrs"))) continue;
            double price = currentPrice(g, null);
            if (price < min || price > max) continue;
            found.add(g);
        }
        final String mode = s(p, "ordermode");
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                switch (mode) {
                    case "1": return Double.compare(currentPrice(b, null), currentPrice(a, null));
                    case "2": return Double.compare(currentPrice(a, null), currentPrice(b, null));
                    case "3": return num(s(b, "added"), 0) - num(s(a, "added"), 0);
                    case "5": return num(s(b, "sold"), 0) - num(s(a, "sold"), 0);
                    default: return num(s(b, "clicks"), 0) - num(s(a, "clicks"), 0);
                }
            }
        });
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> g : found) {
            Map<String, Object> gp = promotionFor(g, null);
            rows.add(o("Goods_name", s(g, "name"), "Goods_list_img", "goods/" + s(g, "id") + ".png", "Goods_id", s(g, "id"),
                    "Shop_price", s(g, "price"), "Price", price(currentPrice(g, null)), "PromCode", gp == null ? "" : s(gp, "code"),
                    "Is_book", "0", "SellingPoint", s(g, "point"), "Goods_number", s(g, "stock"), "Is_HaiTao", String.valueOf(num(s(g, "haitao"), 0))));
        }
        return o("productlist", page(rows, p, "list"));
    }

    private Object goodsInfo(Map<String, String> p) {
        Map<String, Object> g = goodsById(s(p, "gid"));
        if (g == null) return fail(-1, "商品不存在或已下架");
        Map<String, Object> pr = promotionFor(g, p.get("promcode"));
        Map<String, Object> grades = (Map<String, Object>) g.get("grades");
        int count = 0, points = 0;
        for (Map.Entry<String, Object> e : grades.entrySet()) {
            count += ((Number) e.getValue()).intValue();
            points += num(e.getKey(), 0) * ((Number) e.getValue()).intValue();
        }
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> r = o("gallery", Collections.singletonList(o("C384_384", "goods/" + s(g, "id") + "_384.png")),
                "StockTotal", s(g, "stock"), "PromPrice", price(currentPrice(g, p.get("promcode"))),
                "goods", o("Size180_180", "goods/" + s(g, "id") + ".png", "Shop_price", s(g, "price"), "SellingPoint", s(g, "point"),
                        "Goods_name", s(g, "name"), "promtype", pr == null ? 0 : 1, "BeUsedBonus", s(g, "bonus"), "Sellered", s(g, "sold"),
                        "Is_HaiTao", num(s(g, "haitao"), 0), "Is_book", 0, "Promote_start_date", pr == null ? 0 : promoStart(pr) / 1000,
                        "Promote_end_date", pr == null ? 0 : promoEnd(pr) / 1000, "Promote_now_date", now),
                "Origin", s(g, "origin"), "OriginArea", s(g, "area"), "grade5", String.valueOf(grades.containsKey("5") ? grades.get("5") : 0),
                "gradecount", String.valueOf(count), "gradescore", count == 0 ? "0" : String.format("%.1f", points / (double) count),
                "grade", o("4", o("Total", String.valueOf(grades.containsKey("4") ? grades.get("4") : 0)),
                        "5", o("Total", String.valueOf(grades.containsKey("5") ? grades.get("5") : 0))),
                "attr", g.get("attrs"),
                "ServiceNote", Collections.singletonList(o("title", "正品保障", "mark", "正", "note", "本商城所售商品均为正品")));
        Map<String, Object> u = user(s(p, "uid"));
        if (u != null) r.put("PHP", o("isCollected", list(u, "favorites").contains(s(g, "id")) ? "1" : "0"));
        Map<String, Object> act = activityFor(s(g, "id"));
        if (act != null) r.put("prom_list", promList(act, s(act, "code")));
        return ok(r);
    }

    /** The running activity (a promotion with a class: hg 换购, zp 满赠, lj 立减) this goods takes part in, or null. */
    private Map<String, Object> activityFor(String gid) {
        for (Map<String, Object> pr : promotions) if (active(pr) && pr.containsKey("class") && list(pr, "goods").contains(gid)) return pr;
        return null;
    }

    /** PromListBean: the promotion's rule under its class (CartAdapter and GoodsDetailView read PromId, PromMinprice and the gifts there). */
    private Map<String, Object> promList(Map<String, Object> pr, String key) {
        List<Object> gifts = new ArrayList<>();
        Map<String, Object> giftPrices = pr.get("gifts") == null ? o() : (Map<String, Object>) pr.get("gifts");
        for (Map.Entry<String, Object> e : giftPrices.entrySet()) {
            Map<String, Object> g = goodsById(e.getKey());
            gifts.add(o("Goods_id", e.getKey(), "Goods_name", s(g, "name"), "Goods_price", s(g, "price"), "Goods_number", "1",
                    "GiftType", money(s(giftPrices, e.getKey())) == 0 ? "1" : "0", "Size180_180", IMG + "goods/" + e.getKey() + ".png",
                    "Size270_270", IMG + "goods/" + e.getKey() + "_270.png", "Gift_price", money(s(giftPrices, e.getKey()))));
        }
        Map<String, Object> rule = o("GPromCode", s(pr, "code"), "PromName", s(pr, "name"), "PromCode", s(pr, "code"), "PromId", s(pr, "id"),
                "PromType", s(pr, "class"), "PromMinprice", d(pr, "min"), "GPromExplain", s(pr, "name"), "PromNameRule", s(pr, "name"), "PromGoods", gifts);
        Map<String, Object> r = o("prom_name", s(pr, "name"), "prom_key", key, "prom_title", s(pr, "title"));
        for (String c : new String[] {"zp", "lj", "zk", "hg"}) r.put(c + "_prom_class", c.equals(s(pr, "class")) ? Collections.singletonList(rule) : new ArrayList<Object>());
        return r;
    }

    // ---- carts ------------------------------------------------------------------------------------

    /** A signed-in user's cart is keyed by uid, a guest's by session_id. */
    private List<Line> cart(Map<String, String> p) {
        String uid = s(p, "uid");
        String key = !uid.isEmpty() && !"0".equals(uid) && user(uid) != null ? "u" + uid : "s" + s(p, "session_id");
        List<Line> c = carts.get(key);
        if (c == null) carts.put(key, c = new ArrayList<>());
        return c;
    }

    private void mergeCart(String from, String to) {
        List<Line> guest = carts.remove(from);
        if (guest == null) return;
        List<Line> mine = carts.get(to);
        if (mine == null) carts.put(to, mine = new ArrayList<>());
        for (Line l : guest) {
            Line same = null;
            for (Line m : mine) if (m.gid.equals(l.gid) && m.prom.equals(l.prom) && m.gift == l.gift) same = m;
            if (same != null) same.num += l.num;
            else mine.add(l);
        }
    }

    private Object cartNumber(Map<String, String> p) {
        int n = 0;
        for (Line l : cart(p)) n += l.num;
        return ok(o("number", n == 0 ? "" : String.valueOf(n)));
    }

    private Object addCart(Map<String, String> p) {
        Map<String, Object> g = goodsById(s(p, "gid"));
        if (g == null) return fail(-1, "商品不存在或已下架");
        int n = num(s(p, "num"), 1);
        if (n < 1) return fail(-1, "购买数量至少一件！");
        Map<String, Object> pr = promotionFor(g, p.get("promcode"));
        String prom = pr == null ? "" : s(pr, "code");
        List<Line> c = cart(p);
        Line line = null;
        for (Line l : c) if (l.gid.equals(s(g, "id")) && l.prom.equals(prom) && !l.gift) line = l;
        int have = line == null ? 0 : line.num;
        if (have + n > num(s(g, "stock"), 0)) return fail(-1, "商品库存不足！");
        if (line == null) {
            line = new Line();
            line.rec = String.valueOf(nextRec++);
            line.gid = s(g, "id");
            line.prom = prom;
            c.add(line);
        }
        line.num += n;
        int total = 0;
        for (Line l : c) total += l.num;
        return ok(o("Message", "加入购物车成功", "rec_id", line.rec, "number", total));
    }

    private Line line(List<Line> c, String rec) {
        for (Line l : c) if (l.rec.equals(rec)) return l;
        return null;
    }

    private Object alterCart(Map<String, String> p) {
        Line l = line(cart(p), s(p, "cid"));
        if (l == null) return fail(-1, "购物车中没有该商品");
        int n = num(s(p, "num"), 0);
        if (n < 1) return fail(-1, "购买数量至少一件！");
        if (n > num(s(goodsById(l.gid), "stock"), 0)) return fail(-1, "商品库存不足！");
        l.num = n;
        return ok(o("Message", "修改成功"));
    }

    private Object delCart(Map<String, String> p) {
        List<Line> c = cart(p);
        int removed = 0;
        for (String rec : s(p, "cid").split(",")) {
            Line l = line(c, rec.trim());
            if (l != null && c.remove(l)) removed++;
        }
        if (removed == 0) {
            Map<String, Object> r = fail(-1, "删除商品操作失败！");
            r.put("Message", "删除商品操作失败！");
            return r;
        }
        return ok(o("Message", "商品已删除！"));
    }

    /**
     * Order/GetPayList. From the cart (rec_ids): null when cross-border and other goods are checked
     * together (they must be paid apart); cross-border goods can't be paid on delivery (pay_id 5).
     * For an order (orderid): its amount under each payment, its current one marked under "".
     */
    private Object payList(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        if (p.containsKey("orderid")) {
            Map<String, Object> od = order(u, s(p, "orderid"));
            return od == null ? fail(-1, "订单不存在") : ok(payments(gids(od), od));
        }
        List<String> gids = new ArrayList<>();
        for (Line l : selected(cart(p), s(p, "rec_ids"))) gids.add(l.gid);
        return ok(payments(gids, null));
    }

    private Map<String, Object> cartGoods(Line l, String promKey) {
        Map<String, Object> g = goodsById(l.gid);
        Map<String, Object> pr = promotionFor(g, l.prom.isEmpty() ? "-" : l.prom);
        return o("Rec_id", l.rec, "Goods_type", 0, "Goods_id", l.gid, "Goods_sn", s(g, "sn"), "Goods_number", l.num,
                "Goods_name", s(g, "name"), "Goods_price", linePrice(l),
                "PricePromId", pr == null ? "" : s(pr, "id"), "Is_bind", "0", "Is_real", "1", "Is_gift", l.gift ? "1" : "0",
                "Activity_flag", l.gift && promotion(l.prom) != null ? s(promotion(l.prom), "class") : "",
                "Market_price", s(g, "market"), "Cat_id", s(g, "cat"), "Is_HaiTao", String.valueOf(num(s(g, "haitao"), 0)),
                "Is_book", "0", "Size180_180", IMG + "goods/" + l.gid + ".png", "Size270_270", IMG + "goods/" + l.gid + "_270.png",
                "PromName", pr == null ? "" : s(pr, "name"), "PromCode", pr == null ? "" : s(pr, "code"),
                "BeginTime", pr == null ? "" : time(promoStart(pr)), "EndTime", pr == null ? "" : time(promoEnd(pr)),
                "StockNumber", num(s(g, "stock"), 0), "Is_Usebonus", s(g, "bonus"), "Is_Usecashcard", s(g, "cashcard"),
                "prom_key", promKey, "Goods_show", 0);
    }

    /** Cart/GetCartInfoNew: goods grouped by part (own wine, beer, cross-border) and in it by activity (its own group, e.g. zy_502), sold-out goods apart, recommendations. */
    private Object cartInfo(Map<String, String> p) {
        List<Line> c = cart(p);
        double limit = money(s(home, "freeShipping"));
        Map<String, Object> r = o("cart_title", s(home, "cartTitle"), "message", "");
        String[][] parts = {{"ziying", "zy_0"}, {"pijiu", "pj_0"}, {"kuajing", "kj_0"}};
        List<Object> invalid = new ArrayList<>();
        for (String[] part : parts) {
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            groups.put(part[1], o("prom_name", "", "prom_key", part[1], "prom_title", "", "goods_show", "0", "goods_list", new ArrayList<Object>()));
            int count = 0;
            double sum = 0;
            for (Line l : c) {
                Map<String, Object> g = goodsById(l.gid);
                if (num(s(g, "stock"), 0) <= 0) {
                    if (part[0].equals("ziying")) invalid.add(cartGoods(l, ""));
                    continue;
                }
                if (!s(g, "part").equals(part[0])) continue;
                Map<String, Object> act = l.gift ? promotion(l.prom) : activityFor(l.gid); // an exchanged gift sits with its promotion's goods
                String key = act == null || !act.containsKey("class") ? part[1] : part[1].substring(0, 3) + s(act, "id");
                if (!groups.containsKey(key)) groups.put(key, o("prom_name", s(act, "name"), "prom_key", key, "prom_title", s(act, "title"), "goods_show", "0",
                        "prom_list", promList(act, key), "goods_list", new ArrayList<Object>()));
                Map<String, Object> row = cartGoods(l, key);
                list(groups.get(key), "goods_list").add(row);
                count += l.num;
                sum += l.num * (Double) row.get("Goods_price");
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> grp : groups.values()) if (!list(grp, "goods_list").isEmpty()) rows.add(grp);
            r.put(part[0], o("goods_number", count, "freight", limit,
                    "postagexp", sum >= limit ? "已满" + price(limit) + "元，免运费" : "还差" + price(limit - sum) + "元免运费", "list", rows));
        }
        r.put("shixiao", o("goods_list", invalid));
        List<Object> recs = new ArrayList<>();
        outer:
        for (Map<String, Object> g : goods) {
            if (!Boolean.TRUE.equals(g.get("recommend")) || num(s(g, "stock"), 0) <= 0) continue;
            for (Line l : c) if (l.gid.equals(s(g, "id"))) continue outer;
            Map<String, Object> pr = promotionFor(g, null);
            recs.add(o("goods_id", s(g, "id"), "goods_name", s(g, "name"), "move_img", IMG + "goods/" + s(g, "id") + ".png",
                    "goods_img", IMG + "goods/" + s(g, "id") + ".png", "Shop_price", s(g, "price"), "Promote_price", price(currentPrice(g, null)),
                    "Market_price", s(g, "market"), "SellingPoint", s(g, "point"), "Sellered", s(g, "sold"), "StockQty", s(g, "stock"),
                    "goods_type", s(g, "cat"), "PromId", pr == null ? "" : s(pr, "id"), "PromCode", pr == null ? "" : s(pr, "code"),
                    "Is_book", 0, "is_hot", num(s(g, "ishot"), 0), "is_new", num(s(g, "isnew"), 0), "Is_HaiTao", num(s(g, "haitao"), 0)));
        }
        r.put("recommend", o("PromId", "", "PromName", "为你推荐", "PromCode", "", "IsActive", "1", "list", recs));
        return r;
    }

    // ---- checkout and orders ----------------------------------------------------------------------

    /** CurrentStatus → CurrentStatusLang, Order_status, OrderStatusLang, Pay_status, PayStatusLang, Shipping_status, ShippingStatusLang. */
    private static final String[][] STATUS = {
            {"0", "已取消", "2", "已取消", "0", "未付款", "0", "未发货"},
            {"1", "待发货", "1", "已确认", "0", "货到付款", "0", "未发货"},
            {"2", "待付款", "0", "未确认", "0", "未付款", "0", "未发货"},
            {"3", "待发货", "1", "已确认", "2", "已付款", "0", "未发货"},
            {"4", "待收货", "1", "已确认", "2", "已付款", "1", "已发货"},
            {"5", "待收货", "1", "已确认", "2", "已付款", "1", "部分发货"},
            {"6", "已完成", "5", "已完成", "2", "已付款", "2", "已收货"}};

    private int orderCount(Map<String, Object> u, String statuses) {
        int n = 0;
        for (Map<String, Object> od : Shop.<Map<String, Object>>list(u, "orders")) if (statuses.contains(s(od, "status"))) n++;
        return n;
    }

    private double linePrice(Line l) { return l.gift ? giftPrice(l) : currentPrice(goodsById(l.gid), l.prom.isEmpty() ? "-" : l.prom); }

    /** A gift is free; one exchanged in a promotion (换购) costs its price there. */
    private double giftPrice(Line l) {
        Map<String, Object> pr = promotion(l.prom);
        return pr == null || pr.get("gifts") == null ? 0 : money(s((Map<String, Object>) pr.get("gifts"), l.gid));
    }

    /** The cart lines named in rec_ids (all lines in stock when none are named). */
    private List<Line> selected(List<Line> c, String recIds) {
        List<Line> out = new ArrayList<>();
        for (Line l : c) {
            boolean named = recIds.trim().isEmpty() ? num(s(goodsById(l.gid), "stock"), 0) > 0 : ("," + recIds.replace(" ", "") + ",").contains("," + l.rec + ",");
            if (named) out.add(l);
        }
        return out;
    }

    private double sum(List<Line> lines) {
        double sum = 0;
        for (Line l : lines) sum += linePrice(l) * l.num;
        return sum;
    }

    /** Free from the shop's threshold up, else the province's rate (the default rate without an address). */
    private double freight(Map<String, Object> address, double goodsSum) {
        if (goodsSum >= money(s(home, "freeShipping"))) return 0;
        Map<String, Object> pv = address == null ? null : regions.get(s(address, "province"));
        return money(s(pv != null && pv.get("freight") != null ? pv : areas, "freight"));
    }

    private Object checkout(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        List<Line> lines = selected(cart(p), s(p, "rec_ids"));
        if (lines.isEmpty()) return fail(-1, "没有可结算的商品");
        List<Object> rows = new ArrayList<>();
        StringBuilder recs = new StringBuilder();
        int gifts = 0;
        for (Line l : lines) {
            Map<String, Object> row = cartGoods(l, "");
            row.putAll(o("FromAdId", "0", "Size40_60", IMG + "goods/" + l.gid + "_40.png", "Size180_270", IMG + "goods/" + l.gid + "_270.png", "IsShippingFee", "1"));
            rows.add(row);
            recs.append(l.rec).append(',');
            if (l.gift) gifts += l.num;
        }
        double goodsSum = sum(lines), freight = freight(u == null ? null : address(u, s(p, "address_id")), goodsSum);
        return ok(o("list", Collections.singletonList(o("freight", price(freight), "total_price", price(goodsSum), "gift_number", gifts, "goods_list", rows)),
                "rec_ids", recs.toString(), "total_price", price(goodsSum + freight)));
    }

    private Map<String, Object> coupon(Map<String, Object> u, String sn) {
        for (Map<String, Object> c : Shop.<Map<String, Object>>list(u, "coupons")) if (s(c, "Bonus_sn").equalsIgnoreCase(sn.trim())) return c;
        return null;
    }

    private static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    /** Why this coupon can't pay for these goods (null when it can). */
    private String couponProblem(Map<String, Object> c, List<Line> lines, double goodsSum) {
        if (c == null) return "优惠券不存在";
        if (!"0".equals(s(c, "Status"))) return "优惠券已使用";
        if (s(c, "UseEndTime").compareTo(today()) < 0) return "优惠券已过期";
        for (Line l : lines) if (!"1".equals(s(goodsById(l.gid), "bonus"))) return s(goodsById(l.gid), "name") + " 不可使用优惠券";
        if (goodsSum < money(s(c, "Min_goods_amount"))) return "未满" + s(c, "Min_goods_amount") + "元，不可使用该优惠券";
        return null;
    }

    /** A gift card by number and password: the user's own first, then an unbound one. */
    private Map<String, Object> card(Map<String, Object> u, String no, String pwd) {
        List<Map<String, Object>> all = new ArrayList<>(Shop.<Map<String, Object>>list(u, "cards"));
        all.addAll(Shop.<Map<String, Object>>list(catalogue, "cards"));
        for (Map<String, Object> c : all) if (s(c, "CardCode").equalsIgnoreCase(no == null ? "" : no.trim())) return s(c, "pwd").equals(pwd) ? c : null;
        return null;
    }

    private Object submitOrder(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> a = address(u, s(p, "address_id"));
        if (a == null || s(p, "address_id").isEmpty()) return fail(-1, "请选择收货地址");
        List<Line> c = cart(p), lines = selected(c, s(p, "rec_ids"));
        if (lines.isEmpty()) return fail(-1, "没有可结算的商品");
        List<Object> items = new ArrayList<>();
        boolean haitao = false, cards = true;
        for (Line l : lines) {
            Map<String, Object> g = goodsById(l.gid);
            if (l.num > num(s(g, "stock"), 0)) return fail(-1, s(g, "name") + " 库存不足");
            haitao |= num(s(g, "haitao"), 0) == 1;
            cards &= "1".equals(s(g, "cashcard"));
            items.add(o("gid", l.gid, "num", l.num, "price", linePrice(l)));
        }
        if (haitao && !s(a, "Identity").matches("\\d{17}[\\dXx]")) return fail(-1, "跨境商品需填写收货人身份证号");
        double goodsSum = sum(lines), freight = freight(a, goodsSum), bonus = 0, paidByCard = 0;
        Map<String, Object> coupon = null, card = null;
        if (!s(p, "bonus_sn").isEmpty()) {
            coupon = coupon(u, p.get("bonus_sn"));
            String why = couponProblem(coupon, lines, goodsSum);
            if (why != null) return fail(-1, why);
            bonus = Math.min(goodsSum, money(s(coupon, "Type_money")));
        }
        if (!s(p, "cardno").isEmpty()) {
            card = card(u, p.get("cardno"), p.get("pwd"));
            paidByCard = money(s(p, "cashmoney"));
            if (card == null) return fail(-1, "礼品卡卡号或密码错误");
            if (!cards) return fail(-1, "所选商品不可使用礼品卡");
            if (paidByCard <= 0 || paidByCard > money(s(card, "CardBlance")) + 0.005 || paidByCard > goodsSum + freight - bonus + 0.005) return fail(-1, "礼品卡使用金额不正确");
        }
        Map<String, Object> inv = null;
        if ("1".equals(p.get("isFP"))) {
            for (Map<String, Object> i : invoices) if (s(i, "Invoice_id").equals(s(p, "invoice_id")) && s(i, "User_id").equals(s(u, "User_id"))) inv = i;
            if (inv == null) return fail(-1, "请填写发票信息");
        }
        String id = String.valueOf(nextId++);
        double amount = Math.max(0, goodsSum + freight - bonus - paidByCard);
        Map<String, Object> order = o("id", id, "sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id, "status", amount < 0.005 ? "3" : "2",
                "pay", "3", "added", time(System.currentTimeMillis()), "addr", new LinkedHashMap<>(a), "goods", items, "freight", freight,
                "bonus", bonus, "bonusSn", coupon == null ? "" : s(coupon, "Bonus_sn"), "card", paidByCard, "cardNo", card == null ? "" : s(card, "CardCode"),
                "best", s(p, "best_time"), "note", s(p, "postscript"), "invoice", inv);
        for (Line l : lines) {
            Map<String, Object> g = goodsById(l.gid);
            g.put("stock", (long) num(s(g, "stock"), 0) - l.num);
            c.remove(l);
        }
        if (coupon != null) coupon.putAll(o("Status", "1", "Order_sn", s(order, "sn"), "Order_id", id, "Used_time", s(order, "added")));
        if (card != null) card.put("CardBlance", price(money(s(card, "CardBlance")) - paidByCard));
        Shop.<Map<String, Object>>list(u, "orders").add(0, order);
        return ok(o("Message", Collections.singletonList(o("Order_id", id, "Order_sn", s(order, "sn"), "Order_amount", price(amount)))));
    }

    private static double d(Map<String, Object> m, String key) { return money(s(m, key)); }

    private double goodsAmount(Map<String, Object> order) {
        double sum = 0;
        for (Map<String, Object> it : Shop.<Map<String, Object>>list(order, "goods")) sum += d(it, "price") * num(s(it, "num"), 0);
        return sum;
    }

    private double amount(Map<String, Object> order) {
        return Math.max(0, goodsAmount(order) + d(order, "freight") - d(order, "bonus") - d(order, "card"));
    }

    private Map<String, Object> payment(String id) {
        for (Map<String, Object> pay : (List<Map<String, Object>>) home.get("payments")) if (s(pay, "pay_id").equals(id)) return pay;
        return null;
    }

    private Map<String, Object> orderOut(Map<String, Object> u, Map<String, Object> od, boolean detail) {
        String[] st = STATUS[num(s(od, "status"), 0)];
        Map<String, Object> a = od.get("addr") != null ? (Map<String, Object>) od.get("addr") : address(u, s(od, "address"));
        boolean paid = "3456".contains(st[0]);
        List<Object> goodsRows = new ArrayList<>();
        for (Map<String, Object> it : Shop.<Map<String, Object>>list(od, "goods")) {
            Map<String, Object> g = goodsById(s(it, "gid"));
            goodsRows.add(o("Goods_id", s(it, "gid"), "Goods_name", s(g, "name"), "Goods_price", price(d(it, "price")), "Goods_number", s(it, "num"),
                    detail ? "Goods_list_img" : "Size180_180", IMG + "goods/" + s(it, "gid") + ".png"));
        }
        List<Object> express = new ArrayList<>();
        if (!s(od, "express").isEmpty()) express.add(o("express_code", s(od, "express"), "express_id", "1", "express_name", s(od, "expressName")));
        Map<String, Object> r = o("Order_id", s(od, "id"), "Order_sn", s(od, "sn"), "Order_status", st[2], "OrderStatusLang", st[3],
                "Pay_id", s(od, "pay"), "Pay_name", s(payment(s(od, "pay")), "payname"), "Pay_status", st[4], "PayStatusLang", st[5],
                "Shipping_status", st[6], "ShippingStatusLang", st[7], "StockId", "1", "StockName", "示例仓", "CurrentStatus", st[0],
                "CurrentStatusLang", st[1], "ExpressCode", s(od, "express"), "ExpressId", express.isEmpty() ? "" : "1",
                "Order_amount", price(paid ? 0 : amount(od)), "Money_paid", price(paid ? amount(od) : 0), "Add_time", epoch(s(od, "added")),
                detail ? "Goods_list" : "goodslist", goodsRows, "express_all_arr", express);
        if (!detail) return r;
        Map<String, Object> inv = (Map<String, Object>) od.get("invoice");
        r.putAll(o("express_name", s(od, "expressName"), "Shipping_fee", price(d(od, "freight")), "Goods_amount", price(goodsAmount(od)),
                "Best_time", s(od, "best"), "Cashcard", price(d(od, "card")), "Bonus", price(d(od, "bonus")), "IsFP", inv == null ? "0" : "1",
                "InvoiceInfo", inv == null ? "" : inv, "Inv_type", inv == null ? "" : s(inv, "Value_added_type"),
                "Inv_payee", inv == null ? "" : s(inv, "Groupe_name"), "Inv_content", inv == null ? "" : s(inv, "Invoice_content"),
                "Postscript", s(od, "note"), "Mobile", s(a, "Mobile"), "Consignee", s(a, "Consignee"),
                "ProvinceName", s(regions.get(s(a, "province")), "RegionName"), "CityName", s(regions.get(s(a, "city")), "RegionName"),
                "DistrictName", s(regions.get(s(a, "district")), "RegionName"), "Address", s(a, "Address")));
        return r;
    }

    /** status: 0 or none all, 1 waiting for payment, 2 waiting for shipping, 3 waiting for receipt. Each order is its own group. */
    private Object orderList(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        String want = new String[] {"0123456", "2", "13", "45"}[Math.max(0, Math.min(3, num(s(p, "status"), 0)))];
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> od : Shop.<Map<String, Object>>list(u, "orders")) {
            if (want.contains(s(od, "status"))) rows.add(Collections.singletonList(orderOut(u, od, false)));
        }
        return ok(page(rows, p, "list"));
    }

    private Map<String, Object> order(Map<String, Object> u, String idOrSn) {
        for (Map<String, Object> od : Shop.<Map<String, Object>>list(u, "orders")) {
            if (!"x".equals(s(od, "status")) && !idOrSn.isEmpty() && (s(od, "id").equals(idOrSn) || s(od, "sn").equals(idOrSn))) return od;
        }
        return null;
    }

    private Object orderInfo(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> od = order(u, p.containsKey("id") ? s(p, "id") : s(p, "orderid"));
        return od == null ? fail(-1, "订单不存在") : ok(Collections.singletonList(orderOut(u, od, true)));
    }

    /** Cancel, confirm receipt or delete: allowed only from the given statuses. Cancelling gives back stock, coupon and card money. */
    private Object orderStep(Map<String, String> p, String from, String to, String done) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> od = order(u, s(p, "orderid"));
        if (od == null) return fail(-1, "订单不存在");
        if (!from.contains(s(od, "status"))) return fail(-1, "当前订单状态不能进行该操作");
        if ("0".equals(to)) {
            for (Map<String, Object> it : Shop.<Map<String, Object>>list(od, "goods")) {
                Map<String, Object> g = goodsById(s(it, "gid"));
                g.put("stock", (long) num(s(g, "stock"), 0) + num(s(it, "num"), 0));
            }
            Map<String, Object> c = coupon(u, s(od, "bonusSn"));
            if (c != null) c.putAll(o("Status", "0", "Order_sn", "", "Order_id", "", "Used_time", ""));
            for (Map<String, Object> card : Shop.<Map<String, Object>>list(u, "cards")) {
                if (s(card, "CardCode").equals(s(od, "cardNo"))) card.put("CardBlance", price(d(card, "CardBlance") + d(od, "card")));
            }
            for (Map<String, Object> card : Shop.<Map<String, Object>>list(catalogue, "cards")) {
                if (s(card, "CardCode").equals(s(od, "cardNo"))) card.put("CardBlance", price(d(card, "CardBlance") + d(od, "card")));
            }
        }
        od.put("status", to);
        return ok(o("Message", done));
    }

    private Line addLine(List<Line> c, String gid, String prom, int n, boolean gift) {
        Line line = null;
        for (Line l : c) if (l.gid.equals(gid) && l.prom.equals(prom) && l.gift == gift) line = l;
        if (line == null) {
            line = new Line();
            line.rec = String.valueOf(nextRec++);
            line.gid = gid;
            line.prom = prom;
            line.gift = gift;
            c.add(line);
        }
        line.num += n;
        return line;
    }

    private Object buyAgain(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> od = order(u, s(p, "order_sn"));
        if (od == null) return fail(-1, "订单不存在");
        int added = 0;
        for (Map<String, Object> it : Shop.<Map<String, Object>>list(od, "goods")) {
            Map<String, Object> g = goodsById(s(it, "gid"));
            int n = Math.min(num(s(it, "num"), 1), num(s(g, "stock"), 0));
            if (n <= 0) continue;
            Map<String, Object> pr = promotionFor(g, null);
            addLine(cart(p), s(it, "gid"), pr == null ? "" : s(pr, "code"), n, false);
            added++;
        }
        return added == 0 ? fail(-1, "商品已售罄") : ok(o("Message", "已加入购物车"));
    }

    /** Pay ids a cart or an order may use: cross-border goods pay online only, mixed ones not at all (null). */
    private List<Object> payments(List<String> gids, Map<String, Object> order) {
        boolean haitao = false, other = false;
        for (String gid : gids) {
            if (num(s(goodsById(gid), "haitao"), 0) == 1) haitao = true;
            else other = true;
        }
        if (haitao && other) return null;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> pay : (List<Map<String, Object>>) home.get("payments")) {
            if (haitao && "5".equals(s(pay, "pay_id"))) continue;
            Map<String, Object> row = new LinkedHashMap<>(pay);
            if (order != null) row.putAll(o("discount", price(amount(order)), "", s(order, "pay").equals(s(pay, "pay_id")) ? 1 : 0));
            out.add(row);
        }
        return out;
    }

    private List<String> gids(Map<String, Object> order) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> it : Shop.<Map<String, Object>>list(order, "goods")) out.add(s(it, "gid"));
        return out;
    }

    /** An order of this user still waiting for online payment (or paid on delivery), else the reason why not. */
    private Object unpaid(Map<String, String> p, String key) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> od = order(u, s(p, key));
        if (od == null) return fail(-1, "订单不存在");
        if (!"12".contains(s(od, "status"))) return fail(-1, "订单当前不可支付");
        return od;
    }

    private Object changePay(Map<String, String> p) {
        Object od = unpaid(p, "orderid");
        if (!(od instanceof Map) || ((Map<?, ?>) od).containsKey("code")) return od;
        Map<String, Object> order = (Map<String, Object>) od;
        for (Object pay : payments(gids(order), null)) {
            if (!s((Map<String, Object>) pay, "pay_id").equals(s(p, "payid"))) continue;
            order.put("pay", s(p, "payid"));
            order.put("status", "5".equals(s(p, "payid")) ? "1" : "2");
            return ok(o("Message", "支付方式已修改"));
        }
        return fail(-1, "该订单不支持此支付方式");
    }

    /** The expressage trail: taken up the day after the order, on its way, then out for delivery and signed once received. */
    private Object express(Map<String, String> p) {
        for (Map<String, Object> u : users) {
            for (Map<String, Object> od : Shop.<Map<String, Object>>list(u, "orders")) {
                if (s(p, "expresscode").isEmpty() || !s(od, "express").equals(s(p, "expresscode"))) continue;
                long t;
                try {
                    t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(od, "added")).getTime();
                } catch (java.text.ParseException e) {
                    t = started;
                }
                String[] steps = {"快件已被" + s(od, "expressName") + "揽收", "快件已到达转运中心", "快件正在派送中", "快件已签收，签收人：本人"};
                int n = "6".equals(s(od, "status")) ? 4 : 3;
                List<Object> trail = new ArrayList<>();
                for (int i = n - 1; i >= 0; i--) trail.add(o("time", time(t + (i + 1) * 20 * HOUR), "context", steps[i]));
                return ok(o("ExpressName", s(od, "expressName"), "StatusLang", n == 4 ? "已签收" : "派送中", "Expresscode", s(od, "express"), "ExpresscodeLos", trail));
            }
        }
        return fail(110, "暂无物流信息");
    }

    private Object orderInvoice(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> last = o();
        for (Map<String, Object> i : invoices) if (s(i, "User_id").equals(s(u, "User_id"))) last = i;
        return ok(o("Invoice", last, "Content", java.util.Arrays.asList("明细", "酒水", "礼品")));
    }

    /** Invoice_info 0 personal / 1 company; Value_added_type 2 (VAT special) needs every company field. */
    private Object submitInvoice(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        if ("1".equals(p.get("Invoice_info")) && s(p, "Groupe_name").trim().isEmpty()) return fail(-1, "请填写单位名称");
        if ("2".equals(p.get("Value_added_type"))) {
            for (String k : new String[] {"Udid", "Register_addr", "Register_phone", "Bank_name", "Bank_account"}) {
                if (s(p, k).trim().isEmpty()) return fail(-1, "请填写完整的增值税发票信息");
            }
        }
        Map<String, Object> inv = o("Invoice_id", String.valueOf(nextId++), "User_id", s(u, "User_id"), "Order_id", "");
        for (String k : new String[] {"Invoice_info", "Invoice_content", "Groupe_name", "Value_added_type", "Register_addr", "Register_phone", "Udid", "Bank_name", "Bank_account"}) {
            inv.put(k, s(p, k));
        }
        invoices.add(inv);
        return ok(o("Invoice_id", s(inv, "Invoice_id")));
    }

    private Object availableBonusList(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Line> lines = selected(cart(p), s(p, "rec_id"));
        double goodsSum = lines.isEmpty() ? money(s(p, "price")) : sum(lines);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : Shop.<Map<String, Object>>list(u, "coupons")) {
            if (couponProblem(c, lines, goodsSum) == null) {
                out.add(o("Bonus_sn", s(c, "Bonus_sn"), "Min_goods_amount", s(c, "Min_goods_amount"), "Type_money", s(c, "Type_money"), "Type_name", s(c, "Type_name")));
            }
        }
        return ok(out);
    }

    /** A coupon typed in by number: its money when it can pay for this total. */
    private Object availableBonus(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> c = coupon(u, s(p, "bonus_sn"));
        String why = couponProblem(c, new ArrayList<Line>(), money(s(p, "totalmoney")));
        return why != null ? fail(-1, why) : ok(s(c, "Type_money"));
    }

    /** Code 1 when the coupon fits these goods; -1024 lists the promotions it can't be combined with; 0 with the reason otherwise. */
    private Object bonusSubmit(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Line> lines = selected(cart(p), s(p, "rec_ids"));
        Map<String, Object> c = coupon(u, s(p, "bonus_sn"));
        String why = couponProblem(c, lines, sum(lines));
        List<Object> msgs = new ArrayList<>();
        int code = 1;
        if (why != null) {
            code = 0;
            msgs.add(o("Name", "优惠券", "Value", why));
        } else {
            for (Line l : lines) {
                Map<String, Object> g = goodsById(l.gid), pr = promotionFor(g, l.prom.isEmpty() ? "-" : l.prom);
                if (pr != null) msgs.add(o("Name", s(pr, "name") + " " + s(g, "name"), "Value", price((money(s(g, "price")) - linePrice(l)) * l.num)));
            }
            if (!msgs.isEmpty()) code = -1024;
            else msgs.add(o("Name", s(c, "Type_name"), "Value", s(c, "Type_money")));
        }
        return ok(o("Code", code, "Message", msgs));
    }

    private Object cardMoney(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> card = card(u, s(p, "cardno"), s(p, "pwd"));
        if (card == null) return fail(-1, "礼品卡卡号或密码错误");
        if (s(card, "CardDate").compareTo(today()) < 0) return fail(-1, "礼品卡已过期");
        for (Line l : selected(cart(p), s(p, "rec_ids"))) {
            if (!"1".equals(s(goodsById(l.gid), "cashcard"))) return fail(-1, s(goodsById(l.gid), "name") + " 不可使用礼品卡");
        }
        if (d(card, "CardBlance") <= 0) return fail(-1, "礼品卡余额不足");
        return ok(o("Message", s(card, "CardBlance")));
    }

    // ---- payments (the pay SDK stand-ins always answer unpaid, so no order gets paid here) -----------

    private String signOf(String text) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("SHA-256").digest((started + text).getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(h);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object aliPayParam(Map<String, String> p) {
        Object od = unpaid(p, "order_id");
        if (((Map<?, ?>) od).containsKey("code")) return od;
        Map<String, Object> order = (Map<String, Object>) od;
        if (Math.abs(money(s(p, "order_amount")) - amount(order)) > 0.005) return fail(-1, "支付金额与订单金额不符");
        String info = s(p, "sign_info").isEmpty() ? "out_trade_no=\"" + s(order, "sn") + "\"&total_fee=\"" + price(amount(order)) + "\"" : s(p, "sign_info");
        String sign = signOf(info);
        order.put("aliSign", sign);
        return ok(o("sign", info + "&sign=\"" + sign + "\"&sign_type=\"RSA\""));
    }

    /** sign 1 only for a resultStatus 9000 answer carrying the sign issued for this order; then the order counts as paid. */
    private Object aliSync(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> od = order(u, s(p, "order_sn"));
        if (od == null) od = order(u, s(p, "order_amount")); // the app sends the order sn under order_amount
        if (od == null) return fail(-1, "订单不存在");
        String info = s(p, "sign_info");
        boolean paid = info.contains("9000") && !s(od, "aliSign").isEmpty() && info.contains(s(od, "aliSign"));
        if (paid && "2".equals(s(od, "status"))) od.put("status", "3");
        return ok(o("sign", paid ? 1 : 0));
    }

    private Object wxPayParam(Map<String, String> p) {
        Object od = unpaid(p, p.containsKey("order_sn") ? "order_sn" : p.containsKey("orderid") ? "orderid" : "order_id");
        if (((Map<?, ?>) od).containsKey("code")) return od;
        Map<String, Object> order = (Map<String, Object>) od;
        String prepay = "wx" + Long.toHexString(random.nextLong());
        order.put("wxPrepay", prepay);
        String nonce = Long.toHexString(random.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
        return ok(o("appid", "wx0000000000000000", "partnerid", "1000000000", "prepayid", prepay, "package", "Sign=WXPay", "noncestr", nonce,
                "timestamp", ts, "sign", signOf(prepay + nonce + ts), "total_fee", String.valueOf(Math.round(amount(order) * 100))));
    }

    private Object unionTn(Map<String, String> p) {
        Object od = unpaid(p, "orderid");
        if (((Map<?, ?>) od).containsKey("code")) return od;
        String tn = String.format("%010d%011d", random.nextInt(1000000000), (long) random.nextInt(1000000000));
        ((Map<String, Object>) od).put("unionTn", tn);
        return ok(o("", tn));
    }

    private Object bankPay(Map<String, String> p) {
        Object od = unpaid(p, "orderid");
        if (((Map<?, ?>) od).containsKey("code")) return od;
        Map<String, Object> order = (Map<String, Object>) od;
        Map<String, Object> r = ok(o("Message", "正在跳转银行支付"));
        r.put("TurnUrl", "https://pay.bank.example/gateway?payid=" + s(p, "payid") + "&order_sn=" + s(order, "sn") + "&amount=" + price(amount(order)));
        return r;
    }

    // ---- addresses --------------------------------------------------------------------------------

    private Map<String, Object> address(Map<String, Object> u, String id) {
        Map<String, Object> dflt = null;
        for (Map<String, Object> a : Shop.<Map<String, Object>>list(u, "addresses")) {
            if (s(a, "Address_id").equals(id)) return a;
            if ("1".equals(s(a, "isDefault"))) dflt = a;
        }
        return id.isEmpty() || "0".equals(id) ? dflt : null;
    }

    private Map<String, Object> addressOut(Map<String, Object> a) {
        String pv = s(regions.get(s(a, "province")), "RegionName"), ct = s(regions.get(s(a, "city")), "RegionName"), ds = s(regions.get(s(a, "district")), "RegionName");
        return o("Address_id", s(a, "Address_id"), "Address", s(a, "Address"), "Mobile", s(a, "Mobile"), "Identity", s(a, "Identity"),
                "Consignee", s(a, "Consignee"), "Province", pv, "Provinceid", s(a, "province"), "City", ct, "Cityid", s(a, "city"),
                "District", ds, "Districtid", s(a, "district"), "isDefault", s(a, "isDefault"), "Province_name", pv, "City_name", ct, "District_name", ds);
    }

    private Object addressList(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> a : Shop.<Map<String, Object>>list(u, "addresses")) rows.add(addressOut(a));
        return ok(page(rows, p, "List"));
    }

    private Object addressInfo(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> a = address(u, s(p, "addressid"));
        if (a == null) a = address(u, "");
        return ok(a == null ? o() : addressOut(a));
    }

    private void makeDefault(Map<String, Object> u, Map<String, Object> a) {
        for (Map<String, Object> b : Shop.<Map<String, Object>>list(u, "addresses")) b.put("isDefault", b == a ? "1" : "0");
        u.put("Address_id", a == null ? "0" : s(a, "Address_id"));
    }

    private Object modifyAddress(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        if (s(p, "consignee").trim().isEmpty()) return fail(-1, "请填写收货人姓名");
        if (!s(p, "mobile").matches("1\\d{10}")) return fail(-1, "手机号码格式不正确");
        Map<String, Object> ds = regions.get(s(p, "district")), ct = regions.get(s(p, "city"));
        if (ds == null || ct == null || !s(ds, "ParentId").equals(s(p, "city")) || !s(ct, "ParentId").equals(s(p, "province"))) return fail(-1, "请选择所在地区");
        if (s(p, "address").trim().isEmpty()) return fail(-1, "请填写详细地址");
        if (!s(p, "Identity").isEmpty() && !s(p, "Identity").matches("\\d{17}[\\dXx]")) return fail(-1, "身份证号码格式不正确");
        List<Map<String, Object>> all = list(u, "addresses");
        Map<String, Object> a = s(p, "address_id").isEmpty() ? null : address(u, p.get("address_id"));
        if (a == null && !s(p, "address_id").isEmpty()) return fail(-1, "地址不存在");
        if (a == null) all.add(a = o("Address_id", String.valueOf(nextId++), "isDefault", "0"));
        a.putAll(o("Consignee", p.get("consignee").trim(), "Mobile", p.get("mobile"), "Identity", s(p, "Identity"), "province", p.get("province"),
                "city", p.get("city"), "district", p.get("district"), "Address", p.get("address").trim()));
        if ("1".equals(p.get("is_default")) || all.size() == 1) makeDefault(u, a);
        return ok(o("Message", "保存成功", "Address_id", s(a, "Address_id")));
    }

    private Object delAddress(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> a = address(u, s(p, "addressid"));
        if (a == null || s(p, "addressid").isEmpty()) return fail(-1, "地址不存在");
        List<Map<String, Object>> all = list(u, "addresses");
        all.remove(a);
        if ("1".equals(s(a, "isDefault"))) makeDefault(u, all.isEmpty() ? null : all.get(0));
        return ok(o("Message", "删除成功"));
    }

    private Object setDefaultAddress(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> a = address(u, s(p, "addressid"));
        if (a == null || s(p, "addressid").isEmpty()) return fail(-1, "地址不存在");
        makeDefault(u, a);
        return ok(o("Message", "设置成功"));
    }

    /** Region lists keyed by parent id, "1" holding the provinces. */
    private Object cityList() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, Object> r : regions.values()) {
            Map<String, Object> row = new LinkedHashMap<>(r);
            row.remove("freight");
            Shop.<Object>list(out, s(r, "ParentId")).add(row);
        }
        return ok(out);
    }

    // ---- account ----------------------------------------------------------------------------------

    private int newUserId() {
        int id = 1001;
        for (Map<String, Object> u : users) id = Math.max(id, num(s(u, "User_id"), 0) + 1);
        return id;
    }

    /** User/UpdateUserInfo and BBS/UpdateSex: sex (0 male, 1 female) or birthday (yyyy/M/d from the app's picker, not in the future). */
    private Object updateUser(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        if (p.containsKey("sex")) {
            if (!p.get("sex").matches("[01]")) return fail(-1, "性别不正确");
            u.put("Sex", p.get("sex"));
        }
        if (p.containsKey("birthday")) {
            String[] ymd = p.get("birthday").split("[-/]");
            String day = ymd.length == 3 ? String.format("%04d-%02d-%02d", num(ymd[0], 0), num(ymd[1], 0), num(ymd[2], 0)) : "";
            if (!day.matches("[12]\\d{3}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])") || day.compareTo(today()) > 0) return fail(-1, "生日格式不正确");
            u.put("Birthday", day);
            u.put("Birthday_validated", "1");
        }
        return ok(o("Message", "修改成功"));
    }

    private Object updateUsername(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        String name = s(p, "username").trim();
        if (name.length() < 2 || name.length() > 20 || name.matches("\\d+")) return fail(-1, "用户名为2-20个字符，且不能全为数字");
        for (Map<String, Object> o : users) if (o != u && name.equals(s(o, "User_name"))) return fail(-1, "该用户名已被使用");
        u.put("User_name", name);
        return ok(o("Message", "修改成功"));
    }

    private Object modifyMobile(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        if (!s(p, "mobile").matches("1\\d{10}")) return fail(-1, "手机号码格式不正确");
        Map<String, Object> other = userByPhone(p.get("mobile"));
        if (other != null && other != u) return fail(120, "该手机号已绑定其他账号");
        u.put("Mobile_phone", p.get("mobile"));
        return ok(o("Message", "修改成功"));
    }

    /** User/SetPassword (first password of a third-party account) and User/ModifyPassword (old one checked). */
    private Object setPassword(Map<String, String> p, boolean modify) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        if (modify && !s(u, "password").equals(s(p, "oldpwd"))) return fail(-1, "原密码错误");
        String pwd = modify ? s(p, "newpwd") : s(p, "pwd");
        if (pwd.length() < 6 || pwd.length() > 20) return fail(-1, "密码为6-20位");
        u.put("password", pwd);
        u.put("Is_SetPassword", "1");
        return ok(o("Message", "密码设置成功"));
    }

    /** 120 when the phone belongs to another account: User/MergeUser may then join the two. */
    private Object bindMobile(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        String phone = s(p, "mobile");
        if (!smsOk(phone, p.get("code"))) return fail(-1, "短信验证码错误");
        Map<String, Object> other = userByPhone(phone);
        if (other != null && other != u) {
            merges.put(s(u, "User_id"), phone);
            return fail(120, "该手机号已绑定其他账号");
        }
        smsCodes.remove(phone);
        u.put("Mobile_phone", phone);
        u.put("Is_validated", "1");
        return ok(o("Message", "绑定成功"));
    }

    /** Moves this account's goods, addresses, orders, coupons, cards, logins and cart into the phone's account. */
    private Object mergeUser(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid")), into = userByPhone(s(p, "mobile"));
        if (u == null) return fail(110, "请先登录");
        if (into == null || !s(p, "mobile").equals(merges.get(s(u, "User_id")))) return fail(-1, "请先验证该手机号");
        for (String k : new String[] {"favorites", "addresses", "orders", "coupons", "cards", "thirdIds", "messages"}) {
            List<Object> mine = list(u, k), theirs = list(into, k);
            for (Object v : mine) if (!theirs.contains(v)) theirs.add(v);
        }
        mergeCart("u" + s(u, "User_id"), "u" + s(into, "User_id"));
        users.remove(u);
        merges.remove(s(u, "User_id"));
        smsCodes.remove(s(p, "mobile"));
        return ok(o("Message", "账号已合并，请重新登录"));
    }

    /** A third-party login (open_id per type_name) finds its account or opens one without phone and password. */
    private Object thirdLogin(Map<String, String> p) {
        if (s(p, "open_id").trim().isEmpty()) return fail(-1, "授权失败");
        String key = s(p, "type_name") + ":" + p.get("open_id");
        Map<String, Object> u = null;
        for (Map<String, Object> o : users) if (Shop.<Object>list(o, "thirdIds").contains(key)) u = o;
        if (u == null) {
            int id = newUserId();
            String tail = p.get("open_id").length() > 6 ? p.get("open_id").substring(p.get("open_id").length() - 6) : p.get("open_id");
            users.add(u = o("User_id", String.valueOf(id), "User_name", s(p, "type_name").replace("synchro_", "") + "_" + tail,
                    "password", Long.toHexString(random.nextLong()), "Mobile_phone", "", "Email", "", "Sex", "0", "Birthday", "",
                    "Rank_name", "普通会员", "User_rank", "1", "Rank_points", "0", "Pay_points", "0", "Is_validated", "0",
                    "Is_thirduser", "1", "Is_SetPassword", "0", "Address_id", "0", "Birthday_validated", "0", "is_gift", 1L));
            list(u, "thirdIds").add(key);
        }
        return ok(o("User_id", s(u, "User_id"), "User_name", s(u, "User_name"), "User_pwd", s(u, "password")));
    }

    /** status: 0 unused, 1 used, 2 expired (empty: all). */
    private Object myBonusList(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : Shop.<Map<String, Object>>list(u, "coupons")) {
            String st = "0".equals(s(c, "Status")) && s(c, "UseEndTime").compareTo(today()) < 0 ? "2" : s(c, "Status");
            if (!s(p, "status").isEmpty() && !st.equals(p.get("status"))) continue;
            Map<String, Object> row = new LinkedHashMap<>(c);
            row.remove("seen");
            row.remove("act");
            Map<String, Object> type = bonusType(s(c, "Type_id"));
            List<Object> acts = new ArrayList<>();
            for (Object id : list(type, "act")) if (promotion((String) id) != null) acts.add(o("PromId", id, "PromName", s(promotion((String) id), "name")));
            row.putAll(o("Status", st, "Min_amount", s(c, "Min_goods_amount"), "Effective_time", s(c, "UseEndTime"), "IsActive", "0".equals(st),
                    "sendtype", 1, "category", num(s(type, "category"), 0), "isactivity", acts.isEmpty() ? 0 : 1,
                    "isgoods", s(type, "goodsId").isEmpty() ? 0 : 1, "goodsId", s(type, "goodsId"), "act_info", acts));
            rows.add(row);
        }
        Map<String, Object> pg = page(rows, p, "list");
        Map<String, Object> r = o("bonuslist", pg, "List", pg.get("list"));
        if (rows.isEmpty()) {
            // the empty list recommends goods (CouponListActivity shows the floor above it)
            List<Object> recs = new ArrayList<>();
            for (Map<String, Object> g : goods) if (Boolean.TRUE.equals(g.get("recommend")) && num(s(g, "stock"), 0) > 0 && recs.size() < 3) recs.add(pic(g));
            r.put("floor", o("list", Collections.singletonList(o("contype", 4, "list", recs))));
        }
        return ok(r);
    }

    private Map<String, Object> bonusType(String typeId) {
        for (Map<String, Object> t : Shop.<Map<String, Object>>list(catalogue, "bonusTypes")) if (s(t, "Type_id").equals(typeId)) return t;
        return o();
    }

    private Map<String, Object> cardOut(Map<String, Object> c) {
        return o("Card_id", s(c, "Card_id"), "CardBlance", s(c, "CardBlance"), "CardCode", s(c, "CardCode"), "CardDate", seconds(s(c, "CardDate")),
                "CardValue", s(c, "CardValue"), "Cashcard_type", "1", "Is_bd", "1", "Validated_time", s(c, "CardDate"));
    }

    /** GiftCardAdapter reads CardDate as seconds since 1970 (end of that day). */
    private static String seconds(String day) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(day + " 23:59:59").getTime() / 1000);
        } catch (java.text.ParseException e) {
            return "0";
        }
    }

    private Object myCardList(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : Shop.<Map<String, Object>>list(u, "cards")) rows.add(cardOut(c));
        Map<String, Object> pg = page(rows, p, "list");
        return ok(o("cardlist", pg, "List", pg.get("list")));
    }

    /** Binds an unbound card (number and password checked) to the user. The result is the text the app shows. */
    private Object bindCard(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        for (Map<String, Object> c : Shop.<Map<String, Object>>list(u, "cards")) if (s(c, "CardCode").equalsIgnoreCase(s(p, "cardno").trim())) return fail(-1, "该卡已绑定");
        List<Map<String, Object>> pool = list(catalogue, "cards");
        for (Map<String, Object> c : pool) {
            if (!s(c, "CardCode").equalsIgnoreCase(s(p, "cardno").trim())) continue;
            if (!s(c, "pwd").equals(s(p, "pwd"))) break;
            pool.remove(c);
            list(u, "cards").add(c);
            return ok("绑定成功");
        }
        return fail(-1, "卡号或密码错误");
    }

    private Object msgList(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Map<String, Object>> msgs = new ArrayList<>(Shop.<Map<String, Object>>list(u, "messages"));
        Collections.sort(msgs, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) { return Long.compare(num(s(b, "Add_time"), 0), num(s(a, "Add_time"), 0)); }
        });
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> m : msgs) {
            long t = num(s(m, "Add_time"), 0) * 1000L;
            rows.add(o("Msg_id", s(m, "Msg_id"), "Title", s(m, "Title"), "Content", s(m, "Content"), "Send_type", num(s(m, "Send_type"), 0), "Jump_type", s(m, "Jump_type"),
                    "Jump_value", s(m, "Jump_value"), "Is_read", s(m, "Is_read"), "Add_time", t / 1000, "to_day", today(),
                    "yes_day", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * HOUR)),
                    "Msg_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t))));
        }
        return ok(page(rows, p, "List"));
    }

    /** One msg_id or a comma list of them. */
    private Object msgRead(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        int n = 0;
        for (Map<String, Object> m : Shop.<Map<String, Object>>list(u, "messages")) {
            if (("," + s(p, "msg_id") + ",").contains("," + s(m, "Msg_id") + ",")) {
                m.put("Is_read", "1");
                n++;
            }
        }
        return n == 0 ? fail(-1, "消息不存在") : ok(o("Code", 0, "Message", "设置成功"));
    }

    private Object addFeedback(Map<String, String> p) {
        if (s(p, "content").trim().isEmpty()) return fail(-1, "内容不能为空");
        feedback.add(o("uid", s(p, "uid"), "content", p.get("content"), "system", s(p, "system"), "application", s(p, "application"), "img", s(p, "img")));
        System.out.println("[stand-in] feedback from " + s(p, "uid") + ": " + p.get("content"));
        return ok(o("Message", "感谢您的反馈"));
    }

    /** A coupon of this type for the user, one of each type. */
    private Object claimBonus(Map<String, String> p, String typeId) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> c = newCoupon(u, typeId);
        return c == null ? fail(-1, "您已领取过该优惠券或优惠券已领完") : ok(o("Message", "领取成功", "Code", 0));
    }

    private Map<String, Object> newCoupon(Map<String, Object> u, String typeId) {
        Map<String, Object> type = null;
        for (Map<String, Object> t : Shop.<Map<String, Object>>list(catalogue, "bonusTypes")) if (s(t, "Type_id").equals(typeId)) type = t;
        if (type == null) return null;
        for (Map<String, Object> c : Shop.<Map<String, Object>>list(u, "coupons")) if (s(c, "Type_id").equals(typeId) && "0".equals(s(c, "Status"))) return null;
        String id = String.valueOf(nextId++);
        Map<String, Object> c = o("Bonus_id", id, "Bonus_sn", "CP" + id, "Get_time", time(System.currentTimeMillis()), "Status", "0", "seen", Boolean.FALSE);
        c.putAll(type);
        list(u, "coupons").add(c);
        return c;
    }

    // ---- activities and points --------------------------------------------------------------------

    private Map<String, Object> promotionOut(Map<String, Object> pr, List<Object> items) {
        return o("begin_time", time(promoStart(pr)), "count", String.valueOf(items.size()), "end_time", time(promoEnd(pr)), "IsActive", active(pr) ? "1" : "0",
                "LinkPicture", IMG + "prom/" + s(pr, "id") + ".png", "Picture", IMG + "prom/" + s(pr, "id") + "-wide.png", "PromId", s(pr, "id"),
                "PromName", s(pr, "name"), "PromCode", s(pr, "code"), "Memo", "", "cacheTime", "0", "list", items);
    }

    private Object invitation() {
        Map<String, Object> r = o("user_new", catalogue.get("userNew"));
        Map<String, Object> pr = promotion(s(home, "flashSale"));
        if (active(pr)) {
            List<Object> items = new ArrayList<>();
            for (String gid : ((Map<String, Object>) pr.get("prices")).keySet()) items.add(recommendItem(goodsById(gid), items.size() + 1));
            r.put("activity_new", promotionOut(pr, items));
        }
        return ok(r);
    }

    /** A gift code puts its goods into the cart free of charge, once. */
    private Object wineCode(Map<String, String> p) {
        for (Map<String, Object> gc : Shop.<Map<String, Object>>list(catalogue, "giftCodes")) {
            if (!s(gc, "code").equalsIgnoreCase(s(p, "code").trim())) continue;
            if (gc.containsKey("usedBy")) return fail(-1, "该兑换码已使用");
            if (num(s(goodsById(s(gc, "gid")), "stock"), 0) < num(s(gc, "num"), 1)) return fail(-1, "商品库存不足");
            addLine(cart(p), s(gc, "gid"), "", num(s(gc, "num"), 1), true);
            gc.put("usedBy", s(p, "uid"));
            return ok(o("Message", "兑换成功，" + s(goodsById(s(gc, "gid")), "name") + " 已放入购物车"));
        }
        return fail(-1, "兑换码无效");
    }

    private Object pointMall() {
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> grp : Shop.<Map<String, Object>>list(catalogue, "pointGoods")) {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> it : Shop.<Map<String, Object>>list(grp, "list")) {
                Map<String, Object> g = goodsById(s(it, "goods_id")), row = new LinkedHashMap<>(it);
                row.remove("bonusType");
                row.putAll(o("pay_points", s(it, "pay_points"), "goods_img", IMG + "points/" + s(it, "goods_id") + ".png"));
                if (g != null) row.putAll(o("shop_price", s(g, "price"), "yxNum", s(g, "stock")));
                items.add(row);
            }
            groups.add(o("name", s(grp, "name"), "list", items));
        }
        return ok(o("banner", IMG + "ad/points.png", "description", s(catalogue, "pointsRule"), "goods", groups));
    }

    /** Points buy a coupon (goods_type 0) or put a gift into the cart. */
    private Object exchangeGift(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        for (Map<String, Object> grp : Shop.<Map<String, Object>>list(catalogue, "pointGoods")) {
            for (Map<String, Object> it : Shop.<Map<String, Object>>list(grp, "list")) {
                if (!s(it, "goods_id").equals(s(p, "goods_id"))) continue;
                int cost = num(s(it, "pay_points"), 0), have = num(s(u, "Pay_points"), 0);
                if (have < cost) return fail(-1, "积分不足");
                if ("0".equals(s(it, "goods_type"))) {
                    if (newCoupon(u, s(it, "bonusType")) == null) return fail(-1, "您已有一张未使用的该优惠券");
                } else {
                    if (num(s(goodsById(s(it, "goods_id")), "stock"), 0) <= 0) return fail(-1, "商品库存不足");
                    addLine(cart(p), s(it, "goods_id"), "", 1, true);
                }
                u.put("Pay_points", String.valueOf(have - cost));
                return ok(o("Message", "兑换成功"));
            }
        }
        return fail(-1, "兑换商品不存在");
    }

    /**
     * Puts the promotion's goods into the cart at the promotion price, in place of goods taken earlier from the same promotion.
     * In a promotion with gifts (换购) the goods is one of its gifts, taken once the promotion's goods in the cart reach its minimum.
     */
    private Object promotionExchange(Map<String, String> p) {
        Map<String, Object> pr = promotion(s(p, "prom_id")), g = goodsById(s(p, "goods_id"));
        boolean hg = pr != null && pr.get("gifts") != null;
        if (!active(pr) || g == null || !((Map<String, Object>) pr.get(hg ? "gifts" : "prices")).containsKey(s(g, "id"))) return fail(-1, "活动已结束或商品不参加该活动");
        if (num(s(g, "stock"), 0) <= 0) return fail(-1, "商品库存不足");
        List<Line> c = cart(p);
        if (hg && promoSum(c, pr) < d(pr, "min")) return fail(-1, "活动商品未满" + s(pr, "min") + "元，不能换购");
        for (Line l : new ArrayList<>(c)) if (l.prom.equals(s(pr, "code")) && l.gift == hg && !l.gid.equals(s(g, "id"))) c.remove(l);
        for (Line l : c) if (l.prom.equals(s(pr, "code")) && l.gift == hg) return ok(o("Message", "已换购该商品"));
        addLine(c, s(g, "id"), s(pr, "code"), 1, hg);
        return ok(o("Message", "换购成功"));
    }

    /** What the cart's goods taking part in this promotion come to. */
    private double promoSum(List<Line> c, Map<String, Object> pr) {
        double sum = 0;
        for (Line l : c) if (!l.gift && list(pr, "goods").contains(l.gid) && num(s(goodsById(l.gid), "stock"), 0) > 0) sum += linePrice(l) * l.num;
        return sum;
    }

    /** Activity/GetActivityInfo: a promotion with its goods (all values strings). */
    private Object activityInfo(Map<String, String> p) {
        Map<String, Object> pr = promotion(s(p, "id"));
        if (pr == null) return fail(-1, "活动不存在");
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Object> e : promoGoods(pr).entrySet()) {
            Map<String, Object> g = goodsById(e.getKey());
            String img = IMG + "goods/" + e.getKey() + ".png";
            items.add(o("goods_id", e.getKey(), "goods_name", s(g, "name"), "goods_type", s(g, "cat"), "goods_img", img, "move_img", img,
                    "img256_384", img, "Size120_180", img, "MobileHighPicture", img, "MobileWidePicture", img, "Shop_price", s(g, "price"),
                    "Market_price", s(g, "market"), "Promote_price", e.getValue(), "Is_promote", "1", "Is_book", "0", "is_hot", s(g, "ishot"),
                    "is_new", s(g, "isnew"), "Is_group_goods", "0", "Is_HaiTao", String.valueOf(num(s(g, "haitao"), 0)), "IsAward", "0",
                    "Area", s(g, "area"), "goods_remark", s(g, "point"), "SellingPoint", s(g, "point"), "Prepaid", "0", "PreStartTime", "", "PreEndTime", "",
                    "BeginTime", time(promoStart(pr)), "EndTime", time(promoEnd(pr)), "IsActive", active(pr) ? "1" : "0", "PromCode", s(pr, "code"),
                    "PromId", s(pr, "id"), "PromName", s(pr, "name"), "PromPoint", "0", "Sku", s(g, "sn"), "TotalQty", s(g, "stock"),
                    "UsableQty", s(g, "stock"), "StockQty", s(g, "stock"), "SaleQty", s(g, "sold"), "Sellered", s(g, "sold"), "yxNum", s(g, "stock"),
                    "Cat_name", s(g, "cat").equals("203") ? "啤酒" : "葡萄酒", "OriginId", "", "SupplyMode", "", "IsSorting", "0", "Memo", "",
                    "LinkPicture", "", "Picture", "", "ProComment", "", "gradescore", "", "AttrBreed", "", "AttrDegree", "", "AttrScore", "",
                    "AttrSweet", "", "AttrTaste", ""));
        }
        return ok(promotionOut(pr, items));
    }

    /** The promotion's goods and their price in it: its own prices, and an activity's goods at their current price. */
    private Map<String, Object> promoGoods(Map<String, Object> pr) {
        Map<String, Object> out = new LinkedHashMap<>((Map<String, Object>) pr.get("prices"));
        for (Object gid : list(pr, "goods")) out.put((String) gid, price(currentPrice(goodsById((String) gid), null)));
        return out;
    }

    private Object promGoodsList(Map<String, String> p) {
        Map<String, Object> pr = promotion(s(p, "promid"));
        if (pr == null) return fail(-1, "活动不存在");
        Map<String, String> q = new HashMap<>(p);
        q.put("uid", s(p, "user_id"));
        List<Line> c = cart(q);
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Object> e : promoGoods(pr).entrySet()) {
            Map<String, Object> g = goodsById(e.getKey());
            int inCart = 0;
            for (Line l : c) if (l.gid.equals(e.getKey()) && (l.prom.equals(s(pr, "code")) || activityFor(l.gid) == pr)) inCart += l.num;
            rows.add(o("Goods_name", s(g, "name"), "Goods_id", e.getKey(), "Promote_price", e.getValue(), "SellingPoint", s(g, "point"),
                    "Move_img", IMG + "goods/" + e.getKey() + ".png", "Size180_180", IMG + "goods/" + e.getKey() + ".png", "Sellered", s(g, "sold"),
                    "Add_time", "", "Click_count", s(g, "clicks"), "Is_book", 0, "Is_hot", num(s(g, "ishot"), 0), "Is_new", num(s(g, "isnew"), 0),
                    "Is_HaiTao", num(s(g, "haitao"), 0), "TotalQty", s(g, "stock"), "UsableQty", s(g, "stock"), "PromId", s(pr, "id"),
                    "PromCode", s(pr, "code"), "BeginTime", time(promoStart(pr)), "EndTime", time(promoEnd(pr)), "Num", inCart));
        }
        final String mode = s(p, "ordermode");
        Collections.sort(rows, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                Map<String, Object> x = (Map<String, Object>) a, y = (Map<String, Object>) b;
                if (mode.equals("1") || mode.equals("2")) return (mode.equals("1") ? -1 : 1) * Double.compare(money(s(x, "Promote_price")), money(s(y, "Promote_price")));
                return mode.equals("5") ? num(s(y, "Sellered"), 0) - num(s(x, "Sellered"), 0) : 0;
            }
        });
        return ok(o("GiftList", o("prom_name", s(pr, "name"), "prom_title", s(pr, "title"), "prom_list", promList(pr, s(pr, "code"))),
                "ProductList", page(rows, p, "List")));
    }

    private Object commentList(Map<String, String> p) {
        Map<String, Object> g = goodsById(s(p, "gid"));
        if (g == null) return fail(-1, "商品不存在或已下架");
        List<Map<String, Object>> all = new ArrayList<>(Shop.<Map<String, Object>>list(g, "comments"));
        Collections.sort(all, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) { return s(b, "time").compareTo(s(a, "time")); }
        });
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : all) rows.add(o("User_name", s(c, "user"), "Add_time", epoch(s(c, "time")), "Content", s(c, "content"), "Comment_rank", s(c, "rank")));
        return ok(page(rows, p, "List"));
    }

    private Object categoryList() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : categories) {
            List<Object> subs = new ArrayList<>();
            for (Map<String, Object> grp : (List<Map<String, Object>>) c.get("groups")) {
                for (Map<String, Object> it : (List<Map<String, Object>>) grp.get("items")) subs.add(o("img", s(it, "picture"), "cat_name", s(it, "name"), "id", s(c, "id")));
            }
            Map<String, Object> ad = (Map<String, Object>) c.get("ad");
            out.add(o("cat_id", s(c, "id"), "cat_name", s(c, "name"), "cat_type", "1", "cat_list", subs, "prom_list", ad == null ? new ArrayList<Object>()
                    : Collections.singletonList(o("prom_id", s(ad, "links"), "img", s(ad, "picture"), "prom_name", s(ad, "name"), "prom_type", String.valueOf(ad.get("urltype"))))));
        }
        return ok(o("list", out));
    }

    // ---- community --------------------------------------------------------------------------------

    private String nameOf(String uid) {
        Map<String, Object> u = user(uid);
        String phone = u == null ? "" : s(u, "Mobile_phone");
        return u == null ? "酒友" + uid : !s(u, "User_name").isEmpty() ? s(u, "User_name") : phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private Map<String, Object> topic(String id) {
        for (Map<String, Object> t : Shop.<Map<String, Object>>list(catalogue, "topics")) if (s(t, "Id").equals(id)) return t;
        return null;
    }

    private Map<String, Object> topicOut(Map<String, Object> t) {
        List<Object> pics = new ArrayList<>();
        for (int i = 0; i < num(s(t, "pics"), 0); i++) pics.add(o("PictureUrl", IMG + "bbs/" + s(t, "Id") + "_" + i + ".png"));
        return o("Contents", s(t, "Contents"), "Id", s(t, "Id"), "Uid", s(t, "Uid"), "Sid", s(t, "Sid"), "Sex", s(user(s(t, "Uid")), "Sex"),
                "Is_Recommend", s(t, "Is_Recommend"), "User_name", nameOf(s(t, "Uid")), "ReplyCount", String.valueOf(list(t, "replies").size()),
                "CreateTime", s(t, "CreateTime"), "ClickCount", String.valueOf(num(s(t, "clicks"), 0)), "PraiseCount", String.valueOf(num(s(t, "praise"), 0)),
                "Piclist", pics, "State", "1", "user_level_icon", IMG + "rank/" + s(user(s(t, "Uid")), "User_rank") + ".png");
    }

    private List<Map<String, Object>> topics(String sid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : Shop.<Map<String, Object>>list(catalogue, "topics")) if (sid.isEmpty() || s(t, "Sid").equals(sid)) out.add(0, t);
        return out;
    }

    private Object topPosts(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : topics(s(p, "sid"))) if ("1".equals(s(t, "Is_Recommend")) && out.size() < num(s(p, "number"), 3)) out.add(o("Contents", s(t, "Contents"), "Id", s(t, "Id")));
        return ok(out);
    }

    private Object topicList(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> t : topics(s(p, "sid"))) rows.add(topicOut(t));
        return ok(page(rows, p, "piclist"));
    }

    private Map<String, Object> replyOut(Map<String, Object> t, Map<String, Object> r, boolean floors) {
        Map<String, Object> out = o("Contents", s(r, "Contents"), "Id", s(r, "Id"), "Tid", s(t, "Id"), "CreateTime", s(r, "CreateTime"), "User_id", s(r, "Uid"),
                "Uid", s(r, "Uid"), "RUid", s(r, "RUid"), "User_name", nameOf(s(r, "Uid")), "ReplyUser_name", s(r, "RUid").isEmpty() ? "" : nameOf(s(r, "RUid")),
                "ReplyCount", String.valueOf(list(r, "floors").size()), "user_level_icon", IMG + "rank/" + s(user(s(r, "Uid")), "User_rank") + ".png");
        if (floors) {
            List<Object> fl = new ArrayList<>();
            for (Map<String, Object> f : Shop.<Map<String, Object>>list(r, "floors")) fl.add(replyOut(t, f, false));
            out.put("floorreplylist", fl);
        }
        return out;
    }

    private Object replyList(Map<String, String> p) {
        Map<String, Object> t = topic(s(p, "id"));
        if (t == null) return fail(-1, "帖子不存在");
        if (num(s(p, "index"), 1) <= 1) t.put("clicks", (long) num(s(t, "clicks"), 0) + 1);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> r : Shop.<Map<String, Object>>list(t, "replies")) rows.add(replyOut(t, r, true));
        Map<String, Object> r = page(rows, p, "replylist"), out = topicOut(t);
        r.put("topic", Collections.singletonList(out));
        r.put("topicpic", out.get("Piclist"));
        return ok(r);
    }

    private Map<String, Object> replyOf(Map<String, Object> t, String id) {
        for (Map<String, Object> r : Shop.<Map<String, Object>>list(t, "replies")) if (s(r, "Id").equals(id)) return r;
        return null;
    }

    private Object floorList(Map<String, String> p) {
        Map<String, Object> t = topic(s(p, "id")), r = t == null ? null : replyOf(t, s(p, "re_id"));
        if (r == null) return fail(-1, "回复不存在");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> f : Shop.<Map<String, Object>>list(r, "floors")) rows.add(replyOut(t, f, false));
        return ok(page(rows, p, "replylist"));
    }

    /** re_id 0: a new floor under the topic; else a reply inside that floor. */
    private Object reply(Map<String, String> p) {
        if (user(s(p, "uid")) == null) return fail(110, "请先登录");
        if (s(p, "contents").trim().isEmpty()) return fail(-1, "回复内容不能为空");
        Map<String, Object> t = topic(s(p, "id"));
        if (t == null) return fail(-1, "帖子不存在");
        boolean floor = !s(p, "re_id").isEmpty() && !"0".equals(p.get("re_id"));
        Map<String, Object> r = floor ? replyOf(t, p.get("re_id")) : null;
        if (floor && r == null) return fail(-1, "回复不存在");
        list(floor ? r : t, floor ? "floors" : "replies").add(o("Id", String.valueOf(nextId++), "Uid", p.get("uid"), "RUid", floor ? s(p, "re_uid") : s(t, "Uid"),
                "Contents", p.get("contents").trim(), "CreateTime", time(System.currentTimeMillis()), "IsRead", "0"));
        return ok(o("Message", "发送成功"));
    }

    private Object praise(Map<String, String> p) {
        Map<String, Object> t = topic(s(p, "tid"));
        if (t == null) return fail(-1, "帖子不存在");
        t.put("praise", (long) num(s(t, "praise"), 0) + 1);
        return ok(o("Message", "点赞成功"));
    }

    /** Every reply to this user's topics or floors, newest first. */
    private List<Map<String, Object>[]> toMe(String uid) {
        List<Map<String, Object>[]> out = new ArrayList<>();
        for (Map<String, Object> t : topics("")) {
            for (Map<String, Object> r : Shop.<Map<String, Object>>list(t, "replies")) {
                if (uid.equals(s(r, "RUid")) && !uid.equals(s(r, "Uid"))) out.add(new Map[] {t, r});
                for (Map<String, Object> f : Shop.<Map<String, Object>>list(r, "floors")) if (uid.equals(s(f, "RUid")) && !uid.equals(s(f, "Uid"))) out.add(new Map[] {t, f});
            }
        }
        return out;
    }

    private Object replyRead(Map<String, String> p) {
        for (Map<String, Object>[] tr : toMe(s(p, "uid"))) if (s(tr[1], "Id").equals(s(p, "rid")) || s(tr[1], "Uid").equals(s(p, "rid"))) tr[1].put("IsRead", "1");
        return ok(o("Message", "成功"));
    }

    private Object release(Map<String, String> p) {
        if (user(s(p, "uid")) == null) return fail(110, "请先登录");
        if (s(p, "contents").trim().isEmpty()) return fail(-1, "内容不能为空");
        int pics = 0;
        while (p.containsKey("file_" + pics)) pics++;
        list(catalogue, "topics").add(o("Id", String.valueOf(nextId++), "Sid", s(p, "sid"), "Uid", p.get("uid"), "Contents", p.get("contents").trim(),
                "CreateTime", time(System.currentTimeMillis()), "Is_Recommend", "0", "pics", (long) pics));
        return ok(o("Message", "成功提交"));
    }

    private Object myTopics(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> t : topics("")) if (s(t, "Uid").equals(s(p, "uid"))) rows.add(topicOut(t));
        return ok(page(rows, p, "List"));
    }

    private Object repliesToMe(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object>[] tr : toMe(s(p, "uid"))) {
            Map<String, Object> row = replyOut(tr[0], tr[1], false);
            row.putAll(o("TopicContents", s(tr[0], "Contents"), "RUser_name", nameOf(s(tr[1], "RUid")), "IsRead", s(tr[1], "IsRead")));
            rows.add(row);
        }
        return ok(page(rows, p, "List"));
    }

    // ---- sign-in and lottery (H5 bridge) ----------------------------------------------------------

    /** Once a day, 10 points. */
    private Object signIn(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Object> days = list(u, "signIns");
        if (days.contains(today())) return fail(-1, "今天已经签到过了");
        days.add(today());
        u.put("Pay_points", String.valueOf(num(s(u, "Pay_points"), 0) + 10));
        return ok(o("Message", "签到成功，获得10积分"));
    }

    private Object signIns(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Object> out = new ArrayList<>();
        for (Object d : list(u, "signIns")) out.add(o("RegistTime", d));
        return ok(out);
    }

    /** One draw per paid order: a 5 yuan coupon for every other order, thanks otherwise. */
    private Object lottery(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        Map<String, Object> od = order(u, s(p, "order_sn"));
        if (od == null || !"3456".contains(s(od, "status"))) return fail(-1, "订单支付后才可以抽奖");
        if (od.containsKey("drawn")) return ok(o("Message", "该订单已抽过奖"));
        od.put("drawn", Boolean.TRUE);
        boolean win = num(s(od, "id"), 0) % 2 == 1 && newCoupon(u, "8") != null;
        return ok(o("Message", win ? "恭喜您获得无门槛5元优惠券" : "谢谢参与"));
    }

    // ---- lottery tickets, coupon merging, redemption goods, wine filter, activity list --------------

    /** Activity/VerificationLottery: each ticket once per user and per device; the VIP ticket for members above the first rank. */
    private Object lotteryTickets(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        return ok(o("putong", String.valueOf(ticketOpen(u, "0", s(p, "machinecode"))), "vip", String.valueOf(ticketOpen(u, "1", s(p, "machinecode")))));
    }

    private boolean ticketOpen(Map<String, Object> u, String type, String machine) {
        if ("1".equals(type) && num(s(u, "User_rank"), 1) < 2) return false;
        return !list(u, "tickets").contains(type) && (machine.isEmpty() || !list(catalogue, "ticketMachines").contains(type + ":" + machine));
    }

    /** Activity/ReceiveLottery: the ticket's code follows the full-width colon (JJActivity shows what comes after it). */
    private Object receiveTicket(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        String type = s(p, "type");
        if (!"0".equals(type) && !"1".equals(type)) return fail(-1, "门票类型不存在");
        if (!ticketOpen(u, type, s(p, "machinecode"))) return fail(-1, "您不能领取该门票");
        list(u, "tickets").add(type);
        if (!s(p, "machinecode").isEmpty()) list(catalogue, "ticketMachines").add(type + ":" + p.get("machinecode"));
        return ok(o("Message", ("1".equals(type) ? "VIP" : "普通") + "门票领取成功，卡密：" + String.format("%08d", random.nextInt(100000000))));
    }

    /** Unused, unexpired coupons of a type the user holds more than one of. */
    private List<Map<String, Object>> mergeable(Map<String, Object> u) {
        List<Map<String, Object>> open = new ArrayList<>(), out = new ArrayList<>();
        for (Map<String, Object> c : Shop.<Map<String, Object>>list(u, "coupons"))
            if ("0".equals(s(c, "Status")) && s(c, "UseEndTime").compareTo(today()) >= 0) open.add(c);
        for (Map<String, Object> c : open) {
            int same = 0;
            for (Map<String, Object> d : open) if (s(d, "Type_id").equals(s(c, "Type_id"))) same++;
            if (same > 1) out.add(c);
        }
        return out;
    }

    private Object mergeBonusList(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : mergeable(u)) rows.add(o("Bonus_id", s(c, "Bonus_id"), "Bonus_sn", s(c, "Bonus_sn"), "UseEndTime", s(c, "UseEndTime"),
                "Type_money", s(c, "Type_money"), "Type_name", s(c, "Type_name"), "Min_goods_amount", s(c, "Min_goods_amount")));
        return ok(page(rows, p, "List"));
    }

    /** Two or more mergeable coupons of one type become one of that type: amounts and thresholds add up, the earliest end date stays. */
    private Object mergeBonus(Map<String, String> p) {
        Map<String, Object> u = user(s(p, "uid"));
        if (u == null) return fail(110, "请先登录");
        List<Map<String, Object>> open = mergeable(u), picked = new ArrayList<>();
        for (String id : s(p, "bonuses").split(",")) {
            if (id.trim().isEmpty()) continue;
            Map<String, Object> found = null;
            for (Map<String, Object> c : open) if (s(c, "Bonus_id").equals(id.trim())) found = c;
            if (found == null) return fail(-1, "优惠券不存在或不可合并");
            if (!picked.contains(found)) picked.add(found);
        }
        if (picked.size() < 2) return fail(-1, "请至少选择两张可合并的优惠券");
        double money = 0, min = 0;
        String end = s(picked.get(0), "UseEndTime");
        for (Map<String, Object> c : picked) {
            if (!s(c, "Type_id").equals(s(picked.get(0), "Type_id"))) return fail(-1, "只能合并同类优惠券");
            money += money(s(c, "Type_money"));
            min += money(s(c, "Min_goods_amount"));
            if (s(c, "UseEndTime").compareTo(end) < 0) end = s(c, "UseEndTime");
        }
        String id = String.valueOf(nextId++);
        Map<String, Object> merged = new LinkedHashMap<>(picked.get(0));
        merged.putAll(o("Bonus_id", id, "Bonus_sn", "CP" + id, "Type_money", price(money), "Min_goods_amount", price(min), "UseEndTime", end,
                "Get_time", time(System.currentTimeMillis()), "seen", Boolean.TRUE));
        list(u, "coupons").removeAll(picked);
        list(u, "coupons").add(merged);
        return ok(o("Message", "合并成功"));
    }

    /** Activity/GetRedemptionGoodsList: the goods in stock a running promotion lets the buyer take at its price (what promotionExchange puts into the cart). */
    private Object redemptionGoods(Map<String, String> p) {
        Map<String, Object> pr = promotion(s(p, "promid"));
        if (!active(pr)) return fail(-1, "活动不存在或已结束");
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) pr.get("prices")).entrySet()) {
            Map<String, Object> g = goodsById(e.getKey());
            if (num(s(g, "stock"), 0) <= 0) continue;
            rows.add(o("PromName", s(pr, "name"), "Size270_270", "goods/" + e.getKey() + ".png", "Goods_name", s(g, "name"), "SellingPoint", s(g, "point"),
                    "PromPrice", e.getValue(), "Goods_id", e.getKey(), "PromCode", s(pr, "code"), "PromId", s(pr, "id")));
        }
        return ok(rows);
    }

    /** The filter's attributes: answer key, attribute id the app sends in attrs (SelectActivity), attribute name in the catalogue. */
    private static final String[][] WINE_ATTRS = {{"type", "217", "类型"}, {"pinzhong", "229", "葡萄品种"}};

    /** Common/GetWineCategotyList: the categories as areas, the goods' values of each filter attribute, price bands of 100 up to the dearest goods. */
    private Object wineCategories() {
        Map<String, Object> r = o();
        List<Object> area = new ArrayList<>();
        for (Map<String, Object> c : categories) area.add(o("CatID", s(c, "id"), "Name", s(c, "name")));
        r.put("area", area);
        for (String[] a : WINE_ATTRS) {
            List<String> seen = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (Map<String, Object> g : goods)
                for (Map<String, Object> at : Shop.<Map<String, Object>>list(g, "attrs"))
                    for (String v : s(at, "value").split(" ")) if (s(at, "key").equals(a[2]) && !v.isEmpty() && !seen.contains(v)) seen.add(v);
            for (String v : seen) values.add(o("CatID", v, "Name", v));
            r.put(a[0], values);
        }
        double top = 0;
        for (Map<String, Object> g : goods) top = Math.max(top, currentPrice(g, null));
        List<Object> bands = new ArrayList<>();
        for (int m = 0; m < top; m += 100) bands.add(o("min", String.valueOf(m), "max", m + 100 < top ? String.valueOf(m + 100) : ""));
        r.put("price", bands);
        return ok(r);
    }

    /** Goods/GetGoodsList attrs: "217-value,229-value" (SelectActivity), each among the values of the attribute it names; a value without an id is looked for in the name and every attribute. */
    private static boolean attrsMatch(Map<String, Object> g, String attrs) {
        for (String want : attrs.split(",")) {
            String key = null, value = want.trim();
            for (String[] a : WINE_ATTRS) if (value.startsWith(a[1] + "-")) {
                key = a[2];
                value = value.substring(a[1].length() + 1);
            }
            String text = key == null ? s(g, "name") : "";
            for (Map<String, Object> at : Shop.<Map<String, Object>>list(g, "attrs")) if (key == null || key.equals(s(at, "key"))) text += " " + s(at, "value") + " ";
            if (!value.isEmpty() && !text.contains(key == null ? value : " " + value + " ")) return false;
        }
        return true;
    }

    /** Activity/GetActivityList: the running promotions (holding goods of category_id when one is sent), tagged with their deepest discount. */
    private Object activityList(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> pr : promotions) {
            if (!active(pr)) continue;
            boolean inCat = s(p, "category_id").isEmpty() || "0".equals(p.get("category_id"));
            double deepest = 1;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) pr.get("prices")).entrySet()) {
                Map<String, Object> g = goodsById(e.getKey());
                inCat |= s(g, "cat").equals(p.get("category_id"));
                if (money(s(g, "price")) > 0) deepest = Math.min(deepest, money(String.valueOf(e.getValue())) / money(s(g, "price")));
            }
            if (!inCat) continue;
            rows.add(o("LinkPicture", IMG + "prom/" + s(pr, "id") + ".png", "PromId", s(pr, "id"), "PromName", s(pr, "name"),
                    "Tag", deepest < 1 ? String.format("低至%.1f折", deepest * 10) : "", "BeginTime", time(promoStart(pr)), "EndTime", time(promoEnd(pr))));
        }
        return ok(page(rows, p, "List"));
    }

    // ---- specials (expert articles) ---------------------------------------------------------------

    private Map<String, Object> special(String actId) {
        for (Map<String, Object> sp : Shop.<Map<String, Object>>list(catalogue, "specials")) if (s(sp, "Act_id").equals(actId)) return sp;
        return null;
    }

    private Map<String, Object> specialOut(Map<String, Object> sp) {
        Map<String, Object> r = new LinkedHashMap<>(sp);
        r.remove("goods");
        r.remove("browse");
        String img = IMG + "special/" + s(sp, "Act_id") + ".png";
        r.putAll(o("Act_image", img, "Video_image", img, "Video_url", "", "Tar_image", img, "Goods_image", img, "Browse_number", String.valueOf(num(s(sp, "browse"), 0)),
                "Act_pc_desc", s(sp, "Act_abstract"), "Act_mobile_desc", s(sp, "Act_abstract"), "BeginTime", s(sp, "Add_time"), "EndTime", s(sp, "EndTime"),
                "Information_type_id", "1", "Is_index", "1", "Is_show", "1"));
        return r;
    }

    private Map<String, Object> specialGoodsOut(Map<String, Object> sp, Map<String, Object> sg) {
        Map<String, Object> g = goodsById(s(sg, "Goods_id")), r = new LinkedHashMap<>(sg);
        r.putAll(o("Act_id", s(sp, "Act_id"), "Browse_number", String.valueOf(num(s(sp, "browse"), 0)), "Goods_mobile_desc", s(sg, "Goods_abstract"),
                "Goods_name", s(g, "name"), "Goods_image", IMG + "goods/" + s(g, "id") + ".png", "Mobile_Goods_image", IMG + "goods/" + s(g, "id") + ".png",
                "Praise_number", String.valueOf(num(s(sg, "praise"), 0)), "PromPrice", price(currentPrice(g, null)), "Shop_price", s(g, "price"),
                "Selling_point", s(g, "point"), "Sellered", s(g, "sold"), "TotalQty", s(g, "stock"), "UsableQty", s(g, "stock")));
        r.remove("praise");
        return r;
    }

    // ---- wine-label scan ----------------------------------------------------------------------------

    /** How far (RGB distance) a photo's average colour may lie from a label's colour to be recognised as that wine. */
    private static final double LABEL_MATCH = 40;

    /** The wines: goods made of grapes (a 葡萄品种 attribute), in catalogue order. */
    private List<Map<String, Object>> wines() {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> g : goods) if (!attr(g, "葡萄品种").isEmpty()) r.add(g);
        return r;
    }

    private static String attr(Map<String, Object> g, String key) {
        for (Map<String, Object> a : Shop.<Map<String, Object>>list(g, "attrs")) if (key.equals(s(a, "key"))) return s(a, "value");
        return "";
    }

    private Map<String, Object> wine(String wineId) {
        for (Map<String, Object> w : wines()) if (s(w, "sn").equals(wineId)) return w;
        return null;
    }

    private String wineSign(Map<String, Object> w) { return signOf("wine" + s(w, "sn")).substring(0, 8); }

    /** The shop's own (自营) wines are bought here (goods_type 1); the others (跨境) offer 想喝 and a search for similar wines. */
    private static boolean selfSold(Map<String, Object> w) { return "ziying".equals(s(w, "part")); }

    /** Each wine's label has its own colour: the wines spread evenly round the colour wheel. */
    private int labelColour(Map<String, Object> w) {
        List<Map<String, Object>> all = wines();
        return java.awt.Color.HSBtoRGB((float) all.indexOf(w) / all.size(), 0.6f, 0.6f) & 0xffffff;
    }

    /** The colour of a wine's label image (a path ending in label/<goods id>.png), or null for any other path. */
    synchronized Integer labelColour(String path) {
        int at = path.lastIndexOf("/label/");
        Map<String, Object> g = at < 0 || !path.endsWith(".png") ? null : goodsById(path.substring(at + 7, path.length() - 4));
        return g == null || !wines().contains(g) ? null : labelColour(g);
    }

    /** The average colour (0xRRGGBB) of an image, or -1 when the bytes are no image. */
    private static int averageColour(byte[] data) {
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
            if (img == null) return -1;
            long r = 0, g = 0, b = 0, n = (long) img.getWidth() * img.getHeight();
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    int c = img.getRGB(x, y);
                    r += c >> 16 & 0xff;
                    g += c >> 8 & 0xff;
                    b += c & 0xff;
                }
            }
            return n == 0 ? -1 : (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        } catch (IOException e) {
            return -1;
        }
    }

    private static double distance(int a, int b) {
        int dr = (a >> 16 & 0xff) - (b >> 16 & 0xff), dg = (a >> 8 & 0xff) - (b >> 8 & 0xff), db = (a & 0xff) - (b & 0xff);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /** The user a request's sign names (StringUtil.getSign2: its last 8 characters are the first 8 of MD5(uid)), or null. */
    private Map<String, Object> userBySign(String sign) {
        try {
            for (Map<String, Object> u : users) {
                byte[] h = java.security.MessageDigest.getInstance("MD5").digest(s(u, "User_id").getBytes(StandardCharsets.UTF_8));
                if (sign.length() > 8 && sign.endsWith(String.format("%02x%02x%02x%02x", h[0], h[1], h[2], h[3]))) return u;
            }
            return null;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Common/Imageseach: the photo is recognised as the wines whose label colour its average colour comes close to,
     * nearest first; with none the app shows its "no result" screen with the shop's recommendations (为您推荐).
     */
    private Object imageSearch(Map<String, String> p) {
        if (s(p, "img").isEmpty()) return fail(-1, "请上传酒标图片");
        final int photo = averageColour(s(p, "img.data").getBytes(StandardCharsets.ISO_8859_1));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> w : wines()) if (photo >= 0 && distance(photo, labelColour(w)) < LABEL_MATCH) found.add(w);
        found.sort(Comparator.comparingDouble(w -> distance(photo, labelColour(w))));
        List<Object> rows = new ArrayList<>(), recs = new ArrayList<>();
        for (Map<String, Object> w : found) {
            double price = currentPrice(w, null);
            rows.add(o("goods_name", s(w, "name"), "goods_name_en", "", "price", price(price), "goods_id", selfSold(w) ? s(w, "id") : "",
                    "goods_image", IMG + "goods/" + s(w, "id") + ".png", "searchtype", selfSold(w) ? 1 : 2, "wine_id", s(w, "sn"),
                    "wine_sign", wineSign(w), "country", s(w, "origin"), "region", s(w, "area"), "grape_variety", attr(w, "葡萄品种"),
                    "minprice", price(price * 0.8), "maxprice", price(price * 1.2)));
        }
        for (Map<String, Object> g : goods) if (Boolean.TRUE.equals(g.get("recommend")) && num(s(g, "stock"), 0) > 0) recs.add(recommendItem(g, recs.size() + 1));
        return ok(o("searchimage", IMG + "scan/label.jpg", "totalcount", rows.size(), "list", rows, "advert", new ArrayList<Object>(),
                "siteadvert", Collections.singletonList(o("promotion", Collections.singletonList(o("promname", "为您推荐", "count", recs.size(), "list", recs))))));
    }

    /** Common/GetImageseachInfo: a recognised wine (wine_id with its wine_sign) as the shop has it; want 1 when the signed-in user wants it. */
    private Object imageSearchInfo(Map<String, String> p) {
        Map<String, Object> w = wine(s(p, "wine_id"));
        if (w == null || !wineSign(w).equals(s(p, "wine_sign"))) return fail(-1, "酒款不存在");
        Map<String, Object> u = userBySign(s(p, "sign"));
        String type = "";
        for (Map<String, Object> c : categories) if (s(c, "id").equals(s(w, "cat"))) type = s(c, "name");
        List<Object> grapes = new ArrayList<>();
        for (String grape : attr(w, "葡萄品种").split(" ")) if (!grape.isEmpty()) grapes.add(o("name_ch", grape));
        double price = currentPrice(w, null); // similar wines: within a fifth of its price
        Map<String, Object> list = o("name", s(w, "name"), "name_en", "", "type_ch", type, "price", price(price), "pic_url", IMG + "label/" + s(w, "id") + ".png",
                "wine_desc_ch", s(w, "point"), "capacity", attr(w, "容量"), "alcohol", attr(w, "酒精度"), "country_ch", s(w, "origin"), "country_en", "",
                "region_ch", s(w, "area"), "region_en", "", "goods_id", selfSold(w) ? s(w, "id") : "", "wine_id", s(w, "sn"), "grape_variety", grapes,
                "grade", new ArrayList<Object>(), "want", u != null && list(u, "favorites").contains(s(w, "id")) ? 1 : 0,
                "search_winery", "", "search_country", s(w, "origin"), "search_region", s(w, "area"), "search_grape_variety", grapes.isEmpty() ? "" : s((Map<String, Object>) grapes.get(0), "name_ch"),
                "search_minprice", price(price * 0.8), "search_maxprice", price(price * 1.2));
        return ok(o("goods_type", selfSold(w) ? 1 : 2, "list", list));
    }

    /** Common/GetImageseachGoodswant: 想喝 puts the wine among the user's favourites. */
    private Object imageSearchWant(Map<String, String> p) {
        Map<String, Object> w = wine(s(p, "wine_id"));
        if (w == null) return fail(-1, "酒款不存在");
        Map<String, String> q = new HashMap<>(p);
        q.put("gid", s(w, "id"));
        return collect(q, true);
    }

    private Object special(Map<String, String> p) {
        Map<String, Object> sp = special(s(p, "act_id"));
        if (sp == null) return fail(-1, "专题不存在");
        sp.put("browse", (long) num(s(sp, "browse"), 0) + 1);
        List<Object> rec = new ArrayList<>(), other = new ArrayList<>(), past = new ArrayList<>();
        for (Map<String, Object> sg : Shop.<Map<String, Object>>list(sp, "goods")) {
            Map<String, Object> out = specialGoodsOut(sp, sg);
            // DarenMainFragment reads each recommended goods' own Comment {TotalCount, CommentList}
            if ("1".equals(s(sg, "Is_recommend"))) out.put("Comment", ((Map<String, Object>) specialComments(p, s(sp, "Act_id"), s(sg, "Goods_id"), "")).get("result"));
            ("1".equals(s(sg, "Is_recommend")) ? rec : other).add(out);
        }
        for (Map<String, Object> o : Shop.<Map<String, Object>>list(catalogue, "specials")) if (o != sp && s(o, "Tar_id").equals(s(sp, "Tar_id"))) past.add(specialOut(o));
        Map<String, Object> r = specialOut(sp);
        Map<String, Object> top = (Map<String, Object>) specialComments(p, s(sp, "Act_id"), null, "");
        r.putAll(o("Goods_list", o("Other", other, "Recommend", rec), "Comment", top.get("result"), "Pass_activity", past));
        return ok(r);
    }

    private Object specialList(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> sp : Shop.<Map<String, Object>>list(catalogue, "specials")) if (s(sp, "Tar_id").equals(s(p, "tar_id"))) rows.add(specialOut(sp));
        return ok(page(rows, p, "List"));
    }

    /** By the special goods' own id or its goods id. */
    private Object specialGoods(Map<String, String> p) {
        for (Map<String, Object> sp : Shop.<Map<String, Object>>list(catalogue, "specials")) {
            for (Map<String, Object> sg : Shop.<Map<String, Object>>list(sp, "goods")) if (s(sg, "Id").equals(s(p, "id"))) return ok(specialGoodsOut(sp, sg));
        }
        return fail(-1, "商品不存在");
    }

    /** Top comments of an article (and goods), each with its replies under FloorComment; or the replies of one comment (floor). */
    private Object specialComments(Map<String, String> p, String act, String gid, String floor) {
        List<Object> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Map<String, Object> c = comments.get(i);
            boolean here = (act == null || s(c, "Act_id").equals(act)) && (gid == null || gid.isEmpty() || s(c, "Goods_id").equals(gid));
            if (floor.isEmpty() && here && s(c, "floor").isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("FloorComment", ((Map<String, Object>) specialComments(new HashMap<String, String>(), null, null, s(c, "Comment_id"))).get("result"));
                rows.add(row);
            } else if (!floor.isEmpty() && s(c, "floor").equals(floor)) rows.add(c);
        }
        return ok(page(rows, p, "CommentList"));
    }

    private Object specialComment(Map<String, String> p) {
        if (user(s(p, "uid")) == null) return fail(110, "请先登录");
        if (s(p, "contents").trim().isEmpty()) return fail(-1, "评论不能为空");
        if (special(s(p, "act_id")) == null) return fail(-1, "专题不存在");
        String re = s(p, "re_uid"), floor = "0".equals(s(p, "floor_id")) ? "" : s(p, "floor_id");
        boolean found = floor.isEmpty();
        for (Map<String, Object> c : comments) if (s(c, "Comment_id").equals(floor)) { found = true; floor = s(c, "floor").isEmpty() ? floor : s(c, "floor"); }
        if (!found) return fail(-1, "评论不存在");
        comments.add(o("Act_id", p.get("act_id"), "Add_time", String.valueOf(System.currentTimeMillis() / 1000), "Comment_id", String.valueOf(nextId++), "Contents", p.get("contents").trim(),
                "Goods_id", s(p, "gid"), "Reply_user_id", re, "Reply_user_name", re.isEmpty() ? "" : nameOf(re), "User_id", p.get("uid"),
                "User_name", nameOf(p.get("uid")), "floor", floor));
        return ok(o("Message", "评论成功"));
    }

    /** Who praised which special goods: "Id|uid", or "Id|device" when no one is logged in. */
    private final java.util.Set<String> praised = new java.util.HashSet<>();

    private Object specialPraise(Map<String, String> p) {
        Map<String, Object> sp = special(s(p, "act_id"));
        for (Map<String, Object> sg : sp == null ? new ArrayList<Map<String, Object>>() : Shop.<Map<String, Object>>list(sp, "goods")) {
            if (s(sg, "Id").equals(s(p, "gid")) || s(sg, "Goods_id").equals(s(p, "gid"))) {
                if (!praised.add(s(sg, "Id") + "|" + (s(p, "uid").isEmpty() ? s(p, "device_number") : s(p, "uid")))) return fail(-1, "您已经赞过了");
                sg.put("praise", (long) num(s(sg, "praise"), 0) + 1);
                return ok(o("Message", "点赞成功"));
            }
        }
        return fail(-1, "商品不存在");
    }
}
