/*
 * Boots the app through Tinker with every patch type enabled, delegating application work to
 * WorkApplication and loading with TinkerLoader, load verification flag off.
 */
package dravidor.client.android.saas.worker;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class PetstarApplication extends TinkerApplication {

    public PetstarApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "dravidor.client.android.saas.worker.WorkApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
