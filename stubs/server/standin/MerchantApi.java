package standin;

import static standin.Store.n;
import static standin.Store.obj;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * The open API's merchant and shop calls (AccountActivityV2, AccountEditActivity, ShopAlbumActivity,
 * QingsuanDetailActivity, QuotaDetailActivity, the settlement list): shop info and its edit, the
 * micro-shop status, comment stars, the album, fees and limits with the running settlement, the
 * settlements and a settlement's detail, which are computed from the trades of its period.
 */
final class MerchantApi {
    static final String[] SHOP_FIELDS = {"mobile", "address", "shop_hours", "notice", "intro", "province", "city", "create_time", "member_notice"};

    static void register() {
        StandInServer.onAuth("/shop/v1/get_info", MerchantApi::shopInfo);
        StandInServer.onAuth("/shop/v1/set_info", MerchantApi::setShopInfo);
        StandInServer.onAuth("/shop/v1/service_status", r -> Reply.ok(obj("weidian", s(shop(r), "weidian").isEmpty() ? "0" : s(shop(r), "weidian"))));
        StandInServer.onAuth("/shop/v1/comment/summary", MerchantApi::comments);
        StandInServer.onAuth("/shop/v1/list_photo", MerchantApi::photos);
        StandInServer.onAuth("/shop/v1/upload_photo", MerchantApi::uploadPhoto);
        StandInServer.onAuth("/merchant/v1/risk_settleinfo", MerchantApi::settleInfo);
        StandInServer.onAuth("/merchant/v1/risktempraryadapt", MerchantApi::quotaApply);
        StandInServer.onAuth("/merchant/v2/settlelist", MerchantApi::settleList);
        StandInServer.onAuth("/merchant/v2/settledetail", MerchantApi::settleDetail);
    }

    static JsonObject merchant(Req r) {
        return r.store.merchant(r.session().userid);
    }

    static JsonObject shop(Req r) {
        JsonObject m = merchant(r);
        if (!m.has("shop")) {
            m.add("shop", new JsonObject());
        }
        return m.getAsJsonObject("shop");
    }

    private static Reply shopInfo(Req r) {
        JsonObject data = shop(r).deepCopy();
        data.addProperty("userid", s(merchant(r), "userid"));
        return Reply.ok(data);
    }

    private static Reply setShopInfo(Req r) {
        if (!r.get("mobile").matches("[\\d-]{7,13}")) {
            return Reply.err("1201", r.get("mobile").isEmpty() ? "请填写联系电话" : "联系电话格式错误");
        }
        JsonObject shop = shop(r);
        for (String field : SHOP_FIELDS) {
            if (r.params.containsKey(field)) {
                shop.addProperty(field, r.get(field));
            }
        }
        try {
            JsonArray links = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.get("links")).getAsJsonArray()) {
                links.add(e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()) : e);
            }
            shop.add("links", links);
        } catch (RuntimeException e) {
            // no links sent, or none readable: the stored ones stay
        }
        shop.addProperty("update_time", Store.now());
        return Reply.ok(null);
    }

    /** Star counts, average and total of the seeded comments, and the shop page's views. */
    private static Reply comments(Req r) {
        int[] stars = new int[6];
        long total = 0;
        for (JsonElement e : merchant(r).has("comments") ? merchant(r).getAsJsonArray("comments") : new JsonArray()) {
            int star = (int) Math.max(1, Math.min(5, n(e.getAsJsonObject(), "star")));
            stars[star]++;
            total += star;
        }
        int count = stars[1] + stars[2] + stars[3] + stars[4] + stars[5];
        JsonObject data = obj("average", count == 0 ? "0" : String.format("%.1f", (double) total / count), "total", String.valueOf(count),
                "pageviews", s(shop(r), "pageviews"));
        for (int i = 1; i <= 5; i++) {
            data.addProperty("star" + i, String.valueOf(stars[i]));
        }
        return Reply.ok(data);
    }

    private static Reply photos(Req r) {
        JsonArray photos = new JsonArray();
        r.store.where("photos", p -> s(p, "userid").equals(r.session().userid)).forEach(photos::add);
        JsonObject data = new JsonObject();
        data.add("photos", photos);
        return Reply.ok(data);
    }

    /**
     * Keeps the uploaded picture (served under img.merchant-pay.example/upload/) with its title and intro, in place of an
     * earlier one of the same title; userid and status are numbers, as the album reads them. No file part gives HTTP 400.
     */
    private static Reply uploadPhoto(Req r) {
        byte[] file = r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (file == null || file.length == 0) {
            return Reply.err("1202", "没有图片").status(400);
        }
        r.store.list("photos").remove(r.store.first("photos", p -> s(p, "userid").equals(r.session().userid) && s(p, "title").equals(r.get("title"))));
        JsonObject photo = r.store.add("photos", obj("id", r.store.nextId("photos"), "title", r.get("title"),
                "intro", r.get("intro"), "create_time", Store.now()));
        photo.addProperty("userid", Long.parseLong(r.session().userid));
        photo.addProperty("status", 1);
        photo.addProperty("url", AppApi.keepFile(r.store, file));
        return Reply.ok(photo);
    }

    /** Fees and limits of the account, the limit left this month and the latest settlement. */
    private static Reply settleInfo(Req r) {
        JsonObject m = merchant(r);
        JsonObject data = m.has("fees") ? m.getAsJsonObject("fees").deepCopy() : new JsonObject();
        JsonObject risk = m.has("risk") ? m.getAsJsonObject("risk").deepCopy() : new JsonObject();
        long used = 0;
        for (JsonObject t : paidTrades(r, Store.date(0, "yyyy-MM-01"), "9999")) {
            used += "02".equals(s(t, "cardtp")) ? n(t, "txamt") : 0;
        }
        risk.addProperty("month_credit_remain_amt", String.valueOf(Math.max(0, n(risk, "month_credit_amt") - used)));
        data.add("risk_data", risk);
        List<JsonObject> settles = r.store.where("settlements", st -> s(st, "userid").equals(s(m, "userid")));
        JsonObject settle = settles.isEmpty() ? new JsonObject() : withTotals(r, settles.get(settles.size() - 1));
        JsonObject card = m.has("cardinfo") ? m.getAsJsonObject("cardinfo") : new JsonObject();
        settle.addProperty("bankaccount", s(card, "card"));
        settle.addProperty("bankname", s(card, "bankname"));
        settle.addProperty("name", s(card, "name"));
        data.add("settle_data", settle);
        return Reply.ok(data);
    }

    /** Records a request for a higher temporary limit. */
    private static Reply quotaApply(Req r) {
        if (Store.num(r.get("limit")) <= 0 || r.get("goodsname").trim().isEmpty()) {
            return Reply.err("1201", "请填写商品名称和申请额度");
        }
        r.store.add("quota_applies", obj("userid", r.session().userid, "goodsname", r.get("goodsname"), "limit", r.get("limit"),
                "expecttime", r.get("expecttime"), "goodsqty", r.get("goodsqty"), "time", Store.now()));
        return Reply.ok(null);
    }

    private static Reply settleList(Req r) {
        JsonArray records = new JsonArray();
        List<JsonObject> settles = r.store.where("settlements", st -> s(st, "userid").equals(r.session().userid));
        for (int i = settles.size() - 1; i >= 0; i--) {
            records.add(withTotals(r, settles.get(i)));
        }
        if (records.size() == 0) {
            return Reply.err("2001", "暂无结算记录");
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        return Reply.ok(data);
    }

    /** The trades of a settlement (biznum) with their fees, the totals and the fees by kind; amounts in cents. */
    private static Reply settleDetail(Req r) {
        JsonObject settle = r.store.first("settlements", st -> s(st, "biznum").equals(r.get("biznum")) && s(st, "userid").equals(r.session().userid));
        if (settle == null) {
            return Reply.err("2300", "结算记录不存在");
        }
        JsonObject period = settle.getAsJsonObject("period");
        JsonArray details = new JsonArray();
        long money = 0;
        long fee = 0;
        for (JsonObject t : paidTrades(r, s(period, "start"), s(period, "end") + " 23:59:59")) {
            long tradeFee = fee(r, t);
            String busicd = s(t, "busicd");
            JsonObject line = obj("tradetime", s(t, "sysdtm"), "type", busicd.startsWith("8001") ? "alipay" : busicd.startsWith("8002") ? "weixin" : "card");
            line.addProperty("tradeamt", n(t, "txamt"));
            line.addProperty("fee", tradeFee);
            details.add(line);
            money += n(t, "txamt");
            fee += tradeFee;
        }
        long monthFee = n(merchant(r).getAsJsonObject("fees"), "month_rent_fee");
        JsonObject data = new JsonObject();
        data.addProperty("totalmoney", money);
        data.addProperty("totalfee", fee);
        data.addProperty("monthfee", monthFee);
        data.add("detaillist", details);
        JsonArray feeDetail = new JsonArray();
        for (Object[] item : new Object[][] {{"交易手续费", fee}, {"月租费", monthFee}}) {
            JsonObject line = obj("name", (String) item[0]);
            line.addProperty("value", -(Long) item[1]);
            feeDetail.add(line);
        }
        data.add("feedetail", feeDetail);
        return Reply.ok(data);
    }

    /** The settlement with payamt (trade amounts less fees in its period) filled in. */
    private static JsonObject withTotals(Req r, JsonObject settle) {
        JsonObject copy = settle.deepCopy();
        JsonObject period = settle.getAsJsonObject("period");
        long pay = 0;
        for (JsonObject t : paidTrades(r, s(period, "start"), s(period, "end") + " 23:59:59")) {
            pay += n(t, "txamt") - fee(r, t);
        }
        copy.addProperty("payamt", String.valueOf(pay));
        return copy;
    }

    private static List<JsonObject> paidTrades(Req r, String from, String to) {
        return r.store.where("trades", t -> s(t, "userid").equals(r.session().userid) && "0000".equals(s(t, "respcd"))
                && "0".equals(s(t, "cancel")) && !s(t, "busicd").matches("300000|201000|202000|203000|800103|800105|800203|800209|032000")
                && s(t, "sysdtm").compareTo(from) >= 0 && s(t, "sysdtm").compareTo(to) <= 0);
    }

    /** The fee of a trade in cents: the ratio for its kind (credit card, Alipay, WeChat, else debit), capped by maxfee. */
    private static long fee(Req r, JsonObject trade) {
        JsonObject fees = merchant(r).getAsJsonObject("fees");
        String busicd = s(trade, "busicd");
        String ratio = busicd.startsWith("8001") ? "alipayratio" : busicd.startsWith("8002") ? "wxpayratio"
                : "02".equals(s(trade, "cardtp")) ? "creditratio" : "feeratio";
        long fee = Math.round(n(trade, "txamt") * Double.parseDouble(s(fees, ratio).isEmpty() ? "0" : s(fees, ratio)));
        long max = n(fees, "02".equals(s(trade, "cardtp")) ? "creditmaxfee" : "maxfee");
        return max > 0 && !busicd.startsWith("800") ? Math.min(fee, max) : fee;
    }
}
