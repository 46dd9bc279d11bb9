/*
 * Stands in for the mall server behind NetworkUrl.BaseUrl: the in-memory state and the answer of
 * every path the app calls, seeded from the JSON file MallServer reads (a restart resets it).
 * Each answer is {"status":200,"data":...}, or a non-200 status with the message in "data"
 * (400: not logged in or logged in elsewhere; 401: no such product; 500: refused).
 * Paid orders are shipped mall.shipAfterSeconds (system property, default 60) after payment.
 */
package mall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

final class Mall {
    static final long DAY = 24 * 3600 * 1000L;

    interface Api {
        Object call(MallServer.Req r) throws Exception;
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Goods {
        int id, brandId, categoryId;
        String title, image, sellPoint;
        JSONArray images, specs, cities;
        boolean recommend;
        final List<Item> items = new ArrayList<>();
        final List<JSONObject> comments = new ArrayList<>();

        int sales() {
            int n = 0;
            for (Item it : items) {
                n += it.sales;
            }
            return n;
        }

        boolean in(String city) {
            return cities == null || has(cities, city);
        }
    }

    /** One buyable variant (spec) of a goods; cart, favourites and orders refer to items. */
    static final class Item {
        Goods g;
        int id, stock, sales, limitNum, fullNumber, subAmount;
        String title, seller, thumb, activity;
        double price, special;
        JSONObject spec;

        /** Unit price: "2" = the special price of a limited item, else the full reduction from fullNumber on. */
        double unit(String state, int num) {
            if ("2".equals(state)) {
                return special;
            }
            return "3".equals(activity) && num >= fullNumber ? price - subAmount : price;
        }
    }

    static final class User {
        String unionid, phone = "", password = "", token = "", nickname, headimgurl, wxCode = "";
        double balance, bonus, spent;
        int points;
        long vipSince;
        boolean popupSeen, noticesRead;
        JSONObject loan;
        final List<Coupon> coupons = new ArrayList<>();
        final List<Integer> favourites = new ArrayList<>();
        final List<CartLine> cart = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        final Set<String> signDays = new TreeSet<>();
        final List<Msg> messages = new ArrayList<>();
        final List<JSONObject> joinUs = new ArrayList<>();
        final List<String> feedback = new ArrayList<>();
    }

    static final class Coupon {
        int id;
        double amount;
        String comeType;
        boolean used;
    }

    /** State "0": normal price, "2": special price of a limited item. */
    static final class CartLine {
        Item item;
        String state;
        int num;
        boolean selected = true;
    }

    static final class Address {
        int id;
        boolean isDefault;
        JSONObject fields = new JSONObject();
    }

    /** kind 0 order, 1 coupon, 2 attention. */
    static final class Msg {
        int kind;
        JSONObject body;
        boolean read;
    }

    /** status 10 unpaid, 1 paid, 2 shipped, 3 received (to review), 4 done, 7 closed. */
    static final class Order {
        String id, paymentType;
        User user;
        int status = 10;
        final List<Line> lines = new ArrayList<>();
        JSONObject to;
        double total, coupon, bonus, payment;
        Coupon usedCoupon;
        long created, paid, ended, closed;
        boolean deleted;
    }

    static final class Line {
        int id, num;
        Item item;
        double price;
        boolean reviewed;
    }

    final JSONObject seed;
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final Map<Integer, Item> items = new HashMap<>();
    final Map<Integer, JSONObject> categories = new LinkedHashMap<>();
    final Map<Integer, Integer> parentCategory = new HashMap<>();
    final Map<Integer, String> brands = new LinkedHashMap<>();
    final Map<String, Integer> hotWords = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Api> routes = new HashMap<>();
    final Random random = new Random();
    int seq = 1000;

    Mall(String seedText) {
        seed = parse(seedText);
        for (JSONObject c : list(seed.optJSONArray("categories"))) {
            categories.put(c.optInt("id"), c);
            for (JSONObject sub : list(c.optJSONArray("children"))) {
                categories.put(sub.optInt("id"), sub);
                parentCategory.put(sub.optInt("id"), c.optInt("id"));
            }
        }
        for (JSONObject b : list(seed.optJSONArray("brands"))) {
            brands.put(b.optInt("id"), b.optString("name"));
        }
        JSONArray words = seed.optJSONArray("hotWords");
        for (int i = 0; i < words.length(); i++) {
            hotWords.put(words.optString(i), words.length() - i);
        }
        for (JSONObject j : list(seed.optJSONArray("goods"))) {
            Goods g = new Goods();
            g.id = j.optInt("id");
            g.brandId = j.optInt("brandId");
            g.categoryId = j.optInt("categoryId");
            g.title = j.optString("title");
            g.image = j.optString("image");
            g.sellPoint = j.optString("sellPoint");
            g.images = j.optJSONArray("images");
            g.specs = j.has("specs") ? j.optJSONArray("specs") : new JSONArray();
            g.cities = j.optJSONArray("cities");
            g.recommend = j.optBoolean("recommend");
            for (JSONObject v : list(j.optJSONArray("items"))) {
                Item it = new Item();
                it.g = g;
                it.id = v.optInt("id");
                it.spec = v.optJSONObject("specMap");
                it.title = g.title + (it.spec == null ? "" : " " + join(it.spec));
                it.seller = v.optString("seller", j.optString("seller"));
                it.thumb = v.optString("cartThumbnail", j.optString("cartThumbnail"));
                it.price = v.optDouble("price");
                it.stock = v.optInt("stock");
                it.sales = v.optInt("sales");
                it.activity = v.optString("activityStatus", "0");
                it.special = v.optDouble("specialPrice", it.price);
                it.limitNum = v.optInt("limitNum");
                it.fullNumber = v.optInt("fullNumber");
                it.subAmount = v.optInt("subAmount");
                g.items.add(it);
                items.put(it.id, it);
            }
            g.comments.addAll(list(j.optJSONArray("comments")));
            goods.put(g.id, g);
        }
        accounts();
        catalog();
        cart();
        orders();
        wallet();
        messages();
        addresses();
        others();
    }

    /** The reply to one request. */
    synchronized JSONObject answer(String path, MallServer.Req r) {
        Api api = routes.get(path);
        try {
            if (api == null) {
                throw new Fail(404, "no such path: " + path);
            }
            return o("status", 200, "data", api.call(r));
        } catch (Fail f) {
            return o("status", f.status, "data", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return o("status", 500, "data", "服务器错误: " + e);
        }
    }

    private void on(String path, Api api) {
        routes.put(path, api);
    }

    // ---------------------------------------------------------------- accounts

    private void accounts() {
        // customers already registered, with what they have earned (bonus)
        for (JSONObject c : list(seed.optJSONArray("customers"))) {
            newUser(c.optString("phone"), c.optString("nickname")).bonus = c.optDouble("bonus");
        }
        on("/user/sendCode.do", r -> {
            String phone = r.s("phone"), state = r.s("state");
            refuseIf(!phone.matches("1\\d{10}"), "请输入正确的手机号");
            refuseIf("1".equals(state) && byPhone(phone) != null, "该手机号已注册");
            refuseIf("2".equals(state) && byPhone(phone) == null, "该手机号未注册");
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            codes.put(phone, code);
            // In this stub the code is only written to the server log and no text message is sent,
            // so whoever tests the app reads it there. An SMS verification service instead
            // delivers the code to the phone and never hands it back to the caller.
            MallServer.log("SMS code for " + phone + ": " + code);
            return null;
        });
        on("/user/phoneRegister.do", r -> {
            String phone = r.s("phone");
            checkCode(phone, r.s("code"));
            refuseIf(byPhone(phone) != null, "该手机号已注册");
            refuseIf(r.s("password").isEmpty(), "请输入密码");
            User u = newUser(phone, "用户" + phone.substring(7));
            u.password = r.s("password");
            coupon(u, seed.optJSONObject("newUser").optDouble("registerCoupon"), "0");
            return login(u, true);
        });
        on("/user/codeLogin.do", r -> {
            String phone = r.s("phone");
            checkCode(phone, r.s("code"));
            User u = byPhone(phone);
            if (u == null) {
                u = newUser(phone, "用户" + phone.substring(7));
                coupon(u, seed.optJSONObject("newUser").optDouble("codeLoginCoupon"), "0");
                return login(u, true);
            }
            return login(u, false);
        });
        on("/user/accountLogin.do", r -> {
            User u = byPhone(r.s("phone"));
            refuseIf(u == null || u.password.isEmpty() || !u.password.equals(r.s("password")), "手机号或密码错误");
            return login(u, false);
        });
        on("/user/accountModify.do", r -> {
            User u = byPhone(r.s("phone"));
            refuseIf(u == null, "该手机号未注册");
            checkCode(r.s("phone"), r.s("code"));
            refuseIf(r.s("password").isEmpty(), "请输入密码");
            u.password = r.s("password");
            u.token = "";
            return "密码修改成功";
        });
        on("/user/wxLoginByCode.do", r -> {
            String code = r.s("code");
            refuseIf(code.isEmpty(), "微信授权失败");
            // A WeChat authorization code is single-use, and WeChat gives the user's identity only
            // when the code is exchanged through its API. This stub takes the code string itself
            // as the identity. As a result, the same person signing in again with a fresh code
            // gets a new account.
            for (User u : users.values()) {
                if (code.equals(u.wxCode)) {
                    return login(u, false);
                }
            }
            User u = newUser("", "微信用户" + (seq + 1));
            u.wxCode = code;
            return login(u, true);
        });
        on("/user/wxLoginCheckSmsCode.do", r -> {
            User u = users.get(r.s("unionid"));
            refuseIf(u == null, "请先微信授权登录");
            String phone = r.s("phone");
            checkCode(phone, r.s("code"));
            User other = byPhone(phone);
            refuseIf(other != null && other != u, "该手机号已绑定其他账号");
            u.phone = phone;
            u.token = token();
            return o("token", u.token, "userLevel", level(u));
        });
        on("/user/modifyUnionidExpirationTime.do", r -> {
            user(r);
            return null;
        });
        on("/user/wxLogout.do", r -> {
            user(r).token = "";
            return "已退出登录";
        });
        on("/user/updateUsers.do", r -> {
            User u = user(r);
            refuseIf(r.s("nickName").isEmpty(), "昵称不能为空");
            u.nickname = r.s("nickName");
            return u.nickname;
        });
        on("/upload/uploaHeadImage.do", r -> {
            User u = user(r);
            u.headimgurl = store(r);
            return u.headimgurl;
        });
        on("/user/updateMobileBinding.do", r -> {
            User u = byPhone(r.s("phone"));
            refuseIf(u == null, "原手机号未注册");
            checkCode(r.s("phone"), r.s("code"));
            checkCode(r.s("newPhone"), r.s("newCode"));
            refuseIf(byPhone(r.s("newPhone")) != null, "该手机号已注册");
            u.phone = r.s("newPhone");
            return "手机号修改成功";
        });
        on("/user/getUserByToken.do", r -> {
            User u = user(r);
            return o("user", o("nickname", u.nickname, "headimgurl", u.headimgurl, "phone", u.phone, "userLevel", level(u),
                    "bonus", u.bonus, "balance", u.balance, "surplusScore", u.points),
                    "bonusImages", pics(seed.optJSONArray("bonusImages")), "balanceImages", pics(seed.optJSONArray("balanceImages")),
                    "pointsExchange", seed.optJSONArray("pointsExchange"));
        });
        on("/user/membersEquity.do", r -> {
            User u = user(r);
            int level = level(u);
            return o("nickname", u.nickname, "headerImge", u.headimgurl, "level", String.valueOf(level),
                    "membersTime", level == 0 ? "" : fmt("yyyy-MM-dd", u.vipSince + 365 * DAY),
                    "vicRights", levelInfo(level).optString("rights"));
        });
        on("/user/feedback.do", r -> {
            User u = user(r);
            refuseIf(r.s("content").isEmpty(), "请输入意见反馈");
            u.feedback.add(r.s("content"));
            MallServer.log("feedback from " + u.unionid + ": " + r.s("content"));
            return "反馈已收到";
        });
    }

    private User newUser(String phone, String nickname) {
        JSONObject gift = seed.optJSONObject("newUser");
        User u = new User();
        u.unionid = "u" + ++seq;
        u.phone = phone;
        u.nickname = nickname;
        u.headimgurl = seed.optString("defaultAvatar");
        u.balance = gift.optDouble("balance");
        u.bonus = gift.optDouble("bonus");
        u.points = gift.optInt("points");
        users.put(u.unionid, u);
        return u;
    }

    /** A new token (a login elsewhere ends the old one) and the user as the login screens read it. */
    private JSONObject login(User u, boolean isNew) {
        u.token = token();
        return o("token", u.token, "unionid", u.unionid, "nickname", u.nickname, "headimgurl", u.headimgurl,
                "phone", u.phone, "userLevel", level(u), "isNewUser", isNew ? "0" : "1");
    }

    private String token() {
        return md5(random.nextLong() + ":" + System.nanoTime());
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private void checkCode(String phone, String code) {
        refuseIf(code.isEmpty() || !code.equals(codes.get(phone)), "验证码错误");
    }

    /** The logged-in user the request names by unionid and token. */
    private User user(MallServer.Req r) {
        User u = users.get(r.s("unionid"));
        if (u == null || u.token.isEmpty() || !u.token.equals(r.s("token"))) {
            throw new Fail(400, "账号已从它端登录，请重新登录!");
        }
        return u;
    }

    /** The logged-in user, or null: catalogue pages answer without one. */
    private User viewer(MallServer.Req r) {
        try {
            return user(r);
        } catch (Fail f) {
            return null;
        }
    }

    private int level(User u) {
        int level = 0;
        for (JSONObject l : list(seed.optJSONArray("levels"))) {
            if (u.spent >= l.optDouble("spent")) {
                level = l.optInt("level");
            }
        }
        return level;
    }

    private JSONObject levelInfo(int level) {
        for (JSONObject l : list(seed.optJSONArray("levels"))) {
            if (l.optInt("level") == level) {
                return l;
            }
        }
        return new JSONObject();
    }

    /** Keeps an uploaded image and answers its URL on this server. */
    private String store(MallServer.Req r) {
        refuseIf(r.file == null || r.file.length == 0, "请选择图片");
        String name = ++seq + (r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg");
        files.put(name, r.file);
        return "http://" + r.host + "/files/" + name;
    }

    // ---------------------------------------------------------------- catalogue

    private void catalog() {
        on("/content/findByCategoryId.do", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : list(seed.optJSONArray("contents"))) {
                if (c.optInt("categoryId") == r.i("categoryId") && inCity(c, r.s("city"))) {
                    out.put(o("id", c.optInt("id"), "pic", c.optString("pic"), "jumpType", c.optInt("jumpType"), "itemid", c.optInt("itemid")));
                }
            }
            return out;
        });
        on("/itemCat/findItemCatAndAdditionalByParentId.do", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : list(seed.optJSONArray("categories"))) {
                out.put(o("id", c.optInt("id"), "name", c.optString("name"), "pic", c.optString("pic"), "jumpType", 0));
            }
            for (JSONObject c : list(seed.optJSONArray("homeIcons"))) {
                out.put(c);
            }
            return out;
        });
        on("/itemCat/findAllSecondItemCat.do", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : list(seed.optJSONArray("categories"))) {
                out.put(o("id", c.optInt("id"), "name", c.optString("name")));
            }
            return out;
        });
        on("/itemCat/findItemCatByParentId.do", r -> {
            JSONArray out = new JSONArray();
            JSONObject parent = categories.get(r.i("parentId"));
            for (JSONObject c : list(parent == null ? null : parent.optJSONArray("children"))) {
                out.put(o("id", c.optInt("id"), "name", c.optString("name")));
            }
            return out;
        });
        on("/typeTemplate/findBrandByTypeTemplateId.do", r -> {
            int category = r.i("id");
            Set<Integer> found = new TreeSet<>();
            for (Goods g : goods.values()) {
                if (g.in(r.s("city")) && (g.categoryId == category || Integer.valueOf(category).equals(parentCategory.get(g.categoryId)))) {
                    found.add(g.brandId);
                }
            }
            JSONArray brandList = new JSONArray();
            for (Map.Entry<Integer, String> b : brands.entrySet()) {
                if (found.contains(b.getKey())) {
                    brandList.put(o("id", b.getKey(), "text", b.getValue()));
                }
            }
            JSONObject c = categories.get(category);
            return o("brandList", brandList, "contentList", pics(c == null ? null : c.optJSONArray("pics")));
        });
        on("/itemPortal/findItemByBrandId.do", r -> {
            List<JSONObject> rows = new ArrayList<>();
            User u = viewer(r);
            for (Goods g : goods.values()) {
                if (g.brandId == r.i("brandId") && g.in(r.s("city"))) {
                    rows.add(row(g, u));
                }
            }
            return o("rows", page(rows, r.i("pageSize"), r.i("pageNum")), "total", rows.size());
        });
        on("/homePage/findHotSearch.do", r -> {
            List<Map.Entry<String, Integer>> top = new ArrayList<>(hotWords.entrySet());
            top.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray out = new JSONArray();
            for (int i = 0; i < top.size() && i < 10; i++) {
                out.put(o("name", top.get(i).getKey()));
            }
            return out;
        });
        on("/homePage/findGoodsByItemSnAndCity.do", r -> {
            List<Goods> list = new ArrayList<>();
            for (Goods g : goods.values()) {
                if (g.in(r.s("city")) && (r.i("itemSn") == 3 || g.recommend)) {
                    list.add(g);
                }
            }
            if (r.i("itemSn") == 3) {
                list.sort((a, b) -> b.sales() - a.sales());
                list = list.subList(0, Math.min(6, list.size()));
            }
            return rows(list, viewer(r));
        });
        on("/itemsearch/search.do", r -> {
            JSONObject s = parse(r.s("search"));
            String keywords = s.optString("keywords").trim(), field = s.optString("sortField");
            if (!keywords.isEmpty() && s.optInt("pageNo") <= 1) {
                hotWords.put(keywords, hotWords.getOrDefault(keywords, 0) + 1);
            }
            List<Goods> found = new ArrayList<>();
            for (Goods g : goods.values()) {
                String text = g.title + " " + brands.get(g.brandId) + " " + g.sellPoint + " " + categoryNames(g.categoryId);
                boolean all = true;
                for (String word : keywords.toLowerCase(Locale.ROOT).split("\\s+")) {
                    all &= text.toLowerCase(Locale.ROOT).contains(word);
                }
                if (all && g.in(s.optString("city"))) {
                    found.add(g);
                }
            }
            Comparator<Goods> order = "salesNum".equals(field) ? Comparator.comparingInt(Goods::sales)
                    : "price".equals(field) ? Comparator.comparingDouble(g -> g.items.get(0).price) : null;
            if (order != null) {
                found.sort("ASC".equals(s.optString("sort")) ? order : order.reversed());
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Goods g : found) {
                rows.add(row(g, viewer(r)));
            }
            return o("rows", page(rows, s.optInt("pageSize"), s.optInt("pageNo")), "total", rows.size());
        });
        on("/item/findOne.do", r -> {
            Item it = items.get(r.i("id"));
            if (it == null) {
                throw new Fail(401, "该商品已下架");
            }
            User u = viewer(r);
            JSONArray itemList = new JSONArray();
            for (Item v : it.g.items) {
                itemList.put(itemJson(v, u));
            }
            List<Goods> recommended = new ArrayList<>();
            for (Goods g : goods.values()) {
                if (g.recommend && g != it.g) {
                    recommended.add(g);
                }
            }
            JSONObject out = o("item", itemJson(it, u), "itemList", itemList, "specificationItemsList", it.g.specs,
                    "recommendList", rows(recommended, u), "itemImages", it.g.images == null ? new JSONArray() : it.g.images);
            if (!it.g.comments.isEmpty()) {
                out.put("itemComment", new JSONObject(it.g.comments.get(0).toString()).put("num", it.g.comments.size()));
            }
            return out;
        });
        on("/item/getItemCommentByGoodsId.do", r -> {
            Goods g = goods.get(r.i("goodsId"));
            return o("ItemCommentList", new JSONArray(g == null ? new ArrayList<JSONObject>() : g.comments));
        });
        on("/cities/findCitysAll.do", r -> {
            Map<String, JSONArray> byLetter = new TreeMap<>();
            for (JSONObject p : list(seed.optJSONArray("provinces"))) {
                for (JSONObject c : list(p.optJSONArray("cities"))) {
                    byLetter.computeIfAbsent(c.optString("letter"), k -> new JSONArray()).put(o("id", c.optString("id"), "name", c.optString("name")));
                }
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byLetter.entrySet()) {
                out.put(o("letter", e.getKey(), "cityList", e.getValue()));
            }
            return out;
        });
    }

    private static boolean inCity(JSONObject j, String city) {
        return !j.has("cities") || has(j.optJSONArray("cities"), city);
    }

    private String categoryNames(int id) {
        JSONObject c = categories.get(id), parent = categories.get(parentCategory.get(id));
        return (c == null ? "" : c.optString("name")) + " " + (parent == null ? "" : parent.optString("name"));
    }

    /** A goods in a list: its first item, with the goods' sales. */
    private JSONObject row(Goods g, User u) {
        Item it = g.items.get(0);
        return o("id", it.id, "goodsId", g.id, "title", g.title, "image", g.image, "price", it.price, "seller", it.seller,
                "cartThumbnail", it.thumb, "salesNum", g.sales(), "attentionStatus", u != null && u.favourites.contains(it.id) ? "1" : "0");
    }

    private JSONArray rows(List<Goods> list, User u) {
        JSONArray out = new JSONArray();
        for (Goods g : list) {
            out.put(row(g, u));
        }
        return out;
    }

    private JSONObject itemJson(Item it, User u) {
        JSONObject j = o("id", it.id, "goodsId", String.valueOf(it.g.id), "title", it.title, "image", it.g.image,
                "price", it.price, "specialPrice", it.special, "salesNum", it.sales, "num", it.stock, "seller", it.seller,
                "cartThumbnail", it.thumb, "sellPoint", it.g.sellPoint, "activityStatus", it.activity, "specMap", it.spec,
                "attentionStatus", u != null && u.favourites.contains(it.id) ? "1" : "0");
        return activity(j, it);
    }

    /** The rule of a full-reduction ("3") or limited special-price ("4") item. */
    private static JSONObject activity(JSONObject j, Item it) {
        if ("3".equals(it.activity)) {
            put(j, "numFullReduction", o("fullNumber", it.fullNumber, "subAmount", it.subAmount));
        }
        if ("4".equals(it.activity)) {
            put(j, "notSimpleSale", o("limitNum", it.limitNum));
        }
        return j;
    }

    private Item item(int id) {
        Item it = items.get(id);
        refuseIf(it == null, "商品不存在");
        return it;
    }

    // ---------------------------------------------------------------- cart and favourites

    private void cart() {
        on("/cart/findCartListFromRedisAndRecommendlist.do", r -> {
            User u = user(r);
            JSONArray cartList = new JSONArray();
            for (CartLine l : u.cart) {
                Item it = l.item;
                JSONObject j = o("itemId", it.id, "title", it.title, "cartThumbnail", it.thumb, "seller", it.seller,
                        "price", it.price, "num", l.num, "picPath", it.g.image, "activityType", it.activity,
                        "preparatoryState", l.state, "activityPrice", it.special, "isSelected", l.selected ? 1 : 0);
                cartList.put(activity(j, it));
            }
            List<Goods> recommended = new ArrayList<>();
            for (Goods g : goods.values()) {
                if (g.recommend && g.in(r.s("sellerId"))) {
                    recommended.add(g);
                }
            }
            return o("cartList", cartList, "recommendlist", rows(recommended, u));
        });
        on("/cart/addGoodsToCartList.do", r -> {
            User u = user(r);
            Item it = item(r.i("itemId"));
            refuseIf(r.i("num") < 1, "请选择正确的数量");
            // the app sends 3 for the special price of a limited item ("4"), 2 or 0 for the normal one
            String state = r.i("preparatoryState") == 3 && "4".equals(it.activity) ? "2" : "0";
            CartLine l = line(u, it.id, state);
            if (l == null) {
                l = new CartLine();
                l.item = it;
                l.state = state;
                u.cart.add(0, l);
            }
            l.num += r.i("num");
            return "加入购物车成功";
        });
        on("/cart/updateGoodsNumToCartList.do", r -> {
            CartLine l = existingLine(r);
            refuseIf(r.i("num") < 1, "请选择正确的数量");
            l.num = r.i("num");
            return null;
        });
        on("/cart/updateCheckCancelStatus.do", r -> {
            existingLine(r).selected = r.i("isSelected") == 1;
            return null;
        });
        on("/cart/isSelectAll.do", r -> {
            for (CartLine l : user(r).cart) {
                l.selected = r.i("isSelected") == 1;
            }
            return null;
        });
        on("/cart/deleteCartByItemId.do", r -> {
            User u = user(r);
            JSONObject states = parse(r.s("preparatoryStates"));
            for (Iterator<String> keys = states.keys(); keys.hasNext(); ) {
                String id = keys.next();
                JSONArray list = states.optJSONArray(id);
                for (int i = 0; list != null && i < list.length(); i++) {
                    u.cart.remove(line(u, Integer.parseInt(id), list.optString(i)));
                }
            }
            return "删除成功";
        });
        on("/user/getGoodsAttentionByUnionid.do", r -> {
            JSONArray out = new JSONArray();
            for (int id : user(r).favourites) {
                Item it = items.get(id);
                out.put(o("id", it.id, "title", it.title, "image", it.g.image, "cartThumbnail", it.thumb, "seller", it.seller, "price", it.price));
            }
            return out;
        });
        on("/user/addGoodsAttention.do", r -> {
            User u = user(r);
            Item it = item(r.i("itemId"));
            if (!u.favourites.contains(it.id)) {
                u.favourites.add(0, it.id);
                message(u, 2, o("image", it.g.image, "itemContent", "您关注了 " + it.title, "itemId", String.valueOf(it.id)));
            }
            return "关注成功";
        });
        on("/user/deleteGoodsAttentionByUnionid.do", r -> {
            User u = user(r);
            JSONArray ids = new JSONArray(r.s("itemIdsJson"));
            for (int i = 0; i < ids.length(); i++) {
                u.favourites.remove(Integer.valueOf(ids.optInt(i)));
            }
            return "已取消关注";
        });
    }

    private static CartLine line(User u, int itemId, String state) {
        for (CartLine l : u.cart) {
            if (l.item.id == itemId && l.state.equals(state)) {
                return l;
            }
        }
        return null;
    }

    private CartLine existingLine(MallServer.Req r) {
        CartLine l = line(user(r), r.i("itemId"), r.s("preparatoryState"));
        refuseIf(l == null, "购物车中没有该商品");
        return l;
    }

    // ---------------------------------------------------------------- orders and payment

    private void orders() {
        on("/order/add.do", r -> placeOrder(r, false));
        on("/order/immediatelyBuyAdd.do", r -> placeOrder(r, true));
        on("/order/findPage.do", r -> {
            User u = user(r);
            List<JSONObject> rows = new ArrayList<>();
            List<Order> all = new ArrayList<>(orders.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Order o = all.get(i);
                if (o.user == u && !o.deleted) {
                    ship(o);
                    if (r.s("orderStatus").isEmpty() || r.s("orderStatus").equals(String.valueOf(o.status))) {
                        rows.add(orderJson(o));
                    }
                }
            }
            return o("rows", page(rows, r.i("pageSize"), r.i("pageNum")), "total", rows.size());
        });
        on("/order/cancelPendingPaymentOrder.do", r -> {
            Order o = order(r);
            refuseIf(o.status != 10, "订单状态已改变, 无法取消");
            o.status = 7;
            o.closed = now();
            for (Line l : o.lines) {
                l.item.stock += l.num;
            }
            if (o.usedCoupon != null) {
                o.usedCoupon.used = false;
            }
            o.user.bonus = round(o.user.bonus + o.bonus);
            orderMessage(o, "已取消");
            return "订单已取消";
        });
        on("/order/pseudoDeleteOrder.do", r -> {
            Order o = order(r);
            refuseIf(o.status != 4 && o.status != 7, "订单未完成, 无法删除");
            o.deleted = true;
            return "订单已删除";
        });
        on("/order/confirmOrder.do", r -> {
            Order o = order(r);
            refuseIf(o.status != 2, o.status == 1 ? "订单尚未发货" : "订单状态已改变");
            o.status = 3;
            o.ended = now();
            orderMessage(o, "已签收");
            return "确认收货成功";
        });
        on("/order/findCommentOrder.do", r -> {
            Order o = order(r);
            JSONArray out = new JSONArray();
            for (Line l : o.lines) {
                if (o.status == 3 && !l.reviewed) {
                    out.put(o("id", String.valueOf(l.id), "orderId", o.id, "title", l.item.title, "seller", l.item.seller,
                            "cartThumbnail", l.item.thumb, "price", l.price, "picPath", l.item.g.image));
                }
            }
            return out;
        });
        on("/upload/uploadImages.do", r -> {
            user(r);
            return store(r);
        });
        on("/item/itemComment.do", r -> {
            User u = user(r);
            for (Order o : orders.values()) {
                for (Line l : o.lines) {
                    if (o.user == u && o.status == 3 && !l.reviewed && String.valueOf(l.id).equals(r.s("orderItemId"))) {
                        refuseIf(r.s("content").isEmpty(), "请编辑评价内容!");
                        int star = Math.max(1, Math.min(5, r.s("star").isEmpty() ? 5 : r.i("star")));
                        l.reviewed = true;
                        l.item.g.comments.add(0, o("title", l.item.title, "content", r.s("content"), "nickname", u.nickname,
                                "headimgurl", u.headimgurl, "star", String.valueOf(star), "createTime", time(now()),
                                "imagesList", r.s("images").isEmpty() ? new JSONArray() : new JSONArray(r.s("images"))));
                        boolean done = true;
                        for (Line other : o.lines) {
                            done &= other.reviewed;
                        }
                        if (done) {
                            o.status = 4;
                        }
                        return "评价成功";
                    }
                }
            }
            throw fail("没有待评价的该商品");
        });
        on("/alipay/aliRecharge.do", r -> {
            user(r);
            return aliPay(recharge(r), r.s("rechargePrice"), "余额充值");
        });
        on("/wxpay/wxRecharge.do", r -> {
            user(r);
            return wxPay(recharge(r), r.s("rechargePrice"));
        });
    }

    /**
     * /order/add.do (the selected cart lines) and /order/immediatelyBuyAdd.do (itemId, itemNum), or
     * paying an unpaid order again when orderJson names it. paymentType 102 balance and 104 bonus pay
     * at once; 100 WeChat and 103 Alipay only get the request to hand to the payment app.
     */
    private Object placeOrder(MallServer.Req r, boolean buyNow) {
        User u = user(r);
        JSONObject j = parse(r.s("orderJson"));
        String type = j.optString("paymentType");
        if (!j.optString("orderId").isEmpty()) {
            Order o = order(u, j.optString("orderId"));
            refuseIf(o.status != 10, "订单状态已改变");
            refuseUnpayable(u, o.payment, type);
            return pay(o, type);
        }
        Order o = new Order();
        if (buyNow) {
            Item it = item(j.optInt("itemId"));
            // buying a limited item ("4") now is always at its special price
            o.lines.add(orderLine(it, j.optInt("itemNum"), "4".equals(it.activity) ? "2" : "0"));
        } else {
            for (CartLine c : u.cart) {
                if (c.selected) {
                    o.lines.add(orderLine(c.item, c.num, c.state));
                }
            }
        }
        refuseIf(o.lines.isEmpty(), "请选择商品进行结算!");
        for (Line l : o.lines) {
            refuseIf(l.num < 1, "请选择正确的数量");
            refuseIf(l.num > l.item.stock, l.item.title + " 库存不足");
            o.total += l.price * l.num;
        }
        if (!j.optString("usersCouponId").isEmpty()) {
            for (Coupon c : u.coupons) {
                if (String.valueOf(c.id).equals(j.optString("usersCouponId")) && !c.used) {
                    o.usedCoupon = c;
                }
            }
            refuseIf(o.usedCoupon == null, "优惠券不可用");
            o.coupon = Math.min(o.usedCoupon.amount, o.total);
        }
        o.bonus = round(Math.max(0, Math.min(Math.min(j.optDouble("bonus", 0), u.bonus), o.total - o.coupon)));
        o.total = round(o.total);
        o.payment = round(o.total - o.coupon - o.bonus);
        refuseUnpayable(u, o.payment, type);
        o.id = fmt("yyyyMMddHHmmss", now()) + ++seq;
        o.user = u;
        o.to = j;
        o.created = now();
        for (Line l : o.lines) {
            l.item.stock -= l.num;
        }
        if (o.usedCoupon != null) {
            o.usedCoupon.used = true;
        }
        u.bonus = round(u.bonus - o.bonus);
        if (!buyNow) {
            u.cart.removeIf(c -> c.selected);
        }
        orders.put(o.id, o);
        return pay(o, type);
    }

    private Line orderLine(Item it, int num, String state) {
        Line l = new Line();
        l.id = ++seq;
        l.item = it;
        l.num = num;
        l.price = round(it.unit(state, num));
        return l;
    }

    /** 100 WeChat, 102 balance, 103 Alipay, 104 bonus (nothing left to pay). */
    private static void refuseUnpayable(User u, double payment, String type) {
        refuseIf(!type.matches("10[0234]"), "不支持的支付方式");
        refuseIf("102".equals(type) && u.balance < payment, "余额不足");
        refuseIf("104".equals(type) && payment > 0, "奖励金不足以支付该订单");
    }

    private Object pay(Order o, String type) {
        o.paymentType = type;
        // WeChat (100) and Alipay (103) orders get only a payment request back and stay at status
        // 10. In this stub paid() runs only for balance and bonus payments, and nothing reports an
        // outside payment back. WeChat Pay and Alipay instead notify the merchant server once the
        // buyer has paid.
        if ("100".equals(type)) {
            return o("orderId", o.id, "body", wxPay(o.id, money(o.payment)));
        }
        if ("103".equals(type)) {
            return o("orderId", o.id, "body", aliPay(o.id, money(o.payment), "商城订单"));
        }
        if ("102".equals(type)) {
            o.user.balance = round(o.user.balance - o.payment);
        }
        paid(o);
        return o("orderId", o.id);
    }

    private void paid(Order o) {
        User u = o.user;
        int before = level(u);
        o.status = 1;
        o.paid = now();
        for (Line l : o.lines) {
            l.item.sales += l.num;
        }
        u.points += (int) (o.total - o.bonus);
        u.spent += o.total - o.coupon;
        if (before == 0 && level(u) > 0) {
            u.vipSince = now();
        }
        orderMessage(o, "已付款");
    }

    /** A paid order goes out mall.shipAfterSeconds after payment. */
    private void ship(Order o) {
        if (o.status == 1 && now() >= o.paid + Long.getLong("mall.shipAfterSeconds", 60) * 1000) {
            o.status = 2;
            orderMessage(o, "已发货");
        }
    }

    private Order order(MallServer.Req r) {
        return order(user(r), r.s("orderId"));
    }

    private Order order(User u, String id) {
        Order o = orders.get(id);
        refuseIf(o == null || o.user != u || o.deleted, "订单不存在");
        ship(o);
        return o;
    }

    private JSONObject orderJson(Order o) {
        JSONArray lines = new JSONArray();
        int count = 0;
        for (Line l : o.lines) {
            count += l.num;
            lines.put(o("itemId", l.item.id, "title", l.item.title, "cartThumbnail", l.item.thumb, "seller", l.item.seller,
                    "price", l.price, "num", l.num, "picPath", l.item.g.image));
        }
        JSONObject j = o("orderId", o.id, "orderStatus", String.valueOf(o.status), "paymentType", o.paymentType,
                "shippingStatus", o.status == 1 ? "1" : o.status == 2 ? "2" : o.status == 3 || o.status == 4 ? "3" : "0",
                "createTime", time(o.created), "paymentTime", time(o.paid), "endTime", time(o.ended), "closeTime", time(o.closed),
                "estimatedTime", o.paid == 0 ? "" : time(o.paid + seed.optLong("deliveryHours") * 3600 * 1000),
                "itemTotalNum", count, "payment", o.payment, "bonus", o.bonus, "couponAmount", o.coupon,
                "orderItemList", lines);
        for (String k : new String[]{"receiver", "receiverMobile", "provinces", "city", "area", "receiverAreaName", "remark"}) {
            put(j, k, o.to.optString(k));
        }
        return j;
    }

    private void orderMessage(Order o, String what) {
        Line first = o.lines.get(0);
        String text = first.item.title + (o.lines.size() > 1 ? " 等" + o.lines.size() + "种商品" : " x" + first.num);
        message(o.user, 0, o("image", first.item.g.image, "itemNameAndNum", text + " " + what, "orderId", o.id));
    }

    /** The trade number of a new recharge (never marked paid: no payment app reports to the stand-in). */
    private String recharge(MallServer.Req r) {
        refuseIf(!r.s("rechargePrice").matches("\\d+(\\.\\d+)?") || Double.parseDouble(r.s("rechargePrice")) <= 0, "请输入正确的充值金额!");
        return "R" + fmt("yyyyMMddHHmmss", now()) + ++seq;
    }

    /** The order info string an Alipay client would be handed. */
    private static String aliPay(String tradeNo, String amount, String subject) {
        // The string carries no sign or sign_type parameter. Alipay's app payment takes only order
        // strings signed with the merchant's key, so a real Alipay client would refuse this one.
        return "app_id=mall-stand-in&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + tradeNo
                + "&total_amount=" + amount + "&subject=" + subject;
    }

    /** The prepay request a WeChat client would be handed. */
    private JSONObject wxPay(String tradeNo, String amount) {
        String nonce = md5(tradeNo + random.nextLong()).substring(0, 16), time = String.valueOf(now() / 1000);
        // The sign here is an MD5 of these few fields with no merchant key. WeChat Pay checks the
        // sign of prepay data against the merchant's API key, so a real WeChat client would reject
        // this request.
        return o("appid", "wx-mall-stand-in", "nonce_str", nonce, "timeStamp", time, "prepay_id", "wx" + tradeNo,
                "sign", md5("nonce_str=" + nonce + "&out_trade_no=" + tradeNo + "&timeStamp=" + time + "&total=" + amount).toUpperCase(Locale.ROOT));
    }

    // ---------------------------------------------------------------- wallet, VIP, sign-in

    private void wallet() {
        on("/user/userOrderMembers.do", r -> {
            User u = user(r);
            JSONArray list = new JSONArray();
            for (Coupon c : u.coupons) {
                if (!c.used) {
                    list.put(o("id", String.valueOf(c.id), "couponAmount", c.amount));
                }
            }
            return o("bonus", u.bonus, "deliveryTime", seed.optString("deliveryTime"), "couponNum", list.length(), "couponList", list);
        });
        on("/user/getUserCoupon.do", r -> {
            JSONArray out = new JSONArray();
            for (Coupon c : user(r).coupons) {
                if (!c.used && (r.i("type") == -1 || c.comeType.equals(r.s("type")))) {
                    out.put(o("id", String.valueOf(c.id), "couponAmount", c.amount, "comeType", c.comeType));
                }
            }
            return out;
        });
        on("/user/scoreExchangeCoupon.do", r -> {
            User u = user(r);
            for (JSONObject offer : list(seed.optJSONArray("pointsExchange"))) {
                if (offer.optInt("id") == r.i("id")) {
                    refuseIf(u.points < offer.optInt("integral"), "积分不足");
                    u.points -= offer.optInt("integral");
                    coupon(u, offer.optDouble("price"), "1");
                    return "兑换成功";
                }
            }
            throw fail("兑换项目不存在");
        });
        on("/rechargePage/findRechargeByCityId.do", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : list(seed.optJSONArray("recharges"))) {
                JSONObject level = levelInfo(c.optInt("level"));
                out.put(o("rechargeAmount", c.optInt("rechargeAmount"), "giveAmount", c.optInt("giveAmount"),
                        "normalGiveAmount", c.optInt("normalGiveAmount"), "privilegeLevel", level.optString("name"),
                        "vicRights", level.optString("rights")));
            }
            return out;
        });
        on("/sign/signShow.do", r -> {
            User u = user(r);
            String month = fmt("yyyy-MM-", now());
            JSONArray days = new JSONArray();
            for (String day : u.signDays) {
                if (day.startsWith(month)) {
                    days.put(Integer.parseInt(day.substring(8)));
                }
            }
            boolean signed = u.signDays.contains(fmt("yyyy-MM-dd", now()));
            int run = signRun(u);
            return o("signRecord", days, "surplusScore", u.points, "continuityNum", run, "signed", signed,
                    "thisPoint", signPoints(signed ? run : run + 1));
        });
        on("/sign/clickSign.do", r -> {
            User u = user(r);
            String today = fmt("yyyy-MM-dd", now());
            refuseIf(u.signDays.contains(today), "今天已经打过卡了, 明天再来吧");
            u.signDays.add(today);
            int points = signPoints(signRun(u));
            u.points += points;
            return "打卡成功, 获得" + points + "积分";
        });
    }

    private void coupon(User u, double amount, String comeType) {
        Coupon c = new Coupon();
        c.id = ++seq;
        c.amount = amount;
        c.comeType = comeType;
        u.coupons.add(0, c);
        message(u, 1, o("couponName", money(amount) + "元" + ("1".equals(comeType) ? "积分兑换券" : "优惠券")));
    }

    /** Days signed in a row, up to today (or yesterday when today is not signed yet). */
    private int signRun(User u) {
        long day = now();
        if (!u.signDays.contains(fmt("yyyy-MM-dd", day))) {
            day -= DAY;
        }
        int run = 0;
        while (u.signDays.contains(fmt("yyyy-MM-dd", day - run * DAY))) {
            run++;
        }
        return run;
    }

    private int signPoints(int dayInRun) {
        JSONArray points = seed.optJSONArray("signPoints");
        return points.optInt(Math.max(0, Math.min(dayInRun, points.length()) - 1));
    }

    // ---------------------------------------------------------------- messages

    private void messages() {
        on("/message/homePageMessageState.do", r -> {
            User u = user(r);
            boolean unread = !u.noticesRead && seed.optJSONArray("notices").length() > 0;
            for (Msg m : u.messages) {
                unread |= !m.read;
            }
            return o("state", unread);
        });
        on("/message/findMessagePage.do", r -> {
            User u = user(r);
            JSONObject out = new JSONObject();
            JSONArray notices = seed.optJSONArray("notices");
            if (notices.length() > 0) {
                JSONObject n = notices.optJSONObject(0);
                put(out, "popupMessage", o("startTime", n.optString("startTime"), "content", n.optString("content"), "popupState", u.noticesRead ? 0 : 1));
            }
            String[] names = {"orderMessage", "couponMessage", "goodAttentionMessage"};
            String[] states = {"orderState", "couponState", "goodAttentionState"};
            for (Msg m : u.messages) {
                if (!out.has(names[m.kind])) {
                    put(out, names[m.kind], new JSONObject(m.body.toString()).put(states[m.kind], unread(u, m.kind) ? 1 : 0));
                }
            }
            return out;
        });
        on("/message/findMessageByUnionid.do", r -> {
            JSONArray out = new JSONArray();
            for (Msg m : user(r).messages) {
                if (m.kind == r.i("type")) {
                    out.put(m.body);
                    m.read = true;
                }
            }
            return out;
        });
        on("/message/findMessageByType.do", r -> {
            user(r).noticesRead = true;
            JSONArray out = new JSONArray();
            for (JSONObject n : list(seed.optJSONArray("notices"))) {
                out.put(o("content", n.optString("content"), "startTime", n.optString("startTime")));
            }
            return out;
        });
        on("/messagePortal/getWindowMessage.do", r -> {
            User u = viewer(r);
            JSONArray notices = seed.optJSONArray("notices");
            if (u == null || u.popupSeen || notices.length() == 0) {
                return null;
            }
            u.popupSeen = true;
            return o("backgroundPic", notices.optJSONObject(0).optString("pic"));
        });
    }

    private void message(User u, int kind, JSONObject body) {
        Msg m = new Msg();
        m.kind = kind;
        m.body = put(body, "createTime", time(now()));
        u.messages.add(0, m);
    }

    private static boolean unread(User u, int kind) {
        for (Msg m : u.messages) {
            if (m.kind == kind && !m.read) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- addresses

    private void addresses() {
        on("/address/findAllByUnionid.do", r -> {
            JSONArray out = new JSONArray();
            for (Address a : user(r).addresses) {
                out.put(addressJson(a));
            }
            return out;
        });
        on("/address/findOne.do", r -> addressJson(address(user(r), r.i("id"))));
        on("/address/add.do", r -> {
            User u = user(r);
            JSONObject j = parse(r.s("addressJson"));
            Address a = new Address();
            a.id = ++seq;
            u.addresses.add(a);
            fill(u, a, j);
            return "地址添加成功";
        });
        on("/address/update.do", r -> {
            User u = user(r);
            JSONObject j = parse(r.s("addressJson"));
            fill(u, address(u, j.optInt("id")), j);
            return "地址修改成功";
        });
        on("/address/deleteById.do", r -> {
            User u = user(r);
            Address a = address(u, r.i("id"));
            u.addresses.remove(a);
            if (a.isDefault && !u.addresses.isEmpty()) {
                u.addresses.get(0).isDefault = true;
            }
            return "删除成功";
        });
        on("/address/updateIsDefault.do", r -> {
            User u = user(r);
            makeDefault(u, address(u, r.i("id")));
            return "修改成功";
        });
        on("/address/pcaCascade.do", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : list(seed.optJSONArray("provinces"))) {
                JSONArray cities = new JSONArray();
                for (JSONObject c : list(p.optJSONArray("cities"))) {
                    JSONArray areas = new JSONArray();
                    for (JSONObject a : list(c.optJSONArray("areas"))) {
                        areas.put(o("area", a.optString("name"), "areaid", a.optString("id")));
                    }
                    cities.put(o("city", c.optString("fullName"), "cityid", c.optString("id"), "areasList", areas));
                }
                out.put(o("province", p.optString("name"), "provinceid", p.optString("id"), "cityList", cities));
            }
            return out;
        });
    }

    private static final String[] ADDRESS_FIELDS = {"contact", "mobile", "provinceName", "cityName", "townName", "address"};

    private void fill(User u, Address a, JSONObject j) {
        for (String k : ADDRESS_FIELDS) {
            put(a.fields, k, j.optString(k));
        }
        if ("1".equals(j.optString("isDefault")) || u.addresses.size() == 1) {
            makeDefault(u, a);
        } else {
            a.isDefault = false;
        }
    }

    private static void makeDefault(User u, Address a) {
        for (Address other : u.addresses) {
            other.isDefault = other == a;
        }
    }

    private Address address(User u, int id) {
        for (Address a : u.addresses) {
            if (a.id == id) {
                return a;
            }
        }
        throw fail("地址不存在");
    }

    private static JSONObject addressJson(Address a) {
        JSONObject j = o("id", a.id, "isDefault", a.isDefault ? 1 : 0);
        for (String k : ADDRESS_FIELDS) {
            put(j, k, a.fields.optString(k));
        }
        return j;
    }

    // ---------------------------------------------------------------- home extras, service, join-us, loans

    private void others() {
        on("/homePage/getAppNewVersion.do", r -> seed.optJSONObject("appVersion"));
        on("/homePage/startupDiagram.do", r -> o("1", seed.optString("startupPic")));
        on("/messagePortal/recommend.do", r -> o("pic", seed.optString("referralPic")));
        on("/customerSupport/findCustomerSupportListByStatus.do", r -> {
            JSONObject service = seed.optJSONObject("service");
            return o("vip", level(user(r)) > 0 ? service.optJSONArray("vip") : new JSONArray(), "ordinary", service.optJSONArray("ordinary"));
        });
        on("/user/joinUs.do", r -> {
            User u = user(r);
            checkCode(r.s("phone"), r.s("code"));
            refuseIf(r.s("name").isEmpty() || r.s("area").isEmpty(), "请填写完整信息");
            u.joinUs.add(0, o("id", ++seq, "status", "0", "name", r.s("name"), "area", r.s("area"), "phone", r.s("phone"),
                    "creatTime", time(now()), "auditTime", JSONObject.NULL));
            return "提交成功";
        });
        on("/user/getJoinUs.do", r -> new JSONArray(user(r).joinUs));
        on("/user/cancelJoinUs.do", r -> {
            for (JSONObject j : user(r).joinUs) {
                if (j.optInt("id") == r.i("id")) {
                    put(j, "status", "1");
                    return "取消成功";
                }
            }
            throw fail("代理申请不存在");
        });
        on("/loan/add.do", r -> {
            User u = user(r);
            JSONObject j = parse(r.text);
            checkCode(j.optString("phone"), j.optString("code"));
            j.remove("code");
            u.loan = put(j, "createTime", time(now()));
            return "申请已提交";
        });
        on("/loan/findOneByUnionid.do", r -> user(r).loan != null ? "yes" : "no");
    }

    // ---------------------------------------------------------------- helpers

    static Fail fail(String message) {
        return new Fail(500, message);
    }

    static void refuseIf(boolean refused, String message) {
        if (refused) {
            throw fail(message);
        }
    }

    static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw fail("数据格式错误");
        }
    }

    /** {k1: v1, k2: v2, ...}; a null value leaves its key out. */
    static JSONObject o(Object... pairs) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(j, (String) pairs[i], pairs[i + 1]);
        }
        return j;
    }

    static JSONObject put(JSONObject j, String key, Object value) {
        try {
            return j.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    static boolean has(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    static JSONArray pics(JSONArray urls) {
        JSONArray out = new JSONArray();
        for (int i = 0; urls != null && i < urls.length(); i++) {
            out.put(o("pic", urls.optString(i)));
        }
        return out;
    }

    /** Page pageNum (from 1) of pageSize rows; all rows when pageSize is not given. */
    static JSONArray page(List<JSONObject> rows, int pageSize, int pageNum) {
        int from = pageSize <= 0 ? 0 : (Math.max(pageNum, 1) - 1) * pageSize;
        int to = pageSize <= 0 ? rows.size() : Math.min(rows.size(), from + pageSize);
        return new JSONArray(from >= to ? new ArrayList<JSONObject>() : rows.subList(from, to));
    }

    static String join(JSONObject spec) {
        StringBuilder s = new StringBuilder();
        for (Iterator<String> keys = spec.keys(); keys.hasNext(); ) {
            s.append(s.length() == 0 ? "" : " ").append(spec.optString(keys.next()));
        }
        return s.toString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String fmt(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(time));
    }

    static String time(long time) {
        return time == 0 ? "" : fmt("yyyy-MM-dd HH:mm:ss", time);
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount).replaceAll("\\.?0+$", "");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
