/*
 * Requests path completion for whatever the input holds at that moment, flagging the command so
 * the first suggestion gets selected.
 */
package fleet.frontend.filetree

import kotlinx.coroutines.channels.SendChannel
import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.components.TextInputData
import elnovia.readNonReactive

@Suppress("NAME_SHADOWING")
internal class FileDialogViewComboboxClosure4x1(private val completionSendChannel: SendChannel<PathCompletionCommand>, private val textInputDataState: StateCell<TextInputData>) : (PerformScope) -> Unit {
    override fun invoke(callback: PerformScope) {
        // trySend does not suspend, and its result is ignored, so a command the channel cannot
        // take is simply dropped.
        completionSendChannel.trySend(PathCompletionCommand(textInputDataState.readNonReactive().content, true))
    }
}
