package fleet.plugins.markdown.frontend.preview

import andel.text.Text
import andel.text.charSequence
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MarkdownSplitViewRegisterUpdateWorkerInvokeSuspendInlinedMapNotNullClosure1x2x1(
  private val matches: Flow<Match<Text?>>,
) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    matches.collect { match ->
      val text = match.value ?: return@collect
      collector.emit(text.charSequence().toString())
    }
  }
}
