/*
 * Shows eight flick icons, hiding the mask over those already unlocked, and lets the user pick
 * locked ones up to the number held in mData.chance. Taps on masks build an ordered list of
 * positions, and a count label shows how many picks are left. Sending turns those positions into
 * flick IDs and runs the unlock request on a background thread. On a 0 result it saves each flick,
 * tells the listener and closes; otherwise it shows the reload layout, whose retry sends the same
 * selection again.
 */
package jp.obdanor.simeji.inviteuser;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

public class InviteFlickUnlockListDialog extends InviteDialog{
    /**
     * FLICK_PIC_ID, FLICK_ID and BUTTONS_ID line up by position: position i has that icon, that
     * flick ID and that button, so position 4 pairs the fifth icon with ID 15.
     */
    protected final int[] FLICK_PIC_ID =  {
        R.drawable.invite_flick_neko_icon,
        R.drawable.invite_flick_candy_icon,
        R.drawable.invite_flick_heart_icon,
        R.drawable.invite_flick_watermelon_icon,
        R.drawable.invite_flick_buli_icon,
        R.drawable.invite_flick_yiqi_icon,
        R.drawable.invite_flick_jojo_icon,
        R.drawable.invite_flick_nekosi_icon
    };
    protected final  Integer[] FLICK_ID = {10, 11, 12, 13, 15,
            16, 17, 18};
    private View mFlickLayout[];
    private static final int[] BUTTONS_ID = {
            R.id.flick1,  R.id.flick2,  R.id.flick3,
            R.id.flick4,  R.id.flick5,  R.id.flick6,  R.id.flick7,  R.id.flick8,
    };
    View mMaskViews[];
    /**
     * Holds mask positions (0–7) in the order they were picked, oldest first; the at-limit branch
     * below depends on that order.
     */
    List<Integer> checkedList = new ArrayList<Integer>();
    Listener listener;
    InvitationData mData;
    private TextView mCountView;
    private View.OnClickListener mflickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Integer tag = (Integer)v.getTag();
                if(v.isSelected()){
                    v.setSelected(false);
                    // Removes every entry equal to the tapped mask's position and clears its
                    // selected state.
                    for(int i = 0 ; i < checkedList.size();i++ ){
                        if(checkedList.get(i) == tag){
                            checkedList.remove(i);
                        }
                    }
                }else{
                    if(checkedList.size() >= mData.chance){
                        // At the limit: select the new one and drop the oldest selection
                        v.setSelected(true);
                        checkedList.add(tag);
                        // Drops the oldest pick: with chance 2 and picks [3,5], tapping 1 gives
                        // [3,5,1], the loop reaches i=3, removes it and clears mask 3, leaving
                        // [5,1] and a count of 0. With chance 0 the tapped position is the only
                        // entry, so it is removed again at once.
                        for(int i = 0; i < FLICK_PIC_ID.length;i++) {
                            if (checkedList.size() > 0 && checkedList.get(0) == i) {
                                checkedList.remove(0);
                                mMaskViews[i].setSelected(false);
                                break;
                            }
                        }
                    }else{
                        v.setSelected(true);
                        checkedList.add(tag);
                    }
                }
                // Shows the picks still allowed, which is 0 once the limit is reached.
                setmCountView(mData.chance - checkedList.size());
            }

    };

    public InviteFlickUnlockListDialog(Context context,InvitationData data, Listener listener) {
        super(context);
        this.mData = data;
        // Relies on mainLayout being available as soon as the super constructor returns.
        mCountView = (TextView)mainLayout.findViewById(R.id.count_view);
        setmCountView(data.chance);
        mainLayout.findViewById(R.id.more).setOnClickListener(clickListener);
        mainLayout.findViewById(R.id.send_code).setOnClickListener(clickListener);
        this.listener = listener;

        initFlickView(mainLayout);
        showlayout(mainLayout);

        UserLog.addCount(context,2355);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send_code:
                    sendInvitationCode();
                    break;
                case R.id.more:
                    gotoMore();
                    break;
            }
        }
    };
    public static interface Listener {
        void success(int[] unlockFlick);
    }

    protected View createMainLayout() {
        return LayoutInflater.from(getContext()).inflate(
                R.layout.invite_flick_unlocklist_layout, null);
    }

    public void setmCountView(int particpantsCount){
        String descrip = String.format(
                getContext()
                        .getString(
                                R.string.invitation_flick_unlock_dialog_title),
                particpantsCount);
        mCountView.setText(descrip);
    }
    private void  initFlickView(View mainLayout){
        // A null list means no flick is treated as unlocked, so every mask stays visible and
        // clickable.
        List<Integer> unlockflick = InviteUserDataManager.getInstance().getFlickList(getContext());
        int[] flickList =FLICK_PIC_ID ;
        Integer[] flickids =FLICK_ID ;
        mFlickLayout = new View[BUTTONS_ID.length];
        mMaskViews = new View[BUTTONS_ID.length];
        for (int i = 0; i < BUTTONS_ID.length; i++) {
            mFlickLayout[i] = mainLayout.findViewById(BUTTONS_ID[i]);
            final ImageView image = (ImageView)mFlickLayout[i].findViewById(R.id.image);
            final ImageView mask = (ImageView)mFlickLayout[i].findViewById(R.id.mask);
            image.setImageResource(flickList[i]);
            // Unlocked flicks have their mask hidden and unclickable, so they can never enter
            // checkedList.
            if (unlockflick != null && unlockflick.contains(flickids[i])){
                mask.setClickable(false);
                mask.setVisibility(View.INVISIBLE);
            }else{
                mask.setVisibility(View.VISIBLE);
                mask.setClickable(true);
                mask.setOnClickListener(mflickListener);
                // The tag is the position, not the flick ID; sendInvitationCode maps it through
                // FLICK_ID.
                mask.setTag(i);
            }
            mMaskViews[i] = mask;
            mFlickLayout[i].setTag(mask);
        }
    }

    @Override
    protected void reload() {
        // Retries the send with the selection still held in checkedList.
        sendInvitationCode();
    }


    protected void sendInvitationCode() {
        // With nothing picked, no request is made and only a toast is shown.
        if(checkedList.size() > 0){
            final int[] flickIds = new int[checkedList.size()];
            for(int i = 0; i < checkedList.size();i++){
                int tag = checkedList.get(i);
                // A position outside FLICK_ID leaves 0 in that slot of flickIds.
                if(tag >=0 && tag < FLICK_ID.length){
                    flickIds[i] = FLICK_ID[tag];
                }
            }
            new AsyncTask(){
                @Override
                protected Object doInBackground(Object[] params) {
                    return InvitationDataParser.unlockFlick(flickIds);
                }
                @Override
                protected void onPostExecute(Object result) {
                    // The request's result is cast to Integer, and only 0 counts as success; any
                    // other value shows the reload layout.
                    if (((Integer)result).intValue() == 0) {
                        for(int i = 0 ; i < flickIds.length;i++)
                            InviteUserDataManager.getInstance().saveFlick(App.instance, flickIds[i]);
                        if (listener != null) {
                            listener.success(flickIds);
                        }
                        dismiss();
                        Toast.makeText(getContext()
                                , R.string.invitation_dialog_success, Toast.LENGTH_SHORT).show();
                    } else {
                        showlayout(reloadLayout);
                    }
                }
            }.execute();
            // The loading layout is shown right after the task starts; onPostExecute replaces it
            // later on the UI thread, either by closing or by showing the reload layout.
            showlayout(loadingLayout);
            UserLog.addCount(getContext(),2356);
        }else{
            Toast.makeText(getContext()
                    , R.string.invitation_flick_unlock_dialog_toast, Toast.LENGTH_SHORT).show();
        }
    }
}
