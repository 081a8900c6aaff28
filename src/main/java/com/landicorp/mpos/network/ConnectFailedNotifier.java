/*
 * Runnable posted to the main thread when connecting throws an IOException; it reports
 * CONNECTED_FIAILED, the same value as the non-IO case, to the listener if one is set.
 */
package com.landicorp.mpos.network;

/**
 * 内部实现-子socket连接管理
 * */
final class ConnectFailedNotifier implements Runnable
{
    final AbstractSocketOperator.SocketHandler socketHandler;

    ConnectFailedNotifier(AbstractSocketOperator.SocketHandler instancia)
    {
        this.socketHandler = instancia;
    }

    @Override
    public final void run()
    {
        if (socketHandler.operator.mListener != null)
        {
        	socketHandler.operator.mListener.onError(ISocketOperatorListener.SocketOperatorError.CONNECTED_FIAILED);
        }
    }
}
