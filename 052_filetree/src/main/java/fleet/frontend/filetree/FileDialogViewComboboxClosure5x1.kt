/*
 * Composable content that shows the path completion popup for the dialog, handing it the channel
 * that requests completions and the state cell holding the latest result.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.frontend.filetree.chooser.FileDialogEntity
import kotlinx.coroutines.channels.SendChannel
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class FileDialogViewComboboxClosure5x1(
    private val dialogData: FileDialogEntity,
    private val completionSendChannel: SendChannel<PathCompletionCommand>,
    private val completionState: StateCell<PathCompletionResult?>,
) : @Composable (ElnoviaContext) -> Unit {
    /**
     * Only forwards, with this context as the popup's receiver.
     */
    @Composable override fun invoke(context: ElnoviaContext) {
            context.pathCompletionPopup(
                dialogData,
                completionSendChannel,
                completionState
            )
        }
}
