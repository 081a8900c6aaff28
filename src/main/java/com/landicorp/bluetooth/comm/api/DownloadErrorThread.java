/*
 * Runs on its own thread to report a link drop during download through dlCallback_temp with -11,
 * skipped when it is null.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * DL异常回调
 */
final class DownloadErrorThread extends Thread 
{
    final CtrlHandler handler;
    
    DownloadErrorThread(CtrlHandler handler_) {
        this.handler = handler_;
    }

    public final void run() {
   	 	if(handler.owner.manager.dlCallback_temp != null)
   	 	{
   	 		handler. owner.manager.dlCallback_temp.onDownloadError(-11);
   	 	}
    }
 }
