package standin;

import static standin.Store.n;
import static standin.Store.obj;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The open API's trade calls: /trade/v1/tradelist (TradeListActivityV2, PreAuthorizationListActivity;
 * TradeSummaryParser), /trade/v1/tradeinfo (the QR polls and unknown-result checks; TradeInfoHandler),
 * /trade/v1/order/query (RecordListParser), /trade/v1/sendreceipt, the signature image
 * img.../sign/yyyyMMdd/syssn.jpg, the QR picture's address qr.../qr?syssn= and the picture qr.../qr/syssn.png. Lists come as {head, body}.
 */
final class TradeQueryApi {
    static final String[] COLUMNS = {"syssn", "clisn", "busicd", "txamt", "txcurrcd", "txdtm", "sysdtm", "cardcd", "issuerbank",
            "cardexpire", "cardtp", "chnlsn", "chnltm", "chnluserid", "mchntnm", "chnlusernm", "userid", "terminalid", "opuid",
            "authid", "respcd", "resperr", "cancel", "note", "origssn"};

    static void register() {
        StandInServer.onAuth("/trade/v1/tradelist", TradeQueryApi::tradeList);
        StandInServer.onAuth("/trade/v1/tradeinfo", TradeQueryApi::tradeInfo);
        StandInServer.onAuth("/trade/v1/order/query", TradeQueryApi::orderQuery);
        StandInServer.onAuth("/trade/v1/sendreceipt", TradeQueryApi::sendReceipt);
        StandInServer.on("/sign/*", TradeQueryApi::signature);
        StandInServer.on("/qr", r -> Reply.text("https://qr.payments.example/qr/" + r.get("syssn") + ".png"));
        StandInServer.on("/qr/*", TradeQueryApi::qrPicture);
    }

    /** {head, body} of the given rows over the given columns. */
    static JsonObject table(String[] columns, List<JsonObject> rows) {
        JsonArray head = new JsonArray();
        Arrays.stream(columns).forEach(head::add);
        JsonArray body = new JsonArray();
        for (JsonObject row : rows) {
            JsonArray line = new JsonArray();
            Arrays.stream(columns).forEach(c -> line.add(s(row, c)));
            body.add(line);
        }
        JsonObject table = new JsonObject();
        table.add("head", head);
        table.add("body", body);
        return table;
    }

    /** One page (start is 1-based, len 0 means all) of the rows. */
    static List<JsonObject> page(Req r, List<JsonObject> rows) {
        int from = Math.min(Math.max(r.num("start", 1) - 1, 0), rows.size());
        int len = r.num("len", 10);
        return rows.subList(from, len <= 0 ? rows.size() : Math.min(rows.size(), from + len));
    }

    /**
     * The login's trades, newest first or in the "order" given ("cancel,busicd,-sysdtm"), filtered by
     * busicd list, opuid, start_time/end_time, shortcard (last digits) and, unless allresp=1, success.
     */
    private static Reply tradeList(Req r) {
        String userid = r.session().userid;
        // a list of pre-authorisations (032000) holds their completions (033000) too
        List<String> kinds = Arrays.asList(r.get("busicd").replace("032000", "032000,033000").split(","));
        List<JsonObject> rows = r.store.where("trades", t -> s(t, "userid").equals(userid)
                && (r.get("busicd").isEmpty() || kinds.contains(s(t, "busicd")))
                && (r.get("opuid").isEmpty() || r.get("opuid").equals(s(t, "opuid")))
                && s(t, "sysdtm").compareTo(r.get("start_time")) >= 0 && (r.get("end_time").isEmpty() || s(t, "sysdtm").compareTo(r.get("end_time")) <= 0)
                && s(t, "cardcd").endsWith(r.get("shortcard"))
                && ("1".equals(r.get("allresp")) || "0000".equals(s(t, "respcd"))));
        Comparator<JsonObject> order = (a, b) -> 0;
        for (String key : r.get("order", "-sysdtm").split(",")) {
            String field = key.replace("-", "");
            Comparator<JsonObject> byField = Comparator.comparing(t -> s(t, field));
            order = order.thenComparing(key.startsWith("-") ? byField.reversed() : byField);
        }
        rows.sort(order);
        long sum = 0;
        int count = 0;
        for (JsonObject t : r.store.where("trades", t -> s(t, "userid").equals(userid) && s(t, "sysdtm").startsWith(Store.date(0, "yyyy-MM-dd"))
                && "000000".equals(s(t, "busicd")) && "0000".equals(s(t, "respcd")) && "0".equals(s(t, "cancel")))) {
            sum += n(t, "txamt");
            count++;
        }
        JsonObject todaystat = new JsonObject();
        todaystat.add("000000", obj("txamtsum", String.valueOf(sum), "txcnt", String.valueOf(count)));
        JsonObject data = obj("settle_date", Store.date(1, "yyyy-MM-dd"));
        data.add("todaystat", todaystat);
        data.add("tradelist", table(COLUMNS, page(r, rows)));
        return Reply.ok(data);
    }

    /** A trade of the login by syssn, else by clisn (and txdtm when given); 2300 when there is none. */
    private static Reply tradeInfo(Req r) {
        String userid = r.session().userid;
        List<JsonObject> rows = r.store.where("trades", t -> s(t, "userid").equals(userid) && (r.get("syssn").isEmpty()
                ? s(t, "clisn").equals(r.get("clisn")) && (r.get("txdtm").isEmpty() || s(t, "txdtm").equals(r.get("txdtm")))
                : s(t, "syssn").equals(r.get("syssn"))));
        if (rows.isEmpty()) {
            return Reply.err("2300", "交易不存在");
        }
        JsonObject data = new JsonObject();
        data.add("tradeinfo", table(COLUMNS, rows.subList(rows.size() - 1, rows.size())));
        return Reply.ok(data);
    }

    /**
     * The order (out_trade_no) an order payment paid: status 3 once paid, 1 while open; with its
     * number as orderno and the name of the merchant it is for (the trade-cloud screen shows them).
     */
    private static Reply orderQuery(Req r) {
        JsonObject order = r.store.byField("orders", "out_trade_no", r.get("out_trade_no"));
        if (order == null) {
            return Reply.err("2300", "订单不存在");
        }
        if (s(order, "status").isEmpty()) {
            order.addProperty("status", "1");
        }
        JsonObject row = order.deepCopy();
        row.addProperty("orderno", s(order, "out_trade_no"));
        row.addProperty("mchntnm", s(r.store.merchant(s(order, "create_userid")), "mchntnm"));
        return Reply.ok(table(new String[] {"out_trade_no", "orderno", "create_userid", "mchntnm", "status", "syssn", "txamt"}, Arrays.asList(row)));
    }

    /** Records the receipt of a trade of the login sent to a mobile number or mail address. */
    private static Reply sendReceipt(Req r) {
        JsonObject trade = r.store.first("trades", t -> s(t, "syssn").equals(r.get("syssn")) && s(t, "userid").equals(r.session().userid));
        if (trade == null) {
            return Reply.err("2300", "交易不存在");
        }
        if (!r.get("contact").matches("1\\d{10}|[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.err("1201", "手机号或邮箱格式错误");
        }
        r.store.add("receipts", obj("syssn", r.get("syssn"), "contact", r.get("contact"), "time", Store.now()));
        return Reply.ok(obj("syssn", r.get("syssn"), "contact", r.get("contact")));
    }

    /** The signature the card payment carried (base64 image), by the syssn in the file name. */
    private static Reply signature(Req r) {
        String syssn = r.path.replaceAll(".*/([^/.]+)(\\.\\w+)?$", "$1");
        JsonObject trade = r.store.byField("trades", "syssn", syssn);
        if (trade == null || s(trade, "signature").isEmpty()) {
            return Reply.text("no signature for " + syssn).status(404);
        }
        return new Reply("image/jpeg", Base64.getMimeDecoder().decode(s(trade, "signature")));
    }

    /** A PNG of the QR code whose content is the trade's pay link. */
    private static Reply qrPicture(Req r) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode("https://qr.payments.example/pay?syssn=" + r.path.replaceAll(".*/|\\.png$", ""), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Reply("image/png", png.toByteArray());
        } catch (Exception e) {
            return Reply.text(String.valueOf(e)).status(500);
        }
    }
}
