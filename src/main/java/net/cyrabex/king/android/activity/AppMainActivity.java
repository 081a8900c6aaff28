/*
 * Shows a grid of function tiles built from a cached JSON list. When that list is missing, empty
 * or can't be parsed, it shows a fixed set of tiles instead. Tile taps go through handleLink or
 * onClick. Features that need the network check connectivity first, then pass MainActivityHandler
 * and a numeric code to the parent QfMainActivity's runAsync; onMessage maps that code to a screen
 * or a toast. An optional auto-scrolling banner sits above the grid. The activity observes
 * QfMainActivity from onCreate to onDestroy, and each update rebuilds the whole layout.
 */
package net.cyrabex.king.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.adapter.BannerPagerAdapter;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.beans.BannerHead;
import net.cyrabex.king.android.beans.GridInfo;
import net.cyrabex.king.android.function.clientmanager.ClientListActivity;
import net.cyrabex.king.android.function.clientmanager.ClientManagerDefaultActivity;
import net.cyrabex.king.android.function.preauthorization.PreAuthorizationActivity;
import net.cyrabex.king.android.function.preauthorization.PreAuthorizationListActivity;
import net.cyrabex.king.android.function.recharge.RechargeDefaultActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DensityUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;
import net.cyrabex.king.android.view.AutoScrollViewPager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMainActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, com.tencent.mm.sdk.openapi.e, Observer {

	/**
	 * Receives the codes that handleLink, onClick and the open helpers pass to runAsync and turns
	 * each into an activity start or a toast; obj is cast to AppMainActivity before use.
	 */
	private static final class MainActivityHandler extends WeakHandler {

		public MainActivityHandler(AppMainActivity context) {
			super(context);
		}

		@Override
		public final void onMessage(Message msg, Object obj) {
			AppMainActivity ctx = (AppMainActivity) obj;
			// Once onDestroy has set destroyed, a late message starts no screen.
			if (ctx.destroyed) return;
			
			boolean test = BaseApplication.instance.userInfo.isTestAccount();
			Intent intent ;
			switch (msg.what) {
			case 1:
				AnalyticsHelper.onEvent(ctx, "CLICK_BALANCE_SEARCH");
				if (test) {
					intent = new Intent(ctx, BalanceHistoryActivity.class);
					intent.putExtra("type", 5);
					ctx.startActivity(intent);
				} else {
					intent = new Intent(ctx, BalanceHistoryActivity.class);
					intent.putExtra("type", 5);
					ctx.startActivity(intent);
				}
				break;
			case 2:
				// 转账
				AnalyticsHelper.onEvent(ctx,  "");
				// A switch value of "0" turns the transfer entry into a toast and skips the
				// screen; any other value opens it.
				if(BaseApplication.transferCardSwitch.equals("0")){
					ToastUtil.showShortToast(ctx, ctx.getResources().getString(R.string.funcCanNotUse));
					break;
				}
				if (test) {
					ctx.startActivity(new Intent(ctx, TrsPayHistoryActivity.class));
				} else {
					ctx.startActivity(new Intent(ctx, TrsPayHistoryActivity.class));
				}
				
				break;
			case 3:
				ctx.openClientList();
				break;
			case 4:
				ctx.startActivity(new Intent(ctx, LoanActivity.class));
				break;
			case 5:
				AnalyticsHelper.onEvent(ctx, "CLICK_SWIPE_TRAIN");
				// Code 5 only logs the event and shows the unavailable-function toast.
				ToastUtil.showShortToast(ctx, ctx.getString(R.string.unable_function));
				break;
			case 6:
				// 还款
				AnalyticsHelper.onEvent(ctx, "CLICK_CREDITCARD_PAYMENT");
				// Same gate as the transfer case, driven by the credit switch.
				if(BaseApplication.creditSwitch.equals("0")){
					ToastUtil.showShortToast(ctx, ctx.getResources().getString(R.string.funcCanNotUse));
					break;
				}
				if (test) {
					ctx.startActivity(new Intent(ctx, CreditPayHistoryActivity.class));
				} else {
					ctx.startActivity(new Intent(ctx, CreditPayHistoryActivity.class));
				}
				break;
			case 7:
				ctx.startActivity(new Intent(ctx, CPSActivity.class));
				break;
			case 8:
				ctx.startActivity(new Intent(ctx, BBSActivity.class));
				break;
			case 9:
				Intent webIntent = new Intent(ctx, AppRelationActivity.class);
				webIntent.putExtra("visit_url", "");
				ctx.startActivity(webIntent);
				break;
			case 10:
				
				ctx.startActivity(new Intent(ctx, BusinessRecordActivity.class));
				break;
			case 11:
				ctx.openRecharge();
				break;
			case 12:
				ctx.openPreAuthorization();
				break;
			case 13:
				ctx.openFeedback();
				break;
			default:
				break;
			}
			
		}
		
	}
	
	private SharedPreferences registerPrefs;
	/**
	 * Package-visible so the static onGridItemClick can store the title key; applyGridState reads
	 * the same key.
	 */
	SharedPreferences newIconPrefs;
	/**
	 * Created in onCreate and passed to runAsync with every code.
	 */
	private MainActivityHandler handler;
	/**
	 * Set first in onDestroy; both onMessage and handleMessage check it before any navigation.
	 */
	private boolean destroyed;
	
	/**
	 * Stays null when the fallback layout is used or no banners exist, so onPause and onResume
	 * test it before toggling auto-scroll.
	 */
	private AutoScrollViewPager bannerPager;
	private BannerPagerAdapter bannerAdapter;
	private com.b.a_2 imageLoader;

	//member layout 第一次使用时要显示new icon
	private View memberLayout;
	
	/**
	 * Pixel height given to every tile; computed in onCreate before loadAppGrid and
	 * showFallbackLayout read it through setItemHeight.
	 */
	private int itemWidth = 0;
	private View bannerLayout;
	
	
	// 微信分享回调
	@Override
	public final void a(com.tencent.mm.sdk.openapi.b resp) {
	}

	/**
	 * Maps the same codes to the same screens as MainActivityHandler.onMessage, but runs on the
	 * activity itself; it returns false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (destroyed) {
			return false;
		}
			
		boolean test = BaseApplication.instance.userInfo.isTestAccount();
		Intent intent;
		switch (msg.what) {
		
		case 4:
			startActivity(new Intent(this, LoanActivity.class));
			break;
		case 8:
			startActivity(new Intent(this, BBSActivity.class));
			break;
		case 9:
			Intent webIntent = new Intent(this, AppRelationActivity.class);
			webIntent.putExtra("visit_url", "");
			startActivity(webIntent);
			break;
		case 7:
			startActivity(new Intent(this, CPSActivity.class));
			break;
		case 3:
			openClientList();
			
			break;
		case 10:
			startActivity(new Intent(this, BusinessRecordActivity.class));
			break;
		case 6:
			// 还款
			AnalyticsHelper.onEvent(this, "CLICK_CREDITCARD_PAYMENT");
			if(BaseApplication.creditSwitch.equals("0")){
				ToastUtil.showShortToast(this, this.getResources().getString(R.string.funcCanNotUse));
				break;
			}
			if (test) {
				startActivity(new Intent(this, CreditPayHistoryActivity.class));
			} else {
				startActivity(new Intent(this, CreditPayHistoryActivity.class));
			}
			break;
		case 2:
			// 转账
			AnalyticsHelper.onEvent(this,  "");
			if(BaseApplication.transferCardSwitch.equals("0")){
				ToastUtil.showShortToast(this, this.getResources().getString(R.string.funcCanNotUse));
				break;
			}
			if (test) {
				startActivity(new Intent(this, TrsPayHistoryActivity.class));
			} else {
				startActivity(new Intent(this, TrsPayHistoryActivity.class));
			}
			
			break;
		case 1:
			AnalyticsHelper.onEvent(this, "CLICK_BALANCE_SEARCH");
			if (test) {
				intent = new Intent(this, BalanceHistoryActivity.class);
				intent.putExtra("type", 5);
				startActivity(intent);
			} else {
				intent = new Intent(this, BalanceHistoryActivity.class);
				intent.putExtra("type", 5);
				startActivity(intent);
			}
			break;
		case 11:
			openRecharge();
			break;
		case 12:
			openPreAuthorization();
			break;
		case 13:
			openFeedback();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the grid is built, so a later notification reaches update and rebuilds
		// it; onDestroy removes it again.
		QfMainActivity.addActivityObserver(this);
		handler = new MainActivityHandler(this);

		// Failures in this setup are only printed, so onCreate still goes on to build the layout.
		try {
			imageLoader = new com.b.a_2(getApplicationContext());
			String cacheDir = StoragePaths.getBannerDir();
			
			if (cacheDir != null) {
				com.b.c.a_2.a(new File(cacheDir));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//获取相应宽高
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen width minus four 10dp gaps, split over three columns, plus 4dp. For example,
		// 1080px wide with dip2px(10)=30 and dip2px(4)=12 gives (1080-120)/3+12 = 332.
		itemWidth = (metrics.widthPixels - DensityUtils.dip2px(this, 10.0F)*4) / 3;
		itemWidth += DensityUtils.dip2px(this, 4.0F);

		registerPrefs = getSharedPreferences("qianfang.register", 4);
		newIconPrefs = getSharedPreferences("AppNewIcon", 4);
		
		// 注册微信
		wxApi = com.tencent.mm.sdk.openapi.i.a(this, "");
		wxApi.a("");
		wxApi.a(this.getIntent(), this);
		// Register the share listener
		
		socialService = UMServiceFactory.getUMSocialService("", RequestType.SOCIAL);
		
		UMWXHandler.WX_APPID = "";
		UMWXHandler.CONTENT_URL = AppGlobals.shareUrl;
		UMWXHandler wxHandler = UMServiceFactory.getUMWXHandler(this);
		
		// Two custom share entries, each with its own title, icon and listener; shareRecommend
		// opens the share panel through socialService.
		wxHandler.addWXCustomPlatform(socialService,
				this.getString(R.string.weichat_friends), 
				R.drawable.umeng_socialize_wechat, 
				false, 
				new WeChatShareListener(this));
		
		wxHandler.addWXCustomPlatform(socialService,
				this.getString(R.string.weichat_circle),
				R.drawable.umeng_socialize_wxcircle, 
				true, 
				new WeChatShareTitleListener(this));
		
		// Runs last because tiles read itemWidth and newIconPrefs, and tile taps need handler and
		// socialService, all set above.
		loadAppGrid();
	}

	/**
	 * Reads the header entry of the jsonShare preferences. Returns null when the value is empty,
	 * fails to parse or parses to no banners; loadAppGrid then hides the banner area.
	 */
	private ArrayList<BannerHead> loadBanners() {
		SharedPreferences jsonPrefs = getSharedPreferences("jsonShare", 4);
		String bannersJson = jsonPrefs.getString("header", "");
		if (!TextUtils.isEmpty(bannersJson)) {
			try {
				ArrayList<BannerHead> bannerHeads = CommonUtils.parseBannerHeads(bannersJson);
				if (bannerHeads != null && bannerHeads.size() > 0) {
					return bannerHeads;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * Reads the main entry of jsonShare, drops the firmware-update tile, then sets the main layout
	 * and fills it in rows of three. An empty value, an empty list or a JSONException leads to
	 * showFallbackLayout instead. Because it calls setContentView each time, every call replaces
	 * the whole view tree.
	 */
	private void loadAppGrid() {
		SharedPreferences jsonPrefs = getSharedPreferences("jsonShare", 4);
		String gridInfos = jsonPrefs.getString("main", "");
		if (!TextUtils.isEmpty(gridInfos)) {
			try {
				ArrayList<GridInfo> gridInfoList = CommonUtils.parseGridInfos(gridInfos);	
				
				// Emptiness is tested before the firmware tile is removed, so a list holding only
				// that tile still gets the main layout with an empty grid.
				if( gridInfoList.size() > 0){
					
					if(gridInfoList.size() > 0){
						// -1 means not found; only the first matching entry is removed.
						int  updateMpi = -1;
						for(int i=0;i<gridInfoList.size();i++){
							GridInfo info = gridInfoList.get(i);
							if("E_UPDATE_FIRMWARE".equals(info.getLink())){
								updateMpi = i;
								break;
							}
						}
						//删除对应的item.
						
						if(updateMpi >= 0 && updateMpi < gridInfoList.size()){
							gridInfoList.remove(updateMpi);
						}
					}
					
					setContentView(R.layout.main_app_activity);
					
					bannerLayout = findViewById(R.id.ll_banner_layout);
					// A layout without the banner area skips banners entirely.
					if (bannerLayout != null) {
						ArrayList<BannerHead> bannerHeads = loadBanners();
						if (bannerHeads == null) {//隐藏banner_layout
							bannerLayout.setVisibility(View.GONE);
						} else {
							bannerPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
							
				            CirclePageIndicator bannerPagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
				            bannerAdapter = new BannerPagerAdapter(this, bannerHeads);
				            bannerAdapter.setOnBannerClickListener(new BannerHeadClickListener(this));
				            bannerPager.setAdapter(bannerAdapter);
				            bannerPager.initScroller();
				            bannerPager.startAutoScroll();
				            bannerPagerIndicator.setViewPager(bannerPager);
							
							bannerLayout.setVisibility(View.VISIBLE);
						}
					}
					
					
					
					LinearLayout gridPartsContainer = (LinearLayout) findViewById(R.id.grid_container);
					
					// A row is inflated at each multiple of three and fills slots i, i+1 and i+2.
					// With 7 items, rows start at 0, 3 and 6, and the last row gets only its first
					// slot.
					for (int i = 0; i < gridInfoList.size(); i++) {
						if (i%3 == 0) {
							final View gridPart = View.inflate(this, R.layout.main_app_gird_part, null);
							gridPartsContainer.addView(gridPart);
							
							try {
								final GridInfo gridInfo1 = gridInfoList.get(i);
								TextView gridTestTitle = (TextView) gridPart.findViewById(R.id.grid_part_title_1);
								gridTestTitle.setText(gridInfo1.getTitle());
								final ImageView newIcon = (ImageView) gridPart.findViewById(R.id.grid_part_isnew_1);
								final ImageView imageView = (ImageView) gridPart.findViewById(R.id.grid_part_image_1);
								
								// applyGridState may set localState to 99 on this GridInfo;
								// onGridItemClick reads that value later when the tile is tapped.
								applyGridState(gridInfo1, imageView, newIcon);
								
								// A non-null file from imageLoader is loaded directly; otherwise
								// the image is fetched by URL.
								File file = imageLoader.b(gridInfo1.getImgurl());
								if (file != null) {
									loadImageFromFile(imageView, file, gridInfo1.getImgurl());
								} else {
									loadImageFromUrl(imageView, gridInfo1.getImgurl());
								}
								
								final View gridPartLayout = gridPart.findViewById(R.id.grid_part_layout_1);
								setItemHeight(gridPartLayout);
								
								gridPartLayout.setVisibility(View.VISIBLE);
								
								gridPartLayout.setOnClickListener(new GridItemClickListener(this, gridInfo1, newIcon));
							} catch (Exception e) {
								// Item is not fixed, may not exist for each part, just skip it.
								e.printStackTrace();
							}
							
							try {
								// get(i+1) throws when the list ends mid-row; the catch below
								// skips this slot, which keeps whatever state the inflated layout
								// gave it.
								final GridInfo gridInfo2 = gridInfoList.get(i+1);
								TextView gridTestTitle = (TextView) gridPart.findViewById(R.id.grid_part_title_2);
								gridTestTitle.setText(gridInfo2.getTitle());
								final ImageView newIcon = (ImageView) gridPart.findViewById(R.id.grid_part_isnew_2);
								final ImageView imageView = (ImageView) gridPart.findViewById(R.id.grid_part_image_2);
								
								applyGridState(gridInfo2, imageView, newIcon);
								
								File file = imageLoader.b(gridInfo2.getImgurl());
								if (file != null) {
									loadImageFromFile(imageView, file, gridInfo2.getImgurl());
								} else {
									loadImageFromUrl(imageView, gridInfo2.getImgurl());
								}
								
								final View gridPartLayout = gridPart.findViewById(R.id.grid_part_layout_2);
								setItemHeight(gridPartLayout);
								gridPartLayout.setVisibility(View.VISIBLE);
								gridPartLayout.setOnClickListener(new GridItemClickListenerB(this, gridInfo2, newIcon));
							} catch (Exception e) {
								// Item is not fixed, may not exist for each part, just skip it.
								e.printStackTrace();
							}
							
							try {
								// Same as the second slot: a list ending before i+2 leaves the
								// third slot untouched.
								final GridInfo gridInfo3 = gridInfoList.get(i+2);
								TextView gridTestTitle = (TextView) gridPart.findViewById(R.id.grid_part_title_3);
								gridTestTitle.setText(gridInfo3.getTitle());
								final ImageView newIcon = (ImageView) gridPart.findViewById(R.id.grid_part_isnew_3);
								final ImageView imageView = (ImageView) gridPart.findViewById(R.id.grid_part_image_3);
								
								applyGridState(gridInfo3, imageView, newIcon);
								
								File file = imageLoader.b(gridInfo3.getImgurl());
								if (file != null) {
									loadImageFromFile(imageView, file, gridInfo3.getImgurl());
								} else {
									loadImageFromUrl(imageView, gridInfo3.getImgurl());
								}
								
								final View gridPartLayout = gridPart.findViewById(R.id.grid_part_layout_3);
								setItemHeight(gridPartLayout);
								gridPartLayout.setVisibility(View.VISIBLE);
								gridPartLayout.setOnClickListener(new GridItemClickListenerC(this, gridInfo3, newIcon));
							} catch (Exception e) {
								// Item is not fixed, may not exist for each part, just skip it.
								e.printStackTrace();
							}
						}
					}
				}else{
					// A list parsed with no entries falls back to the fixed layout.
					showFallbackLayout();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showFallbackLayout();
			}
		} else {
			showFallbackLayout();
		}
	}
	
	/**
	 * Gives the view a height equal to itemWidth. The view must already have layout params, as
	 * views taken from a set content layout do.
	 */
	private void setItemHeight(View img){
		ViewGroup.LayoutParams para = img.getLayoutParams();
		para.height = itemWidth;
		img.setLayoutParams(para);
		Logger.logInfo("measureHeight is : " + itemWidth);
	}
	
	/**
	 * ImageLoadCallback receives the view and the uri along with the activity.
	 */
	private void loadImageFromFile(ImageView imageView, File imageFile, String uri) {
		imageLoader.b(imageView)
				.a(imageFile, 0, new ImageLoadCallback(this, imageView, uri));
	}
	
	private void loadImageFromUrl(ImageView imageView, String uri) {
		// Null, empty or whitespace-only URIs are skipped, and the view is left as it is.
		if (uri != null && !uri.trim().equals("")) {
			imageLoader.b(imageView)
					.a(uri, 0, new ImageDisplayCallback(this));
		}
	}

	/**
	 * Static entry points that let code outside this class reach the private loadImageFromUrl and
	 * handleLink.
	 */
	static void loadImageInto(AppMainActivity activity, ImageView imageView, String uri) {
		activity.loadImageFromUrl(imageView, uri);
	}

	static void openLink(AppMainActivity activity, String link, String params) {
		activity.handleLink(link, params);
	}

	/**
	 * Handles a click on a grid item: disabled items show a hint, new items
	 * lose their "new" marker once opened.
	 */
	static void onGridItemClick(AppMainActivity activity, GridInfo gridInfo, ImageView newIcon) {
		// State 1 blocks the tap before anything else. Only for localState 99 is the title stored
		// as true in newIconPrefs, so applyGridState won't show the marker again. Type 1 goes to
		// handleLink with the item's extra; any other type opens the link as a web page.
		if ("1".equals(gridInfo.getState())) {
			ToastUtil.showShortToast(activity, activity.getString(R.string.unable_function));
		} else if ("99".equals(gridInfo.getLocalState())) {
			if ("1".equals(gridInfo.getType())) {
				activity.handleLink(gridInfo.getLink(), gridInfo.getExtra());
			} else {
				activity.openWebPage(gridInfo.getTitle(), gridInfo.getLink());
			}
			activity.newIconPrefs.edit().putBoolean(gridInfo.getTitle(), true).commit();
			newIcon.setVisibility(View.INVISIBLE);
		} else if ("1".equals(gridInfo.getType())) {
			activity.handleLink(gridInfo.getLink(), gridInfo.getExtra());
		} else {
			activity.openWebPage(gridInfo.getTitle(), gridInfo.getLink());
		}
	}
	
	/**
	 * Matches link against fixed codes; unknown links do nothing. Networked features show dialog 1
	 * when offline. Otherwise they pass a code to runAsync, which onMessage maps: E_HUANKUAN 6,
	 * E_ZHUANZHANG 2, E_SHOUJICHONGZHI 11, E_YUSHOUQUAN 12, E_UMENGFEEDBACK 13.
	 */
	private void handleLink(String link, String params) {
		if ("".equals(link)) { // 账户余额
			openBalance();
		} else if ("E_HUANKUAN".equals(link)) { // 还款
			if (!CommonUtils.isNetworkAvailable(this)) {
				showDialog(1);
			} else {
				((QfMainActivity) getParent()).runAsync(handler, 6);
			}
		} else if ("E_ZHUANZHANG".equals(link)) { // 转账
			if (!CommonUtils.isNetworkAvailable(this)) {
				showDialog(1);
			} else {
				((QfMainActivity) getParent()).runAsync(handler, 2);
			}
		} else if ("".equals(link)) {
			if (!TextUtils.isEmpty(params) && !params.equals("")) {
				try {
					// display is turned into a string, so numeric 1 and text "1" both set
					// isReaderConnected true. Any other value sets it false, a missing key leaves
					// it unchanged, and a parse error is ignored.
					JSONObject jsonObject = new JSONObject(params);
					if (jsonObject.has("display")) {
						String display = "" + jsonObject.get("display");
						if (display.equals("1")) {
							AppGlobals.isReaderConnected = true;
						} else{
							AppGlobals.isReaderConnected = false;
						}
					}
				} catch (Exception e) {
				}
				
			}
			
			openDefaultFunction();
		} else if ("E_SHUAKAXUNLIAN".equals(link)) { // 刷卡训练
			// Swipe training, recommendation and WeChat service each have their own helper; only
			// swipe training checks the network.
			openSwipeTrain();
		} else if ("E_TUIJIANWOMEN".equals(link)) { // 推荐我们
			shareRecommend();
		} else if ("E_WEIXINKEFU".equals(link)) { // 微信客服
			openWeixinService();
		} else if("E_SHOUJICHONGZHI".equals(link)) {	//手机充值
			if (!CommonUtils.isNetworkAvailable(this)) {
				showDialog(1);
			} else {
				((QfMainActivity) getParent()).runAsync(handler, 11);
			}
		}else if("E_YUSHOUQUAN".equals(link)) { //预授权
			if(!CommonUtils.isNetworkAvailable(this)){
				showDialog(1);
			}else{
				((QfMainActivity)getParent()).runAsync(handler, 12);
			}
		}else if("E_UMENGFEEDBACK".equals(link)) { // 意见反馈
			if (!CommonUtils.isNetworkAvailable(this)) {
				showDialog(1);
			} else {
				((QfMainActivity) getParent()).runAsync(handler, 13);
			}
		}
	}

	private void applyGridState(GridInfo gridInfo, ImageView imageView, ImageView newIcon) {
		
		// Marks the item new when any entry of R.array.newFunction contains its title as a
		// substring; for example, title Pay matches entry Pay later.
		String[] newFunctions = this.getResources().getStringArray(R.array.newFunction);
		for(String newFuc : newFunctions) {
			if(newFuc.contains(gridInfo.getTitle())) {
				gridInfo.setLocalState("99");
			}
		}
		
		if ("99".equals(gridInfo.getLocalState())) {
			// The marker shows only while newIconPrefs holds no true value under the title.
			if (!newIconPrefs.getBoolean(gridInfo.getTitle(), false)) {
				newIcon.setVisibility(View.VISIBLE);
			}
		}
		
		// State 1 drains all colour from the image through a zero-saturation matrix, matching the
		// toast onGridItemClick shows for that state.
		if ("1".equals(gridInfo.getState())) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0.0f);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
			imageView.setColorFilter(filter);
		}
	}

	/**
	 * Fixed nine-tile layout used when no grid list is available. Each tile is sized like grid
	 * tiles and routed through onClick, and memberLayout is assigned only here.
	 */
	private void showFallbackLayout() {
		this.setContentView(R.layout.main_app_activity_back);
		
		View mm_talk = findViewById(R.id.layout_mm_talk);
		setItemHeight(mm_talk);
		View introduction = findViewById(R.id.layout_instruction_booklet);
		setItemHeight(introduction);
		View yingyezhang = findViewById(R.id.layout_business);
		setItemHeight(yingyezhang);
		View remainSum = findViewById(R.id.layout_remain_sum);
		setItemHeight(remainSum);
		View sinoBlog = findViewById(R.id.layout_mblog);
		setItemHeight(sinoBlog);
		View recommend = findViewById(R.id.layout_recommend);
		setItemHeight(recommend);
		View bbs = findViewById(R.id.layout_bbs);
		setItemHeight(bbs);
		memberLayout = findViewById(R.id.layout_member);
		setItemHeight(memberLayout);
		View swipeTrain = findViewById(R.id.layout_swipe_train);
		setItemHeight(swipeTrain);
		
		remainSum.setOnClickListener(this);
		sinoBlog.setOnClickListener(this);
		recommend.setOnClickListener(this);
		bbs.setOnClickListener(this);
		yingyezhang.setOnClickListener(this);
		swipeTrain.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		introduction.setOnClickListener(this);
		mm_talk.setOnClickListener(this);
		
		// The member tile's new marker follows sessionStore.isClickMember().
		if(BaseApplication.sessionStore.isClickMember()){//点击过了
			this.findViewById(R.id.iv_memeber_new).setVisibility(View.INVISIBLE);
		}else{
			this.findViewById(R.id.iv_memeber_new).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Id 1 is the dialog every offline check requests through showDialog(1), and BaseActivity
		// builds it; any other id gets null.
		switch (id) {
		case 1:
			return super.onCreateDialog(id);
		default:
			break;
		}

		return null;
	}

	@Override
	protected void onDestroy() {
		// Set before anything else so a handler message processed afterwards is ignored.
		destroyed = true;
		super.onDestroy();
		
		QfMainActivity.removeActivityObserver(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent, which is then passed to wxApi just
		// as onCreate passes the launch intent.
		setIntent(intent);
		wxApi.a(intent, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Auto-scroll stops while the page is hidden and restarts in onResume.
		if (bannerPager != null) {
			bannerPager.stopAutoScroll();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TRADE_SUCCESS_COUNT can equal at most one of 1, 2 and 3, so each resume starts at most
		// one guide. That guide starts again on every resume while its read flag stays false.
		if (!CommonUtils.readBoolean(registerPrefs, "HAVE_READ_GUID_TRADELIST") && CommonUtils.readInt(registerPrefs, "TRADE_SUCCESS_COUNT") == 1) {
			startActivity(new Intent(this, FuctionBootStrapTradelist.class));
		}

		if (!CommonUtils.readBoolean(registerPrefs, "HAVE_READ_GUID_MARCHANT") && CommonUtils.readInt(registerPrefs, "TRADE_SUCCESS_COUNT") == 2) {
			startActivity(new Intent(this, FuctionBootStrapMarchant.class));
		}

		if (!CommonUtils.readBoolean(registerPrefs, "HAVE_READ_GUID_APPS") && CommonUtils.readInt(registerPrefs, "TRADE_SUCCESS_COUNT") == 3) {
			startActivity(new Intent(this, FuctionBootStrapApps.class));
		}
		
		if (bannerPager != null) {
			bannerPager.startAutoScroll();
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// Any notification rebuilds the grid from whatever JSON is cached now.
		loadAppGrid();
	}

	final void openWebPage(String title, String url) {
		// Passes the title, a fixed tab icon and the URL as extras; an empty title also turns on
		// hasShareMenu.
		Intent intent = new Intent(AppMainActivity.this, AppMainWebActivity.class);

		Bundle bundle = new Bundle();
		if ("".equals(title)) {
			bundle.putBoolean("hasShareMenu", true);
		}
		bundle.putString("titleName", title);
		bundle.putInt("iconId", R.drawable.tab_yingyong);

		bundle.putString("webURL", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void openWeixinService() {
		startActivity(new Intent(this, WeiXWaitressesActivity.class));
		AnalyticsHelper.onEvent(this, "WEIXIN_CUSTOMER_SERVER");
	}

	private void shareRecommend() {
		AnalyticsHelper.onEvent(this, "CLICK_RECOMMAND");
		// Logs the click, then opens the share panel that holds the WeChat entries added in
		// onCreate.
		socialService.openShare(this, false);
	}
	
	private void openSwipeTrain() {
		// Offline shows dialog 1. Online sends code 5, which only shows the unavailable toast.
		if (!CommonUtils.isNetworkAvailable(this)) {
			showDialog(1);
		} else {
			((QfMainActivity) getParent()).runAsync(handler,5);
		}
	}
	
	private void openClientList() {
		AnalyticsHelper.onEvent(this, "CLICK_MEMBER");
		// The first-use flag defaults to true. While it is true and AppGlobals.isReaderConnected
		// is set, ClientManagerDefaultActivity opens; in every other case the client list opens.
		if (BaseApplication.sessionStore.preferences.getBoolean("is_first_use_client_card", true)) {
			if (AppGlobals.isReaderConnected) {
				startActivity(new Intent(this, ClientManagerDefaultActivity.class));
			} else {
				startActivity(new Intent(this, ClientListActivity.class));
			}
       	} else {
       		startActivity(new Intent(this, ClientListActivity.class));
       	}
	}
	
	private void openRecharge() {
		// Logs the event and opens the recharge screen.
		AnalyticsHelper.onEvent(this, "CLICK_PHONE_REPLENISHING");
		//open mobile recharge main page
		if(BaseApplication.instance.userInfo.isTestAccount()){
			startActivity(new Intent(this, RechargeDefaultActivity.class));
		}else{
			startActivity(new Intent(this, RechargeDefaultActivity.class));
		}
	}

	/**
	 * user can open PreAuthorization.
	 * */
	private void openPreAuthorization() {
		AnalyticsHelper.onEvent(this, "CLICK_PAUTH");
		//different test account.
		if(BaseApplication.instance.userInfo.isTestAccount()){
			startActivity(new Intent(this, PreAuthorizationListActivity.class));
		}else{
			//judge first use or not.
			if (BaseApplication.sessionStore.preferences.getBoolean("is_first_use_pauth", true)) {
				startActivity(new Intent(this, PreAuthorizationActivity.class));
			} else {
				startActivity(new Intent(this, PreAuthorizationListActivity.class));
			}
		}
	}
	
	private void openFeedback() {
		// Uses the application context rather than the activity to start the chat.
		AnalyticsHelper.onEvent(this, "CLICK_FEEDBACK");
		CommonUtils.startCustomerChat(getApplicationContext());
	}


	/**
	 * open balance.
	 * */
	private void openBalance(){
		// Online sends code 1, which opens BalanceHistoryActivity with type 5.
		if (!CommonUtils.isNetworkAvailable(this)) {
			showDialog(1);
		} else {
			((QfMainActivity) getParent()).runAsync(handler,1);
		}
	}

	private void openDefaultFunction(){
		// Online sends code 3, which ends in openClientList.
		if (!CommonUtils.isNetworkAvailable(this)) {
			showDialog(1);
		} else {
			((QfMainActivity) getParent()).runAsync(handler,3);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// Forwards only this request code, and only when a Sina SSO handler is configured; every
		// result still reaches super first.
		UMSsoHandler ssoHandler = socialService.getConfig().getSinaSsoHandler();
		
		if(ssoHandler != null) {
			if (requestCode == 64132) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Handles only the tiles that showFallbackLayout wires to this listener.
		final int vId = v.getId();
		switch (vId) {
		
			case R.id.layout_member:
				//新功能
				BaseApplication.sessionStore.preferences.edit()
				.putBoolean("click_member", true).commit();
				this.findViewById(R.id.iv_memeber_new).setVisibility(View.INVISIBLE);
				if(BaseApplication.checkAllGuideClicked() && this.getParent() != null ){
					((QfMainActivity)this.getParent()).findViewById(R.id.tv_app_tip).setVisibility(View.INVISIBLE);
				}
				
				openDefaultFunction();
				break;
			case R.id.layout_business:
				// 营业帐
				AnalyticsHelper.onEvent(this, "BUSSNIESS_RECORD");
				// Logs first, then checks the network; online sends code 10 for
				// BusinessRecordActivity.
				if (!CommonUtils.isNetworkAvailable(this)) {
					showDialog(1);
				} else {
					((QfMainActivity) getParent()).runAsync(handler, 10);
				}
				break;
			case R.id.layout_remain_sum:
				openBalance();
				
				break;
			case R.id.layout_bbs:
				AnalyticsHelper.onEvent(this, "CLICK_BBS");
				// Online sends code 8 for BBSActivity.
				if (!CommonUtils.isNetworkAvailable(this)) {
					showDialog(1);
				} else {
					((QfMainActivity) getParent()).runAsync(handler, 8);
				}
				break;
			case R.id.layout_recommend:
				shareRecommend();
				break;
			case R.id.layout_mm_talk:
				openWeixinService();
				break;
			case R.id.layout_instruction_booklet:
				AnalyticsHelper.onEvent(this, "ELECTRONIC_MANUAL");
				// The manual and Weibo tiles open their screens directly, with no network check.
				startActivity(new Intent(this, InstructionBookletActivity.class));
				break;
			case R.id.layout_mblog:
				AnalyticsHelper.onEvent(this, "CLICK_WEIBO");
				startActivity(new Intent(this, WeiBoActivity.class));
				break;
			case R.id.layout_swipe_train:
				openSwipeTrain();
				break;
			default:
				break;
		}
	}

	/**
	 * Set up in onCreate and passed each new intent in onNewIntent.
	 */
	private com.tencent.mm.sdk.openapi.d wxApi;
	/**
	 * Built in onCreate; shareRecommend and onActivityResult use it.
	 */
	private UMSocialService socialService;

	int counter = 0;
}
