package fleet.frontend.ui.workspaces

import fleet.compose.theme.components.MenuItem
import elnovia.ReadScope

/**
 * A way to open a workspace, offered as an item of the "Connect To" group of the workspaces popup; null when the
 * way is not available now (the group then leaves it out).
 */
fun interface OpenWorkspaceExtension {
  fun ReadScope.action(): MenuItem.Action?
}
