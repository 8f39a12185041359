package admob

import com.talterel.gazzetta.GazzettaApp

object StringCallback {
    /**
     * The app's own Play Store listing, built from the application id.
     */
    fun getRateUrl(): String = "https://play.google.com/store/apps/details?id=" + GazzettaApp.appContext.packageName
}
