/*
 * A visibility callback that always answers false: popup hidden.
 */
package fleet.frontend.settings.layout

internal object ExpandableListChooserExpandableListChooserExtIsPopupVisibleClosure3x1: () -> Boolean {
  override fun invoke(): Boolean = false
}
