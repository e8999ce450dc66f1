package fleet.git.frontend

import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsGraphNode

import kotlinx.coroutines.flow.FlowCollector

import java.util.concurrent.atomic.AtomicReference

// Maps each commit to a graph node whose log offset is the skipped count plus the commit's index in this run.
internal class GitLogLogInvokeSuspendInlinedMapClosure1x1x1x2(
  private val collector: FlowCollector<VcsGraphNode>,
  private val skip: AtomicReference<Long?>,
  private val num: AtomicReference<Int?>,
) : FlowCollector<VcsCommit> {
  override suspend fun emit(value: VcsCommit) {
    val index = num.get() ?: 0
    num.set(index + 1)
    collector.emit(VcsGraphNode(value, (skip.get() ?: 0L) + index))
  }
}
