/*
 * Renders a dialog that asks for options for running an image. When Run is pressed, the dialog's
 * string promise is completed with the text entered. The text field's data is created once through
 * state and starts as "-d". Both the text input and the confirm action share that same data.
 */
package fleet.docker.frontend.images

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.docker.frontend.components.DialogWithPromise
import fleet.docker.frontend.components.renderSimpleDialog

import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

interface DockerRunWithCustomOptionsDialog : DialogWithPromise<String>{
  companion object {
    @Composable
    fun DockerRunWithCustomOptionsDialog.render(elnoviaContext: ElnoviaContext) {
      with(elnoviaContext) {
        // Because the initial content is "-d", pressing Run without editing completes the promise
        // with "-d".
        val inputData = state { createTextInputData("-d") }
        // confirmAction completes promise and then yields true; readNonReactive takes the content
        // at click time without subscribing to later changes.
        renderSimpleDialog(
          this@render,
          title = "Run image",
          width = 400.dp,
          confirmButtonText = "Run",
          confirmAction = { promise.complete(inputData.readNonReactive().content); true },
          content = {
            Column {
              UiText(text = "Options")
              // Spacer sets height, so in a Column it adds a vertical gap.
              Spacer(modifier = Modifier.height(8.dp))
              // The model wraps the same inputData that confirmAction reads, so whatever is typed
              // here is the string the promise receives.
              textInput(model = textInputModel(inputData))
            }
          },
        )
      }
    }
  }
}
