/*
 * Renders the single line of text shown in place of stacktrace locations while indexing keeps
 * source resolution unavailable.
 */
package fleet.frontend.run.api.terminal

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal object StacktraceMarkupProcessorOnClickClosure8 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText(text = "Resolving stacktrace source is not available. Indexing in progress")
  }
}
