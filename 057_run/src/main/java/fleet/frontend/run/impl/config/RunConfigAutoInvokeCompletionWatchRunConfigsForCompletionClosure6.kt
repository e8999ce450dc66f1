/*
 * Receives each match of an editor entity and caret pair from a flow and hands it off for
 * handling.
 */
package fleet.frontend.run.impl.config

import andel.editor.Caret

import fleet.common.document.EditorEntity
import fleet.kernel.rete.Match
import fleet.kernel.rete.withMatch

import kotlin.Pair

import kotlinx.coroutines.flow.FlowCollector

internal object RunConfigAutoInvokeCompletionWatchRunConfigsForCompletionClosure6 : FlowCollector<Match<Pair<EditorEntity, Caret>>> {
  override suspend fun emit(match: Match<Pair<EditorEntity, Caret>>) {
    // Each emitted match gets its own new closure instance.
    withMatch(match, RunConfigAutoInvokeCompletionWatchRunConfigsForCompletionClosure6x1())
  }
}
