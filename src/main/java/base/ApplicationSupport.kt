package base

import android.content.Context
import android.util.Log

/**
 * Secondary dex support for the application: from API 21 on, ART loads every classesN.dex of the
 * APK itself, so installing only reports that the VM does.
 */
object ApplicationSupport {

    fun install(context: Context) {
        Log.i("ApplicationSupport", "${context.packageName}: VM ${System.getProperty("java.vm.version")} loads secondary dex files itself")
    }
}
