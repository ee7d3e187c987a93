package jp.obdanor.simeji.logsession;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.obdanor.simeji.network.SimejiNetClient;

/**
 * Stores each log's records in its file, one text block a line, and uploads the file at most once
 * a day, waiting an hour after a failed upload.
 */
public class LogManager {

	private static final long RETRY_AFTER_ERROR = 60 * 60 * 1000L;
	private static final LogManager INSTANCE = new LogManager();

	private LogManager() {
	}

	public static LogManager getInstance() {
		return INSTANCE;
	}

	/** Appends the log's records to its file and empties the log. */
	public synchronized void save(Context context, ILog log) {
		if (log == null || !log.isLogOn()) {
			return;
		}
		String data = log.getData();
		File file = log.getLogFile();
		if (data == null || file == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
			out.write((data + "\n").getBytes("UTF-8"));
			log.clear();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public boolean canUpload(Context context, ILog log) {
		if (context == null || log == null || !log.isLogOn() || !log.isLogFileExists()) {
			return false;
		}
		if (today().equals(SimejiPreference.getPreference(context, log.getLastUploadDayKey()))) {
			return false;
		}
		long lastError = SimejiPreference.getLong(context, log.getNetworkErrorTimeKey(), 0L);
		return System.currentTimeMillis() - lastError >= RETRY_AFTER_ERROR;
	}

	/**
	 * Sends the file base64-encoded; runs on the calling thread. Without force it sends only what
	 * canUpload allows. The file is deleted once the server answers.
	 */
	public synchronized void upload(Context context, ILog log, boolean force) {
		if (!force && !canUpload(context, log)) {
			return;
		}
		File file = log.getLogFile();
		if (file == null || !file.exists()) {
			return;
		}
		String content = read(file);
		if (TextUtils.isEmpty(content)) {
			file.delete();
			return;
		}
		String encoded = Base64.encodeToString(content.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP);
		String result = SimejiNetClient.getInstance().postString(log.getUploadUrl(), encoded);
		if (TextUtils.isEmpty(result)) {
			SimejiPreference.saveLong(context, log.getNetworkErrorTimeKey(), System.currentTimeMillis());
		} else {
			file.delete();
			SimejiPreference.save(context, log.getLastUploadDayKey(), today());
		}
	}

	/** Deletes every stored log file, as when the user turns logging off. */
	public synchronized void clearLog(Context context) {
		File[] files = context == null ? null : new File(context.getFilesDir(), "/dat").listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith("simeji.dat")) {
					file.delete();
				}
			}
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	private static String read(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
				off += n;
			}
			return new String(bytes, 0, off, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
