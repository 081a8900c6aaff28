package standin;

import static standin.Store.n;
import static standin.Store.obj;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The open API's client book under /membercard/v2/ (function/clientmanager and the
 * com.cyrabex...clientmanager presenters): members with their member-card balance, their trades
 * and recharges (trade_type 1 consume, 2 recharge; method 3 pays from the card), birthdays
 * (MMdd), SMS templates and sent SMS. Lists come as {head, body}; sms/list's body rows are objects.
 */
final class MemberApi {
    static final String[] MEMBER_COLUMNS = {"id", "name", "mobile", "sex", "birthday", "note", "iscard", "card_balance",
            "big_photo_url", "small_photo_url", "trade_total_amt", "trade_total_cnt"};

    static void register() {
        StandInServer.onAuth("/membercard/v2/member/list", MemberApi::list);
        StandInServer.onAuth("/membercard/v2/member/add", r -> save(r, null));
        StandInServer.onAuth("/membercard/v2/member/update", r -> save(r, member(r)));
        StandInServer.onAuth("/membercard/v2/member/info", MemberApi::info);
        StandInServer.onAuth("/membercard/v2/member/status", MemberApi::status);
        StandInServer.onAuth("/membercard/v2/member/birthlist", MemberApi::birthdays);
        StandInServer.onAuth("/membercard/v2/trade/add", MemberApi::addTrade);
        StandInServer.onAuth("/membercard/v2/recharge/add", MemberApi::recharge);
        StandInServer.onAuth("/membercard/v2/trade/list", MemberApi::trades);
        StandInServer.onAuth("/membercard/v2/template/list", MemberApi::templates);
        StandInServer.onAuth("/membercard/v2/template/add", MemberApi::addTemplate);
        StandInServer.onAuth("/membercard/v2/template/deltemp", MemberApi::deleteTemplates);
        StandInServer.onAuth("/membercard/v2/sms/list", MemberApi::smsList);
        StandInServer.onAuth("/membercard/v2/sms/add", MemberApi::sendSms);
    }

    private static List<JsonObject> members(Req r) {
        List<JsonObject> members = r.store.where("members", m -> s(m, "userid").equals(r.session().userid));
        members.forEach(m -> totals(r, m));
        Collections.reverse(members);
        return members;
    }

    /** The member named by customer_id, else by mobile. */
    private static JsonObject member(Req r) {
        String key = r.get("customer_id").isEmpty() ? "mobile" : "id";
        String value = r.get("customer_id").isEmpty() ? r.get("mobile") : r.get("customer_id");
        JsonObject m = r.store.first("members", o -> s(o, "userid").equals(r.session().userid) && s(o, key).equals(value) && !value.isEmpty());
        return m == null ? null : totals(r, m);
    }

    /** Fills in the member's consumption totals from its trades. */
    private static JsonObject totals(Req r, JsonObject member) {
        long amount = 0;
        int count = 0;
        int cardCount = 0;
        for (JsonObject t : r.store.where("member_trades", t -> s(t, "customer_id").equals(s(member, "id")) && "1".equals(s(t, "trade_type")))) {
            amount += n(t, "amount");
            count++;
            cardCount += "3".equals(s(t, "method")) ? 1 : 0;
        }
        member.addProperty("trade_total_amt", String.valueOf(amount));
        member.addProperty("trade_total_cnt", String.valueOf(count));
        member.addProperty("card_trade_cnt", String.valueOf(cardCount));
        return member;
    }

    private static Reply list(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : members(r)) {
            if (s(m, "mobile").contains(r.get("mobile")) && s(m, "name").contains(r.get("name"))) {
                found.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.add("memberlist", TradeQueryApi.table(MEMBER_COLUMNS, TradeQueryApi.page(r, found)));
        return Reply.ok(data);
    }

    /** Adds (member null) or updates a member from the form (mobile, name, sex, birthday MMdd, note, photo). */
    private static Reply save(Req r, JsonObject member) {
        if (member == null && r.path.endsWith("update")) {
            return Reply.err("2300", "会员不存在");
        }
        if (!r.get("mobile").matches("1\\d{10}")) {
            return Reply.err("1301", "手机号格式错误");
        }
        JsonObject same = r.store.first("members", m -> s(m, "userid").equals(r.session().userid) && s(m, "mobile").equals(r.get("mobile")));
        if (same != null && same != member) {
            return Reply.err("1302", "该手机号已是会员");
        }
        if (member == null) {
            member = r.store.add("members", obj("id", r.store.nextId("members"), "userid", r.session().userid, "iscard", "0",
                    "card_balance", "0", "create_time", Store.now(), "big_photo_url", "", "small_photo_url", ""));
        }
        for (String field : new String[] {"mobile", "name", "sex", "birthday", "note"}) {
            if (r.params.containsKey(field)) {
                member.addProperty(field, r.get(field));
            }
        }
        byte[] photo = r.files.get("photo");
        if (photo != null && photo.length > 0) {
            String url = AppApi.keepFile(r.store, photo);
            member.addProperty("big_photo_url", url);
            member.addProperty("small_photo_url", url);
        }
        return Reply.ok(totals(r, member).deepCopy());
    }

    private static Reply info(Req r) {
        JsonObject member = member(r);
        if (member == null) {
            return Reply.err("2300", "会员不存在");
        }
        JsonObject data = new JsonObject();
        data.add("memberinfo", member.deepCopy());
        return Reply.ok(data);
    }

    private static Reply status(Req r) {
        List<JsonObject> members = members(r);
        int regular = 0;
        int cards = 0;
        long trades = 0;
        for (JsonObject m : members) {
            regular += n(m, "trade_total_cnt") >= 2 ? 1 : 0;
            cards += "1".equals(s(m, "iscard")) ? 1 : 0;
            trades += n(m, "trade_total_cnt");
        }
        return Reply.ok(obj("total_customer_count", String.valueOf(members.size()), "total_trade_count", String.valueOf(trades),
                "regular_count", String.valueOf(regular), "membercard_count", String.valueOf(cards)));
    }

    /** Members whose birthday (MMdd) falls from start to end, the range running over the new year when start is after end. */
    private static Reply birthdays(Req r) {
        String start = r.get("start");
        String end = r.get("end");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : members(r)) {
            String day = s(m, "birthday");
            boolean in = start.compareTo(end) <= 0 ? day.compareTo(start) >= 0 && day.compareTo(end) <= 0
                    : day.compareTo(start) >= 0 || day.compareTo(end) <= 0;
            if (day.length() == 4 && in) {
                found.add(m);
            }
        }
        found.sort((a, b) -> ((s(a, "birthday").compareTo(start) < 0 ? "1" : "0") + s(a, "birthday"))
                .compareTo((s(b, "birthday").compareTo(start) < 0 ? "1" : "0") + s(b, "birthday")));
        JsonObject data = new JsonObject();
        data.add("birth_memberlist", TradeQueryApi.table(new String[] {"id", "name", "mobile", "birthday"}, found));
        return Reply.ok(data);
    }

    /** Records a consumption of a member (by customer_id, or by mobile, which adds the member); method 3 pays from the member card. */
    private static Reply addTrade(Req r) {
        JsonObject member = member(r);
        if (member == null && r.get("customer_id").isEmpty() && r.get("mobile").matches("1\\d{10}")) {
            member = r.store.add("members", obj("id", r.store.nextId("members"), "userid", r.session().userid, "mobile", r.get("mobile"),
                    "name", "", "sex", "1", "iscard", "0", "card_balance", "0", "create_time", Store.now(), "big_photo_url", "", "small_photo_url", ""));
        }
        if (member == null) {
            return Reply.err("2300", "会员不存在");
        }
        long amount = Store.num(r.get("amount"));
        JsonObject m = member;
        boolean known = !r.get("syssn").isEmpty() && r.store.first("member_trades", t -> s(t, "customer_id").equals(s(m, "id"))
                && s(t, "syssn").equals(r.get("syssn"))) != null;
        if (!known) {
            if ("3".equals(r.get("method")) && amount > n(member, "card_balance")) {
                return Reply.err("1303", "会员卡余额不足");
            }
            if ("3".equals(r.get("method"))) {
                member.addProperty("card_balance", String.valueOf(n(member, "card_balance") - amount));
            }
            addMemberTrade(r, member, "1");
        }
        totals(r, member);
        return Reply.ok(obj("card_balance", s(member, "card_balance"), "name", s(member, "name"),
                "trade_total_amt", s(member, "trade_total_amt"), "trade_total_cnt", s(member, "trade_total_cnt")));
    }

    private static Reply recharge(Req r) {
        JsonObject member = member(r);
        if (member == null) {
            return Reply.err("2300", "会员不存在");
        }
        if (Store.num(r.get("amount")) <= 0) {
            return Reply.err("1106", "充值金额错误");
        }
        member.addProperty("card_balance", String.valueOf(n(member, "card_balance") + Store.num(r.get("amount"))));
        member.addProperty("iscard", "1");
        addMemberTrade(r, member, "2");
        return Reply.ok(obj("card_balance", s(member, "card_balance")));
    }

    private static void addMemberTrade(Req r, JsonObject member, String type) {
        r.store.add("member_trades", obj("id", r.store.nextId("member_trades"), "customer_id", s(member, "id"), "trade_type", type,
                "method", r.get("method"), "amount", String.valueOf(Store.num(r.get("amount"))), "syssn", r.get("syssn"),
                "memo", r.get("memo"), "update_time", r.get("trade_time", Store.now())));
    }

    /** A member's trades, newest first; type 2 keeps recharges and card payments; start_time continues below the last one shown. */
    private static Reply trades(Req r) {
        if (member(r) == null) {
            return Reply.err("2300", "会员不存在");
        }
        List<JsonObject> found = r.store.where("member_trades", t -> s(t, "customer_id").equals(r.get("customer_id"))
                && (!"2".equals(r.get("type")) || "2".equals(s(t, "trade_type")) || "3".equals(s(t, "method")))
                && (r.get("start_time").isEmpty() || s(t, "update_time").compareTo(r.get("start_time")) < 0));
        found.sort((a, b) -> s(b, "update_time").compareTo(s(a, "update_time")));
        JsonObject data = new JsonObject();
        data.add("tradelist", TradeQueryApi.table(new String[] {"id", "trade_type", "method", "amount", "syssn", "memo", "update_time"},
                TradeQueryApi.page(r, found)));
        return Reply.ok(data);
    }

    private static Reply templates(Req r) {
        List<JsonObject> found = r.store.where("templates", t -> s(t, "userid").equals(r.session().userid) && s(t, "title").contains(r.get("title")));
        JsonObject data = new JsonObject();
        data.add("template_list", TradeQueryApi.table(new String[] {"id", "title", "tag", "content", "createtime", "modifytime"}, found));
        return Reply.ok(data);
    }

    private static Reply addTemplate(Req r) {
        if (r.get("content").trim().isEmpty()) {
            return Reply.err("1304", "短信内容不能为空");
        }
        JsonObject template = r.store.add("templates", obj("id", r.store.nextId("templates"), "userid", r.session().userid,
                "title", r.get("title"), "tag", "", "content", r.get("content"), "createtime", Store.now(), "modifytime", Store.now()));
        return Reply.ok(obj("id", s(template, "id"), "tempid", s(template, "id")));
    }

    private static Reply deleteTemplates(Req r) {
        List<String> ids = List.of(r.get("tempids").split(","));
        List<JsonObject> found = r.store.where("templates", t -> s(t, "userid").equals(r.session().userid) && ids.contains(s(t, "id")));
        if (found.isEmpty()) {
            return Reply.err("2300", "模板不存在");
        }
        found.forEach(t -> r.store.list("templates").remove(t));
        return Reply.ok(obj("tempids", r.get("tempids")));
    }

    private static Reply smsList(Req r) {
        List<JsonObject> found = r.store.where("sms", m -> s(m, "userid").equals(r.session().userid));
        found.sort((a, b) -> s(b, "send_time").compareTo(s(a, "send_time")));
        JsonArray head = new JsonArray();
        JsonArray body = new JsonArray();
        for (String column : new String[] {"id", "content", "mobile", "send_time"}) {
            head.add(column);
        }
        for (JsonObject m : TradeQueryApi.page(r, found)) {
            body.add(obj("id", s(m, "id"), "content", s(m, "content"), "mobile", s(m, "mobile"), "send_time", s(m, "send_time")));
        }
        JsonObject list = new JsonObject();
        list.add("head", head);
        list.add("body", body);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    /** Records a group SMS, one row a receiver (comma list). */
    private static Reply sendSms(Req r) {
        if (r.get("content").trim().isEmpty() || r.get("receiver").trim().isEmpty()) {
            return Reply.err("1304", "短信内容和接收人不能为空");
        }
        String[] receivers = r.get("receiver").split(",");
        for (String mobile : receivers) {
            r.store.add("sms", obj("id", r.store.nextId("sms"), "userid", r.session().userid, "content", r.get("content"),
                    "mobile", mobile.trim(), "send_time", Store.now()));
        }
        return Reply.ok(obj("num", String.valueOf(receivers.length)));
    }
}
