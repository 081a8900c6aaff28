/*
 * Handles a tap on one of ShopAlbumActivity's picture slots. While isDealCurrentPic is set, it
 * only shows a wait toast. Otherwise it stores the tapped ImageView, its id, an intro text and a
 * title key in the activity, then calls access$9000.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;
import android.widget.ImageView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.ToastUtil;

final class ShopAlbumPicClickListener implements View.OnClickListener {
	final ShopAlbumActivity activity;
	
	ShopAlbumPicClickListener(ShopAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick( View v )
	{
		if ( activity.isDealCurrentPic )
		{
			ToastUtil.showShortToast(activity, activity.getString(R.string.shop_deal_pic_wait));
		}else{
			// The cast requires every view bound to this listener to be an ImageView, or a
			// ClassCastException is thrown.
			activity.imageView = (ImageView) v;
			activity.currentClickedPicId = v.getId();
			
			// 显示相应的提示语
			if ( v.getId() == R.id.shop_album_appearance )
			{
				activity.currentPicIntro = activity.getString(R.string.shop_appearance_intro);
				activity.currentPicTitle = "shop_appearance_title";
			}else if ( v.getId() == R.id.shop_indoor_scence ){
				activity.currentPicIntro = activity.getString(R.string.shop_indoor_scence_intro);
				activity.currentPicTitle = "shop_indoor_scence";
			}else{
				activity.currentPicIntro = activity.getString(R.string.shop_goods_pic_intro);
				// goods picture views have consecutive ids
				int xx = activity.currentClickedPicId - R.id.goods_pic1; 
				// With consecutive ids, the goods_pic1 view maps to goodsPicNames[0] and the next
				// id maps to goodsPicNames[1].
				activity.currentPicTitle = ShopAlbumActivity.goodsPicNames[xx];
			}
			
			ShopAlbumActivity.access$9000(activity);
		}
	}
}
