/*
 * Menu provider that ignores both contexts it receives and returns the list captured at
 * construction, so every call yields the same items.
 */
package fleet.docker.frontend.utils

import fleet.compose.theme.components.MenuItem

import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class NodesAsDockerNodeClosure4x3x1(
  private val menuItems: List<MenuItem>,
) : (ElnoviaContext, ActionContext) -> List<MenuItem> {
  override fun invoke(withMenu: ElnoviaContext, it: ActionContext): List<MenuItem> =
    menuItems
}
