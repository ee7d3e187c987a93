/*
 * Runnable that streams mState.link into the file at mState.path, reporting progress by changing
 * the shared DownloadState and passing it to the callback. Another thread can cancel by setting
 * status 4, which is checked before the download starts and before each read. Success sets status
 * 2 at 100 percent. A caught failure or a cancel is reported as status 3 after the streams are
 * closed.
 */
package jp.obdanor.simeji.util.download;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.HttpUtil;

public class DownloadTask implements Runnable{

	private DownloadState mState;
	
	private Callback mCallback;
	
	public DownloadTask(DownloadState state, Callback callback) {
		mState = state;
		mCallback = callback;
	}
	
	@Override
	public void run() {
		// status: 1 started, 2 success, 3 failed, 4 cancelled
		if(mState.status == 4) {
			return;
		}
		mState.status = 1;
		mState.percent = 0;
		mCallback.callback(mState);
		InputStream input = null;
		FileOutputStream output = null;
		
		
		try {
			
			// https links are detected by their prefix and passed to HttpUtil as a flag.
			URLConnection connection = HttpUtil.getConnection(new URL(mState.link), mState.link.startsWith("https"));
			connection.connect();
			
			// this will be useful so that you can show a typical 0-100% progress bar
			int fileLength = connection.getContentLength();

			// download the file
			input = connection.getInputStream();
			byte buffer[] = new byte[4 * 1024];
				
			FileUtil.ensureFileExist(mState.path);
			
			output = new FileOutputStream(mState.path);

			int count;
			long total = 0;
			double percent;
			while (true) {
				if(mState.status == 4) {
					break;
				}
				count = input.read(buffer);
				if(count == -1) {
					mState.status = 2;
					mState.percent = 100;
					mCallback.callback(mState);
					break;
				}

				if (fileLength != -1){
					total += count;
					// Progress is bytes read over Content-Length, so 4096 of 8192 gives 50.0; when
					// the length is unknown (-1), -1 is reported throughout.
					percent = total == 0 ? 0 : (total * 100.0 / fileLength);
				} else {
					percent = -1;
				}
				// The callback fires only when the percent value changes, not on every read.
				if(mState.percent != percent) {
					mState.percent = percent;
					mCallback.callback(mState);
				}
				
				output.write(buffer, 0, count);
				
			}
		} catch (IOException e) {
			e.printStackTrace();
			mState.status = 3;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mState.status = 3;
		} finally {
			try {
				if(input != null) { input.close(); }
			} catch (IOException e) {e.printStackTrace(); }

            try {
                if(output != null) { output.close(); }
            } catch (IOException e) {e.printStackTrace(); }
		}
		// Cancels and caught exceptions both end here and receive one final callback with status
		// 3.
		if(mState.status != 2) {
			mState.status = 3;
			mCallback.callback(mState);
		}
	}

	public interface Callback {
		public void callback(DownloadState state);
	}

}
