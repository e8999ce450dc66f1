/*
 * Runs each editor match through withMatch with a check closure, and forwards the match unchanged
 * unless the result is a Failure.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity

class MatchResultFilterCollector<T>(private val downstream: kotlinx.coroutines.flow.FlowCollector<T>)
  : kotlinx.coroutines.flow.FlowCollector<T> {
  override suspend fun emit(value: T) {
    val valueMatch = (value as fleet.kernel.rete.Match<EditorEntity>)
    val matchResult = fleet.kernel.rete.withMatch(valueMatch, InlineCompletionInlineCompletionWorkerMatchResultClosure1x2x5x1())
    // Any result other than Failure, whatever its kind, lets the match through.
    if (matchResult !is fleet.kernel.rete.WithMatchResult.Failure)   // drop matches whose check failed
      this.downstream.emit(value)
  }

}
