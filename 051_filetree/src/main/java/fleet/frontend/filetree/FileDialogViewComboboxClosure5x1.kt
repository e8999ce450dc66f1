/*
 * Renders the path completion popup for a dialog inside its own elnovia scope, and gives it the
 * completion state cell and a channel for completion commands.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.chooser.FileDialogEntity
import kotlinx.coroutines.channels.SendChannel
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class FileDialogViewComboboxClosure5x1(
  private val dialog: FileDialogEntity,
  sendChannel: SendChannel<PathCompletionCommand>,
  private val completionState: StateCell<PathCompletionResult>,
) : (ElnoviaContext) -> Unit {

  /**
   * Holds the constructor's channel privately; the popup receives it to send completion commands.
   */
  private val completionSendChannel: SendChannel<PathCompletionCommand> = sendChannel

  override fun invoke(context: ElnoviaContext) {
    // Popup content is rendered inside its own elnovia scope
    elnovia.impl.Runtime.enterScope(context, 84)
    context.pathCompletionPopup(dialog, completionSendChannel, completionState)
    elnovia.impl.Runtime.exitScope(context)
  }
}
