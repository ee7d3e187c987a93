package jp.co.cymera.openwnn;

import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;

/**
 * A view that shows the candidates of an engine.
 */
public interface CandidatesViewManager {
    /** View type: normal (one or two lines) */
    public static final int VIEW_TYPE_NORMAL = 0;
    /** View type: the full list */
    public static final int VIEW_TYPE_FULL = 1;
    /** View type: closed */
    public static final int VIEW_TYPE_CLOSE = 2;

    public View initView(OpenWnn parent, int width, int height);

    public View getCurrentView();

    public void setViewType(int type);

    public int getViewType();

    public void displayCandidates(WnnEngine converter);

    public void clearCandidates();

    public void setPreferences(SharedPreferences pref);

    public int getCandidateNum();

    public ArrayList<WnnWord> getCandidates();

    public boolean processBackKey();

    public String getCurrentStroke();

    public View getPlusProviderLaucher();

    public void onCandidateViewChanged(boolean bool);

    public void onCloseKeyboard();

    public void setContorlPanelOn(boolean destroy, boolean restart);

    public boolean getContorlPanelOn();

    public void resizeCandidatesView();

    public void refreshCandidateLine(int lineNum);

    public void refreshControlPanelHotmark();

    public int getStufferHeight();

    public void resetCandidtesView();

    public View getControlView();
}
