/*
 * Draws the tab header icon when one was resolved; a null theme key leaves the slot empty.
 */
package fleet.frontend.ui.editor

import fleet.compose.theme.components.Icon
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class NewFileTabViewNewFileTabHeaderViewClosure2x1(
  private val icon: ThemeKey<String>?,
) : (ElnoviaContext) -> Unit {
  override fun invoke(tabHeader: ElnoviaContext) {
    with(tabHeader) {
      if (icon != null) {
        Icon(icon)
      }
    }
  }
}
