/*
 * Lays out one row of the SSH connection dialog: a weighted, scrollable column whose content comes
 * from the nested ...1x1x1x1 closure, an 8 dp gap, and a narrow column holding a tooltip-wrapped
 * delete button. All state cells and text input models are captured at construction, and most are
 * passed straight through to the nested form closure. Clicking delete reads the selected
 * connection and starts a saga in pluginScope. The saga computes a shortened history, writes it
 * into connectionHistory, and then refills the form through setFromConnectionSettings with the
 * connection that removeConnection picked.
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.docker.frontend.ssh.DockerSSHConnectionDialog.Companion.setFromConnectionSettings
import kotlinx.collections.immutable.PersistentList
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.set
import elnovia.ui.components.TextInputModel

/**
 * Both sshConnectionHistory and the connectionHistory cell are kept because removal reads the
 * plain value but publishes to the cell. The connections list is used only by the nested form
 * closure.
 */
internal class DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x1(private val connections: PersistentList<SshConnectionSettings>,
                                                                       private val selectedConnection: StateCell<SshConnectionSettings?>,
                                                                       private val pluginScope: PluginScope,
                                                                       private val sshConnectionHistory: DockerSSHConnectionHistory,
                                                                       private val connectionHistory: StateCell<DockerSSHConnectionHistory>,
                                                                       private val identityFileTextInputModel: TextInputModel,
                                                                       private val hostTextInputModel: TextInputModel,
                                                                       private val portTextInputModel: TextInputModel,
                                                                       private val usernameTextInputModel: TextInputModel,
                                                                       private val testConnectionStatus: StateCell<ConnectionStatus?>) : @Composable (RowScope) -> Unit {
  /**
   * Emits two columns into the row, in order, separated by a fixed spacer; the first takes all
   * leftover width.
   */
  @Composable override fun invoke(rowScope: RowScope) {
    // The scope passed in is expected to also be a ElnoviaContext; any other RowScope makes this
    // cast throw ClassCastException.
    val context = rowScope as ElnoviaContext
    // Modifier.weight is only available inside RowScope, hence the with(rowScope) wrapper; weight
    // 1f lets the form column grow while the button column keeps its natural width.
    context.Column(
           modifier = with(rowScope) { Modifier.weight(1f) },
           scrollable = true,
           content = DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x1x1(connections,
                                                                                selectedConnection,
                                                                                identityFileTextInputModel,
                                                                                hostTextInputModel,
                                                                                portTextInputModel,
                                                                                usernameTextInputModel,
                                                                                testConnectionStatus))
    context.Spacer(modifier = Modifier.width(8.dp))
    // This column has no modifier, so it is only as wide as the button and tooltip need.
    context.Column(
           content = {
             context.withTooltip(tooltipText = "Delete current connection from history",
                         content = {
                           GhostButton(iconKey = IconKeys.remove,
                                       onClick = {
                                         selectedConnection.readNonReactive()?.let { selected ->
                                           pluginScope.saga {
                                             // Nothing is removed if no connection is selected when
                                             // the button is clicked; the value is read without
                                             // tracking before the saga starts. removeConnection
                                             // works on the history captured when this closure was
                                             // built, not on the current value of
                                             // connectionHistory.
                                             val (newHistory, newConnectionToSelect) = sshConnectionHistory.removeConnection(selected)
                                             // The new history must be published before the form
                                             // is refilled, because setFromConnectionSettings
                                             // below then makes newConnectionToSelect the current
                                             // selection.
                                             connectionHistory.set(newHistory)
                                             // Writes selectedConnection, the identity file, host,
                                             // port and username inputs and testConnectionStatus
                                             // from newConnectionToSelect in one call, so the form
                                             // shows the entry removeConnection chose rather than
                                             // the deleted one.
                                             setFromConnectionSettings(selectedConnection,
                                                                       identityFileTextInputModel,
                                                                       hostTextInputModel,
                                                                       portTextInputModel,
                                                                       usernameTextInputModel,
                                                                       testConnectionStatus,
                                                                       newConnectionToSelect)
                                           }
                                         }
                                       })
                         })
           })
  }
}
