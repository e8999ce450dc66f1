/*
 * Streams run nodes into a producer scope as a reactive query over the given output entity emits
 * them, forwarding each batch's new nodes in a fixed sorted order.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.deprecatedUid
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.util.UID
import kotlinx.coroutines.channels.ProducerScope

internal class AttachApiImplAttachClosure4(private val entityWithOutput: EntityWithOutput)
  : suspend (ProducerScope<RunNodeEntity>) -> Unit {
  override suspend fun invoke(scope: ProducerScope<RunNodeEntity>) {
    // Lives for the whole collection, so each later batch is filtered against the uids of every
    // node sent so far.
    val attached = mutableSetOf<UID>()
    val query = query(AttachApiImplAttachClosure4x1(entityWithOutput))
    // each node is sent only once, even if the query emits it again later
    query.collect { nodes ->
      val unattached = nodes
        .filter { n -> !attached.contains(n.deprecatedUid()) }
        .sortedWith(AttachApiImplAttachInvokeSuspendInlinedSortedByClosure4x2x1())
      for (node in unattached) {
        scope.send(node)
        // The uid is recorded only after send returns, so a node whose send is interrupted is not
        // marked as sent.
        attached.add(node.deprecatedUid())
      }
    }
  }
}
