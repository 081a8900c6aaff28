/*
 * Base class for asynchronous server requests. execute builds the parameter map through the
 * subclass and checks it and the network on the calling thread, then a RequestThread runs the HTTP
 * call and reports through a Handler. Results arrive as msg.what codes: 7 for a parameter error, 2
 * with an empty bundle when offline, 6 when cancelled, 1 when the subclass parse sets json_return
 * to 1, 5 when it does not, and otherwise the HTTP client's own response code. The handler and the
 * cancelled flag are shared between execute and the thread, and each thread copies the handler
 * when it is created.
 */
package net.cyrabex.king.android.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.Semaphore;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

/**
 * 所有网络请求的父类
 * 
 */
public abstract class AsyncServerRequest {
    
    /**
     * A single fair permit shared by every request instance, so deliveries through
     * sendMessageSafely are serialized across all requests and threads.
     */
    private static final Semaphore sendSemaphore = new Semaphore(1, true);
    
    /** 消息处理器 **/
    private Handler handler = null;
    
    /** 取消请求标识 **/
    private boolean cancelled = false;
    
    /** 请求线程 **/
    private RequestThread requestThread = null;
    
    /**
     * 发送消息
     * 
     * @param handler
     *            消息处理器
     * @param msg
     *            消息体
     */
    private void sendMessageSafely(Handler handler, Message msg) {
        try {
            sendSemaphore.acquire();

            // The cancelled flag is checked again at delivery time, so a message is rewritten to
            // code 6 if the flag has been set by then.
            if (cancelled) {
                msg.what = 6;
            }

            handler.sendMessage(msg);

        } catch (Exception e) {
            // 忽略发送异常

        } finally {
            // The permit is released in finally so that one failed delivery cannot block later
            // ones.
            sendSemaphore.release();
        }
    }
    
    /**
     * 解析响应内容,正常返回时的解析
     * 
     * @param content
     *            响应内容
     * @return 解析后的结果
     */
	protected abstract Bundle parseResponse(String content);
	
	/**
     * 根据请求参数
     * 
     * @param params
     *            请求参数
     * @return 请求参数映射,不能为空
     */
	protected abstract Map<String, Object> buildParams(Bundle params);
	
	/**
	 * 请求任务，返回信息由handler处理
	 * 
	 * @param params
	 * @param handler
	 */
    public final void execute(Bundle params, Handler handler) {
        // Each call overwrites these fields, but a thread that has already started keeps its own
        // copy of the handler.
        this.handler = handler;
        this.cancelled = false;

        // buildParams must return a map with an Integer under response, plus request_url and
        // http_method for the thread.
        Map<String, Object> requestParams = buildParams(params);

        // A response of 7 from buildParams marks invalid parameters; that code goes straight to
        // the handler and no thread is started.
        if (7 == (Integer) requestParams.get("response")) {
            Logger.logWarn("提交的参数有错误");
            Message msg = handler.obtainMessage();
            msg.what = (Integer) requestParams.get("response");
            handler.sendMessage(msg);

        } else {
            // Offline requests get code 2 with an empty bundle, so handlers can read the data
            // without a null check.
            if (!CommonUtils.isNetworkAvailable(BaseApplication.instance)) {
                Logger.logWarn("连不上网");
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.setData(new Bundle());
                handler.sendMessage(msg);

            } else {
                requestThread = new RequestThread(requestParams);
                requestThread.start();
            }
        }
    }
	
	// 内部线程类,用于Http请求的交互
    private final class RequestThread extends Thread {
        /** 请求参数 **/
        private Map params = null;

        /** HTTP请求客户端 **/
        private HttpRequestClient httpClient = null;

        /** 完成标识,请求处理完毕后置为true */
        private boolean finished = false;

        /** 创建线程时的消息处理器 **/
        private final Handler handler = AsyncServerRequest.this.handler;

        /**
         * 构造函数
         * 
         * @param params
         *            请求参数
         */
        public RequestThread(Map params) {
            this.params = params;
        }

        /**
         * 线程体
         */
        @Override
        public final void run() {
            // A null map makes the thread exit without sending any message.
            if (null != params) {
                Bundle bundle = null;
                httpClient = new HttpRequestClient();
                String url = String.valueOf(params.get("request_url"));
                String origMethod = String.valueOf(params.get("http_method"));
                // The control keys are read first and then removed, so only real request fields
                // reach the HTTP client.
                params.remove("request_url");
                params.remove("response");
                params.remove("http_method");

                // post and HttpsPost both use postRequest. Any other method string leaves bundle
                // null, and then no message is sent.
                if ("post".equals(origMethod)) {
                    bundle = httpClient.postRequest(url, params);

                } else if ("get".equals(origMethod)) {
                    bundle = httpClient.getRequest(url, params);

                } else if ("HttpsPost".equals(origMethod)) {
                    bundle = httpClient.postRequest(url, params);

                } else if ("FXPOST".equals(origMethod)) {
                    bundle = httpClient.fxPostRequest(url, params);
                }

                Message msg = handler.obtainMessage();
                // A cancelled request reports code 6 without parsing, and this send does not go
                // through the semaphore.
                if (cancelled) {
                    msg.what = 6;
                    handler.sendMessage(msg);

                } else {
                    if (null != bundle) {
                        int tempResponse = bundle.getInt("response");

                        // For response 1 the raw response_data is parsed, and the parsed bundle
                        // replaces the client's. A json_return of 1 gives msg.what 1, and any
                        // other value gives 5.
                        if (1 == tempResponse) {
                            /* 请求成功时进行数据解析,只有成功解析后才认为是成功返回 */
                            bundle = parseResponse(bundle.getString("response_data"));
                            if (1 == bundle.getInt("json_return")) {
                            	msg.what = 1;

                            } else {
                            	msg.what = 5;
                            }

                            msg.setData(bundle);
                            sendMessageSafely(handler, msg);

                        } else {/* 回传错误描述信息 */
                            // Other codes pass through unchanged with the client's bundle; a
                            // client response of 4 reaches the handler as msg.what 4.
                            msg.what = tempResponse;
                            msg.setData(bundle);
                            sendMessageSafely(handler, msg);
                        }
                    }
                }

                // finished is set for every non-null map, whether or not a message was sent.
                finished = true;
            }
        }
    }
}
