/*
 * Runs inside a change for each launched node: it copies the node's title onto the sequential
 * parent, adds the node to the parent's nodes and numbers it from a shared counter.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.add

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.SequentialRunNodeEntity

import java.util.concurrent.atomic.AtomicReference

// Attaches the node to the sequential run node and assigns it the next order
internal class SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x1(
  private val sequentialRunNodeEntity: SequentialRunNodeEntity,
  private val node: RunNodeEntity,
  private val order: AtomicReference<Long?>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    sequentialRunNodeEntity.title = node.title
    sequentialRunNodeEntity.nodes.add(node)
    // The order must already hold a value or the !! throws; starting from 0, successive nodes get
    // 0, 1 and 2.
    val element = order.get()!!
    order.set(element + 1L)
    node.order = element
  }
}
