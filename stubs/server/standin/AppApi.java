package standin;

import static standin.Store.obj;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The open API's app and utility calls: push token and binding (push/PushService), notices
 * (NotificationNetImpl), the app list and home config (TeachUsersActivity; ConfigParser), image
 * uploads (util/v1/uploadfile, served back under img.merchant-pay.example/upload/), the sign-up
 * steps (mobile check, SMS code and its check, merchant categories, bank branches, the sign-up
 * form, which adds a merchant made from the seed's new_merchant), the log/statistics hosts'
 * /1/classes/NAME, which keep each posted JSON object, and the splash picture that the init's
 * extend names (img.merchant-pay.example/splash/), drawn at the size the app crops it to, and the
 * new version's package that the init's updateurl names (img.merchant-pay.example/apk/).
 */
final class AppApi {
    static void register() {
        StandInServer.on("/app/v1/token", r -> Reply.ok(obj("access_token", pushToken(r))));
        StandInServer.on("/app/v1/bind", AppApi::bind);
        StandInServer.on("/app/v1/notice/latest", r -> notices(r, true));
        StandInServer.on("/app/v1/notice/list", r -> notices(r, false));
        StandInServer.on("/app/v2/applist", r -> Reply.ok(r.store.db.getAsJsonObject("config")));
        StandInServer.onAuth("/util/v1/uploadfile", AppApi::upload);
        StandInServer.on("/upload/*", AppApi::file);
        StandInServer.on("/splash/*", AppApi::splash);
        StandInServer.on("/apk/*", AppApi::apk);
        StandInServer.on("/util/v1/validate", AppApi::checkMobile);
        StandInServer.on("/util/v1/sendcode", AppApi::sendCode);
        StandInServer.on("/util/v1/checkcode", AppApi::checkCode);
        StandInServer.on("/util/v1/banklist", AppApi::bankBranches);
        StandInServer.on("/util/mcca", r -> retList(r.store.db.getAsJsonArray("mcca")));
        StandInServer.on("/util/mcc/*", r -> retList(r.store.db.getAsJsonObject("mcc").getAsJsonArray(r.path.replaceAll(".*/", ""))));
        StandInServer.on("/merchant/v1/signup", AppApi::signUp);
        StandInServer.on("/1/classes/*", AppApi::keepRecord);
    }

    /** Keeps an uploaded file for the image host and gives its URL. */
    static String keepFile(Store store, byte[] data) {
        String name = (store.files.size() + 1) + ".jpg";
        store.files.put(name, data);
        return "https://img.merchant-pay.example/upload/" + name;
    }

    private static String pushToken(Req r) {
        JsonObject token = r.store.byField("push_tokens", "apptype", r.get("apptype"));
        if (token == null || "1".equals(r.get("renew"))) {
            token = r.store.add("push_tokens", obj("apptype", r.get("apptype"), "access_token", Crypto.randomHex(16)));
        }
        return s(token, "access_token");
    }

    private static Reply bind(Req r) {
        if (r.get("buid").isEmpty() || r.get("bcid").isEmpty()) {
            return Reply.err("1201", "缺少推送标识");
        }
        r.store.add("push_binds", obj("apptype", r.get("apptype"), "platform", r.get("platform"), "buid", r.get("buid"), "bcid", r.get("bcid")));
        return Reply.ok(null);
    }

    /** Notices of the platform, newest first: the latest one alone, or a page (start, len) of them; 2100 without a login. */
    private static Reply notices(Req r, boolean latest) {
        if (r.session() == null) {
            return Reply.err("2100", "登录会话超时，请重新登录");
        }
        List<JsonObject> found = r.store.where("notices", n -> s(n, "platform").isEmpty() || s(n, "platform").equals(r.get("platform")));
        found.sort((a, b) -> s(b, "datetime").compareTo(s(a, "datetime")));
        if (latest) {
            return found.isEmpty() ? Reply.err("2300", "暂无公告") : Reply.ok(found.get(0)).cookie(r.session().token);
        }
        JsonArray page = new JsonArray();
        TradeQueryApi.page(r, found).forEach(page::add);
        return Reply.ok(page).cookie(r.session().token);
    }

    /** An uploaded picture: a merchant's avatar (tag avatar) or shop background (tag background) also goes on the shop. */
    private static Reply upload(Req r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return Reply.err("1202", "没有图片");
        }
        String url = keepFile(r.store, file);
        if (r.get("tag").matches("avatar|background")) {
            MerchantApi.shop(r).addProperty("background".equals(r.get("tag")) ? "bgimg" : "avatar", url);
        }
        return Reply.ok(obj("url", url));
    }

    /** An uploaded file; small_NAME (the album's thumbnail) is the file itself. */
    private static Reply file(Req r) {
        byte[] data = r.store.files.get(r.path.replaceAll(".*/(small_)?", ""));
        return data == null ? Reply.text("no such file").status(404) : new Reply("image/jpeg", data);
    }

    /** A PNG of the size the request crops to (?imageMogr2/gravity/Center/crop/WxH), else 720x1280. */
    private static Reply splash(Req r) {
        Matcher crop = Pattern.compile("crop/(\\d+)x(\\d+)").matcher(String.join(" ", r.params.keySet()));
        boolean sized = crop.find();
        BufferedImage image = new BufferedImage(sized ? Integer.parseInt(crop.group(1)) : 720,
                sized ? Integer.parseInt(crop.group(2)) : 1280, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xE8453C);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Reply("image/png", png.toByteArray());
        } catch (Exception e) {
            return Reply.text(String.valueOf(e)).status(500);
        }
    }

    /** A package of the new version: a zip, as an APK is, of some 20 KB, so a download reports its progress more than once. */
    private static Reply apk(Req r) {
        byte[] content = new byte[20000];
        new Random(r.path.hashCode()).nextBytes(content);
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(content);
        } catch (Exception e) {
            return Reply.text(String.valueOf(e)).status(500);
        }
        return new Reply("application/vnd.android.package-archive", apk.toByteArray());
    }

    /** 0000 while the mobile number can still sign up. */
    private static Reply checkMobile(Req r) {
        if (!r.get("mobile").matches("1\\d{10}")) {
            return Reply.err("1301", "手机号格式错误");
        }
        return r.store.byField("merchants", "useraccount", r.get("mobile")) == null ? Reply.ok(null) : Reply.err("1302", "该手机号已注册");
    }

    /** "Sends" a 6-digit code ({ret, msg}): it is kept in sms_codes, where a test or /_standin/store can read it. */
    private static Reply sendCode(Req r) {
        boolean valid = r.get("mobile").matches("1\\d{10}");
        if (valid) {
            r.store.add("sms_codes", obj("mobile", r.get("mobile"), "code", Crypto.randomDigits(6), "time", Store.now()));
        }
        JsonObject o = new JsonObject();
        o.addProperty("ret", valid);
        o.addProperty("msg", valid ? "验证码已发送" : "手机号格式错误");
        return Reply.json(o);
    }

    private static Reply checkCode(Req r) {
        List<JsonObject> codes = r.store.where("sms_codes", c -> s(c, "mobile").equals(r.get("mobile")));
        boolean right = !codes.isEmpty() && s(codes.get(codes.size() - 1), "code").equals(r.get("code"));
        return right ? Reply.ok(null) : Reply.err("1305", "验证码错误");
    }

    private static Reply bankBranches(Req r) {
        JsonArray records = new JsonArray();
        r.store.where("bank_branches", b -> s(b, "bankid").equals(r.get("bankid")) && (r.get("cityid").isEmpty() || s(b, "cityid").equals(r.get("cityid"))))
                .forEach(b -> records.add(obj("id", s(b, "id"), "name", s(b, "name"))));
        JsonObject data = new JsonObject();
        data.add("records", records);
        return Reply.ok(data);
    }

    private static Reply retList(JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", list != null);
        o.add("data", list == null ? new JsonArray() : list);
        return Reply.json(o);
    }

    /** The sign-up form: a new merchant whose account is the mobile number; "SUCCESS", or HTTP 500 with the reason. */
    private static Reply signUp(Req r) {
        if (!r.get("mobile").matches("1\\d{10}") || r.get("password").length() < 6 || r.get("name").isEmpty()) {
            return Reply.err("1201", "手机号、密码或姓名不正确").status(500);
        }
        if (r.store.byField("merchants", "useraccount", r.get("mobile")) != null) {
            return Reply.err("1302", "该手机号已注册").status(500);
        }
        JsonObject m = r.store.add("merchants", r.store.db.getAsJsonObject("new_merchant").deepCopy());
        for (String field : new String[] {"idnumber", "name", "address", "mcc", "province", "city", "telephone", "bankname", "bankuser",
                "bankaccount", "brchbank_code", "src", "type"}) {
            m.addProperty("signup_" + field, r.get(field));
        }
        m.addProperty("userid", String.valueOf(10000 + r.store.list("merchants").size()));
        m.addProperty("useraccount", r.get("mobile"));
        m.addProperty("password", r.get("password"));
        m.addProperty("mchntnm", r.get("nickname", r.get("name")));
        m.addProperty("date_joined", Store.now());
        m.add("shop", obj("mobile", r.get("mobile"), "address", r.get("address"), "province", r.get("province"), "city", r.get("city")));
        m.add("cardinfo", obj("brchbank_code", r.get("brchbank_code"), "name", r.get("bankuser"), "card", r.get("bankaccount"),
                "bankname", r.get("bankname")));
        r.files.forEach((name, data) -> m.addProperty("signup_" + name, keepFile(r.store, data)));
        return Reply.text("SUCCESS");
    }

    /** Keeps a posted JSON object under its class name, as a REST object store would (HTTP 201 with objectId). */
    private static Reply keepRecord(Req r) {
        JsonObject record = new JsonObject();
        r.params.forEach(record::addProperty);
        String id = Crypto.randomHex(5).toLowerCase();
        record.addProperty("class", r.path.replaceAll(".*/", ""));
        record.addProperty("objectId", id);
        record.addProperty("createdAt", Store.now());
        r.store.add("records", record);
        return Reply.json(obj("objectId", id, "createdAt", s(record, "createdAt"))).status(201);
    }
}
