/*
 * Forwards a rete match downstream only when its editor is focused, and drops every other match.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity

class FocusedFilterCollector<T>(private val downstream: kotlinx.coroutines.flow.FlowCollector<T>)
  : kotlinx.coroutines.flow.FlowCollector<T> {
  override suspend fun emit(value: T) {
    // A value that is not a Match throws ClassCastException.
    val valueMatch = (value as fleet.kernel.rete.Match<EditorEntity>)
    if (valueMatch.value.focused)   // only matches of focused editors pass
      this.downstream.emit(value)
  }

}
