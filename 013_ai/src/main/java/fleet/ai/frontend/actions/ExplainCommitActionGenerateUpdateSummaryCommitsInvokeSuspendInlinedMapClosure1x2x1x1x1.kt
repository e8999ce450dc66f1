package fleet.ai.frontend.actions

import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsGraphNode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each graph node of the source flow to its commit.
class ExplainCommitActionGenerateUpdateSummaryCommitsInvokeSuspendInlinedMapClosure1x2x1x1x1(private val source: Flow<VcsGraphNode>) : Flow<VcsCommit> {

  /**
   * Emits each node's commit in source order; collection is lazy and repeats the source on each
   * collect.
   */
  override suspend fun collect(collector: FlowCollector<VcsCommit>) {
    source.collect { collector.emit(it.commit) }
  }
}
