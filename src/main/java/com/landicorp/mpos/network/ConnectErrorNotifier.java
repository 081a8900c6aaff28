/*
 * Runnable posted to the main thread when connecting throws an exception other than IOException;
 * it passes CONNECTED_FIAILED to the operator's listener, if one is set.
 */
package com.landicorp.mpos.network;

/**
 * 内部实现-子socket连接管理
 * */
final class ConnectErrorNotifier implements Runnable
{
    final AbstractSocketOperator.SocketHandler socketHandler;

    ConnectErrorNotifier(AbstractSocketOperator.SocketHandler instancia)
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
