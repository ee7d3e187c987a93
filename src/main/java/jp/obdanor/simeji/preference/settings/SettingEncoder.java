package jp.obdanor.simeji.preference.settings;

public class SettingEncoder {
	
	private static final byte bsEncryptKey[] = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	
	public static String encoder(String text){
		return encoder(text.toCharArray());
	}
	
	public static String encoder(char[] pwd){
		int j, k;
		int n = pwd.length;
		int loopCount = n >> 4 << 4;
		for (j = 0; j < loopCount; j += 16) {
			for (k = 0; k < 16; k++) {
				pwd[j + k] ^= bsEncryptKey[k];
			}
		}
		for (j = loopCount, k = 0; j < n; j++, k++) {
			pwd[j] ^= bsEncryptKey[k];
		}
		return new String(pwd);
	}

}
