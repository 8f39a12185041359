package app.language;

import bj.m_2;

import com.onesignal.user.internal.properties.PropertiesModel;
import com.onesignal.user.internal.properties.PropertiesModelStore;

/**
 * Keeps the language on the properties model. Reading falls back to the device language while the
 * model holds none.
 */
public final class PropertiesLanguageProvider implements pc.a_2 {

    private final PropertiesModelStore _propertiesModelStore;

    private DeviceLanguageProvider deviceLanguageProvider;
    public PropertiesLanguageProvider(PropertiesModelStore _propertiesModelStore) {
        m_2.g(_propertiesModelStore, "_propertiesModelStore");
        this._propertiesModelStore = _propertiesModelStore;
        this.deviceLanguageProvider = new DeviceLanguageProvider();
    }

    @Override
    public void setLanguage(String value) {
        m_2.g(value, "value");
        PropertiesModel propertiesModel = _propertiesModelStore.getModel();

        propertiesModel.setLanguage(value);
    }

    @Override
    public String getLanguage() {
        PropertiesModel propertiesModel = _propertiesModelStore.getModel();

        String language = propertiesModel.getLanguage();
        // The device value is returned but not stored, so later reads see any change to the device
        // language.
        if (language == null) {
            language = deviceLanguageProvider.getLanguage();
        }

        return language;
    }
}
