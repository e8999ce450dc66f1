/*
 * Renders the file dialog's path text input, with path completion and a validation-error popup. On
 * first composition it starts a collector that reads completion commands from the receive channel.
 * The collector passes each command to a PathCompletionCollector built from the dialog history's
 * file system, the completion state and the typed-text storage. Every edit to the input sends a
 * new command on the send channel. The error popup and error style appear only while the dialog
 * has a target-directory validation error and no completion result is present.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.launchOnce
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.ui.components.validationErrorPopup
import fleet.kernel.withEntities

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.Storage
import elnovia.model.components.TextInputData
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal data class ComboboxContent(
  private val dialogData: FileDialogEntity,
  private val textInputDataState: StateCell<TextInputData>,
  private val completionState: StateCell<PathCompletionResult?>,
  private val completionSendChannel: SendChannel<PathCompletionCommand>,
  private val completionReceiveChannel: ReceiveChannel<PathCompletionCommand>,
  private val typedPathText: Storage<String>,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      launchOnce {
        // The collector runs inside withEntities for dialogData, so it works against the dialog
        // entity for as long as collection lasts.
        withEntities(dialogData) {
          dialogData.history.fsd
          val fs = dialogData.history.fs
          // Only the latest request is handled: one the input has moved past is dropped, so it does not move the
          // dialog's folder.
          completionReceiveChannel
            .consumeAsFlow()
            .collectLatest(PathCompletionCollector(fs, completionState, dialogData, typedPathText)::emit)
        }
      }

      // trySend does not suspend, so a command is dropped rather than awaited when the channel
      // cannot take it.
      val textInputModel = textInputModel(textInputDataState, onSet = { content ->
        completionSendChannel.trySend(PathCompletionCommand(content, true))
      })
      // For example, a validation error with a null completion shows the error. A validation error
      // with any non-null completion hides it.
      val showErrorState = dialogData.targetDirectoryValidationError != null && read(
        completionState) == null
      // When the error is hidden, a null message is passed. The popup sits 4dp below the input and
      // takes the parent's width.
      val popup = Modifier.validationErrorPopup(
        if (showErrorState) dialogData.targetDirectoryValidationError else null,
        Modifier.padding(top = 4.dp).fillMaxWidth(),
        PopupConstraints.ParentWidth
      )
      val style = if (showErrorState) errorTextInputStyle() else defaultTextInputStyle()
      textInput(textInputModel, popup, style = style)
    }
  }
}
