/*
 * Base for a socket client whose blocking I/O runs on its own HandlerThread and whose results
 * reach a listener on the main thread. Subclasses supply the socket through createSocket. The
 * public methods only queue messages for SocketHandler, which opens, writes, reads or closes the
 * socket on its looper and then posts a notifier runnable to mUIHandler. Messages are handled one
 * at a time in the order queued. connect must come first, because send and recv use
 * mSocketHandler, which only connect sets and which a finished disconnect clears.
 */
package com.landicorp.mpos.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public  abstract class AbstractSocketOperator {
	 private static final String DEBUG_TAG = "AbstracSocket";

	    /**
	     * Bound to the main looper, so every listener callback runs on the UI thread.
	     */
	    private Handler mUIHandler;
	    private SocketHandler mSocketHandler;
	    private HandlerThread mSocketHandlerThread;
	    /**
	     * Set by the socket thread once both streams are open and cleared on a failed connect or
	     * on disconnect; connect and disconnect read it to decide whether a close is needed.
	     */
	    private boolean mSocketConnected;

	    /**
	     * Package-visible so the notifier runnables can reach it; DisconnectedNotifier sets it to
	     * null after onDisconnected, so a listener has to be set again after a disconnect.
	     */
	    ISocketOperatorListener mListener;

	    
	    public AbstractSocketOperator()
	    {
	        mSocketConnected = false;
	        mUIHandler = new Handler(Looper.getMainLooper());
	    }

	    public void setSocketOperatorListener(ISocketOperatorListener listener)
	    {
	        mListener = listener;
	    }
	    /**
	     * Runs on the socket thread; an IOException reports CONNECTED_FIAILED through
	     * ConnectFailedNotifier, and any other exception reports the same value through
	     * ConnectErrorNotifier.
	     */
	    public abstract Socket createSocket() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException;
	    /**
	     * Discards any earlier thread, starts a new HandlerThread and SocketHandler, then queues
	     * the connect; the result comes later through the listener, not as a return value.
	     */
	    public synchronized void connect()
	    {
	        if (mSocketConnected)
	        {
	            mSocketHandler.requestDisconnect();
	            mSocketHandlerThread.getLooper().quit();
	            mSocketHandler = null;
	            mSocketHandlerThread = null;
	        }
	        else if (mSocketHandlerThread != null)
	        {
	            // A failed connect leaves its thread running; it is quit before a new one is made.
	            mSocketHandlerThread.quit();
	        }
	        //创建一个handleroperator的子线程.
	        mSocketHandlerThread = new HandlerThread("SocketOperator");
	        // The thread has to be started before getLooper, which waits until the thread's looper
	        // exists.
	        mSocketHandlerThread.start();
	        //创建operatorhandler的拖动子线程的handler
	        mSocketHandler = new SocketHandler(mSocketHandlerThread.getLooper());
	        //启动子线程的handler->执行connect
	        Message message=Message.obtain();
	        message.what=SocketHandler.connectWhat;
	        mSocketHandler.sendMessage(message);
	    }

	    /**
	     * Queues a close only when connected; a call made while a connect is still pending does
	     * nothing.
	     */
	    public synchronized void disconnect()
	    {
	        if (mSocketConnected)
	        {
	            mSocketHandler.requestDisconnect();
	        }
	    }

	    /**
	     * The array is handed over by reference, so changes the caller makes before the write runs
	     * are what gets sent.
	     */
	    public synchronized void send(byte[] dataToSend)
	    {
	    	//创建消息，告訴handlerthread.這里只用到了what和obj
	        Message message = Message.obtain();
	        message.what = SocketHandler.sendWhat;
	        message.obj = dataToSend;
	        //发送到子线程的looper
	        mSocketHandler.sendMessage(message);
	    }

	    /**
	     * Queues a read of exactly one frame. The read blocks the socket thread until the frame
	     * arrives, so any send queued after it waits.
	     */
	    public synchronized void recv()
	    {
	        Message message = Message.obtain();
	        message.what = AbstractSocketOperator.SocketHandler.receiveWhat;
	        mSocketHandler.sendMessage(message);
	    }

	    final class SocketHandler extends Handler
	    {

	        private static final int connectWhat = 1;
	        private static final int sendWhat = 2;
	        private static final int receiveWhat = 3;
	        private static final int disconnectWhat = 4;

	        /**
	         * Kept in a field so the notifier classes can reach the operator's mListener.
	         */
	        final AbstractSocketOperator operator = AbstractSocketOperator.this;

	        private Socket socket;
	        private OutputStream outputStream;
	        private InputStream inputStream;

	        public SocketHandler(Looper looper)
	        {
	            super(looper);
	        }

	        /**
	         * Queued rather than run at once, so the close happens after any send or receive
	         * already queued.
	         */
	        public final void requestDisconnect()
	        {
	            Message msg = Message.obtain();
	            msg.what = disconnectWhat;
	            sendMessage(msg);
	        }

	        @Override
	        public final void handleMessage(Message message)
	        {
	            switch (message.what)
	            {
	                case connectWhat :
	                    // connect to host
	                    try
	                    {
	                        socket = createSocket();
	                        inputStream = socket.getInputStream();
		                    outputStream = socket.getOutputStream();
		                    // Set only after both streams are obtained, so a failure in either one
		                    // leaves it false.
		                    mSocketConnected = true;
	                        mUIHandler.post(new ConnectedNotifier(this));
	                    }
	                    catch (IOException ex)
	                    {
	                        mSocketConnected = false;
	                        mUIHandler.post(new ConnectFailedNotifier(this));
	                    }
	                    catch(Exception e)
	                    {
	                    	mSocketConnected = false;
	                        mUIHandler.post(new ConnectErrorNotifier(this));
	                    }
	                    break;
	                case sendWhat :
	                    {
	                        try
	                        {
	                            byte[] data = (byte[]) message.obj;
	                            this.outputStream.write(data);
	                            this.outputStream.flush();
	                            // onDataSent receives the very array that was written.
	                            mUIHandler.post(new DataSentNotifier(this, data));
	                        }
	                        catch (IOException e)
	                        {
	                            mUIHandler.post(new SendFailedNotifier(this));
	                        }

	                        break;
	                    }
	                case receiveWhat :
	                    {
	                        try
	                        {
	                            // read data: 2-byte big-endian length prefix, then body
	                        	byte dataPrefix[] = new byte[2];
	                            // readFully waits for both bytes and throws EOFException if the
	                            // stream ends first, which the catch below turns into
	                            // RECEIIVE_FAILED.
	                            new DataInputStream(inputStream).readFully(dataPrefix);
	                            // For example, prefix bytes 0x01 and 0x2C give 1*256+44 = 300. The
	                            // & 0xff keeps a byte such as 0x9C, which is -100 when signed, at
	                            // 156, so the length always falls between 0 and 65535.
	                            int dataLen = (dataPrefix[0] & 0xff) * 256 + (dataPrefix[1] & 0xff);
	                            byte dataBody[] = new byte[dataLen];
	                            // A zero length reads nothing more and gives a 2-byte frame
	                            // holding only the prefix.
	                            if (dataLen != 0)
	                            {
	                                // a single read may return only part of the body
	                                int offset = 0;
	                                while (offset < dataLen)
	                                {
	                                    int count = inputStream.read(dataBody, offset, dataLen - offset);
	                                    if (count < 0)
	                                    {
	                                        // A negative count means the stream ended before the whole
	                                        // body came, which reports RECEIIVE_FAILED.
	                                        throw new EOFException();
	                                    }
	                                    offset += count;
	                                }
	                            }
	                            // The listener gets the whole frame with its prefix; a 300-byte
	                            // body gives an array 302 bytes long.
	                            byte[] data = new byte[dataLen + 2];
	                            System.arraycopy(dataPrefix, 0, data, 0, 2);
	                            System.arraycopy(dataBody, 0, data, 2, dataLen);
	                            mUIHandler.post(new DataReceivedNotifier(this, data));
	                        }
	                        catch (Exception ex)
	                        {
	                            mUIHandler.post(new ReceiveFailedNotifier(this));
	                        }

	                        break;
	                    }

	                case disconnectWhat :
	                    try
	                    {
	                        inputStream.close();
	                        outputStream.close();
	                        socket.close();
	                        // Under the operator's lock, as connect, send and recv read these fields;
	                        // a handler that connect has already replaced leaves the new one's alone.
	                        synchronized (operator)
	                        {
	                            // Quitting the looper lets the HandlerThread end when this message
	                            // returns, and any messages still queued are dropped.
	                            getLooper().quit();
	                            if (mSocketHandler == this)
	                            {
	                                mSocketConnected = false;
	                                mSocketHandler = null;
	                                mSocketHandlerThread = null;
	                            }
	                        }
	                        // Posted after the lock is released; the notifier then clears
	                        // mListener.
	                        mUIHandler.post(new DisconnectedNotifier(this));
	                    }
	                    catch (IOException ex)
	                    {
	                        // When a close throws, only the flag is cleared: no callback is
	                        // posted, and the looper and fields stay as they were.
	                        mSocketConnected = false;
	                    }

	                    break;
	                default :
	                    break;
	            }
	        }
	    }
}
