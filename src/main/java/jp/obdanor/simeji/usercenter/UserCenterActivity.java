/*
 * Account screen whose entries all share one click handler, wired in onCreate. Each onStart
 * refreshes the visibility of the edit and delete buttons and then listens to the session until
 * onStop; both session callbacks repeat that refresh, so the buttons follow login state while the
 * screen is visible. A click on the VIP entry always opens the home screen, a click on the title
 * always closes this screen, and any other click goes to login while no session is open, otherwise
 * logging a count and opening its screen.
 */
package jp.obdanor.simeji.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.ISessionListener;
import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.stamp.StampMoreActivity;
import jp.obdanor.simeji.usercenter.editinfo.EditUserInfoActivity;
import jp.obdanor.simeji.usercenter.login.LoginActivity;

public class UserCenterActivity extends FragmentActivity implements View.OnClickListener , ISessionListener {

    public static Intent newIntent(Context context){
        // Returns null for a null context; the intent is built from the application context.
        return context==null?null:new Intent(context.getApplicationContext(),UserCenterActivity.class);
    }
    private View deleteAccountButton;
    private View userInfoManagerButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the value 1 as the user-center action each time the activity is created.
        SimejiPreference.saveUCAction(this , 1);
        setContentView(R.layout.activity_user_center);
        findViewById(R.id.vip_rights).setOnClickListener(this);
        findViewById(R.id.upload_history).setOnClickListener(this);
        findViewById(R.id.buy_history).setOnClickListener(this);
        findViewById(R.id.input_evaluation).setOnClickListener(this);
        findViewById(R.id.title).setOnClickListener(this);
        userInfoManagerButton = findViewById(R.id.edit_user_info);
        userInfoManagerButton.setOnClickListener(this);
        deleteAccountButton = findViewById(R.id.delete);
        deleteAccountButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing before registering catches login changes made while stopped, since the
        // listener is removed in onStop and misses them.
        initUserInfo();
        SessionManager.getSession(this).registerSessionListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart so no callback reaches a stopped activity.
        SessionManager.getSession(this).unregisterSessionListener(this);
    }

    @Override
    public void onClick(View view) {
        // Handled before the login check so the VIP page opens without a session; the new-task
        // flag starts the home screen in a new task.
        if(view.getId() ==R.id.vip_rights){
            Intent vipIntent = HomeActivity.newIntent(this, 3);
            vipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(vipIntent);
            return;
        }
        // The title is exempt so the screen can always be closed, even when logged out.
        if(view.getId()!=R.id.title && !SessionManager.getSession(this).isOpened()){
            startActivity(LoginActivity.newIntent(this));
            return;
        }
        switch(view.getId()){
            case R.id.title:
                finish();
                break;
            case R.id.logout:
                SessionManager.getSession(this).close();
                break;
            case R.id.upload_history:
                // Records a usage count under the value 1234 before opening the stamp screen.
                UserLog.addCount(App.instance, 1234);
                Intent uploadHistoryIntent = new Intent(this, StampMoreActivity.class);
                // Passes the value 3 under "arg_tab" to the stamp screen.
                uploadHistoryIntent.putExtra("arg_tab", 3);
                startActivity(uploadHistoryIntent);
                break;
            case R.id.edit_user_info:
                UserLog.addCount(App.instance, 1235);
                startActivity(EditUserInfoActivity.newIntent(this));
                break;

            case R.id.vip_rights:
                UserLog.addCount(App.instance, 1236);
                startActivity(HomeActivity.newIntent(this, 3));
                finish();
                break;
        }
    }

    @Override
    public void onSessionChanged(int state, Exception e) {
        initUserInfo();
    }

    @Override
    public void onUserInfoChanged(User user) {
        initUserInfo();
    }

    /**
     * Logged out hides both buttons. Logged in shows the edit button only once user info is
     * loaded. The delete button is shown whenever the session is open.
     */
    private void initUserInfo(){
        if(SessionManager.getSession(this).isOpened()){
            deleteAccountButton.setVisibility(View.VISIBLE);
            if(SessionManager.getSession(this).getUserInfo()!=null){
                userInfoManagerButton.setVisibility(View.VISIBLE);
            }
        } else {
            deleteAccountButton.setVisibility(View.GONE);
            userInfoManagerButton.setVisibility(View.GONE);
        }
    }
}
