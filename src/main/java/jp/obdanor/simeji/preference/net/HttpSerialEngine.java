/*
 * Runs HTTP tasks one at a time on its own looper thread: performHttpTask posts a message, and the
 * handler made in onLooperPrepared either drives an HttpURLConnection through connect, optional
 * POST upload, response code and chunked download, or delegates a post to a shared client. Each
 * stage is reported to one EngineListener, and a stopped task or engine cuts the flow short at the
 * next check. mIsRunning and mConnection are shared between the caller's thread, which starts and
 * stops the engine, and the worker thread.
 */
package jp.obdanor.simeji.preference.net;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talrabex.android.input.simeji.util.Logging;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import jp.obdanor.simeji.network.SimejiNetClient;

public class HttpSerialEngine extends HandlerThread {
	/**
	 * Return codes of excuteHttpTask: ERROR for a thrown exception or a failed upload or download,
	 * SUCCESS for everything else, including stops and non-OK responses.
	 */
	public static final int EXCUTE_TASK_SUCCESS = 1;
	public static final int EXCUTE_TASK_ERROR = 2;

	private static final String LOG_TAG = HttpSerialEngine.class.getSimpleName();

	/**
	 * Message codes matched in handleMessage; callers pass them as the msg argument of
	 * performHttpTask.
	 */
	private static final int MSG_EXCUTE_HTTP_TASK = 1;

	private static final int MSG_EXCUTE_HTTP_POST = 2;

	/**
	 * Set before the thread starts and cleared by stopEngine; the worker reads it between stages
	 * to abandon a task, hence volatile.
	 */
	private volatile boolean mIsRunning = false;

	/**
	 * Connection of the task in progress, written on the worker thread and disconnected from the
	 * caller's thread by stopEngine.
	 */
	private HttpURLConnection mConnection;

	private volatile Handler mMyHandler;

	/**
	 * Released once the handler exists, letting startEngine block until tasks can be queued.
	 */
	private final CountDownLatch mHandlerReady = new CountDownLatch(1);

	private final Object mLock = new Object();

	private EngineListener mListener;

	interface EngineListener {

		public void onTaskStart(HttpSerialEngine engine, HttpTask task);

		public void onConnectStart(HttpSerialEngine engine, HttpTask task);

		public void onUploadData(HttpSerialEngine engine, HttpTask task, int uploadSize, int totleSize);

		public void onUploadComplete(HttpSerialEngine engine, HttpTask task, boolean successed);

		public void onConnectResponce(HttpSerialEngine engine, HttpTask task, int resultCode);

		public void onError(HttpSerialEngine engine, HttpTask task, HttpNet.NetError error);

		public void onDownloadStart(HttpSerialEngine engine, HttpTask task);

		public void onDownloadData(HttpSerialEngine engine, HttpTask task, byte[] buffer, int bufferSize);

		public void onDownloadComplete(HttpSerialEngine engine, HttpTask task, boolean successed);

		public void onStateChanged(HttpSerialEngine engine, HttpTask task, HttpNet.NetState netState);

	}

	public HttpSerialEngine() {
		super("HttpSerialEngine");
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onLooperPrepared() {
		// Bound to this thread's looper, so each task runs on the worker thread in the order its
		// message arrived.
		mMyHandler = new Handler(getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_EXCUTE_HTTP_TASK:
						HttpTask task = (HttpTask) msg.obj;
						if (excuteHttpTask(task) == EXCUTE_TASK_SUCCESS) {
							// 执行成功
						} else {
							// 执行失败
						}
						break;
					default:
						break;
					case MSG_EXCUTE_HTTP_POST:
						HttpTask t = (HttpTask) msg.obj;
						doHttpPost(t);
						break;
				}
			}
		};
		// Counted down only after mMyHandler is assigned, so a caller leaving startEngine sees a
		// non-null handler.
		mHandlerReady.countDown();
	}

	public void startEngine() {
		synchronized (mLock) {
			// A thread that has already finished is also not alive, so start() throws here; the
			// running flag is reset before the exception is rethrown. Otherwise this returns once
			// the handler is ready, so a task sent right after is queued.
			if (!isAlive()) {
				mIsRunning = true;
				try {
					start();
					mHandlerReady.await();
				} catch (IllegalThreadStateException ie) {
					mIsRunning = false;
					throw ie;
				} catch (InterruptedException e) {
					// The interrupt flag is restored and the method returns without waiting, so
					// performHttpTask may still find no handler.
					Thread.currentThread().interrupt();
				}
			} else {
				// A repeated start only logs; the exception object supplies a stack trace for the
				// log and is not thrown.
				if (!mIsRunning) {
					Logging.E(LOG_TAG, "Engine is stopped!", new IllegalThreadStateException("Engine is stopped!"));
				} else {
					Logging.E(LOG_TAG, "Engine is working!", new IllegalThreadStateException("Engine is working!"));
				}
			}
		}
	}

	public void stopEngine() {
		synchronized (mLock) {
			mIsRunning = false;
			if (mMyHandler != null) {
				// Only queued task messages are removed; a task already running sees mIsRunning
				// false at its next check, and disconnecting the shared connection can end a
				// blocked connect or read.
				mMyHandler.removeMessages(MSG_EXCUTE_HTTP_TASK);
			}
			if (mConnection != null) {
				mConnection.disconnect();
			}
			quit();
		}
	}

	public void setEngineListener(EngineListener listener) {
		mListener = listener;
	}

	private void addHeaders(HttpTask task) {
		// Runs after openConnection and before connect; a task with no headers returns its shared
		// empty map, so nothing is added.
		for (Map.Entry<String, String> entry : task.getHeaders().entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			mConnection.addRequestProperty(key, value);
		}
	}

	/**
	 * 执行一个HTTPTask任务
	 * 
	 * @param task
	 *            任务内容
	 * @return 返回HTTP请求结果
	 */
	final int excuteHttpTask(HttpTask task) {
		try {
			// A malformed URL throws here, before onTaskStart, so onSetup never runs for it.
			URL url = new URL(task.getUrl());
			if (mListener != null) {
				mListener.onTaskStart(this, task);
			}
			mConnection = (HttpURLConnection) url.openConnection();
			mConnection.setConnectTimeout(task.getConnectionTimeOut());
			mConnection.setReadTimeout(task.getReadTimeOut());
			// If the engine or task has stopped by now, no connection is made and the checks below
			// return SUCCESS without a request.
			if (mIsRunning && !task.isStop()) {
				// Handing the connection to the task lets HttpTask.stop disconnect it from another
				// thread.
				task.setConnection(mConnection);

				if (task.getMethod() == HttpNet.HttpMethod.METHOD_POST) {
					byte[] content = task.getContent();
					mConnection.setDoOutput(true);
					mConnection.setDoInput(true);
					mConnection.setUseCaches(false);
					mConnection.setRequestMethod("POST");
					// The length header is taken from getContent, so a POST task needs content
					// before it runs; uploadData writes the body after connect.
					mConnection.setRequestProperty("Content-length", String.valueOf(content.length));// 设置请求的主体长度
				}
				addHeaders(task);
				if (mListener != null) {
					mListener.onConnectStart(this, task);
				}
				mConnection.connect();
			}
			if (mIsRunning && !task.isStop() && task.getMethod() == HttpNet.HttpMethod.METHOD_POST) {
				boolean successed = uploadData(task);
				if (!successed) {
					if (mListener != null) {
						mListener.onUploadComplete(this, task, false);
					}
					return EXCUTE_TASK_ERROR;
				} else {
					if (mListener != null) {
						mListener.onUploadComplete(this, task, true);
					}
				}
			}

			// A stop counts as SUCCESS; the second check after getResponseCode catches a stop made
			// while waiting for the response.
			if (!mIsRunning || task.isStop()) {
				return EXCUTE_TASK_SUCCESS;
			}
			int results = mConnection.getResponseCode();

			if (!mIsRunning || task.isStop()) {
				return EXCUTE_TASK_SUCCESS;
			} else {
				if (mListener != null) {
					mListener.onConnectResponce(this, task, results);
				}
				// Only 200 and 206 read the body. 404, 500 and 503 report ERROR_UNKNOWN yet return
				// SUCCESS; other codes, e.g. 302, return SUCCESS with no further callback.
				switch (results) {
					case HttpURLConnection.HTTP_NOT_FOUND:

						if (mListener != null) {
							mListener.onError(this, task, HttpNet.NetError.ERROR_UNKNOWN);
						}
						return EXCUTE_TASK_SUCCESS;
					case HttpURLConnection.HTTP_OK:
					case HttpURLConnection.HTTP_PARTIAL:
						if (mListener != null) {
							mListener.onDownloadStart(this, task);
						}
						boolean successed = downloadData(task);
						if (successed) {
							if (mListener != null) {
								mListener.onDownloadComplete(this, task, true);
							}
						} else {
							if (mListener != null) {
								mListener.onDownloadComplete(this, task, false);
							}
							return EXCUTE_TASK_ERROR;
						}

						return EXCUTE_TASK_SUCCESS;
					case HttpURLConnection.HTTP_UNAVAILABLE:
					case HttpURLConnection.HTTP_INTERNAL_ERROR:
						if (mListener != null) {
							mListener.onError(this, task, HttpNet.NetError.ERROR_UNKNOWN);
						}
						return EXCUTE_TASK_SUCCESS;
					default:
						return EXCUTE_TASK_SUCCESS;
				}
			}
		} catch (MalformedURLException me) {
			Logging.E(LOG_TAG, "excuteHttpTask MalformedURLException", me);
			if (mListener != null) {
				mListener.onError(this, task, HttpNet.NetError.ERROR_MALFORMEDURL);
			}

			return EXCUTE_TASK_ERROR;
		} catch (SocketTimeoutException se) {
			Logging.E(LOG_TAG, "excuteHttpTask SocketTimeoutException", se);
			if (mListener != null) {
				mListener.onError(this, task, HttpNet.NetError.ERROR_CONNECT_TIMEOUT);
			}

			return EXCUTE_TASK_ERROR;
		} catch (IOException e) {
			Logging.E(LOG_TAG, "excuteHttpTask IOException", e);
			if (mListener != null) {
				mListener.onError(this, task, HttpNet.NetError.ERROR_IO);
			}

			return EXCUTE_TASK_ERROR;
		} catch (Exception e) {
			Logging.E(LOG_TAG, "excuteHttpTask Exception", e);
			if (mListener != null) {
				mListener.onError(this, task, HttpNet.NetError.ERROR_UNKNOWN);
			}

			return EXCUTE_TASK_ERROR;
		} finally {
			// Runs on every path, stops included, disconnecting and reporting STATE_DISCONNECT
			// once a connection exists.
			if (mConnection != null) {
				mConnection.disconnect();
				if (mListener != null) {
					mListener.onStateChanged(this, task, HttpNet.NetState.STATE_DISCONNECT);
				}
			}
		}
	}

	/**
	 * Writes the whole body in one call and reports one progress event with uploaded equal to
	 * total, e.g. 512 of 512 bytes; an IOException reports ERROR_UPLOAD and returns false, after
	 * which excuteHttpTask sends onUploadComplete(false) and returns ERROR.
	 */
	private boolean uploadData(HttpTask task) {
		boolean successed = true;
		DataOutputStream dos = null;
		try {
			byte[] content = task.getContent();
			int totalLen = content.length;
			dos = new DataOutputStream(mConnection.getOutputStream());
			dos.write(content);
			dos.flush();
			if (mIsRunning && !task.isStop()) {
				// 上传成功
				if (mListener != null) {
					mListener.onUploadData(this, task, totalLen, totalLen);
				}
			}
		} catch (IOException ioe) {
			Logging.E(LOG_TAG, "upload IOException", ioe);
			if (mListener != null) {
				mListener.onError(this, task, HttpNet.NetError.ERROR_UPLOAD);
			}
			successed = false;
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException be) {
					Logging.E(LOG_TAG, "upload IOException", be);
				}
			}
		}
		return successed;
	}

	/**
	 * Streams the body in 4096-byte reads, passing each chunk and its byte count to
	 * onDownloadData; the one buffer is reused, so the listener must copy the bytes before
	 * returning, as HttpNet does. A 10000-byte body arrives as at least three chunks. A stop ends
	 * the loop early and still returns true.
	 */
	private boolean downloadData(HttpTask task) {
		boolean successed = true;
		InputStream is = null;
		try {
			is = mConnection.getInputStream();
			if (is != null && mIsRunning && !task.isStop()) {
				byte[] buffer = new byte[1024 * 4];
				while (true) {
					int bufferSize = is.read(buffer);
					if ((bufferSize == -1) || !mIsRunning || task.isStop()) {
						break;
					}

					if (mListener != null) {
						mListener.onDownloadData(this, task, buffer, bufferSize);
					}
				}
			}
		} catch (IOException e) {
			Logging.E(LOG_TAG, "download IOException", e);
			if (mListener != null) {
				mListener.onError(this, task, HttpNet.NetError.ERROR_DOWNLOAD);
			}
			successed = false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logging.E(LOG_TAG, "download close IOException", e);
				}
			}
		}
		return successed;
	}

	/**
	 * 执行一个Task任务
	 */
	public void performHttpTask(HttpTask task, int msg) {
		// Before startEngine has prepared the handler, the task fails at once through its listener
		// instead of being queued.
		if (mMyHandler != null) {
			Message message = mMyHandler.obtainMessage(msg, task);
			mMyHandler.sendMessage(message);
		} else {
			if (task.getListener() != null) {
				task.getListener().onRequestFail();
			}
		}
	}

	/**
	 * Bypasses the connection flow: the task's URL and name/value entity go to the shared client,
	 * the engine listener sees only onTaskStart, the response string goes to onResult, and any
	 * exception becomes onRequestFail. No stop checks apply here.
	 */
	final void doHttpPost(HttpTask task) {
        if (mListener != null) {
            mListener.onTaskStart(this, task);
        }
        try {
            String res = SimejiNetClient.getInstance().doHttpPost(task.getUrl(), task.getEntity());
            if (task.getListener() != null) {
                task.getListener().onResult(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (task.getListener() != null) {
                task.getListener().onRequestFail();
            }
        }
	}
}
