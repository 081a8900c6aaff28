package standin;

import static standin.ManageApi.denied;
import static standin.ManageApi.reply;
import static standin.Store.n;
import static standin.Store.num;
import static standin.Store.obj;
import static standin.Store.s;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pay server's card calls under /trade/ (apis/payserver: PaymentRequest, OrderPayRequest,
 * PreAuthRequest, CreditRequest, ToCard, Recharge, BalanceRequest, CancelRequest, Reversal,
 * CancelReversal, PreAuthComplete, PreAuthCancel, PreAuthCompleteCancel, IcNoticeRequest,
 * TradeInfoQuery). Trades go into the store's "trades" with cancel 0 (standing), 1 (reversed) or
 * 2 (cancelled); a card in the store's "cards" (by the number in trackdata's track) has its PIN
 * checked against the format 0 block and its balance moved. Both readers send trackdata as one
 * length byte, the track in clear (the app loads no track key) and what the app appends after it.
 */
final class CardTradeApi {
    private static final Pattern PAN = Pattern.compile("(\\d{13,19})(?:[=D](\\d{4}))?");

    static void register() {
        for (String sale : new String[] {"payment2", "orderpay", "pauth", "tocredit", "tocard", "recharge"}) {
            StandInServer.on("/trade/" + sale, CardTradeApi::sale);
        }
        StandInServer.on("/trade/balance", CardTradeApi::balance);
        StandInServer.on("/trade/cancel2", r -> undo(r, "000000,181000", "1124", "原交易已撤销或不存在"));
        StandInServer.on("/trade/pauth_cancel", r -> undo(r, "032000", "1124", "预授权已撤销或已完成"));
        StandInServer.on("/trade/pauthcp_cancel", r -> undo(r, "033000", "1124", "预授权完成已撤销"));
        StandInServer.on("/trade/pauthcp", CardTradeApi::complete);
        StandInServer.on("/trade/reversal", CardTradeApi::reversal);
        StandInServer.on("/trade/cancel_reversal", CardTradeApi::reversal);
        StandInServer.on("/trade/icnotice", CardTradeApi::icNotice);
        StandInServer.on("/trade/tradeinfo", CardTradeApi::tradeInfo);
    }

    /** Payment, order payment, pre-authorisation, credit card repayment, transfer and phone recharge. */
    private static Reply sale(Req r) {
        Reply denied = denied(r, true);
        if (denied != null) {
            return denied;
        }
        long amount = num(r.get("txamt"));
        if (amount <= 0) {
            return Reply.json(reply(r, "1106", "交易金额错误"));
        }
        JsonObject card = card(r);
        Reply refused = checkCard(r, card, amount);
        if (refused != null) {
            return refused;
        }
        JsonObject trade = newTrade(r, r.get("busicd"));
        if ("032000".equals(r.get("busicd"))) {
            trade.addProperty("authid", Crypto.randomDigits(6));
        }
        for (String extra : new String[] {"incardcd", "incardnm", "outcardnm", "phonenum", "contact", "out_trade_no"}) {
            if (r.params.containsKey(extra)) {
                trade.addProperty(extra, r.get(extra));
            }
        }
        if (!r.get("out_trade_no").isEmpty()) {
            JsonObject order = r.store.byField("orders", "out_trade_no", r.get("out_trade_no"));
            if (order == null) {
                order = r.store.add("orders", obj("out_trade_no", r.get("out_trade_no"), "create_userid", r.get("create_userid"), "txamt", r.get("txamt")));
            }
            order.addProperty("status", "3");
            order.addProperty("syssn", s(trade, "syssn"));
        }
        if (card != null) {
            card.addProperty("balance", n(card, "balance") - amount);
        }
        String hold = s(r.store.db.getAsJsonObject("server"), "hold");
        if (!hold.isEmpty()) {
            // the server setting hold: the trade keeps that code (1101 in process, 0000 done) and its answer never comes
            trade.addProperty("respcd", hold);
            trade.addProperty("resperr", "1101".equals(hold) ? "交易处理中" : "");
            return Reply.none();
        }
        return Reply.json(tradeReply(r, trade));
    }

    private static Reply balance(Req r) {
        Reply denied = denied(r, true);
        if (denied != null) {
            return denied;
        }
        JsonObject card = card(r);
        Reply refused = checkCard(r, card, 0);
        if (refused != null) {
            return refused;
        }
        if (card == null) {
            return Reply.json(reply(r, "1114", "无效卡号"));
        }
        JsonObject o = reply(r, "0000", "");
        o.addProperty("txamt", s(card, "balance"));
        o.addProperty("trackdata", masked(r));
        return Reply.json(o);
    }

    /** Cancels a standing trade of the given kinds (by syssn, else origclisn and origdtm) and puts its amount back on the card. */
    private static Reply undo(Req r, String kinds, String code, String text) {
        Reply denied = denied(r, true);
        if (denied != null) {
            return denied;
        }
        JsonObject orig = original(r);
        if (orig == null || !kinds.contains(s(orig, "busicd")) || !"0000".equals(s(orig, "respcd"))) {
            return Reply.json(reply(r, "2300", "原交易不存在"));
        }
        if (!"0".equals(s(orig, "cancel")) || !s(orig, "completed").isEmpty()) {
            return Reply.json(reply(r, code, text));
        }
        if (n(orig, "txamt") != num(r.get("txamt"))) {
            return Reply.json(reply(r, "1125", "金额与原交易不符"));
        }
        orig.addProperty("cancel", "2");
        if ("033000".equals(s(orig, "busicd"))) {
            JsonObject pauth = r.store.byField("trades", "syssn", s(orig, "origssn"));
            if (pauth != null) {
                pauth.remove("completed");
            }
        }
        refund(r, orig);
        JsonObject trade = newTrade(r, r.get("busicd"));
        for (String field : new String[] {"origssn", "authid", "pan", "cardcd", "cardexpire", "issuerbank", "cardtp"}) {
            trade.addProperty(field, s(orig, field.equals("origssn") ? "syssn" : field));
        }
        return Reply.json(tradeReply(r, trade));
    }

    /** Completes a standing pre-authorisation whose authid matches, for at most 115% of its amount. */
    private static Reply complete(Req r) {
        Reply denied = denied(r, false);
        if (denied != null) {
            return denied;
        }
        JsonObject pauth = original(r);
        if (pauth == null || !"032000".equals(s(pauth, "busicd"))) {
            return Reply.json(reply(r, "2300", "原预授权不存在"));
        }
        if (!s(pauth, "authid").equals(r.get("authid"))) {
            return Reply.json(reply(r, "1126", "授权码错误"));
        }
        if (!"0".equals(s(pauth, "cancel")) || !s(pauth, "completed").isEmpty()) {
            return Reply.json(reply(r, "1124", "预授权已撤销或已完成"));
        }
        if (100 * num(r.get("txamt")) > 115 * n(pauth, "txamt")) {
            return Reply.json(reply(r, "1127", "完成金额超过预授权金额的115%"));
        }
        r.params.put("terminalid", s(pauth, "terminalid"));
        JsonObject trade = newTrade(r, "033000");
        for (String field : new String[] {"cardcd", "issuerbank", "cardexpire", "cardtp", "pan", "authid"}) {
            trade.addProperty(field, s(pauth, field));
        }
        trade.addProperty("origssn", s(pauth, "syssn"));
        pauth.addProperty("completed", s(trade, "syssn"));
        return Reply.json(tradeReply(r, trade));
    }

    /** Reversal (origclisn, origdtm) marks the trade, done or still in process (1101), reversed; cancel_reversal undoes a cancellation. Unknown originals need no work. */
    private static Reply reversal(Req r) {
        Reply denied = denied(r, false);
        if (denied != null) {
            return denied;
        }
        String userid = r.paySession().userid;
        JsonObject orig = r.store.first("trades", t -> s(t, "userid").equals(userid) && s(t, "clisn").equals(r.get("origclisn"))
                && s(t, "txdtm").equals(r.get("origdtm")) && s(t, "respcd").matches("0000|1101") && "0".equals(s(t, "cancel")));
        if (orig != null) {
            orig.addProperty("cancel", "1");
            if (r.path.endsWith("cancel_reversal")) {
                JsonObject cancelled = r.store.byField("trades", "syssn", s(orig, "origssn"));
                if (cancelled != null) {
                    cancelled.addProperty("cancel", "0");
                    JsonObject card = r.store.byField("cards", "pan", s(cancelled, "pan"));
                    if (card != null) {
                        card.addProperty("balance", n(card, "balance") - n(cancelled, "txamt"));
                    }
                }
            } else {
                refund(r, orig);
            }
        }
        JsonObject o = reply(r, "0000", "");
        o.addProperty("origbusicd", r.get("origbusicd"));
        return Reply.json(o);
    }

    private static Reply icNotice(Req r) {
        Reply denied = denied(r, false);
        if (denied != null) {
            return denied;
        }
        JsonObject trade = r.store.byField("trades", "syssn", r.get("syssn"));
        if (trade == null) {
            return Reply.json(reply(r, "2300", "原交易不存在"));
        }
        trade.addProperty("icnotice", r.get("iccdata"));
        return Reply.json(reply(r, "0000", ""));
    }

    /** The state of a trade of this login, found by syssn or by clisn and txdtm. */
    private static Reply tradeInfo(Req r) {
        Reply denied = denied(r, false);
        if (denied != null) {
            return denied;
        }
        String userid = r.paySession().userid;
        JsonObject trade = r.store.first("trades", t -> s(t, "userid").equals(userid) && (r.get("syssn").isEmpty()
                ? s(t, "clisn").equals(r.get("clisn")) && s(t, "txdtm").equals(r.get("txdtm")) : s(t, "syssn").equals(r.get("syssn"))));
        if (trade == null) {
            return Reply.json(reply(r, "2300", "交易不存在"));
        }
        JsonObject o = reply(r, "0000", "");
        JsonObject info = obj("respcd", s(trade, "respcd"), "resperr", s(trade, "resperr"), "cancel", s(trade, "cancel"),
                "chnlusernm", s(trade, "chnlusernm"), "mchntnm", s(trade, "mchntnm"), "syssn", s(trade, "syssn"), "trackdata", s(trade, "cardcd"));
        o.add("trade", info);
        return Reply.json(o);
    }

    /** The card of the request's track as stored in "cards" (null when unknown); the number is kept on the request as "pan". */
    private static JsonObject card(Req r) {
        String trackdata = r.get("trackdata");
        int length = trackdata.matches("[0-9A-Fa-f]{2}.*") ? Integer.parseInt(trackdata.substring(0, 2), 16) : 0;
        Matcher m = PAN.matcher(trackdata.substring(Math.min(2, trackdata.length()), Math.min(2 + 2 * length, trackdata.length())));
        if (m.find()) {
            r.params.put("pan", m.group(1));
            r.params.put("cardexpire", m.group(2) == null ? "" : m.group(2));
            return r.store.byField("cards", "pan", m.group(1));
        }
        return null;
    }

    /** PIN (1055), single-trade limit (1123) and balance (1151) of a known card. */
    private static Reply checkCard(Req r, JsonObject card, long amount) {
        JsonObject terminal = r.store.byField("terminals", "terminalid", r.get("terminalid"));
        String pin = Crypto.pin(r.get("cardpin"), s(terminal, "pinkey"), r.get("pan"));
        if (card != null && !s(card, "pin").equals(pin)) {
            JsonObject o = reply(r, "1055", "密码错误");
            o.addProperty("trackdata", masked(r));
            return Reply.json(o);
        }
        JsonObject risk = r.store.merchant(r.paySession().userid).getAsJsonObject("risk");
        long limit = n(risk, "02".equals(s(card, "cardtp")) ? "amt_per_credit" : "amt_per_debit");
        if (limit > 0 && amount > limit) {
            return Reply.json(reply(r, "1123", "超出单笔交易限额"));
        }
        if (card != null && amount > n(card, "balance") && !"02".equals(s(card, "cardtp"))) {
            return Reply.json(reply(r, "1151", "余额不足"));
        }
        return null;
    }

    private static JsonObject original(Req r) {
        String userid = r.paySession().userid;
        return r.store.first("trades", t -> s(t, "userid").equals(userid) && (r.get("syssn").isEmpty()
                ? s(t, "clisn").equals(r.get("origclisn")) && s(t, "txdtm").equals(r.get("origdtm")) : s(t, "syssn").equals(r.get("syssn"))));
    }

    private static void refund(Req r, JsonObject trade) {
        JsonObject card = r.store.byField("cards", "pan", s(trade, "pan"));
        if (card != null && !"033000".equals(s(trade, "busicd"))) {
            card.addProperty("balance", n(card, "balance") + n(trade, "txamt"));
        }
    }

    static JsonObject newTrade(Req r, String busicd) {
        JsonObject m = r.store.merchant(r.paySession().userid);
        JsonObject card = r.store.byField("cards", "pan", r.get("pan"));
        String now = Store.now();
        return r.store.add("trades", obj("syssn", r.store.nextSyssn(), "clisn", r.get("clisn"), "busicd", busicd,
                "txamt", r.get("txamt"), "txcurrcd", r.get("txcurrcd", "156"), "txdtm", r.get("txdtm", now), "sysdtm", now,
                "userid", s(m, "userid"), "terminalid", r.get("terminalid"), "opuid", r.get("opuid", "0"), "mchntnm", s(m, "mchntnm"),
                "chnlusernm", s(m, "mchntnm"), "respcd", "0000", "resperr", "", "cancel", "0", "chnlsn", Crypto.randomDigits(12),
                "chnltm", now, "chnluserid", s(m, "userid"), "authid", "", "note", "", "origssn", "", "pan", r.get("pan"), "cardcd", masked(r),
                "cardexpire", r.get("cardexpire"), "issuerbank", s(card, "bank").isEmpty() ? "测试银行" : s(card, "bank"),
                "cardtp", s(card, "cardtp").isEmpty() ? "01" : s(card, "cardtp"), "signature", r.get("signature")));
    }

    static JsonObject tradeReply(Req r, JsonObject trade) {
        JsonObject o = reply(r, s(trade, "respcd"), s(trade, "resperr"));
        for (String field : new String[] {"txamt", "cardtp", "mchntnm", "chnlusernm", "userid", "terminalid", "issuerbank", "syssn",
                "cardexpire", "clisn", "txdtm", "chnlsn", "authid"}) {
            o.addProperty(field, s(trade, field));
        }
        o.addProperty("trackdata", s(trade, "cardcd"));
        if (!r.get("iccdata").isEmpty()) {
            o.addProperty("iccdata", "8A023030");
        }
        return o;
    }

    /** The card number with its middle hidden, as trade lists show it. */
    private static String masked(Req r) {
        String pan = r.get("pan");
        return pan.length() < 13 ? "" : pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
    }
}
