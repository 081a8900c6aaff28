/*
 * Runnable posted to the main thread after a write and flush succeed; it passes the same array
 * that was written to onDataSent when the operator has a listener.
 */
package com.landicorp.mpos.network;

/**
 * 内部实现-socket通讯
 * */
final class DataSentNotifier implements Runnable {
    final AbstractSocketOperator.SocketHandler socketHandler;
    private final byte[] data;

    DataSentNotifier(AbstractSocketOperator.SocketHandler instancia, byte[] dadosRecebi)
    {
        this.socketHandler = instancia;
        this.data = dadosRecebi;
    }

    @Override
    public final void run()
    {
        if (socketHandler.operator.mListener != null)
        {
        	socketHandler.operator.mListener.onDataSent(this.data);
        }
    }
}
