package fleet.aiCompletion.frontend.debug

import fleet.compose.theme.components.Spinner
import elnovia.ElnoviaContext

/**
 * Shared progress indicator shown as a spinner; stateless, so one object serves every caller.
 */
internal object AiCompletionExecutionComponentsCompletionProgressIndicatorClosure : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.Spinner()
  }
}
