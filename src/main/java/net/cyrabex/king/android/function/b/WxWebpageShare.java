/*
 * Shares a web page link to WeChat through the Tencent open SDK, either to a chat or to the
 * timeline. Subclasses supply the content through getParams, whose map is read by the keys
 * webpageUrl, title, description, thumbId and thumbCornerId. The two thumb entries are drawable
 * resource ids, decoded and converted to PNG bytes for the thumbnail. The IWXAPI handle is created
 * and registered once in the constructor and reused for every share.
 */
package net.cyrabex.king.android.function.b;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.util.CommonUtils;

public abstract class WxWebpageShare {
    /**
     * These key names match the literals that shareWebpage reads from the getParams map.
     */
    public final String webpageUrlKey = "webpageUrl";
    public final String titleKey = "title";
    public final String descriptionKey = "description";
    public final String thumbIdKey = "thumbId";
    public final String thumbCornerIdKey = "thumbCornerId";
    private IWXAPI api;
    private Context context;

    public WxWebpageShare(Context context) {
        this.context = context;
        this.api = WXAPIFactory.createWXAPI(this.context, "", true);
        this.api.registerApp("");
    }

    /**
     * Must return a HashMap holding an Integer resource id under the thumb key for the chosen
     * type, since shareWebpage casts both.
     */
    public abstract Map<String, Object> getParams();

    /**
     * Appends the current time in milliseconds to the prefix, so prefix webpage at 1234 ms gives
     * webpage1234. Separate requests get different transaction ids unless they fall in the same
     * millisecond.
     */
    private static String makeUniqueId(String prefix) {
        StringBuilder builder = (new StringBuilder()).append(prefix);
        long now = System.currentTimeMillis();
        return builder.append(now).toString();
    }

    // type 1 分享给好友，type 2 分享到朋友圈
    public final boolean shareWebpage(int type) {
        // This cast runs outside the try, so a result that is not a HashMap throws to the caller
        // instead of returning false.
        HashMap map = (HashMap)this.getParams();
        try {
            switch(type) {
                // Type 1 uses scene 0, which sends to a chat, with the thumbId image as thumbnail.
                case 1:
                    WXWebpageObject sessionPage = new WXWebpageObject();
                    sessionPage.webpageUrl = (String)map.get("webpageUrl");
                    Object mediaMessage = new WXMediaMessage(sessionPage);
                    ((WXMediaMessage)mediaMessage).title = (String)map.get("title");
                    ((WXMediaMessage)mediaMessage).description = (String)map.get("description");
                    ((WXMediaMessage)mediaMessage).thumbData = CommonUtils.bitmapToPngBytes(BitmapFactory.decodeResource(this.context.getResources(), ((Integer)map.get("thumbId")).intValue()));
                    SendMessageToWX.Req sessionReq = new SendMessageToWX.Req();
                    sessionReq.transaction = makeUniqueId("webpage");
                    sessionReq.message = ((WXMediaMessage)mediaMessage);
                    sessionReq.scene = 0;
                    if(!this.api.sendReq(sessionReq)) {
                        return false;
                    }
                    break;
                // Type 2 uses scene 1, which posts to the timeline, with the thumbCornerId image.
                // After a successful send, control falls into default and returns true.
                case 2:
                    WXWebpageObject timelinePage = new WXWebpageObject();
                    timelinePage.webpageUrl = (String)map.get("webpageUrl");
                    mediaMessage = new WXMediaMessage(timelinePage);
                    ((WXMediaMessage)mediaMessage).title = (String)map.get("title");
                    ((WXMediaMessage)mediaMessage).description = (String)map.get("description");
                    ((WXMediaMessage)mediaMessage).thumbData = CommonUtils.bitmapToPngBytes(BitmapFactory.decodeResource(this.context.getResources(), ((Integer)map.get("thumbCornerId")).intValue()));
                    SendMessageToWX.Req timelineReq = new SendMessageToWX.Req();
                    timelineReq.transaction = makeUniqueId("webpage");
                    timelineReq.message = ((WXMediaMessage)mediaMessage);
                    timelineReq.scene = 1;
                    if(!this.api.sendReq(timelineReq)) {
                        return false;
                    }
                // Any type other than 1 or 2 returns true without sending anything.
                default:
                    return true;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
