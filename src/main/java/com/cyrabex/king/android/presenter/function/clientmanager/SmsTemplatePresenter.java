/*
 * Keeps the SMS template list for its activity and sends the template list and delete requests.
 * The list starts null and is created by initDefaultTemplates, which SmsTemplateLoadHandler calls
 * on each successful load before adding server templates in front, so built-in entries sit at the
 * end. loadTemplates and deleteTemplates both show the activity's loading indicator and queue a
 * ParamsRequest on the activity's reader manager. Their handlers hide the indicator again, and a
 * successful delete triggers a fresh load with an empty keyword.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import com.cyrabex.king.android.model.MemberDetail;
import com.cyrabex.king.android.ui.function.clientmanager.SmsTemplateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyrabex.king.android.apis.response.SimpleResultApi;
import net.cyrabex.king.android.apis.response.TemplateListHandler;
import net.cyrabex.king.android.http.request.ParamsRequest;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SmsTemplatePresenter {

    /**
     * Null until initDefaultTemplates first runs; getTemplates returns this same list, which the
     * adapter and handlers read and change.
     */
    List<MemberDetail> templates;

    @RootContext
    SmsTemplateActivity activity;

    public final void initDefaultTemplates() {
        // Clearing instead of replacing keeps the same list object, so holders of getTemplates see
        // the reset.
        if (templates == null) {
            templates = new ArrayList<MemberDetail>();
        } else {
            templates.clear();
        }

        List<MemberDetail> defaultTemplates = new ArrayList<MemberDetail>();
        // Built-in templates get string ids counting down from Integer.MAX_VALUE, "2147483647" for
        // the first through "2147483638" for the tenth, so each of the ten has its own id for
        // selection by id.
        defaultTemplates.add(new MemberDetail("" + Integer.MAX_VALUE, "新品上市",
                "亲们，换季了，该采购了！【店铺名称】百余新货今日统一上架，绝对耳目一新，肯定有你喜欢的，快来淘吧~"));

        defaultTemplates.add(new MemberDetail("" + (Integer.MAX_VALUE - 1), "新品上市",
                "来抢购啦！X月X日至X月X日【店铺名称】新品上线，全店热促，第一件89元，第二件只要49！双倍实惠带回家。"));

        defaultTemplates.add(new MemberDetail("" + (Integer.MAX_VALUE - 2), "营销短信",
                "6月真心大促，全民疯抢！【店铺名称】全场200立减40，万款商品击穿低价，仅2天，折上让利速度抢起！"));

        defaultTemplates.add(new MemberDetail("" + (Integer.MAX_VALUE - 3), "国庆促销",
                "【店铺名称】十一温馨回馈！消费满100元即可获得一次抽.奖机会，一等.奖是价值XXX元的XXX，好运不断精彩不容错过！"));

        defaultTemplates.add(new MemberDetail("" + (Integer.MAX_VALUE - 4), "双十一",
                "亲爱的会员：11月9日——11日【店铺名称】全年最低价，新品8折，部分特价商品低至5折！亲，实惠不止网购！"));

        defaultTemplates.add(new MemberDetail("" + (Integer.MAX_VALUE - 5), "店庆促销",
                "这是【店铺名称】的第X个生日，感谢您长期以来的支持，本周您可专享店内商品8折优惠，还有精美礼物等您拿！"));

        defaultTemplates.add(new MemberDetail("" + (Integer.MAX_VALUE - 6), "无底线促销",
                "【店铺名称】一向很贵，除了今天！只要199元享受原价399元完美体验，妞儿，再不疯抢真没了！"));

        defaultTemplates.add(new MemberDetail("" + (Integer.MAX_VALUE - 7), "生日短信",
                "【店铺名称】所有工作人员祝您生日快乐！本周进店专享8折，只属于你的秘密优惠，我们还为您准备了精美的生日礼物，期待光临！"));

        defaultTemplates.add(new MemberDetail("" + (Integer.MAX_VALUE - 8), "生日短信",
                "亲爱的会员：【店铺名称】以向您送上最实惠的生日礼物——本周内凭此短信进店消费专享惊喜8折。"));

        defaultTemplates.add(new MemberDetail("" + (Integer.MAX_VALUE - 9), "祝福短信",
                "丢掉工作日的烦恼，开心就笑，不开心就过会儿再笑，一杯清茶一本好书一个惬意的周末，回归真我，【店铺名称】祝您新的一周动力十足！"));

        // The list is empty at this point, so inserting at index 0 just adds the ten defaults in
        // the order built.
        templates.addAll(0, defaultTemplates);
    }

    public final void loadTemplates(String keyword) {
        activity.showLoading(true);

        Map<String, Object> params = new HashMap<String, Object>();
        // The title filter is sent only for a non-null, non-empty keyword; "" lists every
        // template.
        if (keyword != null && !keyword.equals("")) {
            params.put("title", keyword);
        }

        TemplateListHandler mHandler;
        // The same TemplateListHandler fills both handler arguments and is given a
        // SmsTemplateLoadHandler bound to this presenter.
        ParamsRequest memberListRequest = new ParamsRequest(0,
                                                            params,
                                                            "https://0.openapi2.merchant.example/membercard/v2/template/list",
                                                            mHandler = new TemplateListHandler(new SmsTemplateLoadHandler(this)),
                                                            mHandler);
        activity.getReaderManager().addRequest(memberListRequest);
    }

    public final void deleteTemplates(List<MemberDetail> deletedTemplates) {
        activity.showLoading(true);
        String tempids = "";
        // Ids are joined with commas and the trailing comma cut: templates 12 and 15 give "12,15",
        // and an empty list gives "".
        for (MemberDetail detail : deletedTemplates) {
            tempids += detail.getMemberId() + ",";
        }

        if (tempids.length() > 0) {
            tempids = tempids.substring(0, tempids.length() - 1);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tempids", tempids);

        SimpleResultApi mHandler;
        // The deleted list goes to SmsTemplateDeleteHandler so it can remove those same entries
        // from templates after a successful reply.
        ParamsRequest deleteRequest = new ParamsRequest(0, params,
                                                        "https://0.openapi2.merchant.example/membercard/v2/template/deltemp",
                                                        mHandler = new SimpleResultApi(new SmsTemplateDeleteHandler(this, deletedTemplates)),
                                                        mHandler);
        activity.getReaderManager().addRequest(deleteRequest);
    }

    public final List<MemberDetail> getTemplates() {
        return this.templates;
    }

}
