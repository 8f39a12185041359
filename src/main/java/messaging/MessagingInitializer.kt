package messaging

import android.app.Application
import com.google.firebase.FirebaseApp

/**
 * Starts Firebase, which the push SDK's messages arrive through, before anything else in the
 * application's onCreate.
 */
object MessagingInitializer {

    fun initialize(application: Application) {
        FirebaseApp.initializeApp(application)
    }
}
