/*
 * Sorts the device display into one of five resolution buckets and maps a bucket to fixed pixel
 * sizes for portrait and landscape. getScreenType is what the skin providers send to the server.
 * The four size lookups take its result and return 0 for SCREEN_ALL or any unknown value.
 */
package jp.obdanor.simeji.skin.data;

import android.content.Context;
import android.util.DisplayMetrics;

public class SkinScreenTypeHelper {
	/**
	 * Means "no screen filter". getScreenType never returns it.
	 */
	public static final int SCREEN_ALL = 0;
	public static final int SCREEN_FWVGA = 1;	//480x854	纵屏	横屏
    public static final int SCREEN_QHD = 2;	//540x960								960*540
    public static final int SCREEN_HD = 3;	// 720x1280								1280*720
    public static final int SCREEN_XWGA = 4; //800x1280							1280*800
    public static final int SCREEN_FHD = 5;	//1080*1920						    1920*1080
	
	public static int getScreenType(Context context){
		int screenType;
        DisplayMetrics dd = context.getResources().getDisplayMetrics();
        
        // Using the longer side and the shorter side makes the result the same in either
        // orientation. For example, 1080x1920 gives w=1920, which is above 1280, so the bucket is
        // SCREEN_FHD. 800x1280 gives w=1280 and h=800, so it is SCREEN_XWGA.
        int w = Math.max(dd.widthPixels, dd.heightPixels);
        int h = Math.min(dd.widthPixels, dd.heightPixels);

        // Only the long side picks the bucket, except up to 1280. There, a short side up to 720
        // gives SCREEN_HD and a wider one gives SCREEN_XWGA. A long side above 1280 always
        // gives SCREEN_FHD.
        if (w <= 854) {
        	screenType = SCREEN_FWVGA;
        } else if (w <= 960) {
        	screenType = SCREEN_QHD;
        } else if (w <= 1280) {
            if (h <= 720) {
            	screenType = SCREEN_HD;
            } else {
            	screenType = SCREEN_XWGA;
            }
        } else {
        	screenType = SCREEN_FHD;
        }
        
        return screenType;
	}
	
	/**
	 * Gives the portrait width for each bucket, and 0 for anything else.
	 */
	public static int getStandarWidthPortrait(int screenType){
		int w;
		switch(screenType){
		case SCREEN_FWVGA:
			w = 480;
			break;
		case SCREEN_QHD:
			w = 540;
			break;
		case SCREEN_HD:
			w = 720;
			break;
		case SCREEN_XWGA:
			w = 800;
			break;
		case SCREEN_FHD:
			w = 1080;
			break;
		default:
			w = 0;
		}
		return w;
	}
	
	/**
	 * Gives the portrait height for each bucket. SCREEN_HD and SCREEN_XWGA share 440.
	 */
	public static int getStandarHeightPortrait(int screenType){
		int h;
		switch(screenType){
		case SCREEN_FWVGA:
			h = 328;
			break;
		case SCREEN_QHD:
			h = 330;
			break;
		case SCREEN_HD:
			h = 440;
			break;
		case SCREEN_XWGA:
			h = 440;
			break;
		case SCREEN_FHD:
			h = 660;
			break;
		default:
			h = 0;
		}
		return h;
	}
	
	/**
	 * Gives the landscape width for each bucket. SCREEN_HD and SCREEN_XWGA share 1280.
	 */
	public static int getStandarWidthLandscape(int screenType){
		int w;
		switch(screenType){
		case SCREEN_FWVGA:
			w = 854;
			break;
		case SCREEN_QHD:
			w = 960;
			break;
		case SCREEN_HD:
			w = 1280;
			break;
		case SCREEN_XWGA:
			w = 1280;
			break;
		case SCREEN_FHD:
			w = 1794;
			break;
		default:
			w = 0;
		}
		return w;
	}
	
	/**
	 * Gives the landscape height for each bucket, and 0 for anything else.
	 */
	public static int getStandarHeightLandscape(int screenType){
		int h;
		switch(screenType){
		case SCREEN_FWVGA:
			h = 220;
			break;
		case SCREEN_QHD:
			h = 228;
			break;
		case SCREEN_HD:
			h = 304;
			break;
		case SCREEN_XWGA:
			h = 300;
			break;
		case SCREEN_FHD:
			h = 456;
			break;
		default:
			h = 0;
		}
		return h;
	}
}
