/*
 * Renders the timeout text field for a provider's context settings, styled and annotated according
 * to a validity flag the caller supplies as State<Boolean>. When the flag is false, the field gets
 * the error style and validationErrorPopup receives a message; otherwise it gets the default style
 * and a null message. Every edit stores the trimmed text in timeoutInputState. Only text that
 * parses as a non-negative Int is written to the settings entity, as a millisecond Duration,
 * through pluginScope.changeAsync.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.PluginScope

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.set
import elnovia.model.components.TextInputData
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope

internal class AiCompletionInvocationViewAiCompletionProviderControlsClosure1x2x1x2x1(
  private val textInputDataState: StateCell<TextInputData>,
  private val timeoutInputState: StateCell<String>,
  private val pluginScope: PluginScope,
  private val providerSettings: AiCompletionProviderSettingsEntity,
) : @Composable (ElnoviaContext, State<Boolean>) -> Unit {

  @Composable override fun invoke(p1: ElnoviaContext, timeoutInputValidState: State<Boolean>) {
    val errorMessage = if (!timeoutInputValidState.value) {
      ValidationError("Should be a non-negative integer")
    }
    else null
    val modifier = Modifier.validationErrorPopup(
      errorMessage,
      Modifier
        .padding(top = 4.dp)
        .fillMaxWidth(),
      PopupConstraints.ParentWidth)
    with(p1) {
      val timeoutInputStyle: TextInputStyle = if (!timeoutInputValidState.value) {
        errorTextInputStyle()
      }
      else {
        defaultTextInputStyle()
      }
      // Examples: " 250 " stores "250" and writes 250 ms; "-5" fails takeIf, and "abc" or a number
      // outside the Int range fails toIntOrNull, so each of those stores the text but leaves the
      // settings unchanged.
      val onChange: HandlerScope.(String) -> Unit = { timeoutInput ->
        timeoutInputState.set(timeoutInput.trim())
        val timeout = timeoutInput
          .trim()
          .toIntOrNull()
          ?.takeIf {
            it >= 0
          }
          ?.toDuration(DurationUnit.MILLISECONDS)
        if (timeout != null) {
          // copy keeps the other contextSettings fields and replaces only contextTimeout; the !!
          // assumes contextSettings is already set on this entity.
          pluginScope.changeAsync {
            set(providerSettings,
              AiCompletionProviderSettingsEntity.contextSettingsAttr,
              providerSettings.contextSettings!!.copy(contextTimeout = timeout))
          }
        }
      }
      val model: TextInputModel = textInputModel(state = textInputDataState,
        onInput = onChange)
      textInput(model = model, modifier = modifier, style = timeoutInputStyle)
    }
  }

}
