/*
 * Renders the button row of the connection-failed dialog for a given RowScope. It shows one button
 * per unavailability action if there are any, and otherwise a "Close Workspace" button. A "Close
 * Dialog" button is added in internal mode, and a "New Window" primary button always comes last.
 * Click handlers are built with Runtime.closure from the captured plugin scope and dialog.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.isInternalMode
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.dock.connectors.ShipAvailability
import fleet.frontend.connection.ConnectionFailedDialogDataEntity
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.impl.Runtime

internal class ConnectionFailedViewConnectionFailedViewClosure1x1(private val unavailableState: ShipAvailability.Unavailable?, private val pluginScope: PluginScope, private val dialog: DialogEntity<ConnectionFailedDialogDataEntity>): Function1<RowScope, Unit> {
  override fun invoke(p1: RowScope) {
    // A null state, a null action list and an empty list all take the else branch, so "Close
    // Workspace" appears only when no action buttons are drawn.
    if (unavailableState?.actions?.isNotEmpty() == true) {
      // One button per available action, each followed by a gap
      unavailableState.actions.forEach { action ->
        Runtime.enterScope(p1, 2307)
        renderAvailabilityAction(p1, action)
        Runtime.exitScope(p1)
        Runtime.enterScope(p1, 2308)
        Spacer(p1, Modifier.width(8.dp))
        Runtime.exitScope(p1)
      }
    }
    else {
      Runtime.enterScope(p1, 2309)
      Button(p1, title = "Close Workspace", onClick = Runtime.closure(arrayOf<Any?>(pluginScope, dialog), ConnectionFailedViewConnectionFailedViewClosure1x1x2(pluginScope, dialog)))
      Runtime.exitScope(p1)
      Runtime.enterScope(p1, 2310)
      Spacer(p1, Modifier.width(8.dp))
      Runtime.exitScope(p1)
    }
    if (isInternalMode()) {
      Runtime.enterScope(p1, 2311)
      Button(p1, title = "Close Dialog", onClick = Runtime.closure(arrayOf<Any?>(pluginScope, dialog), ConnectionFailedViewConnectionFailedViewClosure1x1x3(pluginScope, dialog)))
      Runtime.exitScope(p1)
      Runtime.enterScope(p1, 2312)
      Spacer(p1, Modifier.width(8.dp))
      Runtime.exitScope(p1)
    }
    Runtime.enterScope(p1, 2313)
    // This handler captures nothing, so an empty array is passed with the handler object itself
    // rather than a new instance. As the last button, it gets no trailing spacer.
    PrimaryButton(p1, title = "New Window", onClick = Runtime.closure(arrayOf<Any?>(), ConnectionFailedViewConnectionFailedViewClosure1x1x4))
    Runtime.exitScope(p1)
  }
}
