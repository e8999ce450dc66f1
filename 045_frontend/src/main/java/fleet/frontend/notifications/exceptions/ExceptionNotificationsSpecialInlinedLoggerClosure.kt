/*
 * No-op action: invoking it does nothing and returns Unit.
 */
package fleet.frontend.notifications.exceptions

object ExceptionNotificationsSpecialInlinedLoggerClosure : () -> Unit {
  override fun invoke() {

  }
}
