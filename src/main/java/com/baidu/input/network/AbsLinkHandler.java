/*
 * Runs one network request on a background thread and reports back through listeners. connect
 * starts a thread whose run either sends strUrl over HTTP or exchanges one datagram over UDP when
 * isUdp is set. Subclasses supply the request body through getOutput and the datagram through the
 * UDP hooks. An HTTP 200 reply is parsed as JSON and passed to mListener, while run tells
 * listener.toUI about netCode. setContext must be called first, or link returns true without
 * sending anything.
 */
package com.baidu.input.network;

import android.content.Context;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsLinkHandler implements Runnable 
{
	/**
	 * Receives toUI(netCode, null) at the end of run whenever the request step left callResult
	 * true.
	 */
	protected INetListener listener;
	private boolean checkHtml=true;
	private boolean lengthOnly=false;
	/**
	 * Selects linkThoughUdp instead of HTTP in run; false unless a subclass sets it after
	 * construction.
	 */
	protected boolean isUdp;
	/**
	 * Makes a POST body go out as multipart with BOUNDARY instead of form-urlencoded.
	 */
	protected boolean isUpload;
	/**
	 * Tag passed to listener.toUI; the value NETCODE_FC_REPORT also makes run end the process.
	 */
	public byte netCode;
	private boolean showDeterminate = false;
	/**
	 * Volatile because cancelRunnable writes it from other threads; run resets it to false on
	 * start, so a cancel set before the thread begins is cleared.
	 */
	private volatile boolean cancel;
	private volatile boolean sLinked = false;
	private HttpURLConnection mConnection;
	/**
	 * Keeps only the first non-null context and ignores later calls; link and handleResult both
	 * depend on it.
	 */
	public static final void setContext(Context context){
		if(context!=null&&sContext==null)sContext=context;
	}
	private static Context sContext=null;
	protected String strUrl;
	protected String filePath;
	public AbsLinkHandler(INetListener listener){
		this.listener=listener;
		isUpload=false;
		isUdp=false;
	}
	protected final static byte NETFILE_CH = 0;
	protected final static byte NETFILE_EN = 1;
	protected final static byte NETFILE_MAN = 2;
	protected final static byte NETFILE_SP = 3;
	
	public static final byte NETCODE_FC_REPORT = 0x41;//反馈报告
	
	public final static byte NET_CK_WORD = 0x03;//检查词组更新
	public final static byte REQ_DN_WORD = 0x04;//下载词组
	public final static byte NET_CK_WARE = 0x05;//检查在线软件更新
	public final static byte NET_DN_WARE = 0x06;//在线软件更新下载
	public final static byte REQ_CK_CELL = 0x07;//检查细胞词库更新
	public final static byte REQ_DN_UPCELL = 0x08;//下载细胞词库更新包
	public final static byte REQ_DN_RECCELL = 0x09;//下载细胞词库恢复包
	public final static byte NET_DL_SKIN = 0x0A;//换肤下载
	public final static byte NET_PASSLOGIN = 0x0B;//在线账号登入
	public final static byte NET_BAIDULOGIN = 0x0D;//帐号登录
	public final static byte NET_CONTROL = 0x0C;//控制
	public final static byte NET_MM_MAPQRY = 0x0E;//图片请求
	public final static byte NET_MM_LOCAL = 0x0F;//检索图片
	public final static byte NET_MM_IMAGE = 0x10;//下载图片
	public final static byte NET_MM_VOICE = 0x11;//下载声音
	public final static byte NET_MM_WRITE = 0x12;//提交笔画
	public final static byte NET_MM_PAINT = 0x13;//请求手写图片
	public final static byte NET_MM_LOCPARAM = 0x14;//定位码请求
	public static final byte TYPE_GET_CODE = 0x1;
	public static final byte REPORT_LENGTH = 0x27;
	public static final byte REFRESH_PROGRESS = 0x28;
	/**
	 * Receive buffer size; a longer reply datagram is truncated to this many bytes.
	 */
	public static final int NET_UDP_MAXLENS = 1024;
	public static final int NET_UDP_TIMEOUT = 5000;//一定要有TIMEOUT!!!
	public final static byte NET_DELCH = 0x15;//删除中文词组
	public final static byte NET_DELEN = 0x16;//删除英文词组
	public final static byte NET_UPCH = 0x19;//上传中文词组
	public final static byte NET_UPEN = 0x1A;//上传英文词组
	public final static byte NET_DNCH = 0x17;//下载中文词组
	public final static byte NET_DNEN = 0x18;//下载英文词组
	public static final byte NET_CK_STORE = 0x21;//检查更新词库
	public static final byte NET_DN_STORE = 0x22;//下载更新词库
	public static final byte REQ_SYNC_CK = 0x1F;//细胞词库上传时，检查服务器是否有该词库
	public static final byte REQ_SYNC_DN = 0x20;//细胞词库上传时，下载词库
	public static final byte NET_DN_IMAGE = 0x23;//下载图片编辑器素材
	public static final byte NET_YUN = 0x24;//短网址
	public static final byte NET_DN_VOICEREC = 0x25;//下载语音识别引擎
	public final static byte REQ_DN_BCD = 0x42;
	public final static byte NET_EXIT_ACCOUNT = 0x2B;//退出在线账户
	public final static byte NET_CHECK_ACCOUNT = 0x2C;//登录后自动请求验证
    public final static byte NET_CHECK_PC_ACCOUNT = 0x2D;//检查PC用户是否存在
    public static final byte NET_REGISTER_ACTIVECODE = 0x29;//注册激活码
    public static final byte NET_REGISTER_USER = 0x2A;//注册用户
    public static final byte NET_DOWNLOAD_IMAGE = 0x2E;//下载图片
    public static final byte NET_IMPORT_PCWORDS = 0x30;//同步PC词库
    public static final byte NET_THEME_SHARE = 0x32;//主题分享

	/**
	 * Boundary named in the upload content type; getOutput must delimit its multipart sections
	 * with the same string.
	 */
	protected final static String BOUNDARY = "6261696475696D65";
	/**
	 * When true, run waits 511 ms before linking and link uses a 10 s connect timeout instead of 5
	 * s.
	 */
	protected boolean needSleep=true;
	/**
	 * Each call starts a new thread running this handler.
	 */
	public final void connect(){
		(new Thread(this)).start();
	}
	public final void run() {
		cancel=false;
		// Starts true, so a request that throws, including a failed retry, still reaches
		// listener.toUI; only a false return from link or linkThoughUdp skips it.
		boolean callResult = true;
		if(!isUdp){
			try {	
				if(needSleep)Thread.sleep(511);
				if(!sLinked){
					sLinked = true;
				}
				callResult=link(strUrl, false);
			}catch(SocketTimeoutException tm) {
				try {
					callResult=link(strUrl, false);
				}catch(Exception e) {				
					e.printStackTrace();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			catch(OutOfMemoryError o) {
				o.printStackTrace();
			}
		}else{
			callResult=linkThoughUdp();
		}
		showDeterminate=false;
		if(callResult&&listener!=null)listener.toUI(netCode, null);
		// A feedback report is the final action: after the listener is notified, the process
		// terminates.
		if(netCode==AbsLinkHandler.NETCODE_FC_REPORT){ 
			System.exit(0);			
		}
	}
	/**
	 * Default hooks: because getUdpData returns null, a UDP handler that does not override it
	 * returns false, sends nothing and notifies no one.
	 */
	protected byte[] getUdpData() { 
		return null;
	}
	protected DatagramPacket getDatagramPacket(byte[] data) { 
		return null;
	}
	protected void analyzeUdpData(byte[] bData) { 
	}

	public static class TrustAllSSLSocketFactory extends SSLSocketFactory
	{
		/**
		 * Set up in the constructor; both createSocket overrides take their sockets from this
		 * context instead of the one built by super.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");
		public TrustAllSSLSocketFactory(KeyStore truststore)
		throws NoSuchAlgorithmException,
		KeyManagementException,
		KeyStoreException,
		UnrecoverableKeyException
		{
			super(truststore);
			// platform default trust managers validate the server certificate chain
			sslContext.init(null, null, null);
		}
		public Socket createSocket(Socket socket,
				String host, 
				int port, 
				boolean autoClose)
		throws IOException
		{
			return sslContext.getSocketFactory().createSocket(socket,host, port, autoClose);
		}
		public Socket createSocket()
		throws IOException
		{
			return sslContext.getSocketFactory().createSocket();
		}
	} 

	/**
	 * Builds the factory over an empty default-type keystore; any exception is printed and null is
	 * returned, so callers must handle null.
	 */
	public static SSLSocketFactory getSSLSocketFactory(){
		SSLSocketFactory socketFactory = null;
		KeyStore trustStore;
		try{
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null,null);
			socketFactory = new TrustAllSSLSocketFactory(trustStore);
			socketFactory.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		}catch (Exception e){
			e.printStackTrace();
		}
		return socketFactory;
	}
	/**
	 * Sends GET when getOutput gives null, otherwise POST with that body. Returns true on HTTP 200
	 * after handleResult and false on another status or on cancel. With testOnline it skips the
	 * body and returns false once the request completes.
	 */
	private final boolean link(String strUrl, boolean testOnline) throws Exception
	{
		if(sContext==null)return true;
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		try{
		byte[] output = null;
		final StringBuilder url = new StringBuilder(strUrl);
		HttpUriRequest request;
		int timeout = 5000;
		if(needSleep)timeout=10000;
		if(!testOnline)output = getOutput();		
		if(output == null){
			request = new HttpGet(url.toString());
		}else{	
			request = new HttpPost(url.toString());
			final ByteArrayEntity byteEntity = new ByteArrayEntity(output);
			if(isUpload)		
				byteEntity.setContentType("multipart/form-data; boundary="+BOUNDARY);
			else
				byteEntity.setContentType("application/x-www-form-urlencoded");
			((HttpPost) request).setEntity(byteEntity);			
		}
		// Only the connect timeout is set; this method puts no limit on reading the response.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);//超时设置,单位毫秒		
		final HttpResponse response = httpClient.execute(request);
		if(testOnline){
			return false;
		}else if(cancel)
			return false;
		else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			// A body that is not a JSON object throws JSONException up to run, where callResult
			// stays true.
			handleResult(EntityUtils.toString(response.getEntity()));
			return true;
		}else return false;
		}finally{
			// Releases the client's connections on every path, including exceptions and early
			// returns.
			httpClient.getConnectionManager().shutdown();
		}
	}
	/**
	 * Success needs error equal to 0 and a dwz string. For example, {"error":0,"dwz":"abc"} gives
	 * result(0,"abc"), while {"error":0} or a missing error key (code stays -1) gives ERROR with
	 * the localized server-error text. Nothing is reported once cancelled.
	 */
	private final void handleResult(String result) throws JSONException {
		final JSONObject json = new JSONObject(result);
		int resultCode = -1;
		String dwz = null;
		if(json.has("error"))
			resultCode = json.getInt("error");
		if(json.has("dwz"))
			dwz = json.getString("dwz");
		if (!cancel)
		{
			if (resultCode == 0 && dwz != null)//成功
				mListener.result(resultCode,dwz);
			else {//失败
				String errorMsg=sContext.getString(R.string.multi_media_server_error);
				mListener.result(NetResultListener.ERROR,errorMsg);				
			}
		}    
	}
	/**
	 * Returns false after a reply is received and analyzed, or when there is nothing to send.
	 * Returns true on a null packet or any failure, which makes run notify the listener.
	 */
	private final boolean linkThoughUdp(){
		byte[] bData = getUdpData();
		if(bData == null) return false;
		DatagramSocket socket = null;
		try{
			DatagramPacket packet = getDatagramPacket(bData);
			if(packet == null)return true;		
			socket = new DatagramSocket();
			// Without a reply, receive throws after 5 s, which is handled as a failure.
			socket.setSoTimeout(NET_UDP_TIMEOUT);
			socket.send(packet);			
			// A fresh zero-filled buffer, so bytes past a short reply read as zero; analyzeUdpData
			// gets the whole buffer, not the received length.
			bData = new byte[AbsLinkHandler.NET_UDP_MAXLENS];
			packet = new	DatagramPacket(bData, bData.length);
			socket.receive(packet);
			analyzeUdpData(bData);
		}catch(Exception e){
			e.printStackTrace();
			return true;
		} catch(OutOfMemoryError o) {
			o.printStackTrace();
			return true;
		} finally {
			if(socket!=null)socket.close();
		}
		return false;
	}	
	/**
	 * Request body for link; returning null selects GET.
	 */
	protected abstract byte[] getOutput();//get网络请求字符串
	/**
	 * Checked only after the HTTP response arrives and before results are delivered; it does not
	 * abort a request in flight.
	 */
	public final void cancelRunnable(boolean newCancel) {
		cancel=newCancel;
	}
	protected abstract String linkUrl();//组装网络请求url
	public final void showDeterminate(boolean showD) {
		showDeterminate=showD;
	}
	public final void checkHtml(boolean check) {
		checkHtml=check;
	}
	public final void checkLength(boolean check) {
		lengthOnly=check;
	}
	public void stopConnection() {
		if(mConnection!=null)mConnection.disconnect();
	}
	protected NetResultListener mListener;
}
