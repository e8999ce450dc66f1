/*
 * Derives menu visibility from the origin state: the menu is shown exactly when an origin is set.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin
import elnovia.ClosureContext

internal object DebugVariablesViewToTreeItemClosure7x1x2x1 : (ClosureContext, MenuOrigin?) -> Boolean {
  override fun invoke(closureContext: ClosureContext, origin: MenuOrigin?): Boolean {
    return origin != null
  }
}
