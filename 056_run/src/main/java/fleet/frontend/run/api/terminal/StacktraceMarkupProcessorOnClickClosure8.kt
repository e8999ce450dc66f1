package fleet.frontend.run.api.terminal

import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

/**
 * Popup content shown while indexing is still running, when locations can't yet be resolved.
 */
internal object StacktraceMarkupProcessorOnClickClosure8 : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.UiText(value = "Resolving stacktrace source is not available. Indexing in progress")
  }
}
