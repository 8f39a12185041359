/*
 * Checks small pieces of shared code on their own: the JSON written by subscription and identity
 * objects, the language provider's fallback to the device locale, which HTTP status codes count as
 * success, and the view model factory.
 */
package app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import app.identity.CurrentIdentityWrapper
import app.identity.UserIdentity
import app.language.PropertiesLanguageProvider
import app.viewmodel2.ViewModelFactoryBuilder
import com.onesignal.core.internal.preferences.IPreferencesService
import com.onesignal.user.internal.properties.PropertiesModelStore
import java.lang.reflect.Proxy
import java.util.Locale
import network.HttpResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import subscriptions.SubscriptionChange
import subscriptions.SubscriptionState

class LibraryCodeTest {

    class ScoreViewModel : ViewModel()

    @Test
    fun subscriptionStateAndChangeWriteTheirJson() {
        /**
         * An empty token is written as "" rather than left out, as the expected previous object
         * shows.
         */
        val before = SubscriptionState("sub-1", "", false)
        val after = SubscriptionState("sub-1", "token-1", true)

        assertEquals("""{"id":"sub-1","token":"token-1","optedIn":true}""", after.toJSONObject().toString())
        assertEquals(
            """{"previous":{"id":"sub-1","token":"","optedIn":false},"current":{"id":"sub-1","token":"token-1","optedIn":true}}""",
            SubscriptionChange(before, after).toJSONObject().toString()
        )
    }

    @Test
    fun languageIsTheStoredOneElseTheDevices() {
        // Dynamic proxy for the preferences service: each method whose name starts with get
        // returns its third argument, and every other method returns null, so nothing is ever
        // stored.
        val prefs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPreferencesService::class.java)) { _, method, args ->
            if (method.name.startsWith("get")) args[2] else null
        } as IPreferencesService
        val provider = PropertiesLanguageProvider(PropertiesModelStore(prefs))
        val deviceLocale = Locale.getDefault()
        // With nothing stored, the language comes from the default locale, so Italy gives "it";
        // reading "fr" back after the set, with the proxy keeping nothing, shows the provider
        // holds the set value itself.
        Locale.setDefault(Locale.ITALY)
        try {
            assertEquals("it", provider.language)
            provider.language = "fr"
            assertEquals("fr", provider.language)
        } finally {
            // Restored in finally so later tests run under the device's locale even when an
            // assertion fails.
            Locale.setDefault(deviceLocale)
        }
    }

    @Test
    fun httpResultSucceedsOnlyFor200201202And304() {
        val codes = listOf(200, 201, 202, 204, 304, 400, 404, 500)

        assertEquals(listOf(200, 201, 202, 304), codes.filter { HttpResult(it, null, null, null, null).isSuccess })
    }

    @Test
    fun identityAndItsWrapperWriteTheirJson() {
        val identity = UserIdentity("os-1", "ext-1")

        assertEquals("""{"onesignalId":"os-1","externalId":"ext-1"}""", identity.toJSONObject().toString())
        assertEquals("""{"current":{"onesignalId":"os-1","externalId":"ext-1"}}""", CurrentIdentityWrapper(identity).toJSONObject().toString())
    }

    @Test
    fun viewModelFactoryCreatesTheRegisteredViewModel() {
        val viewModel = ScoreViewModel()
        val builder = ViewModelFactoryBuilder()
        builder.addInitializer(ScoreViewModel::class) { viewModel }

        // assertSame shows the factory returns the initializer's own instance; empty extras are
        // enough because the initializer reads none.
        assertSame(viewModel, builder.build().create(ScoreViewModel::class.java, CreationExtras.Empty))
    }
}
