package fleet.docker.frontend.ssh

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.TextInputModel

// The connection can be tested once a host is entered and the last test did not fail.
internal class DockerSSHConnectionDialogCompanionRenderClosure1x3(
  private val hostTextInputModel: TextInputModel,
  private val testConnectionStatus: StateCell<ConnectionStatus>,
) : (ElnoviaContext) -> Boolean {
  /**
   * An empty host disables testing, and an Error status keeps it disabled until something sets the
   * status to another value.
   */
  override fun invoke(context: ElnoviaContext): Boolean =
    context.read(hostTextInputModel.state).editor.document.text.charCount != 0L &&
    context.read(testConnectionStatus) !is ConnectionStatus.Error
}
