/*
 * Builds the "CodeCanvas…" menu item with the CodeCanvas icon, a shortcut resolved from the
 * ConnectToCodeCanvas action id's binding, and SpacePluginLoadClosure1x1 as its action.
 */
package fleet.plugins.space

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.MenuItem
import fleet.frontend.icons.IconKeys

import elnovia.ReadScope
import elnovia.model.FleetActionIds
import elnovia.ui.components.triggerToShortcut

internal object SpacePluginLoadClosure : @Composable (ReadScope) -> MenuItem.Action {
  @Composable override fun invoke(openWorkspace: ReadScope): MenuItem.Action =
    MenuItem.Action(
      text = "CodeCanvas\u2026",
      shortcut = openWorkspace.triggerToShortcut(FleetActionIds.ConnectToCodeCanvas.id),
      icon = IconKeys.codeCanvas,
      action = SpacePluginLoadClosure1x1
    )
}
