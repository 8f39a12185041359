package base

import android.app.Application

/**
 * The app's Application base class.
 */
open class BaseApplication : Application()
