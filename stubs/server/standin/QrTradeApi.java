package standin;

import static standin.ManageApi.denied;
import static standin.ManageApi.reply;
import static standin.Store.num;
import static standin.Store.obj;
import static standin.Store.s;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The pay server's Alipay and WeChat calls under /trade/ (apis/payserver: AlipayPrecreate,
 * AlipayCancel, AlipayRefund, WeixinPrecreate, WeixinSwipe, WeixinReversal, WeixinRefund,
 * WeixinCloseOrder). A precreated trade (and a scanned code whose payer keys in a password) waits
 * (respcd 1143 Alipay, 1145 WeChat) until pay() marks it paid: StandInServer.markPaid,
 * /_standin/pay?syssn= or the QR code's own link https://qr.payments.example/pay?syssn=, which the
 * app's polling of /trade/v1/tradeinfo then sees.
 */
final class QrTradeApi {
    static void register() {
        StandInServer.on("/trade/alipay_precreate", r -> precreate(r, "1143"));
        StandInServer.on("/trade/weixin_precreate", r -> precreate(r, "1145"));
        StandInServer.on("/trade/weixin_swipe", QrTradeApi::swipe);
        StandInServer.on("/trade/alipay_cancel", r -> undo(r, false, "2"));
        StandInServer.on("/trade/alipay_refund", r -> undo(r, true, "2"));
        StandInServer.on("/trade/weixin_refund", r -> undo(r, true, "2"));
        StandInServer.on("/trade/weixin_reversal", r -> undo(r, false, "1"));
        StandInServer.on("/trade/weixin_close_order", QrTradeApi::close);
        StandInServer.on("/pay", r -> Reply.text(pay(r.store, r.get("syssn")) ? "paid" : "nothing to pay for " + r.get("syssn")));
    }

    /** Marks a waiting QR trade paid; false when the syssn names none. */
    static boolean pay(Store store, String syssn) {
        JsonObject trade = store.byField("trades", "syssn", syssn);
        if (trade == null || !s(trade, "respcd").matches("114[35]") || !"0".equals(s(trade, "cancel"))) {
            return false;
        }
        boolean alipay = s(trade, "busicd").startsWith("8001");
        trade.addProperty("respcd", "0000");
        trade.addProperty("resperr", "");
        trade.addProperty("chnltm", Store.now());
        JsonObject note = obj("outcardnm", alipay ? "buyer***@example.com" : "");
        note.addProperty(alipay ? "trade_no" : "transaction_id", s(trade, "chnlsn"));
        if (!alipay) {
            note.addProperty("prepay_id", s(JsonParser.parseString(s(trade, "note")).getAsJsonObject(), "prepay_id"));
        }
        trade.addProperty("note", note.toString());
        return true;
    }

    private static Reply precreate(Req r, String waiting) {
        Reply denied = denied(r, false);
        if (denied != null) {
            return denied;
        }
        if (num(r.get("txamt")) <= 0) {
            return Reply.json(reply(r, "1106", "交易金额错误"));
        }
        JsonObject trade = CardTradeApi.newTrade(r, r.get("busicd"));
        String syssn = s(trade, "syssn");
        trade.addProperty("respcd", waiting);
        trade.addProperty("resperr", "等待用户付款");
        trade.addProperty("issuerbank", waiting.equals("1143") ? "支付宝" : "微信支付");
        trade.addProperty("note", obj("prepay_id", waiting.equals("1145") ? "wx" + Crypto.randomHex(15).toLowerCase() : "").toString());
        JsonObject o = qrReply(r, trade);
        String link = "https://qr.payments.example/pay?syssn=" + syssn;
        o.addProperty("trade_no", s(trade, "chnlsn"));
        o.addProperty("qr_code", link);
        o.addProperty("code_url", link);
        o.addProperty("pic_url", "https://qr.payments.example/qr?syssn=" + syssn);
        return Reply.json(o);
    }

    /**
     * Pays at once with a customer's 18-digit code starting 1 (WeChat's), except one starting 19, whose
     * payer still has to key in a password: it waits (1145) until pay(). Another code records a failed
     * trade (1147).
     */
    private static Reply swipe(Req r) {
        Reply denied = denied(r, false);
        if (denied != null) {
            return denied;
        }
        JsonObject trade = CardTradeApi.newTrade(r, "800208");
        trade.addProperty("issuerbank", "微信支付");
        if (r.get("auth_code").matches("1\\d{17}")) {
            trade.addProperty("note", obj("prepay_id", "wx" + Crypto.randomHex(15).toLowerCase(), "transaction_id", s(trade, "chnlsn")).toString());
        } else {
            trade.addProperty("respcd", "1147");
            trade.addProperty("resperr", "付款码无效");
        }
        if (r.get("auth_code").matches("19\\d{16}")) {
            trade.addProperty("respcd", "1145");
            trade.addProperty("resperr", "等待用户输入密码");
        }
        JsonObject o = qrReply(r, trade);
        o.addProperty("respcd", s(trade, "respcd"));
        return Reply.json(o);
    }

    /** Cancel, refund (paid trades only) or reversal of the QR trade named by syssn: the original gets cancel 1 or 2. */
    private static Reply undo(Req r, boolean paidOnly, String cancel) {
        Reply denied = denied(r, false);
        if (denied != null) {
            return denied;
        }
        JsonObject orig = r.store.first("trades", t -> s(t, "syssn").equals(r.get("syssn")) && s(t, "userid").equals(r.paySession().userid));
        if (orig == null) {
            return Reply.json(reply(r, "2300", "原交易不存在"));
        }
        if (!"0".equals(s(orig, "cancel")) || (paidOnly && !"0000".equals(s(orig, "respcd")))) {
            return Reply.json(reply(r, "1124", "原交易已撤销或未支付"));
        }
        if (num(r.get("txamt")) != num(s(orig, "txamt"))) {
            return Reply.json(reply(r, "1125", "金额与原交易不符"));
        }
        orig.addProperty("cancel", cancel);
        JsonObject trade = CardTradeApi.newTrade(r, r.get("busicd"));
        trade.addProperty("origssn", s(orig, "syssn"));
        return Reply.json(qrReply(r, trade));
    }

    /** Closes a waiting WeChat order; a paid one answers 1146. */
    private static Reply close(Req r) {
        Reply denied = denied(r, false);
        if (denied != null) {
            return denied;
        }
        JsonObject orig = r.store.byField("trades", "syssn", r.get("syssn"));
        if (orig == null) {
            return Reply.json(reply(r, "2300", "订单不存在"));
        }
        if ("0000".equals(s(orig, "respcd"))) {
            return Reply.json(reply(r, "1146", "订单已支付，不能关闭"));
        }
        orig.addProperty("respcd", "1150");
        orig.addProperty("resperr", "订单已关闭");
        return Reply.json(reply(r, "0000", ""));
    }

    private static JsonObject qrReply(Req r, JsonObject trade) {
        JsonObject o = reply(r, s(trade, "respcd").matches("114[35]") ? "0000" : s(trade, "respcd"), s(trade, "resperr"));
        for (String field : new String[] {"txamt", "mchntnm", "userid", "syssn", "clisn", "txdtm"}) {
            o.addProperty(field, s(trade, field));
        }
        return o;
    }
}
