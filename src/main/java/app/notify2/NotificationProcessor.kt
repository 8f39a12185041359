package app.notify2

import de.Notifications

/** Processes notifications */
interface NotificationProcessor {
  /**
   * Suspending, so callers must invoke it from a coroutine.
   */
  suspend fun process()

  /** processes a single notification */
  suspend fun processNotification(
    notification: Notifications.Notification,
    flags: Int = 0
  )
}
