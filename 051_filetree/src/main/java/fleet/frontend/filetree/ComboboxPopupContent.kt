/*
 * Draws the path text field of a file dialog and runs completion behind it. Actions typed into the
 * field are sent as commands through the send channel. A coroutine launched once collects commands
 * from the receive channel and hands each one to a CompletionCollector, which works with the
 * dialog's file system and the completion state. The field shows the dialog's directory validation
 * error, with error styling, only while no completion result is held.
 */
package fleet.frontend.filetree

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
import kotlinx.coroutines.flow.consumeAsFlow
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal fun ElnoviaContext.ComboboxPopupContent(
  textInputDataState: StateCell<TextInputData>,
  completionSendChannel: SendChannel<PathCompletionCommand>,
  dialog: FileDialogEntity,
  completionState: StateCell<PathCompletionResult?>,
  completionReceiveChannel: ReceiveChannel<PathCompletionCommand>,
) {
  launchOnce {
    withEntities(dialog) {
      // The value is discarded; the property is only read here.
      dialog.history.fsd
      val fs = dialog.history.fs
      // consumeAsFlow can be collected only once and cancels the channel when collection ends, so
      // this collector must be the channel's only reader.
      completionReceiveChannel.consumeAsFlow().collect(
        collector = CompletionCollector(fs, completionState, dialog)
      )
    }
  }

  // trySend never suspends, so if the channel cannot take a command, that command is dropped
  // rather than holding up the field.
  val textInputModel = textInputModel(textInputDataState, onAction = completionSendChannel::trySend)

  // The validation error is hidden while a completion result is present
  val shouldShowError = dialog.targetDirectoryValidationError != null && read(completionState) == null

  textInput(
    textInputModel = textInputModel,
    modifier = Modifier.validationErrorPopup(
      errorMessage = if (shouldShowError) dialog.targetDirectoryValidationError else null,
      modifier = Modifier.padding(top = 4.dp).fillMaxWidth(),
      constraints = PopupConstraints.ParentWidth,
    ),
    textInputStyle = if (shouldShowError) errorTextInputStyle() else defaultTextInputStyle(),
  )
}
