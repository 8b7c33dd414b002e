/*
 * The shop server: a small working stand-in for the app's backend https://api.shop-service.example/app/?ActionName=...
 * (every action the app calls), on the JDK's com.sun.net.httpserver (HTTPS) at 127.0.0.1:443. Its TLS key and certificate
 * (for api.shop-service.example) are in stubs/shop-server.p12, given to the JVM as javax.net.ssl.keyStore; the app's
 * side trusts that certificate through javax.net.ssl.trustStore (the same file). State is in memory, seeded from
 * stubs/shop-data.json (read relative to the working directory, the project root). The JVM resolves the host name
 * through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts). Its stand-in SMS gateway prints "mobile M code C" and its
 * stand-in lottery prints each draw on the console.
 *
 * Java API (tests and the app start):
 *   ShopServer.start()          starts once on 127.0.0.1:443 and returns the instance (idempotent); main() calls it
 *   ShopServer.stop()           stops listening (the next start() starts afresh)
 *   reset()                     reseeds all state from stubs/shop-data.json (users, sessions, orders, periods, settings)
 *   smsCode(mobile)             the code last sent to that mobile, null if none
 *   setCountdownMillis(ms)      countdown length from a sell-out to its draw, for later sell-outs (seed: CountdownSeconds)
 *   setNewestVersion(verCode)   the newest VerCode Sys.Get.CheckVer reports (seed: 1, the app's own)
 *   addGoods(goods)             adds a goods (a Seed.Goods) with its first period open, until the next reset()
 *   user(mobile)                the User (Balance, FrozenBalance, NickName, HeadImage, Password md5, Addresses, Traces, Feedbacks)
 *   periods(goodsId)            the goods' periods, oldest first, countdowns that have ended drawn first
 *   orders()                    every order (purchases and recharges, paid or not), oldest first
 * The payment gateways' notification, the only way a WeChat/Alipay order is completed (nothing in the app calls it):
 *   GET or POST /app/?ActionName=Payment.Notify&OrderNo=<OrderNo>
 * Static files: /img/** (a placeholder PNG: one disc, its colour from the path; banners 2.4:1), /upload/** (uploaded avatars), /download/zonggou.apk.
 */

package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
    public static final String HOST = "https://api.shop-service.example";
    static final String DATA = "stubs/shop-data.json", APK = "/download/zonggou.apk";
    static final String FULL = "yyyy-MM-dd HH:mm:ss.SSS", SECONDS = "yyyy-MM-dd HH:mm:ss";
    static final String WX_APPID = "wx5a1b2c3d4e5f6a7b", PARTNER = "1900000109", PAY_KEY = "shop-service-pay-key";
    static final Set<String> LOGIN = Set.of("User.Get.UserInfo", "User.Get.AddressList", "User.Post.Address.AddOrUpdate",
            "User.Post.Address.Delete", "User.Post.UploadHeadImage", "User.Get.UserBalanceTraceList", "User.Post.UpdatePassword",
            "User.Post.UpdateNickName", "Payment.Post.Pay", "Payment.Post.Recharge", "getuserorderlist",
            "User.Post.ApplyGoodsDetail", "User.Post.ApplyGoods", "User.Post.Feedback");
    static final Comparator<Period> LATEST = Comparator.comparingInt((Period p) -> p.Status)
            .thenComparingLong(p -> p.Status == 20 ? p.RevealMillis : -p.RevealMillis);
    private static ShopServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>(), sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Period> periods = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>(), paid = new ArrayList<>();
    private HttpServer http;
    private Seed seed;
    private long countdownMillis, lastMillis;
    private int userSeq, periodSeq, addressSeq;
    // the request being answered
    private Map<String, String> p;
    private String ip;
    private byte[] upload;

    public static synchronized ShopServer start() {
        if (instance == null) {
            ShopServer s = new ShopServer();
            s.reset();
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
                s.http = https;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            s.http.createContext("/", s::handle);
            s.http.start();
            System.out.println("shop server: " + HOST + " on 127.0.0.1:443");
            instance = s;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    public static void main(String[] args) {
        start();
    }

    public synchronized void reset() {
        try {
            seed = gson.fromJson(Files.readString(Path.of(DATA)), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Seed.Banner b : seed.Banners) b.ImageUrl = img(b.ImageUrl);
        countdownMillis = seed.CountdownSeconds * 1000;
        users.clear(); sessions.clear(); codes.clear(); files.clear(); periods.clear(); orders.clear(); paid.clear();
        userSeq = periodSeq = addressSeq = 0;
        for (Seed.Goods g : seed.Goods) open(g, 1);
    }

    public synchronized String smsCode(String mobile) { return codes.get(mobile); }

    public synchronized void setCountdownMillis(long millis) { countdownMillis = millis; }

    public synchronized void setNewestVersion(int verCode) { seed.Version.VerCode = verCode; }

    public synchronized void addGoods(Seed.Goods g) { seed.Goods.add(g); open(g, 1); }

    public synchronized User user(String mobile) { return users.get(mobile); }

    public synchronized List<Period> periods(int goodsId) {
        settle();
        return periods.stream().filter(x -> x.goods.GoodsId == goodsId).collect(Collectors.toList());
    }

    public synchronized List<Order> orders() { return new ArrayList<>(orders); }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes(), file;
            if (path.startsWith("/app")) {
                String json;
                synchronized (this) {
                    json = gson.toJson(answer(ex, body));
                }
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                boolean upload = type != null && type.startsWith("multipart/");
                send(ex, 200, "application/json; charset=utf-8", (upload ? json : ascii(json)).getBytes(UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholderPng(path));
            } else if (path.equals(APK)) {
                send(ex, 200, "application/vnd.android.package-archive", "一元易购 APK (stand-in)".getBytes(UTF_8));
            } else if ((file = uploaded(path)) != null) {
                send(ex, 200, path.endsWith(".jpg") ? "image/jpeg" : "image/png", file);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** HttpUtil reads replies in the platform charset: every non-ASCII char goes out as a JSON unicode escape, read alike in any charset
     *  (the multipart upload's reply, which UploadUtil reads as UTF-8, goes out as plain UTF-8). */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char ch : json.toCharArray()) sb.append(ch < 128 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
        return sb.toString();
    }

    private synchronized byte[] uploaded(String path) { return files.get(path); }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private Map<String, Object> answer(HttpExchange ex, byte[] body) {
        p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        upload = null;
        ip = ex.getRemoteAddress().getAddress().getHostAddress();
        try {
            form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) multipart(body, type);
            else form(new String(body, UTF_8));
            settle();
            return act(s("ActionName"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail(e instanceof IllegalArgumentException ? "参数错误" : "服务器内部错误");
        }
    }

    private void form(String text) {
        if (text == null) return;
        for (String kv : text.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    /** Form fields go to the params; the (one) file part's bytes to {@link #upload}. */
    private void multipart(byte[] body, String type) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            if (head.contains("filename=")) upload = data;
            else if (name.find()) p.put(name.group(1), new String(data, UTF_8));
        }
    }

    private String s(String key) { return p.getOrDefault(key, "").trim(); }

    private int i(String key) { return s(key).isEmpty() ? 0 : (int) Double.parseDouble(s(key)); }

    // ---- actions

    private Map<String, Object> act(String action) {
        User u = sessions.get(s("SessionId"));
        if (u == null && LOGIN.contains(action)) return fail("请先登录");
        switch (action) {
            case "Msg.Post.SendSms": {
                String mobile = s("Mobile");
                if (!mobile.matches("^(1(3|4|5|7|8))\\d{9}$")) return fail("手机号码格式不正确");
                if (users.containsKey(mobile)) return fail("该手机号已注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("mobile " + mobile + " code " + code);
                return ok("验证码已发送，请注意查收", null, null);
            }
            case "User.Post.Register": {
                String mobile = s("Mobile");
                if (users.containsKey(mobile)) return fail("该手机号已注册");
                if (!s("VerifyCode").equals(codes.get(mobile))) return fail("验证码错误");
                codes.remove(mobile);
                User n = new User();
                n.UserId = ++userSeq;
                n.Mobile = mobile;
                n.Password = s("Password").toLowerCase();
                n.NickName = mobile.substring(0, 3) + "****" + mobile.substring(7);
                n.HeadImage = img("avatar/default.png");
                users.put(mobile, n);
                return ok("注册成功", null, null);
            }
            case "User.Post.Login": {
                User n = users.get(s("Mobile"));
                if (n == null) return fail("该手机号未注册");
                if (!n.Password.equalsIgnoreCase(s("Password"))) return fail("密码错误");
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, n);
                return ok("登录成功", session, map("SessionId", session));
            }
            case "User.Get.UserInfo":
                return ok(map("NickName", u.NickName, "UserId", u.UserId, "HeadImage", u.HeadImage, "Integral", "0", "Status", 1,
                        "Readme", "", "Balance", u.Balance, "FrozenBalance", u.FrozenBalance));
            case "User.Get.UserRecord": {
                User who = who(u);
                if (who == null) return fail("请先登录");
                Set<Period> joined = new LinkedHashSet<>();
                for (int k = paid.size() - 1; k >= 0; k--) if (paid.get(k).user == who) joined.add(paid.get(k).period);
                List<Object> rows = new ArrayList<>();
                for (Period x : joined) if (i("status") == 0 || x.Status == i("status")) rows.add(record(x, who));
                return ok(page(rows, 10));
            }
            case "User.Get.UserWinRecord": {
                User who = who(u);
                if (who == null) return fail("请先登录");
                List<Object> rows = periods.stream().filter(x -> x.winner != null && x.winner.user == who).sorted(LATEST)
                        .map(x -> record(x, who)).collect(Collectors.toList());
                return ok(page(rows, 10));
            }
            case "User.Get.AddressList":
                return ok(u.Addresses);
            case "User.Post.Address.AddOrUpdate": {
                if (s("Contacts").isEmpty() || s("TelephoneNumber").isEmpty() || s("Street").isEmpty()) return fail("请填写完整的收货信息");
                User.Address a = address(u, i("AddressId"));
                if (a == null && i("AddressId") > 0) return fail("地址不存在");
                if (a == null) {
                    a = new User.Address();
                    a.AddressId = ++addressSeq;
                    u.Addresses.add(a);
                }
                a.Contacts = s("Contacts");
                a.TelephoneNumber = s("TelephoneNumber");
                a.Province = s("Province");
                a.City = s("City");
                a.County = s("County");
                a.Street = s("Street");
                a.ZipCode = s("ZipCode");
                a.AlipayAccount = s("alipayAccount").isEmpty() ? null : s("alipayAccount");
                a.AlipayAccountName = s("alipayAccountName").isEmpty() ? null : s("alipayAccountName");
                return ok("保存成功", map("AddressId", a.AddressId), null);
            }
            case "User.Post.Address.Delete": {
                List<String> ids = Arrays.asList(s("addressIds").split("\\s*,\\s*"));
                if (!u.Addresses.removeIf(a -> ids.contains(String.valueOf(a.AddressId)))) return fail("地址不存在");
                return ok("删除成功", null, null);
            }
            case "User.Post.UploadHeadImage": {
                if (upload == null || upload.length == 0) return fail("请选择头像图片");
                String path = "/upload/head" + u.UserId + "_" + (files.size() + 1) + (upload[0] == (byte) 0xFF ? ".jpg" : ".png");
                files.put(path, upload);
                u.HeadImage = HOST + path;
                return ok("头像上传成功", null, null);
            }
            case "User.Get.UserBalanceTraceList":
                return ok("操作成功", page(u.Traces, 10), map("Balance", u.Balance));
            case "User.Post.UpdatePassword":
                if (!u.Password.equalsIgnoreCase(s("oldPassword"))) return fail("原密码错误");
                u.Password = s("newPassword").toLowerCase();
                sessions.values().removeIf(x -> x == u);
                return ok("密码修改成功，请重新登录", null, null);
            case "User.Post.UpdateNickName":
                if (s("nickName").isEmpty()) return fail("昵称不能为空");
                u.NickName = s("nickName");
                return ok("修改成功", null, null);
            case "User.Post.Feedback":
                if (s("content").isEmpty()) return fail("请填写反馈内容");
                u.Feedbacks.add(s("content"));
                return ok("感谢您的反馈", null, null);
            case "Goods.Get.CategoryList":
                return ok(seed.Categories);
            case "Goods.Get.GoodsList":
            case "Goods.Get.Search": {
                String keyword = s("Keyword").toLowerCase();
                List<Seed.Goods> found = new ArrayList<>();
                for (Seed.Goods g : seed.Goods)
                    if ((i("CategoryId") <= 0 || g.CategoryId == i("CategoryId")) && g.GoodsName.toLowerCase().contains(keyword)) found.add(g);
                found.sort(sorter(s("SortType")));
                List<Object> rows = found.stream().map(g -> item(period(g.GoodsId, 0))).collect(Collectors.toList());
                return ok(page(rows, action.equals("Goods.Get.Search") ? 20 : 10));
            }
            case "Goods.Get.MinGoodsDetail": {
                Period x = period(i("GoodsId"), i("PeriodId"));
                if (x == null) return fail("商品不存在");
                Map<String, Object> d = item(x);
                d.put("ShowImages", gson.toJson(x.goods.Images.stream().map(this::img).collect(Collectors.toList())));
                List<String> mine = new ArrayList<>();
                for (Order o : paid) if (o.user == u && o.period == x) for (int n : o.Numbers) mine.add(String.valueOf(n));
                return ok("操作成功", d, map("MyTotalBuyTimes", mine.size(), "MyUserId", u == null ? 0 : u.UserId, "MyNumbers", mine));
            }
            case "Order.Get.OrderList": {
                Period x = period(i("GoodsId"), i("PeriodId"));
                return ok(page(paidOrders(o -> o.period == x), 20));
            }
            case "getuserorderlist":
                return ok(page(paidOrders(o -> o.user == u), 10));
            case "Lottery.Get.Results": {
                Period x = period(i("goodsId"), i("periodId"));
                if (x == null) return fail("该期不存在");
                return ok(x.CalcOrders.stream().map(this::orderItem).collect(Collectors.toList()));
            }
            case "Lottery.Get.History": {
                List<Object> rows = new ArrayList<>();
                for (int k = periods.size() - 1; k >= 0; k--) {
                    Period x = periods.get(k);
                    if (x.goods.GoodsId == i("goodsId") && x.Status != 10) rows.add(item(x));
                }
                return ok(page(rows, 10));
            }
            case "Lottery.Get.Latest":
                return ok(page(periods.stream().filter(x -> x.Status != 10).sorted(LATEST).map(this::item).collect(Collectors.toList()), 10));
            case "Lottery.Get.Winner": {
                Period x = period(i("GoodsId"), i("PeriodId"));
                if (x == null || x.Status != 30) return fail("正在揭晓，请稍候");
                return ok(item(x));
            }
            case "Lottery.Get.User.Number": {
                Period x = period(i("goodsId"), i("periodId"));
                User who = who(u);
                List<Object> rows = new ArrayList<>();
                for (Order o : paid) if (o.period == x && o.user == who) rows.add(map("CreateTime", o.CreateTime, "Numbers", o.Numbers));
                return ok(rows);
            }
            case "Home.Get.Banner":
                return ok(seed.Banners);
            case "Home.Get.Notice":
                return ok(seed.Notices);
            case "Home.Get.NewestWinner": {
                List<Object> rows = periods.stream().filter(x -> x.Status == 30).sorted(LATEST)
                        .limit(i("pageSize") > 0 ? i("pageSize") : 10).map(this::item).collect(Collectors.toList());
                return ok("操作成功", rows.isEmpty() ? null : rows, null);
            }
            case "Payment.Post.Pay": {
                Period x = period(i("goodsId"), i("periodId"));
                int times = i("buyTimes"), channel = i("payChannel");
                if (x == null) return fail("商品不存在");
                if (x.Status != 10) return fail("本期已满员，请参与最新一期");
                if (times <= 0) return fail("请选择购买人次");
                if (times > x.TotalTimes - x.SoldTimes) return fail("剩余人次不足");
                if (channel != 0 && channel != 10 && channel != 20) return fail("不支持的支付方式");
                int fromBalance = channel == 0 ? times : i("useBalance");
                if (fromBalance < 0 || fromBalance > u.Balance || channel != 0 && fromBalance >= times) return fail("余额不足");
                Order o = order(u, x, channel);
                o.BuyTimes = times;
                o.UseBalance = fromBalance;
                o.Amount = times - fromBalance;
                u.Balance -= fromBalance;
                if (channel == 0) take(o);
                else u.FrozenBalance += fromBalance;
                return ok(channel == 0 ? "支付成功" : "订单已创建，请完成支付", null, payResults(o));
            }
            case "Payment.Post.Recharge": {
                int amount = i("buyTimes"), channel = i("payChannel");
                if (channel != 10 && channel != 20) return fail("不支持的支付方式");
                if (amount < 1 || amount > 99999) return fail("充值金额须在1到99999元之间");
                Order o = order(u, null, channel);
                o.Amount = amount;
                return ok("订单已创建，请完成支付", null, payResults(o));
            }
            case "Payment.Notify":
                return notifyPaid(s("OrderNo"));
            case "Sys.Get.CheckVer": {
                Seed.Version v = seed.Version;
                return ok(map("DownloadUrl", HOST + APK, "Description", v.Description, "VerCode", v.VerCode, "VerName", v.VerName,
                        "ReleaseTime", v.ReleaseTime, "NeedUpdated", v.VerCode > i("VerCode")));
            }
            case "Sys.Get.Config":
                return ok(map("CountdownMillis", countdownMillis, "ImageHost", HOST + "/img/"));
            case "User.Post.ApplyGoodsDetail": {
                Period x = won(u);
                if (x == null) return fail("您不是本期的获奖者");
                if (x.LogisticsStatus < 20) return fail("尚未提交收货地址");
                return ok(map("AddressInfo", x.AddressInfo, "Contacts", x.Contacts, "TelephoneNumber", x.TelephoneNumber, "CreateTime", x.ApplyTime));
            }
            case "User.Post.ApplyGoods": {
                Period x = won(u);
                if (x == null) return fail("您不是本期的获奖者");
                if (x.LogisticsStatus != 10) return fail("收货地址已提交");
                User.Address a = address(u, i("addressId"));
                if (a == null) return fail("请选择收货地址");
                x.AddressInfo = a.Province + a.City + a.County + a.Street;
                x.Contacts = a.Contacts;
                x.TelephoneNumber = a.TelephoneNumber;
                x.ApplyTime = time(System.currentTimeMillis(), SECONDS);
                x.LogisticsStatus = 20;
                return ok("收货地址已提交，等待审核", null, null);
            }
            default:
                return fail("未知的接口：" + action);
        }
    }

    /** The payment gateway's notification for a WeChat/Alipay order: a recharge credits the balance, a purchase takes its numbers. */
    private Map<String, Object> notifyPaid(String orderNo) {
        Order o = orders.stream().filter(x -> x.OrderNo.equals(orderNo) && x.PayChannel != 0).findFirst().orElse(null);
        if (o == null) return fail("订单不存在");
        if (o.Paid) return fail("订单已支付");
        User u = o.user;
        Period x = o.period;
        if (x != null) {
            u.FrozenBalance -= o.UseBalance;
            if (x.Status == 10 && o.BuyTimes <= x.TotalTimes - x.SoldTimes) {
                take(o);
                return ok("支付成功", null, null);
            }
            u.Balance += o.UseBalance; // the period filled up meanwhile: the money goes to the balance
        }
        o.Paid = true;
        u.Balance += o.Amount;
        trace(u, 1010, o.PayChannel, o.Amount, 0);
        return ok(x == null ? "充值成功" : "本期已满员，款项已退回余额", null, null);
    }

    // ---- rules

    private void open(Seed.Goods g, int periodNo) {
        Period x = new Period();
        x.goods = g;
        x.PeriodId = ++periodSeq;
        x.PeriodNo = periodNo;
        x.TotalTimes = g.TotalTimes;
        periods.add(x);
    }

    /** The goods' period with that id, or its latest when periodId is 0. */
    private Period period(int goodsId, int periodId) {
        Period found = null;
        for (Period x : periods) if (x.goods.GoodsId == goodsId && (periodId <= 0 || x.PeriodId == periodId)) found = x;
        return found;
    }

    private User who(User session) {
        int id = i("userId");
        return id <= 0 ? session : users.values().stream().filter(x -> x.UserId == id).findFirst().orElse(null);
    }

    private Period won(User u) {
        Period x = period(i("goodsId"), i("periodId"));
        return x != null && x.winner != null && x.winner.user == u ? x : null;
    }

    private static User.Address address(User u, int id) {
        return u.Addresses.stream().filter(a -> a.AddressId == id).findFirst().orElse(null);
    }

    private Order order(User u, Period x, int channel) {
        Order o = new Order();
        lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1); // CreateTime unique per order
        o.CreateTime = time(lastMillis, FULL);
        o.OrderNo = time(lastMillis, "yyyyMMddHHmmss") + String.format("%04d", orders.size() + 1);
        o.user = u;
        o.period = x;
        o.PayChannel = channel;
        o.ClientIp = ip;
        o.ClientIpInfo = ip.startsWith("127.") ? "本机" : "未知地区";
        o.FromType = i("fromType");
        o.FromChannel = s("fromChannel");
        orders.add(o);
        return o;
    }

    /** A paid purchase: numbers from 10000001 on; at sell-out the countdown starts, Number1 is fixed and the next period opens. */
    private void take(Order o) {
        Period x = o.period;
        for (int k = 0; k < o.BuyTimes; k++) o.Numbers.add(10000001 + x.SoldTimes++);
        o.Paid = true;
        paid.add(o);
        trace(o.user, 2020, o.PayChannel, o.Amount, o.UseBalance);
        if (x.SoldTimes < x.TotalTimes) return;
        long now = System.currentTimeMillis();
        x.Status = 20;
        x.FinishedTime = time(now, FULL);
        x.RevealMillis = now + countdownMillis;
        x.CalcOrders = new ArrayList<>(paid.subList(Math.max(0, paid.size() - 50), paid.size()));
        for (Order c : x.CalcOrders) x.Number1 += Long.parseLong(c.CreateTime.substring(11).replaceAll("\\D", ""));
        open(x.goods, x.PeriodNo + 1);
    }

    /** Draws every period whose countdown has ended: Number2 from the stand-in lottery, the winner owns the award number. */
    private void settle() {
        long now = System.currentTimeMillis();
        for (Period x : periods) {
            if (x.Status != 20 || now < x.RevealMillis) continue;
            x.Number2 = 10000 + random.nextInt(90000);
            System.out.println("lottery draw " + x.Number2 + " for period " + x.PeriodId);
            x.AwardNumber = (int) ((x.Number1 + x.Number2) % x.TotalTimes + 10000001);
            for (Order o : paid) if (o.period == x && o.Numbers.contains(x.AwardNumber)) x.winner = o;
            x.Status = 30;
            x.AwardTime = time(now, FULL);
            x.LogisticsStatus = 10;
        }
    }

    private void trace(User u, int type, int channel, int amount, int useBalance) {
        User.Trace t = new User.Trace();
        t.UserId = u.UserId;
        t.TraceType = type;
        t.Direction = type == 1010 ? 1 : 2;
        t.PayChannel = channel;
        t.Amount = amount;
        t.UseBalance = useBalance;
        t.Balance = u.Balance;
        t.CreateTime = time(System.currentTimeMillis(), SECONDS);
        u.Traces.add(0, t);
    }

    private int bought(Predicate<Order> which) {
        return paid.stream().filter(which).mapToInt(o -> o.BuyTimes).sum();
    }

    /** SortType: 1 销量, 2 全部, 3 人气 (buyers), 4 参与 (fewest left first), 5 价格. */
    private Comparator<Seed.Goods> sorter(String type) {
        switch (type) {
            case "1": return Comparator.comparingInt(g -> -bought(o -> o.period.goods == g));
            case "3": return Comparator.comparingInt(g -> (int) -paid.stream().filter(o -> o.period.goods == g).map(o -> o.user).distinct().count());
            case "4": return Comparator.comparingInt(g -> period(g.GoodsId, 0).TotalTimes - period(g.GoodsId, 0).SoldTimes);
            case "5": return Comparator.comparingInt(g -> g.TotalTimes);
            default: return Comparator.comparingInt(g -> g.GoodsId);
        }
    }

    // ---- JSON

    /** One superset of keys for every period row (goods lists, detail, latest, history, winner, user records). */
    private Map<String, Object> item(Period x) {
        Seed.Goods g = x.goods;
        Period latest = period(g.GoodsId, 0);
        Map<String, Object> m = map("GoodsId", g.GoodsId, "CategoryId", g.CategoryId, "GoodsName", g.GoodsName, "Title", g.GoodsName,
                "Thumbnail", img(g.Images.get(0)), "LotteryName", "第" + x.PeriodNo + "期", "PeriodId", x.PeriodId, "PeriodNo", x.PeriodNo,
                "PeriodStatus", x.Status, "TotalTimes", x.TotalTimes, "SoldTimes", x.SoldTimes, "DefaultTimes", g.DefaultTimes,
                "SeedTimes", g.SeedTimes, "MinTimes", g.MinTimes, "TimesList", g.TimesList, "LatestPeriodId", latest.PeriodId,
                "LatestPeriodNo", latest.PeriodNo, "FinishedTime", x.FinishedTime,
                "RemainMillSeconds", x.Status == 20 ? Math.max(1, x.RevealMillis - System.currentTimeMillis()) : 0L);
        if (x.Status != 10) m.put("Number1", x.Number1);
        Order w = x.winner;
        if (w != null) {
            int times = bought(o -> o.period == x && o.user == w.user);
            m.putAll(map("Number2", x.Number2, "AwardNumber", x.AwardNumber, "AwardTime", x.AwardTime, "WinnerUserId", w.user.UserId,
                    "WinnerOrderNo", w.OrderNo, "WinnerNickName", w.user.NickName, "WinnerHeadImage", w.user.HeadImage,
                    "TotalBuyTimes", times, "BuyTimes", times, "WinnerSumBuyTimes", times, "WinnerBuyTimes", times,
                    "OrderCreateTime", w.CreateTime, "WinnerOrderCreateTime", w.CreateTime, "ClientIp", w.ClientIp,
                    "ClientIpInfo", w.ClientIpInfo, "LogisticsStatus", x.LogisticsStatus));
        }
        return m;
    }

    private Map<String, Object> record(Period x, User who) {
        Map<String, Object> m = item(x);
        m.put("UserId", who.UserId);
        m.put("SumBuyTimes", bought(o -> o.period == x && o.user == who));
        return m;
    }

    private Map<String, Object> orderItem(Order o) {
        Period x = o.period;
        return map("UserId", o.user.UserId, "NickName", o.user.NickName, "HeadImage", o.user.HeadImage, "GoodsId", x.goods.GoodsId,
                "GoodsName", x.goods.GoodsName, "Title", x.goods.GoodsName, "LotteryName", "第" + x.PeriodNo + "期", "OrderNo", o.OrderNo,
                "PeriodId", x.PeriodId, "PeriodNo", x.PeriodNo, "BuyTimes", o.BuyTimes, "CreateTime", o.CreateTime,
                "OrderCreateTime", o.CreateTime, "ClientIp", o.ClientIp, "ClientIpInfo", o.ClientIpInfo, "FromType", o.FromType,
                "FromChannel", o.FromChannel);
    }

    /** Paid purchases, newest first. */
    private List<Object> paidOrders(Predicate<Order> which) {
        List<Object> rows = new ArrayList<>();
        for (int k = paid.size() - 1; k >= 0; k--) if (which.test(paid.get(k))) rows.add(orderItem(paid.get(k)));
        return rows;
    }

    /** Pay/Recharge Results: PayResult is "SUCCESS" (balance), the WeChat app-pay fields, or the signed Alipay order string. */
    private Map<String, Object> payResults(Order o) {
        Map<String, Object> alipay = o.PayChannel == 20 ? alipay(o) : null;
        return map("PayChannel", o.PayChannel,
                "PayResult", o.PayChannel == 0 ? "SUCCESS" : o.PayChannel == 10 ? wechat(o) : join(alipay, "\""),
                "OrderInfo", map("OrderNo", o.OrderNo, "TotalAmount", o.PayChannel == 0 ? o.UseBalance : o.Amount, "CreateTime", o.CreateTime),
                "AllParams", o.period == null ? alipay : null);
    }

    private Map<String, Object> wechat(Order o) {
        // In WeChat Pay, the prepayid comes from WeChat's servers through its unified-order call.
        // Here the ID is built locally as "wx" plus the OrderNo, and WeChat is never contacted, so
        // the signed fields only have the right shape.
        Map<String, Object> m = new TreeMap<>(map("appid", WX_APPID, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "package", "Sign=WXPay", "partnerid", PARTNER, "prepayid", "wx" + o.OrderNo,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        m.put("sign", md5(join(m, "") + "&key=" + PAY_KEY).toUpperCase());
        return m;
    }

    private Map<String, Object> alipay(Order o) {
        String subject = o.period == null ? "余额充值" : o.period.goods.GoodsName;
        Map<String, Object> m = map("_input_charset", "utf-8", "body", subject + " " + o.Amount + "元",
                "notify_url", HOST + "/app/?ActionName=Payment.Notify", "out_trade_no", o.OrderNo, "partner", PARTNER,
                "payment_type", 1, "seller_id", PARTNER, "service", "mobile.securitypay.pay", "subject", subject, "total_fee", o.Amount);
        m.put("sign", md5(join(m, "\"") + PAY_KEY));
        m.put("sign_type", "MD5");
        return m;
    }

    private static String join(Map<String, Object> m, String quote) {
        return m.entrySet().stream().map(e -> e.getKey() + "=" + quote + e.getValue() + quote).collect(Collectors.joining("&"));
    }

    /** A 1-based page; PageSize from the request, else the default. */
    private Map<String, Object> page(List<?> all, int defaultSize) {
        int index = Math.max(i("PageIndex"), 1), size = i("PageSize") > 0 ? i("PageSize") : defaultSize;
        int n = all.size(), count = (n + size - 1) / size;
        return map("PageIndex", index, "PageSize", size, "RecordCount", n, "PageCount", count, "HasNextPage", index < count,
                "Results", new ArrayList<>(all.subList(Math.min(n, (index - 1) * size), Math.min(n, index * size))));
    }

    private static Map<String, Object> ok(Object data) { return ok("操作成功", data, null); }

    private static Map<String, Object> ok(String message, Object data, Object results) {
        return map("Success", true, "Message", message, "Data", data, "Results", results);
    }

    private static Map<String, Object> fail(String message) { return map("Success", false, "Message", message); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private String img(String path) { return HOST + "/img/" + path; }

    private static String time(long millis, String pattern) { return new SimpleDateFormat(pattern).format(new Date(millis)); }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One solid disc in a hue taken from the path, clear around it: the home banners' dots stay off it. */
    private static byte[] placeholderPng(String path) {
        int w = path.startsWith("/img/banner/") ? 240 : 100;
        BufferedImage image = new BufferedImage(w, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(path.hashCode(), 360) / 360f, 0.6f, 0.85f));
        g.fillOval(w / 2 - 30, 20, 60, 60);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
