package jp.obdanor.simeji.logsession;

import java.io.File;

/**
 * One kind of usage log: it collects records in memory, hands them out as text for LogManager to
 * store in its file, and names the upload URL and the preference keys that pace the upload.
 */
public interface ILog {
	/** The collected records as text, or null when there are none. */
	String getData();

	<D> void updateData(D data);

	File getLogFile();

	boolean isLogFileExists();

	void clear();

	String getLastUploadDayKey();

	String getNetworkErrorTimeKey();

	String getUploadUrl();

	boolean isLogOn();
}
