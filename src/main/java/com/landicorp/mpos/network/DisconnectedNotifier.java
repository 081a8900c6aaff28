package com.landicorp.mpos.network;

/**
 *  内部实现-子socket连接管理
 * */
final class DisconnectedNotifier implements Runnable {
    final AbstractSocketOperator.SocketHandler socketHandler;

    DisconnectedNotifier(AbstractSocketOperator.SocketHandler instancia)
    {
        this.socketHandler = instancia;
    }

    /**
     * Runs on the main thread after a disconnect. onDisconnected is called only if a listener is
     * set, and the listener is dropped after it.
     */
    @Override
    public final void run()
    {
        if (socketHandler.operator.mListener != null)
        {
        	socketHandler.operator.mListener.onDisconnected();
        	socketHandler.operator.mListener = null;
        }
    }
}
