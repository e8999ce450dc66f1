/*
 * Defines a dialog that holds a Docker image and whose promise resolves to a string, plus two
 * composable renderers for it. The entity-class form only forwards to the extension. The extension
 * keeps a text-input state seeded with the image's name and shows the field under an "Image name"
 * label in a 400 dp simple dialog. Pressing "Push" completes the promise with whatever text is in
 * the field.
 */
package fleet.docker.frontend.images

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.docker.common.DockerImage
import fleet.docker.frontend.components.DialogWithPromise
import fleet.docker.frontend.components.renderSimpleDialog

import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal interface DockerPushImageDialog : DialogWithPromise<String> {
  var image: DockerImage

  companion object {
    /** [render] in the form with the dialog passed first, for renderers registered by entity class. */
    @Composable
    @JvmName("renderDialog")
    fun render(dialog: DockerPushImageDialog, elnoviaContext: ElnoviaContext) {
      dialog.render(elnoviaContext)
    }

    // Completes the dialog's promise with the entered image name when "Push" is pressed.
    @Composable
    fun DockerPushImageDialog.render(elnoviaContext: ElnoviaContext) {
      with(elnoviaContext) {
        val inputData = state {
          createTextInputData(image.name)
        }
        renderSimpleDialog(
          this@render,
          "Push image",
          400.dp,
          "Push",
          {
            // Reads the field without a reactive subscription, because the value is needed only
            // when the button is pressed, not while rendering.
            promise.complete(inputData.readNonReactive().content)
            true
          },
          content = {
            Column {
              UiText("Image name")
              Spacer(Modifier.height(8.dp))
              textInput(textInputModel(inputData))
            }
          },
        )
      }
    }
  }
}
