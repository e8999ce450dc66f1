/*
 * Reports the application menu as shown exactly when the given menu item list has at least one
 * item.
 */
package fleet.frontend.ui.layout.window

import fleet.compose.theme.components.MenuItem
import elnovia.ClosureContext

internal object WindowHeaderApplicationMenuShownStateClosure : Function2<ClosureContext, List<MenuItem>, Boolean> {

  override fun invoke(lens: ClosureContext, items: List<MenuItem>): Boolean = items.isNotEmpty()
}
