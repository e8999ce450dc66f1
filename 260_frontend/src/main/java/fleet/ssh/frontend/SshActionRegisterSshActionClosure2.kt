/*
 * Implements a composable function from a read scope to a menu action, so callers can build the
 * entry inside composition; the click is handed off to a separate handler object rather than
 * defined here.
 */
package fleet.ssh.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.MenuItem
import fleet.frontend.icons.IconKeys
import elnovia.ReadScope
import elnovia.model.FleetActionIds
import elnovia.ui.components.triggerToShortcut

// Builds the "SSH…" menu entry, showing the shortcut bound to the connect-to-SSH action
internal object SshActionRegisterSshActionClosure2 : @Composable (ReadScope) -> MenuItem.Action {
  /**
   * The shortcut is resolved through the given scope from the connect-to-SSH action id; the label
   * ends in one ellipsis character, not three dots.
   */
  @Composable override fun invoke(scope: ReadScope): MenuItem.Action =
    MenuItem.Action(
      name = "SSH\u2026",
      shortcut = triggerToShortcut(scope, FleetActionIds.ConnectToSSH.id),
      iconKey = IconKeys.terminal,
      onClick = SshActionRegisterSshActionClosure2x1
    )
}
