/*
 * Maps each placeholder text-change event to a particular affected scope for that placeholder
 * index.
 */
package fleet.frontend.code.snippets

import fleet.protocol.code.snippets.SnippetsApi
import kotlinx.coroutines.flow.FlowCollector

class ParticularScopeCollector<T>(
  private val downstream: FlowCollector<SnippetsApi.AffectedScope.Particular>
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Any other event type makes this cast throw ClassCastException.
    value as SnippetSideEffectEvent.TextChangedInPlaceholder
    downstream.emit(SnippetsApi.AffectedScope.Particular(value.placeholderIndex))
  }
}
