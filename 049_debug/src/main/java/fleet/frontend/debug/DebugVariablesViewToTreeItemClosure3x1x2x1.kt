/*
 * Maps a menu origin to a Boolean: true when an origin is set, false for null.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin
import elnovia.ClosureContext

internal object DebugVariablesViewToTreeItemClosure3x1x2x1 : (ClosureContext, MenuOrigin?) -> Boolean {
  override fun invoke(lensScope: ClosureContext, origin: MenuOrigin?): Boolean = origin != null
}
