/*
 * Runs the cloud translation settings screen. A header shows the purchase state and an on/off
 * switch, a list lets the user pick one language, and a footer translates typed text between a
 * left and a right language. All settings are read and written through an IUpdateConfig service,
 * which is bound in onResume and unbound in onPause. Until that service connects, the getters
 * return their defaults and updates are dropped. For that reason both onResume and
 * onServiceConnected call refreshPurchaseText and then initItem. In the footer, mFromType and
 * mToType are kept in step with whichever left and right buttons are visible.
 */
package jp.obdanor.simeji.cloudservices;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.aidl.IUpdateConfig;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationParserEx;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.newsetting.keyboard.ConfigChangeListener;

/**
 * Implements ConfigChangeListener so that the get/update config calls made here go through the
 * bound service and not local storage.
 */
public class TranslateActivity extends CloudBuyableBaseActivity implements ConfigChangeListener {
    private static final String TAG = "TranslateActivity";

    /**
     * Cleared and refilled with three entries by each initItem call, then handed to the adapter
     * again.
     */
    private List<CloudTranslateListAdapter.LanguageItem> mLanguageList = new ArrayList<CloudTranslateListAdapter.LanguageItem>();
    private ListView mList;
    private View mHeader;
    private TextView mPurchaseText;
    View mCheckView;
    CheckBox mTranslateCheckbox;
    private Button mBuyButton;
    /**
     * Refreshed by initItem; a list item shows its check only when this is true and the switch
     * checkbox is checked.
     */
    private boolean mIsPayed = false;

    CloudTranslateListAdapter listAdapter;

    /* 添加翻译布局 */
    Button mBtnLeftEN;
    Button mBtnLeftZH;
    Button mBtnLeftKOR;
    Button mBtnLeftJP;
    Button mBtnRightEN;
    Button mBtnRightZN;
    Button mBtnRightKOR;
    Button mBtnRightJP;
    private Button mBtnReplace;
    private View mInputView;
    EditText mEditTextSet = null;
    EditText mEditTextOut = null;
    ImageView mImageComboLeft;
    ImageView mImageComboRight;
    /**
     * The footer starts as English to Japanese. onReplaceBtn swaps the two values, and
     * onChangeLanguageBtn rewrites whichever side is not Japanese.
     */
    int mFromType = CloudTranslationParserEx.LONGUAGE_EN;
    int mToType = CloudTranslationParserEx.LONGUAGE_JP;

    /**
     * Marks the tapped row as selected in the adapter and stores its language under
     * key_cloud_service_language. The write is lost if the service is not bound yet.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof CloudTranslateListAdapter.LanguageItem) {
                CloudTranslateListAdapter.LanguageItem item = (CloudTranslateListAdapter.LanguageItem) tag;
                listAdapter.setCheck(item);
                updateString("key_cloud_service_language", item.language);
            }
        }
    };
    /**
     * Null before onServiceConnected and after onServiceDisconnected; each config helper checks it
     * before any remote call.
     */
    IUpdateConfig mService = null;

    /**
     * Created lazily on the first request and reused after that, so the dismiss listener is
     * attached only once.
     */
    TranslateSelectDialog mSelectDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudservice_translate);
        mList = (ListView) findViewById(R.id.translate_list);

        SettingTopView top = (SettingTopView) findViewById(R.id.top);
        View backBtn = top.findViewById(R.id.setting_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initHeadView();

        initCloudTranslationInputView();

        // The service is not bound at this point, so this pass sees default values: the dialog
        // flag reads true and the switch reads false. The real values are applied again once the
        // service connects.
        refreshPurchaseText();

        mList.addHeaderView(mHeader);
        mList.addFooterView(mInputView);

        listAdapter = new CloudTranslateListAdapter(this);
        listAdapter.setOnLanClickListener(mOnClickListener);
    }

    /**
     * Rebuilds the language rows from the current payment state, switch state and stored language.
     * It can run both from onResume and from onServiceConnected, so it clears the list first to
     * avoid duplicated rows.
     */
    final void initItem() {
        mIsPayed = UserInfoHelper.isPayed(getApplicationContext());
        mLanguageList.clear();
        boolean showCheck;
        if (mTranslateCheckbox.isChecked() && mIsPayed) {
            showCheck = true;
        } else {
            showCheck = false;
        }
        // Falls back to english while the service is not connected or when the key is null.
        String defLanguage = getString("key_cloud_service_language","english");
        mLanguageList.add(new CloudTranslateListAdapter.LanguageItem("english", R.string.tran_lan_jp, R.string.tran_lan_en,showCheck,defLanguage));
        mLanguageList.add(new CloudTranslateListAdapter.LanguageItem("chinese", R.string.tran_lan_jp, R.string.tran_lan_ch,showCheck,defLanguage));
        mLanguageList.add(new CloudTranslateListAdapter.LanguageItem("korea", R.string.tran_lan_jp, R.string.tran_lan_kr,showCheck,defLanguage));
        listAdapter.setData(mLanguageList);
        mList.setAdapter(listAdapter);
    }

    /**
     * Inflates the header and wires the overlay, the switch, the buy button and the title texts.
     * It must run before refreshPurchaseText, which uses these views.
     */
    private void initHeadView() {
        mHeader = getLayoutInflater().inflate(R.layout.cloudservice_translate_head, null);
        mPurchaseText = (TextView) mHeader.findViewById(R.id.cs_purchase);
        /* 第一次打开翻译开关时，显示遮罩层和提示框 */
        mCheckView = mHeader.findViewById(R.id.translate_checkview);
        // Tapping the overlay clears the first-time flag, hides the overlay, unlocks the switch
        // and shows the confirmation dialog. After that, refreshPurchaseText no longer shows the
        // overlay.
        mCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBoolean("key_cloud_service_translation_dialog", false);
                mCheckView.setVisibility(View.GONE);
                mTranslateCheckbox.setClickable(true);
                TranslateConfirmDialog dialog = new TranslateConfirmDialog(TranslateActivity.this);
                dialog.show();
            }
        });

        mTranslateCheckbox = (CheckBox) mHeader.findViewById(R.id.translate_checkbox);
        // Each toggle shows or hides the row checks and stores the switch state.
        // refreshPurchaseText reads that state back to decide whether the overlay appears.
        mTranslateCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listAdapter.setShowCheck(isChecked);
                updateBoolean("key_cloud_service_translation_switch", isChecked);
            }
        });
        mBuyButton = (Button) mHeader.findViewById(R.id.cs_buybtn);
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
                UserLog.addCount(TranslateActivity.this, 749);
            }
        });

        TextView title = (TextView) mHeader.findViewById(R.id.headtitle);
        TextView desc = (TextView) mHeader.findViewById(R.id.headdesc);

        // Title and description come from the intent extras. Both fall back to the same
        // cs_detail_title string when their extra is absent.
        if (getIntent() != null) {
            String t = getIntent().getStringExtra("text_title");
            title.setText(t == null ? getString(R.string.cs_detail_title) : t);
            t = getIntent().getStringExtra("text_desc");
            desc.setText(t == null ? getString(R.string.cs_detail_title) : t);
        }
    }

    /**
     * The left Japanese button also uses this listener, but its id has no case here, so tapping it
     * does nothing. Only a non-Japanese side opens the picker.
     */
    private View.OnClickListener mLeftLanguageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.language_src_left_en:
                case R.id.language_src_left_ch:
                case R.id.language_src_left_kr:
                    onTranslateSelectDialog();
                    break;
            }
        }
    };

    /**
     * Same rule on the right side: the right Japanese button falls through without action.
     */
    private View.OnClickListener mRightLanguageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.language_src_right_en:
                case R.id.language_src_right_ch:
                case R.id.language_src_right_kr:
                    onTranslateSelectDialog();
                    break;
            }
        }
    };

    private View.OnClickListener mBtnReplaceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.language_replace:
                	UserLog.addCount(App.instance, 1376);
                    onReplaceBtn();
                    break;
            }
        }
    };

    /**
     * Inflates the footer and attaches the shared listeners. All four buttons on each side share
     * one listener, and the button visible on each side decides the direction.
     */
    private void initCloudTranslationInputView(){
        mInputView = getLayoutInflater().inflate(R.layout.cloudservice_translate_input, null);
        mBtnLeftEN = (Button)mInputView.findViewById(R.id.language_src_left_en);
        mBtnLeftEN.setOnClickListener(mLeftLanguageClick);
        mBtnLeftZH = (Button)mInputView.findViewById(R.id.language_src_left_ch);
        mBtnLeftZH.setOnClickListener(mLeftLanguageClick);
        mBtnLeftKOR= (Button)mInputView.findViewById(R.id.language_src_left_kr);
        mBtnLeftKOR.setOnClickListener(mLeftLanguageClick);
        mBtnLeftJP= (Button)mInputView.findViewById(R.id.language_src_left_jp);
        mBtnLeftJP.setOnClickListener(mLeftLanguageClick);
        mBtnRightEN = (Button)mInputView.findViewById(R.id.language_src_right_en);
        mBtnRightEN.setOnClickListener(mRightLanguageClick);
        mBtnRightZN = (Button)mInputView.findViewById(R.id.language_src_right_ch);
        mBtnRightZN.setOnClickListener(mRightLanguageClick);
        mBtnRightKOR= (Button)mInputView.findViewById(R.id.language_src_right_kr);
        mBtnRightKOR.setOnClickListener(mRightLanguageClick);
        mBtnRightJP= (Button)mInputView.findViewById(R.id.language_src_right_jp);
        mBtnRightJP.setOnClickListener(mRightLanguageClick);

        mEditTextSet=(EditText) mInputView.findViewById(R.id.editText_input);
        mEditTextSet.addTextChangedListener(mWatcher);
        mEditTextOut= (EditText)mInputView.findViewById(R.id.editText_out);
        // Touching the output field sets its input type to none and hides the soft keyboard. The
        // listener returns false, so the touch is still handled normally, for example for
        // selection.
        mEditTextOut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEditTextOut.setInputType(InputType.TYPE_NULL);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditTextOut.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        mBtnReplace = (Button) mInputView.findViewById(R.id.language_replace);
        mBtnReplace.setOnClickListener(mBtnReplaceClick);

        mImageComboLeft = (ImageView) mInputView.findViewById(R.id.left_combobox_image);
        mImageComboRight = (ImageView) mInputView.findViewById(R.id.right_combobox_image);
    }

    /**
     * On every text change, the whole input is sent for asynchronous translation with the
     * direction current at that moment. Emptying the input clears the output at once.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(!s.toString().isEmpty()) {
                Log.d(TAG,"|From="+mFromType+"|To="+mToType+"|"+s.toString());
                CloudTranslationParserEx.cloudInputExAsync(s.toString(),mFromType,mToType,
                        mlistener);
            } else {
                mEditTextOut.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Drops a result that arrives after the input was emptied, so a late reply cannot refill the
     * cleared output.
     */
    CloudTranslationParserEx.TransLateListener mlistener = new CloudTranslationParserEx.TransLateListener() {
        @Override
        public void getString(String res) {
            if(!mEditTextSet.getText().toString().isEmpty()) {
                mEditTextOut.setText(res);
            }
        }
    };

    /**
     * Sets up the header for the paid and unpaid cases. For a paid user, the overlay is shown only
     * when the first-time flag is still true and the switch is off. For example, on a first visit
     * the flag is true and the switch is false, so the overlay is shown and the checkbox cannot be
     * clicked.
     */
    final void refreshPurchaseText() {
        if (UserInfoHelper.isPayed(getApplicationContext())) {
            mPurchaseText.setVisibility(View.VISIBLE);
            mBuyButton.setVisibility(View.GONE);
            boolean showDialog = getBoolean("key_cloud_service_translation_dialog", true);
            boolean switchOn = getBoolean("key_cloud_service_translation_switch", false);
            if (showDialog&&!switchOn){
                mCheckView.setVisibility(View.VISIBLE);
                mCheckView.setClickable(true);
                mTranslateCheckbox.setClickable(false);
            }else {
                mCheckView.setVisibility(View.GONE);
                mTranslateCheckbox.setClickable(true);
                mTranslateCheckbox.setChecked(switchOn);
            }
        } else {
            mPurchaseText.setVisibility(View.GONE);
            mBuyButton.setVisibility(View.VISIBLE);
            mTranslateCheckbox.setClickable(false);
            mTranslateCheckbox.setChecked(false);
        }
    }

    /**
     * On dismiss, the picker's selected index is applied through onChangeLanguageBtn. That applies
     * even when the dialog is closed without a new choice.
     */
    final void onTranslateSelectDialog() {
        if(mSelectDialog == null) {
            mSelectDialog = new TranslateSelectDialog(this, R.style.setting_dialog);
            mSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    int selectBtn = mSelectDialog.getSelectedItem();
                    onChangeLanguageBtn(selectBtn);
                }
            });
        }
        // Prevents a second show while the dialog is already open.
        if(!mSelectDialog.isShowing()) {
            mSelectDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds by the interface name as the action, limited to this app's own package. The
        // binding is released in onPause.
        bindService(new Intent(IUpdateConfig.class.getName()).setPackage(getPackageName()), mConnection, Context.BIND_AUTO_CREATE);
        refreshPurchaseText();
        initItem();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(mConnection);
    }

    /**
     * Once the binder arrives, the header and the list are rebuilt from the stored values.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IUpdateConfig.Stub.asInterface(service);
            refreshPurchaseText();
            initItem();
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * Does nothing when unbound. A RemoteException is printed and ignored, so the value is simply
     * not saved.
     */
    @Override
    public void updateString(String key, String value) {
        if (mService == null) {
            return;
        }
        try {
            mService.updateString(key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defValue when unbound, when the key is null, or when the remote call throws.
     */
    @Override
    public String getString(String key, String defValue) {
        if (mService == null || key == null) {
            return defValue;
        }
        try {
            return mService.getString(key, defValue);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    @Override
    public void updateBoolean(String key, boolean value) {
        if (mService == null) {
            return;
        }
        try {
            mService.updateBoolean(key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defValue when unbound or when the key is null, but returns false on a
     * RemoteException whatever defValue was.
     */
    @Override
    public boolean getBoolean(String key, boolean defValue) {
        if (mService == null || key == null) {
            return defValue;
        }
        try {
            return mService.getBoolean(key, defValue);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The int, float and place callbacks do nothing here. getInt and getFloat always return 0 and
     * ignore defValue.
     */
    @Override
    public void updateInt(String key, int value) {
    }

    @Override
    public int getInt(String key, int defValue) {
        return 0;
    }

    @Override
    public void updateFloat(String key, float value) {
    }

    @Override
    public float getFloat(String key, float defValue) {
        return 0;
    }

    @Override
    public void updatePlace(int place) {
    }

    /**
     * Swaps the translation direction. It reads the visible button on each side into mFromType and
     * mToType, shows the same language on the opposite side, then swaps the two values. For
     * example, with English on the left and Japanese on the right, the right combo image shows,
     * the right side then shows English and the left shows Japanese, and the direction becomes
     * Japanese to English.
     */
    final void onReplaceBtn() {
        // True only when the left side held Japanese. After the swap, the combo image therefore
        // marks the side that now holds the selectable non-Japanese language.
        boolean IsLeftEn = false;
        if(mBtnLeftEN.getVisibility() == View.VISIBLE) {
            mFromType = CloudTranslationParserEx.LONGUAGE_EN;
        } else if(mBtnLeftZH.getVisibility() == View.VISIBLE) {
            mFromType = CloudTranslationParserEx.LONGUAGE_ZH;
        } else if(mBtnLeftKOR.getVisibility() == View.VISIBLE) {
            mFromType = CloudTranslationParserEx.LONGUAGE_KOR;
        } else if(mBtnLeftJP.getVisibility() == View.VISIBLE) {
            mFromType = CloudTranslationParserEx.LONGUAGE_JP;
            IsLeftEn = true;
        }
        mImageComboRight.setVisibility(View.INVISIBLE);
        mImageComboLeft.setVisibility(View.INVISIBLE);
        if(IsLeftEn) {
            mImageComboLeft.setVisibility(View.VISIBLE);
        } else {
            mImageComboRight.setVisibility(View.VISIBLE);
        }

        if(mBtnRightEN.getVisibility() == View.VISIBLE) {
            mToType = CloudTranslationParserEx.LONGUAGE_EN;
        } else if(mBtnRightZN.getVisibility() == View.VISIBLE) {
            mToType = CloudTranslationParserEx.LONGUAGE_ZH;
        } else if(mBtnRightKOR.getVisibility() == View.VISIBLE) {
            mToType = CloudTranslationParserEx.LONGUAGE_KOR;
        } else if(mBtnRightJP.getVisibility() == View.VISIBLE) {
            mToType = CloudTranslationParserEx.LONGUAGE_JP;
        }
        mBtnRightEN.setVisibility(View.GONE);
        mBtnRightZN.setVisibility(View.GONE);
        mBtnRightKOR.setVisibility(View.GONE);
        mBtnRightJP.setVisibility(View.GONE);
        // The switch maps type values 0 to 3 to the English, Chinese, Korean and Japanese buttons.
        // Any other value leaves every right button hidden.
        switch(mFromType) {
            case 0:
                mBtnRightEN.setVisibility(View.VISIBLE);
                break;
            case 1:
                mBtnRightZN.setVisibility(View.VISIBLE);
                break;
            case 2:
                mBtnRightKOR.setVisibility(View.VISIBLE);
                break;
            case 3:
                mBtnRightJP.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        mBtnLeftEN.setVisibility(View.GONE);
        mBtnLeftZH.setVisibility(View.GONE);
        mBtnLeftKOR.setVisibility(View.GONE);
        mBtnLeftJP.setVisibility(View.GONE);
        switch(mToType) {
            case 0:
                mBtnLeftEN.setVisibility(View.VISIBLE);
                break;
            case 1:
                mBtnLeftZH.setVisibility(View.VISIBLE);
                break;
            case 2:
                mBtnLeftKOR.setVisibility(View.VISIBLE);
                break;
            case 3:
                mBtnLeftJP.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The swap happens only after both sides are redrawn, because each switch above needs the
        // values from before the swap.
        int temp = mFromType;
        mFromType = mToType;
        mToType = temp;
        Log.d(TAG,"|mFromType="+mFromType+"|mToType="+mToType);
    }

    /**
     * Replaces the non-Japanese side with picker index 0, 1 or 2, meaning English, Chinese or
     * Korean. If mFromType is not Japanese the left side changes, otherwise the right side
     * changes. An index outside 0 to 2 hides that side's three buttons and leaves the type as it
     * was.
     */
    protected void onChangeLanguageBtn(int selectBtn) {
        if(mFromType != CloudTranslationParserEx.LONGUAGE_JP) {
            mBtnLeftEN.setVisibility(View.GONE);
            mBtnLeftZH.setVisibility(View.GONE);
            mBtnLeftKOR.setVisibility(View.GONE);
            switch (selectBtn) {
                case 0:
                    mFromType = CloudTranslationParserEx.LONGUAGE_EN;
                    mBtnLeftEN.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mFromType = CloudTranslationParserEx.LONGUAGE_ZH;
                    mBtnLeftZH.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mFromType = CloudTranslationParserEx.LONGUAGE_KOR;
                    mBtnLeftKOR.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            mBtnRightEN.setVisibility(View.GONE);
            mBtnRightZN.setVisibility(View.GONE);
            mBtnRightKOR.setVisibility(View.GONE);
            switch (selectBtn) {
                case 0:
                    mToType = CloudTranslationParserEx.LONGUAGE_EN;
                    mBtnRightEN.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mToType = CloudTranslationParserEx.LONGUAGE_ZH;
                    mBtnRightZN.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mToType = CloudTranslationParserEx.LONGUAGE_KOR;
                    mBtnRightKOR.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
