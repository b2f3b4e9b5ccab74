/*
 * Boots through Tinker with flags 7, naming BossApplication as the delegate application and
 * TinkerLoader as the loader class.
 */
package dravidor.client.android.saas.boss;

import com.tencent.tinker.loader.app.TinkerApplication;

public class PetstarApplication extends TinkerApplication {

    public PetstarApplication() {
        super(7,
                "dravidor.client.android.saas.boss.BossApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
