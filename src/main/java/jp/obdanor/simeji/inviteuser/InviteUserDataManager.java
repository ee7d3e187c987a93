/*
 * A process-wide singleton that lazily reads the invitation feature switches and costs from
 * SimejiMutiPreference and caches them in fields. In those fields -1 means "not read yet", and
 * after the first read the values are not reloaded, so later preference changes go unseen while
 * the class stays loaded. Each feature check requires both its own switch and the master switch to
 * be on. The rest reads and writes per-user invitation data through SimejiExtPreferences: the list
 * of unlocked flick ids, the invited count, the chance and the code.
 */
package jp.obdanor.simeji.inviteuser;

import android.content.Context;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiExtPreferences;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;

import java.util.ArrayList;
import java.util.List;

public class InviteUserDataManager {
	
	public static final String PREMIUM_SEVEN_DAYS_ID = "1";
	public static final String PREMIUM_FIFTY_DAYS_ID = "2";
	public static final String PREMIUM_0NE_MONTH_ID = "3";
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static InviteUserDataManager instance = new InviteUserDataManager();

	/**
	 * Switch caches: -1 means not loaded, 1 means on, 0 means off; preference booleans default to
	 * true, which gives 1.
	 */
	private int allSwitch = -1;
	private int premiumSwitch = -1; //1 open;0 close
	private int skinSwitch = -1;
	private int flickSwitch = -1;
	
	/**
	 * Cost caches, with -1 meaning not loaded; a stored cost of -1 looks the same as unloaded and
	 * is read again on every call.
	 */
	private int skinCost = -1;
	private int flickCost = - 1;
	private int premiumCost = -1;
	
	private InviteUserDataManager(){
	}
	
	public static InviteUserDataManager getInstance(){
		return instance;
	}
	
	public int getFlickCost(){
		if(flickCost == -1){
			// The default of 1 applies when no cost has been stored.
			flickCost = SimejiMutiPreference.getInt(App.instance, "key_invitation_cost_flick", 1);
		}
		return flickCost;
	}
	
	public int getPremiumCost(){
		if(premiumCost == -1){
			premiumCost = SimejiMutiPreference.getInt(App.instance, "key_invitation_cost_premium", 3);
		}
		return premiumCost;
	}
	
	public int getSkinCost(){
		if(skinCost == -1){
			// The default is 2; InviteSkinGetDialog compares the user's chance against this value.
			skinCost = SimejiMutiPreference.getInt(App.instance, "key_invitation_cost_skin", 2);
		}
		return skinCost;
	}
	
	
	public boolean canShowInvitation(Context context){
		if(allSwitch == -1){
			// The context passed on the first call is the only one used; later calls return the
			// cached answer.
			allSwitch = SimejiMutiPreference.getBoolean(context, "key_invitation_all_switch", true)?1:0;
		}
		if(allSwitch == 1){
			return true;
		}
		return false;
	}
	
	public boolean canShowFlick(Context context){		
		if(flickSwitch == -1){
			flickSwitch = SimejiMutiPreference.getBoolean(context, "key_invitation_flick_switch", true)?1:0;
		}
		
		// The feature switch is tested first, so when it is off the master switch is not loaded at
		// all.
		if(flickSwitch == 1 && canShowInvitation(context)){
			return true;
		}
		return false;
	}
	
	public boolean canShowPremium(Context context){
		if(premiumSwitch == -1){
			premiumSwitch = SimejiMutiPreference.getBoolean(context, "key_invitation_premium_switch", true)?1:0;
		}
		if(premiumSwitch == 1 && canShowInvitation(context)){
			return true;
		}
		return false;
	}
	
	public boolean canShowSkin(Context context){
		if(skinSwitch == -1){
			skinSwitch = SimejiMutiPreference.getBoolean(context, "key_invitation_skin_switch", true)?1:0;
		}
		if(skinSwitch == 1 && canShowInvitation(context)){
			return true;
		}
		return false;
	}
	
	public void saveFlick(Context context, Integer flickId){
		saveFlickData( context,  flickId);
	}
	
	
	public void saveFlickData(Context context, Integer flickId){
		// A null list means nothing is stored yet, so an empty list is started.
		List<Integer> list = getFlickList(context);
		if(list == null){
			list = new ArrayList<Integer>();
		}
		// Ids are added only once, so saving the same id twice leaves one entry.
		if(!list.contains(flickId))
			list.add(flickId);
		// The whole list replaces the stored object each time.
		SimejiExtPreferences.setObject(context, "key_invitation_flick_data", list);
		getFlickList(context);
		
	}
	
	@SuppressWarnings("unchecked")
	public List<Integer> getFlickList(Context context){
		// The stored object is cast without checking, and null is returned when nothing was saved;
		// callers such as containFlick treat null as empty.
		List<Integer> list = (List<Integer>) SimejiExtPreferences.getObject(context, "key_invitation_flick_data");
		Logging.D("InviteUser", "null");
		return list;
	}
	
	
	public boolean containFlick(Context context, int id){
		List<Integer> list = getFlickList( context);
		if(list != null){
			// The int id is autoboxed to Integer, so it matches the Integer values stored by
			// saveFlickData.
			return list.contains(id);
		}
		return false;
	}
	
	public void saveInvitedCount(Context context, int count){
		SimejiExtPreferences.saveInt(context, "key_invitation_invited_count", count);
	}
	
	public int getInvitedCount(Context context){
		return SimejiExtPreferences.getInt(context, "key_invitation_invited_count", 0);
	}
	
	public void saveInvitedChance(Context context, int chance){
		SimejiExtPreferences.saveInt(context, "key_invitation_invited_chance", chance);
	}
	
	public int getInvitedChance(Context context){
		return SimejiExtPreferences.getInt(context, "key_invitation_invited_chance", 0);
	}
	
	
	public void saveInvitedCode(Context context, String code){
		SimejiExtPreferences.saveString(context, "key_invitation_invited_code", code);
	}
	
	/**
	 * The caller's defaultCode is returned when no code has been saved.
	 */
	public String getInvitedCode(Context context, String defaultCode){
		return SimejiExtPreferences.getString(context, "key_invitation_invited_code", defaultCode);
	}
}
