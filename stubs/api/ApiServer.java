/*
 * 桩：代替应用的网络接口（拿不到），用 JDK 的 HttpServer 写成，数据是下面的小表。
 * 每个请求先按 ApiClient 的算法用启动时的密钥校验 sign；提供 trader/pay、goods/tbsearch，
 * 以及 /img/ 下的图片（按名字生成的纯色 PNG）。测试在进程内启动它；单独运行见 README。
 */
package api;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.tools.SignUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Each request outside img/ is counted in requests and checked by hashing its path with slashes
 * turned to commas, then a comma and the key, so trader/pay is signed as trader,pay,key. Every
 * response has HTTP status 200, and the JSON code field carries 200, 401, 404 or 400. Image paths
 * skip both the count and the sign check and get a 16x16 PNG filled with one colour taken from the
 * path's hash.
 */
public class ApiServer {
    // 商家：编码、名称、电话
    private static final String[][] TRADERS = {
            {"M1001", "小张水果店", "13800000001"},
            {"M1002", "老李面馆", "13800000002"}};
    // 商品：标题、价格、销量、券额
    private static final Object[][] GOODS = {
            {"红富士苹果 5斤", 29.9, 1200, 5},
            {"青苹果 3斤", 19.9, 3400, 3},
            {"苹果手机壳", 9.9, 800, 10},
            {"香蕉 1把", 12.5, 2600, 1}};

    public final AtomicInteger requests = new AtomicInteger();
    private final String signKey;
    private final HttpServer server;
    private final Gson gson = new Gson();

    public ApiServer(int port, String signKey) throws IOException {
        this.signKey = signKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : Configure.sign_key);
        System.out.println("api at " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if (path.startsWith("img/")) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) {
                image.setRGB(i % 16, i / 16, path.hashCode());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
        } else {
            requests.incrementAndGet();
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
            body = gson.toJson(answer(path, form(exchange), host)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private Map<String, Object> answer(String path, Map<String, String> params, String host) {
        if (!SignUtils.sign(path.replace('/', ',') + "," + signKey).equals(params.get("sign"))) {
            return error(401, "签名错误");
        }
        try {
            if (path.equals("trader/pay")) {
                return pay(params, host);
            } else if (path.equals("goods/tbsearch")) {
                return search(params, host);
            }
            return error(404, "接口不存在：" + path);
        } catch (RuntimeException e) {
            return error(400, "参数错误：" + e.getMessage());
        }
    }

    private Map<String, Object> pay(Map<String, String> params, String host) {
        String code = params.get("code");
        for (String[] trader : TRADERS) {
            if (!trader[0].equals(code)) {
                continue;
            }
            if ("1".equals(params.get("type"))) {
                return ok(Map.of("icon", host + code + ".png", "name", trader[1], "phone", trader[2]));
            }
            BigDecimal money = new BigDecimal(params.get("money"));
            if (money.signum() <= 0) {
                return error(400, "金额不正确");
            }
            return ok("trader=" + code + "&total_amount=" + money.setScale(2, RoundingMode.HALF_UP));
        }
        return error(404, "商家不存在");
    }

    private Map<String, Object> search(Map<String, String> params, String host) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = 0; i < GOODS.length; i++) {
            if (((String) GOODS[i][0]).contains(params.get("keyword"))) {
                found.add(Map.of("title", GOODS[i][0], "pic", host + "goods" + i + ".png", "price", GOODS[i][1], "sales", GOODS[i][2], "coupon", GOODS[i][3]));
            }
        }
        String sort = params.get("sort");
        if (!sort.equals("0")) {
            String field = sort.equals("1") ? "sales" : sort.compareTo("3") <= 0 ? "price" : "coupon";
            Comparator<Map<String, Object>> order = Comparator.comparingDouble(goods -> ((Number) goods.get(field)).doubleValue());
            // 1、3、5 从高到低，2、4 从低到高
            found.sort(Integer.parseInt(sort) % 2 == 1 ? order.reversed() : order);
        }
        int each = Integer.parseInt(params.get("each"));
        int from = Math.min((Integer.parseInt(params.get("page")) - 1) * each, found.size());
        return ok(found.subList(from, Math.min(from + each, found.size())));
    }

    private static Map<String, Object> ok(Object data) {
        return Map.of("code", 200, "data", data);
    }

    private static Map<String, Object> error(int code, String msg) {
        return Map.of("code", code, "msg", msg);
    }
}
