/*
 * Returns true for a stack trace with visible text, and false for an empty or whitespace-only one.
 */
package fleet.frontend.notifications.exceptions

internal object ExceptionNotificationsOpenInEditorClosure1x2 : (String) -> Boolean {
  override fun invoke(stackTrace: String): Boolean =
    stackTrace.isNotBlank()
}
