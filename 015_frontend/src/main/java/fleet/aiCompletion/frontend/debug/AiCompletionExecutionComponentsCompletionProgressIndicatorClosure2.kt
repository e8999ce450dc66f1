/*
 * Stateless singleton progress indicator variant that draws a checkmark icon; it has the spinner
 * closure's function type, so either can be passed where an indicator is expected.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal object AiCompletionExecutionComponentsCompletionProgressIndicatorClosure2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Icon(IconKeys.checkmark)
  }
}
