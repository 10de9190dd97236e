/*
 * Takes a SettingResponse and passes its data to the shared AppInitializer's appSetting, so the
 * global settings follow the latest response.
 */
package app.listeners;

import com.tc.library.api.SettingResponse;
import app.resource.AppInitializer;

public final class GlobalSettingConsumer implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(Object obj) throws Exception {
        SettingResponse settingResponse = (SettingResponse) obj;
        AppInitializer.instance.appSetting.updateGlobalSetting(settingResponse.data);
    }
}
