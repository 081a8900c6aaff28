/*
 * Runnable posted to the main thread when a write or flush throws an IOException; it reports
 * SEND_FAILED to the operator's listener and does nothing when none is set.
 */
package com.landicorp.mpos.network;

/**
 * 内部实现-socket通讯
 * */
final class SendFailedNotifier implements Runnable {
    final AbstractSocketOperator.SocketHandler socketHandler;

    SendFailedNotifier(AbstractSocketOperator.SocketHandler instancia)
    {
        this.socketHandler = instancia;
    }

    @Override
    public final void run()
    {
        if (socketHandler.operator.mListener != null)
        {
        	socketHandler.operator.mListener.onError(ISocketOperatorListener.SocketOperatorError.SEND_FAILED);
        }
    }
}
