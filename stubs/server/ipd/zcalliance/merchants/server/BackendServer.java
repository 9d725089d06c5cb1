/*
 * A small working replacement of the app's backend, which can't be had: own code written from the app's callers,
 * answering only the endpoints the app calls. It listens on 127.0.0.1 on a free port and keeps its state in memory,
 * seeded at start from backend.json beside it; tests read that state from the public fields.
 */
package ipd.zcalliance.merchants.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final long DAY = 24L * 3600 * 1000;

    public List<Market> markets;
    public List<List<Category>> types;
    public List<Courier> couriers;
    public List<Merchant> merchants;
    public List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    public transient Map<String, byte[]> files = new HashMap<String, byte[]>();
    public transient Map<String, String> sentCodes = new HashMap<String, String>();
    /** Bodies answered as they are in place of an endpoint's reply, by path: tests set them to send what isn't JSON. */
    public transient Map<String, String> rawReplies = new HashMap<String, String>();

    private transient HttpServer http;
    private transient int seq = 100;
    private transient final Gson gson = new Gson();
    private transient final Random random = new Random();

    public static class Item {
        public String id;
    }

    public static class Market extends Item {
        public String name;
    }

    public static class Category extends Item {
        public String name, pid, img, type;
        public List<Category> sub;
    }

    public static class Courier {
        public String courier_id, courier_mobile, courier_real, cars, brand, lp, star, count;
    }

    public static class Merchant extends Item {
        public String mobile, passwd, type, name, head, check, certificate, mid, c_address, address, real, idcard;
        public String card0, card1, card2, card3, card4, card5;
        public List<Order> orders = new ArrayList<Order>();
        public List<Message> messages = new ArrayList<Message>();
        public List<Money> money = new ArrayList<Money>();
        public List<Map<String, String>> applies = new ArrayList<Map<String, String>>();
        public List<Goods> goods = new ArrayList<Goods>();
        public List<Goods> pchips = new ArrayList<Goods>();
    }

    public static class Order extends Item {
        public String serial, time, state, num, total, fare, pay, node, enm, emo, ead, snm, smo, sad, cnm, cmo;
        public List<Prod> prod;
    }

    public static class Prod {
        public String name, price, num, unit, img;
    }

    public static class Message {
        public String title, msg, creat;
    }

    public static class Money {
        public String type, txt, money;
        public int days;
    }

    public static class Goods extends Item {
        public String sid, name, serial, tid, type, tname, photo, pack, pile, price, bind, punit, bnum, bale, bunit;
        public String level, depict, creat, origin, norm, brand, storage, shelf, y, need, arrival, deadline, tprice;
        public int organic;
    }

    private static class Req {
        final Map<String, String> form = new HashMap<String, String>();
        byte[] file;
        String fileName;

        String param(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }
    }

    private BackendServer() {
    }

    public static BackendServer start() {
        try {
            InputStream in = BackendServer.class.getResourceAsStream("backend.json");
            BackendServer s = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), BackendServer.class);
            in.close();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.http.createContext("/", s.new Handler());
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body;
            String type = "application/json; charset=utf-8";
            int code = 200;
            if (path.startsWith("imgs/")) {
                body = files.get(path.substring(5));
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                if (body == null) {
                    code = 404;
                    body = new byte[0];
                }
            } else if (rawReplies.containsKey(path)) {
                body = rawReplies.get(path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object reply = answer(path, parse(ex));
                if (reply == null) {
                    code = 404;
                    body = new byte[0];
                } else {
                    body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private Object answer(String path, Req r) {
        boolean crowd = path.startsWith("addpchips/");
        switch (path) {
            case "buser/sendcode": return sendCode(r);
            case "buser/register": return register(r);
            case "buser/login": return login(r);
            case "buser/lospass": return lostPassword(r);
            case "buser/mlist": return marketList(r);
            case "buser/getinfo": return getInfo(r);
            case "buser/head": return head(r);
            case "common/upload": return upload(r);
            case "common/smessage": return messages(r);
            case "common/bmoney": return money(r);
            case "common/bapply": return apply(r);
            case "qnmlgb/qnmlgb": return feedback(r);
            case "addgoods/addgoods": case "addpchips/addgoods": return addGoods(r, crowd);
            case "addgoods/editgoods": case "addpchips/editgoods": return editGoods(r, crowd);
            case "addgoods/findgoods": case "addpchips/findgoods": return findGoods(r, crowd);
            case "addgoods/goodslist": case "addpchips/goodslist": return goodsList(r, crowd);
            case "addgoods/delgoods": case "addpchips/delgoods": return deleteGoods(r, crowd);
            case "addgoods/serial": case "addpchips/serial": return serial(r, crowd);
            case "prod/types": return ok("types", types);
            case "border/list": return orderList(r);
            case "order/cancel": return cancelOrder(r);
            case "order/del": return deleteOrder(r);
            case "border/change": return changePrice(r);
            case "border/deliver": return deliver(r);
            case "border/findcourier": return findCourier(r);
            case "cour/his": return courierHistory(r);
            default: return null;
        }
    }

    private Object sendCode(Req r) {
        if (r.param("mobile").isEmpty()) {
            return fail("请输入手机号");
        }
        boolean known = byMobile(r.param("mobile")) != null;
        if (r.param("e").equals("1") && !known) {
            return fail("该手机号未注册");
        }
        if (!r.param("e").equals("1") && known) {
            return fail("该手机号已注册");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        sentCodes.put(r.param("mobile"), code);
        return ok("scode", code);
    }

    private Object register(Req r) {
        Merchant m = byMobile(r.param("mobile"));
        if (m != null && !m.check.equals("2")) {
            return fail("该手机号已注册");
        }
        for (String key : new String[]{"mobile", "passwd", "type", "name", "mid"}) {
            if (r.param(key).isEmpty()) {
                return fail("资料不完整");
            }
        }
        if (m == null) {
            m = new Merchant();
            m.id = String.valueOf(++seq);
            m.head = "";
            m.certificate = "0";
            merchants.add(m);
        }
        m.mobile = r.param("mobile");
        m.passwd = r.param("passwd");
        m.type = r.param("type");
        m.name = r.param("name");
        m.mid = r.param("mid");
        m.c_address = r.param("rid");
        m.address = r.param("address");
        m.real = r.param("real");
        m.idcard = r.param("idcard");
        m.card0 = r.param("card0");
        m.card1 = r.param("card1");
        m.card2 = r.param("card2");
        m.card3 = r.param("card3");
        m.card4 = r.param("card4");
        m.card5 = r.param("card5");
        m.check = "0";
        return ok("user", user(m));
    }

    private Object login(Req r) {
        Merchant m = byMobile(r.param("mobile"));
        if (m == null || !m.passwd.equals(r.param("passwd"))) {
            return fail("用户名或密码错误");
        }
        return ok("user", user(m));
    }

    private Map<String, Object> user(Merchant m) {
        return map("id", m.id, "type", m.type, "name", m.name, "check", m.check);
    }

    private Object lostPassword(Req r) {
        Merchant m = byMobile(r.param("mobile"));
        if (m == null) {
            return fail("该手机号未注册");
        }
        if (r.param("passwd").isEmpty()) {
            return fail("请输入新密码");
        }
        m.passwd = r.param("passwd");
        return ok();
    }

    private Object marketList(Req r) {
        List<Market> found = new ArrayList<Market>();
        for (Market k : markets) {
            if (k.name.contains(r.param("key"))) {
                found.add(k);
            }
        }
        return ok("market", found);
    }

    private Object getInfo(Req r) {
        Merchant m = byId(merchants, r.param("id"));
        if (m == null) {
            return fail("用户不存在", "user", map("name", "", "certificate", "", "type", 0));
        }
        Market market = byId(markets, m.mid);
        return ok("user", map("name", m.name, "certificate", m.certificate,
                "cover", m.head.isEmpty() ? null : image(m.head), "type", m.type,
                "market", market == null ? "" : market.name, "c_address", m.c_address, "address", m.address,
                "real", m.real, "idcard", m.idcard, "mobile", m.mobile,
                "card0", image(m.card0), "card1", image(m.card1), "card2", image(m.card2),
                "card3", image(m.card3), "card4", image(m.card4), "card5", image(m.card5)));
    }

    private Object head(Req r) {
        Merchant m = byId(merchants, r.param("id"));
        if (m == null) {
            return fail("用户不存在");
        }
        if (!files.containsKey(r.param("head"))) {
            return fail("图片不存在");
        }
        m.head = r.param("head");
        return ok();
    }

    private Object upload(Req r) {
        if (r.file == null) {
            return fail("没有文件", "url", "", "name", "");
        }
        int dot = r.fileName.lastIndexOf('.');
        String name = "u" + (++seq) + (dot < 0 ? ".png" : r.fileName.substring(dot));
        files.put(name, r.file);
        return ok("url", image(name), "name", name);
    }

    private Object messages(Req r) {
        Merchant m = byId(merchants, r.param("id"));
        if (m == null) {
            return fail("用户不存在", "message", new ArrayList<Object>());
        }
        return ok("message", m.messages);
    }

    private Object money(Req r) {
        Merchant m = byId(merchants, r.param("id"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (m == null) {
            return fail("用户不存在", "total", "0.00", "list", list);
        }
        int days = r.param("mode").equals("1") ? 7 : r.param("mode").equals("2") ? 30 : Integer.MAX_VALUE;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Money k : m.money) {
            if (k.days <= days && (r.param("type").equals("0") || r.param("type").equals(k.type))) {
                list.add(map("creat", format.format(new Date(System.currentTimeMillis() - k.days * DAY)),
                        "txt", k.txt, "money", k.money));
            }
        }
        return ok("total", String.format(Locale.ROOT, "%.2f", balance(m)), "list", list);
    }

    private double balance(Merchant m) {
        double total = 0;
        for (Money k : m.money) {
            total += Double.parseDouble(k.money);
        }
        for (Map<String, String> a : m.applies) {
            total -= Double.parseDouble(a.get("price"));
        }
        return total;
    }

    private Object apply(Req r) {
        Merchant m = byId(merchants, r.param("uid"));
        if (m == null) {
            return fail("用户不存在");
        }
        double price = number(r.param("price"));
        if (!(price > 0)) {
            return fail("金额格式不正确");
        }
        if (price > balance(m) + 1e-9) {
            return fail("余额不足");
        }
        if (r.param("alipay").isEmpty() || r.param("aliname").isEmpty()) {
            return fail("请填写支付宝账号和姓名");
        }
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("price", r.param("price"));
        a.put("alipay", r.param("alipay"));
        a.put("aliname", r.param("aliname"));
        a.put("creat", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.applies.add(a);
        return ok();
    }

    private Object feedback(Req r) {
        if (byId(merchants, r.param("uid")) == null) {
            return fail("用户不存在");
        }
        if (r.param("content").trim().isEmpty()) {
            return fail("请输入反馈内容");
        }
        feedback.add(new LinkedHashMap<String, String>(r.form));
        return ok();
    }

    private Object addGoods(Req r, boolean crowd) {
        Merchant m = byId(merchants, r.param("store_id"));
        if (m == null) {
            return fail("店铺不存在");
        }
        if (r.param("goods_name").isEmpty() || r.param("tid").isEmpty()) {
            return fail("商品信息不完整");
        }
        Goods g = goods(r, String.valueOf(++seq));
        (crowd ? m.pchips : m.goods).add(0, g);
        return ok("success", g.id);
    }

    private Object editGoods(Req r, boolean crowd) {
        Merchant m = byId(merchants, r.param("store_id"));
        List<Goods> list = m == null ? new ArrayList<Goods>() : crowd ? m.pchips : m.goods;
        Goods old = byId(list, r.param("goods_id"));
        if (old == null) {
            return fail("商品不存在");
        }
        Goods g = goods(r, old.id);
        if (gson.toJson(g).equals(gson.toJson(old))) {
            return fail("数据未改变");
        }
        list.set(list.indexOf(old), g);
        return ok("success", g.id);
    }

    private Goods goods(Req r, String id) {
        Goods g = new Goods();
        g.id = id;
        g.sid = r.param("store_id");
        g.name = r.param("goods_name");
        g.serial = r.param("serial");
        g.tid = r.param("tid");
        g.type = g.tid;
        g.tname = "";
        for (List<Category> shop : types) {
            for (Category c : shop) {
                Category sub = byId(c.sub, g.tid);
                if (sub != null) {
                    g.tname = sub.name;
                }
            }
        }
        g.photo = r.param("image1");
        g.pack = r.param("image2");
        g.pile = r.param("image3");
        g.price = r.param("price");
        g.bind = r.param("bind");
        g.punit = r.param("punit");
        g.bnum = r.param("bnum");
        g.bale = r.param("bale");
        g.bunit = r.param("bunit");
        g.level = r.param("level");
        g.depict = r.param("depict");
        long creat = (long) number(r.param("creat_time"));
        g.creat = creat > 0 ? new SimpleDateFormat("yyyy年MM月dd日").format(new Date(creat)) : "";
        g.origin = r.param("creat_address");
        g.norm = r.param("norm");
        g.brand = r.param("brand");
        g.organic = r.param("organic").equals("0") ? 0 : 1;
        g.storage = r.param("ctype");
        g.shelf = r.param("shelf");
        g.y = r.param("y").equals("1") ? "1" : "0";
        g.need = r.param("need");
        g.arrival = r.param("arrival").isEmpty() ? "0" : r.param("arrival");
        g.deadline = r.param("deadline").isEmpty() ? "0" : r.param("deadline");
        double total = number(g.price) * number(g.bnum) * number(g.bind);
        g.tprice = Double.isNaN(total) ? "" : String.valueOf(total);
        return g;
    }

    private Object findGoods(Req r, boolean crowd) {
        for (Merchant m : merchants) {
            Goods g = byId(crowd ? m.pchips : m.goods, r.param("goods_id"));
            if (g != null) {
                JsonObject reply = gson.toJsonTree(g).getAsJsonObject();
                reply.addProperty("error", "");
                return reply;
            }
        }
        return fail("商品不存在");
    }

    private Object goodsList(Req r, boolean crowd) {
        Merchant m = byId(merchants, r.param("sid"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (m == null) {
            return fail("店铺不存在", "goods", list);
        }
        List<String> units = Arrays.asList("斤", "公斤", "克", "两");
        for (Goods g : page(crowd ? m.pchips : m.goods, r)) {
            list.add(map("id", g.id, "name", g.name, "photo", g.photo.isEmpty() ? "" : image(g.photo),
                    "price", g.price, "punit", units.indexOf(g.punit.equals("千克") ? "公斤" : g.punit)));
        }
        return ok("goods", list);
    }

    private Object deleteGoods(Req r, boolean crowd) {
        for (Merchant m : merchants) {
            List<Goods> list = crowd ? m.pchips : m.goods;
            Goods g = byId(list, r.param("goods_id"));
            if (g != null) {
                list.remove(g);
                return ok("success", g.id);
            }
        }
        return fail("商品不存在");
    }

    private Object serial(Req r, boolean crowd) {
        if (byId(merchants, r.param("store_id")) == null) {
            return fail("店铺不存在");
        }
        return ok("code", (crowd ? "T" : "S") + r.param("store_id") + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + (++seq));
    }

    private Object orderList(Req r) {
        Merchant m = byId(merchants, r.param("id"));
        List<Order> list = new ArrayList<Order>();
        if (m == null) {
            return fail("用户不存在", "count", "0", "order", list);
        }
        for (Order o : m.orders) {
            if (r.param("state").equals("0") || r.param("state").equals(o.state)) {
                list.add(o);
            }
        }
        return ok("count", String.valueOf(list.size()), "order", page(list, r));
    }

    private Object cancelOrder(Req r) {
        Order o = order(r.param("oid"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!Arrays.asList("1", "2", "3", "4").contains(o.state)) {
            return fail("该订单不能取消");
        }
        o.state = "0";
        return ok();
    }

    private Object deleteOrder(Req r) {
        Order o = order(r.param("oid"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!o.state.equals("0") && !o.state.equals("6")) {
            return fail("该订单不能删除");
        }
        owner(o).orders.remove(o);
        return ok();
    }

    private Object changePrice(Req r) {
        Order o = order(r.param("oid"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!o.state.equals("1")) {
            return fail("只能修改待付款订单的价格");
        }
        if (!(number(r.param("price")) >= 0)) {
            return fail("价格格式不正确");
        }
        o.total = r.param("price").trim();
        return ok();
    }

    private Object deliver(Req r) {
        Order o = order(r.param("order_id"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!r.param("token").equals("ZCLMB" + owner(o).id)) {
            return fail("无权操作此订单");
        }
        if (!o.state.equals("2")) {
            return fail("该订单不是待发货状态");
        }
        if (r.param("cid").equals("0")) {
            o.state = "3";
            return ok();
        }
        for (Courier c : couriers) {
            if (c.courier_id.equals(r.param("cid"))) {
                o.state = "5";
                o.cnm = c.courier_real;
                o.cmo = c.courier_mobile;
                return ok();
            }
        }
        return fail("派送员不存在");
    }

    private Object findCourier(Req r) {
        for (Courier c : couriers) {
            if (c.courier_mobile.equals(r.param("mobile"))) {
                JsonObject reply = gson.toJsonTree(c).getAsJsonObject();
                reply.addProperty("error", "");
                return reply;
            }
        }
        return fail("没有此派送员");
    }

    private Object courierHistory(Req r) {
        Merchant m = byId(merchants, r.param("id"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (m == null) {
            return fail("用户不存在", "cour", list);
        }
        for (Courier c : couriers) {
            for (Order o : m.orders) {
                if (c.courier_mobile.equals(o.cmo)) {
                    list.add(map("id", c.courier_id, "mobile", c.courier_mobile, "name", c.courier_real));
                    break;
                }
            }
        }
        return ok("cour", list);
    }

    private Merchant byMobile(String mobile) {
        for (Merchant m : merchants) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    private Order order(String id) {
        for (Merchant m : merchants) {
            Order o = byId(m.orders, id);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    private Merchant owner(Order o) {
        for (Merchant m : merchants) {
            if (m.orders.contains(o)) {
                return m;
            }
        }
        return null;
    }

    private static <T extends Item> T byId(List<T> list, String id) {
        if (list != null) {
            for (T t : list) {
                if (t.id.equals(id)) {
                    return t;
                }
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> list, Req r) {
        int size = (int) number(r.param("size"));
        int from = ((int) number(r.param("page")) - 1) * size;
        if (from < 0 || size <= 0 || from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private String image(String name) {
        return name == null || name.isEmpty() ? "" : url() + "imgs/" + name;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> m = map(pairs);
        m.put("error", "");
        return m;
    }

    private static Map<String, Object> fail(String error, Object... pairs) {
        Map<String, Object> m = map(pairs);
        m.put("error", error);
        return m;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
            Pattern file = Pattern.compile("filename=\"([^\"]*)\"");
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Matcher n = name.matcher(headers);
                Matcher f = file.matcher(headers);
                if (!n.find()) {
                    continue;
                }
                if (f.find()) {
                    if (n.group(1).equals("upload")) {
                        r.file = content;
                        r.fileName = f.group(1);
                    }
                } else {
                    r.form.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : buf.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    r.form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        return r;
    }
}
