/*
 * Keeps the chosen language in the properties model and reads it back, falling back to the device
 * language when the model holds none. The model is fetched from the store on every call rather
 * than kept in a field.
 */
package app.language;

import kotlin.jvm.internal.Intrinsics;

import com.onesignal.core.internal.language.ILanguageContext;
import com.onesignal.core.internal.language.impl.LanguageProviderDevice;
import com.onesignal.user.internal.properties.PropertiesModel;
import com.onesignal.user.internal.properties.PropertiesModelStore;

public final class PropertiesLanguageProvider implements ILanguageContext {

    private final PropertiesModelStore _propertiesModelStore;

    /**
     * Consulted only when the stored language is null.
     */
    private LanguageProviderDevice deviceLanguageProvider;
    public PropertiesLanguageProvider(PropertiesModelStore _propertiesModelStore) {
        Intrinsics.checkNotNullParameter(_propertiesModelStore, "_propertiesModelStore");
        this._propertiesModelStore = _propertiesModelStore;
        this.deviceLanguageProvider = new LanguageProviderDevice();
    }

    @Override
    public void setLanguage(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        PropertiesModel propertiesModel = _propertiesModelStore.getModel();

        // The value is written straight into the model, and nothing here checks it beyond being
        // non-null.
        propertiesModel.setLanguage(value);
    }

    @Override
    public String getLanguage() {
        PropertiesModel propertiesModel = _propertiesModelStore.getModel();

        String language = propertiesModel.getLanguage();
        if (language == null) {
            language = deviceLanguageProvider.getLanguage();
        }

        return language;
    }
}
