/*
 * Supplies a predicate that returns false every time it is called.
 */
package fleet.frontend.ui.layout.window

internal object MainToolbarNotificationsClosure : () -> Boolean {
  override fun invoke(): Boolean = false
}
