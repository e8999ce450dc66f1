/*
 * Turns a commit flow into a graph-node flow, lazily on each collect, by forwarding every commit
 * to a collector that shares the skip and num references.
 */
package fleet.git.frontend

import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsGraphNode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import java.util.concurrent.atomic.AtomicReference

class GraphNodeFlow(private val flow: Flow<VcsCommit>, private val skip: AtomicReference<Long?>, private val num: AtomicReference<Int?>) : Flow<VcsGraphNode> {
  override suspend fun collect(collector: FlowCollector<VcsGraphNode>) {
    flow.collect(GitLogLogInvokeSuspendInlinedMapClosure1x1x1x2(collector, skip, num))
  }
}
