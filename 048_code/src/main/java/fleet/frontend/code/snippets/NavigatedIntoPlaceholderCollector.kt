/*
 * Forwards only NavigatedIntoPlaceholder side-effect events to the wrapped downstream collector
 * and drops every other value.
 */
package fleet.frontend.code.snippets

import kotlinx.coroutines.flow.FlowCollector

class NavigatedIntoPlaceholderCollector<T>(private val downstream: FlowCollector<T>) :
  FlowCollector<T> {
  override suspend fun emit(value: T) {
    if (value is SnippetSideEffectEvent.NavigatedIntoPlaceholder) {
      downstream.emit(value)
    }
  }
}
