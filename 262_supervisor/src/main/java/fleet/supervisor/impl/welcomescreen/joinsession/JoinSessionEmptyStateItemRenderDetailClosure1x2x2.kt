/*
 * Draws the join-session text input, using the large error style while errorState is true and the
 * normal large style otherwise. The model is bound to inputState, and every edit resets errorState
 * to false, so the error look lasts only until the user changes the text.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.largeErrorTextInputStyle
import elnovia.ui.components.largeTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal class JoinSessionEmptyStateItemRenderDetailClosure1x2x2(
  private val errorState: StateCell<Boolean>,
  private val inputState: StateCell<TextInputData>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(elnoviaContext: ElnoviaContext) {
    // style input
    val style = when (elnoviaContext.read(errorState)) {
      true -> elnoviaContext.largeErrorTextInputStyle()
      false -> elnoviaContext.largeTextInputStyle()
    }
    val inputModel = with(elnoviaContext) {
      textInputModel(inputState, onInput = { errorState.update { false } })
    }

    elnoviaContext.textInput(model = inputModel, style = style)

  }
}
