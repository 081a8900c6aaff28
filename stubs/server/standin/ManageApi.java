package standin;

import static standin.Store.n;
import static standin.Store.obj;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The pay server's /manage/* calls (apis/payserver: InitRequest, LoginRequest, ChangePasswordRequest,
 * ActivateTerminal, PinKeyRequest, UpdateKeys), and the reply helpers its /trade/* calls share.
 * The login unwraps transfer_key (EncrytoEngine's RSA) into the session key; tck goes back
 * DES-encrypted under that key, pinkey 3DES-encrypted under the clear tck, and digital_envelope
 * (pin key then mac key) 3DES-encrypted under the terminal's master key tmk.
 */
final class ManageApi {
    static void register() {
        StandInServer.on("/manage/init", ManageApi::init);
        StandInServer.on("/manage/login", ManageApi::login);
        StandInServer.on("/manage/token_login", ManageApi::login);
        StandInServer.on("/manage/changepass", ManageApi::changePass);
        StandInServer.on("/manage/active", ManageApi::activate);
        StandInServer.on("/manage/get_pinkey", ManageApi::pinKey);
        StandInServer.on("/manage/update_keys", ManageApi::updateKeys);
    }

    /** A pay server reply: busicd, respcd, resperr, respmsg and usercd, echoing the request's ids and lnglat. */
    static JsonObject reply(Req r, String respcd, String resperr) {
        JsonObject o = obj("busicd", r.get("busicd"), "respcd", respcd, "resperr", resperr,
                "respmsg", resperr.isEmpty() ? "成功" : resperr, "usercd", "0000".equals(respcd) ? "0" : "1");
        for (String echo : new String[] {"userid", "terminalid", "clisn", "txdtm", "txamt", "syssn", "origbusicd", "authid"}) {
            if (r.params.containsKey(echo)) {
                o.addProperty(echo, r.get(echo));
            }
        }
        JsonArray lnglat = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(r.get("lnglat")).getAsJsonArray()) {
                lnglat.add(e.getAsString());
            }
        } catch (RuntimeException e) {
            lnglat = new JsonArray();
        }
        while (lnglat.size() < 2) {
            lnglat.add("0.0");
        }
        o.add("lnglat", lnglat);
        return o;
    }

    /** Null when the call's login (and, if asked, its terminal) holds, else the error reply to send. */
    static Reply denied(Req r, boolean terminal) {
        Store.Session session = r.paySession();
        if (session == null) {
            return Reply.json(reply(r, "1117", "登录已失效，请重新登录"));
        }
        JsonObject t = r.store.byField("terminals", "terminalid", r.get("terminalid"));
        if (terminal && (t == null || !s(t, "userid").equals(session.userid) || !"1".equals(s(t, "active")))) {
            return Reply.json(reply(r, "1108", "刷卡器未激活或不属于该商户"));
        }
        return null;
    }

    private static Reply init(Req r) {
        JsonObject o = reply(r, "0000", "");
        JsonObject server = r.store.db.getAsJsonObject("server");
        o.addProperty("domain", s(server, "domain").isEmpty() ? r.host : s(server, "domain"));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        for (String key : new String[] {"update", "updateurl", "news", "reversal_retries", "upload_retries", "offline_timeout", "online_timeout"}) {
            o.addProperty(key, s(server, key));
        }
        if (server.has("extend")) {
            o.addProperty("extend", server.get("extend").toString());
        }
        return Reply.json(o);
    }

    /** Password login (useraccount, password as typed or its MD5) or token login (token = an earlier qf_token). */
    private static Reply login(Req r) {
        JsonObject m;
        if (r.path.endsWith("token_login")) {
            Store.Session old = r.store.sessions.get(r.get("token"));
            m = old == null ? null : r.store.merchant(old.userid);
            if (m == null) {
                return Reply.json(reply(r, "1117", "登录已过期，请重新登录"));
            }
        } else {
            m = r.store.byField("merchants", "useraccount", r.get("useraccount"));
            if (m == null || !passwordMatches(m, r.get("password"))) {
                JsonObject o = reply(r, "1116", "用户名或密码错误");
                o.addProperty("usercd", m == null ? "2" : "1");
                return Reply.json(o);
            }
        }
        byte[] key;
        try {
            key = Crypto.unhex(new String(Crypto.rsaDecrypt(r.get("transfer_key")), StandardCharsets.US_ASCII).trim());
        } catch (Exception e) {
            return Reply.json(reply(r, "1103", "密钥交换失败"));
        }
        Store.Session session = new Store.Session(Crypto.randomHex(16), s(m, "userid"), key);
        r.store.sessions.put(session.token, session);
        JsonObject o = reply(r, "0000", "");
        // The merchant's state: 1 signed up without documents yet, 2 to 4 a full merchant.
        o.addProperty("usercd", m.has("usercd") ? s(m, "usercd") : "2");
        o.addProperty("userid", s(m, "userid"));
        o.addProperty("qf_token", session.token);
        o.addProperty("mchntnm", s(m, "mchntnm"));
        o.addProperty("groupid", s(m, "groupid"));
        o.addProperty("date_joined", s(m, "date_joined"));
        o.addProperty("change_pwd", (int) n(m, "change_pwd"));
        StringBuilder tids = new StringBuilder();
        String needUpdate = "0";
        for (JsonObject t : r.store.where("terminals", t -> s(t, "userid").equals(s(m, "userid")) && "1".equals(s(t, "active")))) {
            tids.append(tids.length() > 0 ? "," : "").append(s(t, "terminalid"));
            if (s(t, "terminalid").equals(r.get("terminalid")) && !s(t, "key_version").equals(r.get("key_version"))) {
                needUpdate = "1";
            }
        }
        o.addProperty("terminalids", tids.toString());
        o.addProperty("need_update", needUpdate);
        if (m.has("operators") && m.getAsJsonArray("operators").size() > 0) {
            o.add("opuids", m.get("operators"));
        }
        if (m.has("cardinfo")) {
            JsonArray cards = new JsonArray();
            cards.add(m.get("cardinfo"));
            o.add("cardinfo", cards);
        }
        Reply reply = Reply.json(o);
        return reply.cookie(session.token);
    }

    private static Reply changePass(Req r) {
        Reply denied = denied(r, false);
        if (denied != null) {
            return denied;
        }
        JsonObject m = r.store.merchant(r.paySession().userid);
        if (!passwordMatches(m, r.get("oldpass"))) {
            JsonObject o = reply(r, "1116", "原密码错误");
            o.addProperty("usercd", "1");
            return Reply.json(o);
        }
        if (r.get("newpass").length() < 6) {
            return Reply.json(reply(r, "1104", "新密码至少6位"));
        }
        m.addProperty("password", r.get("newpass"));
        m.addProperty("change_pwd", 0);
        return Reply.json(reply(r, "0000", ""));
    }

    /** Binds the reader (terminalid, psamid) to the account; a terminal the store does not know yet gets fresh keys. */
    private static Reply activate(Req r) {
        JsonObject m = r.store.byField("merchants", "useraccount", r.get("useraccount"));
        Store.Session session = r.paySession();
        JsonObject o = reply(r, "0000", "");
        o.addProperty("userid", s(m, "userid"));
        o.addProperty("usertype", s(m, "usertype"));
        o.addProperty("appid", s(r.store.db.getAsJsonObject("server"), "appid"));
        o.addProperty("tck", "");
        if (session == null) {
            return Reply.json(withCode(o, "1117", "登录已失效，请重新登录"));
        }
        if (m == null || !s(m, "userid").equals(session.userid) || !passwordMatches(m, r.get("password"))) {
            return Reply.json(withCode(o, "1116", "用户名或密码错误"));
        }
        JsonObject t = r.store.byField("terminals", "terminalid", r.get("terminalid"));
        if (t != null && !s(t, "userid").isEmpty() && !s(t, "userid").equals(session.userid)) {
            return Reply.json(withCode(o, "1109", "该刷卡器已绑定其他商户"));
        }
        if (t == null) {
            t = r.store.add("terminals", obj("terminalid", r.get("terminalid"), "tmk", Crypto.randomHex(16), "tck", Crypto.randomHex(16),
                    "pinkey", Crypto.randomHex(16), "mackey", Crypto.randomHex(16), "key_version", "1"));
        }
        t.addProperty("userid", session.userid);
        t.addProperty("psamid", r.get("psamid"));
        t.addProperty("active", "1");
        o.addProperty("tck", tck(session, t));
        o.addProperty("need_update", s(t, "key_version").equals(r.get("key_version")) ? "0" : "1");
        return Reply.json(o);
    }

    private static Reply pinKey(Req r) {
        Reply denied = denied(r, true);
        if (denied != null) {
            return denied;
        }
        JsonObject t = r.store.byField("terminals", "terminalid", r.get("terminalid"));
        JsonObject o = reply(r, "0000", "");
        try {
            o.addProperty("pinkey", Crypto.encryptHex(Crypto.unhex(s(t, "tck")), s(t, "pinkey")));
        } catch (Exception e) {
            return Reply.json(reply(r, "1105", "密钥错误"));
        }
        return Reply.json(o);
    }

    /** New working keys: key_version goes up by one, pin and mac keys are made afresh. */
    private static Reply updateKeys(Req r) {
        Reply denied = denied(r, true);
        if (denied != null) {
            return denied;
        }
        JsonObject t = r.store.byField("terminals", "terminalid", r.get("terminalid"));
        t.addProperty("key_version", String.valueOf(n(t, "key_version") + 1));
        t.addProperty("pinkey", Crypto.randomHex(16));
        t.addProperty("mackey", Crypto.randomHex(16));
        JsonObject o = reply(r, "0000", "");
        try {
            byte[] tmk = Crypto.unhex(s(t, "tmk"));
            o.addProperty("digital_envelope", Crypto.encryptHex(tmk, s(t, "pinkey")) + Crypto.encryptHex(tmk, s(t, "mackey")));
        } catch (Exception e) {
            return Reply.json(reply(r, "1105", "密钥错误"));
        }
        o.addProperty("tck", tck(r.paySession(), t));
        o.addProperty("key_version", s(t, "key_version"));
        return Reply.json(o);
    }

    private static String tck(Store.Session session, JsonObject terminal) {
        try {
            return Crypto.encryptHex(session.key, s(terminal, "tck"));
        } catch (Exception e) {
            return "";
        }
    }

    private static JsonObject withCode(JsonObject o, String respcd, String resperr) {
        o.addProperty("respcd", respcd);
        o.addProperty("resperr", resperr);
        o.addProperty("respmsg", resperr);
        o.addProperty("usercd", "1");
        return o;
    }

    static boolean passwordMatches(JsonObject merchant, String given) {
        String password = s(merchant, "password");
        return !given.isEmpty() && (given.equals(password) || given.equalsIgnoreCase(md5(password)));
    }

    static String md5(String text) {
        try {
            return Crypto.hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
