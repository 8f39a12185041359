package admob

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Hands out the app's remote config.
 */
object RemoteConfigProvider {
    @JvmField
    val instance = this

    fun getRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
}
