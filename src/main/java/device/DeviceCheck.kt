package device

import android.content.pm.PackageManager
import com.talterel.gazzetta.GazzettaApp

object DeviceCheck {
    /**
     * True when Google Play services (com.google.android.gms) is installed on the device.
     */
    fun isPlayServicesInstalled(): Boolean {
        return try {
            GazzettaApp.appContext.packageManager.getPackageInfo("com.google.android.gms", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
