package jp.obdanor.simeji.egg;

public class EggReport {
	private static final String TEST_EGG_SERVER = "http://build-test.example:8999/smallapp/egg/android/report";
	private static final String RELEASE_EGG_SERVER = "http://app-server.example/smallapp/egg/android/report";
	private static final String REQUEST_SERVER = RELEASE_EGG_SERVER;

	public static void sendReport(String text) {
		Thread thread = new Thread(new EggReportRunnable(text));
		thread.start();
	}
}
