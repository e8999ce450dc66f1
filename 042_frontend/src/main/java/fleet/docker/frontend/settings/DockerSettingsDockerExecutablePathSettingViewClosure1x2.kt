/*
 * Draws the Docker executable path text input inside a boundary that reads two state cells, one
 * for the error message and one for the detection result. A non-null error both attaches a
 * validation popup to the field and switches it to the error style, so the popup and the style
 * always change together. The detection result only chooses the placeholder text. The typed text
 * itself lives in the shared TextInputModel, which also feeds the file chooser suffix.
 */
package fleet.docker.frontend.settings

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.util.ValidationError
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.simplePlaceholder
import elnovia.ui.components.textInput
import elnovia.ui.core.boundary

internal class DockerSettingsDockerExecutablePathSettingViewClosure1x2(
  private val errorState: StateCell<String?>,
  private val dockerPathInputTextModel: TextInputModel,
  private val placeholderText: StateCell<DetectionResult?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.boundary {
      // The error is read once and reused below, so the popup and the style come from the same
      // value.
      val error = read(errorState)
      val validationError = error?.let { ValidationError(it) }
      val errorPopupModifier = Modifier.padding(top = 2.dp)
      // The popup gets 2 dp top padding and a 200 dp maximum width; a null validationError is
      // passed on as it is.
      val modifier = Modifier.validationErrorPopup(validationError, errorPopupModifier.widthIn(max = 200.dp))
      val trailingContent = fileChooserSuffixBuilder(dockerPathInputTextModel)
      val errorStyle =
        if (error != null) {
          errorTextInputStyle()
        } else {
          defaultTextInputStyle()
        }
      textInput(
        model = dockerPathInputTextModel,
        modifier = modifier,
        placeholder = {
          // No placeholder is shown while detection has not produced a result yet
          when (val detectionResult = read(placeholderText)) {
            is DetectionResult.None -> simplePlaceholder("Cannot detect Docker")
            is DetectionResult.Detected -> simplePlaceholder("Detected: ${detectionResult.path}")
            null -> {}
          }
        },
        trailingContent = trailingContent,
        style = errorStyle,
      )
    }
  }
}
