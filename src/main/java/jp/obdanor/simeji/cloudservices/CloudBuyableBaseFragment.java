/*
 * Skin store fragment base whose goToLogin starts the cloud service login screen through the
 * hosting activity.
 */
package jp.obdanor.simeji.cloudservices;

import jp.obdanor.simeji.skin.SkinStoreFragment;

public abstract class CloudBuyableBaseFragment extends SkinStoreFragment {
    public void goToLogin() {
        getActivity().startActivity(CloudServiceLoginActivity.newIntent(getActivity()));
    }
}
