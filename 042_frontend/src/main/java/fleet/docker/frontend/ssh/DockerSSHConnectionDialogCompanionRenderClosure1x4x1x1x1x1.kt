/*
 * Composable column content that shows a drop-down of earlier SSH connections inside a tooltip.
 * Picking an entry goes through the same dialog setter used when the history loads, which fills
 * the selection cell, the four text inputs and the test status. The current value is read from the
 * selection cell, so the list redraws when that cell changes, and a null selection is shown as
 * "None".
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.withTooltip
import kotlinx.collections.immutable.PersistentList
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.dropDownList

/**
 * The connections arrive in history order with the newest entry last, so the drop-down reverses
 * them. The reversed() call builds a new list on each composition and leaves this list unchanged.
 */
internal class DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x1x1(
  private val connections: PersistentList<SshConnectionSettings>,
  private val selectedConnection: StateCell<SshConnectionSettings?>,
  private val identityFileTextInputModel: TextInputModel,
  private val hostTextInputModel: TextInputModel,
  private val portTextInputModel: TextInputModel,
  private val usernameTextInputModel: TextInputModel,
  private val testConnectionStatus: StateCell<ConnectionStatus?>,
) : @Composable (ColumnScope) -> Unit {
  /**
   * The cast assumes the column scope is also a ElnoviaContext, which read and dropDownList need;
   * any other scope throws here.
   */
  @Composable override fun invoke(columnScope: ColumnScope) {
    (columnScope as ElnoviaContext).withTooltip("Previous SSH connection history") {
      // most recent connections first
      dropDownList(connections.reversed(),
                   read(selectedConnection),
                   { it?.presentation ?: "None" }) { connection ->
        DockerSSHConnectionDialog.setFromConnectionSettings(selectedConnection, identityFileTextInputModel,
                                                            hostTextInputModel,
                                                            portTextInputModel, usernameTextInputModel,
                                                            testConnectionStatus, connection)
      }
    }
  }
}
