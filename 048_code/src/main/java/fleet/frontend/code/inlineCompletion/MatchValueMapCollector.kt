/*
 * Unwraps each rete match and emits only its editor value downstream, so the outgoing element type
 * is EditorEntity whatever T is.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity

class MatchValueMapCollector<T>(private val downstream: kotlinx.coroutines.flow.FlowCollector<EditorEntity>)
  : kotlinx.coroutines.flow.FlowCollector<T> {
  override suspend fun emit(value: T) {
    val valueMatch = (value as fleet.kernel.rete.Match<EditorEntity>)
    this.downstream.emit(valueMatch.value)
  }

}
