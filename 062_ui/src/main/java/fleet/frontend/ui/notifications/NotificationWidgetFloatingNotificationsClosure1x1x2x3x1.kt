/*
 * Does nothing when invoked; serves as an empty no-argument callback.
 */
package fleet.frontend.ui.notifications

internal object NotificationWidgetFloatingNotificationsClosure1x1x2x3x1 : () -> Unit {
  override fun invoke() {}
}
