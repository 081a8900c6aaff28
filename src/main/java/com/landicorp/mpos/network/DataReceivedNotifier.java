/*
 * Runnable posted to the main thread after a whole frame is read; it hands the array, the two-byte
 * length prefix followed by the body, to onDataReceived if a listener is set.
 */
package com.landicorp.mpos.network;

/**
 *  内部实现-socket通讯
 * */
final class DataReceivedNotifier implements Runnable {
    final AbstractSocketOperator.SocketHandler socketHandler;
    private final byte[] data;

    DataReceivedNotifier(AbstractSocketOperator.SocketHandler instancia, byte[] bytesRecebi)
    {
        this.socketHandler = instancia;
        this.data = bytesRecebi;
    }

    @Override
    public final void run()
    {
        if (socketHandler.operator.mListener != null)
        {
        	socketHandler.operator.mListener.onDataReceived(this.data);
        }
    }
}
