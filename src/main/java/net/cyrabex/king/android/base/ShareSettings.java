/*
 * Static switches that decide which share targets a new Umeng SocializeConfig offers. createConfig
 * reads them at call time, so a change affects only configs built afterwards.
 */
package net.cyrabex.king.android.base;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享设置.
 *
 */
public final class ShareSettings {
    
	/**
	 * Only this switch is on by default, so a default config lists a single platform.
	 */
	public static boolean sinaEnabled = true;
	public static boolean renrenEnabled = false;
	public static boolean doubanEnabled = false;
	public static boolean qzoneEnabled = false;
	public static boolean tencentEnabled = false;
	public static boolean smsShareEnabled = false;
	public static boolean mailShareEnabled = false;
	
	/**
	 * 返回配置 .
	 */
	public static final SocializeConfig createConfig() {
		SocializeConfig config = new SocializeConfig();
		List<SHARE_MEDIA> medias = new ArrayList<SHARE_MEDIA>();
		
		// Enabled platforms are added in this fixed order; with every switch off, the config gets
		// an empty array.
		if (qzoneEnabled) {
			medias.add(SHARE_MEDIA.QZONE);
		}
		
		if (sinaEnabled) {
			medias.add(SHARE_MEDIA.SINA);
		}
		
		if (tencentEnabled) {
			medias.add(SHARE_MEDIA.TENCENT);
		}
		
		if (renrenEnabled) {
			medias.add(SHARE_MEDIA.RENREN);
		}

		if (doubanEnabled) {
			medias.add(SHARE_MEDIA.DOUBAN);
		}
		
		SHARE_MEDIA[] mediaArray = medias.toArray(new SHARE_MEDIA[medias.size()]);
		config.setPlatforms(mediaArray);
        config.setShareSms(smsShareEnabled);
        config.setShareMail(mailShareEnabled);

        return config;
	}
	
}
