/*
 * Wraps a suspend step that builds a reactive query from the given observer and passes each result
 * to a separate collector through collectLatest.
 */
package fleet.frontend.code.completion

import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope

internal class CompletionDocumentationCompletionDocumentationProviderClosure2x1(
  private val observer: CompletionSessionSelectedItemObserver,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    query(CompletionDocumentationCompletionDocumentationProviderClosure2x1x1(observer))
      .collectLatest(CompletionDocumentationCompletionDocumentationProviderClosure2x1x2())
  }
}
