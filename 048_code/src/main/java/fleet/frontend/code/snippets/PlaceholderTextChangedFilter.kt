/*
 * Forwards only TextChangedInPlaceholder side-effect events to the wrapped collector; values of
 * any other type are silently dropped.
 */
package fleet.frontend.code.snippets

import kotlinx.coroutines.flow.FlowCollector

public class PlaceholderTextChangedFilter<T>(
  private val thisUnsafeFlow: FlowCollector<T>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    when (value) {
      is SnippetSideEffectEvent.TextChangedInPlaceholder -> thisUnsafeFlow.emit(value)
    }
  }
}
