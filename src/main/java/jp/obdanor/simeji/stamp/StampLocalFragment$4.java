package jp.obdanor.simeji.stamp;

import android.app.Activity;
import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.stamp.data.StampOursListProvider;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.util.WeakReferenceCallback;

class StampLocalFragment$4 implements View.OnClickListener {
    final StampLocalFragment outer;

    StampLocalFragment$4(StampLocalFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        if (this.outer.getActivity() != null) {
            switch (v.getId()) {
                case R.id.footer_stamp_local_select_all:
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1102);
                    this.outer.mAdapter.selectAll(true);
                    // Visibility 0 is View.VISIBLE and 8 is View.GONE, so only one of select-all
                    // and unselect-all shows at a time.
                    this.outer.mFooterView.findViewById(R.id.footer_stamp_local_unselect_all).setVisibility(0);
                    this.outer.mFooterView.findViewById(R.id.footer_stamp_local_select_all).setVisibility(8);
                    return;
                case R.id.footer_stamp_local_unselect_all:
                    this.outer.mAdapter.selectAll(false);
                    this.outer.mFooterView.findViewById(R.id.footer_stamp_local_select_all).setVisibility(0);
                    this.outer.mFooterView.findViewById(R.id.footer_stamp_local_unselect_all).setVisibility(8);
                    return;
                case R.id.footer_stamp_local_delete:
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1103);
                    // All four categories' selections are read from the adapter and deleted before
                    // switchToNormalMode runs.
                    this.outer.mManager.deleteOnlineStamp(this.outer.mAdapter.getSelectedOnlineStamp());
                    // Upload deletion reports back through a callback. Both outcomes refresh the
                    // uploaded list, so it reloads whether the delete succeeded or failed.
                    this.outer.mManager.deleteUploadStamp(this.outer.mAdapter.getSelectedUploadStamp(), new WeakReferenceCallback<Activity>(this.outer.getActivity()) {
                        @Override
                        public void onSuccess() {
                            outer.mManager.refresh(StampOursListProvider.MINE_KEY);
                        }

                        @Override
                        public void onError() {
                            outer.mManager.refresh(StampOursListProvider.MINE_KEY);
                        }
                    });
                    this.outer.mManager.deleteCustomStamp(this.outer.mAdapter.getSelectedCustomStamp());
                    this.outer.mManager.deleteCollectionStamp(this.outer.mAdapter.getSelectedCollectionStamp());
                    this.outer.switchToNormalMode();
                    return;
                default:
                    return;
            }
        }
    }
}
