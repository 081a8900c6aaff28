/*
 * Runnable posted to the main thread once the socket and both of its streams are open; it calls
 * onConnected on the operator's listener when one is set.
 */
package com.landicorp.mpos.network;

/**
 *  内部实现-子socket连接管理
 * */
final class ConnectedNotifier implements Runnable {
    final AbstractSocketOperator.SocketHandler socketHandler;

    ConnectedNotifier(AbstractSocketOperator.SocketHandler instancia)
    {
        this.socketHandler = instancia;
    }

    @Override
    public final void run()
    {
        if (socketHandler.operator.mListener != null)
        {
        	socketHandler.operator.mListener.onConnected();
        }
    }
}
