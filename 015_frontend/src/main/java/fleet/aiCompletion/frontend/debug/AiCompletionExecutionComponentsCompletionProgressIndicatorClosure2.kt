package fleet.aiCompletion.frontend.debug

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

/**
 * Progress indicator variant that draws a checkmark icon instead of a spinner.
 */
internal object AiCompletionExecutionComponentsCompletionProgressIndicatorClosure2 : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.Icon(IconKeys.checkmark)
  }
}
