/*
 * Treats the menu as visible exactly when an origin is stored; the context argument is ignored.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.compose.theme.components.MenuOrigin
import elnovia.ClosureContext

internal val MenuVisibleFromOrigin: (ClosureContext, MenuOrigin?) -> Boolean = fun(_: ClosureContext, it: MenuOrigin?): Boolean {
  return it != null
}
