/*
 * Handles picking a path completion entry. The entry's name is resolved on the dialog history's
 * filesystem, and the resulting entry is applied in a change. If the entry is not a directory, the
 * dialog is confirmed. The completion result is then cleared, which closes the popup.
 */
package fleet.frontend.filetree

import fleet.api.FileInfo
import fleet.api.ProtocolPath
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.reifyFsEntry
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class PathCompletionSelection(
  private val dialog: FileDialogEntity,
  private val fileInfo: FileInfo,
  private val handlerScope: HandlerScope,
  private val completionResultState: StateCell<PathCompletionResult?>,
  private val completionSendChannel: SendChannel<PathCompletionCommand>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    val fs = dialog.history.fs
    val path = ProtocolPath.of(fileInfo.name, fs.os)
    val fsEntry = reifyFsEntry(fs, path, true)
    change { pathCompletionChange(fsEntry, dialog, completionSendChannel) }
    // Picking a directory leaves the dialog open, while any other entry kind triggers
    // ConfirmDialog right away.
    if (fsEntry !is FSDirectory) performAction(handlerScope.actionContext, CommonTrigger.ConfirmDialog)
    // Clearing runs last, after the change and any confirm action have happened.
    completionResultState.update(clearCompletionResult)
  }
}

/** Takes the completion popup's result away, which closes the popup. */
internal val clearCompletionResult: (PathCompletionResult?) -> PathCompletionResult? = FileDialogViewComboboxClosure5x2x1x1x1x5
