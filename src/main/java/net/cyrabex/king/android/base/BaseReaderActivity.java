/*
 * Base for card-reader screens. It keeps a reader-active flag that is set on create and resume,
 * and cleared on pause only when BaseApplication.readerType is 2. After the parent onCreate it
 * closes all activities if the application cache is not ready.
 */
package net.cyrabex.king.android.base;

import android.os.Bundle;

import net.cyrabex.king.android.util.Logger;

/**
 * 刷卡器基类.
 * 
 */

public class BaseReaderActivity extends BaseActivity {
	private boolean readerActive = false;
	
    private void activateReader() {
        setReaderActive(true);
    }

    /**
     * Logs each change before storing it; the Boolean argument is unboxed.
     */
    private void setReaderActive(Boolean isActive) {
        if (isActive) {
            Logger.logDebug("isReaderActive: true");
        } else {
            Logger.logDebug("isReaderActive: false");
        }

        readerActive = isActive;
    }
    

    public final boolean isReaderActive() {
        return readerActive;
    }
    
    @Override
    public final String getTagName() {
        return getClass().getName();
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
        activateReader();

        final boolean isCacheReady = BaseApplication.instance.isCacheReady();
        if (!isCacheReady) {
            BaseApplication.instance.finishAllActivities();
        }
            
	}
	
	@Override
	protected void onDestroy() {
		BaseApplication.instance.runningActivities.remove(this);
		super.onDestroy();
		
	}

    @Override
	protected void onPause() {
		super.onPause();
		Logger.logDebug("Reader onPause");
		// For any other reader type the flag stays true while the screen is paused.
		if (BaseApplication.readerType == 2) {
			setReaderActive(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logDebug("Reader onResume");
		activateReader();
	}
	
}
