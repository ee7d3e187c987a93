package jp.obdanor.simeji.preference.settings;

import android.content.Context;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.Calendar;
import java.util.Random;

/**
 * 用户设置信息上传.
 *
 */
public class SettingsUploadProcessor {
    
	private long time = 7*24*60*60*1000;
    
	private static final String URL = "http://stats.example/numreport/report_info.cgi";
	private static final String TAG = "SettingsUploadProcessor";
	private final String TIME = "upload_setting_time";
	private static SettingsUploadProcessor processor = null;
	  
    public static SettingsUploadProcessor getInstance(){
		if(processor == null){
			processor = new SettingsUploadProcessor();
		}
		
		return processor;
	}
    
    public void upload(Context context){
    	long lastTime = SimejiPreference.getLongInMulti(context, "key_setting_upload_time", 0L);
    	long curTime = System.currentTimeMillis();
    	if(lastTime == 0){
    		//设置首次上传时间
    		SimejiPreference.saveLongInMulti(context, "key_setting_upload_time", curTime);
    	}else{
    		long delt = curTime - lastTime;
    		if(delt > 0 && delt < time){
    			return;
    		}
    		//下次上传时间往后移移
    		SimejiPreference.saveLongInMulti(context, "key_setting_upload_time", curTime);
    		SettingHttpTask.upload(context, URL);
    	}
    }

    public SettingsUploadProcessor(){
    }
    
    /**
	 * 功能说明：跟新处理
	 */
    private long getUploadTime(Context context){
		String upTime = SimejiPreference.getPreference(context, TIME, "");
		long times = 0;
		long curTime = System.currentTimeMillis();
		if(!TextUtils.isEmpty(upTime)){
			times = Long.parseLong(upTime);
			if(times < curTime){
				times = time + curTime - (curTime - times) % time;
				SimejiPreference.save(context, TIME, times + "");
				Logging.D(TAG, "changeUploadTime:" + times);
			}
		}else{
			times = getRandomExecTime();
			SimejiPreference.save(context, TIME, times + "");
			Logging.D(TAG, "new time:" + times);
		}
		
		Logging.D(TAG, "getUploadTime:" + times + ",curTime:" + curTime);
		return times;
	}
    
    private long getRandomExecTime() {
    	Calendar cal = Calendar.getInstance();
    	cal.setFirstDayOfWeek(Calendar.MONDAY);
    	cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    	cal.set(Calendar.HOUR_OF_DAY, 0);
    	cal.set(Calendar.MINUTE, 0);
    	cal.set(Calendar.SECOND, 0);
    	long start = (cal.getTime().getTime()/1000) * 1000;
    	Logging.D(TAG, "start time:" + start);
		Random ran = new Random();
		return start + (long)(ran.nextDouble()*time);
	}
}
