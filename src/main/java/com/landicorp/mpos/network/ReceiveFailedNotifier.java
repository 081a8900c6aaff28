/*
 * Runnable posted to the main thread when any exception ends a frame read, such as the stream
 * closing early; it reports RECEIIVE_FAILED to the listener if one is set.
 */
package com.landicorp.mpos.network;

/**
 *  内部实现-socket通讯
 * */
final class ReceiveFailedNotifier implements Runnable {
    final AbstractSocketOperator.SocketHandler socketHandler;

    ReceiveFailedNotifier(AbstractSocketOperator.SocketHandler instancia)
    {
        this.socketHandler = instancia;
    }

    @Override
    public final void run()
    {
        if (socketHandler.operator.mListener != null)
        {
        	socketHandler.operator.mListener.onError(ISocketOperatorListener.SocketOperatorError.RECEIIVE_FAILED);
        }
    }
}
