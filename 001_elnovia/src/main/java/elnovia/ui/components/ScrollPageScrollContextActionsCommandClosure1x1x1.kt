/*
 * Supplies null as the scroll command, so no scroll is pending.
 */
package elnovia.ui.components

internal object ScrollPageScrollContextActionsCommandClosure1x1x1 : Function0<CommonScrollCommand?> {
  override fun invoke(): CommonScrollCommand? {
      return null
  }
}
