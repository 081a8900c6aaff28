/*
 * Reports an upload's progress and outcome to ShopAlbumActivity. Progress updates progressDialog.
 * Finish, success and failure each dismiss the dialog and post fixed message codes to
 * uploadHandler.
 */
package net.cyrabex.king.android.function.account.activity;

import net.cyrabex.king.android.http.request.JsonCallback;

final class ShopAlbumUploadCallback extends JsonCallback {
	final ShopAlbumActivity activity;
	
	ShopAlbumUploadCallback(ShopAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onProgress(long total, long progress, boolean flag)
	{
		// Nothing happens unless flag is true and a dialog exists. Progress below total moves the
		// bar, progress equal to total swaps in a waiting message, and progress above total is
		// ignored.
		if ( flag && activity.progressDialog != null && progress < total )
		{							
			activity.progressDialog.setProgress((int)progress);
		}else if (flag && activity.progressDialog != null && progress == total){
			activity.progressDialog.setMessage("等待服务器响应...");
		}
	}
	
	@Override
	public final void onFinish()
	{	
		
		activity.dismissProgressDialog();
		activity.uploadHandler.sendEmptyMessage(3);
	}
	
	@Override
	public final void onSuccess()
	{
		activity.dismissProgressDialog();
		
		// Messages posted to one handler run in order, so 2 is handled before 6 here and before 5
		// on failure.
		activity.uploadHandler.sendEmptyMessage(2);
		activity.uploadHandler.sendEmptyMessage(6);
	}

	@Override
	public final void onFailure()
	{
		activity.dismissProgressDialog();
		
		activity.uploadHandler.sendEmptyMessage(2);
		activity.uploadHandler.sendEmptyMessage(5);
	}
}
