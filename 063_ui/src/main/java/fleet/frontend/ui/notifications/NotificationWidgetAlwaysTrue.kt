/*
 * A Boolean predicate that ignores its argument and always returns true.
 */
package fleet.frontend.ui.notifications

private object NotificationWidgetAlwaysTrue : (Boolean) -> Boolean {
  override fun invoke(it: Boolean) = true
}
