/*
 * Pairs each emitted Particular scope with the snippetId given at construction and forwards the
 * pair to the wrapped collector.
 */
package fleet.frontend.code.snippets

import fleet.protocol.code.snippets.SnippetsApi
import fleet.util.UID
import kotlinx.coroutines.flow.FlowCollector

public class ParticularScopeWithSnippetId<T>(
  private val thisUnsafeFlow: FlowCollector<Pair<SnippetsApi.AffectedScope.Particular, UID>>,
  private val snippetId: UID,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Non-Particular values fail this cast.
    val affectedScope = value as SnippetsApi.AffectedScope.Particular
    thisUnsafeFlow.emit(affectedScope to snippetId)
  }
}
