package fleet.common.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.SequentialRunNodeEntity

/** This node, then the nodes of a sequential node and theirs, depth first, in pre-order. */
fun RunNodeEntity.traverse(): Sequence<RunNodeEntity> = sequence {
  yield(this@traverse)
  (this@traverse as? SequentialRunNodeEntity)?.nodes?.forEach { yieldAll(it.traverse()) }
}
